/*
 * Draws an intraday price chart, with a close-price line and an average-price line, over the grid
 * painted by the superclass. The chart also shows price and percent labels measured from a
 * reference close, a dashed line at the open price of a held position, and a crosshair with a
 * detail box on long press. setTimesList reads the data and stores the scale: the reference price,
 * the largest deviation from it, the peak volume and a minute offset for the first point. onDraw
 * turns that scale into pixel rates and then calls drawTitles, drawLines, drawChiCangLine and
 * drawDetails in that order. The day range, rest times, decimal settings and old close are read
 * inside setTimesList, so callers set them before handing over data.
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

public class HandicapTimesView extends HandicapTimesGridChart {
	/**
	 * Each colour has a dark-theme value and a _LIGHT value, and setViewColor picks between them
	 * on every draw from Global.gThemeSelectValue.
	 */
	private static final int DEFAULT_FENSHI_WHITE_COLOR = 0xFFFFFFFF;
	private static final int DEFAULT_FENSHI_WHITE_COLOR_LIGHT = 0xFF000000;
	private static final int DEFAULT_FENSHI_YELLOW_COLOR = 0xFFFFEA01;
	private static final int DEFAULT_FENSHI_YELLOW_COLOR_LIGHT = 0xFFF37B11;
	private static final int DEFAULT_DETAIL_BACKGROUND_COLOR = 0xFF292421;
	private static final int DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT = 0xFFF3F3F3;

	/**
	 * These are static but not final: init and setViewColor copy the current Global rise and fall
	 * colours into them, so every instance shares the latest values.
	 */
	private static int DEFAULT_FENSHI_RED_COLOR = Global.gMarketPriceRise;
	private static int DEFAULT_FENSHI_GREEN_COLOR = Global.gMarketPriceFall;
	private static final int DEFAULT_FENSHI_LINE_COLOR_LIGHT = 0xFF4064FF;
	private static final int DEFAULT_FENSHI_GARY_COLOR = 0xFF8B8B8B;
	private static final int DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR = 0xFFFFFFFF;
	private static final int DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT = 0xFFB4B4B4;

	/**
	 * The buy and sell position-line colours trade places in init and setViewColor, depending on
	 * whether Global.gMarketPriceRise equals the value tested there.
	 */
	private static int DEFAULT_CHICANG_RED_COLOR = 0xFFFF3C3C;
	private static int DEFAULT_CHICANG_GREEN_COLOR = 0xFF00C3C2;
	
	private static final int DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR = 0x7F292421;
	
	/**
	 * Dashes are 16 px drawn and 4 px blank, with a phase of 1.
	 */
	private final static PathEffect CHICANG_DASH_EFFECT = new DashPathEffect(new float[] { 16, 4, 16, 4 },  1);
	
	private final static int TIMES_NONE = 0;
	private final static int TIMES_LONGPRESS = TIMES_NONE + 1;
	
	/**
	 * This is static, so the long-press mode is shared by every instance: a long press in one view
	 * switches all of them, and timesViewResetTouchMode clears it for all.
	 */
	private static int TIMES_TOUCH_MODE = TIMES_NONE;

	/**
	 * 一屏最大数据量
	 */
	private int DATA_MAX_COUNT = 420;
	/**
	 * 上窗口底部y坐标值
	 */
	private float uperBottom;
	/**
	 * 上窗口可用高度
	 */
	private float uperHeight;
	/**
	 * 下窗口底部y坐标值
	 */
	private float lowerBottom;
	/**
	 * 下窗口可用高度
	 */
	private float lowerHeight;
	/**
	 * 每个数据所占宽度
	 */
	private float dataSpacing;
	/**
	 * 数据列表
	 */
	private List<TimesEntity> mTimesList;
	/**
	 * 初始加权指数
	 */
	private float initialWeightedIndex;
	/**
	 * 上窗口指数半最高（最低）的绝对值
	 */
	private float uperHalfHigh;
	/**
	 * 下窗口成交量的绝对值最高值
	 */
	private float lowerHigh;
	/**
	 * 上窗口绘制每千的高度倍率
	 */
	private float uperRate;
	/**
	 * 下窗口绘制每万的高度倍率
	 */
	private float lowerRate;
	/**
	 * 细节详情是否显示
	 */
	private boolean showDetails;
	/**
	 * 触摸点的x坐标值
	 */
	private float touchX;
	/**
	 * 触摸点的y坐标值
	 */
	private float touchY;

	/**
	 * These hold the gap between the crosshair and the finger, taken on ACTION_DOWN while details
	 * are shown. ACTION_MOVE adds it back, so dragging shifts the crosshair by the finger's
	 * movement instead of snapping it under the finger.
	 */
	private float offsetX;
	private float offsetY;
	
	//分时黄线颜色
	private int mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR;
	//分时白线颜色
	private int mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR;
	//分时线颜色
	private int mFenShiLineColor = DEFAULT_FENSHI_WHITE_COLOR;
	
	//细节框背景
	private int mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR;
	//细节框边框
	private int mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR;

	/**
	 * mFDotNum is passed as both the minimum and the maximum fraction digits, so every label shows
	 * exactly this many decimals.
	 */
	private int mFDotNum = 2;//默认小数点位
	
	/**
	 * mFLowerTick and mUnit convert values for display through Utils.getChartDisplayPrice, convert
	 * the old close in through getChartRealPrice, and decide whether floatFormatRoundDown
	 * truncates.
	 */
	private double mFLowerTick = 0;//默认lowertick
	
	private double mUnit = 1;//默认unit
	
	/**
	 * drawDetails subtracts this from the raw screen Y of the touch, together with the status bar
	 * height and two axis-title heights, to get the crosshair Y inside the view.
	 */
	private int mActionBarHeight = 80;//actionbar高度

	private int mStatusBarHeight = 0;//状态栏高度

	/**
	 * 当天开始时间
	 */
	private Calendar timestodayFrom = null;
	
	/**
	 * 当天结束时间
	 */
	private Calendar timestodayTo = null;
	
	/**
	 * 是否允许更新数据
	 */
	private boolean mTimesAllowUpdate = true;
	
	/**
	 * 是否获取到基础数据
	 */
	private boolean isTimesReceiveBaseData = false;
	
	/**
	 * 等待显示loading图片
	 */
	private Bitmap mTimesLoading;
	
	/**
	 * 动画控制
	 */
	private Matrix mTimesMatrix;
	
	/**
	 * 当前动画的角度
	 */
	private int mTimesCurrentAngle = 0;
	
	/**
	 * 触摸按下时间
	 */
	private long mTimesTouchTime;
	
	/**
	 * 旧收盘价
	 */
	private float mOldClosePrice = 0;
	
	/**
	 * 数据之间间隔的分钟
	 */
	private int mTimesMinuteInterval = -1;
	
	/**
	 * 数据集合是否获取成功
	 */
	private boolean misTimesDataHasLoad = false;
	
	/**
	 * 是否有持仓
	 */
	private boolean mHavaChiCang = false;
	
	/**
	 * 买入还是卖出
	 */
	private int mBuyOrSale = 0;
	
	/**
	 * 持仓手数
	 */
	private int mHoldNum = 0;
	
	/**
	 * 开仓均价
	 */
	private float mOpenPrice = 0.0f;
	
	/**
	 * 休息时间,key:1-开始，2-结束，value：时间列表
	 */
	private HashMap<Integer, ArrayList<Calendar>> dicRestTime;
	
	/**
	 * 长按处理
	 */
	Handler mTimesHandler;
	
	/**
	 * 记录上下文
	 */
	private Context mTimesContext;

	/**
	 * Every constructor stores the context before init, because init decodes the loading bitmap
	 * from its resources.
	 */
	public HandicapTimesView(Context context) {
		super(context);
		mTimesContext = context;
		init();
	}

	public HandicapTimesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTimesContext = context;
		init();
	}

	public HandicapTimesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTimesContext = context;
		init();
	}

	private void init() {
		if(Global.gMarketPriceRise == 0xFFEA3D5B){
			DEFAULT_CHICANG_RED_COLOR = 0xFFFF3C3C;
			DEFAULT_CHICANG_GREEN_COLOR = 0xFF00C3C2;
		}else{
			DEFAULT_CHICANG_RED_COLOR = 0xFF00C3C2;
			DEFAULT_CHICANG_GREEN_COLOR = 0xFFFF3C3C;
		}
		DEFAULT_FENSHI_RED_COLOR = Global.gMarketPriceRise;
		DEFAULT_FENSHI_GREEN_COLOR = Global.gMarketPriceFall;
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
		mTimesHandler =  new Handler();
		isTimesReceiveBaseData = false;
		dicRestTime = new HashMap<Integer, ArrayList<Calendar>>();
		// The decoded bitmap may be recycled and set to null in onDetachedFromWindow;
		// drawTimesProgress decodes it again when it finds null.
		mTimesLoading = BitmapFactory.decodeResource(mTimesContext.getResources(), R.drawable.wait_loading);
		mTimesMatrix = new Matrix();
		initTimesAnimatior();
	}
	
	// 初始化加载动画
	private void initTimesAnimatior() {
		// The animator counts 0 to 360 linearly over 4000 ms and restarts 3 more times, giving
		// four turns in 16 s. Each update stores the angle and invalidates, so drawTimesProgress
		// redraws the spinner rotated.
		mTimesAnimator = ValueAnimator.ofInt(0, 360);
		mTimesAnimator.setDuration(4000);
		mTimesAnimator.setRepeatCount(3);
		mTimesAnimator.setRepeatMode(ValueAnimator.RESTART);
		mTimesAnimator.setInterpolator(new LinearInterpolator());
		mTimesAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			 
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTimesCurrentAngle = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Colours are refreshed at the start of every draw, so a theme or rise/fall colour change
		// shows on the next redraw without any other call.
		setViewColor();//获取最新颜色值
		// The spinner is drawn only when there is no data, no base data has been received,
		// Global.isInTimeFragment is set and the animator is running. It is drawn before
		// super.onDraw, so the grid paints over it.
		if ((((mTimesList == null || mTimesList.size() <= 0) && !isTimesReceiveBaseData ) && Global.isInTimeFragment) && mTimesAnimator.isRunning()){
			drawTimesProgress(canvas);
		}
		// 先画Grid
		super.onDraw(canvas);
		// The chart is drawn only with a non-empty list, a true load flag from
		// setTimesDataLoadStatus and Global.isInPankouFragment set. Drawing it also cancels the
		// spinner.
		if (mTimesList != null && mTimesList.size() > 0 && misTimesDataHasLoad && Global.isInPankouFragment) {
			stopTimesProgressAnim();
			uperBottom = UPER_CHART_BOTTOM - 2;// 调整下偏移量，避免边缘被裁剪
			uperHeight = getUperChartHeight() - 4;// 调整上下偏移量，避免边缘被裁剪
			lowerBottom = getHeight() - 2;
			lowerHeight = getLowerChartHeight() - 2;
			// Each data point gets an equal share of the width minus a 4 px margin. For example, a
			// width of 844 and 420 points gives 840 / 420 = 2 px per point.
			dataSpacing = ((float) (getWidth() - 4)) * 10 / 10 / DATA_MAX_COUNT;
			uperRate = 0;
			lowerRate = 0;
			// The upper window spans twice uperHalfHigh in price, so this is pixels per price
			// unit: a height of 300 and a half-high of 5 give 30. When the half-high is zero the
			// rate stays 0 and every point lands on uperBottom.
			if (uperHalfHigh > 0) {
				// 上窗口所占高度的一半比半高差值的比率
				uperRate = uperHeight / uperHalfHigh / 2;
			}
			if (lowerHigh > 0) {
				// 下窗口高度与成交量最高值的比率
				lowerRate = lowerHeight / lowerHigh;
			}
			// drawDetails runs last, so the crosshair and the detail box sit on top of the curves
			// and the position line.
			drawTitles(canvas);// 绘制边框顶部标题
			drawLines(canvas);// 绘制曲线，先于读取详情，标示线在上
			drawChiCangLine(canvas);
			drawDetails(canvas);// 绘制标示线和边框及详情
		}
	}

	/**
	 * 绘制持仓均线
	 * 
	 * @param canvas
	 */
	private void drawChiCangLine(Canvas canvas) {
		// Nothing is drawn without a position. A mBuyOrSale of 1 picks the buy colour and label;
		// any other non-zero value picks the sell ones.
		if (mHavaChiCang && mBuyOrSale != 0) {
			Paint paint = new Paint();
			
			float lastX = getWidth();
			
			float maxprice = initialWeightedIndex + uperHalfHigh;
			float minprice = initialWeightedIndex - uperHalfHigh;
			
			int color;
			String holdstr;
			if (mBuyOrSale == 1) {
				color = DEFAULT_CHICANG_RED_COLOR;
				holdstr = StringUtils.getString(R.string.buy) + mHoldNum + StringUtils.getString(R.string.size);
			} else {
				color = DEFAULT_CHICANG_GREEN_COLOR;
				holdstr = StringUtils.getString(R.string.sell) + mHoldNum + StringUtils.getString(R.string.size);
			}
			
			paint.setColor(color);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setPathEffect(CHICANG_DASH_EFFECT);
			
			Path path = new Path();
			
			// The line is drawn only when the open price falls inside the visible range. Its Y is
			// linear in price: with min 95, max 105, open 100 and a height of 300, y = 1 + 300 * 5
			// / 10 = 151. mOpenPrice is compared with chart prices without conversion, so it must
			// be in the same units.
			if (mOpenPrice >= minprice&& mOpenPrice <= maxprice) {
				float ypoint = 1 + getUperChartHeight()
						* ((maxprice - mOpenPrice) / (maxprice - minprice));
				path.moveTo(1, ypoint);
				path.lineTo(lastX - 1, ypoint);
				canvas.drawPath(path, paint);
				// Resetting the paint drops the dash effect and the stroke style, so the label
				// background below is a filled box.
				paint.reset();
				
				paint.setColor(DEFAULT_CHICANG_TEXT_BACKGROUND_COLOR);
				paint.setTextSize(DEFAULT_DETAILS_SIZE);
				Rect bounds = new Rect();
				paint.getTextBounds(holdstr, 0, holdstr.length(), bounds);
	
				// The background box is sized from the text bounds, with 4 px extra width and 8 px
				// extra height, and sits just under the dashed line. The label text is drawn on
				// top of it.
				canvas.drawRect(1,ypoint + 1, bounds.width() + 1 + 4, ypoint + 1 + bounds.height() + 8,paint);
				paint.setAntiAlias(true);
				paint.setColor(color);
				canvas.drawText(holdstr, 1,ypoint + 1 + DEFAULT_DETAILS_SIZE, paint);
			}
		}
	}

	/**
	 * 画详情部分
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawDetails(Canvas canvas) {
		if (showDetails) {
			float canvasWidth = getWidth();
			float left = 3;
			float top = 4;
			float right = 3 + DEFAULT_DETAILS_SIZE * 7;
			float bottom = 50 + DEFAULT_DETAILS_SIZE * 11;
			// The box sits on the left by default and moves to the right edge when the touch is in
			// the left half, so it does not cover the touched part of the curve.
			if (touchX < canvasWidth / 2) {
				right = canvasWidth - 4;
				left = canvasWidth - 4 - DEFAULT_DETAILS_SIZE * 7;
			}
			// This inverts drawLines' x formula. When the curve is shifted right by
			// mTimesMinuteInterval points, that shift is taken off first: with a spacing of 2, an
			// interval of 30 and touchX 182, the index is (182 - 2 - 60) / 2 = 60.
			int selectIndext = (int) ((touchX - 2) / dataSpacing);
			
			if(mTimesMinuteInterval > 0){
				selectIndext = (int) ((touchX - 2 - mTimesMinuteInterval * dataSpacing) / dataSpacing);
			}

			TimesEntity fenshiData = null;
			Paint paint = null, borderPaint, textPaint = null;
			try {
				// The index is clamped to [0, size - 1], so a touch past either end of the curve
				// shows the first or last point.
				if (selectIndext >= mTimesList.size()) {
					selectIndext = mTimesList.size() - 1;
				} else if (selectIndext <= 0){
					selectIndext = 0;
				}
				
				paint = new Paint();
				paint.setColor(mWhiteLineColor);
				paint.setStrokeWidth(2.0f);
				canvas.drawLine(touchX, 2, touchX, UPER_CHART_BOTTOM, paint);
				canvas.drawLine(touchX, lowerBottom - lowerHeight, touchX,
						lowerBottom, paint);
				// 上窗口绘制横线（触摸点）
				float ypoint = touchY - mActionBarHeight 
						- mStatusBarHeight - DEFAULT_AXIS_TITLE_SIZE * 2;
				// The horizontal crosshair line is drawn only when the converted Y lies inside the
				// upper window. The vertical line spans both windows.
				if (ypoint >= 1 && ypoint <= UPER_CHART_BOTTOM) {
					canvas.drawLine(1, ypoint, canvasWidth - 1, ypoint, paint);
				}
				paint.setColor(mDetailBgColor);
				canvas.drawRect(left, top, right, bottom, paint);
				borderPaint = new Paint();
				borderPaint.setColor(mDetailBgBorderColor);
				borderPaint.setStrokeWidth(2.0f);
				canvas.drawLine(left, top, left, bottom, borderPaint);
				canvas.drawLine(left, top, right, top, borderPaint);
				canvas.drawLine(right, bottom, right, top, borderPaint);
				canvas.drawLine(right, bottom, left, bottom, borderPaint);
				textPaint = new Paint();
				textPaint.setTextSize(DEFAULT_DETAILS_SIZE);
				textPaint.setAntiAlias(true);
				textPaint.setColor(mYellowLineColor);
				fenshiData = mTimesList.get(selectIndext);
				float maxprice = initialWeightedIndex + uperHalfHigh;
				float minprice = initialWeightedIndex - uperHalfHigh;
				// This turns the crosshair height back into a price by linear interpolation from
				// the top. With max 105, min 95, a height of 300 and ypoint 151, it gives 105 - 10
				// * 150 / 300 = 100. The result is then clamped to the visible range.
				float pointvalue = maxprice - (maxprice - minprice) / (getUperChartHeight() / (ypoint - 1));
				if(pointvalue < minprice){
					pointvalue = minprice;
				}else if(pointvalue > maxprice){
					pointvalue = maxprice;
				}
				// The box holds these rows: crosshair price, time, price label and value, average
				// price label and value, change label, change value, change percent, volume label
				// and value. Each row steps down by one text size plus 2 px.
				canvas.drawText(floatFormatRoundDown(mFDotNum , mFDotNum ,
						(float) Utils.getChartDisplayPrice(pointvalue,
								mFLowerTick, mUnit), mFLowerTick, mUnit), left + DEFAULT_DETAILS_SIZE + 8, top + DEFAULT_DETAILS_SIZE + 2,
						textPaint);
				canvas.drawText(Utils.parseCalendarToStringByType("MM/dd-HH:mm", fenshiData.getDate()), left + 4,
						top + DEFAULT_DETAILS_SIZE * 2 + 4, textPaint);//时间
				textPaint.setColor(mWhiteLineColor);
				canvas.drawText(StringUtils.getString(R.string.price), left + 4,//价格
						top + DEFAULT_DETAILS_SIZE * 3 + 6, textPaint);
				canvas.drawText(floatFormat(mFDotNum , mFDotNum , (float) Utils.getChartDisplayPrice(fenshiData.getClose(),
						mFLowerTick, mUnit)), left + DEFAULT_DETAILS_SIZE + 8, top + DEFAULT_DETAILS_SIZE * 4 + 8,
						textPaint);
				canvas.drawText(StringUtils.getString(R.string.avg_price), left + 4,//均价
						top + DEFAULT_DETAILS_SIZE * 5 + 10, textPaint);
				canvas.drawText(floatFormatRoundDown(mFDotNum , mFDotNum , (float) Utils.getChartDisplayPrice(fenshiData.getAvgPrice(),
						mFLowerTick, mUnit), mFLowerTick, mUnit), left + DEFAULT_DETAILS_SIZE + 8,
						top + DEFAULT_DETAILS_SIZE * 6 + 12, textPaint);
				canvas.drawText(StringUtils.getString(R.string.change_percent_no_blank), left + 4,
						top + DEFAULT_DETAILS_SIZE * 7 + 14, textPaint);//涨跌幅
				// 涨跌幅判断
				float oldclose = mOldClosePrice;
				// Change is measured against mOldClosePrice. A close of 101 against 100 gives 1
				// and a rate of 0.01, shown as "1%" by the "#.##%" pattern. A zero or positive
				// rate uses the rise colour.
				float priceChange = fenshiData.getClose() - oldclose;
				float priceRate = priceChange / oldclose;
				if (priceRate >= 0) {
					textPaint.setColor(DEFAULT_FENSHI_RED_COLOR);
				} else {
					textPaint.setColor(DEFAULT_FENSHI_GREEN_COLOR);
				}
				canvas.drawText(floatFormat(mFDotNum , mFDotNum , priceChange),// 涨跌值
						left + DEFAULT_DETAILS_SIZE + 8,
						top + DEFAULT_DETAILS_SIZE * 8 + 16, textPaint);
				canvas.drawText(new DecimalFormat("#.##%").format(priceRate),// 涨跌幅
						left + DEFAULT_DETAILS_SIZE + 8,
						top + DEFAULT_DETAILS_SIZE * 9 + 18, textPaint);
				textPaint.setColor(mWhiteLineColor);
				canvas.drawText(StringUtils.getString(R.string.volume_no_blank), left + 4, top
						+ DEFAULT_DETAILS_SIZE * 10 + 20, textPaint);// 成交量
				// 成交量判断
				float tradevol = fenshiData.getTradeVol();
				// Volume is coloured by whether the close is below the old close, not by any
				// change in volume.
				if (fenshiData.getClose() < oldclose) {
					textPaint.setColor(DEFAULT_FENSHI_GREEN_COLOR);
				} else {
					textPaint.setColor(DEFAULT_FENSHI_RED_COLOR);
				}
				canvas.drawText(new DecimalFormat("#").format(tradevol),// 成交量值
						left + DEFAULT_DETAILS_SIZE + 8,
						top + DEFAULT_DETAILS_SIZE * 11 + 22, textPaint);
			} catch (Exception e) {
				// An exception anywhere in the box is logged, and the rows after it are left
				// undrawn for this frame.
				Log.e("sky----------TimesView", "drawDetails > eeeeeeeeeeee3");
			}
		}
	}

	/**
	 *  画标题
	 * @param canvas
	 */
	private void drawTitles(Canvas canvas) {
		// 获取宽度，用以移动绘值位置
		float viewWidth = getWidth();
		// Five levels are labelled, from the bottom up: minimum (fall colour), halfway below,
		// reference (0.00%), halfway above and maximum (rise colour). Each step is one
		// getLatitudeSpacing() apart. With a reference of 100 and a half-high of 5, the top reads
		// 105 and 5.00% and the next reads 102.5 and 2.50%.
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(DEFAULT_AXIS_TITLE_SIZE);

		// 上窗口最下面第一个纵坐标值
		textPaint.setColor(DEFAULT_FENSHI_GREEN_COLOR);
		//从上往下画
		canvas.drawText(floatFormat(mFDotNum , mFDotNum ,
				(float) Utils.getChartDisplayPrice(initialWeightedIndex - uperHalfHigh,
						mFLowerTick, mUnit)), 2, uperBottom, textPaint);
		String text = new DecimalFormat("0.00%").format(-uperHalfHigh
				/ initialWeightedIndex);
		// Percent labels are right-aligned by estimating each character's width as half the title
		// text size.
		canvas.drawText(text, viewWidth - 2 - text.length()
				* DEFAULT_AXIS_TITLE_SIZE / 2, uperBottom, textPaint);

		// 上窗口底部第二个纵坐标值
		canvas.drawText(floatFormatRoundDown(mFDotNum , mFDotNum ,
				(float) Utils.getChartDisplayPrice(initialWeightedIndex - uperHalfHigh
						* 0.5f, mFLowerTick, mUnit), mFLowerTick, mUnit), 2, uperBottom
				- getLatitudeSpacing(), textPaint);
		text = new DecimalFormat("0.00%").format(-uperHalfHigh * 0.5f
				/ initialWeightedIndex);
		canvas.drawText(text, viewWidth - 2 - text.length()
				* DEFAULT_AXIS_TITLE_SIZE / 2, uperBottom
				- getLatitudeSpacing(), textPaint);

		// 上窗口中部（中线处）纵坐标值
		textPaint.setColor(mWhiteLineColor);
		canvas.drawText(floatFormat(mFDotNum , mFDotNum , 
				(float) Utils.getChartDisplayPrice(initialWeightedIndex, mFLowerTick,
						mUnit)), 2, uperBottom - getLatitudeSpacing() * 2,
				textPaint);
		text = "0.00%";
		canvas.drawText(text, viewWidth - 8 - text.length()
				* DEFAULT_AXIS_TITLE_SIZE / 2, uperBottom
				- getLatitudeSpacing() * 2, textPaint);

		// 上窗口最上面第二个纵坐标值
		textPaint.setColor(DEFAULT_FENSHI_RED_COLOR);
		canvas.drawText(floatFormatRoundDown(mFDotNum , mFDotNum ,
				(float) Utils.getChartDisplayPrice(uperHalfHigh * 0.5f
						+ initialWeightedIndex, mFLowerTick, mUnit), mFLowerTick, mUnit), 2,
				uperBottom - getLatitudeSpacing() * 3, textPaint);
		text = new DecimalFormat("0.00%").format(uperHalfHigh * 0.5f
				/ initialWeightedIndex);
		canvas.drawText(text, viewWidth - 8 - text.length()
				* DEFAULT_AXIS_TITLE_SIZE / 2, uperBottom
				- getLatitudeSpacing() * 3, textPaint);

		// 上窗口最上面第一个纵坐标值
		canvas.drawText(floatFormat(mFDotNum , mFDotNum , 
				(float) Utils.getChartDisplayPrice(uperHalfHigh + initialWeightedIndex,
						mFLowerTick, mUnit)), 2, DEFAULT_AXIS_TITLE_SIZE, textPaint);
		text = new DecimalFormat("0.00%").format(uperHalfHigh
				/ initialWeightedIndex);
		canvas.drawText(text, viewWidth - 8 - text.length()
				* DEFAULT_AXIS_TITLE_SIZE / 2, DEFAULT_AXIS_TITLE_SIZE,
				textPaint);

		// Start and end times go under the upper window, in gray, only when both day bounds have
		// been set.
		textPaint.setColor(DEFAULT_FENSHI_GARY_COLOR);
		// 上窗口最下端显示时间
		if (timestodayFrom != null && timestodayTo != null) {
			canvas.drawText(Utils.parseCalendarToStringByType("HH:mm", timestodayFrom),
					2, uperBottom + DEFAULT_AXIS_TITLE_SIZE, textPaint);
			canvas.drawText(Utils.parseCalendarToStringByType("HH:mm", timestodayTo),
					viewWidth - 2 - DEFAULT_AXIS_TITLE_SIZE * 2.5f, uperBottom
					+ DEFAULT_AXIS_TITLE_SIZE, textPaint);
		}
	}

	/**
	 * 画曲线图
	 * @param canvas
	 */
	private void drawLines(Canvas canvas) {
		// Segments join each point to the one before it. The X of point i is 3 + minute offset +
		// spacing * i.
		float x = 0;
		float uperWhiteY = 0;
		float uperYellowY = 0;
		int lastDataIndex = -1;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2.0f);
		float minuteintervalx = 0;
		boolean isTradeVolJudge = true;
		if(mTimesMinuteInterval > 0){
			minuteintervalx = mTimesMinuteInterval * dataSpacing;
		}
		
		if (mTimesList == null || mTimesList.size() == 0) {
			return;
		} else {
			// The list is scanned backward for the last point with non-zero volume. Points after
			// it are not drawn, and nothing is drawn when every volume is zero.
			for (int i = mTimesList.size() - 1; i >= 0; i--) {
				if (mTimesList.get(i).getTradeVol() == 0) {
					continue;
				} else {
					lastDataIndex = i;
					break;
				}
			}
			if (lastDataIndex == -1) {
				return;
			}
			try {
				// Drawing stops at DATA_MAX_COUNT points. A null entry ends the whole drawing.
				for (int i = 0; i <= lastDataIndex && i < DATA_MAX_COUNT; i++) {
					TimesEntity fenshiData = mTimesList.get(i);
					TimesEntity fenshiDataTemp = mTimesList.get(i);
					if(i > 0){
						fenshiDataTemp = mTimesList.get(i - 1);
					}
					
					if (fenshiData == null) {
						return;
					}
					// A price at the range minimum maps to uperBottom and one at the maximum maps
					// to uperBottom - uperHeight. With reference 100, half-high 5, rate 30,
					// uperBottom 298 and close 102, y = 298 - 7 * 30 = 88.
					float endUperWhiteY = uperBottom   - (fenshiData.getClose() + uperHalfHigh - initialWeightedIndex) * uperRate;
					float endUperYellowY = uperBottom  - (fenshiData.getAvgPrice() + uperHalfHigh - initialWeightedIndex) * uperRate;
					if (i != 0) {
						// Segments are skipped until the first point after index 0 with non-zero
						// volume. From then on every segment is drawn, whatever its volume. x and
						// the Y values still advance for skipped points, so the first drawn
						// segment starts at the point just before it.
						if(isTradeVolJudge){
							if(fenshiData.getTradeVol() != 0){
								//分时图
								paint.setColor(mFenShiLineColor);
								canvas.drawLine(x, uperWhiteY, dataSpacing * i + (3 + minuteintervalx), endUperWhiteY, paint);
								//分时图	均线
								paint.setColor(mYellowLineColor);
								canvas.drawLine(x, uperYellowY, 3 + minuteintervalx + dataSpacing * i, endUperYellowY, paint);
								isTradeVolJudge = false;
							}
						}else{
							//分时图
							paint.setColor(mFenShiLineColor);
							canvas.drawLine(x, uperWhiteY, dataSpacing * i + (3 + minuteintervalx), endUperWhiteY, paint);
							//分时图	均线
							paint.setColor(mYellowLineColor);
							canvas.drawLine(x, uperYellowY, 3 + minuteintervalx + dataSpacing * i, endUperYellowY, paint);
							isTradeVolJudge = false;

						}
					}					
					x = 3 + minuteintervalx + dataSpacing * i;
					uperWhiteY = endUperWhiteY;// 上窗口Y坐标值结束位置
					uperYellowY = endUperYellowY;// 上窗口Y坐标值结束位置
				}
				
			} catch (Exception e) {
				Log.e("sky----------TimesView", "drawLines > eeeeeeeeeeee2");
			}
		}
	}

	/**
	 * 分时页触摸监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Raw screen coordinates are used throughout; drawDetails later turns the Y into view
		// coordinates. A press blocks setTimesList until the finger is lifted.
		case MotionEvent.ACTION_DOWN:
			if(showDetails)
			{
				offsetX = touchX - event.getRawX();
				offsetY = touchY - event.getRawY();
			}
			else
			{
				offsetX = 0;
				offsetY = 0;
			}
			touchX = event.getRawX();
			touchY = event.getRawY();
			if (TIMES_TOUCH_MODE == TIMES_NONE || showDetails) {
				// The long-press runnable fires after 500 ms unless a move with details shown or
				// the release removes it first.
				mTimesHandler.postDelayed(timeslongpressrunnable, 500);
			}
			mTimesTouchTime = System.currentTimeMillis();
			mTimesAllowUpdate = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			if (showDetails) 
			{
				// While details are shown, the crosshair follows the finger's movement plus the
				// stored offset. X is clamped to [1, width] and Y is kept at 1 or above.
				if(event.getRawX() + offsetX < 1){
					touchX = 1;
				}else if(event.getRawX() + offsetX > getWidth()){
					touchX = getWidth();
				}else
					touchX = event.getRawX() + offsetX;
				
				if(event.getRawY() + offsetY < 1)
					touchY = 1;
				else
					touchY = event.getRawY() + offsetY;

				mTimesHandler.removeCallbacks(timeslongpressrunnable);
			} 
			else 
			{
				touchX = event.getRawX();
				touchY = event.getRawY();
			}
			// Once in long-press mode, any move shows the details, even if the runnable's edge
			// check had left them hidden.
			if (TIMES_TOUCH_MODE == TIMES_LONGPRESS) {
				showDetails = true;
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			// 短按则关闭详情显示
			if(System.currentTimeMillis() - mTimesTouchTime < 300){
				timesViewResetTouchMode(true);
			}
			mTimesHandler.removeCallbacks(timeslongpressrunnable);
			mTimesAllowUpdate = true;
			break;	
		}
		// Returning true consumes every event, so this view receives the full gesture.
		return true;
	}


	/**
	 * 显示分时等待条
	 */
	private void drawTimesProgress(Canvas canvas)
	{
		Paint paint = new Paint();
		int centre = getWidth()/2;
		int centreh = getHeight()/2;
		mTimesMatrix.reset();
		if (mTimesLoading == null) {
			mTimesLoading = BitmapFactory.decodeResource(mTimesContext.getResources(), R.drawable.wait_loading);
		}
		int offsetX = mTimesLoading.getWidth()/2;
		int offsetY = mTimesLoading.getHeight()/2;
		// The bitmap is translated so its centre is at the view centre. preRotate then applies the
		// rotation first, about the bitmap's own centre, so it spins in place.
		mTimesMatrix.setTranslate(centre - offsetX, centreh - offsetY);
		mTimesMatrix.preRotate(mTimesCurrentAngle, offsetX, offsetY);
		canvas.drawBitmap(mTimesLoading, mTimesMatrix, paint);
	}
	
	
	
	/**
	 * 设置分时图数据,用于外部填充数据调用
	 * 
	 * @param timesList
	 *            数据列表
	 */
	public void setTimesList(List<TimesEntity> timesList) {
		// Null or empty input is ignored. While a touch is in progress the new data is dropped,
		// not queued. The list is stored by reference, so timesViewReset's clear() also empties
		// the caller's list.
		if (timesList == null || timesList.size() <= 0) {
			return;
		}
		if(mTimesAllowUpdate)
		{
			// 初始化办法绘制刷新时可能用到的参数
			initialWeightedIndex = 0;
			uperHalfHigh = 0;
			lowerHigh = 0;
	
			try {
				mTimesList = timesList;
				TimesEntity fenshiData = timesList.get(0);
				float close = fenshiData.getClose();
				float avgprice = fenshiData.getAvgPrice();
				float tradevol = fenshiData.getTradeVol();
				// A positive old close becomes the chart's reference price. Otherwise the first
				// close is used and also stored as the old close, so later calls keep the same
				// reference.
				if(mOldClosePrice > 0){
					initialWeightedIndex = mOldClosePrice;//新插入旧收盘价
				}else{
					initialWeightedIndex = close;//设置成第一个价格
					mOldClosePrice = close;//本地旧收盘价赋初始值
				}
				lowerHigh = tradevol;
				
				// The minute offset places the first point at its time of day. With no rest times,
				// a day from 09:00 and a first point at 09:30, the offset is 30, moving the curve
				// right by 30 * dataSpacing. If the first point is not after the day start, the
				// earlier offset (or -1) is kept.
				if(dicRestTime == null || dicRestTime.isEmpty()){
					//无休息时间，按开始时间算
					if(fenshiData.getDate().after(timestodayFrom)){
						mTimesMinuteInterval = Utils.getBetweenMinutes(timestodayFrom, fenshiData.getDate());
					}
				}else{
					//有休息时间，扣除休息时长
					ArrayList<Calendar> starlist = dicRestTime.get(1);
					ArrayList<Calendar> endlist = dicRestTime.get(2);
					// Only zero or one rest window is handled. A first point at or before the rest
					// start uses the plain minute count. One from the rest end up to the day end
					// has the span that Utils.getBetweenMinutes returns for the rest window
					// subtracted. In other cases the offset is left unchanged.
					int size = starlist.size();
					
					if(size == 0){
						if(fenshiData.getDate().after(timestodayFrom)){
							mTimesMinuteInterval = Utils.getBetweenMinutes(timestodayFrom, fenshiData.getDate());
						}
					}else if(size == 1){
						Calendar start = starlist.get(0);
						Calendar end = endlist.get(0);
						
						if(fenshiData.getDate().after(timestodayFrom) 
								&& !fenshiData.getDate().after(start)){
							mTimesMinuteInterval = Utils.getBetweenMinutes(timestodayFrom, fenshiData.getDate());
						}else if(!fenshiData.getDate().before(end)
								&& !fenshiData.getDate().after(timestodayTo)){
							mTimesMinuteInterval = Utils.getBetweenMinutes(timestodayFrom, fenshiData.getDate()) 
									- Utils.getBetweenMinutes(end, start);
						}
					}
				}
				
				// The half-high becomes the largest absolute deviation of any close or average
				// from the reference. With a reference of 100, closes from 98 to 103 and averages
				// near 101, it is 3. lowerHigh becomes the peak volume, starting from the first
				// point.
				for (int i = 0; i < timesList.size()&& i < DATA_MAX_COUNT; i++) {
					fenshiData = timesList.get(i);
					close = fenshiData.getClose();
					avgprice = fenshiData.getAvgPrice();
					tradevol = fenshiData.getTradeVol();
	
					// 指数（均价）半最高（最低）的绝对值重新初始化
					float maxPrice = Math.abs(avgprice - initialWeightedIndex);
					uperHalfHigh = uperHalfHigh > maxPrice ? uperHalfHigh : maxPrice;
					maxPrice = Math.abs(close - initialWeightedIndex);
					uperHalfHigh = uperHalfHigh > maxPrice ? uperHalfHigh : maxPrice;
					// 成交量最高值重新初始化
					lowerHigh = lowerHigh > tradevol ? lowerHigh : tradevol;
				}
	
				// postInvalidate lets this method be called from a thread other than the UI
				// thread.
				postInvalidate();
			} catch (Exception e) {
				Log.e("sky----------TimesView", "drawDetails > eeeeeeeeeeee1");
			}
		}
	}
	
	
	/**
	 * 设置分时图小数点位数、lowertick和unit
	 * @param fDotNum 小数点位数
	 * @param fLowerTick 最小跳点
	 * @param unit 单位
	 */
	public void setFDotNumAndFLowerTick(int fDotNum, double fLowerTick, double unit) {
		// Call this before setOldClosePrice, which converts the price using the tick and unit
		// stored here.
		mFDotNum = fDotNum;
		mFLowerTick = fLowerTick;
		mUnit = unit;
	}
	
	/**
	 * 设置AcctionBar高度
	 * @param height
	 */
	public void setActionBarHeight(int height){
		mActionBarHeight = height;
	}
	
	/**
	 * 设置状态栏高度（固定为0）
	 * @param height
	 */
	public void setStatusBarHeight(int height){
		mStatusBarHeight = 0;
	}
	
	/**
	 * 设置分时图表的初始高度
	 * 
	 */
	public void setScreenHeight(int height) {
		SCREEN_HEIGHT = height;
	}

	/**
	 * 设置分时图表的初始宽度
	 * 
	 * @param width
	 */
	public void setScreenWidth(int width) {
		SCREEN_WIDTH = width;
	}

	/**
	 * 设置分时图最大数据量
	 * 
	 * @param count
	 */
	public void setMaxCount(int count) {
		// The count sets the width of each point in onDraw and caps how many points setTimesList
		// and drawLines read.
		DATA_MAX_COUNT = count;
	}
	
	/**
	 * 设置分时当天开始时间
	 * @param ctodayfrom
	 */
	public void setTimesTodayFrom(Calendar ctodayfrom){
		timestodayFrom = ctodayfrom;
	}
	
	/**
	 * 设置分时当天结束时间
	 * @param ctodayto
	 */
	public void setTimesTodayTo(Calendar ctodayto){
		timestodayTo = ctodayto;
	}
	
	/**
	 * 设置是否获取到基础数据
	 */
	public void setTimesIsReceiveBaseData(boolean value){
		// Setting this to true stops the loading spinner from being drawn even while the list is
		// still empty.
		isTimesReceiveBaseData = value;
	}
	
	/**
	 * @param closeprice
	 * 昨收盘价
	 */
	public void setOldClosePrice(String closeprice){
		if(!Utils.isEmpty(closeprice)){
			// The string is converted to chart units with the current tick and unit.
			// Float.parseFloat throws NumberFormatException on non-numeric text, and nothing here
			// catches it. An empty value leaves 0, so the next setTimesList falls back to the
			// first close.
			mOldClosePrice = Utils.getChartRealPrice(Float.parseFloat(closeprice), mFLowerTick, mUnit);
		}else{
			mOldClosePrice = 0.0f;
		}
	}
	
	/**
	 * 设置休息时间
	 * @param resttime
	 */
	public void setRestTime(HashMap<Integer, ArrayList<Calendar>> resttime){
		// The previously held map is cleared before the new one is kept by reference. The minute
		// offset goes back to -1 so the next setTimesList works it out again.
		dicRestTime.clear();
		dicRestTime = resttime;
		mTimesMinuteInterval = -1;
	}


	/**
	 *  格式化数值,保证返回数据符合格式要求
	 * 
	 * @param minfDotNum
	 *            屏幕格式化后的最小小数保留位数
	 * @param maxfDotNum
	 *            屏幕格式化后的最多小数保留位数
	 * @param value
	 *            数值
	 * @return 返回筛选后的值
	 */
	private String floatFormat(int minfDotNum, int maxfDotNum, float value) {
		// The default-locale number format is used, so the decimal separator follows the device
		// locale. Grouping is off and rounding is the default half-even: 1234.567 with 2 digits
		// gives "1234.57".
		NumberFormat ddf = NumberFormat.getNumberInstance();
		ddf.setMaximumFractionDigits(maxfDotNum);
		ddf.setMinimumFractionDigits(minfDotNum);
		ddf.setGroupingUsed(false);//取消3位一个分隔符的默认显示
		return ddf.format(value);
	}
	
	/**
	 *  格式化数值,unit不为1且lowertick不为0时向下舍入
	 * 
	 * @param minfDotNum
	 *            屏幕格式化后的最小小数保留位数
	 * @param maxfDotNum
	 *            屏幕格式化后的最多小数保留位数
	 * @param value
	 *            数值
	 * @return 返回筛选后的值
	 */
	private String floatFormatRoundDown(int minfDotNum, int maxfDotNum, float value, double lowertick, double unit) {
		NumberFormat ddf = NumberFormat.getNumberInstance();
		ddf.setMaximumFractionDigits(maxfDotNum);
		ddf.setMinimumFractionDigits(minfDotNum);
		ddf.setGroupingUsed(false);//取消3位一个分隔符的默认显示
		// Truncation applies only when unit is not 1 and the lower tick is non-zero. Then 1.239
		// with 2 digits gives "1.23" instead of "1.24".
		if(unit != 1 && lowertick != 0){
			ddf.setRoundingMode(RoundingMode.DOWN);
		}
		return ddf.format(value);
	}

	/**
	 * 擦除画布
	 * 
	 * @param canvas
	 */
	private void clearCanvas(Canvas canvas) {
		Paint paint = new Paint();
		// CLEAR mode erases every pixel the canvas covers. Switching this local paint back to SRC
		// has no effect on the canvas.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
	
	/**
	 * 重置分时数据
	 */
	public void timesViewReset(){
		// Clearing both flags makes onDraw skip the chart and lets the spinner show again. An
		// invalidate is only issued when there was data to remove.
		isTimesReceiveBaseData = false;
		misTimesDataHasLoad = false;
		if(mTimesList != null && mTimesList.size() > 0){
			mTimesList.clear();
			invalidate();
		}
	}
	
	/**
	 * 恢复触摸状态
	 */
	public void timesViewResetTouchMode(boolean needinvalidate){
		TIMES_TOUCH_MODE = TIMES_NONE;
		showDetails = false;
		if(needinvalidate){
			postInvalidate();
		}
	}
	
	/**
	 * 设置分时数据加载状态
	 */
	public void setTimesDataLoadStatus(boolean status){
		misTimesDataHasLoad = status;
	}
	
	private ValueAnimator mTimesAnimator;
	
	public void startTimesProgressAnim() { 
		// The start is skipped if the animator is already started. During the 2000 ms start delay
		// isRunning() is false, so onDraw shows the spinner only after the delay.
		if(mTimesAnimator != null && !mTimesAnimator.isStarted()){
			mTimesAnimator.setStartDelay(2000);
			mTimesAnimator.start(); 
		}
	}
	
	public void stopTimesProgressAnim() { 
		if(mTimesAnimator != null){
			// onDraw calls this on every frame that draws the chart, so the spinner stops as soon
			// as data is visible.
			mTimesAnimator.cancel(); 
		}
	}
	
	/**
	 * 从窗口移除时释放loading图片
	 */
	@Override
	protected void onDetachedFromWindow() {
		// The bitmap's memory is released here. If the view is attached and draws its spinner
		// again, drawTimesProgress decodes it again.
		if(mTimesLoading != null && !mTimesLoading.isRecycled()){
			mTimesLoading.recycle();
			mTimesLoading = null;
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * 设置持仓信息
	 * @param havechicang 
	 * @param buyorsale
	 * @param holdnum
	 * @param openprice
	 */
	public void setChiCangInfo(boolean havechicang, int buyorsale, int holdnum, float openprice){
		// Nothing is invalidated here, so the new position shows on the next redraw.
		mHavaChiCang = havechicang;
		mBuyOrSale = buyorsale;
		mHoldNum = holdnum;
		mOpenPrice = openprice;
	}
	/**
	 * 根据主题设置颜色 
	 */
	private void setViewColor() {
		// A value of 0 picks the dark palette; any other value picks the light one.
		if(Global.gThemeSelectValue == 0){
			mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR;
			mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR;
			mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR;
			mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR;
			mFenShiLineColor = DEFAULT_FENSHI_WHITE_COLOR;
		}else{
			mYellowLineColor = DEFAULT_FENSHI_YELLOW_COLOR_LIGHT;
			mWhiteLineColor = DEFAULT_FENSHI_WHITE_COLOR_LIGHT;
			mDetailBgColor = DEFAULT_DETAIL_BACKGROUND_COLOR_LIGHT;
			mDetailBgBorderColor = DEFAULT_DETAIL_BACKGROUND_BORDER_COLOR_LIGHT;
			mFenShiLineColor = DEFAULT_FENSHI_LINE_COLOR_LIGHT;
		}
		if(Global.gMarketPriceRise == 0xFFEA3D5B){
			DEFAULT_CHICANG_RED_COLOR = 0xFFFF3C3C;
			DEFAULT_CHICANG_GREEN_COLOR = 0xFF00C3C2;
		}else{
			DEFAULT_CHICANG_RED_COLOR = 0xFF00C3C2;
			DEFAULT_CHICANG_GREEN_COLOR = 0xFFFF3C3C;
		}
		DEFAULT_FENSHI_RED_COLOR = Global.gMarketPriceRise;
		DEFAULT_FENSHI_GREEN_COLOR = Global.gMarketPriceFall;
	}
	
	/**
	 * The runnable runs on the handler's thread after 500 ms and always switches to long-press
	 * mode. Details appear only when the touch is more than 2 px inside both side edges, and the
	 * offsets are zeroed so moves follow the finger directly.
	 */
	Runnable timeslongpressrunnable = new Runnable() {
        public void run() {
        	TIMES_TOUCH_MODE = TIMES_LONGPRESS;
        	if(touchX > 2 && touchX < getWidth() - 2){
        		showDetails = true;
        		postInvalidate();
        		offsetX = 0;
        		offsetY = 0;
        	}
        	mTimesHandler.removeCallbacks(timeslongpressrunnable);
        }
    };
}
