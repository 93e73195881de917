/*
 * Shows a list of strings in a drop-down popup and passes the tapped item and its position to a
 * ListOnItemClick callback. The constructor inflates the list layout and wraps it in a
 * content-sized PopWindow. setAdapter must be called with the data before the list has any rows.
 * Each showPopList call toggles the popup: it opens when hidden and closes when shown. The last
 * tapped string is kept in currentSelectedContent and drawn in the highlight colour whenever rows
 * bind. setAdapter does not reset that field, so the selection carries over to new data.
 */
package io.bhex.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.CommonUtil;
import io.bhex.baselib.utils.PixelUtils;

import java.util.List;

/**
 * Popwindow列表
 */
public class PopWindowList implements View.OnClickListener {

    private final View popView;//需要显示的布局
    private Context mContext;
    private PopWindow popWindow;
    private ListOnItemClick mListClick;
    private PopListAdapter popListAdapter;
    /**
     * Starts empty, so no row is highlighted until one is tapped. Rows are matched with equals, so
     * every row holding the same string as the tapped one is highlighted.
     */
    private String currentSelectedContent = "";

    private RecyclerView recyclerView;

    public PopWindowList(Context context, ListOnItemClick mListClick) {
        this.mContext = context;
        this.mListClick = mListClick;
        popView = LayoutInflater.from(mContext).inflate(R.layout.list_popwindow, null);
        recyclerView = popView.findViewById(R.id.recyclerView);
        initPopwindow(popView);
    }

    public void setBackgroudRes(int bgRes, boolean isUp) {
        if (popView != null) {
            // The larger 10dp padding goes on top when isUp is true and on the bottom otherwise,
            // with 5dp on the opposite side.
            if (isUp) {
                popView.setPadding(0, PixelUtils.dp2px(10), 0, PixelUtils.dp2px(5));
            } else {
                popView.setPadding(0, PixelUtils.dp2px(5), 0, PixelUtils.dp2px(10));
            }
            popView.setBackgroundResource(bgRes);
        }
    }

    public int getHeight() {
        if (popView != null) {
            // Measure specs of size 0 with UNSPECIFIED let the view take its natural size with no
            // parent limit, so a height is available even before the popup has been shown.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            popView.measure(w, h);
            return popView.getMeasuredHeight();
        }
        return 0;
    }

    /**
     * 初始化
     *
     * @param popView 需要显示的布局
     */
    private void initPopwindow(View popView) {
        // The null check keeps a single PopWindow for this list.
        if (popWindow == null)
            popWindow = new PopWindow(mContext, popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        closePop();
    }


    public void setAdapter(List<String> list) {
        popListAdapter = new PopListAdapter(list);
        // isFirstOnly(false) replays the scale-in animation every time a row binds, not only the
        // first time it appears.
        popListAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        popListAdapter.isFirstOnly(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(popListAdapter);
        popView.getHeight();
    }

    public void closePop() {
        if (popWindow.isShow()) {
            popWindow.dismiss();
        }
    }


    /**
     * 显示PopWindow
     */
    public void showPopList(View view, int xoff, int yoff) {
        // Toggles the popup: it is shown below the anchor with the given offsets when hidden, and
        // closed when already showing.
        if (!popWindow.isShow()) {
            popWindow.showAsDropDown(view, xoff, yoff);
        } else {
            closePop();
        }
    }

    private class PopListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        PopListAdapter(List<String> data) {
            super(R.layout.item_pop_list, data);
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final String content) {
            baseViewHolder.setText(R.id.item_content, content);
            // The selected string is shown in blue, and other rows use the night or day dark
            // colour depending on CommonUtil.isBlackMode.
            if (currentSelectedContent.equals(content)) {
                baseViewHolder.setTextColor(R.id.item_content, mContext.getResources().getColor(R.color.blue));
            } else {
                baseViewHolder.setTextColor(R.id.item_content, CommonUtil.isBlackMode() ? mContext.getResources().getColor(R.color.dark_night) : mContext.getResources().getColor(R.color.dark));
            }
            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is stored before the callback and close, and the adapter is
                    // not refreshed here, so the new highlight appears the next time rows are
                    // bound.
                    currentSelectedContent = content;
                    // getLayoutPosition gives the row's index as currently laid out, which is the
                    // index into the list passed to setAdapter.
                    mListClick.onItemClick(content, baseViewHolder.getLayoutPosition());
                    closePop();
                }
            });
        }
    }

    public interface ListOnItemClick {
        void onItemClick(String name, int position);
    }
}
