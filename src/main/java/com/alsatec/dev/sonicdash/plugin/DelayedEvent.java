/*
 * Pairs an event name with its own copy of the parameters, so later changes to the caller's map
 * never reach the queued event; a null map stays null.
 */
package com.alsatec.dev.sonicdash.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event held back until the session ends.
 */
final class DelayedEvent {
	final String m_eventName;
	final Map<String, String> m_paramMap;

	DelayedEvent(String eventName, Map<String, String> paramMap) {
		m_eventName = eventName;
		// Copied, because the caller clears its parameter map once the event is queued.
		m_paramMap = (paramMap == null) ? null : new HashMap<String, String>(paramMap);
	}
}
