package io.bhex.app.view.bean;

/**
 * One order-book row for BookView: price and (cumulative) volume, bid or ask, the depth bar's share
 * of the width (0..1) and side (BookView.PROGRESS_LEFT_MODE / PROGRESS_RIGHT_MODE), whether the
 * user has an order at this price, and optional colours (0 keeps the view's own).
 */
public class Book {
    private String price;
    private String volume;
    private String cumulativeVolume;
    private boolean showCumulativeVolume;
    private boolean bid;
    private float progress;
    private int progressMode;
    private boolean hasOrderMarked;
    private int priceColor;
    private int progressColor;

    public Book(String price, String volume, String cumulativeVolume, boolean bid, float progress, int progressMode) {
        this.price = price;
        this.volume = volume;
        this.cumulativeVolume = cumulativeVolume;
        this.bid = bid;
        this.progress = progress;
        this.progressMode = progressMode;
    }

    public String getPrice() {
        return price;
    }

    public String getVolume() {
        return volume;
    }

    public String getCumulativeVolume() {
        return cumulativeVolume;
    }

    public boolean isShowCumulativeVolume() {
        return showCumulativeVolume;
    }

    public void setShowCumulativeVolume(boolean showCumulativeVolume) {
        this.showCumulativeVolume = showCumulativeVolume;
    }

    public boolean isBid() {
        return bid;
    }

    public float getProgress() {
        return progress;
    }

    public int getProgressMode() {
        return progressMode;
    }

    public boolean isHasOrderMarked() {
        return hasOrderMarked;
    }

    public void setHasOrderMarked(boolean hasOrderMarked) {
        this.hasOrderMarked = hasOrderMarked;
    }

    public int getPriceColor() {
        return priceColor;
    }

    public void setPriceColor(int priceColor) {
        this.priceColor = priceColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }
}
