/*
 * Shows a dialog with a title above a list of string items, built with a fluent Builder. The
 * Builder collects title, items, listener and cancelability. create inflates the layout, fills the
 * list with an ArrayAdapter and wires item taps to the listener. show sizes the window to 90% of
 * the screen width before displaying it.
 */
package io.bhex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.bhex.app.R;

public class CustomListAlertDialog extends Dialog {

    public CustomListAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomListAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // The width is set before super.show, so the window opens at that size.
        setDialogWidth(this, 0.9f);
        super.show();
    }

    /**
     * Sets the width to a fraction of the display width, for example 1080px times 0.9 gives 972px.
     * widthPro is not range-checked, and the dialog must already have a window.
     */
    public static void setDialogWidth(Dialog dialog, float widthPro) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = (int) (dm.widthPixels * widthPro);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        private String title;
        private String[] items;
        private DialogInterface.OnClickListener listener;
        private TextView tv_Title;
        /**
         * Defaults to true; the one flag controls both back-key cancel and cancel on touching
         * outside.
         */
        private boolean isCancelable = true;
        private ListView listView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = context.getResources().getString(title);
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setItems(String[] items,
                                OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        /**
         * Reads the Builder's current values, so setters called after this do not affect the
         * returned dialog.
         */
        public CustomListAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomListAlertDialog dialog = new CustomListAlertDialog(context,
                    R.style.dialog);
            View layout = inflater.inflate(R.layout.customlist_alert_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            tv_Title = layout.findViewById(R.id.title);
            tv_Title.setText(title);

            listView = layout.findViewById(R.id.list);
            // Each string becomes one row, and the row's position is what the listener receives.
            listView.setAdapter(new ArrayAdapter(context, R.layout.customlist_alert_dialog_item,items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With no listener a tap does nothing and the dialog stays open; otherwise the
                    // listener runs before the dismiss.
                    if(listener!=null){
                        listener.onClick(dialog, position);
                        dialog.dismiss();
                    }
                }
            });

            dialog.setContentView(layout);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
            return dialog;
        }

        /**
         * Returns null until create has run.
         */
        public TextView getTitle() {
            return tv_Title;
        }
    }

}
