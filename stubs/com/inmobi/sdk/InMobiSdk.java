// Stand-in for the InMobi ad SDK (an ad network, not rebuilt): keeps the account it was started
// with.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
	public static String accountId;

	/**
	 * Only stores the account; InMobi's init starts its SDK.
	 */
	public static void init(Context context, String account) {
		accountId = account;
	}
}
