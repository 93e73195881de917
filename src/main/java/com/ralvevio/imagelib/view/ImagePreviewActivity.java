/*
 * Shows the pictures from the shared ImagePreview options in a ViewPager built in code: a black
 * frame holding the pager, a "n/total" indicator, and a close button and a download button that
 * are hidden unless enabled. Each page is an ImageView loaded by Glide with its thumbnail as a
 * preview, and each has its own gesture detector for tap-to-close, double-tap zoom and fling-down
 * close. Options are read live from the singleton whenever they are needed. download() fetches the
 * current picture's file through Glide on a background thread, copies it into the chosen folder
 * and reports the result in a Toast on the UI thread.
 */
package com.ralvevio.imagelib.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ralvevio.imagelib.ImagePreview;
import com.ralvevio.imagelib.bean.ImageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser ImagePreview opens: swipe between pictures, double-tap through the zoom levels, tap or
 * fling down to close, download the current picture into the chosen folder.
 */
public class ImagePreviewActivity extends Activity {
    /**
     * The shared options, read at each use, so a value changed while the browser is open is picked
     * up at its next read.
     */
    private final ImagePreview options = ImagePreview.getInstance();
    private List<ImageInfo> images;
    private ViewPager pager;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the list so the adapter's count stays fixed even if the caller's list changes.
        // The ImageInfo objects themselves are still shared.
        images = new ArrayList<>(options.getImageInfoList());
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new Pages());
        root.addView(pager);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setVisibility(options.isShowIndicator() ? View.VISIBLE : View.GONE);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // Both buttons are always added; the option only decides whether each one is visible.
        addButton(root, options.getCloseIconResId(), options.isShowCloseButton(), Gravity.TOP | Gravity.START, v -> finish());
        addButton(root, options.getDownIconResId(), options.isShowDownButton(), Gravity.BOTTOM | Gravity.END, v -> download());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Jumps to the clamped opening page without animation. The indicator is then set for that
        // page directly, not only through the page listener.
        pager.setCurrentItem(options.getIndex(), false);
        showIndicator(pager.getCurrentItem());
        setContentView(root);
    }

    /**
     * Adds a square button in a corner of the frame. An icon id of 0 leaves it without an image,
     * though it still takes clicks while visible.
     */
    private void addButton(FrameLayout root, int icon, boolean show, int gravity, View.OnClickListener listener) {
        ImageView button = new ImageView(this);
        if (icon != 0) {
            button.setImageResource(icon);
        }
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        button.setOnClickListener(listener);
        // 48 dp converted to pixels; at density 2.0 the button is 96 px wide and tall.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(button, new FrameLayout.LayoutParams(size, size, gravity));
    }

    private void showIndicator(int position) {
        // Positions are 0-based, so the first of 5 pages shows "1/5".
        indicator.setText((position + 1) + "/" + images.size());
    }

    private void download() {
        // The URL and the folder are read on the UI thread before the worker starts, so a page
        // change during the download does not change which picture is saved.
        final String url = images.get(pager.getCurrentItem()).getOriginUrl();
        final File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), options.getFolderName());
        new Thread(() -> {
            String message;
            try {
                // submit().get() blocks until Glide has the file, which is why this runs on a
                // separate thread rather than the UI thread.
                File source = Glide.with(getApplicationContext()).asFile().load(url).submit().get();
                // Names the file by the current time in milliseconds, always with a .jpg name
                // whatever the picture's real format.
                File target = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
                // Created only after the fetch succeeds. The result of mkdirs is not checked; if
                // the folder cannot be made, opening the output stream throws and the catch
                // reports the failure.
                dir.mkdirs();
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, so the loop stops there and copies
                    // each chunk of up to 8192 bytes as read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                message = "Saved to " + target.getAbsolutePath();
            } catch (Exception e) {
                message = "Download failed";
            }
            final String text = message;
            // Toasts must be shown on the UI thread. Here `this` is the activity, because lambdas
            // do not introduce their own `this`.
            runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
        }).start();
    }

    /**
     * Each page is a new ImageView, and instantiateItem returns the view itself as the page key,
     * so isViewFromObject is an identity check.
     */
    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageInfo info = images.get(position);
            final ImageView image = new ImageView(ImagePreviewActivity.this);
            // The full-size request is tied to the activity's lifecycle, and the thumbnail request
            // is shown until the full picture arrives.
            Glide.with(ImagePreviewActivity.this).load(info.getOriginUrl())
                    .thumbnail(Glide.with(ImagePreviewActivity.this).load(info.getThumbnailUrl())).into(image);
            // Each page gets its own listener holding its own ImageView, so zoom applies to that
            // page only.
            final GestureDetector gestures = new GestureDetector(ImagePreviewActivity.this, new Gestures(image));
            // The touch listener returns the detector's result, so a page consumes the events its
            // detector claims.
            image.setOnTouchListener((v, event) -> gestures.onTouchEvent(event));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        private final ImageView image;

        Gestures(ImageView image) {
            this.image = image;
        }

        /**
         * Returning true on the down event is what lets the detector receive the rest of the
         * gesture; without it, taps, double-taps and flings would not be reported.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * The confirmed variant waits until a double-tap is ruled out, so the first tap of a zoom
         * does not close the browser.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (options.isEnableClickClose()) {
                finish();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // With the levels {1, 3, 5}, a scale of 1 goes to 3, 3 goes to 5, and 5 finds no
            // higher level and falls back to levels[0] = 1. The 0.01 margin treats a scale just
            // below a level as being at that level.
            int[] levels = options.getScaleLevels();
            float next = levels[0];
            for (int level : levels) {
                if (level > image.getScaleX() + 0.01f) {
                    next = level;
                    break;
                }
            }
            // Scales the view itself around its default centre pivot, reading getScaleX at the
            // next tap, which is the animated value if the animation is still running.
            image.animate().scaleX(next).scaleY(next).setDuration(options.getZoomTransitionDuration());
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A downward fling means vertical speed over 1000 px/s that is also faster than the
            // horizontal speed.
            boolean down = velocityY > 1000 && Math.abs(velocityY) > Math.abs(velocityX);
            // Closes only when the picture is not zoomed past the first scale level, so a fling on
            // a zoomed picture does nothing.
            if (options.isEnableDragClose() && down && image.getScaleX() <= options.getScaleLevels()[0]) {
                finish();
            }
            return true;
        }
    }
}
