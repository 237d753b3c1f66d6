package com.vellarix.emsg.lite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
