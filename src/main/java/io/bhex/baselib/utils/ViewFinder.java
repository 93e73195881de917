/*
 * Wraps a root view so lookups by id search only its subtree. The typed helpers go through the
 * generic find, so a missing id gives null and a view of another type fails with
 * ClassCastException at the call.
 */
package io.bhex.baselib.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds views under one root.
 */
public class ViewFinder {
    private final View mRoot;

    public ViewFinder(View root) {
        mRoot = root;
    }

    public <T extends View> T find(int id) {
        return mRoot.findViewById(id);
    }

    public TextView textView(int id) {
        return find(id);
    }

    public ImageView imageView(int id) {
        return find(id);
    }

    public EditText editText(int id) {
        return find(id);
    }
}
