/*
 * Shows the user's API keys and drives create, delete, enable/disable and whitelist actions on
 * them. Each resume reloads user info and the key list through the presenter, which passes the
 * result to updateApiKeyList. Every action except copying a key first passes VerifyUtil's 2FA
 * check. Delete and status change then store the target key in a field, open the two-step
 * verification screen, and finish in onActivityResult by handing the returned TwoVerifyBean to the
 * presenter. A finished create returns the secret key, which is shown in a dialog with a copy
 * option.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.account.presenter.ApiKeyListPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.DialogUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.VerifyUtil;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.ApiKeyListResponse;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.enums.ACCOUNT_TYPE;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

import java.util.List;

/**
 * API 管理
 */

public class ApiKeyListActivity extends BaseActivity<ApiKeyListPresenter, ApiKeyListPresenter.ApiKeyListUI> implements ApiKeyListPresenter.ApiKeyListUI, View.OnClickListener, OnRefreshListener {
    private TopBar topBar;
    private SmartRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ApiKeyListAdapter adapter;
    private UserInfoBean userInfo;
    private View footerView;
    /**
     * Verification flags are recomputed from cached user info before each action; they keep their
     * previous values when none is cached.
     */
    private String mobile;
    private String email;
    private boolean bindGA;
    private boolean isBindMobile = false;
    private boolean isBindEmail = false;
    private boolean isVerifyEmail = true;
    /**
     * Key targeted by a pending delete; set just before the verification screen opens and read
     * back when its result arrives.
     */
    private ApiKeyListResponse.ArrayBean deleteApiBean;
    /**
     * Same role as deleteApiBean, for a pending enable/disable toggle.
     */
    private ApiKeyListResponse.ArrayBean updateStatusApiBean;
    /**
     * Distinct request codes let onActivityResult send each returned result to its own branch.
     */
    private final static int REQUEST_CODE_OF_CREATE_API = 11;
    private final static int REQUEST_CODE_OF_UPDATE_API_STATUS = 12;
    private final static int REQUEST_CODE_OF_DELETE_API = 13;

    @Override
    protected int getContentView() {
        return R.layout.activity_api_key_list_activity;
    }

    @Override
    protected ApiKeyListPresenter createPresenter() {
        return new ApiKeyListPresenter();
    }

    @Override
    protected ApiKeyListPresenter.ApiKeyListUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);
        topBar.setTitleGravity();
        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        recyclerView = viewFinder.find(R.id.recyclerView);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        swipeRefresh.setOnRefreshListener(this);
        viewFinder.find(R.id.tv_create_api).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume also refreshes the list after coming back from the create or
        // verification screens, which are separate activities.
        getPresenter().getUserInfo();
        getPresenter().getApiKeyList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_api://Create API
                // User info is read again on each tap so the flags reflect the latest cached
                // state.
                userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    bindGA = userInfo.isBindGA();
                    mobile = userInfo.getMobile();
                    email = userInfo.getEmail();
                    isBindMobile = !TextUtils.isEmpty(mobile) && userInfo.getRegisterType() != 1 ;
                    isBindEmail = !TextUtils.isEmpty(email) && userInfo.getRegisterType() != 2 ;
                }
                // The create screen opens only when VerifyUtil reports 2FA as verified; a false
                // result leaves this screen as it is.
                VerifyUtil.is2FA(this, userInfo, new VerifyUtil.VerifyListener() {
                    @Override
                    public void on2FAVerify(boolean isVerify2FA) {
                        if (!isVerify2FA) {
                            return;
                        }
                        IntentUtils.goCreateApiKey(ApiKeyListActivity.this, REQUEST_CODE_OF_CREATE_API);

                    }
                });
                break;
        }
    }

    @Override
    public void updateApiKeyList(ApiKeyListResponse response) {
        // The adapter is built on the first response only; the listener and layout manager are
        // attached once, and later responses just replace the data.
        if (adapter == null) {
            adapter = new ApiKeyListAdapter(response.getArray());
            // Lets the item animation run on every bind, not only the first time an item appears.
            adapter.isFirstOnly(false);
            footerView = LayoutInflater.from(this).inflate(R.layout.footer_api_key_list, null);
            adapter.setFooterView(footerView);
            adapter.setEnableLoadMore(false);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {

                    // The key is taken from the adapter's current data at the tapped position.
                    final ApiKeyListResponse.ArrayBean apiKeyBean = (ApiKeyListResponse.ArrayBean) adapter.getData().get(position);

                    // Copying the key needs no verification, so it returns before the 2FA check.
                    if (view.getId() == R.id.value_api_key) {
                        CommonUtil.copyText(ApiKeyListActivity.this, apiKeyBean.getApiKey());
                        return;
                    }

                    userInfo = UserManager.getInstance().getUserInfo();
                    if (userInfo != null) {
                        bindGA = userInfo.isBindGA();
                        mobile = userInfo.getMobile();
                        email = userInfo.getEmail();
                        isBindMobile = !TextUtils.isEmpty(mobile) && userInfo.getRegisterType() != 1 ;
                        isBindEmail = !TextUtils.isEmpty(email) && userInfo.getRegisterType() != 2 ;
                    }

                    VerifyUtil.is2FA(ApiKeyListActivity.this, userInfo, new VerifyUtil.VerifyListener() {
                        @Override
                        public void on2FAVerify(boolean isVerify2FA) {
                            if (!isVerify2FA) {
                                return;
                            }

                            // The tapped view picks the action. The key is stored in a field
                            // because the verification result arrives later in onActivityResult,
                            // after this listener has returned.
                            if (view.getId() == R.id.tv_delete) {
                                deleteApiBean = apiKeyBean;
                                IntentUtils.goTwoVerify(ApiKeyListActivity.this, REQUEST_CODE_OF_DELETE_API, "from_api_delete", "", "13", bindGA, isBindMobile, isBindEmail, isVerifyEmail);
                            } else if (view.getId() == R.id.status_switch) {
                                updateStatusApiBean = apiKeyBean;
                                IntentUtils.goTwoVerify(ApiKeyListActivity.this, REQUEST_CODE_OF_UPDATE_API_STATUS, "from_api_change_status", "", "12", bindGA, isBindMobile, isBindEmail, isVerifyEmail);
                            } else if (view.getId() == R.id.tv_setting) {
                                IntentUtils.goApiWhiteList(ApiKeyListActivity.this, apiKeyBean);
                            }
                        }
                    });
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(response.getArray());
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().getApiKeyList();
        // Ends the pull-to-refresh animation after 1000 ms, whether or not the list request has
        // finished.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //删除
        if (requestCode == REQUEST_CODE_OF_DELETE_API && resultCode == RESULT_OK && null != data) {
            // Each branch needs RESULT_OK and non-null data; a missing TwoVerifyBean or target key
            // shows a retry toast instead of calling the presenter.
            TwoVerifyBean twoVerifyBean = (TwoVerifyBean) data.getSerializableExtra("twoVerify");
            if (deleteApiBean == null || twoVerifyBean == null) {
                ToastUtils.showShort(this, getString(R.string.string_wait_retry));
                return;
            }

            getPresenter().deleteApiKey(deleteApiBean, twoVerifyBean);
        }

        //修改状态
        if (requestCode == REQUEST_CODE_OF_UPDATE_API_STATUS && resultCode == RESULT_OK && null != data) {
            TwoVerifyBean twoVerifyBean = (TwoVerifyBean) data.getSerializableExtra("twoVerify");
            if (updateStatusApiBean == null || twoVerifyBean == null) {
                ToastUtils.showShort(this, getString(R.string.string_wait_retry));
                return;
            }

            // The new status flips the current one: 1 becomes 2 and any other value becomes 1. The
            // adapter shows the switch as on only for status 1.
            getPresenter().updateApiKeyStatus(updateStatusApiBean, updateStatusApiBean.getStatus() == 1 ? 2 : 1, twoVerifyBean);
        }

        //创建成功
        if (requestCode == REQUEST_CODE_OF_CREATE_API && resultCode == RESULT_OK && null != data) {
            // An empty or missing secret key skips the dialog; confirming the dialog copies the
            // key to the clipboard.
            final String secretKey = data.getStringExtra("secretKey");
            if (!TextUtils.isEmpty(secretKey)) {
                DialogUtils.showApiKeySecretDialog(this, secretKey, new DialogUtils.OnButtonEventListener() {
                    @Override
                    public void onConfirm() {
                        CommonUtil.copyText(ApiKeyListActivity.this, secretKey);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    /**
     * Binds one key per row and registers the four tappable child views that the activity's
     * item-child listener handles.
     */
    private class ApiKeyListAdapter extends BaseQuickAdapter<ApiKeyListResponse.ArrayBean, BaseViewHolder> {

        ApiKeyListAdapter(List<ApiKeyListResponse.ArrayBean> data) {
            super(R.layout.item_api_key_list_layout, data);
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final ApiKeyListResponse.ArrayBean itemModel) {

            if (itemModel == null) {
                return;
            }
            baseViewHolder.setText(R.id.value_create_time, DateUtils.getSimpleTimeFormat(itemModel.getCreated(), "yyyy/MM/dd HH:mm:ss"));
            // The default wallet (wallet type, index 0) shows the localized wallet label, as
            // ApiKeyCreateActivity names it; other accounts show their own name.
            baseViewHolder.setText(R.id.value_account_type, (itemModel.getAccountType() == ACCOUNT_TYPE.ASSET_WALLET.getType() && itemModel.getAccountIndex() == 0) ? getString(R.string.string_account_wallet) : itemModel.getAccountName());
            // Type 1 shows as enabled; every other value shows as read-only.
            baseViewHolder.setText(R.id.value_type, getString(itemModel.getType() == 1 ? R.string.string_api_key_enable : R.string.string_api_key_readonly));
            baseViewHolder.setText(R.id.value_api_key, itemModel.getApiKey());
            baseViewHolder.setText(R.id.value_remark, itemModel.getTag());
            baseViewHolder.setImageResource(R.id.status_switch, (itemModel.getStatus() == 1 ? R.mipmap.icon_switch_button_on : R.mipmap.icon_switch_button_off));
            baseViewHolder.addOnClickListener(R.id.status_switch);
            baseViewHolder.addOnClickListener(R.id.value_api_key);
            baseViewHolder.addOnClickListener(R.id.tv_delete);
            baseViewHolder.addOnClickListener(R.id.tv_setting);

        }
    }
}
