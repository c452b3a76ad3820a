/*
 * Full-screen viewer for a list of image paths, paged by a JazzyViewPager with a fading stack
 * transition. The paths and starting index come from the intent; the pager opens on that index,
 * and the current index is tracked as pages change. The back key and the title back button both
 * close the screen.
 */
package com.mm.android.messagemodule.phone.image;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class ImageActivity extends BaseMvpActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ArrayList<String> paths = new ArrayList<String>();
    private int index;
    private PhotoViewPagerAdapter adapter;
    private JazzyViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MessageModuleResources.layout.message_module_loaclfile_image_layout);
        loadArguments();
        setupViewPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Layout and views are built in onCreate, so the base class hooks below do nothing.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    /**
     * A missing paths extra becomes an empty list, and an index past the end is clamped to the
     * last path; for example, index 5 with 3 paths becomes 2.
     */
    private void loadArguments() {
        index = getIntent().getIntExtra("index", 0);
        paths = getIntent().getStringArrayListExtra("paths");
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        if (index >= paths.size()) {
            index = paths.size() - 1;
        }
    }

    private void setupViewPager() {
        setupTitleBar();
        viewPager = (JazzyViewPager) findViewById(MessageModuleResources.id.viewpager);

        viewPager.setFadeEnabled(true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        adapter = new PhotoViewPagerAdapter(this, paths, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(index);
    }

    private void setupTitleBar() {
        View title_bar = findViewById(MessageModuleResources.id.title_layout);
        ImageView backBtn = (ImageView) title_bar.findViewById(MessageModuleResources.id.title_left_image);
        backBtn.setBackgroundResource(MessageModuleResources.drawable.title_btn_back);
        backBtn.setOnClickListener(this);
        TextView tv = (TextView) title_bar.findViewById(MessageModuleResources.id.title_center);
        tv.setText(MessageModuleResources.string.localfile_image_tab);

    }

    private void finishActivity() {
        this.finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the field in step with the page the user swipes to.
     */
    @Override
    public void onPageSelected(int index) {
        this.index = index;

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MessageModuleResources.id.title_left_image) {
            finishActivity();
        }

    }
}
