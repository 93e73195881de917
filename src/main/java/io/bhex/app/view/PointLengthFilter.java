package io.bhex.app.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits the decimal places of a number being typed: extra places put at the end are cut, other
 * edits that would exceed the limit are refused.
 */
public class PointLengthFilter implements InputFilter {
    private int decimalLength = Integer.MAX_VALUE;

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String in = source.subSequence(start, end).toString();
        String after = dest.subSequence(dend, dest.length()).toString();
        String result = dest.subSequence(0, dstart) + in + after;
        int dot = result.indexOf('.');
        int excess = dot < 0 ? 0 : result.length() - dot - 1 - decimalLength;
        if (excess <= 0) {
            return null;
        }
        if (after.isEmpty() && excess <= in.length()) {
            String cut = in.substring(0, in.length() - excess);
            return cut.endsWith(".") && decimalLength == 0 ? cut.substring(0, cut.length() - 1) : cut;
        }
        return "";
    }
}
