package com.velredor.jidi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
