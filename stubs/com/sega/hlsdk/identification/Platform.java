// Stand-in for the hlsdk identification SDK's platform list.
package com.sega.hlsdk.identification;

public final class Platform {
	public enum Type { GOOGLE }
}
