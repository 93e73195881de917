// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the classic refresh header. Here
// it is an empty, plain view: the stand-in SmartRefreshLayout shows the SwipeRefreshLayout spinner
// instead and takes any header declared inside it out of its children.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClassicsHeader extends FrameLayout {

    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
