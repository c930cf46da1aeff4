package com.selvetor.capitalinsight;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
