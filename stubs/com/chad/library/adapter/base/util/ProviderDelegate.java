// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the registry of item
// providers of a MultipleItemRvAdapter, keyed by each provider's view type.
package com.chad.library.adapter.base.util;

import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

@SuppressWarnings("rawtypes")
public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> providers = new SparseArray<>();

    /** Registers the provider under its viewType(); a later one with the same type replaces it. */
    public void registerProvider(BaseItemProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider must not be null");
        }
        providers.put(provider.viewType(), provider);
    }

    /** The provider registered for the view type, or null. */
    public BaseItemProvider getProvider(int viewType) {
        return providers.get(viewType);
    }
}
