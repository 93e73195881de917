/*
 * Lazily created singleton that holds one context and reports the current language as a BCP 47
 * tag, taken from that context's resource configuration.
 */
package io.bhex.sdk.data_manager;

import android.content.Context;

import java.util.Locale;

/**
 * The app's language.
 */
public class RateAndLocalManager {
    private static RateAndLocalManager instance;
    private final Context context;

    private RateAndLocalManager(Context context) {
        // The application context is kept when there is one, so the singleton does not hold an
        // activity. The context from the first call is used for as long as the instance lives.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RateAndLocalManager GetInstance(Context context) {
        if (instance == null) {
            instance = new RateAndLocalManager(context);
        }
        return instance;
    }

    /** A language tag such as "en-US", from the current configuration. */
    public String getCurLocalLanguage() {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.toLanguageTag();
    }
}
