package com.zallanix.ac.in.rmupdates;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
