/*
 * A compound input view with a price text field between minus and plus buttons that reports user
 * actions to a single PriceViewListener. Taps reach onClick, presses and releases reach onTouch,
 * and edits pass through the TextWatcher methods, each forwarded to the matching listener method.
 * While a listener is set, the text size shrinks step by step as the entered string grows. The
 * text style and hint colour follow CommonUtil.isBlackMode. init applies them when the view is
 * built, and refreshNightStyle applies them again later.
 */
package io.bhex.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import io.bhex.app.R;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.baselib.utils.ViewFinder;

public class PriceEditView extends RelativeLayout implements View.OnClickListener, TextWatcher, View.OnTouchListener {

    /**
     * Null until setPriceViewListener is called, and every forwarding method checks for null, so
     * events before that are dropped.
     */
    private PriceViewListener mListener;

    private ViewFinder viewFinder;

    private EditText priceEt;

    public PriceEditView(Context context) {
        this(context, null);
    }

    public PriceEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // viewFinder can find them.
        LayoutInflater.from(context).inflate(R.layout.view_price_editview_layout, this, true);

        viewFinder = new ViewFinder(this);
        ShadowDrawable.setShadow(viewFinder.find(R.id.editRela));
        priceEt = viewFinder.editText(R.id.editView);
        priceEt.setTextAppearance(getContext(), CommonUtil.isBlackMode() ? R.style.Body_Dark_Bold_night : R.style.Body_Dark_Bold);
        priceEt.setHintTextColor(SkinColorUtil.getDark50(getContext()));
        addEvent();
    }
    /**
     * Repeats the styling steps from init so a theme switch takes effect without rebuilding the
     * view.
     */
    public void refreshNightStyle(){
        priceEt.setTextAppearance(getContext(), CommonUtil.isBlackMode() ? R.style.Body_Dark_Bold_night : R.style.Body_Dark_Bold);
        priceEt.setHintTextColor(SkinColorUtil.getDark50(getContext()));
        ShadowDrawable.setShadow(viewFinder.find(R.id.editRela));
    }

    private void addEvent() {
        // Each button gets both a click and a touch listener, and the touch listener reports when
        // a press starts and ends.
        viewFinder.find(R.id.btn_minus_sign).setOnClickListener(this);
        viewFinder.find(R.id.btn_plus_sign).setOnClickListener(this);
        viewFinder.editText(R.id.editView).addTextChangedListener(this);

        viewFinder.find(R.id.btn_minus_sign).setOnTouchListener(this);
        viewFinder.find(R.id.btn_plus_sign).setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_minus_sign:
                if (mListener != null) {
                    mListener.onClickMinusSign();
                }
                break;
            case R.id.btn_plus_sign:
                if (mListener != null) {
                    mListener.onClickPlus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mListener != null) {
            mListener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mListener != null) {
            mListener.onTextChanged(s, start, before, count);
            // The size adjustment sits inside the listener check, so with no listener the text
            // keeps the size set by its style.
            autoAdjustTextSize(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mListener != null) {
            mListener.afterTextChanged(s);
        }

    }

    /**
     * Picks a size in sp from the character count, including any decimal point: over 14 gives 6,
     * 14 gives 8, 13 gives 10, 12 gives 12, and anything shorter gives 14. For example,
     * "12345.678901" has 12 characters and gets 12sp. Empty text leaves the current size
     * unchanged.
     */
    private void autoAdjustTextSize(String price) {

        if (!TextUtils.isEmpty(price)) {
            if (price.length() > 14) {
                priceEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
            } else if (price.length() > 13) {
                priceEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            } else if (price.length() > 12) {
                priceEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else if (price.length() > 11) {
                priceEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                priceEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.btn_minus_sign:
                // ACTION_DOWN starts a press. UP, CANCEL and OUTSIDE all end it, so every start is
                // followed by an end even when the gesture is cancelled.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mListener != null) {
                            mListener.onPressMinusSignStart();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mListener != null) {
                            mListener.onPressMinusSignEnd();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (mListener != null) {
                            mListener.onPressMinusSignEnd();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.btn_plus_sign:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mListener != null) {
                            mListener.onPressPlusStart();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mListener != null) {
                            mListener.onPressPlusEnd();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (mListener != null) {
                            mListener.onPressPlusEnd();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Returning true consumes every touch event that reaches this listener.
        return true;
    }

    public void setPrice(String price) {
        // setText fires the TextWatcher callbacks, so the listener also sees values set from code,
        // and the text size is adjusted for them too.
        priceEt.setText(price);
    }

    public String getPrice() {
        // Leading and trailing whitespace is trimmed, and an empty field returns "".
        return viewFinder.editText(R.id.editView).getText().toString().trim();
    }

    public EditText getPriceEt() {
        return viewFinder.editText(R.id.editView);
    }

    public interface PriceViewListener {
        // 点了加号
        void onClickPlus();

        // 点了减号
        void onClickMinusSign();

        // 按下加号
        void onPressPlusStart();

        // 按下减号
        void onPressMinusSignStart();

        // 抬起加号
        void onPressPlusEnd();

        // 抬起减号
        void onPressMinusSignEnd();

        // 编辑框内容改变前
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        // 编辑框内容改变
        void onTextChanged(CharSequence s, int start, int before, int count);

        // 编辑框内容改变后
        void afterTextChanged(Editable s);
    }

    public void setPriceViewListener(PriceViewListener listener) {
        this.mListener = listener;
    }

    public void setHintText(String hintText) {
        viewFinder.editText(R.id.editView).setHint(hintText);
    }

    public void setPriceFocusableInTouchMode(boolean b) {
        viewFinder.editText(R.id.editView).setFocusableInTouchMode(b);
    }
}
