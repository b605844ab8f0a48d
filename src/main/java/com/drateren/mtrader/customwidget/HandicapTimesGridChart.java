/*
 * Draws a chart background grid: a top border, dashed vertical and horizontal lines over an upper
 * region, and solid dividers below it, leaving a bottom strip sized from the axis title text. Each
 * onDraw first picks a dark or light colour set from Global.gThemeSelectValue. It then sets text
 * and progress sizes from the smaller of the static screen dimensions, computes spacings and
 * region bounds from the view size, and draws the border, verticals, horizontals and dividers in
 * that order. Sizes and region bounds live in public static fields, so they hold the results of
 * whichever instance drew last.
 */
package com.drateren.mtrader.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.drateren.mtrader.utils.Global;

public class HandicapTimesGridChart extends View {

    public static final int DEFAULT_LOGITUDE_NUM = 2;
    public static final int DEFAULT_UPER_LATITUDE_NUM = 3;
    public static final int DEFAULT_BACKGROUD = Color.TRANSPARENT;
    public static final int DEFAULT_BORDER_COLOR = 0x7FE5F185;
    public static final int DEFAULT_BORDER_COLOR_LIGHT = 0xFFB4B4B4;
    private static final int DEFAULT_LONGI_LAITUDE_COLOR = 0x7FE5F185;
    private static final int DEFAULT_LONGI_LAITUDE_COLOR_LIGHT = 0xFFB4B4B4;
    private static final int DEFAULT_AXIS_COLOR = 0xFFE5F185;
    private static final int DEFAULT_AXIS_COLOR_LIGHT = 0xFFB4B4B4;
    /**
     * Not final: setAxisTitleTextSize reassigns it on every draw, and onDraw subtracts it from the
     * height to reserve room below the grid.
     */
    public static int DEFAULT_AXIS_TITLE_SIZE = 26;
    public static int DEFAULT_DETAILS_SIZE = 30;
    /**
     * Dashes of 3 px drawn, 3 px gap, starting 1 px into the pattern.
     */
    private static final DashPathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);

    /**
     * Static, so all instances share these bounds and each onDraw overwrites them with its own
     * view's values.
     */
    public static float UPER_CHART_BOTTOM;
    public static float LOWER_CHART_TOP;
    /**
     * Only the smaller of these two is used, as the screen size that picks text and progress
     * sizes.
     */
    public static int SCREEN_HEIGHT = 1280;
    public static int SCREEN_WIDTH = 720;

    public static int PROGRESS_RADIUS = 40;
    public static int PROGRESS_STROKE_WIDTH = 15;

    private int mBackGround = DEFAULT_BACKGROUD;
    private int mAxisColor = DEFAULT_AXIS_COLOR;
    private int mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
    private PathEffect mDashEffect = DEFAULT_DASH_EFFECT;
    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private float mUperChartHeight;
    private float mLowerChartHeight;
    private float longitudeSpacing;
    private float latitudeSpacing;

    public HandicapTimesGridChart(Context context) {
        super(context);
        init();
    }

    public HandicapTimesGridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HandicapTimesGridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setViewColor();
        setBackgroundColor(mBackGround);
        int gridChartHeight = this.getHeight();
        int gridChartWidth = this.getWidth();
        // With the defaults 1280 and 720 this is 720, which selects the middle size tier below.
        int screenSize = Math.min(SCREEN_HEIGHT, SCREEN_WIDTH);

        // Must run before latitudeSpacing is computed, because that formula reads the axis title
        // size set here.
        setAxisTitleTextSize(screenSize);
        setDetailsTextSize(screenSize);
        setProgressRadius(screenSize);

        // Integer division truncates before the result becomes a float: a width of 303 gives 301 /
        // 3 = 100, so the two verticals fall at x = 101 and 201.
        longitudeSpacing = (gridChartWidth - 1 - 1) / (DEFAULT_LOGITUDE_NUM + 1);
        // Four pixels and the title size are reserved, and the rest is split into four bands. A
        // height of 330 with title size 26 gives 300 / 4 = 75, so UPER_CHART_BOTTOM becomes 1 + 4
        // * 75 = 301.
        latitudeSpacing = (gridChartHeight - 1 - 1 - 1 - 1 - DEFAULT_AXIS_TITLE_SIZE) / (DEFAULT_UPER_LATITUDE_NUM + 1);
        LOWER_CHART_TOP = gridChartHeight;
        UPER_CHART_BOTTOM = 1 + (float) (DEFAULT_UPER_LATITUDE_NUM + 1) * latitudeSpacing;

        mUperChartHeight = (float)(DEFAULT_UPER_LATITUDE_NUM + 1) * latitudeSpacing;
        // LOWER_CHART_TOP was just set to the full height, so this is always 0.
        mLowerChartHeight = gridChartHeight - LOWER_CHART_TOP;
        drawBorders(canvas, gridChartHeight, gridChartWidth);
        drawLongitudes(canvas, gridChartHeight, longitudeSpacing);
        drawLatitudes(canvas, gridChartHeight, gridChartWidth, latitudeSpacing);
        drawRegions(canvas, gridChartHeight, gridChartWidth);
    }

    /**
     * 画顶部边界线
     *
     * @param canvas
     * @param height
     * @param width
     */
    private void drawBorders(final Canvas canvas, int height, int width) {
        // Only the top edge is drawn; the lower edges come from drawRegions.
        Paint borderPaint = new Paint();
        borderPaint.setColor(mBorderColor);
        borderPaint.setStrokeWidth(1);
        //画边界
        canvas.drawLine(1, 1, width - 1, 1, borderPaint);
    }

    /**
     * 绘制竖线，有间隔
     *
     * @param canvas
     * @param height
     */
    private void drawLongitudes(final Canvas canvas,
                                int height, float longitudeSpacing) {
        Paint longiLatitudePaint = new Paint();
        longiLatitudePaint.setColor(mLongiLatitudeColor);
        longiLatitudePaint.setAntiAlias(true);
        longiLatitudePaint.setStyle(Paint.Style.STROKE);
        longiLatitudePaint.setStrokeWidth(1);
        longiLatitudePaint.setPathEffect(mDashEffect);
        Path path = new Path();
        // One vertical per DEFAULT_LOGITUDE_NUM, splitting the width into DEFAULT_LOGITUDE_NUM + 1
        // columns.
        for (int loop = 1; loop <= DEFAULT_LOGITUDE_NUM; loop++) {
            path.moveTo(1 + (loop * longitudeSpacing), 2);
            path.lineTo(1 + (loop * longitudeSpacing), UPER_CHART_BOTTOM);
            // Because LOWER_CHART_TOP equals the view height, this second segment spans only from
            // height to height - 1.
            path.moveTo(1 + (loop * longitudeSpacing), LOWER_CHART_TOP);
            path.lineTo(1 + (loop * longitudeSpacing), height - 1);
        }
        canvas.drawPath(path, longiLatitudePaint);
    }

    /**
     * 绘制横线
     *
     * @param canvas
     * @param height
     * @param width
     */
    private void drawLatitudes(final Canvas canvas,
                               int height, int width, float latitudeSpacing) {
        Paint longiLatitudePaint = new Paint();
        longiLatitudePaint.setColor(mLongiLatitudeColor);
        longiLatitudePaint.setAntiAlias(true);
        longiLatitudePaint.setStyle(Paint.Style.STROKE);
        longiLatitudePaint.setStrokeWidth(1);
        longiLatitudePaint.setPathEffect(mDashEffect);
        Path path = new Path();
        // Draws only the interior lines, at y = 76, 151 and 226 for a spacing of 75; the top edge
        // comes from drawBorders and the bottom edge from drawRegions.
        for (int loop = 1; loop <= DEFAULT_UPER_LATITUDE_NUM; loop++) {
            path.moveTo(1, 1 + (loop * latitudeSpacing));
            path.lineTo(width - 1, 1 + (loop * latitudeSpacing));
        }
        canvas.drawPath(path, longiLatitudePaint);
    }

    /**
     * 绘制上下分割线
     *
     * @param canvas
     * @param height
     * @param width
     */
    private void drawRegions(final Canvas canvas, int height, int width) {
        Paint divideLinePaint = new Paint();
        divideLinePaint.setColor(mAxisColor);
        // Replaces the alpha byte of the chosen colour, so even the opaque 0xFF axis colours draw
        // at 150 of 255.
        divideLinePaint.setAlpha(150);
        canvas.drawLine(1, UPER_CHART_BOTTOM, width - 1, UPER_CHART_BOTTOM,
                divideLinePaint);
        canvas.drawLine(1, LOWER_CHART_TOP, width - 1, LOWER_CHART_TOP, divideLinePaint);
    }

    public int getBackGround() {
        return mBackGround;
    }

    public void setBackGround(int BackGround) {
        this.mBackGround = BackGround;
    }

    public int getAxisColor() {
        return mAxisColor;
    }

    /**
     * The axis, grid and border colours set through these setters are overwritten by setViewColor
     * at the start of the next draw.
     */
    public void setAxisColor(int AxisColor) {
        this.mAxisColor = AxisColor;
    }

    public int getLongiLatitudeColor() {
        return mLongiLatitudeColor;
    }

    public void setLongiLatitudeColor(int LongiLatitudeColor) {
        this.mLongiLatitudeColor = LongiLatitudeColor;
    }

    public PathEffect getDashEffect() {
        return mDashEffect;
    }

    public void setDashEffect(PathEffect DashEffect) {
        this.mDashEffect = DashEffect;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int BorderColor) {
        this.mBorderColor = BorderColor;
    }

    public float getUperChartHeight() {
        return mUperChartHeight;
    }

    /**
     * This and the two spacing setters below are overwritten with recomputed values on every
     * onDraw.
     */
    public void setUperChartHeight(float UperChartHeight) {
        this.mUperChartHeight = UperChartHeight;
    }

    public float getLowerChartHeight() {
        return mLowerChartHeight;
    }

    public void setLowerChartHeight(float LowerChartHeight) {
        this.mLowerChartHeight = LowerChartHeight;
    }

    public float getLongitudeSpacing() {
        return longitudeSpacing;
    }

    public void setLongitudeSpacing(float longitudeSpacing) {
        this.longitudeSpacing = longitudeSpacing;
    }

    public float getLatitudeSpacing() {
        return latitudeSpacing;
    }

    public void setLatitudeSpacing(float latitudeSpacing) {
        this.latitudeSpacing = latitudeSpacing;
    }

    /**
     * Three tiers by screen size: below 720 gives 24, from 720 to 1079 gives 30, and 1080 or more
     * gives 40. The default screen size of 720 therefore gives 30.
     */
    private void setDetailsTextSize(int screenSize) {
        if (screenSize < 720) {
            DEFAULT_DETAILS_SIZE = 24;
        } else if (screenSize >= 720 && screenSize < 1080) {
            DEFAULT_DETAILS_SIZE = 30;
        } else {
            DEFAULT_DETAILS_SIZE = 40;
        }
    }

    private void setAxisTitleTextSize(int screenSize) {
        if (screenSize < 720) {
            DEFAULT_AXIS_TITLE_SIZE = 20;
        } else if (screenSize >= 720 && screenSize < 1080) {
            DEFAULT_AXIS_TITLE_SIZE = 26;
        } else {
            DEFAULT_AXIS_TITLE_SIZE = 36;
        }
    }


    /**
     * Uses the same three tiers as the text sizes: radius and stroke are 30/10, 40/15 or 50/20.
     * Both values are public static and shared across instances.
     */
    private void setProgressRadius(int screenSize){
        if (screenSize < 720) {
            PROGRESS_RADIUS = 30;
            PROGRESS_STROKE_WIDTH = 10;
        } else if (screenSize >= 720 && screenSize < 1080) {
            PROGRESS_RADIUS = 40;
            PROGRESS_STROKE_WIDTH = 15;
        } else {
            PROGRESS_RADIUS = 50;
            PROGRESS_STROKE_WIDTH = 20;
        }
    }

    private void setViewColor(){
        // A theme value of 0 selects the translucent yellow-green set; any other value selects the
        // opaque grey set.
        if(Global.gThemeSelectValue == 0){
            mAxisColor = DEFAULT_AXIS_COLOR;
            mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
            mBorderColor = DEFAULT_BORDER_COLOR;
        }else {
            mAxisColor = DEFAULT_AXIS_COLOR_LIGHT;
            mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR_LIGHT;
            mBorderColor = DEFAULT_BORDER_COLOR_LIGHT;
        }

    }

}
