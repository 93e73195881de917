package io.bhex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import io.bhex.app.R;

/**
 * A centred dialog whose layout has a cancel (update_id_cancel, closes it) and an OK
 * (update_id_ok) button; a subclass sets its layout, then calls initViews().
 */
public class BasePopDialog extends Dialog {
    private View positiveButton;

    public BasePopDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected void initViews() {
        findViewById(R.id.update_id_cancel).setOnClickListener(v -> dismiss());
        positiveButton = findViewById(R.id.update_id_ok);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }
}
