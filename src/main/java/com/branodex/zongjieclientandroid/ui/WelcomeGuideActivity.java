/*
 * Shows the app's welcome guide pages and then sends the user to the main screen if a login user
 * id and token are stored, or to the login screen otherwise. onCreate inflates one pager page per
 * layout in pics, wires the enter and skip buttons, and builds the bottom dots. As the user
 * swipes, PageChangeListener moves the selected dot and shows the enter button only on the last
 * page. A tap on a dot moves the pager through its position tag. A flag under a key built from the
 * app version code records that the guide has been shown.
 */
package com.branodex.zongjieclientandroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branodex.zongjieclientandroid.util.AppInfoUtil;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.ui.adapter.ViewPagerAdapter;
import com.branodex.zongjieclientandroid.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导页
 */
public class WelcomeGuideActivity extends BaseActivity implements View.OnClickListener {

    private static LogUtils logger = LogUtils.withTag(WelcomeGuideActivity.class.getSimpleName());

    //引导页图片
    private static final int pics[] = {
            R.layout.guide_pager_1,
    };
    /**
     * Pager that holds the guide pages in views, in the same order as pics.
     */
    private ViewPager vp;
    private ViewPagerAdapter adapter;
    /**
     * Inflated guide pages; index i holds the layout pics[i].
     */
    private List<View> views;

    //底部小点图片
    private ImageView[] dots;

    //记录当前选中位置
    private int currentIndex;

    /**
     * Shown only on the last guide page, where it replaces btnSkip.
     */
    private TextView startEnter;
    private TextView btnSkip;
    /**
     * The enter button starts visible and skip starts hidden because page 0 is also the last page
     * when pics holds one layout, and setStartEnter only runs when a page change is reported.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        //初始化引导图片列表
        views = new ArrayList<>();
        for(int i = 0; i < pics.length; i++) {
            // Inflated with no parent so the ViewPagerAdapter can attach each page to the pager
            // itself.
            View iv = LayoutInflater.from(this).inflate(pics[i], null);
            views.add(iv);
        }
        //初始化Adapter
        vp = findViewById(R.id.vp_guide);

        startEnter = findViewById(R.id.btn_enter);
        startEnter.setOnClickListener(this);
        startEnter.setVisibility(View.VISIBLE);

        btnSkip = findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(this);
        btnSkip.setVisibility(View.GONE);

        // The adapter gets the already inflated views, so the page count equals pics.length.
        adapter = new ViewPagerAdapter(views);
        vp.setAdapter(adapter);
        //绑定回调
        vp.setOnPageChangeListener(new PageChangeListener());
        //初始化底部小点
        initDots();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the guide as shown whenever the activity leaves the foreground, even if the user
        // never tapped enter or skip. The key joins the prefix and the version code, so each
        // version code reads its own flag.
        SpUtil.saveBoolean(SpUtil.SP_WELCOME_GUIDE_OPEN_PREFIX + String.valueOf(AppInfoUtil.getAppVersionCode()), true);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Takes the dots from the first pics.length children of the R.id.ll layout, so that layout
     * needs at least that many children and each must be an ImageView. Enabled marks a dot as
     * selected, and dot 0 starts selected.
     */
    private void initDots() {
        LinearLayout ll = findViewById(R.id.ll);

        dots = new ImageView[pics.length];

        //循环取得小点图片
        for (int i = 0; i < pics.length; i++) {
            dots[i] = (ImageView)ll.getChildAt(i);
            dots[i].setEnabled(false);
            dots[i].setOnClickListener(this);
            // onClick reads this Integer tag back to learn which page a tapped dot stands for.
            dots[i].setTag(i);//设置位置tag，方便取出与当前位置对应
        }
        // With a single page no position indicator is needed, so the only dot is hidden.
        if (pics.length == 1){
            dots[0].setVisibility(View.GONE);
        }

        currentIndex = 0;
        dots[currentIndex].setEnabled(true);//设置为白色，即选中状态
    }

    private void setCurView(int position)
    {
        // Positions outside 0 to pics.length - 1 are ignored instead of being passed to the pager.
        if (position < 0 || position >= pics.length) {
            return;
        }
        vp.setCurrentItem(position);
    }

    /**
     * 当前点
     * @param positon
     */
    private void setCurDot(int positon)
    {
        // Returns early when the position is already current, so a selected dot is never enabled
        // and then disabled again. The new dot is enabled before the old one is disabled, and only
        // then does currentIndex move.
        if (positon < 0 || positon > pics.length || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(true);
        dots[currentIndex].setEnabled(false);
        currentIndex = positon;
    }

    /**
     * For example, with one page, position 0 equals pics.length - 1, so enter shows and skip
     * hides. With three pages, positions 0 and 1 show skip and position 2 shows enter.
     */
    private void setStartEnter(int position){
        if (position == pics.length - 1) {
            startEnter.setVisibility(View.VISIBLE);
            btnSkip.setVisibility(View.GONE);
        } else {
            startEnter.setVisibility(View.GONE);
            btnSkip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面切换监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * 当前页面被滑动时调用
         * position :当前页面，及你点击滑动的页面
         * positionOffset:当前页面偏移的百分比
         * positionOffsetPixels:当前页面偏移的像素位置
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * 当新的页面被选中时调用
         */
        @Override
        public void onPageSelected(int position) {
            //设置底部小点选中状态
            setCurDot(position);
            // Runs after setCurDot so the dot and the buttons always follow the same selected
            // position.
            setStartEnter(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Enter and skip lead to the same navigation. Any other clicked view is taken to be a dot,
        // the only other views given this listener.
        if (v.getId() == R.id.btn_enter){
            enterMainActivity();
        } else if (v.getId() == R.id.btn_skip) {
            enterMainActivity();
        } else {
            // The Integer cast relies on the tag set in initDots, and setCurDot then updates the
            // dots at once without waiting for the page callback.
            int position = (Integer) v.getTag();
            setCurView(position);
            setCurDot(position);
        }
    }

    /**
     * A stored HX uid alone is not enough to be logged in; the token must be stored too. If the
     * uid is missing, the shared UserModel is reset first so that no leftover user state reaches
     * the login flow.
     */
    private void enterMainActivity() {
        //清理不正确已登录的数据
        if (TextUtils.isEmpty(SpUtil.getString(SpUtil.SP_LOGIN_HX_UID))){
            UserModel.getInstance().reset();
        }

        if (!TextUtils.isEmpty(SpUtil.getString(SpUtil.SP_LOGIN_HX_UID)) && !TextUtils.isEmpty(SpUtil.getString(SpUtil.SP_LOGIN_TOKEN))){
            //已经登录
            Intent intent = new Intent(WelcomeGuideActivity.this, MainActivity.class);
            startActivity(intent);
            // Writes the same per-version guide flag as onPause, right after starting the main
            // screen.
            SpUtil.saveBoolean(SpUtil.SP_WELCOME_GUIDE_OPEN_PREFIX + String.valueOf(AppInfoUtil.getAppVersionCode()), true);
            finish();
        } else {
            //还未登录
            Intent intent = new Intent(WelcomeGuideActivity.this, LoginActivity.class);
            startActivity(intent);
            // finish removes the guide from the back stack, so pressing back on the next screen
            // does not return here.
            finish();
        }
    }

}
