/*
 * Draws a text tab with its own underline and, for type 2, a small filled triangle after the text,
 * picking colors from its selected state on each draw. KLineTabLayout sets the colors and type,
 * then toggles setSelected. onDraw reapplies the text color, so colors set from outside are
 * overwritten at the next draw.
 */
package com.ralvevio.kline.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvevio.kline.widget.util.PixelUtils;

public class TabTextView extends AppCompatTextView {

    /**
     * Type 2 draws the triangle and shows the underline only while selected; other values always
     * draw the underline, which is transparent when unselected.
     */
    public int type;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Context mContext;
    private int mSelectColor = Color.parseColor("#3375E0");
    private int mNormalColor = Color.parseColor("#919598");
    /**
     * Field initializers run after the super constructor, so getContext() is available here. The
     * effect rounds the triangle's corners by 2dp.
     */
    private CornerPathEffect cornerPathEffect = new CornerPathEffect(PixelUtils.dp2px(getContext(),2f));
    private Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mSelectColor);
        mPaint.setStrokeWidth(PixelUtils.dp2px(mContext,1.5f));

        mArrowPaint.setDither(true);
        mArrowPaint.setStyle(Paint.Style.STROKE);
        mArrowPaint.setColor(mSelectColor);
        mArrowPaint.setStrokeCap(Paint.Cap.ROUND);
        mArrowPaint.setDither(true);
        mArrowPaint.setPathEffect(cornerPathEffect);
        mArrowPaint.setStrokeWidth(PixelUtils.dp2px(mContext,1));
    }

    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Forces 12sp on every draw, overriding any size set from outside.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        Rect bound = new Rect();
        String strText;
        TextPaint textPaint = getPaint();
        strText = getText().toString();
        textPaint.getTextBounds(strText, 0, strText.length(), bound);
        int height = this.getMeasuredHeight();
        //基线
        int baseLine = (int) (height / 2 + (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) / 2 - textPaint.getFontMetrics().bottom);
        int usefulBottom = (int) (baseLine + textPaint.getFontMetrics().bottom);

        int left = 0;

        // A right compound drawable adds 11dp to the centering width, so the underline stays under
        // the text rather than under the text plus the icon.
        Drawable drawable = getCompoundDrawables()[2];
        if(drawable != null){
            left = PixelUtils.dp2px(mContext,11);
        }

        // For example, a 60px view with 24px text and no drawable gives startX 18 and endX 42.
        int startX = (getMeasuredWidth() - bound.width() - left) / 2;
        int endX = startX +  bound.width();

        if(isSelected()){
            mPaint.setColor(mSelectColor);
            mArrowPaint.setColor(mSelectColor);
            setTextColor(mSelectColor);
        }else{
            mArrowPaint.setColor(mNormalColor);
            // The transparent paint hides the underline while the draw call below still runs.
            mPaint.setColor(Color.TRANSPARENT);
            setTextColor(mNormalColor);
        }

        if (type == 2) {
            Path path = new Path();
            // Builds a right triangle that starts 0.5dp before the text end and 3dp below the
            // baseline, goes 6dp right, then 6dp up, and closes.
            int arrowStartX = endX- PixelUtils.dp2px(mContext,0.5f);
            int startY = baseLine + PixelUtils.dp2px(mContext,3);
            path.moveTo(arrowStartX, startY);
            path.lineTo(arrowStartX + PixelUtils.dp2px(mContext,6), startY);
            path.lineTo(arrowStartX + PixelUtils.dp2px(mContext,6), startY - PixelUtils.dp2px(mContext,6));
            path.close(); // 使这些点构成封闭的多边形

            // Switches from the STROKE style set in init so the path is filled.
            mArrowPaint.setStyle(Paint.Style.FILL);

            canvas.drawPath(path, mArrowPaint);
        }

        //下划线的基础
        if(type != 2 || isSelected()){
            // Places the underline 5dp below the font's bottom, drawn with the 1.5dp stroke from
            // init.
            float y = usefulBottom + PixelUtils.dp2px(mContext,5);
            canvas.drawLine(startX,  y, endX, y, mPaint);
        }
    }

    public int getSelectColor() {
        return mSelectColor;
    }

    public void setSelectColor(int mSelectColor) {
        this.mSelectColor = mSelectColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
    }

}
