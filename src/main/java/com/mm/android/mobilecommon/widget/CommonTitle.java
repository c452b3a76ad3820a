/*
 * Inflates a fixed layout into this RelativeLayout and drives its five child views: left icon,
 * centre text, right icon, right text and second right icon. The flag mRightIsText records whether
 * the right slot holds text or an icon, and setVisibleRight and setEnabled follow it to reach the
 * right view. Icons set through setIcon also get a spoken description looked up in ICON_WORDS,
 * with the back label as fallback. Each child reports clicks to onClick, which forwards a position
 * to the single listener.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * Title bar: a left button, a centred title, a right button (icon or text) and a second right
 * icon. A tap on a button reports its position to the OnTitleClickListener:
 * {@link #ID_LEFT} 0, {@link #ID_CENTER} 1, {@link #ID_RIGHT} 2, {@link #ID_RIGHT_2} 3.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    public static final int ID_LEFT = 0;
    public static final int ID_CENTER = 1;
    public static final int ID_RIGHT = 2;
    public static final int ID_RIGHT_2 = 3;

    /**
     * Pairs of drawable and string resource; wordOf scans them in order, and the first pair whose
     * drawable matches gives the content description.
     */
    private static final int[][] ICON_WORDS = {
            {R.drawable.common_nav_home_selector, R.string.main_tab_home},
            {R.drawable.common_nav_home_white_selector, R.string.main_tab_home},
            {R.drawable.title_dev_list_btn, R.string.common_dev_list},
            {R.drawable.title_dev_list_btn_white, R.string.common_dev_list},
            {R.drawable.common_nav_setting_n, R.string.common_button_setting},
            {R.drawable.common_nav_setting_n1, R.string.common_button_setting},
            {R.drawable.common_nav_add_n, R.string.contact_list_add},
            {R.drawable.selector_home_menu_add_device, R.string.device_add_title},
            {R.drawable.selector_home_menu_search, R.string.layout_search},
            // Home's mode switch shows the icon of the mode it is in; a tap turns to the other one.
            {R.drawable.selector_home_menu_list_mode, R.string.localfile_image_tab},
            {R.drawable.selector_home_menu_picture_mode, R.string.layout_alarm_hub_list},
    };

    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    private ImageView mLeftImage;
    private TextView mCenterText;
    private ImageView mRightImage;
    private ImageView mRightImage2;
    private TextView mRightText;
    /**
     * True only after setTitleRight with a non-zero id; setIconRight clears it.
     */
    private boolean mRightIsText;
    /**
     * May be null; clicks are then dropped in onClick.
     */
    private OnTitleClickListener mListener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated views children of this layout, so the findViewById
        // calls below find them here.
        LayoutInflater.from(context).inflate(R.layout.mobile_common_widget_common_title, this, true);
        mLeftImage = (ImageView) findViewById(R.id.title_left_image);
        mCenterText = (TextView) findViewById(R.id.title_center);
        mRightImage = (ImageView) findViewById(R.id.title_right_image);
        mRightImage2 = (ImageView) findViewById(R.id.title_right_image2);
        mRightText = (TextView) findViewById(R.id.title_right_text);
        mLeftImage.setOnClickListener(this);
        mCenterText.setOnClickListener(this);
        mRightImage.setOnClickListener(this);
        mRightImage2.setOnClickListener(this);
        mRightText.setOnClickListener(this);
    }

    /**
     * Sets the left icon, the right icon and the title text; 0 leaves that part hidden.
     */
    public void initView(int leftIconId, int rightIconId, int titleId) {
        setIconLeft(leftIconId);
        setIconRight(rightIconId);
        setTitleCenter(titleId);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mListener = listener;
    }

    public void setIconLeft(int resId) {
        setIcon(mLeftImage, resId);
    }

    /**
     * Takes an icon resource like setIconLeft, not a string.
     */
    public void setTitleLeft(int resId) {
        setIconLeft(resId);
    }

    public void setIconRight(int resId) {
        // Icon and text share the right slot, so choosing the icon hides the text and resets the
        // flag.
        mRightIsText = false;
        mRightText.setVisibility(View.GONE);
        setIcon(mRightImage, resId);
    }

    public void setIconRight2(int resId) {
        setIcon(mRightImage2, resId);
    }

    public void setTitleRight(int resId) {
        mRightIsText = resId != 0;
        // The icon is hidden even when resId is 0, which leaves the right slot empty.
        mRightImage.setVisibility(View.GONE);
        if (resId == 0) {
            mRightText.setVisibility(View.GONE);
        } else {
            mRightText.setText(resId);
            mRightText.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleCenter(int resId) {
        if (resId == 0) {
            // Unlike the icons, the title stays visible, with empty text, for 0.
            mCenterText.setText("");
        } else {
            mCenterText.setText(resId);
        }
    }

    public void setTitleTextCenter(int resId) {
        setTitleCenter(resId);
    }

    public void setTitleTextCenter(String text) {
        mCenterText.setText(text);
    }

    public void setTextColorCenter(int colorResId) {
        // getColorStateList lets the resource be a selector with a colour per state; a plain
        // colour gives one colour for every state.
        mCenterText.setTextColor(getColors(colorResId));
    }

    public void setTextColorRight(int colorResId) {
        mRightText.setTextColor(getColors(colorResId));
    }

    /**
     * Shows or hides the right button, the text one if setTitleRight chose text, else the icon.
     */
    public void setVisibleRight(int visibility) {
        if (mRightIsText) {
            mRightText.setVisibility(visibility);
        } else {
            mRightImage.setVisibility(visibility);
        }
    }

    public void setVisibleRight2(int visibility) {
        mRightImage2.setVisibility(visibility);
    }

    /**
     * Enables or disables the button at the given position (ID_LEFT ... ID_RIGHT_2); a disabled
     * button is drawn half transparent.
     */
    public void setEnabled(boolean enabled, int id) {
        // This overloads View.setEnabled(boolean) with a position and changes one button, not the
        // whole bar.
        View view;
        switch (id) {
            case ID_LEFT:
                view = mLeftImage;
                break;
            case ID_CENTER:
                view = mCenterText;
                break;
            case ID_RIGHT:
                // Follows mRightIsText, so the right view that was last chosen is the one changed.
                view = mRightIsText ? mRightText : mRightImage;
                break;
            case ID_RIGHT_2:
                view = mRightImage2;
                break;
            default:
                // Unknown positions change nothing.
                return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.title_left_image) {
            mListener.onCommonTitleClick(ID_LEFT);
        } else if (id == R.id.title_center) {
            mListener.onCommonTitleClick(ID_CENTER);
        } else if (id == R.id.title_right_image || id == R.id.title_right_text) {
            mListener.onCommonTitleClick(ID_RIGHT);
        } else if (id == R.id.title_right_image2) {
            mListener.onCommonTitleClick(ID_RIGHT_2);
        }
    }

    private void setIcon(ImageView view, int resId) {
        if (resId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(resId);
            // Each shown icon gets a description: the setting icon reads the setting string, and
            // an unlisted icon reads the back label.
            view.setContentDescription(getResources().getString(wordOf(resId)));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The word written under an icon: what a tap on it does where the callers put it. An icon
     * not listed is a back icon.
     */
    private static int wordOf(int iconId) {
        // A linear scan over eleven pairs; a drawable listed twice would always take its first
        // word.
        for (int[] iconWord : ICON_WORDS) {
            if (iconWord[0] == iconId) {
                return iconWord[1];
            }
        }
        return R.string.layout_back;
    }

    private ColorStateList getColors(int colorResId) {
        return getResources().getColorStateList(colorResId);
    }
}
