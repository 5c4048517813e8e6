/*
 * Reports a build type fixed at compile time as Development; GetBuildType always returns that
 * constant.
 */
package com.alsatec.dev.sonicdash.plugin;

/**
 * The kind of build this plug-in was made as. It is fixed for a build.
 */
public final class BuildInfo {
	public enum Build {
		Development,
		FinalRelease,
		Distribution,
	}

	private static final Build BUILD_TYPE = Build.Development;

	public static Build GetBuildType() {
		return BUILD_TYPE;
	}
}
