// Stand-in for the MoPub ad SDK's error codes (an ad network, not rebuilt).
package com.mopub.mobileads;

/**
 * Only three of MoPub's many codes.
 */
public enum MoPubErrorCode {
	NETWORK_NO_FILL,
	ADAPTER_CONFIGURATION_ERROR,
	INTERNAL_ERROR,
}
