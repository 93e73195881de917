package io.bhex.baselib.core;

import android.app.Application;

/**
 * Base application of the library: keeps the running instance for code that has no Context at hand.
 */
public class CApplication extends Application {
    private static CApplication sInstance;

    public static CApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
