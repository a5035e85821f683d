package com.proyecto.galeriaCofrade;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
