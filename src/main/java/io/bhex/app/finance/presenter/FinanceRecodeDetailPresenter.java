/*
 * Once the UI is ready, reads the record id, the fromOrderPage flag and the seven-year rate from
 * the launching intent, and passes the flag and the rate straight to the UI. On each onResume it
 * then fetches the record detail, showing a progress dialog during the call. Because the fetch
 * runs on every resume, coming back to the screen refreshes the record.
 */
package io.bhex.app.finance.presenter;

import android.content.Intent;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.RecordBeanResponse;

/**
 * Presenter of one finance record (extras of IntentUtils.goFinanceResult): picks the header, hands
 * over the rate, and loads the record on every resume so its progress stays current.
 */
public class FinanceRecodeDetailPresenter extends BasePresenter<FinanceRecodeDetailPresenter.FinanceRecodeDetailUI> {
    private String recordId;

    @Override
    public void onUIReady(BaseCoreActivity activity, FinanceRecodeDetailUI ui) {
        super.onUIReady(activity, ui);
        Intent intent = activity.getIntent();
        // Kept for onResume, so onUIReady must have run first; otherwise recordId is still null
        // when the request is made.
        recordId = intent.getStringExtra("recordId");
        // A missing extra counts as false.
        ui.showUIView(intent.getBooleanExtra("fromOrderPage", false));
        String rate = intent.getStringExtra("sevenYearRate");
        // A missing rate becomes "", so the UI never receives null.
        ui.showSevenYearRate(rate == null ? "" : rate);
    }

    @Override
    public void onResume() {
        super.onResume();
        FinanceApi.financeRecordDetail(recordId, new SimpleResponseListener<RecordBeanResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(RecordBeanResponse response) {
                super.onSuccess(response);
                // A failed response leaves the previously shown detail in place.
                if (CodeUtils.isSuccess(response, true)) {
                    getUI().showRecordDetail(response);
                }
            }
        });
    }

    public interface FinanceRecodeDetailUI extends AppUI {
        void showUIView(boolean fromOrderPage);

        void showRecordDetail(RecordBeanResponse recordBean);

        void showSevenYearRate(String sevenYearRate);
    }
}
