package io.bhex.app.otc.utils;

import android.content.Context;

import java.util.HashMap;

import io.bhex.app.R;

/**
 * Texts of the order chat's system messages by message code. The thousands digit says whose view
 * the message is written for (1 buyer, 2 seller, 3 both, from support); the rest is the event:
 * 10 order placed, 20 marked paid, 30 appeal opened by this party, 31 appeal opened by the other
 * party (x030/x031 ask for a payment proof), 40 coins released, 50 cancelled. "%amount%" stands
 * for the order's quantity and token.
 */
public class OtcSysMsgRes {
    private static final int[][] CODES = {
            {1010, R.string.otc_msg_1010}, {1020, R.string.otc_msg_1020}, {1030, R.string.otc_msg_1030},
            {1031, R.string.otc_msg_1031}, {1040, R.string.otc_msg_1040}, {1050, R.string.otc_msg_1050},
            {2010, R.string.otc_msg_2010}, {2020, R.string.otc_msg_2020}, {2030, R.string.otc_msg_2030},
            {2031, R.string.otc_msg_2031}, {2040, R.string.otc_msg_2040}, {2050, R.string.otc_msg_2050},
            {3030, R.string.otc_msg_3030}, {3031, R.string.otc_msg_3031}};

    public static HashMap<Integer, String> initMsgRes(Context context) {
        HashMap<Integer, String> res = new HashMap<>();
        for (int[] code : CODES) {
            res.put(code[0], context.getString(code[1]));
        }
        return res;
    }
}
