/*
 * Lays out a horizontal row of tabs from a list of TabButtonItem, one TabTextView each, and tracks
 * which tab is selected. Tabs are created lazily inside onMeasure, so setTabList must be called
 * before the first measure pass; each pass then re-selects a tab from KlineKind.KIND_T. Clicks go
 * through changeSegment, which updates selection and notifies the CheckTabListener, while
 * changeIndexSelect changes selection without a callback. mChildViews mirrors the created children
 * by index, and every index-based method relies on that alignment.
 */
package com.ralvevio.kline.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvevio.kline.KlineKind;
import com.ralvevio.kline.R;
import com.ralvevio.kline.widget.TabButtonItem;
import com.ralvevio.kline.widget.util.PixelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似于segment的view,需要用到的话直接用就是了
 */
public class KLineTabLayout extends LinearLayout implements View.OnClickListener {
    public interface CheckTabListener{
        /**
         * Receives the tapped index and its item, both for ordinary tabs and for tabs with
         * itemType 2.
         */
        void changeCheckItem(int index, TabButtonItem item);
    }

    private CheckTabListener mCheckTabListener;
    private int maxCount = 6;
    private int mTextNormalColor, mTextPressColor, mStrokeColor;
    private int normalFillColor, pressFillColor;
    private int mItemWidth, mHeight, mWidth;
    private int mStrokeWidth;
    private Context mContext;
    /**
     * Tabs in creation order: index i matches mTabList position i and the child view tagged i.
     */
    private List<TabTextView> mChildViews;
    private ArrayList<TabButtonItem> mTabList;

    private void init(Context ctx, AttributeSet attributeSet) {
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = ctx;
        // Unset attributes fall back to white text, a transparent normal fill, and #3375E0 for the
        // stroke and pressed fill.
        TypedArray ta = ctx.obtainStyledAttributes(attributeSet, R.styleable.SegmentButton);
        mTextNormalColor = ta.getColor(R.styleable.SegmentButton_textNormalColor, Color.WHITE);
        mTextPressColor = ta.getColor(R.styleable.SegmentButton_textPressColor, Color.WHITE);
        mStrokeColor = ta.getColor(R.styleable.SegmentButton_strokeColor, Color.parseColor("#3375E0"));
        normalFillColor = ta.getColor(R.styleable.SegmentButton_normalFillColor, Color.TRANSPARENT);
        pressFillColor = ta.getColor(R.styleable.SegmentButton_pressFillColor, Color.parseColor("#3375E0"));
        ta.recycle();
        mStrokeWidth = PixelUtils.dp2px(mContext,1.5f);
        mChildViews = new ArrayList<>();
    }

    public KLineTabLayout(Context context) {
        this(context, null);
    }

    public KLineTabLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public KLineTabLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight= MeasureSpec.getSize(heightMeasureSpec);
        // Every tab gets an equal share of the width for maxCount slots, whatever the tab count; a
        // 360px row gives 60px per tab. addItemView runs on every measure pass, once sizes are
        // known.
        mItemWidth = mWidth / maxCount;
        addItemView();
    }

    public ArrayList<TabButtonItem> getTabList() {
        return mTabList;
    }

    public void setTabList(ArrayList<TabButtonItem> tabList) {
        mTabList = tabList;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 添加控件
     */
    private void addItemView() {
        for (int i = 0; i < mTabList.size(); i++) {
            View view = getChildAt(i);
            // Skips any index whose child already carries tag i, so repeated measure passes add no
            // duplicates; existing tabs keep the width they were created with.
            if (null != view && view.getTag().toString().equals("" + i)) {
                continue;
            }
            TabButtonItem item = mTabList.get(i);
            TabTextView tv = new TabTextView(mContext);
            tv.setText(item.title);
            tv.setSelectColor(mTextPressColor);
            tv.setNormalColor(mTextNormalColor);
            tv.type = item.itemType;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(mTextNormalColor);
            tv.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            tv.setLayoutParams(lp);
            // The Integer tag lets onClick recover the tab index, and inserting at position i
            // keeps child order equal to mTabList order.
            tv.setTag(i);
            tv.setOnClickListener(this);
            addView(tv, i);
            mChildViews.add(tv);
        }

        // Runs after every measure pass, so the selection is reset from KlineKind.KIND_T each
        // time. The four fixed periods map to indexes 0 to 3. Any other "kind_t_" value selects
        // index 4 and shows its label from kind_t_map, which needs at least five tabs.
        if(KlineKind.KIND_T.equals("kind_t_15m")){
            changeIndexSelect(0,true);
        }else if(KlineKind.KIND_T.equals("kind_t_1h")){
            changeIndexSelect(1,true);
        }else if(KlineKind.KIND_T.equals("kind_t_4h")){
            changeIndexSelect(2,true);
        }else if(KlineKind.KIND_T.equals("kind_t_1d")){
            changeIndexSelect(3,true);
        }else if(KlineKind.KIND_T.startsWith("kind_t_")){
            changeIndexSelect(4,true);
            changeTextByIndex(4,KlineKind.kind_t_map.get(KlineKind.KIND_T));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onClick(View v) {
        int i = (int) v.getTag();
        changeSegment(i);
    }

    public void changeSegment(int position) {
        // Returns early before the first measure pass, when no tab views exist yet.
        if (null == mChildViews || mChildViews.size() == 0) {
            return;
        }

        TabButtonItem item = mTabList.get(position);

        // Tabs with itemType 2 leave the current selection untouched; they only recolor their own
        // text and notify the listener. TabTextView.onDraw resets the text color from its selected
        // state on the next draw.
        if(item.itemType == 2){
            mChildViews.get(position).setTextColor(Color.WHITE);
            if(null != mCheckTabListener){
                mCheckTabListener.changeCheckItem(position,item);
            }
            return;
        }

        // Marks only position as selected, recolors every tab, then reports the choice.
        for (int i = 0; i < mTabList.size(); i++) {
            if (i == position) {
                mChildViews.get(i).setSelected(true);
                mChildViews.get(i).setTextColor(mTextPressColor);

            } else {
                mChildViews.get(i).setSelected(false);
                mChildViews.get(i).setTextColor(mTextNormalColor);
            }
        }
        if(null != mCheckTabListener){
            mCheckTabListener.changeCheckItem(position,item);
        }
    }

    public void changeTextByIndex(int index,String title){
        mChildViews.get(index).setText(title);
    }

    public void setCheckTabListener(CheckTabListener mCheckTabListener) {
        this.mCheckTabListener = mCheckTabListener;
    }


    //只改变选中状态，不回调
    public void changeIndexSelect(int index,boolean selected) {
        // Loops over mTabList.size() but reads mChildViews, so the views must already exist, which
        // means after the first measure pass.
        for (int i = 0; i < mTabList.size(); i++) {
            if (i == index) {
                mChildViews.get(i).setSelected(true);
                mChildViews.get(i).setTextColor(mTextPressColor);
            } else {
                mChildViews.get(i).setSelected(false);
                mChildViews.get(i).setTextColor(mTextNormalColor);
            }
        }
    }

    //当前选中的是否为最后一个
    public boolean selectIsLastIndex(){
        // Uses the first selected child. With none selected, position stays -1 and the result is
        // false, except for an empty list, where -1 equals size - 1 and it returns true.
        int position = -1;
        for(int i=0;i<mChildViews.size();i++){
            if(mChildViews.get(i).isSelected()){
                position = i;
                break;
            }
        }

        return position == mChildViews.size() - 1;
    }

    //恢复第五个标签的默认文字和颜色
    public void setMoreDefaultStyle(String title){
        // Index 4 is the slot addItemView fills from kind_t_map. The grey set here lasts only
        // until TabTextView.onDraw recolors the text from its selected state.
        TabTextView textView = mChildViews.get(4);
        textView.setText(title);
        mChildViews.get(4).setTextColor(Color.parseColor("#919598"));
    }

}
