package com.nortarex.ui;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
