package io.bhex.app.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter of number fields: refuses an edit that would leave more than decimalLength digits
 * after the point (no point at all when it is 0).
 */
public class PointLengthFilter implements InputFilter {
    private int decimalLength = Integer.MAX_VALUE;

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point < 0) {
            return null;
        }
        if (decimalLength <= 0 || result.length() - point - 1 > decimalLength) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
