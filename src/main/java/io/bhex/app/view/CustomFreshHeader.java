/*
 * Subclasses the SmartRefresh ClassicsHeader and adds no behavior; each constructor delegates to a
 * superclass constructor, so it acts like the stock header.
 */
package io.bhex.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class CustomFreshHeader extends ClassicsHeader {
    public CustomFreshHeader(Context context) {
        super(context);
    }

    public CustomFreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }
}
