/*
 * Logs long strings at error level as consecutive chunks.
 */
package io.bhex.baselib.utils;

import android.util.Log;

public class LongLog {

    public static String TAG = "-----LongLog-----";

    /*控制台单条日志最大log*/
    public static void loge(String tag, String str) {
        // Chunk size shrinks as the tag grows: the 17-character TAG gives 1984 characters per
        // entry.
        int maxLength = 2001 - tag.length();
        while (str.length() > maxLength) {
            Log.e(tag, str.substring(0, maxLength));
            str = str.substring(maxLength);
        }
        Log.e(tag, str);
    }
}
