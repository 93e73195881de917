/*
 * When the UI is ready, reads the "coinPair" extra and requests the brief of its base token once.
 * The brief is shown only if the UI is still attached when the answer arrives and the response
 * code is a success.
 */
package io.bhex.app.kline.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.config.bean.TokenBriefIntroductionBean;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * Loads the profile of the base token of the screen's pair (the activity's "coinPair" extra).
 */
public class TokenBriefIntroductionFragmentPresenter extends BaseFragmentPresenter<TokenBriefIntroductionFragmentPresenter.TokenBriefIntroductionUI> {
    public interface TokenBriefIntroductionUI extends AppUI {
        void showTokenInfo(TokenBriefIntroductionBean response);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, TokenBriefIntroductionUI ui) {
        super.onUIReady(activity, ui);
        CoinPairBean coinPair = (CoinPairBean) activity.getIntent().getSerializableExtra("coinPair");
        QuoteApi.RequestTokenBrief(coinPair.getBaseTokenId(), new SimpleResponseListener<TokenBriefIntroductionBean>() {
            @Override
            public void onSuccess(TokenBriefIntroductionBean response) {
                // getUI is null once the UI has been destroyed before the answer came.
                if (getUI() != null && CodeUtils.isSuccess(response)) getUI().showTokenInfo(response);
            }
        });
    }
}
