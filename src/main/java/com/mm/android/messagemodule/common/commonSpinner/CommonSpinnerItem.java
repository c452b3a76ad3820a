/*
 * A serializable list entry with a title, an id and flags for checked, visible and enabled state,
 * carried through intents and saved state.
 */
package com.mm.android.messagemodule.common.commonSpinner;

import java.io.Serializable;

public class CommonSpinnerItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public CommonSpinnerItem(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String title;
    public int id;

    public boolean isChecked = false;

    public boolean isVisible = true;
    public boolean isEnable = true;
}
