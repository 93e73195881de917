package com.ralvevio.imagelib.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvevio.imagelib.ImagePreview;

/**
 * The browser ImagePreview opens: the chosen picture full-screen, its place in the list, and a
 * close button.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePreview options = ImagePreview.getInstance();
        int index = options.getIndex();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(this).load(options.getImageInfoList().get(index).getOriginUrl()).into(image);
        if (options.isEnableClickClose()) image.setOnClickListener(v -> finish());
        root.addView(image);
        TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setText((index + 1) + "/" + options.getImageInfoList().size());
        indicator.setVisibility(options.isShowIndicator() ? View.VISIBLE : View.GONE);
        root.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        ImageView close = new ImageView(this);
        close.setImageResource(options.getCloseIconResId());
        close.setVisibility(options.isShowCloseButton() ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        setContentView(root);
    }
}
