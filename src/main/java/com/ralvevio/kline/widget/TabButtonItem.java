/*
 * Holds one tab's label, integer type and tag string; KLineTabLayout builds and styles its tabs
 * from title and itemType.
 */
package com.ralvevio.kline.widget;

public class TabButtonItem {
    /**
     * 名
     */
    public String title;

    public int itemType;

    public String ktag;

    public TabButtonItem(String title, int type , String tag) {
        this.title = title;
        this.itemType = type;
        this.ktag = tag;
    }

}
