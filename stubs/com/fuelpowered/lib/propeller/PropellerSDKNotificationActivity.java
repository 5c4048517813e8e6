// Stand-in for the Fuel Propeller SDK's notification activity.
package com.fuelpowered.lib.propeller;

import android.app.Activity;

public class PropellerSDKNotificationActivity extends Activity {
}
