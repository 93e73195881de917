/*
 * Keeps the app-wide trading configuration in one singleton: spot (BB), option, futures and margin
 * symbol lists, token lists, precision digits, and the user's favorite pairs. Init restores the
 * last config from MMKV and builds the lookup maps. It then starts a Timer that posts to a
 * main-thread Handler every three minutes, and the Handler calls getAppConfig to fetch changes by
 * checksum. Each updated response is cached, rebuilt into fresh maps that replace the old ones
 * whole, and compared with the previous lists to notify option and futures observers; margin
 * tokens and backup domains are then refreshed. Favorites live in an insertion-ordered map that is
 * persisted under FAVORITE_COINPAIR and, when the user is logged in, pushed to the server.
 */
package io.bhex.sdk.data_manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import io.bhex.baselib.BuildConfig;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.Convert;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.params.UploadParam;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.baselib.utils.JsonConvertor;
import io.bhex.baselib.utils.JsonUtils;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.baselib.utils.SP;
import io.bhex.baselib.utils.SignUtils;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.Config;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.config.BackupDomainResponse;
import io.bhex.sdk.config.BasicFunctionsManager;
import io.bhex.sdk.config.ConfigApi;
import io.bhex.sdk.config.bean.BackupDomainList;
import io.bhex.sdk.config.bean.FunctionsBean;
import io.bhex.sdk.config.domain.BackupDomainManager;
import io.bhex.sdk.enums.COIN_TYPE;
import io.bhex.sdk.quote.FavoriteChangeEvent;
import io.bhex.sdk.quote.bean.ChainType;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.EtfPriceBean;
import io.bhex.sdk.quote.bean.FavoriteBean;
import io.bhex.sdk.quote.bean.FavoriteListResponse;
import io.bhex.sdk.quote.bean.FavoriteRecordBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.OptionCategoryBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.trade.margin.MarginApi;
import io.bhex.sdk.trade.margin.bean.MarginTokenConfigResponse;
import io.bhex.sdk.utils.bean.BannerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Callers reach it only through GetInstance. Init must run once before lookups return data;
 * release stops the refresh timer and drops the instance, so the next GetInstance starts empty.
 */
public class AppConfigManager {
  /**
   * volatile so that the double-checked locking in GetInstance publishes a fully constructed
   * instance to other threads.
   */
  private volatile static AppConfigManager mInstance;
  /**
   * MMKV key under mmkvSymbols that holds the last applied config response as Gson JSON; Init
   * reads it back before any network call.
   */
  public static final String PREFERENCE_NEW_SYMBOLS = "newSymbols";
  /**
   * Handler message codes must stay distinct because handleMessage switches on them. This one
   * triggers getAppConfig with msg.obj as the listener.
   */
  private static final int NEWSYMBOLS_MESSAGE = 3;
  /**
   * Handler code that posts msg.obj as a sticky DomainEpEvent; used when an org id check fails.
   */
  private static final int EXIT_WAHT = 5;
  /**
   * MMKV key for the margin token config JSON, written only after a successful network fetch.
   */
  public static final String PREFERENCE_MARGIN_TOKENS = "margin_tokens";
  //定时器
  private Timer timer;
  /**
   * The task only posts a message, so the fetch itself runs on the main looper rather than on the
   * Timer thread.
   */
  private TimerTask task;
  /**
   * Refresh period in milliseconds: 3 * 60 * 1000 = 180000, that is three minutes.
   */
  private static final int nPeriod = 3 * 60 * 1000;
  /**
   * A LinkedHashMap, so BB symbols keep the server's order; getSymbolByToken returns the first
   * match in that order.
   */
  private HashMap<String, CoinPairBean> symbolMap = new LinkedHashMap<>();
  private HashMap<String, QuoteTokensBean.TokenItem> tokenMap = new HashMap();
  private HashMap<String, MarginTokenConfigResponse.MarginToken> marginTokenMap = new HashMap<>();
  /**
   * Keys of every digit map: symbolId+baseTokenId for base digits, symbolId+quoteTokenId for price
   * digits, and "amount-"+symbolId+quoteTokenId for amount digits.
   */
  private HashMap<String, Integer> symbolDigitMap = new HashMap<>();
  private HashMap<String, CoinPairBean> optionSymbolMap = new HashMap<>();
  private HashMap<String, Integer> optionSymbolDigitMap = new HashMap<>();
  private HashMap<String, CoinPairBean> futuresSymbolMap = new HashMap<>();
  private HashMap<String, Integer> futuresSymbolDigitMap = new HashMap<>();
  /**
   * Option underlying categories, keyed by each category's getId(), rebuilt from optionUnderlying.
   */
  private HashMap<String, OptionCategoryBean> optionCategoryMap = new HashMap<>();
  /**
   * The observer lists are only appended to; nothing in this class removes entries.
   */
  private List<LoginstatusChange> mObserverList = new ArrayList<>();
  private List<OptionSymbolsChange> mOptionSymbolsChangeList = new ArrayList<>();
  private List<FuturesSymbolsChange> mFuturesSymbolsChangeList = new ArrayList<>();
  /**
   * Favorites keyed by exchangeId + "." + symbolId; insertion order is both the display order and
   * the order synced to the server.
   */
  private LinkedHashMap<String, FavoriteBean> favoritesMap = new
      LinkedHashMap<>();
  private HashMap<String, CoinPairBean> mMarginSymbolMap = new HashMap<>();
  private HashMap<String, Integer> marginSymbolDigitMap = new HashMap<>();
  /**
   * True until the first updated response is applied. While it is true, getAppConfig still sends a
   * request after handing the cached data to the listener.
   */
  private boolean bCacheNewSymbols = true;
  /**
   * Parsed from a string decrypted in initAppData; stays null if decryption or parsing failed.
   */
  private JSONObject appJsonData;

  /**
   * The current full config. Every getter that reads list fields from it returns its fallback
   * while it is null.
   */
  private NewCoinPairListBean mNewCoinPairListBean;
  /**
   * Last known org id; getOrgId may fill it lazily from the cached bean.
   */
  private String orgId = "";
  private CoinPairBean mDefaultBBTradeCoinPair, mDefaultFuturesTradeCoinPair,
      mDefaultOptionTradeCoinPair,
      mDefaultMarginTradeCoinPair;
  private String realtimeInterval = "";
  /**
   * Sent with each config request. A response whose updated flag is false is ignored, so the value
   * only changes when new data is applied.
   */
  private String checkSum = "";
  /**
   * Filled only through putExploreTokenIntoMap and never persisted.
   */
  HashMap<String, String> exploreTokenMap = new HashMap<String, String>();
  /**
   * MMKV store that holds both the config cache and the margin token cache.
   */
  private MMKV mmkvSymbols = MMKV.mmkvWithID("APP_SYMBOLS");

  /**
   * Handler code that fetches the backup domain list; it is sent 2 s after a config request fails.
   */
  private static final int REQUEST_BACKUP_DOMAIN = 4;

  //单例模式
  private AppConfigManager() {
  }

  /**
   * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
   * check inside the lock stops two threads from both constructing an instance.
   */
  public static AppConfigManager GetInstance() {
    if (mInstance == null) {
      synchronized (AppConfigManager.class) {
        if (mInstance == null) {
          mInstance = new AppConfigManager();
        }
      }
    }
    return mInstance;
  }

  /**
   * Call once at startup. The cached config is applied before the timer starts, so lookups work
   * offline. The first timer tick has delay 0 and immediately asks the server for changes using
   * the restored checksum.
   */
  public void Init() {
    try {
      initAppData();
      // An empty string means there is no cache; only the timer path then runs.
      String cacheConfig = mmkvSymbols.decodeString(PREFERENCE_NEW_SYMBOLS, "");
      if (!cacheConfig.isEmpty()) {
        Gson gson = new Gson();
        NewCoinPairListBean cacheConfigData = gson.fromJson(cacheConfig, new TypeToken<NewCoinPairListBean>() {}.getType());
        if (cacheConfigData != null) {
          mNewCoinPairListBean = cacheConfigData;
          orgId = mNewCoinPairListBean.orgId;
          // A cached bean without an org id is not applied. Clearing checkSum makes the next
          // request go out with an empty checksum.
          if (!TextUtils.isEmpty(orgId)) {
            checkSum = mNewCoinPairListBean.checksum;
            realtimeInterval = mNewCoinPairListBean.realtimeInterval;

            // For each market the coin type is stamped on its items and the first item becomes
            // that market's default pair, but only if no default was set earlier.
            if (mDefaultBBTradeCoinPair == null && mNewCoinPairListBean.symbol != null && mNewCoinPairListBean.symbol.size() > 0) {
              for (CoinPairBean item : mNewCoinPairListBean.symbol) {
                item.setCoinType(COIN_TYPE.COIN_TYPE_BB.getCoinType());
              }
              mDefaultBBTradeCoinPair = mNewCoinPairListBean.symbol.get(0);
            }

            if (mDefaultOptionTradeCoinPair == null && mNewCoinPairListBean.optionSymbol != null && mNewCoinPairListBean.optionSymbol.size() > 0) {
              for (CoinPairBean item : mNewCoinPairListBean.optionSymbol) {
                item.setCoinType(COIN_TYPE.COIN_TYPE_OPTION.getCoinType());
              }
              mDefaultOptionTradeCoinPair = mNewCoinPairListBean.optionSymbol.get(0);
            }

            if (mDefaultFuturesTradeCoinPair == null && mNewCoinPairListBean.futuresSymbol != null && mNewCoinPairListBean.futuresSymbol.size() > 0) {
              for (CoinPairBean item : mNewCoinPairListBean.futuresSymbol) {
                item.setCoinType(COIN_TYPE.COIN_TYPE_PERPETUAL_CONTRACT.getCoinType());
              }
              mDefaultFuturesTradeCoinPair = mNewCoinPairListBean.futuresSymbol.get(0);
            }

            if (mDefaultMarginTradeCoinPair == null && mNewCoinPairListBean.marginSymbol != null && mNewCoinPairListBean.marginSymbol.size() > 0) {
              for (CoinPairBean item : mNewCoinPairListBean.marginSymbol) {
                item.setCoinType(COIN_TYPE.COIN_TYPE_MARGIN.getCoinType());
              }
              mDefaultMarginTradeCoinPair = mNewCoinPairListBean.marginSymbol.get(0);
            }
            if (mNewCoinPairListBean == null) {
              List<CoinPairBean> bbSymbolsList = mNewCoinPairListBean.symbol;
              if (bbSymbolsList != null && bbSymbolsList.size() > 0) {
                mDefaultMarginTradeCoinPair = bbSymbolsList.get(0);
                for (CoinPairBean item : bbSymbolsList) {
                  item.setCoinType(COIN_TYPE.COIN_TYPE_BB.getCoinType());
                }
              }
            }
            // Maps, tokens and favorites load after the defaults. loadLocalFavorites relies on
            // symbolMap already being filled, because setLocalFavoriteMap keeps only favorites
            // whose symbol is in it.
            loadSymbolsToMap(mNewCoinPairListBean);
            loadTokenItemToMap(mNewCoinPairListBean);
            loadLocalFavorites();
            // When isMargin() returns false, the cached margin tokens are restored without being
            // rewritten, and a network fetch follows.
            if (!BasicFunctionsManager.getInstance().getBasicFunctionsConfig().isMargin()) {
              String marginTokensJosn = mmkvSymbols.decodeString(PREFERENCE_MARGIN_TOKENS, "");
              if (!TextUtils.isEmpty(marginTokensJosn)) {
                MarginTokenConfigResponse marginTokenConfigResponse = Convert.
                    fromJson(marginTokensJosn, MarginTokenConfigResponse.class);
                loadMarginTokenItemToMap(marginTokenConfigResponse, false);
              }
              requestMarginTokens();
            }
          } else {
            checkSum = "";
          }
        }
      }

    } catch (JsonSyntaxException e) {
      // Malformed cached JSON is only logged; the timer below still starts, so the data then comes
      // from the network.
      e.printStackTrace();
    }

    // Init creates a new Timer each time it runs; release cancels it.
    timer = new Timer();
    task = new TimerTask() {
      @Override
      public void run() {
        mHandler.sendEmptyMessage(NEWSYMBOLS_MESSAGE);
      }
    };

    // Runs at once and then every 180000 ms. Each tick posts NEWSYMBOLS_MESSAGE without a
    // listener, so getAppConfig always sends a request.
    timer.schedule(task, 0, nPeriod);
    // Server favorites are fetched only for a logged-in user; otherwise the locally cached
    // favorites loaded above stay in effect.
    if (UserInfo.isLogin()) {
      GetInstance().requestFavorites();
    }
  }

  /**
   * Decrypts an embedded string under a fixed key name and parses it into appJsonData. Any failure
   * leaves appJsonData null, and getAppJsonData then returns an empty string.
   */
  private void initAppData() {
    try {
      String jsonDatas = SignUtils.decryptDataWithAES("key_data",
          "BB5gzh92W7lw4sctwqbuWLw4qnAD0y/iQopM/neDErSx8jxBurWmhM+NalhP"
              + "0cNC");
      appJsonData = JsonUtils.fromJson(jsonDatas, JSONObject.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns fastjson's getString for the key, which is null for a missing key, or "" when
   * appJsonData was never loaded.
   */
  public String getAppJsonData(String key) {
    if (appJsonData != null) {
      return appJsonData.getString(key);
    }
    return "";
  }

  /**
   * Fetches the margin token config. Only a response that passes CodeUtils.isSuccess replaces
   * marginTokenMap and is written to MMKV, so a failed call keeps the previous tokens.
   */
  private void requestMarginTokens() {
    MarginApi.getMarginTokenConfig("", new SimpleResponseListener<MarginTokenConfigResponse>() {
      @Override
      public void onBefore() {
        super.onBefore();
      }

      @Override
      public void onFinish() {
        super.onFinish();
      }

      @Override
      public void onSuccess(MarginTokenConfigResponse base) {
        super.onSuccess(base);
        if (CodeUtils.isSuccess(base)) {
          loadMarginTokenItemToMap(base, true);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
      }
    });
  }

  /**
   * Stops the refresh timer and drops the singleton. The next GetInstance builds a new instance
   * with empty maps, so Init must run again before lookups return data.
   */
  public void release() {
    if (task != null) {
      task.cancel();
    }
    if (timer != null) {
      timer.purge();
      timer.cancel();
    }
    mInstance = null;
  }

  /**
   * Serializes the whole response with Gson under PREFERENCE_NEW_SYMBOLS so that Init can restore
   * it. Errors are only logged and leave the previous cache in place.
   */
  private void saveNewSymbolsToNative(NewCoinPairListBean response) {
    if (response == null) {
      return;
    }
    try {
      Gson gson = new Gson();
      String gsonString = gson.toJson(response, new TypeToken<NewCoinPairListBean>() {}.getType());
      if (gsonString != null && !"".equals(gsonString)) {
        mmkvSymbols.encode(PREFERENCE_NEW_SYMBOLS, gsonString);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Refreshes the persisted selected contract pair. The stored JSON is parsed, and the first entry
   * of futuresSymbols that isEquals it is re-serialized and written back, so the stored copy
   * carries the latest fields. Nothing changes if nothing is stored or no entry matches.
   */
  public void resetContractTradeCoinValue(List<CoinPairBean> futuresSymbols) {
    String coin_json = SPEx.get("contractTradeCoin", "");
    if (TextUtils.isEmpty(coin_json)) {
      return;
    }
    CoinPairBean coinPairBean = Convert.fromJson(coin_json, CoinPairBean.class);
    for (int i = 0; i < futuresSymbols.size(); i++) {
      CoinPairBean symbolProduct = futuresSymbols.get(i);
      if (symbolProduct.isEquals(coinPairBean)) {
        String ret = Convert.toJson(symbolProduct);
        DebugLog.d("ABBB====>", "coin_json==" + ret);
        SPEx.set("contractTradeCoin", ret);
        break;
      }
    }
  }

  /**
   * The same refresh as resetContractTradeCoinValue, applied to the option pair stored under
   * optionTradeCoin.
   */
  public void resetOptionTradeCoinValue(List<CoinPairBean> optionSymbols) {
    String coin_json = SPEx.get("optionTradeCoin", "");
    if (TextUtils.isEmpty(coin_json)) {
      return;
    }
    CoinPairBean coinPairBean = Convert.fromJson(coin_json, CoinPairBean.class);
    for (int i = 0; i < optionSymbols.size(); i++) {
      CoinPairBean symbolProduct = optionSymbols.get(i);
      if (symbolProduct.isEquals(coinPairBean)) {
        String ret = Convert.toJson(symbolProduct);
        DebugLog.d("ABBB====>", "coin_json==" + ret);
        SPEx.set("optionTradeCoin", ret);
        break;
      }
    }
  }


  /**
   * Null observers are ignored; an observer added twice is notified twice.
   */
  public void setLoginChangeObserver(LoginstatusChange observer) {
    if (observer == null) {
      return;
    }
    mObserverList.add(observer);
  }

  public void setOptionSymbolsChangeObserver(OptionSymbolsChange observer) {
    if (observer == null) {
      return;
    }
    mOptionSymbolsChangeList.add(observer);
  }

  public void setFuturesSymbolsChangeObserver(FuturesSymbolsChange observer) {
    if (observer == null) {
      return;
    }
    mFuturesSymbolsChangeList.add(observer);
  }

  /**
   * Collects the token ids of customQuoteToken, skipping null items and empty ids. Returns an
   * empty list, not null, when no config is loaded.
   */
  public List<String> getQuoteCoinList() {
    List<String> tokenList = new ArrayList<>();
    List<QuoteTokensBean.TokenItem> quoteTokenList = getQuoteTokenList();
    if (quoteTokenList == null) {
      return tokenList;
    }
    for (QuoteTokensBean.TokenItem tokenItem : quoteTokenList) {
      if (tokenItem == null) {
        continue;
      }
      String tokenId = tokenItem.getTokenId();
      if (TextUtils.isEmpty(tokenId)) {
        continue;
      }
      tokenList.add(tokenId);
    }

    return tokenList;
  }

  /**
   * Same filtering as getQuoteCoinList, but over the full token list from getTokenList.
   */
  public List<String> getBBTokensList() {
    List<String> tokenList = new ArrayList<>();
    List<QuoteTokensBean.TokenItem> quoteTokenList = getTokenList();
    if (quoteTokenList == null) {
      return tokenList;
    }
    for (QuoteTokensBean.TokenItem tokenItem : quoteTokenList) {
      if (tokenItem == null) {
        continue;
      }
      String tokenId = tokenItem.getTokenId();
      if (TextUtils.isEmpty(tokenId)) {
        continue;
      }
      tokenList.add(tokenId);
    }

    return tokenList;
  }


  /**
   * Returns the config's own list, not a copy, or null before any config is loaded.
   */
  public List<QuoteTokensBean.TokenItem> getQuoteTokenList() {
    if (mNewCoinPairListBean != null && mNewCoinPairListBean.customQuoteToken != null) {
      return mNewCoinPairListBean.customQuoteToken;
    }
    return null;
  }

  public List<QuoteTokensBean.TokenItem> getTokenList() {
    if (mNewCoinPairListBean != null && mNewCoinPairListBean.token != null) {
      return mNewCoinPairListBean.token;
    }
    return null;
  }

  /**
   * Looks up tokenMap, which is keyed by tokenId; a null name returns null without touching the
   * map.
   */
  public QuoteTokensBean.TokenItem getToken(String tokenName) {
    if (tokenName != null) {
      return tokenMap.get(tokenName);
    }
    return null;
  }

  /**
   * Returns null when no config is loaded; the list itself may also be null if the response
   * carried none.
   */
  public List<OptionCategoryBean> getOptionCategoryList() {
    if (mNewCoinPairListBean != null) {
      return mNewCoinPairListBean.optionUnderlying;
    }
    return null;
  }

  public HashMap<String, OptionCategoryBean> getOptionCategoryMap() {
    return optionCategoryMap;
  }

  /**
   * The map is keyed by each category's getId(), as built in loadSymbolsToMap.
   */
  public OptionCategoryBean getOptionCategoryMap(String symbol) {
    return optionCategoryMap.get(symbol);
  }


  /**
   * Hands the cached config to the listener at once. After the first updated response has been
   * applied, that cached answer is all a call with a listener gets. Otherwise a request is sent
   * with the current checksum, and the listener's onFinish is forwarded when the request finishes.
   */
  public void getAppConfig(final ResponseListener listener) {
    //有缓存数据时先直接回调；已拿到过最新数据则不再发请求
    if (null != mNewCoinPairListBean && listener != null) {
      listener.onSuccess(mNewCoinPairListBean);
      if (bCacheNewSymbols == false) {
        return;
      }
    }

    final String url = Urls.API_BASIC_APP_CONFIG_URL;

    // checkSum is the value from the last applied response, or empty before any config has been
    // applied.
    GetParams params = BParamsBuilder.get()
        .url(url)
        .addParam("type", "all")
        .addParam("without_country", "true")
        .addParam("checksum", checkSum)
        .addParam("moduleTypes", "1,2,3,4")
        .addParam("app_id", DevicesUtil.getPackageName(BhexSdk.getContext()))
        .addParam("app_version", DevicesUtil.getAppVersionName(BhexSdk.getContext()))
        .addParam("device_type", "android")
        .addParam("device_version", DevicesUtil.getSdkVersion(BhexSdk.getContext()))
        .build();

    HttpUtils.getInstance().request(params, NewCoinPairListBean.class,
        new SimpleResponseListener<NewCoinPairListBean>() {
          @Override
          public void onFinish() {
            super.onFinish();
            if (listener != null) {
              listener.onFinish();
            }
          }

          @Override
          public void onSuccess(NewCoinPairListBean response) {
            super.onSuccess(response);
            if (CodeUtils.isSuccess(response, true)) {
              // An unchanged config (updated false) is dropped here. Maps, cache and observers
              // stay as they are, and the listener's onSuccess is not called.
              if (!response.updated) {
                return;
              }

              // A response without an orgId keeps the previous one, so the comparison below uses
              // the last known value.
              if (!TextUtils.isEmpty(response.orgId)) {
                orgId = response.orgId;
              }
              Config config = BhexSdk.getConfig();
              String cacheConfigOrdId = config.getOrdId();
              // Org id checks run only in release builds. A missing configured id posts [-001]. A
              // different id from the server uploads a log, restores the default domain and posts
              // [-002]. In both cases nothing from the response is applied.
              if (!BuildConfig.DEBUG) {
                if (TextUtils.isEmpty(cacheConfigOrdId)) {
                  String errorMsg = "[-001] OrgId is not set, please go to gradle.properties to set ORG_ID = your orgId";
                  android.os.Message msg = new android.os.Message();
                  msg.what = EXIT_WAHT;
                  msg.obj = errorMsg;
                  mHandler.sendMessage(msg);
                  return;
                } else if (!orgId.equals(cacheConfigOrdId)) {
                  uploadLog(url, cacheConfigOrdId, orgId);
                  resetDomain();
                  android.os.Message msg = new android.os.Message();
                  msg.what = EXIT_WAHT;
                  msg.obj = "[-002]";
                  mHandler.sendMessage(msg);
                  return;
                }
              }
              // From here on the response is accepted, and its checksum goes out with the next
              // request.
              checkSum = response.checksum;
              realtimeInterval = response.realtimeInterval;
              List<CoinPairBean> bbSymbolsList = response.symbol;
              // Coin types are stamped here for choosing defaults, and loadSymbolsToMap stamps
              // them again along with the digits. Defaults are only filled while still null, so an
              // earlier default survives refreshes.
              if (bbSymbolsList != null && bbSymbolsList.size() > 0) {
                for (CoinPairBean item : bbSymbolsList) {
                  item.setCoinType(COIN_TYPE.COIN_TYPE_BB.getCoinType());
                }
                if (mDefaultBBTradeCoinPair == null) {
                  mDefaultBBTradeCoinPair = bbSymbolsList.get(0);
                }
              }
              // Unlike the other markets, margin items are stamped here only when no margin
              // default exists yet; loadSymbolsToMap stamps them in every case.
              if (mDefaultMarginTradeCoinPair == null && response.marginSymbol != null &&
                  response.marginSymbol.size() > 0) {
                for (CoinPairBean item : response.marginSymbol) {
                  item.setCoinType(COIN_TYPE.COIN_TYPE_MARGIN.getCoinType());
                }
                mDefaultMarginTradeCoinPair = response.marginSymbol.get(0);
              }

              if (response.optionSymbol != null && response.optionSymbol.size() > 0) {
                for (CoinPairBean item : response.optionSymbol) {
                  item.setCoinType(COIN_TYPE.COIN_TYPE_OPTION.getCoinType());
                }
                if (mDefaultOptionTradeCoinPair == null) {
                  mDefaultOptionTradeCoinPair = response.optionSymbol.get(0);
                }
              }

              if (response.futuresSymbol != null && response.futuresSymbol.size() > 0) {
                for (CoinPairBean symbolProduct : response.futuresSymbol) {
                  symbolProduct.setCoinType(COIN_TYPE.COIN_TYPE_PERPETUAL_CONTRACT.getCoinType());
                }
                if (mDefaultFuturesTradeCoinPair == null) {
                  mDefaultFuturesTradeCoinPair = response.futuresSymbol.get(0);
                }
              }
              // The cache is written first, then the maps, so the maps already reflect the
              // response before mNewCoinPairListBean switches to it.
              saveNewSymbolsToNative(response);
                loadSymbolsToMap(response);
                loadTokenItemToMap(response);
                //保留上一次的数据，用于比较交易对是否变化
                NewCoinPairListBean lastCoinPairListBean = mNewCoinPairListBean;
                mNewCoinPairListBean = response;

                // Observers fire only when a previous config existed with a non-null list and the
                // ordered "exchangeId.symbolId" strings differ, ignoring case. For example, [A,B]
                // followed by [B,A] counts as a change, while the very first load never notifies.
                if (lastCoinPairListBean != null && lastCoinPairListBean.optionSymbol != null
                    && !getSymbolsListStr(lastCoinPairListBean.optionSymbol).
                    equalsIgnoreCase(getSymbolsListStr(response.optionSymbol)) &&
                    null != mOptionSymbolsChangeList && mOptionSymbolsChangeList.size() > 0) {
                  for (OptionSymbolsChange observer : mOptionSymbolsChangeList) {
                    observer.onOptionSymbolsChange();
                  }
                }
                // The same comparison for futures symbols, notifying the futures observers.
                if (lastCoinPairListBean != null && lastCoinPairListBean.futuresSymbol != null
                    && !getSymbolsListStr(lastCoinPairListBean.futuresSymbol).
                    equalsIgnoreCase(getSymbolsListStr(response.futuresSymbol)) &&
                    null != mFuturesSymbolsChangeList && mFuturesSymbolsChangeList.size() > 0) {
                  for (FuturesSymbolsChange observer : mFuturesSymbolsChangeList) {
                    observer.onFuturesSymbolsChange();
                  }
                }
              // Later getAppConfig calls that pass a listener now receive only the cached config.
              bCacheNewSymbols = false;
              // Each applied config triggers a margin token refresh and a backup domain update
              // from the response's domains field.
              requestMarginTokens();
              loadBackupDomains(url, response.orgId, response.responseRandomKey,
                  response.domains);
              if (listener != null) {
                listener.onSuccess(response);
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            //网络错误的时候，如果间隔重新获取数据
            android.os.Message msg = new android.os.Message();
            // On failure, the same listener is retried through the handler after 3000 ms, and the
            // backup domain list is requested after 2000 ms, before that retry runs.
            msg.what = NEWSYMBOLS_MESSAGE;
            msg.obj = listener;
            mHandler.sendMessageDelayed(msg, 3000);
            mHandler.sendEmptyMessageDelayed(REQUEST_BACKUP_DOMAIN,2000);
          }
        });
  }

  /**
   * Delegates to BackupDomainManager to restore the default domain config and switch to it.
   */
  private void resetDomain() {
    BackupDomainManager.getInstance().restoreDefaultConfigAndSwitchDomain();
  }

  /**
   * Decrypts and stores the backup domain list. In release builds, an org id that differs from the
   * configured one instead logs, resets the domain and posts [-003]. Any exception, including a
   * failed decrypt, is only logged.
   */
  private void loadBackupDomains(String reqUrl, String respOrgId, String respRandomKey,
                                 String domains) {
    try {
      Config config = BhexSdk.getConfig();
      String cacheConfigOrdId = config.getOrdId();
      if (!BuildConfig.DEBUG) {
        if (!respOrgId.equals(cacheConfigOrdId)) {
          uploadLog(reqUrl, cacheConfigOrdId, respOrgId);
          resetDomain();
          android.os.Message msg = new android.os.Message();
          msg.what = EXIT_WAHT;
          msg.obj = "[-003]";
          mHandler.sendMessage(msg);
          return;
        }
      }
      // An empty random key from the response falls back to the config's domains key.
      if (TextUtils.isEmpty(respRandomKey)) {
        if (config != null) {
          respRandomKey = config.getDomainsKey();
        }
      }
      // Nothing is stored unless domains, the configured org id and the random key are all
      // non-empty; the AES key is configuredOrgId + "." + randomKey.
      if (!TextUtils.isEmpty(domains) && !TextUtils.isEmpty(cacheConfigOrdId) && !TextUtils.isEmpty(respRandomKey)) {
        final String key = cacheConfigOrdId + "." + respRandomKey;
        if (!TextUtils.isEmpty(key)) {
          String json = SignUtils.decryptDataWithAES(key, domains);
          BackupDomainList backupDomainList =
              JsonConvertor.getInstance().fromJson(json, BackupDomainList.class);
          //Update backup domain to native
          BackupDomainManager.getInstance().saveBackupDomainList(backupDomainList);
          DebugLog.e("domainList: " + json);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reports the org id mismatch through BhexSdk.NetRequestNotity as a failed request for reqUrl.
   * The message is clientOrgId.respOrgId, and upload_now is set.
   */
  private void uploadLog(String reqUrl, String clientOrgId, String respOrgId) {
    UploadParam uploadParam = new UploadParam();
    uploadParam.request_url = reqUrl;
    uploadParam.timestamp = "" + System.currentTimeMillis();
    uploadParam.error_code = "10007";
    uploadParam.error_message = clientOrgId + "." + respOrgId;
    uploadParam.net = BhexSdk.netType;
    uploadParam.success = false;
    uploadParam.upload_now = true;
    BhexSdk.NetRequestNotity(uploadParam);
  }

  /**
   * Bound to the main looper, so timer-driven fetches, retries and the sticky event posts all run
   * on the UI thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case NEWSYMBOLS_MESSAGE:
          // msg.obj is the listener for a retry, or null for a timer tick.
          getAppConfig((ResponseListener) msg.obj);
          break;
        case REQUEST_BACKUP_DOMAIN:
          requestBackupDomainJson();
          break;
        case EXIT_WAHT:
          String errorMsg = (String) msg.obj;
          // Posted as sticky, so a subscriber that registers after the failure still receives the
          // DomainEpEvent.
          EventBus.getDefault().postSticky(new DomainEpEvent(errorMsg));
          break;
      }
    }
  };

  /**
   * While the field is empty, falls back to the cached bean's orgId and keeps it.
   */
  public String getOrgId() {
    if (TextUtils.isEmpty(orgId)) {
      if (mNewCoinPairListBean != null) {
        orgId = mNewCoinPairListBean.orgId;
      }
    }

    return orgId;
  }

  public boolean getCheckInviteCode() {
    if (mNewCoinPairListBean != null) {
      return mNewCoinPairListBean.checkInviteCode;
    }
    return false;
  }

  /**
   * While the field is empty, falls back to the cached bean's realtimeInterval and keeps it.
   */
  public String getRealtimeInterval() {
    if (TextUtils.isEmpty(realtimeInterval)) {
      if (mNewCoinPairListBean != null) {
        realtimeInterval = mNewCoinPairListBean.realtimeInterval;
      }
    }
    return realtimeInterval;
  }

  /**
   * @param response 从本地或网络请求的数据中构建HashMap<tokenId,TokenItem>
   *                 对象
   */
  private void loadTokenItemToMap(NewCoinPairListBean response) {
    if (response == null) {
      return;
    }
    List<QuoteTokensBean.TokenItem> list = response.token;
    if (list == null) {
      return;
    }
    // Built in a local map and swapped in at the end, so a reader holding tokenMap never sees it
    // half filled. A duplicate tokenId keeps the last item, and a null list keeps the old map.
    HashMap<String, QuoteTokensBean.TokenItem> localTokenMap = new HashMap<>();
    for (QuoteTokensBean.TokenItem tokenItem : list) {
      localTokenMap.put(tokenItem.getTokenId(), tokenItem);
    }

    tokenMap = localTokenMap;
  }

  public QuoteTokensBean.TokenItem getTokenItemByTokenId(String tokenId) {
    return tokenMap.get(tokenId);
  }


  /**
   * 支持的币种的缓存
   *
   * @param response
   */
  public void loadMarginTokenItemToMap(MarginTokenConfigResponse response, boolean saveToLocal) {
    if (response == null) {
      return;
    }
    // A null array keeps the previous map, but the response is still saved when saveToLocal is
    // set.
    List<MarginTokenConfigResponse.MarginToken> list = response.getArray();
    if (list != null) {
      HashMap<String, MarginTokenConfigResponse.MarginToken> localTokenMap = new HashMap<>();
      for (MarginTokenConfigResponse.MarginToken tokenItem : list) {
        localTokenMap.put(tokenItem.getTokenId(), tokenItem);
      }
      marginTokenMap = localTokenMap;
    }
    // Init passes false when restoring from MMKV, so only network results are written back.
    if (saveToLocal) {
      String marginTokensJosn = Convert.toJson(response);
      if (!TextUtils.isEmpty(marginTokensJosn)) {
        mmkvSymbols.encode(PREFERENCE_MARGIN_TOKENS, marginTokensJosn);
      }
    }
  }

  public MarginTokenConfigResponse.MarginToken getMarginTokenItemByTokenId(String token_id) {
    return marginTokenMap.get(token_id);
  }

  /**
   * Returns a new list on each call, in HashMap iteration order rather than the server's order.
   */
  public List<MarginTokenConfigResponse.MarginToken> getMarginTokens() {
    return new ArrayList<>(marginTokenMap.values());
  }

  /**
   * Returns null when the token is unknown or no config is loaded.
   */
  public List<ChainType> getTokenChainTypesByTokenId(String tokenId) {
    QuoteTokensBean.TokenItem tokenItem = getTokenItemByTokenId(tokenId);
    if (tokenItem != null) {
      return tokenItem.getChainTypes();
    }
    return null;
  }

  /**
   * @param response 从本地或网络请求的数据中构建HashMap<symbolId,CoinPairBean> 对象
   */
  private void loadSymbolsToMap(NewCoinPairListBean response) {
    if (response == null) {
      return;
    }
    List<CoinPairBean> data = response.symbol;
    // Each market is rebuilt only when its list is non-empty; an empty or missing list keeps that
    // market's previous maps.
    if (data != null && data.size() > 0) {
      HashMap<String, CoinPairBean> localSymbolMap = new LinkedHashMap<>();
      HashMap<String, Integer> localSymbolDigitMap = new HashMap<>();
      // For each item, the coin type is stamped. Each non-empty precision string is turned into a
      // digit count by NumberUtils.calNumerCount, stored on the item and put in the digit map. For
      // example, symbol BTCUSDT with base BTC and quote USDT gives keys BTCUSDTBTC,
      // amount-BTCUSDTUSDT and BTCUSDTUSDT.
      for (CoinPairBean item : data) {
        item.setCoinType(COIN_TYPE.COIN_TYPE_BB.getCoinType());
        String basePrecision = item.getBasePrecision();
        if (!TextUtils.isEmpty(basePrecision)) {
          int baseDigit = NumberUtils.calNumerCount(null, basePrecision);
          item.setBaseDigit(baseDigit);
          localSymbolDigitMap.put(item.getSymbolId() + item.getBaseTokenId(), baseDigit);
        }
        String quotePrecision = item.getQuotePrecision();
        if (!TextUtils.isEmpty(quotePrecision)) {
          int quoteDigit = NumberUtils.calNumerCount(null, quotePrecision);
          item.setAmountDigit(quoteDigit);
          localSymbolDigitMap.put("amount-" + item.getSymbolId() + item.getQuoteTokenId(), quoteDigit);
        }
        String minPricePrecision = item.getMinPricePrecision();
        if (!TextUtils.isEmpty(minPricePrecision)) {
          int priceDigit = NumberUtils.calNumerCount(null, minPricePrecision);
          item.setPriceDigit(priceDigit);
          localSymbolDigitMap.put(item.getSymbolId() + item.getQuoteTokenId(), priceDigit);
        }
        String key = item.getSymbolId();
        localSymbolMap.put(key, item);
      }
      // Both maps are swapped only after the loop, so lookups see either the complete old set or
      // the complete new one.
      symbolDigitMap = localSymbolDigitMap;
      symbolMap = localSymbolMap;
    }

    List<CoinPairBean> futuresSymbolList = response.futuresSymbol;
    if (futuresSymbolList != null && futuresSymbolList.size() > 0) {
      // Futures digits follow the same key scheme in their own maps, which use HashMap order.
      HashMap<String, CoinPairBean> localFuturesSymbolMap = new HashMap<>();
      HashMap<String, Integer> localFuturesSymbolDigitMap = new HashMap<>();
      for (CoinPairBean item : futuresSymbolList) {
        item.setCoinType(COIN_TYPE.COIN_TYPE_PERPETUAL_CONTRACT.getCoinType());
        String basePrecision = item.getBasePrecision();
        if (!TextUtils.isEmpty(basePrecision)) {
          int baseDigit = NumberUtils.calNumerCount(null, basePrecision);
          item.setBaseDigit(baseDigit);
          localFuturesSymbolDigitMap.put(item.getSymbolId() + item.getBaseTokenId(), baseDigit);
        }
        String quotePrecision = item.getQuotePrecision();
        if (!TextUtils.isEmpty(quotePrecision)) {
          int quoteDigit = NumberUtils.calNumerCount(null, quotePrecision);
          item.setAmountDigit(quoteDigit);
          localFuturesSymbolDigitMap.put("amount-" + item.getSymbolId() + item.getQuoteTokenId(), quoteDigit);
        }
        String minPricePrecision = item.getMinPricePrecision();
        if (!TextUtils.isEmpty(minPricePrecision)) {
          int priceDigit = NumberUtils.calNumerCount(null, minPricePrecision);
          item.setPriceDigit(priceDigit);
          localFuturesSymbolDigitMap.put(item.getSymbolId() + item.getQuoteTokenId(), priceDigit);
        }
        String key = item.getSymbolId();
        localFuturesSymbolMap.put(key, item);
      }
      futuresSymbolMap = localFuturesSymbolMap;
      futuresSymbolDigitMap = localFuturesSymbolDigitMap;
    }


    // Categories are keyed by getId(); a duplicate id keeps the last one.
    List<OptionCategoryBean> mOptionCategoryList = response.optionUnderlying;
    if (mOptionCategoryList != null && mOptionCategoryList.size() > 0) {
      HashMap<String, OptionCategoryBean> localOptionCategoryMap = new HashMap<>();
      for (OptionCategoryBean dataBean : mOptionCategoryList) {
        localOptionCategoryMap.put(dataBean.getId(), dataBean);
      }
      optionCategoryMap = localOptionCategoryMap;
    }
    List<CoinPairBean> optionDatas = response.optionSymbol;
    if (optionDatas != null && optionDatas.size() > 0) {
      // Option symbols get the same per-item digit handling, stored in their own maps.
      HashMap<String, CoinPairBean> localOptionSymbolMap = new HashMap<>();
      HashMap<String, Integer> localOptionSymbolDigitMap = new HashMap<>();
      for (CoinPairBean item : optionDatas) {
        item.setCoinType(COIN_TYPE.COIN_TYPE_OPTION.getCoinType());
        String basePrecision = item.getBasePrecision();
        if (!TextUtils.isEmpty(basePrecision)) {
          int baseDigit = NumberUtils.calNumerCount(null, basePrecision);
          item.setBaseDigit(baseDigit);
          localOptionSymbolDigitMap.put(item.getSymbolId() + item.getBaseTokenId(), baseDigit);
        }
        String quotePrecision = item.getQuotePrecision();
        if (!TextUtils.isEmpty(quotePrecision)) {
          int quoteDigit = NumberUtils.calNumerCount(null, quotePrecision);
          item.setAmountDigit(quoteDigit);
          localOptionSymbolDigitMap.put("amount-" + item.getSymbolId() + item.getQuoteTokenId(), quoteDigit);
        }
        String minPricePrecision = item.getMinPricePrecision();
        if (!TextUtils.isEmpty(minPricePrecision)) {
          int priceDigit = NumberUtils.calNumerCount(null, minPricePrecision);
          item.setPriceDigit(priceDigit);
          localOptionSymbolDigitMap.put(item.getSymbolId() + item.getQuoteTokenId(), priceDigit);
        }
        String key = item.getSymbolId();
        localOptionSymbolMap.put(key, item);
      }

      optionSymbolDigitMap = localOptionSymbolDigitMap;
      optionSymbolMap = localOptionSymbolMap;
    }

    List<CoinPairBean> marginSymbolList = response.marginSymbol;
    if (marginSymbolList != null && marginSymbolList.size() > 0) {
      // Margin symbols get the same per-item digit handling; getAmountDigit and getTokenDigit do
      // not consult marginSymbolDigitMap.
      HashMap<String, CoinPairBean> localMarginSymbolMap = new HashMap<>();
      HashMap<String, Integer> localMarginSymbolDigitMap = new HashMap<>();
      for (CoinPairBean item : marginSymbolList) {
        item.setCoinType(COIN_TYPE.COIN_TYPE_MARGIN.getCoinType());
        String basePrecision = item.getBasePrecision();
        if (!TextUtils.isEmpty(basePrecision)) {
          int baseDigit = NumberUtils.calNumerCount(null, basePrecision);
          item.setBaseDigit(baseDigit);
          localMarginSymbolDigitMap.put(item.getSymbolId() + item.getBaseTokenId(), baseDigit);
        }
        String quotePrecision = item.getQuotePrecision();
        if (!TextUtils.isEmpty(quotePrecision)) {
          int quoteDigit = NumberUtils.calNumerCount(null, quotePrecision);
          item.setAmountDigit(quoteDigit);
          localMarginSymbolDigitMap.put("amount-" + item.getSymbolId() + item.getQuoteTokenId(), quoteDigit);
        }
        String minPricePrecision = item.getMinPricePrecision();
        if (!TextUtils.isEmpty(minPricePrecision)) {
          int priceDigit = NumberUtils.calNumerCount(null, minPricePrecision);
          item.setPriceDigit(priceDigit);
          localMarginSymbolDigitMap.put(item.getSymbolId() + item.getQuoteTokenId(), priceDigit);
        }
        String key = item.getSymbolId();
        localMarginSymbolMap.put(key, item);
      }
      mMarginSymbolMap = localMarginSymbolMap;
      marginSymbolDigitMap = localMarginSymbolDigitMap;
    }
  }

  /**
   * These getters return the live maps, so a caller's changes affect every lookup until the next
   * rebuild replaces them.
   */
  public HashMap<String, CoinPairBean> getBBSymbolMap() {
    return symbolMap;
  }

  public HashMap<String, CoinPairBean> getContractSymbolMap() {
    return futuresSymbolMap;
  }

  public HashMap<String, CoinPairBean> getOptionSymbolMap() {
    return optionSymbolMap;
  }

  /**
   * Searches BB, then option, then futures, so an id present in several maps resolves to the
   * first. Margin symbols are not searched here; getMarginSymbolInfoById covers them.
   */
  public CoinPairBean getSymbolInfoById(String symbolName) {
    if (symbolMap.containsKey(symbolName)) {
      return symbolMap.get(symbolName);
    } else if (optionSymbolMap.containsKey(symbolName)) {
      return optionSymbolMap.get(symbolName);
    } else if (futuresSymbolMap.containsKey(symbolName)) {
      return futuresSymbolMap.get(symbolName);
    }
    return null;
  }

  public CoinPairBean getMarginSymbolInfoById(String symbolName) {
    if (mMarginSymbolMap.containsKey(symbolName)) {
      return mMarginSymbolMap.get(symbolName);
    }
    return null;
  }

  public CoinPairBean getFuturesSymbolInfoById(String symbolName) {
    if (futuresSymbolMap.containsKey(symbolName)) {
      return futuresSymbolMap.get(symbolName);
    }
    return null;
  }


  /**
   * Makes two passes over the BB symbols in server order: first for an id starting with token,
   * then for one ending with it. For example, token BTC with keys ETHBTC then BTCUSDT returns
   * BTCUSDT, because the prefix pass runs first.
   */
  public CoinPairBean getSymbolByToken(String token) {
    if (symbolMap != null) {
      Set<Map.Entry<String, CoinPairBean>> entrySet = symbolMap.entrySet();
      for (Map.Entry<String, CoinPairBean> entry : entrySet) {
        String key = entry.getKey();
        if (key.startsWith(token)) {
          return entry.getValue();
        }
      }
      for (Map.Entry<String, CoinPairBean> entry : entrySet) {
        String key = entry.getKey();
        if (key.endsWith(token)) {
          return entry.getValue();
        }
      }
    }
    return null;
  }

  /**
   * Runs the same prefix pass over margin symbols, but the fallback accepts token anywhere in the
   * id, and iteration follows HashMap order.
   */
  public CoinPairBean getMarginSymbolByToken(String token) {
    if (mMarginSymbolMap != null) {
      Set<Map.Entry<String, CoinPairBean>> entrySet = mMarginSymbolMap.entrySet();
      for (Map.Entry<String, CoinPairBean> entry : entrySet) {
        String key = entry.getKey();
        if (key.startsWith(token)) {
          return entry.getValue();
        }
      }
      for (Map.Entry<String, CoinPairBean> entry : entrySet) {
        String key = entry.getKey();
        if (key.contains(token)) {
          return entry.getValue();
        }
      }
    }
    return null;
  }

  /**
   * symbolId is a symbol plus its quote token, such as "BTCUSDTUSDT". The maps are checked BB,
   * option, futures in turn, and 8 is returned when symbolId is empty or no map has its amount digit.
   */
  public int getAmountDigitBySymbolIdAndTokenId(String symbolId) {
    int digit = 8;
    if (!TextUtils.isEmpty(symbolId) && symbolDigitMap.containsKey("amount-" + symbolId)) {
      digit = symbolDigitMap.get("amount-" + symbolId);
    } else if (!TextUtils.isEmpty(symbolId) && optionSymbolDigitMap.containsKey("amount-" + symbolId)) {
      digit = optionSymbolDigitMap.get("amount-" + symbolId);
    } else if (!TextUtils.isEmpty(symbolId) && futuresSymbolDigitMap.containsKey("amount-" + symbolId)) {
      digit = futuresSymbolDigitMap.get("amount-" + symbolId);
    }
    return digit;
  }

  /**
   * Looks up symbolId+tokenId keys in the BB, option and futures digit maps in that order,
   * defaulting to 8. For example, BTCUSDTBTC yields the base digit and BTCUSDTUSDT the price digit
   * stored by loadSymbolsToMap.
   */
  public int getTokenDigitBySymbolIdAndTokenId(String symbolId) {
    int digit = 8;
    if (!TextUtils.isEmpty(symbolId) && symbolDigitMap.containsKey(symbolId)) {
      digit = symbolDigitMap.get(symbolId);
    } else if (!TextUtils.isEmpty(symbolId) && optionSymbolDigitMap.containsKey(symbolId)) {
      digit = optionSymbolDigitMap.get(symbolId);
    } else if (!TextUtils.isEmpty(symbolId) && futuresSymbolDigitMap.containsKey(symbolId)) {
      digit = futuresSymbolDigitMap.get(symbolId);
    }
    return digit;
  }


  /**
   * Matches on exchangeId.symbolId, so the same symbol on another exchange counts as a different
   * favorite.
   */
  public boolean isFavorite(CoinPairBean coinPairBean) {
    if (coinPairBean != null) {
      String key = coinPairBean.getExchangeId() + "." + coinPairBean.getSymbolId();
      return favoritesMap.containsKey(key);
    }
    return false;
  }


  /**
   * 取消自选法的本地保存
   *
   * @param cancelItem
   */
  public void cancelLocalFavorite(CoinPairBean cancelItem) {
    if (cancelItem == null) {
      return;
    }
    // Entries with an empty symbolId are skipped. After the removal, the remaining order is
    // persisted and synced.
    if (!TextUtils.isEmpty(cancelItem.getSymbolId())) {
      favoritesMap.remove(cancelItem.getExchangeId() + "." + cancelItem.getSymbolId());
    }

    syncFavoriteSort();
  }


  public void cancelLocalFavorite(List<CoinPairBean> localFavoriteList) {
    if (symbolMap == null) {
      return;
    }
    // Null items are skipped; the order is persisted and synced once after the whole list.
    for (CoinPairBean favoriteBean : localFavoriteList) {
      if (favoriteBean == null) {
        continue;
      }
      if (!TextUtils.isEmpty(favoriteBean.getSymbolId())) {
        favoritesMap.remove(favoriteBean.getExchangeId() + "." + favoriteBean.getSymbolId());
      }
    }
    syncFavoriteSort();
  }


  public void cancelLocalFavorite(HashMap<String, CoinPairBean> cancelMap) {
    if (cancelMap == null || cancelMap.size() < 1) {
      return;
    }
    if (symbolMap == null) {
      return;
    }
    // Only the values' exchange and symbol ids are used; the keys of cancelMap play no part in the
    // removal.
    for (String key : cancelMap.keySet()) {
      CoinPairBean favoriteSymbol = cancelMap.get(key);
      if (favoriteSymbol == null) {
        continue;
      }
      if (TextUtils.isEmpty(favoriteSymbol.getSymbolId())) {
        continue;
      }
      favoritesMap.remove(favoriteSymbol.getExchangeId() + "." + favoriteSymbol.getSymbolId());
    }
    syncFavoriteSort();
  }

  /**
   * Merges into favoritesMap without clearing it. Existing keys keep their position and take the
   * new value. FavoriteChangeEvent is posted even when nothing was added.
   */
  public void setLocalFavoriteMap(List<FavoriteBean> localFavoriteList) {
    if (localFavoriteList == null) {
      return;
    }
    for (FavoriteBean favoriteBean : localFavoriteList) {
      if (favoriteBean == null) {
        continue;
      }
      if (checkHasSymbol(favoriteBean.getSymbolId())) {
        favoritesMap.put(favoriteBean.getExchangeId() + "." + favoriteBean.getSymbolId(),
            favoriteBean);
      }
    }
    EventBus.getDefault().post(new FavoriteChangeEvent());
  }

  /**
   * Accepts every id while symbolMap is empty, so favorites loaded before the symbols are kept;
   * once BB symbols exist, only ids among them pass.
   */
  private boolean checkHasSymbol(String symbolId) {
    if (symbolMap != null && symbolMap.size() > 0) {
      return symbolMap.containsKey(symbolId);
    }
    return true;
  }


  /**
   * Writes the current favorites order to MMKV as FavoriteRecordBean JSON, then pushes it to the
   * server if the user is logged in.
   */
  private void syncFavoriteSort() {
    List<FavoriteBean> favoriteList = new ArrayList<>();
    for (String key : favoritesMap.keySet()) {
      FavoriteBean favoriteBean = favoritesMap.get(key);
      if (favoriteBean != null) {
        favoriteList.add(favoriteBean);
      }
    }
    FavoriteRecordBean favoriteRecordBean = new FavoriteRecordBean();
    favoriteRecordBean.setData(favoriteList);
    String jsonStr = Convert.toJson(favoriteRecordBean);
    MMKVManager.getInstance().mmkvCacheConfig().encode("FAVORITE_COINPAIR", jsonStr);
    syncFavoriteSort(jsonStr);
  }

  /**
   * Pushes the order to the server. Local state stays as written whatever the outcome of the
   * request.
   */
  private void syncFavoriteSort(String jsonStr) {
    if (!UserInfo.isLogin()) {
      return;
    }
    String newFavoriteSortJson = filterSortJson(jsonStr);
    AccountInfoApi.RequestFavoriteSortSyncRemote(newFavoriteSortJson,
        new SimpleResponseListener<ResultResponse>() {
          @Override
          public void onBefore() {
            super.onBefore();
          }

          @Override
          public void onFinish() {
            super.onFinish();
          }

          @Override
          public void onSuccess(ResultResponse response) {
            super.onSuccess(response);
            CodeUtils.isSuccess(response);
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }

  /**
   * Strips the {"data": wrapper and the final brace so the server receives the bare array. For
   * example, {"data":[x]} becomes [x]}, then [x]; empty input becomes [].
   */
  private String filterSortJson(String jsonStr) {
    String newJson = "";
    if (!TextUtils.isEmpty(jsonStr)) {
      if (jsonStr.startsWith("{\"data\":")) {
        newJson = jsonStr.replaceFirst("\\{\"data\":", "");
      }
      if (newJson.endsWith("]}")) {
        newJson = newJson.substring(0, newJson.length() - 1);
      }
    } else {
      newJson = "[]";
    }
    return newJson;
  }

  /**
   * Runs only for a logged-in user. A successful non-empty list is merged into the local
   * favorites, saved and pushed back. Observers get onFavriateChange on every successful response,
   * even an empty one.
   */
  public void requestFavorites() {
    if (!UserInfo.isLogin()) {
      return;
    }
    PostParams params = BParamsBuilder.post()
        .url(Urls.API_FAVORITE_LIST_URL)
        .build();
    HttpUtils.getInstance().request(params, FavoriteListResponse.class,
        new SimpleResponseListener<FavoriteListResponse>() {
          @Override
          public void onFinish() {
            super.onFinish();
          }

          @Override
          public void onSuccess(FavoriteListResponse listBean) {
            super.onSuccess(listBean);
            if (CodeUtils.isSuccess(listBean, false)) {
              NetWorkApiManager.getTradeInstance();
              List<FavoriteBean> localFavoriteList = listBean.getArray();
              if (localFavoriteList != null && localFavoriteList.size() > 0) {
                setLocalFavoriteMap(localFavoriteList);
                syncFavoriteSort();
              }
              if (null != mObserverList && mObserverList.size() > 0) {
                for (LoginstatusChange observer : mObserverList) {
                  observer.onFavriateChange();
                }
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }


  /**
   * Loads lazily from MMKV when the map is empty. Because loading merges, an empty map afterwards
   * means no stored favorite passed checkHasSymbol.
   */
  public Map<String, FavoriteBean> getFavoritesMap() {
    if (favoritesMap == null || favoritesMap.size() < 1) {
      loadLocalFavorites();
    }
    return favoritesMap;
  }


  public HashMap<String, CoinPairBean> getMarginSymbolMap() {
    return mMarginSymbolMap;
  }

  /**
   * Reads the loaded config directly, so a config must be loaded before this is called.
   */
  public List<QuoteTokensBean.TokenItem> getMarginQuoteToken() {
    return mNewCoinPairListBean.marginQuoteToken;
  }

  /**
   * The first BB symbol of the first config applied; null before any config.
   */
  public CoinPairBean getDefaultTradeCoinPair() {
    return mDefaultBBTradeCoinPair;
  }

  public CoinPairBean getDefaultMarginCoinPair() {
    return mDefaultMarginTradeCoinPair;
  }

  public CoinPairBean getDefaultOptionTradeCoinPair() {
    return mDefaultOptionTradeCoinPair;
  }

  public CoinPairBean getDefaultFuturesTradeCoinPair() {
    return mDefaultFuturesTradeCoinPair;
  }

  public List<String> getFuturesCoinToken() {
    if (mNewCoinPairListBean != null) {
      return mNewCoinPairListBean.futuresCoinToken;
    }
    return null;
  }

  public List<String> getOptionCoinToken() {
    if (mNewCoinPairListBean != null) {
      return mNewCoinPairListBean.optionCoinToken;
    }
    return null;
  }

  public List<String> getExploreToken() {
    if (mNewCoinPairListBean != null) {
      return mNewCoinPairListBean.exploreToken;
    }
    return null;
  }

  public HashMap<String, String> getExploreTokenMap() {
    return exploreTokenMap;
  }

  public HashMap<String, String> putExploreTokenIntoMap(String key, String value) {
    exploreTokenMap.put(key, value);
    return exploreTokenMap;
  }

  /**
   * @return 所有期权的 indexToken ,用英文逗号分隔，不重复
   */
  public String getAllIndexTokensOfOptions() {
    StringBuffer stringBuffer = new StringBuffer();
    if (mNewCoinPairListBean != null && mNewCoinPairListBean.optionSymbol != null) {
      for (CoinPairBean coinPairBean : mNewCoinPairListBean.optionSymbol) {
        if (coinPairBean.baseTokenOption != null) {
          String indexToken = coinPairBean.baseTokenOption.indexToken;
          // Wrapping both sides in commas makes the check match whole tokens. With buffer BTC,ETH
          // the probe ,BTC,ETH, contains ,ETH, so ETH is skipped, while ET is not found and is
          // added.
          if (!("," + stringBuffer + ",").contains("," + indexToken + ",")) {
            if (stringBuffer.toString().length() > 0) {
              stringBuffer.append("," + indexToken);
            } else {
              stringBuffer.append(indexToken);
            }
          }
        }
      }
    }

    return stringBuffer.toString();
  }

  public String getAllIndexTokensOfFutures() {
    StringBuffer stringBuffer = new StringBuffer();
    if (mNewCoinPairListBean != null && mNewCoinPairListBean.futuresSymbol != null) {
      for (CoinPairBean coinPairBean : mNewCoinPairListBean.futuresSymbol) {
        if (coinPairBean.baseTokenFutures != null) {
          // Uses the futures display index token with the same comma-bounded dedup.
          String indexToken = coinPairBean.baseTokenFutures.getDisplayIndexToken();
          if (!("," + stringBuffer + ",").contains("," + indexToken + ",")) {
            if (stringBuffer.toString().length() > 0) {
              stringBuffer.append("," + indexToken);
            } else {
              stringBuffer.append(indexToken);
            }
          }
        }
      }
    }

    return stringBuffer.toString();
  }


  /**
   * Joins exchangeId.symbolId entries with commas in list order. It is used to detect option and
   * futures list changes, so a reordering alone counts as a change.
   */
  protected String getSymbolsListStr(List<CoinPairBean> coinPairList) {
    StringBuffer stringBuffer = new StringBuffer();
    if (coinPairList != null && coinPairList.size() > 0) {
      for (CoinPairBean coinPairBean : coinPairList) {
        if (coinPairBean != null) {
          String symbol = "";
          symbol = coinPairBean.getExchangeId() + "."
              + coinPairBean.getSymbolId();
          if (stringBuffer.toString().length() > 0) {
            stringBuffer.append("," + symbol);
          } else {
            stringBuffer.append(symbol);
          }
        }
      }
    }

    return stringBuffer.toString();
  }

  /**
   * Joins token ids with commas, leaving out the KEY_FAVORITE entry.
   */
  protected String getTokenListStr(List<QuoteTokensBean.TokenItem> tokensList) {
    StringBuffer stringBuffer = new StringBuffer();
    if (tokensList != null && tokensList.size() > 0) {
      for (QuoteTokensBean.TokenItem token : tokensList) {
        String tokenId = token.getTokenId();
        if (tokenId.equals("KEY_FAVORITE")) {
          continue;
        }
        if (stringBuffer.toString().length() > 0) {
          stringBuffer.append("," + tokenId);
        } else {
          stringBuffer.append(tokenId);
        }
      }
    }

    return stringBuffer.toString();
  }

  /**
   * Returns an empty string when no config or no tokens are loaded.
   */
  protected String getTokenListStr() {
    List<QuoteTokensBean.TokenItem> mTokenList = getTokenList();
    String tokenStr = "";
    if (mTokenList != null && mTokenList.size() > 0) {
      tokenStr = getTokenListStr(mTokenList);
    }

    return tokenStr;
  }

  protected String getQuoteTokenListStr() {
    List<QuoteTokensBean.TokenItem> mQuoteTokenList = getQuoteTokenList();
    String tokenStr = "";
    if (mQuoteTokenList != null && mQuoteTokenList.size() > 0) {
      tokenStr = getTokenListStr(mQuoteTokenList);
    }

    return tokenStr;
  }

  public String getContractHelpUrl() {
    if (mNewCoinPairListBean != null) {
      return mNewCoinPairListBean.contractHelpUrl;
    }
    return "";
  }

  public String getAnnouncementMoreUrl() {
    if (mNewCoinPairListBean != null) {
      return mNewCoinPairListBean.announcementMoreUrl;
    }
    return "";
  }

  public int getRegisterOption() {
    if (mNewCoinPairListBean != null) {
      return mNewCoinPairListBean.registerOption;
    }
    // 1 is returned before any config is loaded.
    return 1;
  }

  public FunctionsBean getFunctions() {
    if (mNewCoinPairListBean != null) {
      return mNewCoinPairListBean.functions;
    }
    return null;
  }

  public HashMap<String, EtfPriceBean> getETFPriceMap() {
    if (mNewCoinPairListBean != null) {
      return mNewCoinPairListBean.etfPrice;
    }
    return null;
  }

  public int getOtcOrderPayOverTime() {
    if (mNewCoinPairListBean != null && mNewCoinPairListBean.otcConfig != null) {
      return mNewCoinPairListBean.otcConfig.getCancelTime();
    }
    //默认为 15
    return 15;
  }

  /**
   * True only when a loaded config has a non-empty etfPrice map with an entry for symbolId.
   */
  public boolean isETF(String symbolId) {
    HashMap<String, EtfPriceBean> etfPriceMap = getETFPriceMap();
    if (etfPriceMap == null) {
      return false;
    }
    if (etfPriceMap.isEmpty()) {
      return false;
    }
    return etfPriceMap.containsKey(symbolId);
  }

  /**
   * Returns null when there is no config, no ETF prices, or no entry for symbolId.
   */
  public EtfPriceBean getETFPriceInfo(String symbolId) {
    HashMap<String, EtfPriceBean> etfPriceMap = getETFPriceMap();
    if (etfPriceMap == null) {
      return null;
    }
    if (etfPriceMap.isEmpty()) {
      return null;
    }
    return etfPriceMap.get(symbolId);
  }

  /**
   * Migrates favorites from SP to MMKV once: the old value is copied only when MMKV has no
   * FAVORITE_COINPAIR key, so later MMKV writes are never overwritten. The stored list is then
   * merged through setLocalFavoriteMap, and errors are only logged.
   */
  private void loadLocalFavorites()  {
    try{
      if (!MMKVManager.getInstance().mmkvCacheConfig().containsKey("FAVORITE_COINPAIR")) {
        String oldFavoriteStr = SP.get("FAVORITE_COINPAIR", "");
        if (!TextUtils.isEmpty(oldFavoriteStr)) {
          MMKVManager.getInstance().mmkvCacheConfig().encode("FAVORITE_COINPAIR", oldFavoriteStr);
        }
      }
      String favoriteStr = MMKVManager.getInstance().mmkvCacheConfig().decodeString("FAVORITE_COINPAIR", "");
      FavoriteRecordBean favoriteRecordBean = Convert.fromJson(favoriteStr, FavoriteRecordBean.class);
      if (favoriteRecordBean != null) {
        List<FavoriteBean> data = favoriteRecordBean.getData();
        GetInstance().setLocalFavoriteMap(data);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Puts the new pair first, then the existing ones; putAll keeps a key's first position, so
   * saving an existing favorite moves it to the front. For example, {A,B} plus C gives {C,A,B},
   * and {A,B} plus B gives {B,A}.
   */
  public void saveFavorite(CoinPairBean coinPairBean) {
    if (coinPairBean == null) {
      return;
    }
    try {
      LinkedHashMap<String, FavoriteBean> newFavoritesMap = new LinkedHashMap<>();
      FavoriteBean favoriteBean = new FavoriteBean();
      favoriteBean.setExchangeId(coinPairBean.getExchangeId());
      favoriteBean.setSymbolId(coinPairBean.getSymbolId());
      String key = coinPairBean.getExchangeId() + "." + coinPairBean.getSymbolId();
      newFavoritesMap.put(key, favoriteBean);
      newFavoritesMap.putAll(favoritesMap);
      favoritesMap = newFavoritesMap;
      FavoriteRecordBean favoriteRecordBean = new FavoriteRecordBean();
      List<FavoriteBean> datas = new ArrayList<>();
      for (String temKey : favoritesMap.keySet()) {
        FavoriteBean bean = favoritesMap.get(temKey);
        datas.add(bean);
      }
      favoriteRecordBean.setData(datas);
      String jsonStr = Convert.toJson(favoriteRecordBean);
      MMKVManager.getInstance().mmkvCacheConfig().encode("FAVORITE_COINPAIR", jsonStr);
      syncFavoriteSort(jsonStr);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces all favorites with the given list in its order; null items are skipped, and a
   * duplicate keeps its first position.
   */
  public void saveFavorite(List<CoinPairBean> favoriteWaitAddList) {
    if (favoriteWaitAddList == null) {
      return;
    }
    try {
      LinkedHashMap<String, FavoriteBean> newFavoritesMap = new LinkedHashMap<>();
      for (CoinPairBean coinPairBean : favoriteWaitAddList) {
        if (coinPairBean == null) {
          continue;
        }
        String key = coinPairBean.getExchangeId() + "." + coinPairBean.getSymbolId();
        FavoriteBean favoriteBean = new FavoriteBean();
        favoriteBean.setSymbolId(coinPairBean.getSymbolId());
        favoriteBean.setExchangeId(coinPairBean.getExchangeId());
        newFavoritesMap.put(key, favoriteBean);
      }
      favoritesMap = newFavoritesMap;
      FavoriteRecordBean favoriteRecordBean = new FavoriteRecordBean();
      List<FavoriteBean> datas = new ArrayList<>();
      for (String temKey : favoritesMap.keySet()) {
        FavoriteBean bean = favoritesMap.get(temKey);
        datas.add(bean);
      }
      favoriteRecordBean.setData(datas);
      String jsonStr = Convert.toJson(favoriteRecordBean);
      MMKVManager.getInstance().mmkvCacheConfig().encode("FAVORITE_COINPAIR", jsonStr);
      syncFavoriteSort(jsonStr);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Runs the same migration and merge as loadLocalFavorites, but returns the stored record, or an
   * empty one when nothing parses or an error occurs.
   */
  public FavoriteRecordBean getFavorite() {
    try{
      if (!MMKVManager.getInstance().mmkvCacheConfig().containsKey("FAVORITE_COINPAIR")) {
        String oldFavoriteStr = SP.get("FAVORITE_COINPAIR", "");
        if (!TextUtils.isEmpty(oldFavoriteStr)) {
          MMKVManager.getInstance().mmkvCacheConfig().encode("FAVORITE_COINPAIR", oldFavoriteStr);
        }
      }
      String favoriteStr = MMKVManager.getInstance().mmkvCacheConfig().decodeString("FAVORITE_COINPAIR", "");
      FavoriteRecordBean favoriteRecordBean = Convert.fromJson(favoriteStr, FavoriteRecordBean.class);
      if (favoriteRecordBean != null) {
        List<FavoriteBean> data = favoriteRecordBean.getData();
        GetInstance().setLocalFavoriteMap(data);
        return favoriteRecordBean;
      }
    }catch (Exception e){
      e.printStackTrace();
    }
   return new FavoriteRecordBean();
  }

  /**
   * Checks the map as it stands, without the lazy load that getFavoritesMap performs.
   */
  public boolean checkHasFavoriteSymbols() {
    if (null != favoritesMap && favoritesMap.size() > 0) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Resolves each favorite through getSymbolInfoById in favorite order; ids not found in the BB,
   * option or futures maps are dropped.
   */
  public List<CoinPairBean> getFavoriteSymbols() {
    Map<String, FavoriteBean> favoritesMap = getFavoritesMap();
    ArrayList<CoinPairBean> favoriteSymboleList = new ArrayList<>();
    if (null != favoritesMap && favoritesMap.size() > 0) {
      for (String key : favoritesMap.keySet()) {
        FavoriteBean favoriteBean = favoritesMap.get(key);
        if (favoriteBean != null) {
          CoinPairBean favoriteSymbol = AppConfigManager.GetInstance().getSymbolInfoById(
              favoriteBean.getSymbolId());
          if (favoriteSymbol != null) {
            favoriteSymboleList.add(favoriteSymbol);
          }
        }
      }
    }

    return favoriteSymboleList;
  }

  public List<BannerBean> getHomePopAds() {
    if (null != mNewCoinPairListBean) {
      return mNewCoinPairListBean.popBanners;
    } else {
      return null;
    }
  }

  /**
   * Notified by requestFavorites after each successful server fetch.
   */
  public interface LoginstatusChange {
    void onFavriateChange();
  }

  /**
   * Notified from getAppConfig when the option symbol list changes between applied configs.
   */
  public interface OptionSymbolsChange {
    void onOptionSymbolsChange();
  }

  /**
   * Notified from getAppConfig when the futures symbol list changes between applied configs.
   */
  public interface FuturesSymbolsChange {
    void onFuturesSymbolsChange();
  }

  /**
   * Request backup domainResponse
   */
  private void requestBackupDomainJson() {
    // Fetches the backup domain list from the configured request URL, and returns silently when
    // there is no config or URL. A successful response goes through loadBackupDomains, including
    // its org id check.
    Config config = BhexSdk.getConfig();
    if (config == null) {
      return;
    }
    final String reqUrl = config.getDomainReqUrl();
    if (TextUtils.isEmpty(reqUrl)) {
      return;
    }

    ConfigApi.requestBackupDomain(reqUrl, new SimpleResponseListener<BackupDomainResponse>() {
      @Override
      public void onFinish() {
        super.onFinish();
      }

      @Override
      public void onSuccess(BackupDomainResponse domainResponse) {
        super.onSuccess(domainResponse);
        if (CodeUtils.isSuccess(domainResponse)) {
          String domains = domainResponse.getDomains();
          loadBackupDomains(reqUrl, domainResponse.getOrgId(),
              domainResponse.getResponseRandomKey(),
              domains);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
      }
    });
  }

}
