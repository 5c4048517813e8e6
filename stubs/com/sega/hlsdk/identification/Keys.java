// Stand-in for the hlsdk identification SDK's key callback: the app hands its identifiers to the
// registration through registerIdentifiers.
package com.sega.hlsdk.identification;

public abstract class Keys {
	public abstract void generateKeyIdentifiers();

	public void registerIdentifiers(String advertisingId, boolean limitAdTracking) {
		Registration.advertisingId = advertisingId;
		Registration.limitAdTracking = limitAdTracking;
	}
}
