/*
 * Displays short text messages from any thread and keeps only the latest one tracked for
 * cancellation. The public show methods drop null contexts and empty text, move to the main
 * thread, cancel the previous message and build a ToastProxy. The proxy picks a system Toast or a
 * SuperToast based on useDefault, which Init sets from whether notifications are enabled. The
 * proxy is held only through a WeakReference, so cancel works only while it is still reachable.
 */
package io.bhex.baselib.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import io.bhex.baselib.core.CApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastUtils {


    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * Defaults to true, so system toasts are used until Init runs and finds notifications
     * disabled.
     */
    public static boolean useDefault = true;

    /**
     * Needs CApplication's instance to exist; call it before relying on the SuperToast path.
     */
    public static void Init(){
        NotificationManagerCompat manager = NotificationManagerCompat.from(CApplication.getInstance());
        useDefault = manager.areNotificationsEnabled();
    }


    private static WeakReference<ToastProxy> toast;

    private static void show(final Context context, final String message, final int duration) {

        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // On the main thread the message shows at once; otherwise the work is posted, through the
        // activity when one is given and through a main-looper Handler when not.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            innerShow(context, message, duration);
        } else {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        innerShow(context, message, duration);
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        innerShow(context, message, duration);
                    }
                });
            }
        }
    }

    public static void cancel() {
        if (toast != null && toast.get() != null) {
            toast.get().cancel();
        }
    }

    private static void innerShow(Context context, String message, int duration) {
        // Cancelling first means a new message replaces the previous one rather than queuing
        // behind it.
        cancel();
        ToastProxy proxy = ToastProxy.makeText(context, message, duration);
        toast = new WeakReference<ToastProxy>(proxy);
        proxy.show();
    }


    public static void showLong(final Context context, final String message) {
        show(context, message, SuperToast.LENGTH_LONG);
    }

    public static void showLong(final String message) {
        show(CApplication.getInstance(), message, SuperToast.LENGTH_LONG);
    }

    public static void showShort(final Context context, final String message) {
        show(context, message, SuperToast.LENGTH_SHORT);
    }

    public static void showShort(final String message) {
        show(CApplication.getInstance(), message, SuperToast.LENGTH_SHORT);
    }


    static class ToastProxy {
        private Toast toast;
        private SuperToast superToast;

        /**
         * Starts true; only the non-activity branch of makeText clears it, and with superToast
         * null the Toast branches of show and cancel still apply.
         */
        public boolean bActivity = true;

        public ToastProxy(Toast toast) {
            this.toast = toast;
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        public ToastProxy(SuperToast toast) {
            this.superToast = toast;
        }


        public static ToastProxy makeText(Context context, CharSequence text, int duration) {
            if (useDefault) {
                // Only SuperToast.LENGTH_LONG maps to Toast.LENGTH_LONG; any other duration, such
                // as 2000 or 5000, becomes Toast.LENGTH_SHORT.
                return new ToastProxy(Toast.makeText(context, text, duration == SuperToast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
            } else {
                // SuperToast is built from an Activity for its WindowManager, so other contexts
                // fall back to a system Toast.
                if (context instanceof Activity) {
                    ToastProxy proxy = new ToastProxy(SuperToast.makeText((Activity) context, text, duration));
                    proxy.bActivity = true;
                    return proxy;
                } else {
                    ToastProxy proxy = new ToastProxy(Toast.makeText(context, text, duration == SuperToast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
                    proxy.bActivity = false;
                    return proxy;
                }
            }
        }


        /**
         * useDefault is read again here, so the branch follows its current value; a proxy that
         * holds only a SuperToast skips the first branch whatever the flag says.
         */
        public void show() {
            if (useDefault && toast != null) {
                toast.show();
            } else if (bActivity && superToast != null) {
                superToast.show();
            } else if (toast != null) {
                toast.show();
            }
        }

        public void cancel() {
            if (useDefault && toast != null) {
                toast.cancel();
            } else if (bActivity && superToast != null) {
                superToast.cancel();
            } else if (toast != null) {
                toast.cancel();
            }


        }
    }

        public static boolean isNotificationEnabled(Context context) {
            // Below API 16 notifications count as enabled; from 16 to 18 they count as disabled,
            // and the app-ops check runs only from API 19.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return true;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return false;
            }

            Class<?> appOpsClass = null;
            try {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // Reached by reflection because checkOpNoThrow and OP_POST_NOTIFICATION are not
                // part of the public SDK.
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the object passed to get is ignored and the operation
                // code comes back boxed.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; ignored or denied modes return false.
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                // Any reflection or lookup failure is logged and treated as disabled.
                DebugLog.e(e);
            }
            return false;
        }
}
