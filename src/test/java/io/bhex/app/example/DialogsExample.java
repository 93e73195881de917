package io.bhex.app.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.app.trade.ui.FuturesCloseOrderPopDialog;
import io.bhex.app.trade.ui.MarginAdjustDialog;
import io.bhex.app.trade.ui.MarginAgreementDialog;
import io.bhex.app.view.BookView;
import io.bhex.app.view.CustomListAlertDialog;
import io.bhex.app.view.PopWindowList;
import io.bhex.app.view.SetFingerPrintDialog;
import io.bhex.app.view.VersionUpdateDialog;
import io.bhex.app.view.bean.Book;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.ui.LoginActivity;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.trade.futures.bean.FuturesPositionOrder;

/**
 * Example host of the futures and margin dialogs and the shared controls, which no screen of this
 * project hosts: after sign-in it lists the user's futures positions from the server (again after
 * each successful dialog) and opens each dialog as a position row or trade screen would. Its page
 * holds a BookView row, an anchor for a drop-down list and the lists' refresh layout.
 */
public class DialogsExample extends BaseActivity<DialogsExample.Presenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI,
        FuturesCloseOrderPopDialog.OnLoadingObserver, MarginAdjustDialog.OnLoadingObserver, MarginAdjustDialog.OnDialogObserver {
    public static final String MARGIN_AGREED = "margin_agreement_accepted";
    public final List<FuturesPositionOrder> positions = new ArrayList<>();
    public int loads;
    public BookView bookView;
    public TextView anchor;
    public View list;
    private PopWindowList symbolList;

    /** Loads the positions once the user is signed in. */
    public static class Presenter extends SimplePresenter {
        @Override
        public void onUIReady(BaseCoreActivity activity, SimpleUI ui) {
            super.onUIReady(activity, ui);
            ((DialogsExample) activity).loadPositions();
        }
    }

    public static class Positions extends BaseResponse {
        public List<FuturesPositionOrder> array;
    }

    /** Starts the example signed out, signs in on the stand-in sign-in screen, waits for the positions and the app config. */
    public static DialogsExample open() throws Exception {
        UserManager.getInstance().clearUserInfo();
        DialogsExample example = Robolectric.buildActivity(DialogsExample.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(example).getNextStartedActivity()).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(StandIn.ACCOUNT);
        ((EditText) form.getChildAt(1)).setText(StandIn.PASSWORD);
        form.getChildAt(2).performClick();
        StandIn.waitFor(() -> example.loads > 0 && AppConfigManager.GetInstance().getSymbolInfoById("BTC-SWAP-USDT") != null);
        return example;
    }

    /** Runs the main looper 100 ms on, so posted work and layout happen. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected Presenter createPresenter() {
        return new Presenter();
    }

    @Override
    protected SimplePresenter.SimpleUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(bookView = new BookView(this));
        page.addView(anchor = new TextView(this));
        page.addView(list = LayoutInflater.from(this).inflate(R.layout.base_list_layout, page, false));
        setContentView(page);
    }

    public void loadPositions() {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_FUTURES_POSITIONS_URL).build(), Positions.class,
                new SimpleResponseListener<Positions>() {
                    @Override
                    public void onSuccess(Positions response) {
                        positions.clear();
                        positions.addAll(response.array);
                        loads++;
                    }
                });
    }

    public FuturesPositionOrder position(String isLong) {
        for (FuturesPositionOrder p : positions) {
            if (p.getIsLong().equals(isLong)) return p;
        }
        return null;
    }

    @Override
    public void showLoading() {
        showProgressDialog("", "");
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onReqHttpSuccess() {
        loadPositions();
    }

    @Override
    public void onReqHttpFaile() {
    }

    public void closePosition(FuturesPositionOrder position) {
        new FuturesCloseOrderPopDialog(this, position, this, this).ShowDialog();
    }

    public void adjustMargin(FuturesPositionOrder position) {
        new MarginAdjustDialog(this, position, this, this).ShowDialog();
    }

    /** The agreement before margin trading; its box starts checked once the user has accepted it. */
    public void agreeToMargin() {
        MarginAgreementDialog.showDialog(getSupportFragmentManager(), "margin", new MarginAgreementDialog.OnClickListenter() {
            @Override
            public void onCheckClickListener(View view, boolean isChecked) {
                SPEx.set(MARGIN_AGREED, isChecked ? "1" : "");
            }

            @Override
            public void onCancelClickListener() {
            }
        }, "1".equals(SPEx.get(MARGIN_AGREED, "")));
    }

    /** The order-book row of symbolId's last price, with a depth bar over share progress of the width and the own-order mark. */
    public void showBook(String symbolId, float progress) {
        QuoteApi.RequestTicker("301", symbolId, new SimpleResponseListener<TickerListBean>() {
            @Override
            public void onSuccess(TickerListBean response) {
                Book book = new Book(response.getData().get(0).getC(), "1.5", "3.2", true, progress, BookView.PROGRESS_LEFT_MODE);
                book.setHasOrderMarked(true);
                bookView.setBook(book);
            }
        });
    }

    /** A drop-down of the spot symbols under the anchor; the chosen one shows in the anchor and stays marked. */
    public void chooseSymbol() {
        if (symbolList == null) {
            symbolList = new PopWindowList(this, (name, position) -> anchor.setText(name));
        }
        symbolList.setAdapter(new ArrayList<>(AppConfigManager.GetInstance().getBBSymbolMap().keySet()));
        symbolList.showPopList(anchor, 0, 0);
    }

    /** A list of the positions; the chosen one opens its close dialog. */
    public CustomListAlertDialog choosePositionToClose() {
        String[] items = new String[positions.size()];
        for (int i = 0; i < items.length; i++) items[i] = positions.get(i).getSymbolName() + " " + positions.get(i).getTotal();
        CustomListAlertDialog dialog = new CustomListAlertDialog.Builder(this).setTitle(R.string.string_close_position)
                .setItems(items, (d, which) -> closePosition(positions.get(which))).create();
        dialog.show();
        return dialog;
    }

    public SetFingerPrintDialog askFingerprint(View.OnClickListener onYes) {
        SetFingerPrintDialog dialog = new SetFingerPrintDialog(this);
        dialog.setTitle("Fingerprint sign-in");
        dialog.setMessage("Sign in with your fingerprint next time?");
        dialog.setNegativeButton(R.string.string_cancel, v -> dialog.dismiss());
        dialog.setPositiveButton(R.string.string_sure, onYes);
        dialog.show();
        return dialog;
    }

    /** A forced update has no cancel button. */
    public VersionUpdateDialog askUpdate(String version, boolean force, View.OnClickListener onUpdate) {
        VersionUpdateDialog dialog = new VersionUpdateDialog(this);
        dialog.setTitle("Version " + version);
        dialog.setNegativeButton(R.string.string_cancel, v -> dialog.dismiss());
        dialog.setNegativeButtonEnable(!force);
        dialog.setPositiveButton(R.string.string_sure, onUpdate);
        dialog.show();
        return dialog;
    }
}
