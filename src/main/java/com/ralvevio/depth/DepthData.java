package com.ralvevio.depth;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds both sides of the depth chart; maxHeight is one shared peak across the left and right
 * lists, so either side can set the vertical scale for both.
 */
public class DepthData {

    /**
     * Starts at 0, so items whose yData is zero or negative never raise it.
     */
    private float maxHeight = 0f;
    private int decimalDigitsX = 2;
    private int decimalDigitsY = 2;
    private float scale= 1f;
    private List<DepthItem> datasOfLeft = new ArrayList<>();
    private List<DepthItem> datasOfRight = new ArrayList<>();

    /**
     * Only ever raises maxHeight; use setMaxHeight to lower or reset it.
     */
    public void addLeftItem(DepthItem item){
        if (item.getyData()> maxHeight){
            maxHeight = item.getyData();
        }
        datasOfLeft.add(item);
    }

    /**
     * The peak is updated before the items are added; a null list throws before anything is
     * stored.
     */
    public void addLeftItemList(List<DepthItem> datas){
        for (DepthItem item : datas){
            if (item.getyData()> maxHeight){
                maxHeight = item.getyData();
            }
        }
        datasOfLeft.addAll(datas);
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getDecimalDigitsX() {
        return decimalDigitsX;
    }

    public void setDecimalDigitsX(int decimalDigitsX) {
        this.decimalDigitsX = decimalDigitsX;
    }

    public int getDecimalDigitsY() {
        return decimalDigitsY;
    }

    public void setDecimalDigitsY(int decimalDigitsY) {
        this.decimalDigitsY = decimalDigitsY;
    }

    public List<DepthItem> getLeftDatas() {
        return datasOfLeft;
    }

    /**
     * The given list is stored as is, not copied, so later changes by the caller show here; the
     * old list is emptied first, unless it is the list given. maxHeight is not reset and keeps any
     * earlier, higher peak.
     */
    public void setLeftDatas(List<DepthItem> datasOfLeft) {
        if (!this.datasOfLeft.isEmpty() && this.datasOfLeft != datasOfLeft){
            this.datasOfLeft.clear();
        }
        this.datasOfLeft = datasOfLeft;
        for (DepthData.DepthItem item : datasOfLeft){
            if (item.getyData()> maxHeight){
                maxHeight = item.getyData();
            }
        }
    }

    public void addRightItem(DepthItem item){
        if (item.getyData()> maxHeight){
            maxHeight = item.getyData();
        }
        datasOfRight.add(item);
    }

    public void addRightItemList(List<DepthItem> datas){
        for (DepthItem item : datas){
            if (item.getyData()> maxHeight){
                maxHeight = item.getyData();
            }
        }
        datasOfRight.addAll(datas);
    }

    public List<DepthItem> getRightDatas() {
        return datasOfRight;
    }

    /**
     * The same rules as setLeftDatas apply: the list is kept by reference and the shared peak only
     * rises.
     */
    public void setRightDatas(List<DepthItem> datasOfRight) {
        if (!this.datasOfRight.isEmpty() && this.datasOfRight != datasOfRight){
            this.datasOfRight.clear();
        }
        this.datasOfRight = datasOfRight;
        for (DepthItem item : datasOfRight){
            if (item.getyData()> maxHeight){
                maxHeight = item.getyData();
            }
        }
    }

    public static class DepthItem implements Comparable<DepthItem>{
        private float yData;
        private float xData;
        private float xStart;
        private float xEnd;

        public float getyData() {
            return yData;
        }

        public void setyData(float yData) {
            this.yData = yData;
        }

        public float getxData() {
            return xData;
        }

        public void setxData(float xData) {
            this.xData = xData;
        }

        public float getxStart() {
            return xStart;
        }

        public void setxStart(float xStart) {
            this.xStart = xStart;
        }

        public float getxEnd() {
            return xEnd;
        }

        public void setxEnd(float xEnd) {
            this.xEnd = xEnd;
        }

        /**
         * Orders by xData ascending, items of the same xData being equal, and logs every unequal
         * comparison at error level.
         */
        @Override
        public int compareTo(DepthItem depthItem) {
            if (getxData() > depthItem.getxData()){
                Log.e("DEPTHDATA:",getxData()+" 大于 "+depthItem.getxData());
                return 1;
            }else if (getxData() < depthItem.getxData()){
                Log.e("DEPTHDATA:",getxData()+" 小于 "+depthItem.getxData());
                return -1;
            }
            return 0;
        }
    }
}
