/*
 * Holds the options of a full-screen picture browser in one shared instance. A caller chains
 * setters on getInstance() and then calls start(), which launches ImagePreviewActivity; that
 * activity then reads the same instance through the getters while it is open. Nothing resets the
 * options after a launch, so each value stays as the last caller set it. start() does nothing
 * without a context or with a null or empty list, and it drops the context once the activity is
 * launched.
 */
package com.ralvevio.imagelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvevio.imagelib.bean.ImageInfo;
import com.ralvevio.imagelib.view.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture browser: set the pictures and the options, then start() opens it at the
 * chosen picture. The options are read by the browser while it is open.
 */
public class ImagePreview {
    /**
     * There is one instance per process. An option that a caller does not set keeps the value a
     * previous caller gave it, or its default.
     */
    private static final ImagePreview INSTANCE = new ImagePreview();

    /**
     * Kept only until start() uses it, so that the static instance does not go on holding it after
     * the launch.
     */
    private Context context;
    /**
     * The index as requested, which may be out of range; getIndex() clamps it.
     */
    private int index;
    /**
     * Starts as an empty list. setImageInfoList can replace it with null, and start() checks for
     * that.
     */
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private boolean showDownButton;
    /**
     * Used by the browser's download as a subfolder name under the app's external Pictures
     * directory.
     */
    private String folderName = "";
    /**
     * The browser's double-tap moves to the first of these levels above the current scale and
     * otherwise back to the first level, so with the defaults it cycles 1 → 3 → 5 → 1.
     */
    private int minScale = 1;
    private int mediumScale = 3;
    private int maxScale = 5;
    /**
     * Passed to the view animator's setDuration, so it is in milliseconds.
     */
    private int zoomTransitionDuration = 200;
    private boolean enableClickClose;
    private boolean enableDragClose;
    private boolean showCloseButton;
    /**
     * A value of 0 means no icon, and the browser then skips setImageResource on the button.
     */
    private int closeIconResId;
    private int downIconResId;
    private boolean showIndicator;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * The reference is stored as given; the browser copies the list when it opens.
     */
    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
        return this;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    /**
     * Stored unchecked, in the order the double-tap will step through them.
     */
    public ImagePreview setScaleLevel(int min, int medium, int max) {
        minScale = min;
        mediumScale = medium;
        maxScale = max;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int duration) {
        zoomTransitionDuration = duration;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
        return this;
    }

    public ImagePreview setDownIconResId(int downIconResId) {
        this.downIconResId = downIconResId;
        return this;
    }

    public ImagePreview setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public void start() {
        // Launching needs a context and at least one picture; otherwise the call returns quietly
        // and nothing opens.
        if (context == null || imageInfoList == null || imageInfoList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, for example an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Cleared after the launch, so a second start() with no new setContext() does nothing.
        context = null;
    }

    public int getIndex() {
        // Clamps the index into 0..size-1. For example, index 7 with 3 pictures gives 2, and -2
        // gives 0; an empty list gives max(0, -1) = 0.
        return Math.max(0, Math.min(index, imageInfoList.size() - 1));
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public boolean isShowDownButton() {
        return showDownButton;
    }

    public String getFolderName() {
        return folderName;
    }

    public int[] getScaleLevels() {
        // Builds a new array on each call, ordered {min, medium, max}.
        return new int[]{minScale, mediumScale, maxScale};
    }

    public int getZoomTransitionDuration() {
        return zoomTransitionDuration;
    }

    public boolean isEnableClickClose() {
        return enableClickClose;
    }

    public boolean isEnableDragClose() {
        return enableDragClose;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public int getCloseIconResId() {
        return closeIconResId;
    }

    public int getDownIconResId() {
        return downIconResId;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }
}
