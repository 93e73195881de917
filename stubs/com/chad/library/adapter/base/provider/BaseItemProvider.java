// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): one row type of a
// MultipleItemRvAdapter. A provider names its view type and layout and binds items of that type;
// the hosting adapter sets mContext before the provider's first row is created.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    /** Context of the list the provider's rows live in; set by the hosting adapter. */
    public Context mContext;

    /** The view type this provider draws; must match what the adapter's getViewType returns. */
    public abstract int viewType();

    /** Layout resource of one row. */
    public abstract int layout();

    /** Binds one item to its row. */
    public abstract void convert(V helper, T data, int position);

    /** Called when the row itself is tapped; does nothing unless overridden. */
    public void onClick(V helper, T data, int position) {
    }
}
