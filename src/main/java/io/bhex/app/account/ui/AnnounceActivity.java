/*
 * Shows the announcements AnnouncePresenter delivers through showAnnouncements. The first delivery
 * builds the adapter and the list setup; later ones only swap the data. An empty list shows a 300
 * dp empty view. Tapping a row opens it in WebActivity only when the item is marked direct.
 * Pull-to-refresh is disabled, and onRefresh only stops the spinner.
 */
package io.bhex.app.account.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AnnouncePresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;

import java.util.List;

public class AnnounceActivity extends BaseActivity<AnnouncePresenter, AnnouncePresenter.AnnounceUI>
        implements AnnouncePresenter.AnnounceUI, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TopBar topBar;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private View emptyView;
    private AnnounceListAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_announce_layout;
    }

    @Override
    protected AnnouncePresenter createPresenter() {
        return new AnnouncePresenter();
    }

    @Override
    protected AnnouncePresenter.AnnounceUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);
        setTopbarNight(topBar);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        recyclerView = viewFinder.find(R.id.recyclerView);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating against swipeRefresh without attaching gives the view layout params. Without
        // them getLayoutParams would have nothing to resize to 300 dp.
        emptyView = inflater.inflate(R.layout.empty_layout, swipeRefresh, false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = PixelUtils.dp2px(300);
        emptyView.setLayoutParams(layoutParams);
        // Both parts of the empty view route to onClick, which is empty, so taps on them have no
        // effect.
        emptyView.findViewById(R.id.empty_txt).setOnClickListener(this);
        emptyView.findViewById(R.id.empty_img).setOnClickListener(this);
    }

    @Override
    public void showAnnouncements(List<AnnouncementsResponse.AnnounceBean> announceList) {
        // The adapter is created on the first result. This block also disables swipe refresh and
        // attaches the empty view, so that setup happens once.
        if (adapter == null) {
            adapter = new AnnounceListAdapter(announceList);
            adapter.isFirstOnly(false);
            swipeRefresh.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
            swipeRefresh.setEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.setEmptyView(emptyView);
        } else {
            // Later results replace the whole list rather than appending to it.
            adapter.setNewData(announceList);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        setRefreshing(false);
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting puts the change on the view's message queue, where it runs on the UI thread, so
        // this can be called from any thread.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private class AnnounceListAdapter extends BaseQuickAdapter<AnnouncementsResponse.AnnounceBean, BaseViewHolder> {

        AnnounceListAdapter(List<AnnouncementsResponse.AnnounceBean> data) {
            super(R.layout.item_announce_layout, data);
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final AnnouncementsResponse.AnnounceBean itemModel) {
            // The divider is hidden only for the last row. With 5 items that is position 4.
            baseViewHolder.setVisible(R.id.item_divider, baseViewHolder.getAdapterPosition() != mData.size() - 1);
            baseViewHolder.setText(R.id.announce_title, itemModel.getTitle());
            // publishTime is a numeric timestamp held as text. It is parsed with Long.valueOf and
            // shown as yyyy/MM/dd; an empty value blanks the date.
            if (!TextUtils.isEmpty(itemModel.getPublishTime())) {
                baseViewHolder.setText(R.id.announce_time, DateUtils.getSimpleTimeFormat(Long.valueOf(itemModel.getPublishTime()), "yyyy/MM/dd"));
            } else {
                baseViewHolder.setText(R.id.announce_time, "");
            }

            baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows not marked direct ignore taps. Direct rows open their directUrl, with
                    // the announcement title as the page title.
                    if(itemModel.isIsDirect()) {
                        WebActivity.runActivity(view.getContext(), itemModel.getTitle(), itemModel.getDirectUrl());
                    }
                }
            });
        }
    }
}
