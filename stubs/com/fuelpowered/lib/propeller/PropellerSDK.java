// Stand-in for the Fuel Propeller SDK: keeps each push it is handed.
package com.fuelpowered.lib.propeller;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class PropellerSDK {
	public static final List<Intent> handledPushes = new ArrayList<Intent>();

	public static void handleGCMNotification(Context context, Intent push, Intent notificationActivity) {
		handledPushes.add(push);
	}
}
