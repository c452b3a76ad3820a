package com.android.dahua.dhplaycomponent.windowcomponent.listener;

import android.view.View;
import android.widget.TextView;

/**
 * Look of the play window: colours, toolbar images and sizes.
 */
public interface IResource {
    int getCellBorderColor();

    boolean getToolbarPosFlag();

    int getWindowMoveFlag();

    int getToolbarHeight();

    void setToolbarHeight(int height);

    int getImageBtnGap();

    int getImageBtnPaddingRight();

    int getTextPaddingLeft();

    boolean isToolbarTextMarquee();

    /** Drawable id of toolbar button index for the toolbar text, normal or focus image. */
    int getToolbarImageID(int index, String text, boolean normal);

    void setToolbarImage(String pathFormat, int index);

    void setToolbarProperty(TextView textView);

    void setPlayWinBackground(View view);

    void setToolbarFocusBackground(View view);

    void setToolbarNormalBackground(View view);

    void setSurfaceFocusBackground(View view);

    void setSurfaceNormalBackground(View view);
}
