package io.bhex.app.kline.enums;

/**
 * The chart choice tags and the number each stands for: a main-chart tag gives the Status ordinal,
 * a sub-chart tag the chart's child-draw index (-1 hides the sub chart).
 */
public enum KLINE_BUSI_TYPE {
    KIND_M_MA("kind_m_ma", "0"),
    KIND_M_BOLL("kind_m_boll", "1"),
    KIND_M_CLOSE("kind_m_close", "2"),
    KIND_S_MACD("kind_s_macd", "0"),
    KIND_S_KDJ("kind_s_kdj", "1"),
    KIND_S_RSI("kind_s_rsi", "2"),
    KIND_S_WR("kind_s_wr", "3"),
    KIND_S_CLOSE("kind_s_close", "-1");

    public final String tag;
    public final String value;

    KLINE_BUSI_TYPE(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    /** The type of a tag; an unknown or empty tag gives value "0" (MA on the main chart, MACD on the sub chart). */
    public static KLINE_BUSI_TYPE getValue(String tag) {
        for (KLINE_BUSI_TYPE type : values()) {
            if (type.tag.equals(tag)) return type;
        }
        return KIND_M_MA;
    }
}
