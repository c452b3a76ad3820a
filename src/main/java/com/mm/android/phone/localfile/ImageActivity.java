/*
 * Full-screen viewer that pages through local images passed in the launching intent. It reads the
 * path list and starting index, clamps the index to the list, and hands the list to a
 * PhotoViewPagerAdapter on a JazzyViewPager with a stack transition. The back key and the
 * title-bar back image both finish the activity, and page changes keep currentIndex in step with
 * the visible image.
 */
package com.mm.android.phone.localfile;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private JazzyViewPager viewPager;
    private PhotoViewPagerAdapter adapter;
    private int currentIndex;
    /**
     * Replaced in readIntent by the intent's list, or by a new empty list when the extra is
     * missing, so the adapter never receives null.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before readIntent and initViewPager, because initViewPager looks
        // up views from it.
        setContentView(com.mm.android.direct.toughdogphone.R.layout.loaclfile_image_layout);
        readIntent();
        initViewPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key after finishing, so the default handling does not
        // run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void readIntent() {
        // Missing "index" defaults to 0; an index past the end is pulled back to the last image,
        // so 7 with 5 paths becomes 4.
        currentIndex = getIntent().getIntExtra("index", 0);
        imagePaths = getIntent().getStringArrayListExtra("paths");
        if (imagePaths == null) imagePaths = new ArrayList<String>();
        if (currentIndex >= imagePaths.size()) {
            currentIndex = imagePaths.size() - 1;
        }
    }

    private void initViewPager() {
        initTitleBar();
        viewPager = (JazzyViewPager) findViewById(com.mm.android.direct.toughdogphone.R.id.viewpager);
        viewPager.setFadeEnabled(true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        adapter = new PhotoViewPagerAdapter(this, imagePaths, viewPager);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(this);
        // Set only after the adapter is attached, so the index refers to a page the adapter can
        // supply.
        viewPager.setCurrentItem(currentIndex);
    }

    private void initTitleBar() {
        View titleView = findViewById(com.mm.android.direct.toughdogphone.R.id.title_layout);
        ImageView back = (ImageView) titleView.findViewById(com.mm.android.direct.toughdogphone.R.id.title_left_image);
        back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = (TextView) titleView.findViewById(com.mm.android.direct.toughdogphone.R.id.title_center);
        title.setText(com.mm.android.mobilecommon.R.string.localfile_image_tab);
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tracks the page the user swiped to; the other two pager callbacks are intentionally
        // empty.
        currentIndex = position;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.mm.android.direct.toughdogphone.R.id.title_left_image) {
            closeActivity();
        }
    }
}
