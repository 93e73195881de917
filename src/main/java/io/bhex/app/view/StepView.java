/*
 * Draws a horizontal step progress bar: a background track with one dot per step, a colored track
 * up to the current progress, colored dots on reached steps, and a round thumb at the progress
 * position. Layout values (track ends, vertical center, step spacing, thumb position) are
 * recomputed from the view size, the thumb radius, the step count and the progress fraction on
 * every size change and draw. Progress can be set from code as a clamped fraction or dragged by
 * touch. Touch moves convert the finger's x into a fraction, redraw, and report it to the progress
 * listener, while the touch listener hears gesture start and end.
 */
package io.bhex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.bhex.app.R;

public class StepView extends View {
    private static final String TAG = StepView.class.getSimpleName();

    /**
     * One Paint is reused by every draw helper, and each helper sets the color it needs before
     * drawing with it.
     */
    private Paint paint;
    private float bgSmallRadius;     //灰色小圆半径
    private float foreSmallRadius;   //彩色小圆半径
    private float foreBigRadius;     //彩色大圆半径

    private float bgLineHeight;      //背景直线高度
    private float foreLineHeight;    //前景直线高度
    private int bgLineColor;        //线条的背景颜色
    private int bgSmallCircleColor;        //小圆的背景颜色
    private int foreLineColor;      //灰线条进度的颜色
    private int foreSmallCircleColor;   //灰小圆进度的颜色
    private int foreBigCircleColor;   //大圆进度的颜色

    private int mStepNum;             //总的步骤数
    /**
     * Kept in step with progressWidth, which equals startX + progressViewTotalLength * mProgress.
     */
    private float mProgress;           //进度比例，范围 [0.0, 1.0]
    private int viewHeight;
    private int viewWidth;
    private float startX;              //开始X位置
    private float stopX;              //结束X位置
    private int centerY;             //Y轴中心位置
    private float perStepX;            //每一步的长度
    private float progressViewTotalLength;  //整个进度条长度
    private float progressWidth;            //进度条滑到的位置长度

    private StepTouchListener mTouchListener;
    private StepViewProgressListener mProgressListener;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context, AttributeSet attributeSet) {
        // Defaults when attributes are absent: 2 steps, progress 0, radii of 20 px and line
        // heights of 2 px; all five colors fall back to the same divider color.
        TypedArray tp = context.obtainStyledAttributes(attributeSet, R.styleable.StepView);
        mStepNum = tp.getInteger(R.styleable.StepView_stepViewStepNum, 2);
        mProgress = tp.getFloat(R.styleable.StepView_stepViewProgress, 0);
        bgSmallRadius = tp.getDimension(R.styleable.StepView_stepViewBgSmallRadius, 20);
        foreSmallRadius = tp.getDimension(R.styleable.StepView_stepViewForeSmallRadius, 20);
        bgLineHeight = tp.getDimension(R.styleable.StepView_stepViewBgLineHeight, 2);
        foreLineHeight = tp.getDimension(R.styleable.StepView_stepViewForeLineHeight, 2);
        foreBigRadius = tp.getDimension(R.styleable.StepView_stepViewForeBigRadius, 20);
        bgLineColor = tp.getColor(R.styleable.StepView_stepViewBgLineColor, getResources().getColor(R.color.divider_line_color));
        foreLineColor = tp.getColor(R.styleable.StepView_stepViewForeLineColor, getResources().getColor(R.color.divider_line_color));
        bgSmallCircleColor = tp.getColor(R.styleable.StepView_stepViewBgSmallCircleColor, getResources().getColor(R.color.divider_line_color));
        foreSmallCircleColor = tp.getColor(R.styleable.StepView_stepViewForeSmallCircleColor, getResources().getColor(R.color.divider_line_color));
        foreBigCircleColor = tp.getColor(R.styleable.StepView_stepViewForeBigCircleColor, getResources().getColor(R.color.divider_line_color));
        tp.recycle();
        setWillNotDraw(false);      // 允许调用onDraw绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);       //关闭硬件加速
        paint = new Paint();
        // The view is not laid out yet during construction, so these sizes are normally 0 here;
        // onSizeChanged and every onDraw recompute all of these values from the real size.
        viewHeight = getHeight();
        viewWidth = getWidth();
        startX = foreBigRadius;
        stopX = viewWidth - foreBigRadius;
        progressViewTotalLength = stopX - startX;
        centerY = viewHeight / 2;
        // Divides by mStepNum - 1, so the step count must be greater than 1 for the dots to be
        // spread along the track.
        perStepX = progressViewTotalLength / (mStepNum - 1);
    }

    /**
     * 修改颜色
     */
    public void changeColor(int viewBgLineColor, int viewForeLineColor,
                            int viewBgSmallCircleColor, int viewForeSmallCircleColor, int viewForeBigCircleColor) {
        bgLineColor = viewBgLineColor;
        foreLineColor = viewForeLineColor;
        bgSmallCircleColor = viewBgSmallCircleColor;
        foreSmallCircleColor = viewForeSmallCircleColor;
        foreBigCircleColor = viewForeBigCircleColor;
        invalidate();
    }

    public void setBgSmallCircleColor(int viewBgLineColor, int viewBgSmallCircleColor) {
        bgLineColor = viewBgLineColor;
        bgSmallCircleColor = viewBgSmallCircleColor;
        invalidate();
    }

    /* --------------------------- set/get functions -------------------------------------------- */

    /**
     * 设置总的步骤数
     *
     * @param stepNum 必须>1
     */
    public void setStepCount(int stepNum) {
        // Nothing is redrawn here; the new count is picked up by updateConfig on the next size
        // change or draw.
        this.mStepNum = stepNum;
    }

    /**
     * 设置已完成的进度
     * <p/>
     *
     * @param progress 应在范围内 [0.0, 1.0],
     *                 否则，如果大于1则强制赋值1，小于0则强制赋值为0
     */
    public void setStepProgress(float progress) {
        // Out-of-range values are clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0, before the
        // redraw is requested.
        if (progress > 1) {
            progress = 1;
        }
        if (progress < 0) {
            progress = 0;
        }
        this.mProgress = progress;
        invalidate();
    }

    /**
     * 获取进度
     *
     * @return Return progress.
     */
    public float getStepProgress() {
        return mProgress;
    }

    /**
     * Called only from touch-driven updates; setStepProgress does not notify it.
     */
    public interface StepViewProgressListener {
        void onStepViewProgress(float progress);
    }

    public void setOnProgressListener(StepViewProgressListener progresslistener) {
        this.mProgressListener = progresslistener;
    }


    /**
     * 屏幕大小确定时回调
     *
     * @param w    变化后的宽度
     * @param h    变化后的高度
     * @param oldw 前一刻的宽度
     * @param oldh 前一刻的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateConfig();
    }

    /**
     * 更新配置信息
     */
    private void updateConfig() {
        // The track is inset by the big thumb radius at both ends so the thumb never draws past
        // the edges. Example: width 400, radius 20 gives startX 20, stopX 380, length 360, and
        // with 4 steps perStepX is 120, so dots sit at 20, 140, 260 and 380.
        startX = foreBigRadius;
        stopX = viewWidth - foreBigRadius;
        centerY = viewHeight / 2;
        progressViewTotalLength = stopX - startX;
        perStepX = progressViewTotalLength / (mStepNum - 1);
        // With the example above and mProgress 0.5, the thumb center lands at 20 + 360 * 0.5 =
        // 200.
        progressWidth = startX + (stopX - startX) * mProgress;
    }


    /**
     * 绘制函数，根据当前配置画出直线和圆圈
     *
     * @param canvas 画布，用来画直线和圆圈
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputing first means changes made by setters since the last layout, such as a new
        // step count, show up on this frame.
        updateConfig();
        // Drawing order sets the layering: background track, background dots, colored track, then
        // colored dots and the thumb on top.
        drawBgLine(canvas);
        drawBgCircle(canvas);
        // At progress 0 the colored track would run from startX to startX, so it is skipped.
        if (mProgress > 0) {
            drawForeLine(canvas);
        }
        drawForeCircle(canvas);
    }

    /**
     * 绘制彩色圆圈
     *
     * @param canvas 画板
     */
    private void drawForeCircle(Canvas canvas) {
        float mStartX;
        float mCenterY = centerY;

        paint.setAntiAlias(true);

        paint.setColor(foreSmallCircleColor);
        // Only steps at or left of the thumb get a colored dot; in the example with the thumb at
        // 200, the dots at 20 and 140 are colored and 260 and 380 stay gray.
        for (int i = 0; i < mStepNum; i++) {
            mStartX = startX + i * perStepX;
            if (mStartX <= progressWidth) {
                canvas.drawCircle(mStartX, mCenterY, foreSmallRadius, paint);
            }
        }

        paint.setColor(bgSmallCircleColor);
        // The thumb is a big filled circle at progressWidth with a small circle in the step-dot
        // color drawn over its center.
        canvas.drawCircle(progressWidth, mCenterY, foreBigRadius, paint);

        paint.setColor(foreBigCircleColor);
        canvas.drawCircle(progressWidth, mCenterY, foreBigRadius, paint);
        paint.setColor(foreSmallCircleColor);
        canvas.drawCircle(progressWidth, mCenterY, foreSmallRadius, paint);
    }

    /**
     * 画彩色线条
     *
     * @param canvas 画板
     */
    private void drawForeLine(Canvas canvas) {
        paint.setStrokeWidth(foreLineHeight);
        paint.setAntiAlias(true);
        paint.setColor(foreLineColor);
        canvas.drawLine(startX, centerY, progressWidth, centerY, paint);
    }

    /**
     * 画没有进度的圆圈
     *
     * @param canvas 画板
     */
    private void drawBgCircle(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(bgSmallCircleColor);
        float mStartX;
        float mCenterY = centerY;
        for (int i = 0; i < mStepNum; i++) {
            mStartX = startX + i * perStepX;
            //画该点对应的圆
            canvas.drawCircle(mStartX, mCenterY, bgSmallRadius, paint);
        }
    }

    /**
     * 画没有进度的线条
     *
     * @param canvas 画板
     */
    private void drawBgLine(Canvas canvas) {
        paint.setStrokeWidth(bgLineHeight);
        paint.setAntiAlias(true);
        paint.setColor(bgLineColor);
        // The background track always spans the full inset width, regardless of progress.
        canvas.drawLine(startX, centerY, stopX, centerY, paint);
    }

    /* --------------------------- touch event -------------------------------------------- */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture reports onTouchDown and jumps the thumb to the finger on DOWN, follows the
        // finger on each MOVE, and reports onTouchUp on UP, CANCEL or OUTSIDE.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                //触摸结束
                if (null != mTouchListener) {
                    mTouchListener.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float thisX = event.getX();
                updateProgress(thisX);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                //触摸结束
                if (null != mTouchListener) {
                    mTouchListener.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the horizontal drag; UP hands
                // interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(true);
                float lastX = event.getX();
                if (null != mTouchListener) {
                    mTouchListener.onTouchDown();
                }
                updateProgress(lastX);
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture's
        // events.
        return true;
    }


    /**
     * 调整progress
     *
     * @param offsetX 手指滑动位置
     */
    private void updateProgress(float offsetX) {
        // Clamps the finger position to the track, so dragging past either end pins progress at
        // exactly 0 or 1.
        if (offsetX <= startX) {
            offsetX = startX;
        } else if (offsetX >= stopX) {
            offsetX = stopX;
        }
        //设置进度条的长度
        progressWidth = offsetX;
        // Example: finger at x = 110 on the 20 to 380 track gives (110 - 20) / 360 = 0.25.
        mProgress = (progressWidth - startX) / progressViewTotalLength;
        // postInvalidate queues the redraw; onDraw then derives the same progressWidth again from
        // mProgress.
        postInvalidate();
        if (null != mProgressListener) {
            mProgressListener.onStepViewProgress(mProgress);
        }
    }

    /**
     * 外边事件接口
     */
    public interface StepTouchListener {
        /**
         * onTouchDown fires before the first progress update of a gesture.
         */
        void onTouchDown();

        void onTouchUp();
    }

    public void setStepTouchListener(StepTouchListener touchListener) {
        this.mTouchListener = touchListener;
    }
}
