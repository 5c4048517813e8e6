// Stand-in for the Chartboost ad SDK's delegate (an ad network, not rebuilt).
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
	public boolean shouldDisplayMoreApps(String location) {
		return true;
	}
}
