/*
 * Draws one row of an order book: a bar filled to a progress fraction from the left or right edge,
 * the price at the left padding, the volume right-aligned at the right padding, and a small dot
 * after the price when the row is marked as having an order. setBook copies colors, progress and
 * mode from a Book and asks for a redraw. onDraw then paints bar, price, volume and dot in that
 * order, using one shared Paint that each step reconfigures. onSizeChanged keeps the cached width
 * and height that drawing and the touch split rely on, and a touch-down reports the book and which
 * half was hit.
 */
package io.bhex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import io.bhex.app.R;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.app.view.bean.Book;
import io.bhex.baselib.utils.PixelUtils;

public class BookView extends View {
    private static final String TAG = "BookView";
    /**
     * In left mode the bar grows rightwards from x=0; any other mode value fills from the right
     * edge leftwards.
     */
    public static final int PROGRESS_LEFT_MODE = 0;
    public static final int PROGRESS_RIGHT_MODE = 1;

    private Paint paint;

    private Book mBook;

    private float paddingLeft, paddingTop, paddingRight, paddingBottom;

    private float priceSize, volumeSize;

    private int priceGreenColor, priceRedColor;

    private int volumeColor;

    private int viewWidth;

    private int viewHeight;

    /**
     * Fraction of the width the bar covers, meant to be in 0..1; it is multiplied by viewWidth
     * without clamping.
     */
    private float mProgress;

    private int mProgressMode;

    private int progressColor;

    private OnClickListener mClickLintener;

    /**
     * The right default is in dp and is converted in init; the left default is passed to
     * getDimension as a raw pixel value.
     */
    private int DEFAULT_PADDING_RIGHT = 16;
    private int DEFAULT_PADDING_LEFT = 0;

    public BookView(Context context) {

        this(context, null);
    }

    public BookView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    /**
     * Field initializers run after the View constructor and before init, so getResources already
     * works here; 250dp by 24dp is 750 by 72 px at density 3.
     */
    private final DisplayMetrics mDisplayMetrices = getResources().getDisplayMetrics();
    private int mDefaultWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, mDisplayMetrices);
    private int mDefaultHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, mDisplayMetrices);

    public BookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Each attribute has a fallback: the 12 font dimen for both text sizes, the skin dark color
     * for both price colors, a night-mode-dependent volume color and the skin red for the bar.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BookView);
        paddingLeft = typedArray.getDimension(R.styleable.BookView_paddingLeft, DEFAULT_PADDING_LEFT);
        paddingTop = typedArray.getDimension(R.styleable.BookView_paddingTop, 0);
        paddingRight = typedArray.getDimension(R.styleable.BookView_paddingRight, PixelUtils.dp2px(DEFAULT_PADDING_RIGHT));
        paddingBottom = typedArray.getDimension(R.styleable.BookView_paddingBottom, 0);
        priceSize = typedArray.getDimension(R.styleable.BookView_priceSize, getResources().getDimension(R.dimen.font_12));
        volumeSize = typedArray.getDimension(R.styleable.BookView_volumeSize, getResources().getDimension(R.dimen.font_12));
        priceGreenColor = typedArray.getColor(R.styleable.BookView_priceGreenColor, SkinColorUtil.getDark(getContext()));
        priceRedColor = typedArray.getColor(R.styleable.BookView_priceRedColor, SkinColorUtil.getDark(getContext()));
        volumeColor = typedArray.getColor(R.styleable.BookView_volumeColor, CommonUtil.isBlackMode() ? getResources().getColor(R.color.dark_night) : getResources().getColor(R.color.dark));
        progressColor = typedArray.getColor(R.styleable.BookView_progressColor, SkinColorUtil.getRed(context));
        mProgress = typedArray.getFloat(R.styleable.BookView_progress, 0);
        mProgressMode = typedArray.getInt(R.styleable.BookView_progressMode, PROGRESS_LEFT_MODE);

        // The TypedArray must not be read after it is recycled, so every read above comes first.
        typedArray.recycle();

        // Clears the will-not-draw flag so onDraw is called, and renders this view in a software
        // layer.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        gestureDetectorCompat = new GestureDetectorCompat(context, new BookViewGestureViewListener());

        paint = new Paint();
        // Before layout both sizes are 0; the real values arrive through onSizeChanged.
        viewHeight = this.getHeight();
        viewWidth = this.getWidth();
    }

    public interface OnClickListener {
        void onClick(Book book, boolean isLeft);
    }

    /**
     * The padding setters do not invalidate, so a change shows only at the next redraw, for
     * example after setBook.
     */
    public void setPaddingLeft(float paddingLeft) {

        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(float paddingRight) {

        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    /**
     * book must be non-null. A non-zero price color overwrites the bid (green) or ask (red) field
     * and stays there for later books whose color is 0. Progress and mode are always replaced.
     */
    public void setBook(Book book) {
        mBook = book;
        if (book.getPriceColor() != 0) {
            if (book.isBid()) {
                priceGreenColor = book.getPriceColor();
            } else {
                priceRedColor = book.getPriceColor();
            }
        }
        if (book.getProgressColor() != 0) {
            progressColor = book.getProgressColor();
        }
        mProgress = book.getProgress();
        mProgressMode = book.getProgressMode();
        invalidate();
    }

    public Book getBook() {
        return mBook;
    }

    /**
     * Only one listener is held; a new one replaces the old, and null turns click reporting off.
     */
    public void setOnClickLintener(OnClickListener lintener) {
        mClickLintener = lintener;
    }

    /**
     * Width is the full offered size under AT_MOST or EXACTLY and the default otherwise. Under
     * AT_MOST the height is capped at the default: with a 72px default, an offer of 100 gives 72
     * and an offer of 50 gives 50.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;

        if (measureWidthMode == MeasureSpec.AT_MOST) {
            width = measureWidth;
        } else if (measureWidthMode == MeasureSpec.EXACTLY) {
            width = measureWidth;
        } else {
            width = mDefaultWidth;
        }

        if (measureHeightMode == MeasureSpec.AT_MOST) {
            height = Math.min(mDefaultHeight, measureHeight);
        } else if (measureHeightMode == MeasureSpec.EXACTLY) {
            height = measureHeight;
        } else {
            height = mDefaultHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * The bar is drawn first as the background, so the text and the dot paint over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawPrice(canvas);
        drawVolume(canvas);
        drawMarkedCircle(canvas);
    }

    /**
     * The detector sees every event to report clicks, while the return value still comes from
     * View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetectorCompat.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * x = viewWidth - text width - paddingRight, for example 300 - 40 - 48 = 212. The baseline
     * viewHeight/2 + size/2 roughly centres the text, for example 72/2 + 36/2 = 54.
     */
    private void drawVolume(Canvas canvas) {
        if (mBook == null) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(volumeSize);
        paint.setFakeBoldText(false);
        paint.setColor(volumeColor);
        // Only the chosen volume is drawn; if it is empty nothing is drawn, with no fallback to
        // the other one.
        if (mBook.isShowCumulativeVolume()) {
            if (!TextUtils.isEmpty(mBook.getCumulativeVolume())) {
                String volume = mBook.getCumulativeVolume();
                float textViewLenth = paint.measureText(volume);
                canvas.drawText(volume, viewWidth - textViewLenth - paddingRight, viewHeight / 2 + volumeSize / 2f, paint);
            }
        } else {
            if (!TextUtils.isEmpty(mBook.getVolume())) {
                String volume = mBook.getVolume();
                float textViewLenth = paint.measureText(volume);
                canvas.drawText(volume, viewWidth - textViewLenth - paddingRight, viewHeight / 2 + volumeSize / 2f, paint);
            }
        }

    }

    private void drawPrice(Canvas canvas) {
        if (mBook == null) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(priceSize);
        paint.setFakeBoldText(true);
        // A non-zero Book price color wins; otherwise bid rows use the green field and ask rows
        // the red one.
        paint.setColor(mBook.getPriceColor() == 0 ? (mBook.isBid() ? priceGreenColor : priceRedColor) : mBook.getPriceColor());
        if (!TextUtils.isEmpty(mBook.getPrice())) {
            canvas.drawText(mBook.getPrice(), paddingLeft, viewHeight / 2 + priceSize / 2f, paint);
        }
    }

    private float markedCircleRadius = PixelUtils.dp2px(2);
    private float marginLeftOfMarkedCircle = PixelUtils.dp2px(8);

    /**
     * The dot sits after the price at x = paddingLeft + price width + 8dp, half a radius below the
     * vertical middle, and uses the price's color.
     */
    private void drawMarkedCircle(Canvas canvas) {
        if (mBook == null) return;
        if (mBook.isHasOrderMarked()) {
            paint.setAntiAlias(true);
            paint.setColor(mBook.getPriceColor() == 0 ? (mBook.isBid() ? priceGreenColor : priceRedColor): mBook.getPriceColor());
            if (!TextUtils.isEmpty(mBook.getPrice())) {
                String price = mBook.getPrice();
                // The price was drawn in priceSize, but drawVolume has since set the volume size.
                paint.setTextSize(priceSize);
                float priceLength = paint.measureText(price);
                canvas.drawCircle(paddingLeft + priceLength + marginLeftOfMarkedCircle,
                        viewHeight / 2 + (markedCircleRadius / 2.0f),
                        markedCircleRadius,
                        paint);
            }
        }
    }


    /**
     * Runs even with no book, using the attribute value or the last set progress. With viewWidth
     * 300 and progress 0.4, left mode fills 0..120 and right mode fills 180..300. Anti-aliasing
     * switched on here stays on for the later steps.
     */
    private void drawProgress(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(progressColor);
        float left;
        float right;
        if (mProgressMode == PROGRESS_LEFT_MODE) {
            left = 0;
            right = viewWidth * mProgress;
        } else {
            left = viewWidth * (1 - mProgress);
            right = viewWidth;
        }
        float top = 0 + paddingTop;
        float bottom = viewHeight - paddingBottom;
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * Changes the defaults onMeasure uses for unspecified width and for unspecified or AT_MOST
     * height. It requests no layout, so it takes effect at the next measure.
     */
    public void setViewWH(int w,int h){
        mDefaultWidth = w;
        mDefaultHeight = h;
    }

    private GestureDetectorCompat gestureDetectorCompat;

    /**
     * The click is reported on touch-down, not on release. An x at or below half the width counts
     * as left, so x = 150 of 300 is left.
     */
    class BookViewGestureViewListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (mClickLintener != null) {
                boolean isClickLeft = e.getX() <= viewWidth/2;
                mClickLintener.onClick(mBook,isClickLeft);
            }
            // Returning true from onDown lets the detector keep tracking the gesture.
            return true;
        }
    }
}
