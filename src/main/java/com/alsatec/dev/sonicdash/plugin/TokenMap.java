/*
 * Looks up configuration strings by exact name in a map filled once when the class loads. Only the
 * two MoPub ad unit keys, tablet and mobile, are present.
 */
package com.alsatec.dev.sonicdash.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The plug-in's configuration tokens. An unknown token gives null.
 */
public final class TokenMap {
	private static final Map<String, String> s_tokens = new HashMap<String, String>();

	static {
		s_tokens.put("MoPubAdUnitIDTablet", "YOUR_MOPUB_AD_UNIT_ID_TABLET");
		s_tokens.put("MoPubAdUnitIDMobile", "YOUR_MOPUB_AD_UNIT_ID_MOBILE");
	}

	public static String FindToken(String token) {
		return s_tokens.get(token);
	}
}
