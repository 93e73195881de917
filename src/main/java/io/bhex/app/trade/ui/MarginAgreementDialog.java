/*
 * Shows the margin agreement as a bottom-sheet dialog fragment whose checkbox text carries two
 * links, one to the user agreement page and one to the margin rules page, each opened in
 * WebActivity. The static fragment field lets showDialog create and show at most one instance at a
 * time; onDismiss clears it so a later call can show the dialog again. Confirm and cancel both
 * dismiss first and then report to the listener, and confirm also passes the checkbox state.
 */
package io.bhex.app.trade.ui;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ralvevio.kline.widget.util.PixelUtils;

import io.bhex.app.R;
import io.bhex.app.utils.MutilStyleTextUtils;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.core.CApplication;
import io.bhex.sdk.Urls;

public class MarginAgreementDialog extends DialogFragment {

    /**
     * Shared by all callers: non-null while an instance is displayed, and reset in onDismiss.
     */
    static MarginAgreementDialog fragment;
    private CheckedTextView check_agreement;
    private Button btnSure;
    OnClickListenter onClickListenter;
    public View mRootView;

    private boolean isCheck;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused if the view is created again.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayout(), container, false);
        }
        return mRootView;
    }

    public int getLayout() {
        return R.layout.fragment_margin_tips;
    }


    /**
     * Runs once the dialog exists. It sets a transparent window background, the slide animation,
     * bottom gravity, the full display width and a fixed 531dp height.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.BottomDialog_Animation;
        final DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = dm.widthPixels;
        params.height = PixelUtils.dp2px(CApplication.getInstance(), 531.0F);
        window.setAttributes(params);
    }

    
    /**
     * Does nothing while an instance is already displayed, so a second call is dropped even if it
     * brings another listener or check state.
     */
    public static void showDialog(FragmentManager fm, String tag, OnClickListenter onClickListenter, Boolean isCheck) {
        if (fragment == null) {
            fragment = new MarginAgreementDialog();
            fragment.setOnClickListenter(onClickListenter);
            fragment.isCheck = isCheck;
            fragment.show(fm, tag);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        check_agreement = mRootView.findViewById(R.id.check_agreement);
        btnSure = mRootView.findViewById(R.id.btn_confirm);

        check_agreement.setChecked(isCheck);
        String userAgreement = getString(R.string.string_margin_user_agreement);
        String marginRules = getString(R.string.string_margin_rules);
        // The sentence joins the lead-in and both link texts with spaces; the links and colours
        // below are applied by matching those link texts inside it.
        String agreement = getString(R.string.is_agree_text) + " " + userAgreement + " " + marginRules;
        MutilStyleTextUtils mutilStyleTextUtils = MutilStyleTextUtils.getInstance(agreement);
        mutilStyleTextUtils.setHttp(userAgreement, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.runActivity(getActivity(), userAgreement, Urls.H5_MARGIN_USER_AGREEMENT);
            }
        });
        mutilStyleTextUtils.setHttp(marginRules, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.runActivity(getActivity(), marginRules, Urls.H5_MARGIN_RULES);
            }
        });
        mutilStyleTextUtils.setTextColor(getActivity().getResources().getColor(R.color.blue), userAgreement);
        mutilStyleTextUtils.setTextColor(getActivity().getResources().getColor(R.color.blue), marginRules);
        mutilStyleTextUtils.setText(check_agreement);
        addEvent();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        this.fragment = null;
    }

    private void addEvent() {
        check_agreement.setOnClickListener(v -> {
            // CheckedTextView does not toggle on its own, so the click flips it by hand; the
            // confirm button is enabled only while the box is checked.
            check_agreement.setChecked(!check_agreement.isChecked());
            btnSure.setEnabled(check_agreement.isChecked());
        });

        btnSure.setOnClickListener(v -> {
            dismiss();
            if (onClickListenter != null) {
                // The listener always receives a null view, together with the current checkbox
                // state.
                onClickListenter.onCheckClickListener(null, check_agreement.isChecked());
            }
        });

        mRootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            // Cancel closes the dialog without reporting the checkbox state.
            dismiss();
            if (onClickListenter != null) {
                onClickListenter.onCancelClickListener();
            }
        });
    }

    public OnClickListenter getGlobalOnClickListenter() {
        return onClickListenter;
    }

    public void setOnClickListenter(OnClickListenter onClickListenter) {
        this.onClickListenter = onClickListenter;
    }

    public interface OnClickListenter {
        void onCheckClickListener(View view, boolean isChecked);

        void onCancelClickListener();
    }


}
