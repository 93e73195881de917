package io.bhex.app.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Builds a text whose parts have their own colour or act as links: each part is found in the
 * whole text by its first occurrence.
 */
public class MutilStyleTextUtils {
    private final SpannableString text;

    private MutilStyleTextUtils(String text) {
        this.text = new SpannableString(text);
    }

    public static MutilStyleTextUtils getInstance(String text) {
        return new MutilStyleTextUtils(text);
    }

    /** Makes part a link that runs listener when tapped. */
    public MutilStyleTextUtils setHttp(String part, final View.OnClickListener listener) {
        span(part, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        });
        return this;
    }

    public MutilStyleTextUtils setTextColor(int color, String part) {
        span(part, new ForegroundColorSpan(color));
        return this;
    }

    public void setText(TextView view) {
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void span(String part, Object what) {
        int start = text.toString().indexOf(part);
        if (start >= 0) {
            text.setSpan(what, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
