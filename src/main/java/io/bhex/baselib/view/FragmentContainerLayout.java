/*
 * Turns views passed to addView(View) into siblings placed in the parent directly after this
 * layout, once it is attached to a parent. The siblings are stacked in insertion order, reuse this
 * layout's LayoutParams and are tagged with R.id.fragment_container. A listener set on the parent
 * keeps the insertion counter in step when tagged siblings are removed. Before the layout is
 * attached, and in the other addView overloads, children go into the layout itself.
 */
package io.bhex.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.bhex.baselib.R;
import io.bhex.baselib.utils.DebugLog;

public class FragmentContainerLayout extends RelativeLayout {

    /**
     * Counts the tagged siblings placed after this layout. The next one goes at this layout's
     * index plus this count.
     */
    private int mAddIndex = 0;

    private ViewGroup.OnHierarchyChangeListener listener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {

        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // For example, with this layout at parent index 2, two adds land at 3 and 4. Removing
            // a tagged one drops the count to 1, so the next add lands at 4 again. The > 0 guard
            // keeps the count from going negative.
            if (child.getTag(R.id.fragment_container) != null && mAddIndex > 0){
                mAddIndex--;
            }
        }
    };

    public FragmentContainerLayout(Context context) {
        super(context);
    }

    public FragmentContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // A ViewGroup holds one hierarchy listener, so this replaces any listener the parent
            // had.
            parent.setOnHierarchyChangeListener(listener);
            mAddIndex++;
            parent.addView(child, parent.indexOfChild(this) + mAddIndex, getLayoutParams());
            child.setTag(R.id.fragment_container, new Object());
        } else {
            super.addView(child);
        }
    }

    @Override
    public void removeView(View view) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null && parent.indexOfChild(view) >= 0) {
            DebugLog.d("view index:" + parent.indexOfChild(view));
            // The view is removed from the parent only when it is the parent's child. Otherwise it
            // is removed from this layout.
            parent.removeView(view);
        } else {
            super.removeView(view);
        }
    }
}
