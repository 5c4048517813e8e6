/*
 * Each value is handed to SLGlobal.DebugLog to pick which category a message is logged under.
 */
package com.alsatec.dev.sonicdash.plugin;

/**
 * Log categories. The name of each value is the logcat tag its messages are written under.
 */
public enum DebugLogType {
	Log_General,
	Log_Unity,
	Log_Push,
	Log_MoPub,
	Log_Ads,
	Log_SaveGame,
	Log_Social,
	Log_GooglePlay,
}
