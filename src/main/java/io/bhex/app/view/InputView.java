/*
 * Builds a vertical pair in code: an EditText configured from the XML hint and inputType, and a
 * hidden error TextView below it. Callers read and write the field through this wrapper, whose
 * methods delegate to the inner EditText, and setError toggles the line.
 */
package io.bhex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.bhex.app.R;

/**
 * A text field with its error shown in a line under it. Takes android:hint and android:inputType.
 */
public class InputView extends LinearLayout {
    private final EditText mEdit;
    private final TextView mError;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Indexes 0 and 1 of the TypedArray follow the order of this attribute array, so the two
        // must change together.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        mEdit = new EditText(context);
        mEdit.setHint(a.getString(0));
        // Without an inputType attribute the EditText keeps its own default.
        mEdit.setInputType(a.getInt(1, mEdit.getInputType()));
        // recycle hands the TypedArray back to the pool; it must not be read afterwards.
        a.recycle();
        mError = new TextView(context);
        mError.setTextColor(ContextCompat.getColor(context, R.color.input_error));
        mError.setVisibility(GONE);
        addView(mEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mError);
    }

    public String getInputString() {
        // Leading and trailing spaces are dropped, so a blank entry reads as empty.
        return mEdit.getText().toString().trim();
    }

    public void setInputString(String text) {
        mEdit.setText(text);
    }

    public void setInputHint(String hint) {
        mEdit.setHint(hint);
    }

    /** Keeps typed text clear of a label laid over the field's end. */
    public void setPaddingRight(int px) {
        mEdit.setPadding(mEdit.getPaddingLeft(), mEdit.getPaddingTop(), px, mEdit.getPaddingBottom());
    }

    public void addTextWatch(TextWatcher watcher) {
        mEdit.addTextChangedListener(watcher);
    }

    /** An empty error hides the line. */
    public void setError(String error) {
        mError.setText(error);
        mError.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }
}
