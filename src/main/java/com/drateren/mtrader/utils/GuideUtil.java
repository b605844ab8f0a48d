/*
 * Shows a full-screen guide image in an overlay window on top of the app, through one shared
 * instance, and also opens a separate guide activity for numbered guide types. initGuide builds an
 * ImageView from the given drawable and posts message 1 to a main-looper Handler 200 ms later; the
 * handler then adds the view to the WindowManager, and a tap on the image removes it. initGuide
 * does nothing while isFirst is false, and it never clears the flag itself, so callers use
 * setFirst. showGreenHand and getHasShowGreenHand share the Global.gHasShowGreenHand string of
 * shown type codes.
 */
package com.drateren.mtrader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.view.GreenHandActivity;

/**
 * 描述：在页面第一次加载的时候以悬浮窗显示引导图
 */
public class GuideUtil
{
    /**
     * The seven single-character codes below, joined in order. This is the string that
     * showGreenHand builds if each type is shown once, from 1 to 7.
     */
    public static final String GREENHAND_ALL = "1234567";
    
    public static final String GREENHAND_EXCHANGE = "1";
    
    public static final String GREENHAND_OPTION = "2";
    
    public static final String GREENHAND_HANDICAP = "3";
    
    public static final String GREENHAND_TIMES = "4";
    
    public static final String GREENHAND_CANDLESTICK = "5";
    
    public static final String GREENHAND_TRADER_NORMAL = "6";
    
    public static final String GREENHAND_TRADER_POINT = "7";
    
    /**
     * Starts true in the constructor and is only changed through setFirst. While it is false,
     * initGuide neither builds nor shows anything.
     */
    private boolean isFirst;
    
    private WindowManager windowManager;
    
    private ImageView imgView;
    
    private Context context;
    
    private GuideUtil()
    {
        isFirst = true;
    }
    
    /**
     * Bound to the main looper, so the window is added on the UI thread. It reads context,
     * windowManager and imgView, so a message must only be posted after initGuide has set them.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                    // Only MIUI gets TYPE_TOAST. The EMUI, Flyme and default branches all end with
                    // TYPE_PHONE, the value already set above.
                    if (AndroidRomUtil.isMIUI()) {
                        Log.e("GuideUtil", "sky----------isMIUI");
                        params.type = WindowManager.LayoutParams.TYPE_TOAST;
                    } else if (AndroidRomUtil.isEMUI()) {
                        Log.e("GuideUtil", "sky----------isEMUI");
                        params.type = WindowManager.LayoutParams.TYPE_PHONE;
                    } else if (AndroidRomUtil.isFlyme()) {
                        Log.e("GuideUtil", "sky----------isFlyme");
                        params.type = WindowManager.LayoutParams.TYPE_PHONE;
                    } else {
                        params.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                    params.format = 1;
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    // The window is sized to the measured screen rather than MATCH_PARENT, using
                    // the application context stored by initGuide.
                    params.width = ScreenUtils.getScreenWidth(context);
                    params.height = ScreenUtils.getScreenHeight(context);
                    params.windowAnimations = R.style.view_anim;
                    // imgView is added here and removed only by its own click listener.
                    windowManager.addView(imgView, params);
                    break;
                
                default:
                    break;
            }
        }
    };
    
    private static GuideUtil instance = null;
    
    /**
     * The lock covers both the null check and the creation, so concurrent first calls get the same
     * instance.
     */
    public static GuideUtil getInstance()
    {
        synchronized (GuideUtil.class)
        {
            if (instance == null)
            {
                instance = new GuideUtil();
            }
        }
        return instance;
    }
    
    /** 初始化阶段：仅在 isFirst 为 true 时显示引导层 */
    public void initGuide(Activity context, int drawableRourcesId)
    {
        if (isFirst)
        {
            // The application context is kept instead of the Activity, so the long-lived instance
            // does not hold on to the Activity.
            this.context = context.getApplicationContext();
            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            imgView = new ImageView(this.context);
            // 指定ImageView的长宽
            imgView.setLayoutParams(new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches the image to the full window without keeping its aspect ratio.
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setImageResource(drawableRourcesId);
            
            // 延时200毫秒后添加引导层
            handler.sendEmptyMessageDelayed(1, 200);
            
            // 用户点击引导层后 关闭悬浮窗口
            imgView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // A tap only removes the overlay; isFirst stays as it is, so a later initGuide
                    // call shows it again.
                    windowManager.removeView(imgView);
                }
            });
        }
    }
    
    public boolean isFirst()
    {
        return isFirst;
    }
    
    public void setFirst(boolean isFirst)
    {
        this.isFirst = isFirst;
    }

    public void showGreenHand(Activity context, String ghType, int drawableRourcesId)
    {
        // Appends the code without checking for duplicates, so showing type "3" twice gives
        // "...33". Only the in-memory string changes here.
        Global.gHasShowGreenHand = Global.gHasShowGreenHand + ghType;
        Intent intent = new Intent(context, GreenHandActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("imageid", drawableRourcesId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public String getHasShowGreenHand(){
        // The value is loaded lazily from shared prefs only while the in-memory string is empty.
        // After the first showGreenHand call, the stored value is not read again.
        if (Utils.isEmpty(Global.gHasShowGreenHand)){
            Global.gHasShowGreenHand = SharedPrefsUtil.getValue(Global.HAS_SHOW_GREENHAND_KEY, "");
        }
        return  Global.gHasShowGreenHand;
    }
}
