package io.bhex.app.market.ui;

import io.bhex.sdk.quote.bean.QuoteTokensBean;

/**
 * A market list that is told when the pairs or quotes of its token have changed.
 */
public interface DataChangeNotify {
    void OnDataChangeNotify(QuoteTokensBean.TokenItem tokenData);
}
