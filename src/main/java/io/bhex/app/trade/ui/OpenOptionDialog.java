/*
 * Shows a dialog that asks the user to agree to open options trading, with an agreement link, a
 * confirmation checkbox and two buttons. The constructor inflates the layout and wires the
 * agreement label to open a web page. Callers then attach button text and listeners and read the
 * checkbox through getOpenChecked. show and dismiss are overridden so that a finishing activity or
 * a failing window call does not crash the caller.
 */
package io.bhex.app.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.sdk.Urls;

public class OpenOptionDialog extends Dialog {

  private TextView titleView;
  private TextView negativeButton;
  private TextView positiveButton;
  private TextView signup_protocol;
  private CheckBox option_open_checkbox;
  /**
   * Kept from the constructor so the link handler can build the agreement label and launch the web
   * page.
   */
  private Context mContext;
  /**
   * Formatted agreement label, reused as the page title when the link is tapped.
   */
  private String protocol;

  public OpenOptionDialog(Context context) {
    this(context, R.style.dialog);
  }

  public OpenOptionDialog(Context context, int themeResId) {
    super(context, themeResId);
    setContentView(R.layout.open_option_layout);
    setCanceledOnTouchOutside(true);
    mContext = context;
    initViews();
  }

  private void initViews() {
    option_open_checkbox = findViewById(R.id.option_open_checkbox);
    negativeButton = findViewById(R.id.update_id_cancel);
    positiveButton = findViewById(R.id.update_id_ok);
    signup_protocol = findViewById(R.id.signup_protocol);

    // Inserts the app name into the agreement string resource.
    protocol = mContext.getString(R.string.string_option_open_protocol, mContext.getString(R.string.app_name));
    signup_protocol.setText(protocol);
    signup_protocol.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mContext != null) {
          WebActivity.runActivity(mContext, protocol, Urls.H5_URL_OPTION_SERVICE);
        }
      }
    });
  }

  /**
   * Asks the system to open the URL as a PDF; FLAG_ACTIVITY_NEW_TASK is needed when mContext is
   * not an Activity.
   */
  private void starWebUrl(String word) {
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Intent.ACTION_VIEW);

    Uri content_url = Uri.parse(word);
    intent.setDataAndType(content_url, "application/pdf");

    mContext.startActivity(intent);
  }

  /**
   * Read this when the positive button is tapped, to learn whether the user ticked the agreement
   * box.
   */
  public boolean getOpenChecked() {
    return option_open_checkbox.isChecked();
  }

  public void setNegativeButton(int resId, final View.OnClickListener listener) {
    negativeButton.setVisibility(View.VISIBLE);
    negativeButton.setText(resId);
    negativeButton.setOnClickListener(listener);
  }

  public void setNegativeButton(String text, final View.OnClickListener listener) {
    negativeButton.setVisibility(View.VISIBLE);
    negativeButton.setText(text);
    negativeButton.setOnClickListener(listener);
  }

  /**
   * Disabling also hides the button, but enabling does not make it visible again; a
   * setNegativeButton call does that.
   */
  public void setNegativeButtonEnable(boolean bEnable) {
    negativeButton.setEnabled(bEnable);
    if (!bEnable) {
      negativeButton.setVisibility(View.GONE);
    }
    negativeButton.setClickable(bEnable);

  }

  /**
   * Keeps the button text from the layout and only replaces the click listener.
   */
  public void setNegativeButton(final View.OnClickListener listener) {
    negativeButton.setVisibility(View.VISIBLE);
    negativeButton.setOnClickListener(listener);
  }

  public void setNegativeButtonColor(int color) {
    negativeButton.setTextColor(color);
  }


  public void setPositiveButton(int resId, final View.OnClickListener listener) {
    positiveButton.setVisibility(View.VISIBLE);
    positiveButton.setText(resId);
    positiveButton.setOnClickListener(listener);
  }


  public void setPositiveButton(String text, final View.OnClickListener listener) {
    positiveButton.setVisibility(View.VISIBLE);
    positiveButton.setText(text);
    positiveButton.setOnClickListener(listener);
  }

  public void setPositiveButton(final View.OnClickListener listener) {
    positiveButton.setVisibility(View.VISIBLE);
    positiveButton.setOnClickListener(listener);
  }

  public void setPositiveButtonColor(int color) {
    positiveButton.setTextColor(color);
  }


  @Override
  public void show() {
    // Showing a dialog for a finishing activity can throw because its window is gone, so in that
    // case nothing is shown.
    if (getContext() instanceof Activity) {
      Activity activity = ((Activity) getContext());
      if (!activity.isFinishing()) {
        super.show();
      }
    } else {
      try {
        // A non-Activity context gives no finishing check, so any failure from showing is
        // swallowed instead.
        super.show();
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void dismiss() {
    // Swallows failures such as dismissing after the hosting window has already been torn down.
    try {
      super.dismiss();
    } catch (Exception e) {

    }
  }
}
