/*
 * Builds the market tabs once the app config has loaded, and shows one lazily created
 * MarketListFragment per tab beneath them. The lists tokens and tradeTypes are indexed by tab
 * position. The child for position i is tagged "market_list_i", and select hides the current child
 * before showing or adding the chosen one. The fragment is registered on the EventBus from
 * onCreate to onDestroy, and each FavoriteChangeEvent refills the favourites tab, which is always
 * at position 0.
 */
package io.bhex.app.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.quote.FavoriteChangeEvent;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

/**
 * The market tab: a strip of tabs (favourites, each quote token of the app config, options) over
 * one MarketListFragment per tab, of which only the selected one is shown.
 */
public class MarketFragment extends Fragment {
    /**
     * These two lists run in parallel: entry i of each belongs to tab i.
     */
    private final List<QuoteTokensBean.TokenItem> tokens = new ArrayList<>();
    private final List<Integer> tradeTypes = new ArrayList<>();
    private QuoteTokensBean.TokenItem favorites;
    private TabLayout tabLayout;
    /**
     * The child list currently shown, or null until the first call to select.
     */
    private MarketListFragment current;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.market_tabs);
        AppConfigManager.GetInstance().getAppConfig(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean response) {
                // The tokens.isEmpty check builds the tabs only once, even if the callback runs
                // again. The isAdded check ensures getString and the child fragment manager are
                // usable.
                if (tokens.isEmpty() && isAdded()) {
                    addTabs();
                }
            }
        });
    }

    private void addTabs() {
        AppConfigManager config = AppConfigManager.GetInstance();
        config.getFavoritesMap(); // loads the stored favourites
        favorites = token("favorites", getString(R.string.market_favorites));
        fillFavorites();
        // Favourites are added first, so they always sit at position 0 with tag "market_list_0",
        // which onFavoriteChange relies on.
        addTab(favorites, MarketListFragment.TYPE_BB);
        List<QuoteTokensBean.TokenItem> quotes = config.getQuoteTokenList();
        for (int i = 0; quotes != null && i < quotes.size(); i++) {
            QuoteTokensBean.TokenItem token = token(quotes.get(i).getTokenId(), quotes.get(i).getTokenName());
            // Each bb pair goes under the quote token whose id equals the pair's quote token id,
            // keyed by symbol id, so a repeated symbol id replaces the earlier pair.
            for (CoinPairBean pair : config.getBBSymbolMap().values()) {
                if (token.getTokenId().equals(pair.getQuoteTokenId())) {
                    token.getCoinPairMap().put(pair.getSymbolId(), pair);
                }
            }
            addTab(token, MarketListFragment.TYPE_BB);
        }
        // The options tab exists only when there are option symbols.
        if (!config.getOptionSymbolMap().isEmpty()) {
            QuoteTokensBean.TokenItem options = token("options", getString(R.string.market_options));
            options.getCoinPairMap().putAll(config.getOptionSymbolMap());
            addTab(options, MarketListFragment.TYPE_OPTION);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                select(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // the first quote token's list, favourites only when there is no quote token
        int start = tokens.size() > 1 ? 1 : 0;
        // TabLayout already selects the first tab added, so selecting tab 0 fires no listener, and
        // the explicit select call below covers that case. When the start is 1, the listener has
        // already run select(1) and the second call returns early.
        tabLayout.getTabAt(start).select();
        select(start);
    }

    private static QuoteTokensBean.TokenItem token(String id, String name) {
        QuoteTokensBean.TokenItem token = new QuoteTokensBean.TokenItem();
        token.setTokenId(id);
        token.setTokenName(name);
        return token;
    }

    private void addTab(QuoteTokensBean.TokenItem token, int tradeType) {
        tokens.add(token);
        tradeTypes.add(tradeType);
        tabLayout.addTab(tabLayout.newTab().setText(token.getTokenName()));
    }

    private void fillFavorites() {
        // The map is cleared first so that removed favourites disappear; when no favourite is
        // stored, the tab stays empty.
        favorites.getCoinPairMap().clear();
        // with no favourite, getFavoriteSymbols reloads the store, which posts FavoriteChangeEvent again
        if (!AppConfigManager.GetInstance().checkHasFavoriteSymbols()) {
            return;
        }
        for (CoinPairBean pair : AppConfigManager.GetInstance().getFavoriteSymbols()) {
            favorites.getCoinPairMap().put(pair.getSymbolId(), pair);
        }
    }

    private void select(int position) {
        FragmentManager fm = getChildFragmentManager();
        String tag = "market_list_" + position;
        MarketListFragment list = (MarketListFragment) fm.findFragmentByTag(tag);
        // Reselecting the tab that is already shown does nothing.
        if (list != null && list == current) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (current != null) {
            ft.hide(current);
        }
        // A child is created on first selection only and receives its tab's trade type and token
        // through its arguments.
        if (list == null) {
            list = new MarketListFragment();
            Bundle args = new Bundle();
            args.putInt("tradeType", tradeTypes.get(position));
            args.putSerializable("tabToken", tokens.get(position));
            list.setArguments(args);
            ft.add(R.id.market_lists, list, tag);
        } else {
            ft.show(list);
        }
        // commitNow applies the change at once, so the fragment can be found by its tag straight
        // away, as onFavoriteChange does.
        ft.commitNow();
        current = list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteChange(FavoriteChangeEvent event) {
        // Before the tabs are built there is no favourites token to refill.
        if (favorites == null) {
            return;
        }
        fillFavorites();
        MarketListFragment list = (MarketListFragment) getChildFragmentManager().findFragmentByTag("market_list_0");
        // The favourites list exists only once its tab has been opened.
        if (list != null && list.isAdded()) {
            list.OnDataChangeNotify(favorites);
        }
    }

    /** The shown list follows the market tab, so it takes quotes only while the tab is shown. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (current != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            (hidden ? ft.hide(current) : ft.show(current)).commitNow();
        }
    }

    @Override
    public void onDestroy() {
        // This undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
