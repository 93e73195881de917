package io.bhex.sdk.data_manager;

import com.tencent.mmkv.MMKV;

/**
 * The SDK's MMKV stores.
 */
public class MMKVManager {
    private static final MMKVManager INSTANCE = new MMKVManager();
    private final MMKV cacheConfig = MMKV.mmkvWithID("CACHE_CONFIG");

    public static MMKVManager getInstance() {
        return INSTANCE;
    }

    public MMKV mmkvCacheConfig() {
        return cacheConfig;
    }

    /** When the home pop-up ads were last shown, in epoch milliseconds. */
    public void setShowTime(long time) {
        cacheConfig.encode("HOME_POP_ADS_SHOW_TIME", String.valueOf(time));
    }

    /** 0 when they were never shown. */
    public long getShowTime() {
        try {
            return Long.parseLong(cacheConfig.decodeString("HOME_POP_ADS_SHOW_TIME", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The chosen K-line interval tag. */
    public void saveKind_T_Tag(String tag) {
        cacheConfig.encode("KIND_T_TAG", tag);
    }

    public String getKind_T_Tag() {
        return cacheConfig.decodeString("KIND_T_TAG", "kind_t_15m");
    }

    /** The chosen main-chart indicator tag. */
    public void saveKind_M_Tag(String tag) {
        cacheConfig.encode("KIND_M_TAG", tag);
    }

    public String getKind_M_Tag() {
        return cacheConfig.decodeString("KIND_M_TAG", "kind_m_ma");
    }

    /** The chosen sub-chart indicator tag. */
    public void saveKind_S_Tag(String tag) {
        cacheConfig.encode("KIND_S_TAG", tag);
    }

    public String getKind_S_Tag() {
        return cacheConfig.decodeString("KIND_S_TAG", "kind_s_macd");
    }
}
