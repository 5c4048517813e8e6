// Stand-in for the ironSource mobileCore SDK's ad unit listener (an ad network, not rebuilt).
package com.ironsource.mobilcore;

public interface AdUnitEventListener {
	enum EVENT_TYPE {
		AD_UNIT_READY,
		AD_UNIT_SHOW,
		AD_UNIT_CLICK,
		AD_UNIT_DISMISSED,
	}

	void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... triggers);
}
