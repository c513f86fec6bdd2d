package ru.tt.taxionline;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
