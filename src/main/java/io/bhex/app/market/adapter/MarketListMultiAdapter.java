/*
 * Draws a mixed market list in which each CoinPairBean becomes either a category title row or a
 * pair row, according to its item show type. Pair rows show the pair's ticker fields, its change
 * coloured by sign, and a favourite star. Tapping the star toggles the favourite in
 * AppConfigManager, posts a FavoriteChangeEvent and redraws the list. Pressing and releasing a row
 * is reported to the status listener, and a click opens the pair's k-line screen using the
 * adapter's context as the Activity.
 */
package io.bhex.app.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

import io.bhex.app.R;
import io.bhex.app.market.event.ItemClickStatusListener;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.quote.FavoriteChangeEvent;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.TickerBean;

/**
 * The market list: option category title rows (item show type 2) and pair rows with last price,
 * change, quote volume and a favourite star. A row opens the pair's k-line screen; presses are
 * reported to the ItemClickStatusListener.
 */
public class MarketListMultiAdapter extends MultipleItemRvAdapter<CoinPairBean, BaseViewHolder> {
    /**
     * View type constants; TYPE_TITLE equals the item show type value that marks a title row.
     */
    private static final int TYPE_PAIR = 1;
    private static final int TYPE_TITLE = 2;
    private final Context context;
    private final boolean hideFavorite;
    private final String markedSymbolId;
    private final ItemClickStatusListener statusListener;

    /**
     * @param hideFavorite   rows show no favourite star
     * @param markedSymbolId the row of this symbol is drawn selected ("" for none)
     */
    public MarketListMultiAdapter(Context context, List<CoinPairBean> data, boolean hideFavorite, String markedSymbolId,
                                  ItemClickStatusListener statusListener) {
        super(data);
        this.context = context;
        this.hideFavorite = hideFavorite;
        this.markedSymbolId = markedSymbolId;
        this.statusListener = statusListener;
        // Has the library set up the provider delegate and call registerItemProvider; until this
        // runs, no view type has a provider.
        finishInitialize();
    }

    @Override
    protected int getViewType(CoinPairBean item) {
        // Only show type 2 gives a title row; any other value, such as 0 or 1, is drawn as a pair
        // row.
        return item.getItemShowType() == TYPE_TITLE ? TYPE_TITLE : TYPE_PAIR;
    }

    @Override
    protected void registerItemProvider() {
        // Each provider's viewType must match a value getViewType returns, or rows of that type
        // have nothing to draw them.
        mProviderDelegate.registerProvider(new TitleProvider());
        mProviderDelegate.registerProvider(new PairProvider());
    }

    private void toggleFavorite(CoinPairBean pair) {
        AppConfigManager config = AppConfigManager.GetInstance();
        if (config.isFavorite(pair)) {
            config.cancelLocalFavorite(pair);
        } else {
            config.saveFavorite(pair);
        }
        // MarketFragment listens for this event and refills its favourites tab, while
        // notifyDataSetChanged redraws the star in this list.
        EventBus.getDefault().post(new FavoriteChangeEvent());
        notifyDataSetChanged();
    }

    private class TitleProvider extends BaseItemProvider<CoinPairBean, BaseViewHolder> {
        @Override
        public int viewType() {
            return TYPE_TITLE;
        }

        @Override
        public int layout() {
            return R.layout.item_market_title_layout;
        }

        @Override
        public void convert(BaseViewHolder helper, CoinPairBean data, int position) {
            // An option row without baseTokenOption shows an empty title rather than failing.
            helper.setText(R.id.item_title, data.baseTokenOption == null ? "" : data.baseTokenOption.categoryName);
        }
    }

    private class PairProvider extends BaseItemProvider<CoinPairBean, BaseViewHolder> {
        @Override
        public int viewType() {
            return TYPE_PAIR;
        }

        @Override
        public int layout() {
            return R.layout.item_market_list_layout;
        }

        @Override
        public void convert(BaseViewHolder helper, CoinPairBean data, int position) {
            TickerBean ticker = data.getTicker();
            // The change stays 0 when there is no ticker or when its m value fails to parse,
            // because a null or malformed string throws a RuntimeException that is ignored.
            double change = 0;
            if (ticker != null) {
                try {
                    change = Double.parseDouble(ticker.getM());
                } catch (RuntimeException ignored) {
                }
            }
            // With m = "0.0123" the change reads "+1.23%", and with "-0.05" it reads "-5.00%";
            // Locale.US keeps the dot as the decimal separator.
            helper.setText(R.id.item_symbol, data.getBaseTokenId() + "/" + data.getQuoteTokenName())
                    .setText(R.id.item_price, ticker == null ? "--" : ticker.getC())
                    .setText(R.id.item_volume, ticker == null ? "--" : ticker.getQv())
                    .setText(R.id.item_change, ticker == null ? "--" : String.format(Locale.US, "%+.2f%%", change * 100))
                    .setTextColor(R.id.item_change, change < 0 ? SkinColorUtil.getRed(context) : SkinColorUtil.getGreen(context))
                    .setGone(R.id.item_favorite, !hideFavorite)
                    .setImageResource(R.id.item_favorite, AppConfigManager.GetInstance().isFavorite(data)
                            ? R.mipmap.icon_favorite_checked : R.mipmap.icon_favorite);
            // The listener is set again on every bind because row views are recycled, so each tap
            // toggles the pair currently bound to the row.
            helper.getView(R.id.item_favorite).setOnClickListener(v -> toggleFavorite(data));
            // A row whose symbol id is null is never drawn as selected.
            helper.itemView.setSelected(data.getSymbolId() != null && data.getSymbolId().equals(markedSymbolId));
            helper.itemView.setOnTouchListener((View v, MotionEvent event) -> {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    statusListener.onItemStatusListener(true);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    statusListener.onItemStatusListener(false);
                }
                // Returning false leaves the touch unconsumed, so the row's click still reaches
                // onClick.
                return false;
            });
        }

        @Override
        public void onClick(BaseViewHolder helper, CoinPairBean data, int position) {
            // The context must be an Activity, or this cast throws.
            IntentUtils.goKline((Activity) context, data);
        }
    }
}
