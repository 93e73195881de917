package io.bhex.app.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.bhex.app.R;

/**
 * Shares through the system's share sheet.
 */
public class SystemShareUtils {

    /** The image (may be null) with the text; a text alone is shared as plain text. */
    public static void share(Context context, String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.string_share)));
    }
}
