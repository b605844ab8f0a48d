/*
 * Draws only the grid of a time-share chart: a top border, dashed vertical lines split around the
 * title band, dashed horizontal lines in both areas and two divider lines. onDraw first sets the
 * colours from the global theme and the text sizes from the static screen size. It then computes
 * the spacings and chart edges, because every draw helper reads the fields set there. The computed
 * edges and heights are exposed through static fields and getters for code that draws over the
 * grid.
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

/**
 * 分时图网格：上图表（价格，8行）、时间标题行、下图表（成交量，4行），虚线分隔。
 * Layout values go into public static fields, so the last instance drawn sets them for every
 * reader.
 */
public class TimesGridChart extends View {

    public static final int DEFAULT_LOGITUDE_NUM = 2;
    public static final int DEFAULT_UPER_LATITUDE_NUM = 7;
    public static final int DEFAULT_LOWER_LATITUDE_NUM = 3;
    public static final int DEFAULT_BACKGROUD = Color.TRANSPARENT;
    /**
     * The 0x7F alpha byte makes the dark-theme border and grid roughly half transparent.
     */
    public static final int DEFAULT_BORDER_COLOR = 0x7FE5F185;
    public static final int DEFAULT_BORDER_COLOR_LIGHT = 0xFFB4B4B4;
    private static final int DEFAULT_LONGI_LAITUDE_COLOR = 0x7FE5F185;
    private static final int DEFAULT_LONGI_LAITUDE_COLOR_LIGHT = 0xFFB4B4B4;
    private static final int DEFAULT_AXIS_COLOR = 0xFFE5F185;
    private static final int DEFAULT_AXIS_COLOR_LIGHT = 0xFFB4B4B4;
    /**
     * These are not final because onDraw overwrites both sizes from the screen size before the
     * spacing reads them.
     */
    public static int DEFAULT_AXIS_TITLE_SIZE = 26;
    public static int DEFAULT_DETAILS_SIZE = 30;
    /**
     * Dashes and gaps of 3 px each, with the pattern shifted by 1 px.
     */
    private static final DashPathEffect DEFAULT_DASH_EFFECT = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);

    public static float UPER_CHART_BOTTOM;
    public static float LOWER_CHART_TOP;
    /**
     * These defaults stay unless other code assigns them; only the smaller of the two picks the
     * text sizes.
     */
    public static int SCREEN_HEIGHT = 1280;
    public static int SCREEN_WIDTH = 720;

    private int mBackGround = DEFAULT_BACKGROUD;
    private int mAxisColor = DEFAULT_AXIS_COLOR;
    private int mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
    private PathEffect mDashEffect = DEFAULT_DASH_EFFECT;
    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private float mUperChartHeight;
    private float mLowerChartHeight;
    private float longitudeSpacing;
    private float latitudeSpacing;

    public TimesGridChart(Context context) {
        super(context);
    }

    public TimesGridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimesGridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Called on every draw, so a change of Global.gThemeSelectValue shows on the next redraw.
        setViewColor();
        setBackgroundColor(mBackGround);
        int gridChartHeight = this.getHeight();
        int gridChartWidth = this.getWidth();
        // With the defaults, min(1280, 720) = 720 selects the middle band: axis titles of 26 and
        // details of 30.
        int screenSize = Math.min(SCREEN_HEIGHT, SCREEN_WIDTH);

        // 先定字号，行距要减去时间标题行的高度
        setAxisTitleTextSize(screenSize);
        setDetailsTextSize(screenSize);

        // The division is done on integers before the result is stored as a float: a 722 px wide
        // view gives 720 / 3 = 240, which puts lines at x = 241 and 481.
        longitudeSpacing = (gridChartWidth - 1 - 1) / (DEFAULT_LOGITUDE_NUM + 1);
        // 上下图表共 12 行，整除后余下的像素留给时间标题行
        latitudeSpacing = (gridChartHeight - 1 - 1 - 1 - 1 - DEFAULT_AXIS_TITLE_SIZE)
                / (DEFAULT_UPER_LATITUDE_NUM + 1 + DEFAULT_LOWER_LATITUDE_NUM + 1);
        // For an 800 px tall view with 26 px titles, integer arithmetic gives (800 − 4 − 26) / 12
        // = 64, so the upper chart ends at 1 + 8 × 64 = 513.
        UPER_CHART_BOTTOM = 1 + getTopTitleHeight() + (float) (DEFAULT_UPER_LATITUDE_NUM + 1) * latitudeSpacing;
        // 下图表贴底
        LOWER_CHART_TOP = gridChartHeight - 1 - (float) (DEFAULT_LOWER_LATITUDE_NUM + 1) * latitudeSpacing;

        // In the same example the lower chart starts at 800 − 1 − 4 × 64 = 543, which leaves a 30
        // px title band from 513 to 543.
        mUperChartHeight = (float) (DEFAULT_UPER_LATITUDE_NUM + 1) * latitudeSpacing;
        // This height includes the 1 px bottom margin (800 − 543 = 257), while the upper height
        // leaves out the top margin (8 × 64 = 512).
        mLowerChartHeight = gridChartHeight - LOWER_CHART_TOP;
        drawBorders(canvas, gridChartHeight, gridChartWidth);
        drawLongitudes(canvas, gridChartHeight, longitudeSpacing);
        drawLatitudes(canvas, gridChartHeight, gridChartWidth, latitudeSpacing);
        drawRegions(canvas, gridChartHeight, gridChartWidth);
    }

    /**
     * 画顶部边界线
     */
    private void drawBorders(final Canvas canvas, int height, int width) {
        Paint borderPaint = new Paint();
        borderPaint.setColor(mBorderColor);
        borderPaint.setStrokeWidth(1);
        // Only the top edge is drawn; the sides and bottom get no border line.
        canvas.drawLine(1, 1, width - 1, 1, borderPaint);
    }

    /**
     * 绘制竖线，上下图表各一段，有间隔
     */
    private void drawLongitudes(final Canvas canvas, int height, float longitudeSpacing) {
        Paint longiLatitudePaint = new Paint();
        longiLatitudePaint.setColor(mLongiLatitudeColor);
        longiLatitudePaint.setAntiAlias(true);
        longiLatitudePaint.setStyle(Paint.Style.STROKE);
        longiLatitudePaint.setStrokeWidth(1);
        longiLatitudePaint.setPathEffect(mDashEffect);
        Path path = new Path();
        for (int loop = 1; loop <= DEFAULT_LOGITUDE_NUM; loop++) {
            // Each vertical line has two segments: the upper one runs from y = 2 to
            // UPER_CHART_BOTTOM and the lower one from LOWER_CHART_TOP to the bottom. This leaves
            // the title band empty.
            path.moveTo(1 + (loop * longitudeSpacing), 2);
            path.lineTo(1 + (loop * longitudeSpacing), UPER_CHART_BOTTOM);
            path.moveTo(1 + (loop * longitudeSpacing), LOWER_CHART_TOP);
            path.lineTo(1 + (loop * longitudeSpacing), height - 1);
        }
        canvas.drawPath(path, longiLatitudePaint);
    }

    /**
     * 绘制横线：上图表 7 条，下图表 3 条
     */
    private void drawLatitudes(final Canvas canvas, int height, int width, float latitudeSpacing) {
        Paint longiLatitudePaint = new Paint();
        longiLatitudePaint.setColor(mLongiLatitudeColor);
        longiLatitudePaint.setAntiAlias(true);
        longiLatitudePaint.setStyle(Paint.Style.STROKE);
        longiLatitudePaint.setStrokeWidth(1);
        longiLatitudePaint.setPathEffect(mDashEffect);
        Path path = new Path();
        for (int loop = 1; loop <= DEFAULT_UPER_LATITUDE_NUM; loop++) {
            // Lines start one spacing below the top, so the edges of the upper area come from the
            // top border and the divider, not from this loop.
            path.moveTo(1, 1 + getTopTitleHeight() + (loop * latitudeSpacing));
            path.lineTo(width - 1, 1 + getTopTitleHeight() + (loop * latitudeSpacing));
        }
        for (int loop = 1; loop <= DEFAULT_LOWER_LATITUDE_NUM; loop++) {
            // With 64 px spacing and a top of 543, the volume lines fall at 607, 671 and 735; the
            // fourth cell ends at the bottom of the view.
            path.moveTo(1, LOWER_CHART_TOP + (loop * latitudeSpacing));
            path.lineTo(width - 1, LOWER_CHART_TOP + (loop * latitudeSpacing));
        }
        canvas.drawPath(path, longiLatitudePaint);
    }

    /**
     * 绘制上下分割线
     */
    private void drawRegions(final Canvas canvas, int height, int width) {
        Paint divideLinePaint = new Paint();
        divideLinePaint.setColor(mAxisColor);
        // setAlpha after setColor replaces the colour's own alpha, so both themes draw the
        // dividers at 150 of 255.
        divideLinePaint.setAlpha(150);
        canvas.drawLine(1, UPER_CHART_BOTTOM, width - 1, UPER_CHART_BOTTOM, divideLinePaint);
        canvas.drawLine(1, LOWER_CHART_TOP, width - 1, LOWER_CHART_TOP, divideLinePaint);
    }

    /**
     * 上图表之上的标题高度：没有标题行，上图表从 y = 1 开始
     */
    public float getTopTitleHeight() {
        return 0;
    }

    public float getUperChartHeight() {
        return mUperChartHeight;
    }

    public float getLowerChartHeight() {
        return mLowerChartHeight;
    }

    public float getLatitudeSpacing() {
        return latitudeSpacing;
    }

    private void setDetailsTextSize(int screenSize) {
        // The bands are set by the smaller screen side: below 720, from 720 to 1079, and 1080 or
        // more.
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

    private void setViewColor() {
        // A value of 0 selects the dark-theme colours; any other value selects the light ones.
        if (Global.gThemeSelectValue == 0) {
            mAxisColor = DEFAULT_AXIS_COLOR;
            mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR;
            mBorderColor = DEFAULT_BORDER_COLOR;
        } else {
            mAxisColor = DEFAULT_AXIS_COLOR_LIGHT;
            mLongiLatitudeColor = DEFAULT_LONGI_LAITUDE_COLOR_LIGHT;
            mBorderColor = DEFAULT_BORDER_COLOR_LIGHT;
        }
    }

}
