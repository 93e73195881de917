/*
 * Shows a list of proof images in which the exact entry "+" renders a local add icon. Every other
 * non-empty entry is treated as a server path and loaded through Glide, and every image view is
 * registered for child clicks.
 */
package io.bhex.app.otc.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.sdk.UrlsConfig;

import java.util.List;

public class OtcUploadImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OtcUploadImgAdapter(List<String> data) {
        super(R.layout.item_otc_upload_proof_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String s) {
        ImageView itemImg = helper.getView(R.id.itemImg);
        // An empty or null entry leaves the image view as it was, so a recycled row keeps its
        // previous picture.
        if (!TextUtils.isEmpty(s)) {
            if (s.equals("+")) {
                itemImg.setImageResource(R.mipmap.icon_add_proof);
            } else {
                // One leading slash is removed before the OTC base URL is prefixed, so "/a/b.png"
                // becomes "a/b.png" and then the base URL plus "a/b.png".
                if (s.startsWith("/"))
                    s = s.replaceFirst("/", "");
                s = UrlsConfig.API_OTC_URL + s;
                // Memory cache is skipped, so each rebind reads from the disk cache or the network
                // instead of reusing a decoded bitmap.
                Glide.with(mContext).load(s)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .into(itemImg);
            }
        }
        helper.addOnClickListener(R.id.itemImg);
    }
}
