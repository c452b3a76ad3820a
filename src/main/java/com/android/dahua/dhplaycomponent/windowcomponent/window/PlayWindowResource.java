/*
 * Supplies fixed colors, sizes and toolbar settings to the play-window views through IResource.
 * Pixel sizes are worked out from dp on each call with the context's display metrics, except the
 * toolbar height, which is computed once and can be replaced by setToolbarHeight. Toolbar image
 * names are registered per button index with setToolbarImage and turned into drawable ids only
 * when getToolbarImageID is called, so a name registered later takes effect on the next lookup.
 * The background setters paint the view passed in and keep no reference to it.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.listener.IResource;

import java.util.HashMap;
import java.util.Map;

/**
 * Look of a play window: black cells, a light border on the selected cell, a dark toolbar with
 * white text. Toolbar button images are drawable names given per button (a "%s" in the name
 * takes the toolbar text); the focus image has the suffix "_h".
 */
public class PlayWindowResource implements IResource {
    /**
     * Used for the display metrics in dp(), and for the resources and package name that drawable
     * lookups need.
     */
    private final Context mContext;
    private int mToolbarHeight;
    /**
     * Maps a toolbar button index to a drawable name or a "%s" format; a second setToolbarImage
     * for the same index replaces the first.
     */
    private final Map<Integer, String> mToolbarImages = new HashMap<>();

    public PlayWindowResource(Context context, AttributeSet attrs) {
        mContext = context;
        // Default of 24dp in pixels, e.g. 48 at density 2.0, until setToolbarHeight replaces it.
        mToolbarHeight = dp(24);
    }

    private int dp(int value) {
        // applyDimension gives a float and the cast truncates, e.g. 6dp at density 1.33 is 7.98,
        // which becomes 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    @Override
    public int getCellBorderColor() {
        // Opaque, and the same RGB that setToolbarFocusBackground uses with alpha.
        return Color.rgb(0x1e, 0x90, 0xff);
    }

    @Override
    public boolean getToolbarPosFlag() {
        return false;
    }

    @Override
    public int getWindowMoveFlag() {
        return 0;
    }

    @Override
    public int getToolbarHeight() {
        return mToolbarHeight;
    }

    @Override
    public void setToolbarHeight(int height) {
        mToolbarHeight = height;
    }

    @Override
    public int getImageBtnGap() {
        return dp(6);
    }

    @Override
    public int getImageBtnPaddingRight() {
        return dp(4);
    }

    @Override
    public int getTextPaddingLeft() {
        return dp(4);
    }

    @Override
    public boolean isToolbarTextMarquee() {
        return true;
    }

    @Override
    public int getToolbarImageID(int index, String text, boolean normal) {
        // An index never registered gives 0, the same value getIdentifier returns when no drawable
        // has the name.
        String format = mToolbarImages.get(index);
        if (format == null) {
            return 0;
        }
        // Example: format "btn_%s" with text "zoom" gives "btn_zoom", and the focus image is
        // "btn_zoom_h"; null text is formatted as an empty string.
        String name = format.contains("%s") ? String.format(format, text == null ? "" : text) : format;
        if (!normal) {
            name = name + "_h";
        }
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    @Override
    public void setToolbarImage(String pathFormat, int index) {
        mToolbarImages.put(index, pathFormat);
    }

    @Override
    public void setToolbarProperty(TextView textView) {
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    @Override
    public void setPlayWinBackground(View view) {
        view.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void setToolbarFocusBackground(View view) {
        // Alpha 0xb0 is 176 of 255, so about 69% opaque.
        view.setBackgroundColor(Color.argb(0xb0, 0x1e, 0x90, 0xff));
    }

    @Override
    public void setToolbarNormalBackground(View view) {
        // Alpha 0x80 is 128 of 255, so black at about half opacity.
        view.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
    }

    @Override
    public void setSurfaceFocusBackground(View view) {
        view.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
    }

    @Override
    public void setSurfaceNormalBackground(View view) {
        view.setBackgroundColor(Color.BLACK);
    }
}
