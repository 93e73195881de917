package io.bhex.app.bottom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import io.bhex.app.R;
import io.bhex.app.app.BHexApplication;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.FileTools;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.account.UserInfo;

//用于展示在主页面底部的菜单栏Checkable的Item
public class LottieTabView extends FrameLayout implements Checkable {
    private LottieAnimationView tab_animation_view;
    private CheckableTextView tab_name_view;
    private boolean checked;
    private View mRootView;
    private Drawable mIconNormal;
    private boolean isLogin;
    private String tabNameLabel;
    private String lottiePath;
    LottieTabViewCallback mLottieTabViewCallback;

    private String remoteDefaultIconUrl;
    private String remoteSelectedIconUrl;
    private String remoteTabName;

    private int mSelectTextColor;
    private int mUnSelectTextColor;

    public LottieTabView(@NonNull Context context) {
        this(context, null);
    }

    public LottieTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.LottieTabView);
        mIconNormal = a.getDrawable(R.styleable.LottieTabView_bottomIcon);
        tabNameLabel = a.getString(R.styleable.LottieTabView_bottomText);
        lottiePath = a.getString(R.styleable.LottieTabView_bottomLottie);
        isLogin = a.getBoolean(R.styleable.LottieTabView_bottomNeedLogin, false);
        a.recycle();
        initView(context);
    }


    private void initView(Context context) {
        // Inflated without a parent and then added, so the layout root gets FrameLayout's default
        // match_parent params instead of its XML ones.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_tab_view, null, false);
        tab_animation_view = mRootView.findViewById(R.id.tab_animation_view);
        tab_name_view = mRootView.findViewById(R.id.tab_name);
        if (!TextUtils.isEmpty(lottiePath)) {
            tab_animation_view.setAnimation(lottiePath);
        }
        tab_animation_view.enableMergePathsForKitKatAndAbove(true);
        // The static icon stays visible until the first setChecked call.
        tab_animation_view.setImageDrawable(mIconNormal);
        tab_name_view.setText(tabNameLabel);
        addView(mRootView);
    }

    public void setTextUnSelectColor(int textUnSelectColor) {
        mUnSelectTextColor = textUnSelectColor;
    }

    public void setTextSelectColor(int textSelectColor) {
        mSelectTextColor = textSelectColor;
    }

    public void setTabTextSize(float size) {
        // The layout hands the size over in pixels (TypedArray.getDimension).
        tab_name_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
        }
        // Always reloads the icon, even when the state is unchanged. The layout unchecks every tab
        // on each selection, so each tab reloads. Whether the Lottie file exists in assets decides
        // between animation and static image.
        boolean isExists = FileTools.fileIsExistsFromAssets(getContext(), lottiePath);
        if (isExists) {
            loadAnimationJson(this.checked);
        } else {
            loadImageView(this.checked);
        }
    }

    private void loadAnimationJson(boolean isChecked) {
        if (checked) {
            if (CommonUtil.isBlackMode()) {
                // Swaps the theme suffix in place, so the stored path follows the current theme. A
                // path ending in _light.json becomes ..._dark.json in dark mode; other paths stay
                // as they are.
                lottiePath = lottiePath.replace("_light.json", "_dark.json");
            } else {
                lottiePath = lottiePath.replace("_dark.json", "_light.json");
            }
            // Runs 100 ms later and reads checked and the login state at that moment, not when
            // posted; a tab unchecked meanwhile keeps its static icon.
            BHexApplication.getMainHandler().postDelayed(() -> {
                //要判断用户是否登录从而显示不同动画
                if (checked && (!isLogin || UserInfo.isLogin())) {
                    tab_animation_view.setAnimation(lottiePath);
                    tab_animation_view.playAnimation();
                    tab_name_view.setChecked(checked);
                }

            }, 100);
        } else {
            // Restores the static icon from the attributes in place of the animation.
            tab_animation_view.clearAnimation();
            tab_animation_view.setImageDrawable(mIconNormal);
            tab_name_view.setChecked(checked);
        }
    }

    private void loadImageView(boolean isChecked) {
        // 优先使用远程配置图标，失败回退到本地硬编码
        String iconUrl = isChecked ? remoteSelectedIconUrl : remoteDefaultIconUrl;
        if (!TextUtils.isEmpty(iconUrl)) {
            int fallbackRes = getFallbackResource(isChecked);
            // Load errors are handled asynchronously by error(fallbackRes); the catch only covers
            // exceptions thrown while starting the request.
            try {
                Glide.with(getContext())
                        .load(iconUrl)
                        .apply(new RequestOptions()
                                .placeholder(fallbackRes)
                                .error(fallbackRes))
                        .transition(DrawableTransitionOptions.withCrossFade(150))
                        .into(tab_animation_view);
                DebugLog.d("LottieTabView", "Loading remote icon: " + iconUrl);
            } catch (Exception e) {
                DebugLog.e("LottieTabView", "Failed to load remote icon, using fallback: " + e.getMessage());
                loadHardcodedIcon(isChecked);
            }
        } else {
            loadHardcodedIcon(isChecked);
        }
        // Text state is updated whichever icon source was used.
        tab_name_view.setChecked(checked);
    }

    /**
     * The icon is chosen by view id, theme and the checked field. Ids other than the five tabs
     * leave the image unchanged.
     */
    private void loadHardcodedIcon(boolean isChecked) {
        if (CommonUtil.isBlackMode()) {
            if (checked) {
                if (getId() == R.id.main_home_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_home_checked_night);
                } else if (getId() == R.id.main_market_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_hangqing_checked_night);
                } else if (getId() == R.id.main_trade_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_trade_checked_night);
                } else if (getId() == R.id.main_contract_trade_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_contract_checked_night);
                } else if (getId() == R.id.main_asset) {
                    tab_animation_view.setImageResource(R.mipmap.tab_asset_checked_night);
                }
            } else {
                if (getId() == R.id.main_home_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_home_night);
                } else if (getId() == R.id.main_market_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_hangqing_night);
                } else if (getId() == R.id.main_trade_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_trade_night);
                } else if (getId() == R.id.main_contract_trade_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_contract_night);
                } else if (getId() == R.id.main_asset) {
                    tab_animation_view.setImageResource(R.mipmap.tab_asset_night);
                }
            }
        } else {
            if (checked) {
                if (getId() == R.id.main_home_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_home_checked);
                } else if (getId() == R.id.main_market_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_hangqing_checked);
                } else if (getId() == R.id.main_trade_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_trade_checked);
                } else if (getId() == R.id.main_contract_trade_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_contract_checked);
                } else if (getId() == R.id.main_asset) {
                    tab_animation_view.setImageResource(R.mipmap.tab_asset_checked);
                }
            } else {
                if (getId() == R.id.main_home_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_home);
                } else if (getId() == R.id.main_market_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_hangqing);
                } else if (getId() == R.id.main_trade_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_trade);
                } else if (getId() == R.id.main_contract_trade_tab) {
                    tab_animation_view.setImageResource(R.mipmap.tab_contract);
                } else if (getId() == R.id.main_asset) {
                    tab_animation_view.setImageResource(R.mipmap.tab_asset);
                }
            }
        }
    }

    /**
     * Must stay in sync with loadHardcodedIcon. Any unknown id falls back to the unselected light
     * home icon.
     */
    private int getFallbackResource(boolean isChecked) {
        boolean isDark = CommonUtil.isBlackMode();
        int id = getId();
        if (id == R.id.main_home_tab) {
            if (isDark) {
                return isChecked ? R.mipmap.tab_home_checked_night : R.mipmap.tab_home_night;
            } else {
                return isChecked ? R.mipmap.tab_home_checked : R.mipmap.tab_home;
            }
        } else if (id == R.id.main_market_tab) {
            if (isDark) {
                return isChecked ? R.mipmap.tab_hangqing_checked_night : R.mipmap.tab_hangqing_night;
            } else {
                return isChecked ? R.mipmap.tab_hangqing_checked : R.mipmap.tab_hangqing;
            }
        } else if (id == R.id.main_trade_tab) {
            if (isDark) {
                return isChecked ? R.mipmap.tab_trade_checked_night : R.mipmap.tab_trade_night;
            } else {
                return isChecked ? R.mipmap.tab_trade_checked : R.mipmap.tab_trade;
            }
        } else if (id == R.id.main_contract_trade_tab) {
            if (isDark) {
                return isChecked ? R.mipmap.tab_contract_checked_night : R.mipmap.tab_contract_night;
            } else {
                return isChecked ? R.mipmap.tab_contract_checked : R.mipmap.tab_contract;
            }
        } else if (id == R.id.main_asset) {
            if (isDark) {
                return isChecked ? R.mipmap.tab_asset_checked_night : R.mipmap.tab_asset_night;
            } else {
                return isChecked ? R.mipmap.tab_asset_checked : R.mipmap.tab_asset;
            }
        }
        return R.mipmap.tab_home;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Loads the animation but stops it from playing. The lottiePath field is not updated, so
     * setChecked keeps using the attribute path.
     */
    public void setLottieAnimation(String lottiePath) {
        DebugLog.d("LottieTabView===>:", "path===" + lottiePath);
        tab_animation_view.setAnimation(lottiePath);
        tab_animation_view.cancelAnimation();
    }

    public void setLottieTabViewCallback(LottieTabViewCallback lottieTabViewCallback) {
        mLottieTabViewCallback = lottieTabViewCallback;
    }

    /**
     * 设置远程Tab图标URL
     * @param defaultIconUrl 默认状态（未选中）图标URL
     * @param selectedIconUrl 选中状态图标URL
     */
    public void setRemoteIcons(String defaultIconUrl, String selectedIconUrl) {
        // Only stored; takes effect on the next refreshIcons call or on a setChecked that uses the
        // static image path.
        this.remoteDefaultIconUrl = defaultIconUrl;
        this.remoteSelectedIconUrl = selectedIconUrl;
        DebugLog.d("LottieTabView", "setRemoteIcons: default=" + defaultIconUrl + ", selected=" + selectedIconUrl);
    }

    /**
     * 设置远程Tab名称
     * @param tabName Tab显示名称
     */
    public void setRemoteTabName(String tabName) {
        // An empty name keeps the current label.
        this.remoteTabName = tabName;
        if (!TextUtils.isEmpty(tabName)) {
            tab_name_view.setText(tabName);
        }
    }

    /**
     * 检查是否有远程配置的图标
     * @return true如果有远程图标配置
     */
    public boolean hasRemoteIcons() {
        return !TextUtils.isEmpty(remoteDefaultIconUrl) || !TextUtils.isEmpty(remoteSelectedIconUrl);
    }

    /**
     * 刷新图标显示
     */
    public void refreshIcons() {
        // Always uses the static image path, even for tabs that have a Lottie asset.
        loadImageView(checked);
    }

    public interface LottieTabViewCallback {
        void callback(int code);
    }
}
