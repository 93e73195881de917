/*
 * Draws an order-book depth chart. There are two stepped lines with gradient-filled areas under
 * them, one for the left (buy) list and one for the right (sell) list held in a DepthData, plus
 * axis labels and an optional grid. While the finger is long-pressed, an optional crosshair shows
 * the price and amount of the step under it. Every data or scale setter updates depthData and then
 * calls updateView, which recomputes the pixel-per-price factor and each item's xStart/xEnd before
 * posting a redraw. onDraw calls init first, which re-reads the size, resets both paths and
 * recomputes the same values, so drawing always uses fresh geometry. Touches feed long-press
 * state, the crosshair position, parent-interception control and a tap listener.
 */
package com.ralvevio.depth;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.ralvevio.kline.R;
import com.ralvevio.kline.utils.MiscUtil;

import java.util.List;

public class DepthView extends View {


    private final String TAG = "DepthView";

    private Context mContext;

    private Canvas canvas;

    /**
     * 上下左右Margin 中间Margin
     */
    private float marginLeft, marginTop, marginRight, marginBottom, marginMiddle;
    /**
     * 底部坐标轴字体大小、颜色
     */
    private float fontSize;
    /**
     * fontColorOfFinger colors the price and amount labels that drawFingerCross draws next to the
     * crosshair.
     */
    private int fontColor, fontColorOfFinger;
    private float viewHeight;
    /**
     * Set in onSizeChanged and read again from getWidth/getHeight in every init.
     */
    private float viewWidth;
    /**
     * 图表内部宽高
     */
    private float vHeight;
    /**
     * Plot size inside the four margins, computed only in init. Calls from updateView before the
     * first draw still see 0, but init recomputes everything before anything is painted.
     */
    private float vWidth;
    /**
     * 背景方格个数
     */
    private int bgGridColumnNum;
    private int bgGridRowNum;
    /**
     * 经纬度间隔
     */
    private float latitudeSpacing;
    /**
     * Gap between grid lines: vHeight / bgGridRowNum for rows and vWidth / bgGridColumnNum for
     * columns.
     */
    private float longitudeSpacing;

    /**
     * 总数据量
     */
    private int mTotalCount = 100;
    /**
     * 左右数据量
     */
    private int leftCount;
    private int rightCount;
    /**
     * Fill polygons for the two areas. They are reused across draws and emptied in init, so each
     * draw rebuilds them from scratch.
     */
    private Path leftPaths;
    private Path rightPaths;
    /**
     * Holds the two item lists, maxHeight, scale and decimal digits. setData replaces the whole
     * instance.
     */
    private DepthData depthData;
    /**
     * 手指是否长按
     */
    private boolean mIsLongPressed = false;

    /**
     * Last x of a MOVE event received while long-pressed. It keeps its old value otherwise, and
     * drawFingerCross hit-tests against it.
     */
    private float touchX;


    /**
     * 手指点击是否超出左右边界
     */
    private boolean isBeyondBoundary = false;
    /**
     * 默认:false 是否需要辅助锚点线
     */
    private boolean isNeedCrossLine;
    /**
     * 默认:false 是否需要背景网格线
     */
    private boolean isNeedGrid;
    /**
     * 是否显示X轴中间的Text
     */
    private boolean isShowXMiddleTxt;
    /**
     * Copied from depthData in every init, so setDecimalDigits takes effect on the next draw.
     */
    private int decimalDigitsX;
    private int decimalDigitsY;
    /**
     * Receives every touch event from onTouchEvent so single taps reach mClickLintener.
     */
    private GestureDetectorCompat gestureDetectorCompat;
    /**
     * 左右MaxX值 最小X值
     */
    float maxXOfLeft = 0f,minXOfLeft = Float.MAX_VALUE,maxXOfRight = 0f,minXOfRight = Float.MAX_VALUE;

    /**
     * 临时数据
     **/
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Time of ACTION_DOWN. isLongPressed compares the time of each later MOVE event against it.
     */
    private long lastTime = 0;
    /**
     * Written only by updateView with the time of its latest call.
     */
    long lastTimet = System.currentTimeMillis();

    /**
     * 屏幕中bid和ask像素 比
     */
    private float perXPiexl, perYPiexl,canvasScale;

    /**
     * 左右买卖盘的深度线的颜色，渐变颜色
     * 买盘深度线的颜色，渐变颜色
     */
    private int lineColorLeft, lineColorRight,bgGradientStartColorLeft,bgGradientEndColorLeft;
    /**
     * 卖盘深度线的颜色，渐变颜色
     */
    private int bgGradientStartColorRight,bgGradientEndColorRight,crossLineColor;
    /**
     * 背景网格线颜色
     */
    private int bgGridLineColor;

    /**
     * All four constructors keep the context and run initView. With the one-argument form attrs is
     * null, so every attribute takes its default.
     */
    public DepthView(Context context) {
        super(context);
        mContext = context;
        initView(context, null);
    }

    public DepthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    public DepthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context, attrs);
    }

    public DepthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Each value falls back to the default given here. The numeric defaults of getDimension
        // are returned as raw pixels, so each margin and the font size default to 10 px.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DepthView);
        marginLeft = typedArray.getDimension(R.styleable.DepthView_marginLeft, 10);
        marginTop = typedArray.getDimension(R.styleable.DepthView_marginTop, 10);
        marginRight = typedArray.getDimension(R.styleable.DepthView_marginRight, 10);
        marginBottom = typedArray.getDimension(R.styleable.DepthView_marginBottom, 10);
        marginMiddle = typedArray.getDimension(R.styleable.DepthView_marginMiddle, 10);
        fontSize = typedArray.getDimension(R.styleable.DepthView_fontSize, 10);
        fontColor = typedArray.getColor(R.styleable.DepthView_fontColor, context.getResources().getColor(R.color.white));
        fontColorOfFinger = typedArray.getColor(R.styleable.DepthView_fontColorOfFinger, context.getResources().getColor(R.color.white));
        // canvasScale multiplies every step height. At 2, an amount of maxHeight/2 already reaches
        // the top of the plot.
        canvasScale = typedArray.getFloat(R.styleable.DepthView_scale, 1);
        bgGridLineColor = typedArray.getColor(R.styleable.DepthView_bgGridLineColor, context.getResources().getColor(R.color.color_2c2c34));
        lineColorLeft = typedArray.getColor(R.styleable.DepthView_lineColor, context.getResources().getColor(R.color.color_528bf4));
        bgGradientStartColorLeft = typedArray.getColor(R.styleable.DepthView_gradientStartColor, context.getResources().getColor(R.color.color_000000));
        bgGradientEndColorLeft = typedArray.getColor(R.styleable.DepthView_gradientEndColor, context.getResources().getColor(R.color.color_568eff));
        crossLineColor = typedArray.getColor(R.styleable.DepthView_crossLineColor, context.getResources().getColor(R.color.color_568eff));
        lineColorRight = typedArray.getColor(R.styleable.DepthView_line2Color, context.getResources().getColor(R.color.color_528bf4));
        bgGradientStartColorRight = typedArray.getColor(R.styleable.DepthView_gradient2StartColor, context.getResources().getColor(R.color.color_000000));
        bgGradientEndColorRight = typedArray.getColor(R.styleable.DepthView_gradient2EndColor, context.getResources().getColor(R.color.color_568eff));
        isNeedGrid = typedArray.getBoolean(R.styleable.DepthView_isNeedGrid, false);
        isNeedCrossLine = typedArray.getBoolean(R.styleable.DepthView_isNeedCrossLine, false);
        // Row and column counts are divisors in init, drawXText and drawYText, so they need to be
        // positive.
        bgGridRowNum = typedArray.getInteger(R.styleable.DepthView_bgGridRowNum, 2);
        bgGridColumnNum = typedArray.getInteger(R.styleable.DepthView_bgGridColumnNum, 2);
        isShowXMiddleTxt = typedArray.getBoolean(R.styleable.DepthView_isShowXMiddleTxt, true);
        decimalDigitsX = typedArray.getInteger(R.styleable.DepthView_decimalDigitsX, 2);
        decimalDigitsY = typedArray.getInteger(R.styleable.DepthView_decimalDigitsY, 2);
        // The TypedArray must be recycled only after all reads above it.
        typedArray.recycle();
        //禁止硬件加速
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The scale and digits from the XML attributes seed depthData. init and setData later read
        // them back from there.
        depthData = new DepthData();
        depthData.setScale(canvasScale);
        depthData.setDecimalDigitsX(decimalDigitsX);
        depthData.setDecimalDigitsY(decimalDigitsY);
        leftPaths = new Path();
        rightPaths = new Path();
        // Only taps are handled: DepthViewGestureViewListener forwards onSingleTapUp to the click
        // listener.
        gestureDetectorCompat = new GestureDetectorCompat(getContext(),new DepthViewGestureViewListener());
    }

    /**
     * Runs at the start of every onDraw. It recomputes sizes, counts, scale, the pixel factor and
     * step x-ranges from the current view size and depthData.
     */
    private void init() {
        /*** 注意：此处需要先重置路径 清空上次数据 再重新计算**/
        leftPaths.reset();
        rightPaths.reset();

        // Uses the live view size rather than the values stored by onSizeChanged, so a draw after
        // a layout change still measures correctly.
        viewHeight = getHeight();
        viewWidth = getWidth();
        vHeight = viewHeight - marginTop - marginBottom;
        vWidth = viewWidth - marginLeft - marginRight;
        // Example: height 300, marginTop 10, marginBottom 10 and 2 rows give vHeight 280 and row
        // spacing 140.
        latitudeSpacing = (viewHeight - marginTop - marginBottom) / bgGridRowNum;
        longitudeSpacing = (viewWidth - marginLeft - marginRight) / bgGridColumnNum;

        // depthData starts with the digits from the XML attributes; setDecimalDigits changes them.
        decimalDigitsX = depthData.getDecimalDigitsX();
        decimalDigitsY = depthData.getDecimalDigitsY();

        // A side's count is only updated when that side has items. When it is empty, its count
        // keeps the value from updateConfig or an earlier draw.
        if (!depthData.getLeftDatas().isEmpty()) {
            leftCount = depthData.getLeftDatas().size();

        }
        if (!depthData.getRightDatas().isEmpty()) {
            rightCount = depthData.getRightDatas().size();
        }
        // Picks up a scale set through setScale or carried over by setData.
        canvasScale = depthData.getScale();

        /** 左右可为X轴 计算每次像素比**/
        calPerXYPixel();

        // Must follow calPerXYPixel, because handleData reads perXPiexl and the min fields that
        // calPerXYPixel just set.
        handleData();
    }

    /**
     * 设置买卖线的颜色
     * @param buyLineColor
     * @param sellLineColor
     */
    public void setBuySellLineColor(int buyLineColor,int sellLineColor){
        // Only stores the colors. No redraw is requested, so they appear on the next draw caused
        // by data, size or touch changes.
        lineColorLeft = buyLineColor;
        lineColorRight = sellLineColor;
    }

    /**
     * 设置买卖线下覆盖区域的渐变颜色
     * @param buyGradientStartColor
     * @param buyGradientEndColor
     * @param sellGradientStartColor
     * @param sellGradientEndColor
     */
    public void setBuySellGradColor(int buyGradientStartColor,int buyGradientEndColor,int sellGradientStartColor,int sellGradientEndColor){

        // Start colors sit at the plot bottom and end colors toward the top in the LinearGradient
        // of drawLeftLines and drawRightLines. Like the other setters, nothing is invalidated
        // here.
        bgGradientStartColorLeft = buyGradientStartColor;
        bgGradientEndColorLeft = buyGradientEndColor;

        bgGradientStartColorRight = sellGradientStartColor;
        bgGradientEndColorRight = sellGradientEndColor;
    }

    /**
     * 设置文字的颜色
     * @param clolor ：文字颜色
     */
    public void setFontColor(int clolor){
        // Used for both axes' labels and by drawBuyAndSellRatio. It takes effect on the next draw.
        fontColor = clolor;
    }

    /**
     * 设置锚点线的颜色
     * @param clolor ：锚点线颜色
     */
    public void setCrossLineColor(int clolor){
        crossLineColor = clolor;
    }

    /**
     * 设置锚点线上文字的颜色
     * @param clolor ：锚点线上文字颜色
     */
    public void setFingerFontColorLineColor(int clolor){
        fontColorOfFinger = clolor;
    }

    /**
     * 设置表格线的颜色
     * @param clolor ：表格线颜色
     */
    public void setGridLineColor(int clolor){
        bgGridLineColor = clolor;
    }

    /**
     * Writes the same two fields as setBuySellLineColor.
     */
    public void setBrokenLineColor(int leftBrokenLineColor,int rightBrokenLineColor) {
        this.lineColorLeft = leftBrokenLineColor;
        this.lineColorRight = rightBrokenLineColor;
    }

    /**
     * Writes the same four fields as setBuySellGradColor.
     */
    public void setGradientColor(int leftStartGradientColor,int leftEndGradientColor,int rightStartGradientColor,int rightEndGradientColor) {
        bgGradientStartColorLeft = leftStartGradientColor;
        bgGradientEndColorLeft = leftEndGradientColor;
        bgGradientStartColorRight = rightStartGradientColor;
        bgGradientEndColorRight = rightEndGradientColor;
    }

    /**
     * 数据处理 包括左右线数据
     */
    private void handleData() {
        /** 卖价列表 计算起始，终点坐标**/
        List<DepthData.DepthItem> leftDatas = depthData.getLeftDatas();
        // Left steps are laid end to end from marginLeft. The first item spans (its price −
        // minXOfLeft) * perXPiexl and each later one spans (its price − previous price) *
        // perXPiexl. Example: prices 90, 95, 100 with perXPiexl 10 and marginLeft 10 give ranges
        // 10–10, 10–60 and 60–110. Widths stay non-negative only when prices ascend along the
        // list.
        float startX = marginLeft;
        float endX = 0;
        float xOffset = marginLeft;
        for (int i = 0; i < leftDatas.size(); i++) {
            DepthData.DepthItem item = leftDatas.get(i);
            // When the first item holds the smallest price, its step has zero width, so its xStart
            // and xEnd are equal.
            if (i == 0) {
                endX = startX + (item.getxData() - minXOfLeft) * perXPiexl;
                item.setxStart(startX);
                item.setxEnd(endX);
                startX = endX;
            } else {
                DepthData.DepthItem preItem = leftDatas.get(i - 1);
                endX = startX + (item.getxData() - preItem.getxData()) * perXPiexl;
                item.setxStart(startX);
                item.setxEnd(endX);
                startX = endX;
            }
        }
        List<DepthData.DepthItem> rightDatas = depthData.getRightDatas();
        // The right side starts where its lowest price sits on the shared price axis, so both
        // sides use one scale. For example, minXOfLeft 90, minXOfRight 101, perXPiexl 10 and
        // marginLeft 10 put the first right step at 120. With no left items it starts at
        // marginLeft.
        startX = marginLeft + (minXOfRight - Math.min(minXOfLeft, minXOfRight)) * perXPiexl;
        // Right steps chain the same way, but the first one is measured from minXOfRight. A first
        // item holding the smallest right price therefore has zero width.
        for (int i = 0; i < rightDatas.size(); i++) {
            DepthData.DepthItem item = rightDatas.get(i);
            if (i == 0) {
                endX = startX + (item.getxData() - minXOfRight) * perXPiexl;
                item.setxStart(startX);
                item.setxEnd(endX);
                startX = endX;
            } else {
                DepthData.DepthItem preItem = rightDatas.get(i - 1);
                endX = startX + (item.getxData() - preItem.getxData()) * perXPiexl;
                item.setxStart(startX);
                item.setxEnd(endX);
                startX = endX;
            }
        }
    }

    /**
     * 初始化或数据改变时 计算每个像素对应的数值
     */
    private void calPerXYPixel() {
        // Reset before each scan so extremes from earlier data don't leak in. An empty side keeps
        // max 0 and min Float.MAX_VALUE, so only the other side decides the overall range below.
        maxXOfLeft = 0f;
        minXOfLeft = Float.MAX_VALUE;
        maxXOfRight = 0f;
        minXOfRight = Float.MAX_VALUE;
        List<DepthData.DepthItem> datas = depthData.getLeftDatas();
        for (DepthData.DepthItem item : datas) {
            float x = item.getxData();
            maxXOfLeft = x > maxXOfLeft ? x : maxXOfLeft;
            minXOfLeft = x < minXOfLeft ? x : minXOfLeft;
        }
        List<DepthData.DepthItem> rightDatas = depthData.getRightDatas();
        for (DepthData.DepthItem item : rightDatas) {
            float x = item.getxData();
            maxXOfRight = x > maxXOfRight ? x : maxXOfRight;
            minXOfRight = x < minXOfRight ? x : minXOfRight;
        }
        float maxX, minX;
        // Takes the larger max and smaller min across both sides. With both sides empty, min stays
        // Float.MAX_VALUE and max 0, so xWid is negative and the divisor falls back to 1.
        maxX = maxXOfLeft >= maxXOfRight ? maxXOfLeft : maxXOfRight;
        minX = minXOfLeft <= minXOfRight ? minXOfLeft : minXOfRight;

        float xWid = maxX - minX;
        // When either side has fewer than two items, only half the plot width is used for the
        // price range. Example: vWidth 400 and prices from 90 to 110 give 20 px per unit, or 10 px
        // when one side has a single item.
        if (datas.size()< 2 || rightDatas.size() < 2 ) {
            perXPiexl = vWidth / 2 / (xWid > 0 ? xWid : 1);
        } else {
            perXPiexl = vWidth / (xWid > 0 ? xWid : 1);
        }

    }

    /**
     * Stores the new size and recomputes the step positions, then posts a redraw. init measures
     * the view again anyway.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is kept in a field. The drawing methods below still take it as a parameter.
        this.canvas = canvas;
        init();

        // The grid is drawn first so the step lines, fills and labels paint over it.
        if (isNeedGrid) {
            drawLongitudeLines(canvas);//画中间的变变格子的竖线
            drawLatitudeLines(canvas);//画中间的变变格子的横线
        }
        // The left and right areas are drawn after init has rebuilt positions and reset both
        // paths. Drawing them without that reset would append to the previous frame's paths.
        drawLeftLines(canvas);//画左边的多边形
        drawRightLines(canvas);//画右边的多边形
        drawXText(canvas);//画X轴刻度的值
        drawYText(canvas);//画Y轴刻度的值
        // The crosshair is drawn last so it stays on top. drawFingerCross also returns early
        // unless a long press is active.
        if (isNeedCrossLine) {
            drawFingerCross(canvas);
        }
    }


    /**
     * Draws rows + 1 amount labels from 0 up to maxHeight / canvasScale, which matches the step
     * heights that reach the plot top. Example: 2 rows, maxHeight 1000 and scale 1 give 0, 500 and
     * 1000.
     */
    private void drawYText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(fontSize);
        paint.setColor(fontColor);
        int yTextNum = bgGridRowNum + 1;//多加一行
        // Labels are spread over yTextNum − 1 intervals, so the top label equals maxHeight /
        // canvasScale.
        float perYData = depthData.getMaxHeight() / canvasScale / (yTextNum-1) ;

        //Y轴刻度值左边的Padding值
        float yLeftPadding = 8 ;

        //Y轴刻度值上下的Padding值
        float yTopPadding = 2 ;
        float yBottomPadding = 6 ;

        //x 坐标起始点
        float x = marginLeft + yLeftPadding;

        //y 刻度的间隔距离
        float perYHeight = vHeight / (yTextNum- 1);
        //Y轴刻度字符串
        String yCalibration;
        //y 坐标起始点

        float y;
        for (int i = 0; i < yTextNum; i++) {
            //Y轴刻度字符串
            yCalibration = MiscUtil.roundFormat( i*perYData, decimalDigitsY);
            paint.measureText(yCalibration);

            // The top label's baseline is pushed down by fontSize + 2 below marginTop so the text
            // stays inside the plot instead of above it.
            if (i == yTextNum - 1) {
                y = marginTop + fontSize+yTopPadding;
            }else {
                // Example: vHeight 280, marginTop 10 and spacing 140 put the baselines of i = 0
                // and i = 1 at 284 and 144.
                y = vHeight + marginTop - i*perYHeight - yBottomPadding;
            }
            drawText(canvas, yCalibration, x, y, paint);
        }
    }

    /**
     * Draws price labels under the plot. One half of the labels spans the left list's price range
     * across the left half of the width, and the other half spans the right list's range across
     * the right half.
     */
    private void drawXText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(fontColor);

        List<DepthData.DepthItem> leftDatas = depthData.getLeftDatas();
        // These locals shadow the min/max fields and are recomputed here. An empty side gets min
        // 0, so its labels start at its max over zero.
        float maxXOfLeft = 0f, minXOfLeft = MiscUtil.roundFormatFloat(Float.MAX_VALUE, decimalDigitsX);
        if (leftDatas == null || leftDatas.size() < 1) {
            minXOfLeft = 0f;
        }
        for (DepthData.DepthItem item : leftDatas) {
            float x = item.getxData();
            maxXOfLeft = x > maxXOfLeft ? x : maxXOfLeft;
            minXOfLeft = x < minXOfLeft ? x : minXOfLeft;
        }
        List<DepthData.DepthItem> rightDatas = depthData.getRightDatas();
        float maxXOfRight = 0f, minXOfRight = MiscUtil.roundFormatFloat(Float.MAX_VALUE, decimalDigitsX);
        if (rightDatas == null || rightDatas.size() < 1) {
            minXOfRight = 0f;
        }
        for (DepthData.DepthItem item : rightDatas) {
            float x = item.getxData();
            maxXOfRight = x > maxXOfRight ? x : maxXOfRight;
            minXOfRight = x < minXOfRight ? x : minXOfRight;
        }

        // Even counts get 2 more labels and odd counts get 3, so xTextNum is always even and
        // splits equally. Example: 2 columns give 4 labels (2 per side) and 3 columns give 6 (3
        // per side).
        int xTextNum = bgGridColumnNum;

        //bgGridColumnNum是偶数多加2 反之多加3 中间线两边的交易信息各占一半
        if (xTextNum % 2 == 0) {  //bgGridColumnNum是偶数 多加两个值
            xTextNum = xTextNum+2;
        } else {  //bgGridColumnNum是奇数 多加三个值
            xTextNum = xTextNum +3;
        }

        // Each half has xTextNum/2 labels, so xTextNum/2 − 1 intervals, over (xTextNum − 2) *
        // perXWidth / 2 = vWidth/2 of space. Example: 4 columns give 6 labels, perXWidth vWidth/4,
        // and left ticks at 0, ¼ and ½ of the width.
        float perXLeft = (maxXOfLeft - minXOfLeft) / (xTextNum/2 - 1);
        float perXRight = (maxXOfRight - minXOfRight) / (xTextNum/2 - 1);
        float perXWidth = vWidth / (xTextNum - 2);

        float countWidth = 0f;

        //X轴刻度值左右的Padding值
        float xLeftPadding = 8 ;
        float xRightPadding = 8 ;

        float x;
        float y;

        //X轴刻度字符串
        String xCalibration;

        // Baseline sits one font size below the plot bottom.
        y = vHeight + marginTop + fontSize;

        int xLeftTextNum = xTextNum/2;
        //买入区域x轴间距
        for (int i = 0; i < xLeftTextNum; i++) {
            //X轴刻度字符串
            xCalibration = MiscUtil.roundFormat( i*perXLeft+minXOfLeft, decimalDigitsX);
            //计算X轴刻度文字的宽度
            countWidth = paint.measureText(xCalibration);

            // The first label is left-aligned with 8 px padding, the last one is right-aligned to
            // its tick so it ends at the center, and the others are centered on their ticks.
            if (i == 0) {
                x = marginLeft + xLeftPadding;
            } else if (i == xLeftTextNum - 1) {
                x = marginLeft + i*perXWidth - countWidth - xRightPadding;
            } else {
                x = marginLeft + i*perXWidth - countWidth/2;
            }
            // When isShowXMiddleTxt is false, the left label touching the center is skipped. It is
            // still drawn if it is the only label on that side.
            if (isShowXMiddleTxt || !(i == xLeftTextNum - 1 ) || xLeftTextNum <= 1){
                //绘制文字
                drawText(canvas, xCalibration, x, y , paint);
            }

        }


        /*****************************分割线*****************************/
        y = vHeight + marginTop + fontSize;

        int xRightTextNum = xTextNum/2;
        //卖出区域x轴间距
        for (int i = 0; i < xRightTextNum; i++) {
            //X轴刻度字符串
            xCalibration = MiscUtil.roundFormat( i*perXRight+minXOfRight, decimalDigitsX);
            //计算X轴刻度文字的宽度
            countWidth = paint.measureText(xCalibration);

            // Right labels start at the center, vWidth/2 past marginLeft, and use the same
            // alignment rules as the left labels.
            if (i == 0) {
                x = marginLeft + vWidth/2 + xLeftPadding;
            } else if (i == xRightTextNum - 1) {
                x = marginLeft  + vWidth/2 + i*perXWidth - countWidth - xRightPadding;
            } else {
                x = marginLeft  + vWidth/2 + i*perXWidth - countWidth/2;
            }
            // When isShowXMiddleTxt is false, the right label touching the center is skipped
            // instead.
            if (isShowXMiddleTxt || !(i == 0 ) || xRightTextNum <= 1){
                //绘制文字
                drawText(canvas, xCalibration, x, y , paint);
            }

        }

    }


    /**
     * Draws columns + 1 vertical lines so both plot edges get one. Example: 2 columns give lines
     * at the left edge, the middle and the right edge.
     */
    private void drawLongitudeLines(Canvas canvas) { // 画经度线
        Paint paintLine = new Paint();
        paintLine.setColor(bgGridLineColor);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeWidth(2);
        for (int i = 0; i < bgGridColumnNum + 1; i++) {
            float startX = marginLeft + i * longitudeSpacing;
            float startY = marginTop;
            float stopX = marginLeft + i * longitudeSpacing;
            float stopY = viewHeight - marginBottom;
            canvas.drawLine(startX, startY, stopX, stopY, paintLine);
        }
    }


    /**
     * Draws rows + 1 horizontal lines from the top margin to the plot bottom.
     */
    private void drawLatitudeLines(Canvas canvas) { // 画纬度线
        Paint paintLine = new Paint();
        paintLine.setColor(bgGridLineColor);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeWidth(2);
        for (int i = 0; i < bgGridRowNum + 1; i++) {
            float startX = marginLeft;
            float startY = marginTop + i * latitudeSpacing ;
            float stopX = viewWidth - marginRight;
            float stopY = marginTop + i * latitudeSpacing ;
            canvas.drawLine(startX, startY, stopX, stopY, paintLine);
        }
    }

    /**
     * Draws the left stepped outline with drawLine and builds leftPaths along the same points. The
     * path is then filled with a vertical gradient. A step's height is amount / maxHeight * plot
     * height * canvasScale: 500 of 1000 in a 280 px plot at scale 1 sits 140 px above the bottom.
     */
    private void drawLeftLines(Canvas canvas) {
        Paint mPaintLine = new Paint();
        mPaintLine.setStrokeWidth(2);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setColor(lineColorLeft);
        // The polygon starts at the bottom-left corner. This matches the first left step's xStart,
        // which handleData fixes at marginLeft.
        leftPaths.moveTo(marginLeft, viewHeight - marginBottom);
        float height, Y, maxHeight;
        float startX;//起始x坐标
        float startY;//起始y坐标
        float stopX;
        float stopY;
        maxHeight = depthData.getMaxHeight();
        height = viewHeight - marginTop - marginBottom;
        DepthData.DepthItem item, preItem;
        List<DepthData.DepthItem> datas = depthData.getLeftDatas();
        float finalXEnd = 0;//单独定义记录 最后一个X的x坐标，保持在全局的累计位置，用于多边形的闭合
        for (int i = 0; i < datas.size(); i++) {
            item = datas.get(i);
            if (item == null) {
                continue;
            }
            startX = item.getxStart();
            // The first step has no riser before it. The path climbs from the baseline to its
            // height and runs across its width.
            if (i == 0) {
                Y = (item.getyData()) / maxHeight * height * canvasScale;
                startY = viewHeight - marginBottom - Y;
                stopX = item.getxEnd();
                stopY = startY;
                canvas.drawLine(startX, startY, stopX, stopY, mPaintLine); //画左边平行线
                leftPaths.lineTo(startX, startY);//记录左边封闭路径填充区域 方式1
                leftPaths.lineTo(item.getxEnd(),stopY);
            } else {
                // Every later step draws a riser at the previous step's xEnd, from the previous
                // height to this one, then its own horizontal segment.
                preItem = datas.get(i - 1);

                Y = (preItem.getyData()) / maxHeight * height * canvasScale;
                stopX = preItem.getxEnd();
                stopY = viewHeight - marginBottom - Y;
                Y = (item.getyData()) / maxHeight * height * canvasScale;
                startY = viewHeight - marginBottom - Y;
                canvas.drawLine(stopX, stopY, stopX, startY, mPaintLine); //画左边垂直线
                canvas.drawLine(startX, startY, item.getxEnd(), startY, mPaintLine); //画左边平行线

                leftPaths.lineTo(stopX, stopY);//记录路径
                leftPaths.lineTo(startX, startY);//记录路径
                // The last step's right end is added here. For a single item, the first-item
                // branch already adds it.
                if (i == datas.size() - 1) {
                    leftPaths.lineTo(item.getxEnd(), startY);//记录路径,
                }
            }
            finalXEnd = item.getxEnd();
        }
        //方式1补充
        leftPaths.lineTo(finalXEnd, viewHeight - marginBottom); ////记录路径
        leftPaths.close();
         /** 方式1 end**/

        /**
         LinearGradient(float x0, float y0, float x1, float y1, int color0, int color1, TileMode tile)*
         x0,y0,x1,y1：渐变的两个端点的位置
         color0，color1：端点的颜色
         tile:端点范围之外的着色规则，类型是TileMode。 TileMode CLAMP:边缘处的颜色延伸 MIRROR:边缘处的镜像
         REPEAT:源（贴图）图像延伸
         */
        //颜色渐变器
        Shader shader = new LinearGradient(marginLeft, height, marginLeft, (1 - canvasScale) * height, bgGradientStartColorLeft,bgGradientEndColorLeft, Shader.TileMode.MIRROR);
        mPaintLine.setShader(shader);
        canvas.drawPath(leftPaths, mPaintLine);
    }


    /**
     * Mirrors drawLeftLines for the right list. The path starts at the first right step rather
     * than the left edge, because that step begins at the position computed in handleData.
     */
    private void drawRightLines(Canvas canvas) {
        Paint mPaintLine = new Paint();
        mPaintLine.setStrokeWidth(2);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setColor(lineColorRight);
        float height, Y, maxHeight;
        float startX;//起始x坐标
        float startY;//起始y坐标
        float stopX;
        float stopY;
        maxHeight = depthData.getMaxHeight();
        height = viewHeight - marginTop - marginBottom;
        DepthData.DepthItem item, preItem;
        List<DepthData.DepthItem> datas = depthData.getRightDatas();
        float finalXEnd = 0;//单独定义记录 最后一个X的x坐标，保持在全局的累计位置，用于多边形的闭合
        for (int i = 0; i < datas.size(); i++) {
            item = datas.get(i);
            if (item == null) {
                continue;
            }
            startX = item.getxStart();
            if (i == 0) {
                Y = (item.getyData()) / maxHeight * height * canvasScale;
                startY = viewHeight - marginBottom - Y;
                stopX = item.getxEnd();
                stopY = startY;
                canvas.drawLine(startX, startY, stopX, stopY, mPaintLine); //画右边平行线
                // The baseline point under the first right step opens the polygon. Filling treats
                // the contour as closed, so no close() is needed after the final drop to the
                // baseline.
                rightPaths.moveTo(startX, viewHeight - marginBottom);
                rightPaths.lineTo(startX, startY);
                rightPaths.lineTo(item.getxEnd(),stopY);
            } else {
                preItem = datas.get(i - 1);

                Y = (preItem.getyData()) / maxHeight * height * canvasScale;
                stopX = preItem.getxEnd();
                stopY = viewHeight - marginBottom - Y;
                Y = (item.getyData()) / maxHeight * height * canvasScale;
                startY = viewHeight - marginBottom - Y;
                canvas.drawLine(stopX, stopY, stopX, startY, mPaintLine); //画右边垂直线
                canvas.drawLine(startX, startY, item.getxEnd(), startY, mPaintLine); //画右边平行线

                rightPaths.lineTo(stopX, stopY);//记录路径
                rightPaths.lineTo(startX, startY);//记录路径
                if (i == datas.size() - 1) {
                    rightPaths.lineTo(item.getxEnd(), startY);//记录路径
                }
            }
            finalXEnd = item.getxEnd();
        }
        rightPaths.lineTo(finalXEnd, viewHeight - marginBottom);
        /**
         LinearGradient(float x0, float y0, float x1, float y1, int color0, int color1, TileMode tile)*
         x0,y0,x1,y1：渐变的两个端点的位置
         color0，color1：端点的颜色
         tile:端点范围之外的着色规则，类型是TileMode。 TileMode CLAMP:边缘处的颜色延伸 MIRROR:边缘处的镜像
         REPEAT:源（贴图）图像延伸
         */
        //颜色渐变器
        Shader shader = new LinearGradient(viewWidth - marginRight, viewHeight - marginBottom, viewWidth - marginRight, (1 - canvasScale) * height + marginTop, bgGradientStartColorRight, bgGradientEndColorRight, Shader.TileMode.MIRROR);
        mPaintLine.setShader(shader);
        canvas.drawPath(rightPaths, mPaintLine);
    }

    /**
     * Every axis and ratio label goes through this method, while drawFingerCross calls
     * canvas.drawText directly.
     */
    public void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }

    /**
     * DOWN records the press time and position. MOVE switches into long-press mode once 300 ms
     * have passed since DOWN, and touchX then follows the finger. UP leaves long-press mode.
     * Returning true keeps the whole gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                lastTime = System.currentTimeMillis();
                isBeyondBoundary = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float thisX = event.getX();
                float thisY = event.getY();
                long thisTime = System.currentTimeMillis();
                if (!mIsLongPressed) {
                    // Long press is only ever entered from a MOVE event. Example: DOWN at 1000 ms,
                    // then MOVE at 1250 ms stays false and MOVE at 1300 ms turns true.
                    mIsLongPressed = isLongPressed(lastX, lastY, thisX, thisY, lastTime, thisTime, 300);
                }
                touchX = (mIsLongPressed) ? thisX : touchX;
                // A redraw is requested only while touchX is inside the plot's horizontal bounds.
                // Outside them, the crosshair keeps its last drawn position.
                if (!isBeyondXBoundary(touchX)) { //未超出左右边界
                    postInvalidate();
                }


                break;
            case MotionEvent.ACTION_UP:
                // Clearing the flag before redrawing makes drawFingerCross return early, which
                // removes the crosshair.
                mIsLongPressed = false;
                isBeyondBoundary = false;
                postInvalidate();
                break;

            default:
                break;
        }
        // Each event goes to the gesture detector after the handling above, so taps still reach
        // the click listener.
        gestureDetectorCompat.onTouchEvent(event);
        return true;
    }

    /**
     * 输入 x判断 touch点 是否超过左右边界
     *
     * @param touchX
     * @return isBeyondXBoundary
     */
    private boolean isBeyondXBoundary(float touchX) {
        // Besides returning the result, this sets the isBeyondBoundary field, which stays true
        // until the next DOWN or UP clears it.
        boolean isBeyondXBoundary = false;

        if (touchX < marginLeft || touchX > viewWidth - marginRight) {
            isBeyondXBoundary = true;
            isBeyondBoundary = true;
        }

        return isBeyondXBoundary;
    }


    /**
     * 判断是否有长按动作发生
     *
     * @param x        按下的点的x坐标
     * @param y        按下的点的y坐标
     * @param oldX     当前点的x坐标
     * @param oldY     当前点的y坐标
     * @param time     第一次按下的时间
     * @param oldTime  当前事件的时间
     * @param timeLong 长按时间的参照
     */
    private boolean isLongPressed(float x, float y, float oldX, float oldY, long time, long oldTime, long timeLong) {
        float offsetX = Math.abs(oldX - x);
        float offsetY = Math.abs(oldY - y);
        // Only the elapsed time decides. The result is true once it reaches timeLong, inclusive,
        // which onTouchEvent sets to 300 ms.
        long offsetTime = oldTime - time;
        if (offsetTime >= timeLong) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 分割线及其分割线上面显示的金额数值（X 轴金额 Y轴 数量）
     * @param canvas
     */
    private void drawFingerCross(Canvas canvas) {

        // Drawn only during a long press, with the cross line enabled and touchX inside the plot.
        if (!mIsLongPressed) {
            return;
        }

        if(!isNeedCrossLine){
            return;
        }

        if (touchX < marginLeft || touchX > viewWidth - marginRight) {
            return;
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(crossLineColor);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setTextSize(fontSize);

        // These are the x bounds of a central band marginMiddle wide, not widths. Example: vWidth
        // 400, marginLeft 10 and marginMiddle 20 give 200 and 220, and touches between them draw
        // nothing.
        float xAxisWidth = (vWidth / 2 - marginMiddle / 2 + marginLeft);
        float yAxisWidth = (vWidth / 2 + marginMiddle / 2 + marginLeft);

        // 长按手指落在买一卖一区域 不显示辅助线
        if (touchX > xAxisWidth && touchX < yAxisWidth) {
            return;
        }

        // -1 selects the left list and 1 the right list.
        int point;
        if (touchX <= xAxisWidth) {
            point = -1;
        } else if (touchX >= yAxisWidth) {
            point = 1;
        } else {
            point = 0;
        }
        DepthData.DepthItem currentDepthItem = null;
        switch (point) {
            case -1:
                currentDepthItem = calCurrentItem(true, touchX);
                break;
            case 1:
                currentDepthItem = calCurrentItem(false, touchX);
                break;
            default:
                break;
        }
        float x = touchX;
        if (currentDepthItem != null) {
            // Uses the same height formula as the step drawing, so the horizontal line lands on
            // the step's line.
            float height = currentDepthItem.getyData() / depthData.getMaxHeight() * vHeight * canvasScale;
            float y = viewHeight - marginBottom - height;
            Path dottedLine = new Path();
            // The vertical line spans the plot height at the finger, and the horizontal line spans
            // the whole plot width at the step's height.
            canvas.drawLine(x, marginTop, x, viewHeight - marginBottom, paint);
            canvas.drawLine(marginLeft, y, viewWidth - marginRight, y, paint);
            // The marker circle (radius 20) and the center dot take the color of the side that was
            // hit.
            if (point == -1) {
                paint.setColor(lineColorLeft);
            } else {
                paint.setColor(lineColorRight);
            }

            paint.setStrokeWidth(3);
            canvas.drawCircle(x, y,20, paint);

            paint.setStrokeWidth(8);
            canvas.drawPoint(x, y, paint);

            String xData = MiscUtil.roundFormat(currentDepthItem.getxData(), decimalDigitsX);
            float countWidth = paint.measureText(xData);

            paint.setStyle(Paint.Style.FILL);
            float newFontSize = fontSize + 2;
            paint.setTextSize(newFontSize);
            /**  X轴显示指定区域 参数： rect**/
            paint.setColor(Color.BLACK);
            float left, right;

            // The price box is centered on x but kept within the plot edges. Example: x 15, text
            // width 40 and marginLeft 10 give left 10 and right 50.
            float screenLeftEdge;
            screenLeftEdge = marginLeft;
            left = screenLeftEdge;
            if (x - countWidth / 2 > screenLeftEdge) { //未超出左边界
                left = x - countWidth / 2;
            }
            if (x - countWidth / 2 > (viewWidth - marginRight - countWidth)) {
                left = (viewWidth - marginRight - countWidth);
            }

            right = (x + countWidth / 2) < (viewWidth - marginRight) ? (x + countWidth / 2) : viewWidth - marginRight;//超出右边界
            if ((x + countWidth / 2) < (screenLeftEdge + countWidth)) {
                right = screenLeftEdge + countWidth;
            }

            float rectHeight = newFontSize;
            float marginTopOfRect = 5;
            float paddingLeftOfRect = 10;
            // The box sits just under the plot bottom, newFontSize + 5 tall, and is widened by 5
            // px on the left and 10 px on the right.
            canvas.drawRect(left - marginTopOfRect,
                    viewHeight - marginBottom,
                    right + paddingLeftOfRect,
                    viewHeight - marginBottom + rectHeight + marginTopOfRect, paint);
            /*****************************/
            /** x轴坐标X text **/

            /** 底部背景阴影区域 字符串长度居中显示 其中xData:为待绘制字符 canvasX:为字符串长度居中的起点x坐标 viewHeight - marginBottom: 字符串Y轴起始坐标**/
            float canvasX = marginLeft;

            // The text start is clamped the same way as the box, so the price stays inside the
            // plot edges.
            if (x - countWidth / 2 >= marginLeft) { //未超出左边界
                canvasX = x - countWidth / 2;
            }

            if (canvasX > viewWidth - marginRight - countWidth) {//超出右边界
                canvasX = viewWidth - marginRight - countWidth;
            }

            paint.setColor(fontColorOfFinger);
            canvas.drawText(xData, canvasX, viewHeight - marginBottom + rectHeight, paint);
            /** 底部背景阴影y像素对应的数量 text **/
            String yDataBottomText = MiscUtil.roundFormat(currentDepthItem.getyData(), decimalDigitsY);//
            float countWidthOfBottom = paint.measureText(yDataBottomText);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(newFontSize);
            /**  Y轴显示指定区域 参数： rect**/
            paint.setColor(Color.BLACK);
            float rectYTop, rectYRight, rectYBottom, rectYLeft;

            float yX, yY;

            // The amount label goes on the side opposite the finger: at the left edge when the
            // finger is right of center, otherwise at the right edge.
            if (x > vWidth / 2 + marginLeft) {
                rectYLeft = marginLeft; //左右顶点x坐标
                rectYTop = y - newFontSize / 2;
                rectYRight = rectYLeft + countWidthOfBottom; //
                rectYBottom = y + newFontSize / 2;

                yX = marginLeft;
                yY = y + newFontSize / 2; //x1,y1 text坐标
            } else {
                rectYLeft = viewWidth - marginRight - countWidthOfBottom; //左右顶点x坐标
                rectYTop = y - newFontSize / 2;
                rectYRight = viewWidth - marginRight; //
                rectYBottom = y + newFontSize / 2;

                yX = viewWidth - marginRight - countWidthOfBottom;
                yY = y + newFontSize / 2; //x1,y1 text坐标
            }
            // The box is kept inside the plot vertically, pinned to the top or bottom when the
            // step's y is too close to either edge.
            if (y < marginTop + newFontSize / 2) { //超出上边界
                rectYTop = marginTop;
                rectYBottom = marginTop + newFontSize;
            }
            if (rectYTop > viewHeight - marginBottom - newFontSize) { //超出下边界
                rectYTop = viewHeight - marginBottom - newFontSize; //左右顶点x坐标

                rectYBottom = viewHeight - marginBottom;
            }

            canvas.drawRect(rectYLeft - 5,
                    rectYTop,
                    rectYRight + 5,
                    rectYBottom + 5, paint);

            // The text baseline is clamped to the same vertical range as its box.
            if (yY < marginTop + newFontSize) { //超出上边界
                yY = marginTop + newFontSize;
            }
            if (yY > viewHeight - marginBottom) { //超出下边界
                yY = viewHeight - marginBottom;
            }

            paint.setColor(fontColorOfFinger);
            canvas.drawText(yDataBottomText, yX, yY, paint);
        } else {
            // Reached when the finger lies in no step's [xStart, xEnd) range, such as gaps or
            // beyond the last step. Nothing is drawn in that case.
            Log.e(TAG, "x：" + x + "  marginLeft:" + marginLeft + " marginRight:" + marginRight);
        }
    }


    /**
     * 根据x坐标（长按点的坐标） 根据bid && ask
     *
     * @param isLeft true:取左边点坐标 false：取右边点坐标 touchX:获取长按点的x坐标
     * @return 包含touchX的数据项，没有则返回null
     */
    private DepthData.DepthItem calCurrentItem(boolean isLeft, float touchX) {
        // Linear scan over one side, returning the first item whose half-open range [xStart, xEnd)
        // contains touchX. Zero-width steps can never match, and null comes back when nothing
        // covers the point.
        List<DepthData.DepthItem> datas;
        DepthData.DepthItem item = null;
        float xStart, xEnd;
        if (isLeft) {
            datas = depthData.getLeftDatas();
            for (int i = 0; i < datas.size(); i++) {
                item = datas.get(i);
                xStart = item.getxStart();
                xEnd = item.getxEnd();
                if (xStart <= touchX && touchX < xEnd) {
                    return item;
                }
            }
        } else {
            datas = depthData.getRightDatas();
            for (int i = 0; i < datas.size(); i++) {
                item = datas.get(i);
                xStart = item.getxStart();
                xEnd = item.getxEnd();
                if (xStart <= touchX && touchX < xEnd) {
                    return item;
                }
            }

        }
        return null;
    }

    /**
     * 绘制买卖比
     *
     * @param canvas Canvas
     */
    private void drawBuyAndSellRatio(Canvas canvas) {
        // Draws the last left price just left of the middle band and the first right price just
        // right of it. With both sides present, it also draws a bracket with a per-mille figure at
        // the center.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setTextSize(fontSize);
        paint.setColor(fontColor);
        List<DepthData.DepthItem> leftDatas = depthData.getLeftDatas();
        List<DepthData.DepthItem> rightDatas = depthData.getRightDatas();
        String xText;
        if (!leftDatas.isEmpty()) {
            xText = MiscUtil.roundFormat(leftDatas.get(leftDatas.size() - 1).getxData(), decimalDigitsX);
            float countWidth = paint.measureText(xText);
            drawText(canvas, xText, marginLeft + vWidth / 2 - countWidth - marginMiddle / 2, marginTop + fontSize + 5, paint);
        }

        if (!rightDatas.isEmpty()) {
            xText = MiscUtil.roundFormat(rightDatas.get(0).getxData(), decimalDigitsX);
            drawText(canvas, xText, marginLeft + vWidth / 2 + marginMiddle / 2, marginTop + fontSize + 5, paint);
        }
        /** 绘制买卖比 -- begin **/

        if (!leftDatas.isEmpty() && !rightDatas.isEmpty()) {
            // maxBuy and minSell both hold the price of the last item in their own list.
            float maxBuy = leftDatas.get(leftDatas.size() - 1).getxData();
            float minSell = rightDatas.get(rightDatas.size() - 1).getxData();
            float result = (minSell - maxBuy) / ((maxBuy + minSell) / 2) / 1000;
            String ratioValue = MiscUtil.roundFormat(result, 2) + "‰";
            float countWidth = paint.measureText(ratioValue);

            // The bracket is centered on the plot's middle, 100 px below marginTop and 20 px wider
            // than the text. It has 10 px ticks rising at both ends, and the text sits 5 px above
            // it.
            float x = vWidth / 2 + marginLeft;
            float height = 10;
            float startX = x - (countWidth + 20) / 2;
            float stopX = x + (countWidth + 20) / 2;

            float startY = marginTop + 100;
            float stopY = startY;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fontColor);

            canvas.drawLine(startX, startY, stopX, stopY, paint);
            canvas.drawLine(startX, startY - height, startX, stopY, paint);
            canvas.drawLine(stopX, stopY - height, stopX, stopY, paint);

            paint.setColor(fontColor);
            canvas.drawText(ratioValue, x - countWidth / 2, stopY - 5, paint);

        }
        /** 绘制买卖比 -- end  **/
    }


    /**
     * 解决嵌套滑动冲突
     *
     * @param ev MotionEvent
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Uses raw screen coordinates. DOWN stops the parent from intercepting, MOVE keeps it
        // stopped only while long-pressed, and UP releases it.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int dealtX = 0, dealtY = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas start from 0 on each call and are only logged.
                dealtX += Math.abs(x - lastX);
                dealtY += Math.abs(y - lastY);
                Log.i(TAG, "dealtX:=" + dealtX);
                Log.i(TAG, "dealtY:=" + dealtY);
                // super.dispatchTouchEvent, which runs onTouchEvent, comes after this check. So
                // the MOVE that first sets mIsLongPressed still lets the parent intercept, and
                // only later moves block it.
                if (mIsLongPressed) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // lastX and lastY are shared with onTouchEvent, which stores view-local values on
                // DOWN. isLongPressed reads only the times, so these positions don't affect
                // long-press detection.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    //放大缩小
    public void setScale(float scale) {
        // The scale is stored in depthData. updateView copies it into canvasScale, and init reads
        // it again on every draw.
        depthData.setScale(scale);
        updateView();
    }

    /**
     * Reflects the last value copied from depthData by updateView or init.
     */
    public float getScale() {
        return canvasScale;
    }

    private void updateView() {
        // Recomputes geometry immediately, then posts the redraw, which runs init again before
        // drawing.
        long currentTimet = System.currentTimeMillis();
        updateConfig();
        postInvalidate();

        lastTimet = currentTimet;
    }

    private void updateConfig() {
        canvasScale = depthData.getScale();
        // rightCount is not the right list's size here: it is mTotalCount minus leftCount.
        leftCount = depthData.getLeftDatas().size();
        rightCount = mTotalCount - leftCount;
        // calPerXYPixel must run before handleData, which uses the fresh perXPiexl and min values.
        calPerXYPixel();
        handleData();
    }

    /**
     * 设置小数点位数
     *
     * @param x int
     * @param y int
     */
    public void setDecimalDigits(int x, int y) {
        depthData.setMaxHeight(0);//强制刷新重新计算
        // Nothing is redrawn here. The digits reach the labels through init on the next draw, and
        // setData carries them into the new DepthData.
        depthData.setDecimalDigitsX(x);
        depthData.setDecimalDigitsY(y);
    }

    //设置左边data
    public void setLeftData(List<DepthData.DepthItem> datas) {
        // Each setter or adder changes one side in depthData, then recomputes the step positions
        // and posts a redraw.
        depthData.setLeftDatas(datas);
        updateView();
    }

    public void addLeftData(DepthData.DepthItem item) {
        depthData.addLeftItem(item);
        updateView();
    }

    public void addLeftDataList(List<DepthData.DepthItem> datas){
        depthData.addLeftItemList(datas);
        updateView();
    }
    /*
     * 设置右边data
     */
    public void setRightData(List<DepthData.DepthItem> datas) {
        // Setting both sides through setLeftData and setRightData recomputes twice. setData does
        // it once.
        depthData.setRightDatas(datas);
        updateView();
    }

    public void addRightData(DepthData.DepthItem item) {
        depthData.addRightItem(item);
        updateView();
    }

    public void addRightDataList(List<DepthData.DepthItem> datas){
        depthData.addRightItemList(datas);
        updateView();
    }

    /**
     * A separate type with the same method shape as View.OnClickListener. It is used only for taps
     * reported by the gesture detector.
     */
    public interface OnClickListener{
        public void onClick(View v);
    }
    private OnClickListener mClickLintener;
    public void setOnClickLintener(OnClickListener lintener){
        this.mClickLintener = lintener;
    }
    //点击监听类
    class DepthViewGestureViewListener extends GestureDetector.SimpleOnGestureListener{
        /**
         * Called by the gesture detector that onTouchEvent feeds. It passes this view to the
         * listener when one is set.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mClickLintener!= null){
                mClickLintener.onClick(DepthView.this);
            }
            return true;
        }
    }

    /**
     * Replaces both lists with one recompute and one redraw. Apart from the current scale and the
     * decimal digits, nothing else from the previous DepthData carries over.
     */
    public void setData(List<DepthData.DepthItem> depthLeftItems, List<DepthData.DepthItem> depthRightItems){
        Log.e("Depth-Data","当前时间》》》 start");
        // The current scale and the decimal digits of the old depthData are copied into the new
        // instance.
        DepthData old = depthData;
        depthData = new DepthData();
        depthData.setScale(canvasScale);
        depthData.setDecimalDigitsX(old.getDecimalDigitsX());
        depthData.setDecimalDigitsY(old.getDecimalDigitsY());
        depthData.setLeftDatas(depthLeftItems);
        depthData.setRightDatas(depthRightItems);
        updateView();
        Log.e("Depth-Data","当前时间》》》 end");

    }

}
