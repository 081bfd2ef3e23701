package com.sonyericsson.extras.liveware.extension.clockisw2;

/**
 * Automatic generated class for build time information.
 */
public final class BuildConfig {
    /**
     * Debug flag is true for debug build, false when released
     */
    public static final boolean DEBUG = true;
}
