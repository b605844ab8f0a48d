/*
 * Draws a candlestick chart in three stacked panes: price candles, volume bars and a lower
 * indicator pane, from a list in which index 0 is the newest bar, drawn at the right edge.
 * setOHLCData copies the list and builds KDJ, RSI and WR entities from it. onDraw recomputes the
 * pane layout and the visible price range on every pass. It draws the data only when the list is
 * not empty, setKlineDataLoadStatus(true) has been called and Global.isInKlineFragment is set.
 * Until then a rotating loading bitmap driven by a ValueAnimator may be shown. A 500 ms hold shows
 * a crosshair and detail box, and a short tap clears it or cycles the lower indicator.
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
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.bean.KDJEntity;
import com.drateren.mtrader.bean.OHLCEntity;
import com.drateren.mtrader.bean.RSIEntity;
import com.drateren.mtrader.bean.WREntity;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * K线图：上图为蜡烛，中图为成交量，下图为指标（KDJ、RSI、WR，轻点下图切换）。
 * 数据下标 0 为最新一根，画在最右；指标实体的下标与数据下标一致。
 * 长按显示十字线和该根K线的详情，轻点取消。
 */
public class KChartsView extends View {

    /**
     * Spacing always divides the width by 50, so with fewer bars they keep their width and the
     * left part of the chart stays empty.
     */
    private static final int DEFAULT_CANDLE_NUM = 50;       // 一屏K线数
    private static final int DEFAULT_LOGITUDE_NUM = 3;      // 竖线数
    private static final int DEFAULT_UPER_LATITUDE_NUM = 3; // 上图横线数

    private static final int INDEX_KDJ = 0;
    private static final int INDEX_RSI = 1;
    private static final int INDEX_WR = 2;

    private static final int DEFAULT_LONGI_LAITUDE_COLOR = 0x7FE5F185;
    private static final int DEFAULT_LONGI_LAITUDE_COLOR_LIGHT = 0xFFB4B4B4;
    private static final int DEFAULT_AXIS_COLOR = 0xFFE5F185;
    private static final int DEFAULT_AXIS_COLOR_LIGHT = 0xFFB4B4B4;
    private static final int DEFAULT_WHITE_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_WHITE_COLOR_LIGHT = 0xFF000000;
    private static final int DEFAULT_YELLOW_COLOR = 0xFFFFEA01;
    private static final int DEFAULT_YELLOW_COLOR_LIGHT = 0xFFF37B11;
    private static final int DEFAULT_PURPLE_COLOR = 0xFFFF00FF;
    private static final int DEFAULT_GARY_COLOR = 0xFF8B8B8B;
    private static final int DEFAULT_DETAIL_BACKGROUND_COLOR = 0xFF292421;
    private static final int DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT = 0xFFF3F3F3;
    private static final int DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT = 0xFFB4B4B4;
    private static final int DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR = 0x7F292421;
    private static final PathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);
    private static final PathEffect CHICANG_DASH_EFFECT = new DashPathEffect(new float[]{16, 4, 16, 4}, 1);

    // 主题色
    private int mAxisColor = DEFAULT_AXIS_COLOR;
    private int mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
    private int mWhiteColor = DEFAULT_WHITE_COLOR;
    private int mYellowColor = DEFAULT_YELLOW_COLOR;
    private int mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR;
    private int mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR;

    /**
     * These sizes are overwritten on every onDraw by setTextSize from the shorter screen side; the
     * default 1280 by 720 picks the middle tier, 26 and 30.
     */
    private int mAxisTitleSize = 26;
    private int mDetailsSize = 30;
    private int mScreenHeight = 1280;
    private int mScreenWidth = 720;

    private List<OHLCEntity> mOHLCData = new ArrayList<OHLCEntity>();
    private KDJEntity mKDJData;
    private RSIEntity mRSIData;
    private WREntity mWRData;
    private int mIndexType = INDEX_KDJ; // 下图显示的指标

    /**
     * Decimal places for price labels; mFLowerTick and mUnit are passed only to
     * Utils.getChartDisplayPrice for displayed text, while scaling uses the raw bar values.
     */
    private int mFDotNum = 2;
    private double mFLowerTick = 0d;
    private double mUnit = 1d;

    /**
     * isReceiveBaseData only affects whether the loading bitmap is drawn; misKlineDataHasLoad must
     * be true for any bar data to be drawn.
     */
    private boolean isReceiveBaseData = false;
    private boolean misKlineDataHasLoad = false;

    // 持仓线
    private boolean mHavaChiCang = false;
    /**
     * 1 draws a buy line, any other non-zero value a sell line, and 0 draws no line at all.
     */
    private int mBuyOrSale = 0;
    private int mHoldNum = 0;
    private float mOpenPrice = 0;

    // 以下为进度loading特效
    private Bitmap mLoading;
    private Matrix mMatrix;
    private int mCurrentAngle = 0;
    private ValueAnimator mAnimator;

    // 触摸
    private Handler mHandler;
    private boolean showDetails = false;
    private float touchX;
    private float touchY;
    /**
     * Event time of the last down in milliseconds, compared with the up event to detect a tap.
     */
    private long mTouchTime;

    // 每次绘制时算出的布局
    private float uperTop;
    private float uperBottom;
    private float volTop;
    private float volBottom;
    private float indexTop;
    private float indexBottom;
    private float titleHeight;
    private float candleSpacing;
    /**
     * Number of bars drawn this pass, min(size, 50); every index used in drawing lies in 0 to
     * showCount - 1.
     */
    private int showCount;
    /**
     * Range over the drawn bars only, widened when flat; priceToY and yToPrice both depend on it,
     * so they are valid only after onDraw has set it.
     */
    private double maxPrice;
    private double minPrice;

    public KChartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mHandler = new Handler();
        mLoading = BitmapFactory.decodeResource(getResources(), R.drawable.wait_loading);
        mMatrix = new Matrix();
        // 与分时图相同：每圈 4 秒，共 4 圈
        mAnimator = ValueAnimator.ofInt(0, 360);
        mAnimator.setDuration(4000);
        mAnimator.setRepeatCount(3);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each update stores the angle used by drawProgress and redraws the whole view.
                mCurrentAngle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colours and text sizes are read again on each draw, so a theme change takes effect on
        // the next redraw.
        setViewColor();
        setTextSize(Math.min(mScreenHeight, mScreenWidth));

        // The loading bitmap is drawn only while there are no bars, no base data, the K-line page
        // is showing and the animator is running, including its start delay.
        if (mOHLCData.isEmpty() && !isReceiveBaseData && Global.isInKlineFragment && mAnimator.isRunning()) {
            drawProgress(canvas);
        }

        float width = getWidth();
        float height = getHeight();
        // 上图占 3/5，其下一行日期；成交量、指标各占 1/5，顶部各留一行标题
        titleHeight = mAxisTitleSize + 4;
        // Chart height excludes a 1 px margin at top and bottom and one title row. With height
        // 1000 and titles 26: titleHeight 30, chartHeight 968, price pane 1 to 581.8, date row to
        // 611.8, volume pane to 805.4, indicator pane to 999.
        float chartHeight = height - 2 - titleHeight;
        uperTop = 1;
        uperBottom = uperTop + chartHeight * 3 / 5;
        volTop = uperBottom + titleHeight;
        volBottom = volTop + chartHeight / 5;
        indexTop = volBottom;
        indexBottom = height - 1;
        // With width 724 each bar gets (724 - 4) / 50 = 14.4 px.
        candleSpacing = (width - 4) / DEFAULT_CANDLE_NUM;
        drawGrid(canvas, width);

        if (!mOHLCData.isEmpty() && misKlineDataHasLoad && Global.isInKlineFragment) {
            // The animator is cancelled once data is drawn and runs again only if
            // startProgressAnim is called.
            stopProgressAnim();
            showCount = Math.min(mOHLCData.size(), DEFAULT_CANDLE_NUM);
            // The price range is taken from the drawn bars only, so the scale fits what is visible
            // on screen.
            maxPrice = mOHLCData.get(0).getHigh();
            minPrice = mOHLCData.get(0).getLow();
            for (int i = 1; i < showCount; i++) {
                maxPrice = Math.max(maxPrice, mOHLCData.get(i).getHigh());
                minPrice = Math.min(minPrice, mOHLCData.get(i).getLow());
            }
            if (maxPrice <= minPrice) { // 价格不变时上下各留一个单位
                // For example, bars all at 100 give a range of 99 to 101, which keeps priceToY
                // from dividing by zero.
                maxPrice += 1;
                minPrice -= 1;
            }
            drawCandles(canvas, width);
            drawIndex(canvas, width);
            drawTitles(canvas, width);
            drawChiCangLine(canvas, width);
            drawDetails(canvas, width);
        }
    }

    /**
     * 网格：顶边、三个区域的分割线，上图的虚横线，贯穿的虚竖线
     */
    private void drawGrid(Canvas canvas, float width) {
        Paint paint = new Paint();
        paint.setColor(mAxisColor);
        paint.setAlpha(150);
        canvas.drawLine(1, uperTop, width - 1, uperTop, paint);
        canvas.drawLine(1, uperBottom, width - 1, uperBottom, paint);
        canvas.drawLine(1, volTop, width - 1, volTop, paint);
        canvas.drawLine(1, volBottom, width - 1, volBottom, paint);

        paint = new Paint();
        paint.setColor(mLongiLatitudeColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setPathEffect(DEFAULT_DASH_EFFECT);
        Path path = new Path();
        // Three dashed lines split the price pane into four equal bands; drawTitles puts its price
        // labels on the same lines.
        float latitudeSpacing = (uperBottom - uperTop) / (DEFAULT_UPER_LATITUDE_NUM + 1);
        for (int loop = 1; loop <= DEFAULT_UPER_LATITUDE_NUM; loop++) {
            path.moveTo(1, uperTop + loop * latitudeSpacing);
            path.lineTo(width - 1, uperTop + loop * latitudeSpacing);
        }
        // Three vertical dashed lines at quarters of the width, drawn through the price pane and
        // from volTop down to the bottom, skipping the date row between them.
        float longitudeSpacing = (width - 2) / (DEFAULT_LOGITUDE_NUM + 1);
        for (int loop = 1; loop <= DEFAULT_LOGITUDE_NUM; loop++) {
            path.moveTo(1 + loop * longitudeSpacing, uperTop);
            path.lineTo(1 + loop * longitudeSpacing, uperBottom);
            path.moveTo(1 + loop * longitudeSpacing, volTop);
            path.lineTo(1 + loop * longitudeSpacing, indexBottom);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 第 i 根K线中心的 x
     */
    private float getCandleX(int i, float width) {
        // Bar 0 is centred half a spacing left of width - 2; with width 724 and spacing 14.4, bar
        // 0 sits at 714.8 and bar 49 at 9.2.
        return width - 2 - candleSpacing * (i + 0.5f);
    }

    private float priceToY(double price) {
        // Linear map with a 2 px inset: maxPrice lands at uperTop + 2 and minPrice at uperBottom -
        // 2. With range 100 to 110 and the pane 1 to 581.8, price 105 maps to 3 + 5 * 576.8 / 10 =
        // 291.4.
        return (float) (uperTop + 2 + (maxPrice - price) * (uperBottom - uperTop - 4) / (maxPrice - minPrice));
    }

    private double yToPrice(float y) {
        // Exact inverse of priceToY: y 291.4 gives back 105 with the same range and pane.
        return maxPrice - (y - uperTop - 2) * (maxPrice - minPrice) / (uperBottom - uperTop - 4);
    }

    /**
     * 收盘高于开盘为涨色，低于为跌色，相等为白色
     */
    private int getCandleColor(OHLCEntity entity) {
        if (entity.getClose() > entity.getOpen()) {
            return Global.gMarketPriceRise;
        } else if (entity.getClose() < entity.getOpen()) {
            return Global.gMarketPriceFall;
        }
        return mWhiteColor;
    }

    /**
     * 蜡烛和成交量柱
     */
    private void drawCandles(Canvas canvas, float width) {
        float maxVol = 0;
        for (int i = 0; i < showCount; i++) {
            maxVol = Math.max(maxVol, mOHLCData.get(i).getVol());
        }
        // Volume pane height less its title row and 1 px, so the tallest bar stops just below the
        // volume title.
        float volHeight = volBottom - volTop - titleHeight - 1;
        // Body half-width is 35% of spacing and at least 0.5 px; spacing 14.4 gives 5.04.
        float bodyHalf = Math.max(candleSpacing * 0.35f, 0.5f);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        for (int i = 0; i < showCount; i++) {
            OHLCEntity entity = mOHLCData.get(i);
            float x = getCandleX(i, width);
            paint.setColor(getCandleColor(entity));
            canvas.drawLine(x, priceToY(entity.getHigh()), x, priceToY(entity.getLow()), paint);
            float open = priceToY(entity.getOpen());
            float close = priceToY(entity.getClose());
            // The extra pixel keeps a bar whose open equals its close visible as a thin 1 px line.
            canvas.drawRect(x - bodyHalf, Math.min(open, close), x + bodyHalf, Math.max(open, close) + 1, paint);
            // All-zero volume skips the bars, avoiding division by zero; otherwise the largest
            // volume fills volHeight.
            if (maxVol > 0) {
                canvas.drawRect(x - bodyHalf, volBottom - 1 - entity.getVol() / maxVol * volHeight,
                        x + bodyHalf, volBottom - 1, paint);
            }
        }
    }

    /**
     * 下图指标线：KDJ 按显示范围内的最值缩放，RSI、WR 按 0 到 100
     */
    private void drawIndex(Canvas canvas, float width) {
        List<ArrayList<Double>> lines = getIndexLines();
        // RSI and WR use a fixed 0 to 100 scale, while KDJ is fitted to the visible values, since
        // J can leave that range.
        double max = 100;
        double min = 0;
        if (mIndexType == INDEX_KDJ) {
            max = -Double.MAX_VALUE;
            min = Double.MAX_VALUE;
            for (ArrayList<Double> line : lines) {
                // Indicator lists may be shorter than the bar list, so both bounds are checked
                // before reading.
                for (int i = 0; i < showCount && i < line.size(); i++) {
                    max = Math.max(max, line.get(i));
                    min = Math.min(min, line.get(i));
                }
            }
            if (max <= min) {
                // A flat KDJ gets a span of 1 so the later division is never by zero.
                max = min + 1;
            }
        }
        // The indicator pane starts below its title row and ends 2 px above the bottom edge.
        float top = indexTop + titleHeight;
        float height = indexBottom - 2 - top;
        int[] colors = getIndexColors();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        for (int l = 0; l < lines.size(); l++) {
            ArrayList<Double> line = lines.get(l);
            paint.setColor(colors[l]);
            // Each segment joins bar i - 1 to bar i, so a single bar draws no line.
            for (int i = 1; i < showCount && i < line.size(); i++) {
                canvas.drawLine(getCandleX(i - 1, width), (float) (top + (max - line.get(i - 1)) * height / (max - min)),
                        getCandleX(i, width), (float) (top + (max - line.get(i)) * height / (max - min)), paint);
            }
        }
    }

    /**
     * The order of the lines must match getIndexColors and the title names in drawTitles: K, D, J
     * or RSI1, RSI2, RSI3 in white, yellow, purple; WR alone in yellow.
     */
    private List<ArrayList<Double>> getIndexLines() {
        List<ArrayList<Double>> lines = new ArrayList<ArrayList<Double>>();
        if (mIndexType == INDEX_KDJ) {
            lines.add(mKDJData.getK());
            lines.add(mKDJData.getD());
            lines.add(mKDJData.getJ());
        } else if (mIndexType == INDEX_RSI) {
            lines.add(mRSIData.getRSI1());
            lines.add(mRSIData.getRSI2());
            lines.add(mRSIData.getRSI3());
        } else {
            lines.add(mWRData.getWR());
        }
        return lines;
    }

    private int[] getIndexColors() {
        if (mIndexType == INDEX_WR) {
            return new int[]{mYellowColor};
        }
        return new int[]{mWhiteColor, mYellowColor, DEFAULT_PURPLE_COLOR};
    }

    /**
     * 价格刻度、首末日期、成交量和指标的标题（十字线所在一根的值，否则最新一根）
     */
    private void drawTitles(Canvas canvas, float width) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(mAxisTitleSize);
        textPaint.setColor(DEFAULT_GARY_COLOR);

        // 上图刻度：顶边下方一个，其余在各横线上方
        float latitudeSpacing = (uperBottom - uperTop) / (DEFAULT_UPER_LATITUDE_NUM + 1);
        // Five labels from the bottom edge up to the top; each price comes from yToPrice, so the
        // bottom label sits 2 px below the minimum mapping, and the top label is drawn below the
        // top edge to stay inside the view.
        for (int loop = 0; loop <= DEFAULT_UPER_LATITUDE_NUM + 1; loop++) {
            float y = uperBottom - loop * latitudeSpacing;
            float textY = loop == DEFAULT_UPER_LATITUDE_NUM + 1 ? uperTop + mAxisTitleSize : y - 2;
            canvas.drawText(priceFormat(yToPrice(y)), 2, textY, textPaint);
        }

        // 日期：左为最早一根，右为最新一根
        String text = Utils.parseCalendarToStringByType("MM/dd-HH:mm", mOHLCData.get(showCount - 1).getDate());
        canvas.drawText(text, 2, uperBottom + mAxisTitleSize, textPaint);
        text = Utils.parseCalendarToStringByType("MM/dd-HH:mm", mOHLCData.get(0).getDate());
        canvas.drawText(text, width - 2 - textPaint.measureText(text), uperBottom + mAxisTitleSize, textPaint);

        // With the crosshair shown, the titles give the selected bar's values; otherwise they show
        // the newest bar's values.
        int index = showDetails ? getSelectIndex(width) : 0;
        DecimalFormat intdf = new DecimalFormat("#");
        float x = drawTitleText(canvas, textPaint, "VOL", 2, volTop + mAxisTitleSize, DEFAULT_GARY_COLOR);
        drawTitleText(canvas, textPaint, intdf.format(mOHLCData.get(index).getVol()), x, volTop + mAxisTitleSize, mWhiteColor);

        String[] names;
        if (mIndexType == INDEX_KDJ) {
            names = new String[]{"KDJ", "K", "D", "J"};
        } else if (mIndexType == INDEX_RSI) {
            names = new String[]{"RSI", "RSI1", "RSI2", "RSI3"};
        } else {
            names = new String[]{"WR", "WR"};
        }
        List<ArrayList<Double>> lines = getIndexLines();
        int[] colors = getIndexColors();
        DecimalFormat df = new DecimalFormat("0.00");
        x = drawTitleText(canvas, textPaint, names[0], 2, indexTop + mAxisTitleSize, DEFAULT_GARY_COLOR);
        for (int l = 0; l < lines.size(); l++) {
            ArrayList<Double> line = lines.get(l);
            // Shows "--" when the indicator list has no value at this index.
            String value = index < line.size() ? df.format(line.get(index)) : "--";
            x = drawTitleText(canvas, textPaint, names[l + 1] + ":" + value, x, indexTop + mAxisTitleSize, colors[l]);
        }
    }

    /**
     * 画一段标题，返回下一段的 x
     */
    private float drawTitleText(Canvas canvas, Paint paint, String text, float x, float y, int color) {
        paint.setColor(color);
        canvas.drawText(text, x, y, paint);
        // The next text starts after this one plus a gap of half the title size; text 60 px wide
        // with size 26 advances x by 73.
        return x + paint.measureText(text) + mAxisTitleSize / 2f;
    }

    /**
     * 持仓线：开仓价在显示范围内时画虚线和“买/卖 N 手”
     */
    private void drawChiCangLine(Canvas canvas, float width) {
        // The line is skipped with no position, with mBuyOrSale 0, or when the open price lies
        // outside the drawn range, so it never leaves the price pane.
        if (!mHavaChiCang || mBuyOrSale == 0 || mOpenPrice < minPrice || mOpenPrice > maxPrice) {
            return;
        }
        // 与分时图相同：红涨时买入为红，否则买卖颜色互换
        boolean redRise = Global.gMarketPriceRise == 0xFFEA3D5B;
        int color;
        String holdstr;
        if (mBuyOrSale == 1) {
            color = redRise ? 0xFFFF3C3C : 0xFF00C3C2;
            holdstr = getContext().getString(R.string.buy) + mHoldNum + getContext().getString(R.string.size);
        } else {
            color = redRise ? 0xFF00C3C2 : 0xFFFF3C3C;
            holdstr = getContext().getString(R.string.sell) + mHoldNum + getContext().getString(R.string.size);
        }
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setPathEffect(CHICANG_DASH_EFFECT);
        float ypoint = priceToY(mOpenPrice);
        Path path = new Path();
        path.moveTo(1, ypoint);
        path.lineTo(width - 1, ypoint);
        canvas.drawPath(path, paint);

        // reset clears the dash effect and stroke width before the label background is drawn.
        paint.reset();
        paint.setColor(DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR);
        paint.setTextSize(mDetailsSize);
        Rect bounds = new Rect();
        paint.getTextBounds(holdstr, 0, holdstr.length(), bounds);
        // Label box spans from 1 px to text width + 5 across and from 1 px to text height + 9 px
        // below the line.
        canvas.drawRect(1, ypoint + 1, 5 + bounds.width(), ypoint + bounds.height() + 9, paint);
        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas.drawText(holdstr, 1, ypoint + 1 + mDetailsSize, paint);
    }

    /**
     * 十字线所在的K线下标
     */
    private int getSelectIndex(float width) {
        // Inverse of getCandleX by truncation from the right edge: width 724, spacing 14.4, touchX
        // 700 gives (722 - 700) / 14.4 = 1.53, so bar 1; the result is clamped to the drawn bars.
        int index = (int) ((width - 2 - touchX) / candleSpacing);
        if (index >= showCount) {
            index = showCount - 1;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * 十字线和详情框：时间、开、高、低、收、成交量
     */
    private void drawDetails(Canvas canvas, float width) {
        if (!showDetails) {
            return;
        }
        int index = getSelectIndex(width);
        OHLCEntity entity = mOHLCData.get(index);

        Paint paint = new Paint();
        paint.setColor(mWhiteColor);
        paint.setStrokeWidth(2);
        float x = getCandleX(index, width);
        canvas.drawLine(x, uperTop, x, indexBottom, paint);
        // The horizontal line is drawn only when the touch is inside the price pane.
        if (touchY >= uperTop && touchY <= uperBottom) {
            canvas.drawLine(1, touchY, width - 1, touchY, paint);
        }

        // 触点在左半边时详情画在右侧
        float left = 3;
        // The box is 7 text sizes wide and 50 + 11 text sizes tall, 210 by 380 at size 30, and it
        // moves to the right side when the touch is in the left half.
        float right = 3 + 7 * mDetailsSize;
        float top = 4;
        float bottom = 50 + 11 * mDetailsSize;
        if (touchX < width / 2) {
            right = width - 4;
            left = right - 7 * mDetailsSize;
        }
        paint.setColor(mDetailBgColor);
        canvas.drawRect(left, top, right, bottom, paint);
        Paint borderPaint = new Paint();
        borderPaint.setColor(mDetailBgBorderColor);
        borderPaint.setStrokeWidth(2);
        canvas.drawLine(left, top, left, bottom, borderPaint);
        canvas.drawLine(left, top, right, top, borderPaint);
        canvas.drawLine(right, bottom, right, top, borderPaint);
        canvas.drawLine(right, bottom, left, bottom, borderPaint);

        Paint textPaint = new Paint();
        textPaint.setTextSize(mDetailsSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(mYellowColor);
        canvas.drawText(Utils.parseCalendarToStringByType("MM/dd-HH:mm", entity.getDate()),
                left + 4, top + 2 + mDetailsSize, textPaint);

        int[] labels = {R.string.open, R.string.high, R.string.low, R.string.close};
        double[] values = {entity.getOpen(), entity.getHigh(), entity.getLow(), entity.getClose()};
        int valueColor = getCandleColor(entity);
        for (int i = 0; i < labels.length; i++) {
            textPaint.setColor(mWhiteColor);
            canvas.drawText(getContext().getString(labels[i]), left + 4,
                    top + 4 + 4 * i + mDetailsSize * (2 + 2 * i), textPaint);
            textPaint.setColor(valueColor);
            canvas.drawText(priceFormat(values[i]), left + 8 + mDetailsSize,
                    top + 6 + 4 * i + mDetailsSize * (3 + 2 * i), textPaint);
        }
        textPaint.setColor(mWhiteColor);
        canvas.drawText(getContext().getString(R.string.volume_no_blank), left + 4,
                top + 20 + mDetailsSize * 10, textPaint);
        canvas.drawText(new DecimalFormat("#").format(entity.getVol()), left + 8 + mDetailsSize,
                top + 22 + mDetailsSize * 11, textPaint);
    }

    /**
     * 价格按合约小数位显示
     */
    private String priceFormat(double price) {
        NumberFormat ddf = NumberFormat.getNumberInstance();
        ddf.setMaximumFractionDigits(mFDotNum);
        ddf.setMinimumFractionDigits(mFDotNum);
        ddf.setGroupingUsed(false);
        // Fixed mFDotNum decimals without grouping; with 2 places a display price of 1234.5
        // becomes "1234.50".
        return ddf.format(Utils.getChartDisplayPrice((float) price, mFLowerTick, mUnit));
    }

    /**
     * 绘制loading图片
     */
    private void drawProgress(Canvas canvas) {
        int offsetX = mLoading.getWidth() / 2;
        int offsetY = mLoading.getHeight() / 2;
        mMatrix.reset();
        mMatrix.setTranslate(getWidth() / 2 - offsetX, getHeight() / 2 - offsetY);
        // Translate to centre the bitmap in the view, then rotate about the bitmap's own centre so
        // it spins in place.
        mMatrix.preRotate(mCurrentAngle, offsetX, offsetY);
        canvas.drawBitmap(mLoading, mMatrix, new Paint());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked keeps extra pointers from matching DOWN or UP; their own events fall to
        // the default case.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                mTouchTime = event.getEventTime();
                // 按住 500ms 显示十字线
                mHandler.postDelayed(longPressRunnable, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                if (showDetails) {
                    // While the crosshair is shown, the touch point is clamped to 1 through the
                    // view size so the selected bar and the line stay on the chart.
                    touchX = Math.max(1, Math.min(event.getX(), getWidth()));
                    touchY = Math.max(1, Math.min(event.getY(), getHeight()));
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending runnable means a press shorter than 500 ms never shows the
                // crosshair.
                mHandler.removeCallbacks(longPressRunnable);
                // 300ms 内按下抬起为轻点：取消十字线；未显示十字线时点在下图则切换指标
                if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getEventTime() - mTouchTime < 300) {
                    // touchY is from the down event and indexTop from the last draw; the index
                    // cycles KDJ, RSI, WR, then KDJ again.
                    if (!showDetails && touchY > indexTop) {
                        mIndexType = (mIndexType + 1) % 3;
                    }
                    // A tap always clears the crosshair, whether or not it also switched the
                    // indicator.
                    ViewResetTouchMode();
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps the whole gesture delivered to this view.
        return true;
    }

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the Handler's thread 500 ms after the down if no up or cancel removed it.
            showDetails = true;
            postInvalidate();
        }
    };

    /**
     * 设置K线数据，下标 0 为最新一根；同时算出各指标
     */
    public void setOHLCData(List<OHLCEntity> list) {
        // The list is copied so the caller's later changes do not alter the drawn bars, and the
        // indicators are built from this same copy so their indexes match. Drawing still waits for
        // setKlineDataLoadStatus(true).
        mOHLCData = new ArrayList<OHLCEntity>(list);
        mKDJData = new KDJEntity(mOHLCData);
        mRSIData = new RSIEntity(mOHLCData);
        mWRData = new WREntity(mOHLCData);
        postInvalidate();
    }

    public void setKlineDataLoadStatus(boolean status) {
        misKlineDataHasLoad = status;
    }

    public void setIsReceiveBaseData(boolean value) {
        isReceiveBaseData = value;
    }

    public void setKlineFDotNumAndFLowerTick(int fDotNum, double fLowerTick, double unit) {
        mFDotNum = fDotNum;
        mFLowerTick = fLowerTick;
        mUnit = unit;
    }

    /**
     * 触点取 view 内坐标，不需要状态栏高度
     */
    public void setStatusBarHeight(int statusbarheight) {
    }

    /**
     * 触点取 view 内坐标，不需要标题栏高度
     */
    public void setActionBarHeight(int actionbarheight) {
    }

    public void setScreenHeight(int height) {
        mScreenHeight = height;
    }

    public void setScreenWidth(int width) {
        mScreenWidth = width;
    }

    /**
     * openprice 与K线价格同单位
     */
    public void setChiCangInfo(boolean havechicang, int buyorsale, int holdnum, float openprice) {
        // mHoldNum only appears in the label text; the line's position depends on openprice alone.
        mHavaChiCang = havechicang;
        mBuyOrSale = buyorsale;
        mHoldNum = holdnum;
        mOpenPrice = openprice;
    }

    /**
     * 清空K线
     */
    public void ViewReset() {
        // Only the bar list is cleared; the indicator entities stay, but onDraw does not read them
        // while the list is empty.
        isReceiveBaseData = false;
        misKlineDataHasLoad = false;
        mOHLCData = new ArrayList<OHLCEntity>();
        invalidate();
    }

    /**
     * 取消十字线
     */
    public void ViewResetTouchMode() {
        showDetails = false;
        postInvalidate();
    }

    /**
     * 开始进度loading，2 秒后显示
     */
    public void startProgressAnim() {
        // isStarted is already true during the start delay, so repeated calls do not restart the
        // animator. A load that is drawn within 2 s cancels it before the bitmap ever shows.
        if (!mAnimator.isStarted()) {
            mAnimator.setStartDelay(2000);
            mAnimator.start();
        }
    }

    private void stopProgressAnim() {
        mAnimator.cancel();
    }

    /**
     * 文字大小按屏幕短边分三档，与分时图相同
     */
    private void setTextSize(int screenSize) {
        // Three tiers by the shorter screen side: below 720 gives 20 and 24, from 720 to 1079
        // gives 26 and 30, and 1080 and above gives 36 and 40.
        if (screenSize < 720) {
            mAxisTitleSize = 20;
            mDetailsSize = 24;
        } else if (screenSize < 1080) {
            mAxisTitleSize = 26;
            mDetailsSize = 30;
        } else {
            mAxisTitleSize = 36;
            mDetailsSize = 40;
        }
    }

    private void setViewColor() {
        // Theme value 0 selects the DEFAULT_* colours; any other value selects the _LIGHT set.
        if (Global.gThemeSelectValue == 0) {
            mAxisColor = DEFAULT_AXIS_COLOR;
            mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
            mWhiteColor = DEFAULT_WHITE_COLOR;
            mYellowColor = DEFAULT_YELLOW_COLOR;
            mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR;
            mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR;
        } else {
            mAxisColor = DEFAULT_AXIS_COLOR_LIGHT;
            mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR_LIGHT;
            mWhiteColor = DEFAULT_WHITE_COLOR_LIGHT;
            mYellowColor = DEFAULT_YELLOW_COLOR_LIGHT;
            mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT;
            mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT;
        }
    }
}
