/*
 * Reply of FinanceApi.getRepaymentSchedule: one entry per payout period, with its date, interest,
 * principal, token and paid status.
 */
package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * The interest (and, in the last period, principal) payments of one staking order.
 */
public class RepaymentScheduleResponse extends BaseResponse {
    /**
     * No default is set, so this stays null when the reply carries no schedules. Callers must
     * check for null before iterating.
     */
    private List<SchedulesBean> schedules;

    public List<SchedulesBean> getSchedules() {
        return schedules;
    }

    /** status 0 to be paid, 1 paid. */
    public static class SchedulesBean {
        private int period;
        private String rebateDate;
        private String interest;
        private String principal;
        private String tokenName;
        private int status;

        public int getPeriod() {
            return period;
        }

        public String getRebateDate() {
            return rebateDate;
        }

        public String getInterest() {
            return interest;
        }

        public String getPrincipal() {
            return principal;
        }

        public String getTokenName() {
            return tokenName;
        }

        public int getStatus() {
            return status;
        }
    }
}
