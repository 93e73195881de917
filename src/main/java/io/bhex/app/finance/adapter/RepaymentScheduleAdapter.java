/*
 * Binds each period of a staking order's repayment schedule to one row, using the context passed
 * to the constructor for the formatted strings. Each row shows the period number, the rebate date
 * as yyyy-MM-dd, the amount paid out with its token, and a paid or unpaid label.
 */
package io.bhex.app.finance.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.finance.bean.RepaymentScheduleResponse;

import java.util.List;

/**
 * Rows of a staking order's repayment schedule: period, date, interest (plus principal) and
 * whether it is paid.
 */
public class RepaymentScheduleAdapter extends BaseQuickAdapter<RepaymentScheduleResponse.SchedulesBean, BaseViewHolder> {

    public RepaymentScheduleAdapter(Context context, List<RepaymentScheduleResponse.SchedulesBean> data) {
        super(R.layout.item_repayment_schedule_layout, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RepaymentScheduleResponse.SchedulesBean item) {
        String token = " " + item.getTokenName();
        // Interest goes through roundFormatDown at 8 places and then subZeroAndDot; the token name
        // is appended after one space.
        String amount = NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(item.getInterest(), 8)) + token;
        // Principal is appended only when it compares above zero, giving "<interest> USDT +
        // <principal> USDT" for a USDT product. A zero principal leaves the interest alone.
        if (NumberUtils.sub(item.getPrincipal(), "0") > 0) {
            amount += " + " + NumberUtils.subZeroAndDot(item.getPrincipal()) + token;
        }
        helper.setText(R.id.schedule_period, mContext.getString(R.string.string_repayment_period_format, item.getPeriod()));
        helper.setText(R.id.schedule_date, DateUtils.getSimpleTimeFormat(item.getRebateDate(), "yyyy-MM-dd"));
        helper.setText(R.id.schedule_amount, amount);
        // Only status 1 is shown as paid; every other value is shown as unpaid.
        helper.setText(R.id.schedule_status, mContext.getString(item.getStatus() == 1
                ? R.string.string_repayment_paid : R.string.string_repayment_unpaid));
    }
}
