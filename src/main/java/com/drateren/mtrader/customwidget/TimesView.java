/*
 * Draws an intraday price chart on top of the grid painted by TimesGridChart: an upper chart with
 * a close-price line and an average-price line around a reference price, a lower chart of volume
 * bars, price and percent axis labels, an optional dashed position line and a touch-driven details
 * panel. setTimesList scans the data once to find the reference price, the largest price
 * deviation, the largest volume and the minute offset of the first point. onDraw turns those
 * values into pixel scales and then calls drawTitles, drawLines, drawChiCangLine and drawDetails,
 * in that order. Series are drawn only after setTimesDataLoadStatus(true) and while
 * Global.isInTimeFragment is set. Until data arrives, a rotating loading bitmap driven by a
 * ValueAnimator can be shown instead. A 500 ms long press opens the details crosshair, and a tap
 * shorter than 300 ms closes it.
 */
package com.drateren.mtrader.customwidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.bean.TimesEntity;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The parent's onDraw runs before the series are drawn, and the parent's constants
 * (UPER_CHART_BOTTOM, LOWER_CHART_TOP, DEFAULT_DETAILS_SIZE, DEFAULT_AXIS_TITLE_SIZE) set the
 * position of every element drawn here.
 */
public class TimesView extends TimesGridChart {
    /**
     * setTimesList stores the caller's list reference rather than a copy, so timesViewReset's
     * clear() also empties that caller's list.
     */
    private List<TimesEntity> mTimesList; // 分时数据集

    /**
     * These four pixel values are recomputed from the parent's layout on every onDraw that has
     * data, so they do not need to survive a resize.
     */
    private float uperBottom;
    private float uperHeight;
    private float lowerBottom;
    private float lowerHeight;

    /**
     * Works out to (view width − 4) / DATA_MAX_COUNT. For example, a width of 844 and 420 slots
     * give 2 px per data point.
     */
    private float dataSpacing;// 每个数据间的间隔

    /**
     * Price placed at the vertical middle of the upper chart. It is the previous close when one is
     * known, otherwise the first point's close.
     */
    private float initialWeightedIndex; // 基准值

    /**
     * Largest absolute distance of any close or average price from the reference. The upper chart
     * spans reference ± this value.
     */
    private float uperHalfHigh;
    /**
     * Largest trade volume in the data, which maps to the top of the lower chart.
     */
    private float lowerHigh;

    /**
     * Pixels per price unit, computed as uperHeight / (2 × uperHalfHigh). For example, a height of
     * 396 and a half-range of 2 give 99 px per unit. Both rates stay 0 when their range is 0.
     */
    private float uperRate; // 上图表高度调整率
    private float lowerRate; // 下图表高度调整率

    private boolean showDetails; // 控制是否显示详细信息
    /**
     * Raw screen coordinates from MotionEvent.getRawX/getRawY, not view-local ones.
     */
    private float touchX;
    private float touchY;

    private Context mTimesContext;

    Handler mTimesHandler; // 计时handler
    /**
     * Time of the last ACTION_DOWN. ACTION_UP compares against it to treat a short press as a
     * reset tap.
     */
    private long mTimesTouchTime; // 分时touch时间，用来模拟双击事件

    /**
     * Number of horizontal slots across the chart. It also caps the loops in setTimesList and
     * drawLines.
     */
    private int DATA_MAX_COUNT = 420;     //数据最大数量

    // 主题色
    private int mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR;        // 黄线颜色
    private int mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR;          // 白线颜色
    private int mFenShiLineColor = DEFAULT_FENSHI_WHITE_LINE_COLOR;    // 分时线颜色
    private int mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR;      // 详情字背景颜色
    private int mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR;// 详情字背景框颜色

    /**
     * Gap between the stored crosshair and the finger when the finger goes down while details are
     * shown. Moves then shift the crosshair by the finger's motion instead of jumping it under the
     * finger.
     */
    private float offsetX;
    private float offsetY;

    private static final int TIMES_NONE = 0; // 分时touch模式：无
    private static final int TIMES_LONGPRESS = 1; // 分时touch模式：长按
    // 当前分时状态
    private static int TIMES_TOUCH_MODE = TIMES_NONE;
    /**
     * Digit count, tick and unit passed to Utils price conversions and the number formatters. Set
     * them before setOldClosePrice, which converts with mFLowerTick and mUnit.
     */
    private int mFDotNum = 2;

    private double mFLowerTick = 0d;
    private double mUnit = 1d;

    /**
     * Subtracted from the raw touch Y to place the horizontal crosshair line inside the view.
     */
    private int mActionBarHeight = 80;
    private int mStatusBarHeight = 0;

    /**
     * Session start and end, used for the time labels and for the minute offset of the first data
     * point.
     */
    private Calendar timestodayFrom = null;
    private Calendar timestodayTo = null;

    /**
     * Cleared on ACTION_DOWN and set again on up or cancel, so setTimesList drops incoming data
     * while a finger is on the chart.
     */
    private boolean mTimesAllowUpdate = true;

    /**
     * When true, onDraw skips the loading bitmap even if there is no data yet.
     */
    private boolean isTimesReceiveBaseData = false;
    /**
     * Read by setTimesList with key 1 for the list of rest starts and key 2 for the list of rest
     * ends.
     */
    private HashMap<Integer, ArrayList<Calendar>> dicRestTime;

    // 以下为进度loading特效
    private Bitmap mTimesLoading; // 加载图标
    private Matrix mTimesMatrix;
    private int mTimesCurrentAngle = 0; // 开始角度
    private ValueAnimator mTimesAnimator;

    /**
     * Previous close in chart price units. A value of 0 means unknown, and setTimesList then
     * adopts the first point's close and stores it here.
     */
    private float mOldClosePrice = 0f;
    /**
     * Minutes between the session start and the first data point. Drawing shifts the x positions
     * by this many slots, and −1 means no shift.
     */
    private int mTimesMinuteInterval = -1;

    /**
     * Gate for drawing the series, set through setTimesDataLoadStatus.
     */
    private boolean misTimesDataHasLoad = false;

    //以下为持仓线Draw
    private boolean mHavaChiCang = false;
    private int mBuyOrSale = 0;
    private int mHoldNum = 0;
    private float mOpenPrice = 0;

    /**
     * Static and reassigned from Global in init and setViewColor, so the latest assignment applies
     * to all instances.
     */
    private static int DEFAULT_FENSHI_RED_COLOR = Global.gMarketPriceRise;           //分时默认现量红
    private static int DEFAULT_FENSHI_GREEN_COLOR = Global.gMarketPriceFall;         //分时默认现量绿
    private static int DEFAULT_CHICANG_RED_COLOR = 0xFFFF3C3C;        //分时默认持仓买入颜色
    private static int DEFAULT_CHICANG_GREEN_COLOR = 0xFF00C3C2;    //分时默认持仓卖出颜色
    private static int DEFAULT_CJL_RED_COLOR = 0xFFFF3C3C;            //分时默认成交量买入颜色
    private static int DEFAULT_CJL_GREEN_COLOR = 0xFF00C3C2;        //分时默认成交量卖出颜色

    private static final int DEFAULT_CJL_GREEN_COLOR_LIGHT = 0xFF109A99;    //分时默认亮色主题成交量卖出颜色
    private static final int DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR = 0x7F292421;//持仓字背景颜色

    private static final int DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT = 0xFFB4B4B4;
    private static final int DEFAULT_DETAIL_BACKGROUND_COLOR = 0xFF292421;
    private static final int DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT = 0xFFF3F3F3;
    private static final int DEFAULT_FENSHI_GARY_COLOR = 0xFF8B8B8B;
    private static final int DEFAULT_FENSHI_WHITE_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_FENSHI_WHITE_COLOR_LIGHT = 0xFF000000;
    private static final int DEFAULT_FENSHI_WHITE_LINE_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_FENSHI_WHITE_LINE_COLOR_LIGHT = 0xFF4064FF;
    private static final int DEFAULT_FENSHI_YELLOW_COLOR = 0xFFFFEA01;
    private static final int DEFAULT_FENSHI_YELLOW_COLOR_LIGHT = 0xFFF37B11;


    /**
     * Dash pattern of 16 px drawn and 4 px skipped, starting 1 px into the pattern.
     */
    private static final PathEffect CHICANG_DASH_EFFECT = new DashPathEffect(new float[]{16, 4, 16, 4}, 1); // 1为起始点的偏移值

    /**
     * Each constructor stores the context before calling init, because init loads the loading
     * bitmap through that context's resources.
     */
    public TimesView(Context context) {
        super(context);
        mTimesContext = context;
        init();
    }

    public TimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTimesContext = context;
        init();
    }

    public TimesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTimesContext = context;
        init();
    }

    /**
     * Clears the chart state, creates the handler and rest-time map, loads the loading bitmap and
     * builds the animator.
     */
    private void init() {

        // The buy and sell colors for the position line and volume bars swap, depending on whether
        // the global rise color equals the constant checked here.
        if (Global.gMarketPriceRise == 0xFFEA3D5B) {//如果当前涨色为红涨
            DEFAULT_CHICANG_RED_COLOR = 0xFFFF3C3C;        //分时默认持仓买入颜色
            DEFAULT_CHICANG_GREEN_COLOR = 0xFF00C3C2;    //分时默认持仓卖出颜色
            DEFAULT_CJL_RED_COLOR = 0xFFFF3C3C;            //分时默认成交量买入颜色
            DEFAULT_CJL_GREEN_COLOR = 0xFF00C3C2;            //分时默认成交量卖出颜色
        } else {
            DEFAULT_CHICANG_RED_COLOR = 0xFF00C3C2;//分时默认持仓买入颜色
            DEFAULT_CHICANG_GREEN_COLOR = 0xFFFF3C3C;//分时默认持仓卖出颜色
            DEFAULT_CJL_RED_COLOR = 0xFF00C3C2;            //分时默认成交量买入颜色
            DEFAULT_CJL_GREEN_COLOR = 0xFFFF3C3C;            //分时默认成交量卖出颜色
        }

        DEFAULT_FENSHI_RED_COLOR = Global.gMarketPriceRise;           //分时默认现量红
        DEFAULT_FENSHI_GREEN_COLOR = Global.gMarketPriceFall;         //分时默认现量绿

        mTimesList = new ArrayList<TimesEntity>();

        uperBottom = 0;
        uperHeight = 0;
        lowerBottom = 0;
        lowerHeight = 0;
        dataSpacing = 0;
        initialWeightedIndex = 0;

        uperHalfHigh = 0;
        lowerHigh = 0;
        uperRate = 0;
        lowerRate = 0;

        showDetails = false;
        touchX = 0;
        touchY = 0;

        mTimesHandler = new Handler();

        isTimesReceiveBaseData = false;
        dicRestTime = new HashMap<Integer, ArrayList<Calendar>>();

        // This bitmap is recycled in onDetachedFromWindow and reloaded in onAttachedToWindow.
        mTimesLoading = BitmapFactory.decodeResource(mTimesContext.getResources(), R.drawable.wait_loading);
        mTimesMatrix = new Matrix();
        initTimesAnimatior();
    }

    /**
     * 初始化进度loading动画
     */
    private void initTimesAnimatior() {
        // Counts from 0 to 360 over 4000 ms with 3 repeats, which gives four full turns.
        // startTimesProgressAnim adds a 2000 ms start delay.
        mTimesAnimator = ValueAnimator.ofInt(0, 360);
        mTimesAnimator.setDuration(4000);
        mTimesAnimator.setRepeatCount(3);
        mTimesAnimator.setRepeatMode(ValueAnimator.RESTART);
        mTimesAnimator.setInterpolator(new LinearInterpolator());
        mTimesAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame stores the new angle and requests a redraw, and
                // drawTimesProgress then rotates the bitmap by that angle.
                mTimesCurrentAngle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Theme and rise colors are re-read from Global on every frame, so a theme change shows on
        // the next redraw.
        setViewColor();
        //首先对分时图动画进行处理
        /* 开始进度loading */
        if (((mTimesList == null) || (mTimesList.size() <= 0)) && !isTimesReceiveBaseData && Global.isInTimeFragment) {
            if (mTimesAnimator.isRunning()) {
                drawTimesProgress(canvas);
            }
        }

        // The parent grid is painted after the loading bitmap and before the series, so the lines
        // and labels sit on top of the grid.
        super.onDraw(canvas);
        if ((mTimesList != null) && (mTimesList.size() > 0)) {
            // 分时数据加载回来进行一次更新显示
            if (misTimesDataHasLoad && Global.isInTimeFragment) {
                // 停止数据加载进度条特效
                stopTimesProgressAnim();
                // Leaves a 2 px margin above the grid's bottom edge, and 4 px in total off the
                // upper height.
                uperBottom = UPER_CHART_BOTTOM - 2;
                uperHeight = getUperChartHeight() - 4;

                lowerBottom = getHeight() - 2;
                lowerHeight = getLowerChartHeight() - 2;

                dataSpacing = ((float) (getWidth() - 4) * 10) / 10
                        / (float) DATA_MAX_COUNT;

                uperRate = 0; // 上图表高度调整率
                lowerRate = 0; // 下图表高度调整率

                // 上下渲染图比例参数
                if (uperHalfHigh > 0)
                    uperRate = uperHeight / uperHalfHigh / 2;
                if (lowerHigh > 0)
                    lowerRate = lowerHeight / lowerHigh;

                // The details panel is drawn last so that it covers the lines and the position
                // label.
                drawTitles(canvas); // 画标题
                drawLines(canvas); // 画曲线
                drawChiCangLine(canvas);//持仓线显示
                drawDetails(canvas); // 画详细信息
            }
        }
    }

    /**
     * 持仓线
     */
    private void drawChiCangLine(Canvas canvas) {
        // Draws nothing without a position or with a side of 0. A side of 1 uses the buy color and
        // label, and any other non-zero side uses the sell ones.
        if (!mHavaChiCang || mBuyOrSale == 0) {
            return;
        }
        float x;

        Paint paint = new Paint();
        float width = getWidth();
        // Visible price range, from reference − half-range to reference + half-range.
        float maxprice = initialWeightedIndex + uperHalfHigh;
        float minprice = initialWeightedIndex - uperHalfHigh;

        int color;

        String holdstr;
        if (mBuyOrSale == 1) {
            color = DEFAULT_CHICANG_RED_COLOR;
            x = 1;
            holdstr = StringUtils.getString(R.string.buy) + mHoldNum + StringUtils.getString(R.string.size);
        } else {
            color = DEFAULT_CHICANG_GREEN_COLOR;
            x = 1;
            holdstr = StringUtils.getString(R.string.sell) + mHoldNum + StringUtils.getString(R.string.size);
        }
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setPathEffect(CHICANG_DASH_EFFECT);
        Path path = new Path();

        // An opening price outside the visible range draws nothing, so the line never leaves the
        // upper chart.
        if (mOpenPrice < minprice || mOpenPrice > maxprice) {
            return;
        }

        // Linear mapping from price to y. For example, with max 102, min 98, open 101 and a chart
        // height of 400, the line sits 400 × 0.25 = 100 px below the title area.
        float ypoint = getTopTitleHeight() + 1 + (getUperChartHeight() * ((maxprice - mOpenPrice) / (maxprice - minprice)));
        path.moveTo(1, ypoint);
        path.lineTo(width - 1, ypoint);
        canvas.drawPath(path, paint);

        paint.reset();
        paint.setColor(DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR);
        paint.setTextSize(DEFAULT_DETAILS_SIZE);

        Rect bounds = new Rect(); // 取得字的范围
        paint.getTextBounds(holdstr, 0, holdstr.length(), bounds);
        // Background box behind the label. It starts at x = 1 and is the text width plus 4 px wide
        // and the text height plus 9 px tall.
        canvas.drawRect(x, ypoint + 1,
                x + 1 + bounds.width() + 3 * x, // 画出一个灰色框框
                ypoint + bounds.height() + 8 * x + 1, paint);

        paint.setAntiAlias(true);
        paint.setColor(color);
        // The text baseline is one details text size below the line, so the label hangs just under
        // the dashed line.
        canvas.drawText(holdstr, x, ypoint + 1 + DEFAULT_DETAILS_SIZE, paint);
    }

    private void drawDetails(Canvas canvas) {
        if (!showDetails) {
            return;
        }

        float width = getWidth();
        // By default the panel sits at the left, 7 text sizes wide and 50 px plus 11 text sizes
        // tall.
        float left = 3;
        float right = 3 + 7 * DEFAULT_DETAILS_SIZE;
        float top = 4;
        float bottom = 50 + 11 * DEFAULT_DETAILS_SIZE;

        // 触点在左半边时详细窗口画在右侧
        if (touchX < (width / 2)) {
            right = width - 4;
            left = right - 7 * DEFAULT_DETAILS_SIZE;
        }

        // Maps the touch x to a data index, subtracting the minute offset when it is known. For
        // example, touchX 62, spacing 2 and an offset of 10 give (60 − 20) / 2 = 20.
        int selectIndext = (int) ((touchX - 2) / dataSpacing);

        if (mTimesMinuteInterval > 0) {
            selectIndext = (int) (((touchX - 2) - mTimesMinuteInterval
                    * dataSpacing) / dataSpacing);
        }

        try {
            // Clamps the index into the list, so touches past either end show the last or the
            // first point.
            if (selectIndext >= mTimesList.size()) {
                selectIndext = mTimesList.size() - 1;
            } else if (selectIndext <= 0) {
                selectIndext = 0;
            }

            Paint paint = new Paint();

            // 画定位线
            paint.setColor(mWhiteLineColor);
            paint.setStrokeWidth(2);
            // The vertical crosshair spans the upper chart and then the lower chart separately.
            canvas.drawLine(touchX, 2, touchX, UPER_CHART_BOTTOM, paint);
            canvas.drawLine(touchX, lowerBottom - lowerHeight, touchX, lowerBottom, paint);

            // 画定位横线
            float ypoint = touchY - mActionBarHeight - mStatusBarHeight - DEFAULT_AXIS_TITLE_SIZE * 2;
            if (ypoint >= getTopTitleHeight() + 1 && ypoint <= UPER_CHART_BOTTOM) {
                canvas.drawLine(1, ypoint, width - 1, ypoint, paint);
            }

            // 画详细背景
            paint.setColor(mDetailBgColor);
            canvas.drawRect(left, top, right, bottom, paint);

            // 画详细背景框
            Paint borderPaint = new Paint();
            borderPaint.setColor(mDetailBgBorderColor);
            borderPaint.setStrokeWidth(2);
            canvas.drawLine(left, top, left, bottom, borderPaint);
            canvas.drawLine(left, top, right, top, borderPaint);
            canvas.drawLine(right, bottom, right, top, borderPaint);
            canvas.drawLine(right, bottom, left, bottom, borderPaint);

            // 详细内容，字
            Paint textPaint = new Paint();
            textPaint.setTextSize(DEFAULT_DETAILS_SIZE);
            textPaint.setAntiAlias(true);

            textPaint.setColor(mYellowLineColor);
            TimesEntity fenshiData = mTimesList.get(selectIndext);

            float maxprice = initialWeightedIndex + uperHalfHigh;
            float minprice = initialWeightedIndex - uperHalfHigh;
            // Inverse of the price-to-y mapping. For example, height 400, a y offset of 100, max
            // 102 and min 98 give x = 4, diff = 1 and a price of 101. The result is then clamped
            // to the visible range.
            float x = getUperChartHeight() / (ypoint - getTopTitleHeight() - 1);
            float diffprice = (maxprice - minprice) / x;
            float pointvalue = maxprice - diffprice;
            if (pointvalue < minprice) {
                pointvalue = minprice;
            } else if (pointvalue > maxprice) {
                pointvalue = maxprice;
            }

            canvas.drawText(
                    floatFormatRoundDown(mFDotNum, mFDotNum, Utils.getChartDisplayPrice(pointvalue, mFLowerTick, mUnit), mFLowerTick, mUnit),
                    left + 8 + DEFAULT_DETAILS_SIZE, top + 2 + DEFAULT_DETAILS_SIZE,
                    textPaint);

            canvas.drawText(Utils.parseCalendarToStringByType("MM/dd-HH:mm", fenshiData.getDate()),
                    left + 4, // 详细, 时间
                    top + 4 + DEFAULT_DETAILS_SIZE * 2, textPaint);

            textPaint.setColor(mWhiteLineColor);// 详细, 最新
            canvas.drawText(StringUtils.getString(R.string.price), // 最新: 13333.33
                    left + 4, top + 6 + DEFAULT_DETAILS_SIZE * 3, textPaint);
            canvas.drawText(
                    floatFormat(mFDotNum, mFDotNum,
                            Utils.getChartDisplayPrice(fenshiData.getClose(), mFLowerTick, mUnit)),
                    left + 8 + DEFAULT_DETAILS_SIZE, top + 8 + DEFAULT_DETAILS_SIZE * 4,
                    textPaint);

            canvas.drawText(// 详细, 均价
                    StringUtils.getString(R.string.avg_price), // 均价: 13.33
                    left + 4, top + 10 + DEFAULT_DETAILS_SIZE * 5, textPaint);
            canvas.drawText(
                    floatFormatRoundDown(
                            mFDotNum, mFDotNum, Utils.getChartDisplayPrice(fenshiData.getAvgPrice(), mFLowerTick, mUnit), mFLowerTick, mUnit), left
                    + 8 + DEFAULT_DETAILS_SIZE, top + 12 + DEFAULT_DETAILS_SIZE * 6,
                    textPaint);

            canvas.drawText(// 详细, 涨跌幅
                    StringUtils.getString(R.string.change_percent_no_blank), // 涨跌幅: 13.33
                    left + 4, top + 14 + DEFAULT_DETAILS_SIZE * 7, textPaint);

            // Change and rate are measured against the previous close. The rate is a fraction, so
            // "#.##%" shows 0.0123 as 1.23%.
            float oldclose = mOldClosePrice;

            float priceChange = fenshiData.getClose() - oldclose; // 现价 - 上一收盘价
            float priceRate = priceChange / oldclose;

            // A zero change counts as a rise and takes the rise color.
            if (priceRate >= 0) {
                textPaint.setColor(DEFAULT_FENSHI_RED_COLOR);
            } else {
                textPaint.setColor(DEFAULT_FENSHI_GREEN_COLOR);
            }
            canvas.drawText(floatFormat(mFDotNum, mFDotNum, priceChange), left + 8 + DEFAULT_DETAILS_SIZE, // 涨跌幅数值
                    top + 16 + DEFAULT_DETAILS_SIZE * 8, textPaint);

            DecimalFormat df = new DecimalFormat("#.##%");
            canvas.drawText(df.format(priceRate), // 涨跌幅百分比
                    left + 8 + DEFAULT_DETAILS_SIZE, top + 18 + DEFAULT_DETAILS_SIZE * 9,
                    textPaint);

            // 详细, 成交量
            textPaint.setColor(mWhiteLineColor);
            canvas.drawText(StringUtils.getString(R.string.volume_no_blank), // 成交量: 1333
                    left + 4, top + 20 + DEFAULT_DETAILS_SIZE * 10, textPaint);

            float tradevol = fenshiData.getTradeVol();

            // The volume value is colored by the close against the previous close, and an equal
            // close takes the rise color.
            if (fenshiData.getClose() < oldclose) {
                textPaint.setColor(DEFAULT_FENSHI_GREEN_COLOR);
            } else {
                textPaint.setColor(DEFAULT_FENSHI_RED_COLOR);
            }

            // The "#" pattern prints the volume as a whole number with no fraction digits.
            DecimalFormat intdf = new DecimalFormat("#");
            canvas.drawText(intdf.format(tradevol),
                    left + 8 + DEFAULT_DETAILS_SIZE, // 成交量数值
                    top + 22 + DEFAULT_DETAILS_SIZE * 11, textPaint);
        } catch (Exception e) {
            Log.e("sky----------TimesView", "drawDetails > eeeeeeeeeeee3");
        }
    }

    /**
     * Draws nine price labels on the left and matching percent labels on the right, one grid
     * spacing apart, stepping from −half-range to +half-range in quarter steps. For example,
     * reference 100 and half-range 2 give labels from 98.00 / −2.00% up to 102.00 / 2.00%.
     */
    private void drawTitles(Canvas canvas) {
        float viewWidth = getWidth();
        String text = "";

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);
        textPaint.setColor(DEFAULT_FENSHI_GREEN_COLOR);
        // The lowest label uses the fall color and sits on the upper chart's bottom line.
        canvas.drawText(floatFormat(mFDotNum, mFDotNum, Utils.getChartDisplayPrice(initialWeightedIndex - uperHalfHigh, mFLowerTick, mUnit)),
                2, uperBottom, textPaint);
        DecimalFormat decimalFormat = new DecimalFormat("0.00%");
        text = decimalFormat.format((-uperHalfHigh) / initialWeightedIndex);
        // Right alignment estimates each character as half the axis text size wide. Upper labels
        // use an 8 px margin and lower labels use a 2 px margin.
        canvas.drawText(text, viewWidth - 2 - DEFAULT_AXIS_TITLE_SIZE * text.length() / 2f, uperBottom,
                textPaint);
        canvas.drawText(
                floatFormatRoundDown(mFDotNum, mFDotNum, Utils.getChartDisplayPrice(initialWeightedIndex - uperHalfHigh * 0.75f, mFLowerTick, mUnit), mFLowerTick, mUnit),
                2, uperBottom - getLatitudeSpacing(), textPaint);

        text = decimalFormat.format((-uperHalfHigh * 0.75f) / initialWeightedIndex);
        canvas.drawText(text, viewWidth - 2 - DEFAULT_AXIS_TITLE_SIZE * text.length() / 2f,
                uperBottom - getLatitudeSpacing(), textPaint);
        canvas.drawText(floatFormatRoundDown(mFDotNum, mFDotNum, Utils.getChartDisplayPrice(initialWeightedIndex - uperHalfHigh * 0.5f, mFLowerTick, mUnit), mFLowerTick, mUnit), 2,
                uperBottom - getLatitudeSpacing() * 2, textPaint);
        text = decimalFormat.format((-uperHalfHigh * 0.5f) / initialWeightedIndex);
        canvas.drawText(text, viewWidth - 2 - DEFAULT_AXIS_TITLE_SIZE * text.length() / 2f,
                uperBottom - getLatitudeSpacing() * 2, textPaint);
        canvas.drawText(floatFormatRoundDown(mFDotNum, mFDotNum, Utils.getChartDisplayPrice(initialWeightedIndex - uperHalfHigh * 0.25f, mFLowerTick, mUnit), mFLowerTick, mUnit), 2,
                uperBottom - getLatitudeSpacing() * 3, textPaint);
        text = decimalFormat.format((-uperHalfHigh * 0.25f) / initialWeightedIndex);
        canvas.drawText(text, viewWidth - 2 - DEFAULT_AXIS_TITLE_SIZE * text.length() / 2f,
                uperBottom - getLatitudeSpacing() * 3, textPaint);

        // The reference price uses the neutral line color, and its percent is always the fixed
        // text 0.00%.
        textPaint.setColor(mWhiteLineColor);
        canvas.drawText(floatFormat(mFDotNum, mFDotNum, Utils.getChartDisplayPrice(initialWeightedIndex, mFLowerTick, mUnit)), 2,
                uperBottom - getLatitudeSpacing() * 4, textPaint);
        text = "0.00%";
        canvas.drawText(text, viewWidth - 8 - DEFAULT_AXIS_TITLE_SIZE * text.length() / 2f,
                uperBottom - getLatitudeSpacing() * 4, textPaint);

        textPaint.setColor(DEFAULT_FENSHI_RED_COLOR);
        canvas.drawText(floatFormatRoundDown(mFDotNum, mFDotNum, Utils.getChartDisplayPrice(initialWeightedIndex + uperHalfHigh * 0.25f, mFLowerTick, mUnit), mFLowerTick, mUnit), 2,
                uperBottom - getLatitudeSpacing() * 5, textPaint);
        text = decimalFormat.format((uperHalfHigh * 0.25f) / initialWeightedIndex);
        canvas.drawText(text, viewWidth - 8 - DEFAULT_AXIS_TITLE_SIZE * text.length() / 2f,
                uperBottom - getLatitudeSpacing() * 5, textPaint);
        canvas.drawText(floatFormatRoundDown(mFDotNum, mFDotNum, Utils.getChartDisplayPrice(initialWeightedIndex + uperHalfHigh * 0.5f, mFLowerTick, mUnit), mFLowerTick, mUnit), 2,
                uperBottom - getLatitudeSpacing() * 6, textPaint);
        text = decimalFormat.format((uperHalfHigh * 0.5f) / initialWeightedIndex);
        canvas.drawText(text, viewWidth - 8 - DEFAULT_AXIS_TITLE_SIZE * text.length() / 2f,
                uperBottom - getLatitudeSpacing() * 6, textPaint);
        canvas.drawText(floatFormatRoundDown(mFDotNum, mFDotNum, Utils.getChartDisplayPrice(initialWeightedIndex + uperHalfHigh * 0.75f, mFLowerTick, mUnit), mFLowerTick, mUnit), 2,
                uperBottom - getLatitudeSpacing() * 7, textPaint);
        text = decimalFormat.format((uperHalfHigh * 0.75f) / initialWeightedIndex);
        canvas.drawText(text, viewWidth - 8 - DEFAULT_AXIS_TITLE_SIZE * text.length() / 2f,
                uperBottom - getLatitudeSpacing() * 7, textPaint);
        // The top label is placed one text size from the top of the view rather than eight
        // spacings above the bottom.
        canvas.drawText(floatFormat(mFDotNum, mFDotNum, Utils.getChartDisplayPrice(initialWeightedIndex + uperHalfHigh, mFLowerTick, mUnit)),
                2, DEFAULT_AXIS_TITLE_SIZE, textPaint);
        text = decimalFormat.format((uperHalfHigh) / initialWeightedIndex);
        canvas.drawText(text, viewWidth - 8 - DEFAULT_AXIS_TITLE_SIZE * text.length() / 2f, DEFAULT_AXIS_TITLE_SIZE,
                textPaint);

        // 画分时下，成交量的标题
        textPaint.setColor(DEFAULT_FENSHI_GARY_COLOR);
        DecimalFormat volFormat = new DecimalFormat("#");
        // Volume labels run downward from the top of the lower chart: the maximum, then 75%, 50%
        // and 25% of it.
        canvas.drawText(volFormat.format(lowerHigh), 2,
                LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE, textPaint);
        canvas.drawText(volFormat.format(lowerHigh * 0.75f), 2,
                LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE + getLatitudeSpacing(), textPaint);
        canvas.drawText(volFormat.format(lowerHigh * 0.5f), 2,
                LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE + getLatitudeSpacing() * 2, textPaint);
        canvas.drawText(volFormat.format(lowerHigh * 0.25f), 2,
                LOWER_CHART_TOP + DEFAULT_AXIS_TITLE_SIZE + getLatitudeSpacing() * 3, textPaint);
        textPaint.setColor(DEFAULT_FENSHI_GARY_COLOR);
        // 画开始和结束时间
        if ((timestodayFrom != null) && (timestodayTo != null)) {
            // 左下角时间标志
            canvas.drawText(
                    Utils.parseCalendarToStringByType("HH:mm", timestodayFrom),
                    2, uperBottom + DEFAULT_AXIS_TITLE_SIZE, textPaint);
            // 右下角时间标志
            canvas.drawText(Utils.parseCalendarToStringByType("HH:mm", timestodayTo),
                    viewWidth - 2
                            - DEFAULT_AXIS_TITLE_SIZE * 2.5f,
                    uperBottom + DEFAULT_AXIS_TITLE_SIZE, textPaint);
        }
    }

    private void drawLines(Canvas canvas) {
        float x = 0;
        float uperWhiteY = 0;
        float uperYellowY = 0;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        float minuteintervalx = 0;

        // 画分时线
        float endWhiteY;
        float endYelloY;
        int lastDataIndex = -1;
        boolean isTradeVolJudge = true;
        try {
            if (mTimesMinuteInterval > 0) {
                // Pixel shift for the minute offset, so the first point lands at its session
                // position instead of at the left edge.
                minuteintervalx = mTimesMinuteInterval * dataSpacing;
            }

            if (mTimesList == null || mTimesList.size() == 0)
                return;

            // When the first point has zero volume, line segments are held back until the first
            // traded point. That point's segment still starts from the preceding zero-volume
            // point, because x and y advance on every iteration.
            if (mTimesList.get(0).getTradeVol() != 0) {
                isTradeVolJudge = false;
            }
            // 找到最后一个成交量不为0的数据
            for (int i = mTimesList.size() - 1; i >= 0; i--) {
                float tradevol = mTimesList.get(i).getTradeVol();
                if (tradevol != 0) {
                    lastDataIndex = i;
                    break;
                }
            }
            if (lastDataIndex == -1)
                return;
            for (int i = 0; i <= lastDataIndex && i < DATA_MAX_COUNT; i++) {
                TimesEntity fenshiData = mTimesList.get(i);

                // The first point compares with itself, so its volume bar always takes the buy
                // color.
                TimesEntity yesdfenshiData = mTimesList.get(i);
                if (i > 0) {
                    yesdfenshiData = mTimesList.get(i - 1);
                }

                if (fenshiData == null)
                    return;
                // Maps price to y as bottom − (price − (reference − half-range)) × rate. For
                // example, bottom 400, reference 100, half-range 2 and rate 99 put a price of 101
                // at 400 − 3 × 99 = 103.
                endWhiteY = uperBottom
                        - (fenshiData.getClose() + uperHalfHigh - initialWeightedIndex)
                        * uperRate;// 白
                endYelloY = uperBottom
                        - (fenshiData.getAvgPrice() + uperHalfHigh - initialWeightedIndex)
                        * uperRate;
                if (i != 0) {
                    if (isTradeVolJudge) {
                        if (fenshiData.getTradeVol() != 0) {
                            paint.setColor(mFenShiLineColor);
                            canvas.drawLine(x, uperWhiteY, 3 + minuteintervalx + dataSpacing * i, endWhiteY, paint);
                            paint.setColor(mYellowLineColor);
                            canvas.drawLine(x, uperYellowY, 3 + minuteintervalx + dataSpacing * i, endYelloY, paint);
                            isTradeVolJudge = false;
                        }
                    } else {
                        paint.setColor(mFenShiLineColor);
                        canvas.drawLine(x, uperWhiteY, 3 + minuteintervalx + dataSpacing * i, endWhiteY, paint);
                        paint.setColor(mYellowLineColor);
                        canvas.drawLine(x, uperYellowY, 3 + minuteintervalx + dataSpacing * i, endYelloY, paint);
                        isTradeVolJudge = false;
                    }
                }
                // The x of point i is 3 + shift + spacing × i. It is stored so the next iteration
                // can draw its segment from here.
                x = 3 + minuteintervalx + dataSpacing * i;
                uperWhiteY = endWhiteY;
                uperYellowY = endYelloY;


                float tradevol = fenshiData.getTradeVol();
                if (fenshiData.getClose() < yesdfenshiData.getClose()) {
                    paint.setColor(DEFAULT_CJL_GREEN_COLOR);
                } else {
                    paint.setColor(DEFAULT_CJL_RED_COLOR);
                }
                // The volume bar rises from the lower chart's bottom by lowerRate × volume, so the
                // maximum volume reaches the chart's full height.
                canvas.drawLine(x, lowerBottom, x, lowerBottom - lowerRate * tradevol, paint);

            }

        } catch (Exception e) {
            Log.e("sky----------TimesView", "drawLines > eeeeeeeeeeee2");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 0
                // Keeps the finger-to-crosshair offset while details are open, so touching down
                // again does not move the crosshair.
                if (showDetails) {
                    offsetX = touchX - event.getRawX();
                    offsetY = touchY - event.getRawY();
                } else {
                    offsetX = 0;
                    offsetY = 0;
                }
                touchX = event.getRawX();
                touchY = event.getRawY();
                // Schedules the long-press check 500 ms later. The check runs unless an up, a
                // cancel or a drag with details open removes it first.
                if ((TIMES_TOUCH_MODE == TIMES_NONE) || showDetails == true) {
                    mTimesHandler.postDelayed(timeslongpressrunnable, 500);
                }
                mTimesTouchTime = System.currentTimeMillis();
                // Data updates pause until the finger lifts, which keeps the selected point
                // stable.
                mTimesAllowUpdate = false;
                break;
            case MotionEvent.ACTION_MOVE: // 2
                if (showDetails) {
                    // While details are shown, the crosshair follows the finger plus the offset,
                    // clamped to [1, width] and [1, height]. Dragging also cancels any pending
                    // long press.
                    if ((event.getRawX() + offsetX) < 1) {
                        touchX = 1;
                    } else if ((event.getRawX() + offsetX) > getWidth()) {
                        touchX = getWidth();
                    } else {
                        touchX = event.getRawX() + offsetX;
                    }
                    if ((event.getRawY() + offsetY) < 1) {
                        touchY = 1;
                    } else if ((event.getRawY() + offsetY) > getHeight()) {
                        touchY = getHeight();
                    } else {
                        touchY = event.getRawY() + offsetY;
                    }
                    mTimesHandler.removeCallbacks(timeslongpressrunnable);
                } else {
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                }
                // Once long-press mode is on, any move opens details and redraws the chart.
                if (TIMES_TOUCH_MODE == TIMES_LONGPRESS) {
                    showDetails = true;
                    postInvalidate();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: // 6
            case MotionEvent.ACTION_CANCEL: // 3
            case MotionEvent.ACTION_UP: // 1
                long nowtime = System.currentTimeMillis();
                // 在300ms内按下抬起视为双击，重置touch模式
                if ((nowtime - mTimesTouchTime) < 300) {
                    timesViewResetTouchMode();
                }
                mTimesHandler.removeCallbacks(timeslongpressrunnable);
                mTimesAllowUpdate = true;
                break;
            default:
                break;
        }
        // Always returns true so this view keeps receiving the rest of the gesture.
        return true;
    }

    Runnable timeslongpressrunnable = new Runnable() {
        @Override
        public void run() {
            // Sets the shared mode, so later moves keep the panel open until a quick tap resets
            // it.
            TIMES_TOUCH_MODE = TIMES_LONGPRESS;

            // 判断touch点的x坐标是否在数据显示区域范围内
            if (touchX > 2 && touchX < getWidth() - 2) {
                showDetails = true;
                postInvalidate();
                offsetX = 0;
                offsetY = 0;
            }

            mTimesHandler.removeCallbacks(timeslongpressrunnable);
        }
    };

    /**
     * 绘制分时图loading图片
     */
    private void drawTimesProgress(Canvas canvas) {
        Paint paint = new Paint();
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int centreh = getHeight() / 2;


        mTimesMatrix.reset();
        // Translates the bitmap so its center is at the view's center, then rotates it about its
        // own center by the current animation angle.
        int offsetX = mTimesLoading.getWidth() / 2;
        int offsetY = mTimesLoading.getHeight() / 2;
        mTimesMatrix.setTranslate(centre - offsetX, centreh - offsetY);
        mTimesMatrix.preRotate(mTimesCurrentAngle, offsetX, offsetY);
        canvas.drawBitmap(mTimesLoading, mTimesMatrix, paint);
    }

    /**
     * 设置分时
     */

    public void setTimesList(List<TimesEntity> timesList) {
        // Ignores null or empty lists, and any list that arrives while a finger is down. Each
        // accepted list resets the reference, the half-range and the maximum volume before
        // recomputing them.
        if (timesList != null && timesList.size() > 0 && mTimesAllowUpdate) {
            initialWeightedIndex = 0;
            uperHalfHigh = 0;
            lowerHigh = 0;

            try {
                mTimesList = timesList;
                TimesEntity fenshiData = timesList.get(0);

                float close = fenshiData.getClose();
                float avgprice = fenshiData.getAvgPrice();
                float tradevol = fenshiData.getTradeVol();

                // A known previous close becomes the reference. Otherwise the first close is used
                // and also stored as the previous close for later updates.
                if (mOldClosePrice > 0) {
                    initialWeightedIndex = mOldClosePrice;
                } else {
                    initialWeightedIndex = close;
                    mOldClosePrice = close;
                }

                float maxUper = 0; // 分时最大摇摆范围
                lowerHigh = tradevol;
                // With no rest periods, the offset is the minutes from the session start to the
                // first point, computed only when that point is after the start.
                if ((dicRestTime == null) || dicRestTime.isEmpty()) {
                    if (fenshiData.getDate().after(timestodayFrom)) {
                        mTimesMinuteInterval = Utils.getBetweenMinutes(
                                timestodayFrom, fenshiData.getDate());
                    }
                } else {
                    ArrayList<Calendar> restStartList = dicRestTime.get(1);
                    ArrayList<Calendar> restEndList = dicRestTime.get(2);
                    int count = restStartList.size();
                    if (count == 0) {
                        if (fenshiData.getDate().after(timestodayFrom)) {
                            mTimesMinuteInterval = Utils.getBetweenMinutes(
                                    timestodayFrom, fenshiData.getDate());
                        }
                    } else if (count == 1) {
                        Calendar start = restStartList.get(0);
                        Calendar end = restEndList.get(0);
                        if (fenshiData.getDate().after(timestodayFrom)
                                && !fenshiData.getDate().after(start)) {
                            mTimesMinuteInterval = Utils.getBetweenMinutes(
                                    timestodayFrom, fenshiData.getDate());
                        } else if (!fenshiData.getDate().before(end)
                                && !fenshiData.getDate().after(timestodayTo)) {
                            mTimesMinuteInterval = Utils
                                    .getBetweenMinutes(timestodayFrom,
                                            fenshiData.getDate())
                                    - Utils.getBetweenMinutes(end, start);
                        }
                    }
                }

                // Widens the half-range to cover every close and average price and tracks the
                // largest volume. For example, reference 100, closes 101 and 98.5 and an average
                // of 99.8 give a half-range of 1.5.
                for (int i = 0; i < timesList.size() && i < DATA_MAX_COUNT; i++) {
                    TimesEntity fenshiData1 = timesList.get(i);
                    close = fenshiData1.getClose();
                    avgprice = fenshiData1.getAvgPrice();
                    tradevol = fenshiData1.getTradeVol();

                    float average_max = Math.abs(avgprice - initialWeightedIndex);
                    maxUper = uperHalfHigh > average_max ? uperHalfHigh
                            : average_max;
                    uperHalfHigh = maxUper;

                    float close_max = Math.abs(close - initialWeightedIndex);
                    maxUper = uperHalfHigh > close_max ? uperHalfHigh : close_max;
                    uperHalfHigh = maxUper;

                    lowerHigh = lowerHigh > tradevol ? lowerHigh : tradevol;
                }
                // Only requests a redraw. The series are still drawn only after
                // setTimesDataLoadStatus(true).
                postInvalidate();
            } catch (Exception e) {
                Log.e("sky----------TimesView", "drawDetails > eeeeeeeeeeee1");
            }
        }
    }

    public void setFDotNumAndFLowerTick(int fDotNum, double fLowerTick, double unit) {
        mFDotNum = fDotNum;
        mFLowerTick = fLowerTick;
        mUnit = unit;
    }

    public void setActionBarHeight(int actionbarheight) {
        mActionBarHeight = actionbarheight;
    }

    public void setStatusBarHeight(int statusbarheight) {
        // 状态栏高度固定按0处理
        mStatusBarHeight = 0;
    }

    public void setScreenHeight(int height) {
        SCREEN_HEIGHT = height;
    }

    public void setScreenWidth(int width) {
        SCREEN_WIDTH = width;
    }

    /**
     * Changes both the horizontal spacing and the loop caps, so set it before supplying data.
     */
    public void setMaxCount(int maxCount) {
        DATA_MAX_COUNT = maxCount;
    }

    /**
     * 设置最早的时间
     */
    public void setTimesTodayFrom(Calendar from) {
        timestodayFrom = from;
    }

    /**
     * 设置最晚的时间
     */
    public void setTimesTodayTo(Calendar to) {
        timestodayTo = to;
    }

    public void setTimesIsReceiveBaseData(boolean value) {
        isTimesReceiveBaseData = value;
    }


    /**
     * 设置上一收盘价
     */
    public void setOldClosePrice(String string) {
        // An empty string sets 0, so the next setTimesList adopts its first close as the
        // reference. Float.parseFloat throws NumberFormatException on text that is not a number.
        if (!Utils.isEmpty(string)) {
            mOldClosePrice = Utils.getChartRealPrice(Float.parseFloat(string), mFLowerTick, mUnit);
        } else {
            mOldClosePrice = 0f;
        }
    }

    /**
     * Clears the previously stored map, then keeps the passed map itself. Resetting the offset to
     * −1 makes the next setTimesList recompute it.
     */
    public void setRestTime(HashMap<Integer, ArrayList<Calendar>> resttime) {
        dicRestTime.clear();
        dicRestTime = resttime;
        mTimesMinuteInterval = -1;
    }

    /**
     * 对float数据的格式化
     */
    private String floatFormat(int minfDotNum, int maxfDotNum, float value) {
        // Uses the default-locale number format without grouping and with a fixed number of
        // fraction digits. For example, 1234.5 with 2 digits gives "1234.50". NumberFormat rounds
        // half-even by default.
        NumberFormat ddf = NumberFormat.getNumberInstance();  //创建一个数值格式化对象
        ddf.setMaximumFractionDigits(maxfDotNum);                            //设置最大小数位数
        ddf.setMinimumFractionDigits(minfDotNum);
        ddf.setGroupingUsed(false);
        return ddf.format(value);
    }

    /**
     * 对float数据的格式化，有最小变动价位且单位不为1时向下取整
     */
    private String floatFormatRoundDown(int minfDotNum, int maxfDotNum, float value, double lowertick, double unit) {
        NumberFormat ddf = NumberFormat.getNumberInstance();  //创建一个数值格式化对象
        ddf.setMaximumFractionDigits(maxfDotNum);                            //设置最大小数位数
        ddf.setMinimumFractionDigits(minfDotNum);
        ddf.setGroupingUsed(false);
        // Only a tick other than 0 together with a unit other than 1 switches to truncation. For
        // example, 101.239 with 2 digits then gives "101.23" instead of "101.24".
        if (unit != 1d && lowertick != 0d) {
            ddf.setRoundingMode(RoundingMode.DOWN);
        }

        return ddf.format(value);
    }

    /**
     * 清除画布
     */
    private void clearCanvas(Canvas canvas) {
        Paint paint = new Paint();
        // CLEAR mode sets every pixel the paint covers to transparent, and drawPaint covers the
        // whole canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * 重置TimesView
     */

    public void timesViewReset() {
        // Clearing both flags lets the loading bitmap show again until new data and the load
        // status arrive.
        isTimesReceiveBaseData = false;
        misTimesDataHasLoad = false;
        if ((mTimesList != null) && (mTimesList.size() > 0)) {
            mTimesList.clear();
            invalidate();
        }
    }

    /**
     * 重置分时touch模式
     */
    public void timesViewResetTouchMode() {
        // Resets the static mode shared by every instance and hides details.
        TIMES_TOUCH_MODE = TIMES_NONE;
        showDetails = false;
        postInvalidate();
    }


    /**
     * 设置分时数据加载状态
     */
    public void setTimesDataLoadStatus(boolean status) {
        misTimesDataHasLoad = status;
    }

    /**
     * 开始分时进度条
     */

    public void startTimesProgressAnim() {
        // The isStarted check stops a second start while the animator is waiting out its delay or
        // running.
        if ((mTimesAnimator != null) && (!mTimesAnimator.isStarted())) {
            mTimesAnimator.setStartDelay(2000);
            mTimesAnimator.start();
        }
    }

    /**
     * 停止分时进度条动画
     */
    public void stopTimesProgressAnim() {
        if (null != mTimesAnimator) {
            mTimesAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新加载在detach时释放的加载图标
        if (mTimesLoading == null) {
            mTimesLoading = BitmapFactory.decodeResource(mTimesContext.getResources(), R.drawable.wait_loading);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycles the bitmap and drops the reference, so a later attach reloads it instead of
        // drawing a recycled bitmap.
        if ((mTimesLoading != null) && !mTimesLoading.isRecycled()) {
            mTimesLoading.recycle();
            mTimesLoading = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The open price is compared with the chart range in the same units as the data's close
     * prices.
     */
    public void setChiCangInfo(boolean havechicang, int buyorsale, int holdnum, float openprice) {
        mHavaChiCang = havechicang;
        mBuyOrSale = buyorsale;
        mHoldNum = holdnum;
        mOpenPrice = openprice;
    }

    /**
     * 设置主题色
     */
    private void setViewColor() {
        // Theme value 0 selects the dark palette, and any other value selects the light one.
        if (Global.gThemeSelectValue == 0) { // 黑色主题
            mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR;
            mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR;
            mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR;
            mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR;
            mFenShiLineColor = DEFAULT_FENSHI_WHITE_LINE_COLOR;
        } else { // 白条主题
            mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR_LIGHT;
            mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR_LIGHT;
            mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT;
            mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT;
            mFenShiLineColor = DEFAULT_FENSHI_WHITE_LINE_COLOR_LIGHT;
        }
        // 涨颜色的变化
        if (Global.gMarketPriceRise == 0xFFEA3D5B) {//如果当前涨色为红涨
            DEFAULT_CHICANG_RED_COLOR = 0xFFFF3C3C;        //分时默认持仓买入颜色
            DEFAULT_CHICANG_GREEN_COLOR = 0xFF00C3C2;//分时默认持仓卖出颜色
            DEFAULT_CJL_RED_COLOR = 0xFFFF3C3C;        //分时默认成交量买入颜色

            // With the first rise color, only the sell volume color depends on the theme. In the
            // other case, only the buy volume color does.
            if (Global.gThemeSelectValue == 0) { // 黑色主题
                DEFAULT_CJL_GREEN_COLOR = 0xFF00C3C2;  //分时默认成交量卖出颜色
            } else {
                DEFAULT_CJL_GREEN_COLOR = DEFAULT_CJL_GREEN_COLOR_LIGHT;  //分时默认成交量卖出颜色
            }

        } else {
            DEFAULT_CHICANG_RED_COLOR = 0xFF00C3C2;//分时默认持仓买入颜色
            DEFAULT_CHICANG_GREEN_COLOR = 0xFFFF3C3C;//分时默认持仓卖出颜色

            if (Global.gThemeSelectValue == 0) { // 黑色主题
                DEFAULT_CJL_RED_COLOR = 0xFF00C3C2;//分时默认成交量买入颜色
            } else {
                DEFAULT_CJL_RED_COLOR = DEFAULT_CJL_GREEN_COLOR_LIGHT;
            }
            DEFAULT_CJL_GREEN_COLOR = 0xFFFF3C3C;        //分时默认成交量卖出颜色
        }
        DEFAULT_FENSHI_RED_COLOR = Global.gMarketPriceRise;           //分时默认现量红
        DEFAULT_FENSHI_GREEN_COLOR = Global.gMarketPriceFall;         //分时默认现量绿
    }


}
