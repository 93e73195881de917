package io.bhex.app.account.ui;

/**
 * The user's finished spot orders (filled or cancelled), filtered like the open ones.
 */
public class HistoryEntrustOrderFragment extends CurrentEntrustOrderFragment {
    @Override
    protected boolean isOpenOrders() {
        return false;
    }
}
