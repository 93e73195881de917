/*
 * Shows a dialog pinned to the top of the screen with a swipeable pager of pop-up ads and a row of
 * page dots. ShowDialog creates the dialog and inflates its layout, then initView wires the close
 * button and fills the pager before the dialog is shown. When the ad list is not null, it builds
 * one image view and one dot per ad and hands the image views and ads to HomePopAdsAdapter. The
 * adapter can close the dialog through CloseInterface, and the current time is saved to MMKV as
 * the show time. An optional OnDialogObserver receives the dialog's show and dismiss events.
 */
package io.bhex.app.trade.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import io.bhex.app.R;
import io.bhex.app.trade.adapter.HomePopAdsAdapter;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.data_manager.MMKVManager;
import io.bhex.sdk.utils.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class HomePopAdsDialog {
    private FragmentActivity mActivity;
    private Dialog bottomDialog;
    private View mContentView;
    private ViewPager adsVp;
    private LinearLayout dotsLayout;
    private ArrayList<ImageView> adsImgViews;
    private ArrayList<ImageView> dotsViews;
    /**
     * Two drawable ids: index 0 is the unselected dot and index 1 is the selected one.
     */
    private int[] dots;
    private List<BannerBean> mHomePopAds;
    private OnLoadingObserver mLoadingObserver;
    private OnDialogObserver mDialogObserver;

    public HomePopAdsDialog(FragmentActivity activity, List<BannerBean> homePopAds,
                            OnLoadingObserver observer, OnDialogObserver dialogObserver) {
        this.mActivity = activity;
        this.mHomePopAds = homePopAds;
        this.mLoadingObserver = observer;
        this.mDialogObserver = dialogObserver;
    }

    /**
     * Each call builds a new Dialog and content view. The content view must be inflated before
     * initView, which looks up the pager, dots and close button inside it.
     */
    public void ShowDialog() {
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_home_pop_ads_layout, null);
        bottomDialog.setContentView(mContentView);

        initView();

        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.TOP);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        if (mDialogObserver != null) {
            // The observer's methods are registered as the dialog's show and dismiss listeners
            // only when an observer was supplied. A close through the button, an outside tap or
            // the adapter all reach onDismiss.
            bottomDialog.setOnShowListener(mDialogObserver::onShow);
            bottomDialog.setOnDismissListener(mDialogObserver::onDismiss);
        }
        bottomDialog.show();
    }

    private void initView() {
        adsVp = mContentView.findViewById(R.id.adsVp);
        dotsLayout = mContentView.findViewById(R.id.dots_layout);
        mContentView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        showPopAds();
    }

    private void showPopAds() {
        // With a null list, the pager gets no adapter and no show time is saved, but ShowDialog
        // still shows the dialog.
        if (mHomePopAds == null) {
            return;
        }
        // Dots are hidden for zero or one ad, since a single page needs no indicator.
        if (mHomePopAds.size() < 2) {
            dotsLayout.setVisibility(View.GONE);
        } else {
            dotsLayout.setVisibility(View.VISIBLE);
        }

        adsImgViews = new ArrayList<ImageView>();
        dotsViews = new ArrayList<ImageView>();

        dots = new int[]{
                R.mipmap.icon_dot_normal,
                R.mipmap.icon_dot_seleced
        };
        ImageView imageView;
        // Each ad adds one pager image view and one dot at the same index, so dotsViews.get(j)
        // always matches page j. The images start empty here and are left to the adapter, which
        // receives both lists.
        for (int i = 0; i < mHomePopAds.size(); i++) {
            final BannerBean bannerBean = mHomePopAds.get(i);
            imageView = new AppCompatImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            adsImgViews.add(imageView);

            ImageView dotImageView = new ImageView(mActivity);
            dotImageView.setImageResource(dots[0]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 6dp left margin spaces the dots apart, including before the first one.
            layoutParams.leftMargin = PixelUtils.dp2px(6);
            dotImageView.setLayoutParams(layoutParams);
            dotsViews.add(dotImageView);
            dotsLayout.addView(dotImageView);
        }

        // The adapter is given this callback so that a tap inside an ad page can dismiss the
        // dialog.
        HomePopAdsAdapter nativeAdapter = new HomePopAdsAdapter(mActivity, adsImgViews, mHomePopAds, new HomePopAdsDialog.CloseInterface() {
            @Override
            public void close() {
                bottomDialog.dismiss();
            }
        });
        adsVp.setAdapter(nativeAdapter);
        adsVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The dot whose index equals position turns selected and every other dot is reset.
                // For example, with three ads and position 1 the dots read normal, selected,
                // normal. During a drag, position is the leftmost visible page, so the highlight
                // follows the scroll rather than waiting for onPageSelected.
                for (int j = 0; j < dotsViews.size(); j++) {
                    ImageView dot_View = dotsViews.get(j);
                    if (j == position) {
                        dot_View.setImageResource(dots[1]);
                    } else {
                        dot_View.setImageResource(dots[0]);
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The show time is saved here, once the pager has been filled, so the null-list case above
        // records nothing.
        MMKVManager.getInstance().setShowTime(System.currentTimeMillis());
    }

    public interface OnLoadingObserver {
        void showLoading();

        void hideLoading();
    }

    /**
     * Only onShow and onDismiss are connected by this class, through the dialog listeners set in
     * ShowDialog.
     */
    public interface OnDialogObserver {
        void onShow(DialogInterface dialogInterface);

        void onDismiss(DialogInterface dialogInterface);

        void onReqHttpFaile();

        void onReqHttpSuccess();
    }

    /**
     * Implemented in showPopAds to dismiss the dialog when the adapter asks for it.
     */
    public interface CloseInterface {
        void close();
    }

}
