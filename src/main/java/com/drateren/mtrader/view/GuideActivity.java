/*
 * Shows a swipeable guide of five pages, each with an image and a text, a row of dots for the
 * current page, and an enter button on the last page. onCreate inflates every page view up front
 * into a list that an anonymous PagerAdapter adds to and removes from the pager, and inflates one
 * dot per page into the dots row. onPageSelected keeps the dots and the button in step with the
 * shown page; it is called once for page 0 so the first page starts right. The enter button opens
 * MarketActivity and finishes this screen.
 */
package com.drateren.mtrader.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.utils.language.AppLanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次安装或升级后的引导页 (MainActivity 打开): 每页一张图和一句说明, 圆点标出当前页,
 * 最后一页的按钮打开行情界面 MarketActivity.
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * The image arrays are indexed in parallel with TEXTS; the page count comes from TEXTS.length,
     * so each image array must have at least as many entries.
     */
    private static final int[] IMAGES = {R.drawable.new01, R.drawable.new02, R.drawable.new03,
            R.drawable.new04, R.drawable.new05};
    private static final int[] IMAGES_ENG = {R.drawable.new01_eng, R.drawable.new02_eng,
            R.drawable.new03_eng, R.drawable.new04_eng, R.drawable.new05_eng};
    private static final int[] TEXTS = {R.string.guide_text_1, R.string.guide_text_2,
            R.string.guide_text_3, R.string.guide_text_4, R.string.guide_text_5};

    private LinearLayout guide_dots;
    private Button guide_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        ViewPager guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
        guide_dots = (LinearLayout) findViewById(R.id.guide_dots);
        guide_btn = (Button) findViewById(R.id.guide_btn);

        // The image set is chosen once from the application context's current language: Chinese
        // gets IMAGES, any other language gets IMAGES_ENG.
        boolean isCN = AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getApplicationContext());
        LayoutInflater inflater = getLayoutInflater();
        final List<View> pages = new ArrayList<View>();
        for (int i = 0; i < TEXTS.length; i++) {
            // Inflated without a parent so the page stays detached until the pager asks the
            // adapter for it.
            View page = inflater.inflate(R.layout.item_guide, null);
            ((ImageView) page.findViewById(R.id.iguide_img)).setImageResource(isCN ? IMAGES[i] : IMAGES_ENG[i]);
            ((TextView) page.findViewById(R.id.iguide_text)).setText(TEXTS[i]);
            pages.add(page);
            // Inflating with guide_dots as root attaches the dot there, so child i is the dot for
            // page i as long as the row starts with no children.
            inflater.inflate(R.layout.layout_dot, guide_dots);
            // 圆点: 选中状态显示当前页
            guide_dots.getChildAt(i).setBackgroundResource(R.drawable.dot_selector);
        }

        guide_viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is returned as its own key, so the identity check matches a key
                // to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same view objects are reused from the list, which is why destroyItem must
                // detach them before the pager asks for that position again.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This activity's onPageSelected runs on each page change.
        guide_viewpager.setOnPageChangeListener(this);

        guide_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MarketActivity.class));
                finish();
            }
        });
        // Called directly so the first page's dot is selected and the button hidden before any
        // swipe; setting the adapter alone does not call it here.
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < guide_dots.getChildCount(); i++) {
            guide_dots.getChildAt(i).setSelected(i == position);
        }
        // 进入按钮只在最后一页显示
        guide_btn.setVisibility(position == guide_dots.getChildCount() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
