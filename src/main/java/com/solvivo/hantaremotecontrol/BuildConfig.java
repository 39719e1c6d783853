package com.solvivo.hantaremotecontrol;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
