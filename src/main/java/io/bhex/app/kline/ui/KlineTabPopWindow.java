/*
 * Full-width dropdown popup for choosing the time-share view, a chart interval, a main indicator
 * or a sub indicator, or for opening the settings. Only the BaseKlineActivity constructor calls
 * init, which inflates the layout and sizes the popup to the screen width. initListener walks the
 * root's direct children by tag. For each one it marks the current choice as selected and attaches
 * a click handler that updates shared state, reports to SelectKTabListener with a position code
 * from 0 to 4, and dismisses. show reruns initListener first, so the highlights follow the current
 * KlineKind.KIND_T, MAIN_DRAW and SUB_DRAW.
 */
package io.bhex.app.kline.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvevio.kline.KlineKind;
import com.ralvevio.kline.widget.tab.TabTextView;

import io.bhex.app.R;

import java.util.ArrayList;
import java.util.List;

public class KlineTabPopWindow extends PopupWindow {

    public ViewGroup mRootView;

    public List<TabTextView> mListView;

    private SelectKTabListener mSelectKTabListener;

    /**
     * The activity is kept so handlers can reach its KlineFragment and read or set MAIN_DRAW and
     * SUB_DRAW.
     */
    private BaseKlineActivity mContext;

    public KlineTabPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KlineTabPopWindow(BaseKlineActivity context,SelectKTabListener tabListener) {
        super(context);
        mContext = context;
        mSelectKTabListener = tabListener;
        init(context);
    }

    public KlineTabPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Activity context) {
        mListView = new ArrayList<TabTextView>();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated root is cast to RelativeLayout, so the layout's root element must be one.
        mRootView = (RelativeLayout) inflater.inflate(R.layout.fragment_kline_tab, null);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(false);
        this.setContentView(mRootView);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is the display width in pixels and the height wraps the content.
        this.setWidth(dm.widthPixels);
        this.setFocusable(true);
        initListener();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void initListener() {
        // Only direct children of the root are scanned; tagged views nested deeper get no handler.
        int count = mRootView.getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = mRootView.getChildAt(i);
            if (childView.getTag() != null) {
                final String tag = childView.getTag().toString();
                if (!TextUtils.isEmpty(tag)) {
                    // The settings entry reports position 4 with empty text and keeps no selection
                    // state.
                    if (tag.equals("kline_setting")) {//K线设置
                        childView.setOnClickListener(v -> {

                            if(mSelectKTabListener==null){return;}
                            mSelectKTabListener.selectItemTab(4, tag, "");

                            dismiss();
                        });
                    } else {
                        // Every other tagged child is cast to AppCompatTextView, so a tagged view
                        // of another type throws ClassCastException.
                        final AppCompatTextView tv = (AppCompatTextView) childView;

                        if (tag.equals("kind_t_1fenshi")) {//分时
                            if (tag.equals(KlineKind.KIND_T)) {
                                tv.setSelected(true);
                            } else {
                                tv.setSelected(false);
                            }
                            tv.setOnClickListener(v -> {

                                if(mSelectKTabListener==null){return;}

                                // The static KIND_T is updated before the listener is told, so the
                                // listener and the next show both see the new choice.
                                KlineKind.KIND_T = tag;

                                mSelectKTabListener.selectItemTab(0, tag, tv.getText().toString());

                                dismiss();
                            });

                        }
                        // Every other "kind_t_" tag is a chart interval and reports position 1.
                        if (tag.startsWith("kind_t_")&&!tag.equals("kind_t_1fenshi")) {	//K线时间类型
                            if (tag.equals(KlineKind.KIND_T)) {
                                tv.setSelected(true);
                            } else {
                                tv.setSelected(false);
                            }
                            tv.setOnClickListener(v -> {

                                if(mSelectKTabListener==null){return;}

                                KlineKind.KIND_T = tag;

                                mSelectKTabListener.selectItemTab(1, tag, tv.getText().toString());

                                dismiss();
                            });
                        }
                        if (tag.startsWith("kind_m_")) {	//K线主图

                            // The fragment is looked up each time the listeners are wired, so the
                            // highlight follows the fragment's current MAIN_DRAW.
                            if (tag.equals(mContext.getKlineFragment().MAIN_DRAW)) {
                                tv.setSelected(true);
                            } else {
                                tv.setSelected(false);
                            }
                            tv.setOnClickListener(v -> {

                                if(mSelectKTabListener==null){return;}

                                mContext.getKlineFragment().MAIN_DRAW = tag;

                                mSelectKTabListener.selectItemTab(2, tag, tv.getText().toString());

                                dismiss();
                            });
                        }
                        if (tag.startsWith("kind_s_")) {	//K线副图

                            if (tag.equals(mContext.getKlineFragment().SUB_DRAW)) {
                                tv.setSelected(true);
                            } else {
                                tv.setSelected(false);
                            }
                            tv.setOnClickListener(v -> {

                                if(mSelectKTabListener==null){return;}

                                mContext.getKlineFragment().SUB_DRAW = tag;

                                // Main tags report position 2 and sub tags position 3. Each
                                // fragment field is written before the listener runs.
                                mSelectKTabListener.selectItemTab(3, tag, tv.getText().toString());

                                dismiss();
                            });
                        }
                    }
                }
            }
        }
    }

    public void setSelectKTabListener(SelectKTabListener mSelectKTabListener) {
        this.mSelectKTabListener = mSelectKTabListener;
    }

    public interface SelectKTabListener {
        /**
         * pos is 0 for time-share, 1 for an interval, 2 for a main indicator, 3 for a sub
         * indicator and 4 for settings. kQtyTime carries the tag and kTime carries the tab's text,
         * which is empty for settings.
         */
        void selectItemTab(int pos, String kQtyTime, String kTime);
    }

    public void show(View v){
        // Re-wiring on every show refreshes the selected states. setOnClickListener replaces the
        // earlier handler, so handlers do not stack.
        initListener();
        // The popup opens below the anchor, shifted 17 pixels to the right.
        showAsDropDown(v, 17, 0, Gravity.NO_GRAVITY);
    }
}
