/*
 * The page count comes from the image views, while instantiateItem reads the banner at the same
 * index. The banner list must therefore be at least as long as the view list. Each time a page is
 * shown, its image is loaded again and its click listener is replaced. The dialog's close callback
 * runs on every tap.
 */
package io.bhex.app.trade.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import io.bhex.app.trade.ui.HomePopAdsDialog;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.sdk.utils.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home pop-up ads: page i shows banner i's image in image view i; a tap on it opens
 * the banner's page (if it has one) and closes the dialog.
 */
public class HomePopAdsAdapter extends PagerAdapter {
    private final FragmentActivity activity;
    private final ArrayList<ImageView> imageViews;
    private final List<BannerBean> banners;
    private final HomePopAdsDialog.CloseInterface closeInterface;

    public HomePopAdsAdapter(FragmentActivity activity, ArrayList<ImageView> imageViews, List<BannerBean> banners,
                             HomePopAdsDialog.CloseInterface closeInterface) {
        this.activity = activity;
        this.imageViews = imageViews;
        this.banners = banners;
        this.closeInterface = closeInterface;
    }

    @Override
    public int getCount() {
        // The count follows the image views, not the banners.
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        final BannerBean banner = banners.get(position);
        // Glide.with(activity) ties the load to the activity's lifecycle, so it stops when the
        // activity is destroyed.
        Glide.with(activity).load(banner.imgUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner without a jump URL only closes the dialog.
                if (!TextUtils.isEmpty(banner.jumpUrl)) {
                    WebActivity.runActivity(activity, banner.title, banner.jumpUrl);
                }
                // The close call runs after the web page is started, so the dialog goes away
                // whether or not a page opened.
                closeInterface.close();
            }
        });
        // destroyItem removes this same view, which lets it be added again the next time the page
        // is shown.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
