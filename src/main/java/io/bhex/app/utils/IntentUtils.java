package io.bhex.app.utils;

import android.content.Context;
import android.content.Intent;

import io.bhex.app.main.ui.MainActivity;

/**
 * Opens the app's screens. A screen that is not in this app opens the main screen on the tab it
 * belongs to.
 */
public class IntentUtils {
    public static void goMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
