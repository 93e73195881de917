package io.bhex.app.account.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.bhex.app.R;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.app.view.InputView;

/**
 * Pieces shared by the security screens written for this app.
 */
final class SecurityViews {
    private SecurityViews() {
    }

    /** A send-code label: blue while a code can be asked for, dimmed while it counts down. */
    static void setAuthTvStatus(TextView label, boolean enable) {
        label.setEnabled(enable);
        label.setTextColor(enable ? ContextCompat.getColor(label.getContext(), R.color.blue) : SkinColorUtil.getDark50(label.getContext()));
    }

    /** Runs onEdit after every edit of any of the inputs. */
    static void watch(final Runnable onEdit, InputView... inputs) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onEdit.run();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        for (InputView input : inputs) input.addTextWatch(watcher);
    }
}
