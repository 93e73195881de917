/*
 * Rescales the display metrics of the application and of a given activity so that the screen width
 * always measures 360 dp. The first call records the original density and font scale, and
 * registers a callback that keeps the font scale current. Every call then overwrites density,
 * scaledDensity and densityDpi on both metrics objects.
 */
package io.bhex.baselib.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DesityUtils {

    /**
     * Density and scaled density captured before any override; zero means setCustomDesity has not
     * run yet.
     */
    private static float sNonCompatDensity;
    private static float sNonCompatScaleDensity;

    public static void setCustomDesity(Activity activity, final Application application){

        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        // Records only once, because after the first call appDisplayMetrics already holds
        // overridden values.
        if(sNonCompatDensity == 0){
            //记录这个变量，希望只执行一次
            sNonCompatDensity = appDisplayMetrics.density;
            sNonCompatScaleDensity = appDisplayMetrics.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    //系统字体有改变的时候
                    if (newConfig != null && newConfig.fontScale > 0){
                        //重新获取最新的字体缩放比例，没有就不用执行此大括号中的内容
                        //主要是为了更新 sNonCompatScaleDensity 这个变量
                        sNonCompatScaleDensity =
                                application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });

        }

        float targetDesity = appDisplayMetrics.widthPixels / 360f;
        // Keeps the user's font scale: an original scaledDensity of 3.3 over a density of 2.75
        // gives 1.2, so with a target of 3.0 the scaled density is 3.6.
        float targetScaledDensity = sNonCompatScaleDensity / sNonCompatDensity * targetDesity;
        // With widthPixels 1080, the target density is 3.0 and densityDpi is 160 × 3 = 480.
        int targetDesityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDesity);

        appDisplayMetrics.density = targetDesity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDesityDpi;

        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDesity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDesityDpi;

    }

}
