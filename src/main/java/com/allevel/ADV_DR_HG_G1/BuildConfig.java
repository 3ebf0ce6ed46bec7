package com.allevel.ADV_DR_HG_G1;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
