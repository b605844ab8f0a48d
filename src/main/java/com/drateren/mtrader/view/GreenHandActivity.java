/*
 * Shows a full-screen guide image picked by the caller and closes only when the user taps it,
 * storing Global.gHasShowGreenHand in shared preferences on the way out.
 */
package com.drateren.mtrader.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.SharedPrefsUtil;

/**
 * 新手指引界面
 */
public class GreenHandActivity extends BaseActivity {

    private LinearLayout ll_greenhand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greenhand);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry an "imageid" drawable resource id; Bundle.getInt returns
        // 0 when the key is absent.
        int imageid = extras.getInt("imageid");

        ll_greenhand = (LinearLayout) findViewById(R.id.ll_greenhand);
        ll_greenhand.setBackgroundResource(imageid);
        ll_greenhand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("GreenHandActivity----------Global.gHasShowGreenHand = " + Global.gHasShowGreenHand);
                // The flag is written before finish(), so it is stored in preferences before the
                // activity closes.
                SharedPrefsUtil.putValue(Global.HAS_SHOW_GREENHAND_KEY, Global.gHasShowGreenHand);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键，只能点击界面关闭
    }
}
