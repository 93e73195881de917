/*
 * Shows a text message in a non-interactive overlay window added through an activity's
 * WindowManager, in place of a system toast. makeText stores the text and duration. show posts one
 * task that inflates and attaches the view, and a second task, delayed by duration milliseconds,
 * that removes it. Both tasks run on the Handler created in the constructor.
 */
package io.bhex.baselib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import io.bhex.baselib.R;
import io.bhex.baselib.core.CApplication;

@SuppressLint("InflateParams")
public class SuperToast {
    /**
     * Durations in milliseconds, used directly as the removal delay.
     */
    public static final int LENGTH_LONG = 3500;
    public static final int LENGTH_SHORT = 2000;

    private Handler mHandler;

    private WindowManager mWindowManager;

    private View mToastView;

    private CharSequence text;

    private int duration;

    private SuperToast(Activity context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Handler() binds to the constructing thread's Looper, so the instance must be created on
        // a thread that has one.
        mHandler = new Handler();
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();

        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        localLayoutParams.format = PixelFormat.TRANSLUCENT;
        localLayoutParams.windowAnimations = R.style.ToastAnimation;
        localLayoutParams.setTitle(SuperToast.class.getSimpleName());
        // Not focusable and not touchable, so input goes to the window underneath while the
        // message is visible.
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        localLayoutParams.packageName = CApplication.getInstance().getPackageName();
        localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        localLayoutParams.horizontalWeight = 1.0f;
        localLayoutParams.x = 0;
        // Shifted 50 dp down from the centred position.
        localLayoutParams.y = PixelUtils.dp2px(50);

        return localLayoutParams;
    }


    private View createToastView() {
        LayoutInflater inflate = (LayoutInflater) CApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the window layout parameters alone decide its size.
        return inflate.inflate(R.layout.view_supertoast_layout,null);
    }

    public static SuperToast makeText(Activity context , CharSequence txt, int duration){
        SuperToast toast = new SuperToast(context);
        toast.text = txt;
        toast.duration = duration;
        return toast;
    }

    public void show() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any failure while adding the window is swallowed and nothing appears; the later
                // cancel then finds no parent and does nothing.
                try{
                    // Each show inflates a fresh view and stores it, so cancel only reaches the
                    // most recently shown one.
                    mToastView = createToastView();
                    if(mToastView.getParent() != null){
                        mWindowManager.removeViewImmediate(mToastView);
                    }
                    ((TextView)mToastView.findViewById(R.id.message)).setText(text);
                    mWindowManager.addView(mToastView,createLayoutParams());
                }catch (Exception e){
                }
            }
        });
        // Posted after the show task on the same Handler, so removal follows the add by duration
        // milliseconds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel();
            }
        }, duration);
    }

    public void cancel() {
        if (mToastView != null && mToastView.getParent() != null) {
            mWindowManager.removeViewImmediate(mToastView);
        }
    }
}
