// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an adapter whose rows come in
// several types, each drawn by a BaseItemProvider. A subclass calls finishInitialize() from its
// constructor, registers its providers in registerItemProvider() through mProviderDelegate, and
// maps each item to a view type in getViewType(). Tapping a row calls its provider's onClick.
package com.chad.library.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** View type of the item; a provider with this viewType() must be registered. */
    protected abstract int getViewType(T item);

    /** Registers the providers through mProviderDelegate.registerProvider. */
    protected abstract void registerItemProvider();

    /** Creates the provider registry and lets the subclass fill it. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider<T, V> provider = providerFor(viewType);
        provider.mContext = parent.getContext();
        return createBaseViewHolder(inflate(provider.layout(), parent));
    }

    @Override
    protected void convert(final V helper, T item) {
        final BaseItemProvider<T, V> provider = providerFor(helper.getItemViewType());
        provider.convert(helper, item, helper.getLayoutPosition());
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                if (position >= 0 && position < mData.size()) {
                    provider.onClick(helper, mData.get(position), position);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private BaseItemProvider<T, V> providerFor(int viewType) {
        if (mProviderDelegate == null) {
            throw new IllegalStateException("finishInitialize() has not been called");
        }
        BaseItemProvider<T, V> provider = mProviderDelegate.getProvider(viewType);
        if (provider == null) {
            throw new IllegalStateException("no item provider registered for view type " + viewType);
        }
        return provider;
    }
}
