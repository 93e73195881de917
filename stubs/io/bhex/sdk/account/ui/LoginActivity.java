/*
 * Stand-in for the sign-in service's screen (the real sign-in screen is not part of this tree).
 * It posts account and password to the server's /api/user/login and keeps the returned user.
 */
package io.bhex.sdk.account.ui;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.account.LoginResultCarrier;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.UserInfoBean;

public class LoginActivity extends AppCompatActivity {
    private EditText accountEt;
    private EditText passwordEt;
    private Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        accountEt = new EditText(this);
        accountEt.setHint("Email or mobile");
        accountEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordEt = new EditText(this);
        passwordEt.setHint("Password");
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        loginBtn = new Button(this);
        loginBtn.setText("Sign in");
        loginBtn.setOnClickListener(v -> login());
        root.addView(accountEt);
        root.addView(passwordEt);
        root.addView(loginBtn);
        setContentView(root);
    }

    private void login() {
        PostParams params = BParamsBuilder.post()
                .url(UrlsConfig.API_SERVER_URL + "/api/user/login")
                .addParam("account", accountEt.getText().toString().trim())
                .addParam("password", passwordEt.getText().toString())
                .build();
        HttpUtils.getInstance().request(params, UserInfoBean.class, new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onBefore() {
                super.onBefore();
                loginBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loginBtn.setEnabled(true);
            }

            @Override
            public void onSuccess(UserInfoBean response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    UserManager.getInstance().saveUserInfo(response);
                    finish();
                    Serializable carrier = getIntent().getSerializableExtra("carrier");
                    if (carrier instanceof LoginResultCarrier) {
                        ((LoginResultCarrier) carrier).onLoginSucceed();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort("Sign-in failed: " + e.getMessage());
            }
        });
    }
}
