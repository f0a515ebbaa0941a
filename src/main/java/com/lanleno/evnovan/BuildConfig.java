package com.lanleno.evnovan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
