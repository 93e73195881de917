/*
 * Tells whether a path names an existing file on disk or an app asset; a null or empty path counts
 * as missing.
 */
package io.bhex.app.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileTools {
    public static boolean fileIsExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileIsExistsFromAssets(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Opening the asset is the test itself; the stream closes right away, and a failed open
        // means missing.
        try (InputStream ignored = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
