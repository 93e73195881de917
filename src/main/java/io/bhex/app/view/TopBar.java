/*
 * Inflates view_topbar into itself and holds its left image, left text, title and right image. The
 * left image and text share one click listener, set in the constructor to finish the hosting
 * Activity; setLeftOnClickListener replaces it on both at once. Setting a left or right image or
 * the left text also makes that view visible.
 */
package io.bhex.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.bhex.app.R;

/**
 * The title bar of a screen: back image or text on the left (finishes the screen unless another
 * listener is set), title, image on the right.
 */
public class TopBar extends RelativeLayout {
    private final ImageView mLeftImg;
    private final TextView mLeftText;
    private final TextView mTitle;
    private final ImageView mRightImg;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views under this RelativeLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_topbar, this, true);
        mLeftImg = findViewById(R.id.title_bar_left_img);
        mLeftText = findViewById(R.id.title_bar_left_text);
        mTitle = findViewById(R.id.title_bar_title);
        mRightImg = findViewById(R.id.title_bar_right_image);
        setLeftOnClickListener(v -> {
            // getContext may be a wrapper, such as a themed context, rather than the Activity
            // itself; then the tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public TextView getTitleView() {
        return mTitle;
    }

    /** Puts the title at the start of the bar, after the left item. */
    public void setTitleGravity() {
        LayoutParams params = (LayoutParams) mTitle.getLayoutParams();
        // CENTER_IN_PARENT has to go; kept, it would still centre the title horizontally whatever
        // END_OF says.
        params.removeRule(CENTER_IN_PARENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(END_OF, R.id.title_bar_left_img);
        mTitle.setLayoutParams(params);
        mTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setLeftImg(int resId) {
        mLeftImg.setImageResource(resId);
        mLeftImg.setVisibility(VISIBLE);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
        mLeftText.setVisibility(VISIBLE);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLeftImg.setOnClickListener(listener);
        mLeftText.setOnClickListener(listener);
    }

    public void setRightImg(int resId) {
        mRightImg.setImageResource(resId);
        mRightImg.setVisibility(VISIBLE);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        mRightImg.setOnClickListener(listener);
    }

    public ImageView getRightImg() {
        return mRightImg;
    }
}
