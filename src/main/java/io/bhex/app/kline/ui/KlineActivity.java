package io.bhex.app.kline.ui;

/**
 * The k-line screen that IntentUtils.goKline opens.
 */
public class KlineActivity extends BaseKlineActivity {
}
