package com.tencent.tvaddin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
