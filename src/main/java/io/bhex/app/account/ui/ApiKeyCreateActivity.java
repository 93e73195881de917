/*
 * Lets the user create an API key: it fills an account picker from the sub-account list the
 * presenter delivers, takes a remark and an enabled-or-read-only choice, then sends the user
 * through two-step verification before asking the presenter to create the key. The selected
 * account and the remark must still be valid when verification returns, because creation runs only
 * in onActivityResult once a TwoVerifyBean comes back. On success the secret key goes back to the
 * launching screen as the "secretKey" result extra, and this screen closes.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import io.bhex.app.R;
import io.bhex.app.account.presenter.ApiKeyCreatePresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.alertview.AlertView;
import io.bhex.app.view.alertview.OnDismissListener;
import io.bhex.app.view.alertview.OnItemClickListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.CreateApiResultResponse;
import io.bhex.sdk.account.bean.SubAccountBean;
import io.bhex.sdk.account.bean.SubAccountListResponse;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.enums.ACCOUNT_TYPE;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建API KEY
 */

public class ApiKeyCreateActivity extends BaseActivity<ApiKeyCreatePresenter, ApiKeyCreatePresenter.ApiKeyCreateUI> implements ApiKeyCreatePresenter.ApiKeyCreateUI {

    private UserInfoBean userInfo;
    /**
     * Kept parallel to mAccountNameList: name i labels account i, so a position picked in the name
     * sheet indexes this list directly.
     */
    ArrayList<SubAccountBean> mAccountList = new ArrayList<>();
    ArrayList<String> mAccountNameList = new ArrayList<>();
    /**
     * Account the key will be bound to; null until an account list arrives, and submitCreate
     * refuses to continue while it is null.
     */
    private SubAccountBean selectAccountType;

    private RadioButton radioApiEnable;
    private RadioButton radioApiReadOnly;

    private String mobile;
    private String email;
    /**
     * These flags are passed unchanged to the two-step verification screen; they stay at these
     * defaults when no user info is cached.
     */
    private boolean bindGA = false;
    private boolean isBindMobile = false;
    private boolean isBindEmail = false;
    private boolean isVerifyEmail = true;
    /**
     * Request code that routes the verification screen's result back to the create branch of
     * onActivityResult.
     */
    private final static int REQUEST_CODE_OF_CREATE_API = 11;


    @Override
    protected int getContentView() {
        return R.layout.activity_api_key_create;
    }

    @Override
    protected ApiKeyCreatePresenter createPresenter() {
        return new ApiKeyCreatePresenter();
    }

    @Override
    protected ApiKeyCreatePresenter.ApiKeyCreateUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();

        userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            bindGA = userInfo.isBindGA();
            mobile = userInfo.getMobile();
            email = userInfo.getEmail();
            // A mobile counts as bound only when it is non-empty and the register type is not 1;
            // the email check below uses 2 in the same way.
            isBindMobile = !TextUtils.isEmpty(mobile) && userInfo.getRegisterType() != 1 ;
            isBindEmail = !TextUtils.isEmpty(email) && userInfo.getRegisterType() != 2 ;
        }

        radioApiEnable = viewFinder.find(R.id.api_type_enable);
        radioApiReadOnly = viewFinder.find(R.id.api_type_readonly);
    }

    @Override
    public void showAccountList(SubAccountListResponse response) {
        // A null response or null array leaves the current picker contents and selection
        // unchanged.
        if (response != null) {
            List<SubAccountBean> accountList = response.getArray();
            if (accountList != null) {
                handleCanSupportAccount(accountList);
            }
        }
    }

    @Override
    public void createSucceed(CreateApiResultResponse response) {
        Intent intent = new Intent();
        // ApiKeyListActivity reads the "secretKey" extra when its create request returns.
        intent.putExtra("secretKey", response.getSecurityKey());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Rebuilds both parallel lists. Every wallet-type account is kept, and the one with index 0 is
     * renamed to the localized wallet label; accounts of other types are kept only when their
     * index is not 0. Example: wallet#0, wallet#2, other#0, other#1 yields [wallet label,
     * wallet#2, other#1].
     */
    private void handleCanSupportAccount(List<SubAccountBean> accountList) {

        if (mAccountList != null && mAccountList.size() > 0) {
            mAccountList.clear();
        }
        if (mAccountNameList != null && mAccountNameList.size() > 0) {
            mAccountNameList.clear();
        }

        if (accountList != null) {
            for (SubAccountBean itemModel : accountList) {
                if (itemModel.getAccountType() == ACCOUNT_TYPE.ASSET_WALLET.getType()) {
                    if (itemModel.getAccountIndex() == 0) {
                        itemModel.setAccountName(getString(R.string.string_account_wallet));
                    }
                    mAccountList.add(itemModel);
                    mAccountNameList.add(itemModel.getAccountName());
                } else {
                    if (itemModel.getAccountIndex() != 0) {
                        mAccountList.add(itemModel);
                        mAccountNameList.add(itemModel.getAccountName());
                    }
                }
            }
        }
        // The first kept account becomes the default; if none is kept, the previous selection
        // stays.
        if (mAccountList.size() > 0) {
            selectAccountType = mAccountList.get(0);
            viewFinder.textView(R.id.item_account_name).setText(selectAccountType.getAccountName());
        }
    }

    @Override
    protected void addEvent() {
        viewFinder.find(R.id.select_account_rela).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> selectArr = new ArrayList<>();
                // The current account name, or an empty string when nothing is selected, goes to
                // the sheet in a one-element list together with all names.
                String selectAccount = "";
                if (selectAccountType != null) {
                    selectAccount = selectAccountType.getAccountName();
                }
                selectArr.add(selectAccount);
                AlertView selectAccountAlert = new AlertView(getString(R.string.string_select_api_account), null, getString(R.string.string_cancel), selectArr,
                        mAccountNameList, ApiKeyCreateActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {

                        // Position -1 is ignored, so the current selection stays as it was.
                        if (position == -1) {
                            return;
                        }

                        // This works only because the names shown in the sheet are index-aligned
                        // with mAccountList.
                        selectAccountType = mAccountList.get(position);

                        viewFinder.textView(R.id.item_account_name).setText(selectAccountType.getAccountName());
                    }
                });
                selectAccountAlert.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {

                    }
                });
                selectAccountAlert.show();
            }
        });

        viewFinder.find(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCreate();
            }
        });

    }

    /**
     * Only validates input and starts verification; the key is created later in onActivityResult,
     * after verification succeeds.
     */
    private void submitCreate() {

        if (selectAccountType == null) {
            ToastUtils.showLong(getString(R.string.string_select_api_account));
            return;
        }

        String remark = viewFinder.editText(R.id.remark_et).getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.showLong(getString(R.string.string_please_input_api_remark));
            return;
        }

        IntentUtils.goTwoVerify(this, REQUEST_CODE_OF_CREATE_API, "from_api_create", "", "11",
                bindGA, isBindMobile, isBindEmail, isVerifyEmail);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_OF_CREATE_API && resultCode == RESULT_OK && null != data) {
            TwoVerifyBean twoVerifyBean = (TwoVerifyBean) data.getSerializableExtra("twoVerify");
            String remark = viewFinder.editText(R.id.remark_et).getText().toString().trim();
            // Account and remark are checked again because they are read when the result arrives,
            // not carried through the verification screen.
            if (twoVerifyBean == null || selectAccountType == null || TextUtils.isEmpty(remark)) {
                ToastUtils.showShort(this, getString(R.string.string_wait_retry));
                return;
            }

            // Passes 1 when the enable radio is checked and 0 otherwise; the list screen shows
            // type 1 as enabled and any other value as read-only.
            getPresenter().createApiKey(selectAccountType, remark, radioApiEnable.isChecked() ? 1 : 0, twoVerifyBean);

        }
    }
}
