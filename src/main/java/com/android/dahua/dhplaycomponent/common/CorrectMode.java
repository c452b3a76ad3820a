/*
 * Enumerates the fisheye correction modes, from invalid and off through layouts of original,
 * panorama and EPTZ region views to sphere and cylinder modes, ending with a count entry. getValue
 * turns a constant into its integer code; the codes are written out in a switch and currently
 * equal each constant's declaration position, from 0 to 32.
 */
package com.android.dahua.dhplaycomponent.common;

/**
 * 鱼眼校正模式
 */

public enum CorrectMode {

    /**
     * 获取或设置时无效的。 The get or set is invalid
     */
    FISHEYECALIBRATE_MODE_INVALID,
    /**
     * 关闭校正。 Off the corrected
     */
    FISHEYECALIBRATE_MODE_OFF,
    /**
     * 原始图像。 TheOriginal picture
     */
    FISHEYECALIBRATE_MODE_ORIGINAL,
    /**
     * 全景校正。
     */
    FISHEYECALIBRATE_MODE_PANORAMA,
    /**
     * 全景+1个通道画面。 One Panoramic + Channel images
     */
    FISHEYECALIBRATE_MODE_PANORAMA_PLUS_ONE_EPTZ,
    /**
     * 双全景。 Dual panoramic
     */
    FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA,
    /**
     * 原始图+双全景。 The original + dual panoramic
     */
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_DOUBLE_PANORAMA,
    /**
     * 原始图+3个通道。
     */
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION,
    /**
     * 全景图+3个通道。
     */
    FISHEYECALIBRATE_MODE_PANORAMA_PLUS_THREE_EPTZ_REGION,
    /**
     * 原始图+2个通道。 The original + two channels
     */
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_TWO_EPTZ_REGION,
    /**
     * 原始图+4个通道。 The original + four channels
     */
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_FOUR_EPTZ_REGION,
    /**
     * 全景+4通道。 Panoramic + 4 channels
     */
    FISHEYECALIBRATE_MODE_PANORAMA_PLUS_FOUR_EPTZ_REGION,
    /**
     * 全景+6通道。
     */
    FISHEYECALIBRATE_MODE_PANORAMA_PLUS_SIX_EPTZ_REGION,
    /**
     * 原始图+8通道。
     */
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_EIGHT_EPTZ_REGION,
    /**
     * 全景图+8通道。
     */
    FISHEYECALIBRATE_MODE_PANORAMA_PLUS_EIGHT_EPTZ_REGION,
    /**
     * 两通道画面+原始图。
     */
    FISHEYECALIBRATE_MODE_TWO_EPTZ_REGION_WITH_ORIGINAL,
    /**
     * 四通道画面 + 原始图。
     */
    FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION_WITH_ORIGINAL,
    /**
     * 双全景 + 原始图。
     */
    FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA_WITH_ORIGINAL,
    /**
     * 四通道画面 + 全景。
     */
    FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION_WITH_PANORAMA,
    /**
     * 二通道画面。
     */
    FISHEYECALIBRATE_MODE_TWO_EPTZ_REGION,
    /**
     * 单画面。
     */
    FISHEYECALIBRATE_MODE_SINGLE,
    /**
     * 四通道画面。
     */
    FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION,
    /**
     * 自定义。
     */
    FISHEYECALIBRATE_MODE_USER_DEFINED,
    /**
     * 手机校正 。
     */
    FISHEYECALIBRATE_MODE_PHONE,
    /**
     * 原始图+1通道。
     */
    FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_ONE_EPTZ_REGION,
    /**
     * 1通道画面。
     */
    FISHEYECALIBRATE_MODE_ONE_EPTZ_REGION,
    /**
     * 半球校正。
     */
    FISHEYECALIBRATE_MODE_SEMI_SPHERE,
    /**
     * 圆柱校正。
     */
    FISHEYECALIBRATE_MODE_CYLINDER,
    /**
     * 小行星。
     */
    FISHEYECALIBRATE_MODE_LITTLE_PLANET,
    /**
     * 双球。
     */
    FISHEYECALIBRATE_MODE_DOUBLE_SPHERE,
    /**
     * 双圆柱。
     */
    FISHEYECALIBRATE_MODE_DOUBLE_CYLINDER,
    /**
     * 双环全景。
     */
    FISHEYECALIBRATE_MODE_DOUBLE_360,
    /**
     * 模式个数。
     */
    FISHEYECALIBRATE_MODE_NUM;

    /**
     * Maps a mode to its code through a switch instead of ordinal(), so each number stays fixed to
     * its constant and does not shift if constants are reordered or inserted. For example
     * FISHEYECALIBRATE_MODE_PANORAMA, the fourth constant, yields 3. Passing null makes the switch
     * throw NullPointerException.
     */
    public static int getValue(CorrectMode correctMode) {
        // Starting value, and the result for FISHEYECALIBRATE_MODE_INVALID, which has no case and
        // leaves the switch without changing it.
        int nCorrectMode = 0;
        // Every case assigns one code and then breaks; a constant added to the enum without its
        // own case would also come back as 0, the same as the invalid mode.
        switch (correctMode) {
            // Code 1 is the lowest number any case assigns, so 0 alone marks the invalid mode.
            case FISHEYECALIBRATE_MODE_OFF: {
                nCorrectMode = 1;
            }
            break;
            case FISHEYECALIBRATE_MODE_ORIGINAL: {
                nCorrectMode = 2;
            }
            break;
            case FISHEYECALIBRATE_MODE_PANORAMA: {
                nCorrectMode = 3;
            }
            break;
            case FISHEYECALIBRATE_MODE_PANORAMA_PLUS_ONE_EPTZ: {
                nCorrectMode = 4;
            }
            break;
            case FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA: {
                nCorrectMode = 5;
            }
            break;
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_DOUBLE_PANORAMA: {
                nCorrectMode = 6;
            }
            break;
            // Each case here still follows declaration order, e.g.
            // FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION, the eighth constant, yields
            // 7.
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION: {
                nCorrectMode = 7;
            }
            break;
            case FISHEYECALIBRATE_MODE_PANORAMA_PLUS_THREE_EPTZ_REGION: {
                nCorrectMode = 8;
            }
            break;
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_TWO_EPTZ_REGION: {
                nCorrectMode = 9;
            }
            break;
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_FOUR_EPTZ_REGION: {
                nCorrectMode = 10;
            }
            break;
            case FISHEYECALIBRATE_MODE_PANORAMA_PLUS_FOUR_EPTZ_REGION: {
                nCorrectMode = 11;
            }
            break;
            case FISHEYECALIBRATE_MODE_PANORAMA_PLUS_SIX_EPTZ_REGION: {
                nCorrectMode = 12;
            }
            break;
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_EIGHT_EPTZ_REGION: {
                nCorrectMode = 13;
            }
            break;
            case FISHEYECALIBRATE_MODE_PANORAMA_PLUS_EIGHT_EPTZ_REGION: {
                nCorrectMode = 14;
            }
            break;
            // FISHEYECALIBRATE_MODE_TWO_EPTZ_REGION_WITH_ORIGINAL yields 15, distinct from
            // FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_TWO_EPTZ_REGION at 9 even though both names
            // combine two regions with the original.
            case FISHEYECALIBRATE_MODE_TWO_EPTZ_REGION_WITH_ORIGINAL: {
                nCorrectMode = 15;
            }
            break;
            case FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION_WITH_ORIGINAL: {
                nCorrectMode = 16;
            }
            break;
            case FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA_WITH_ORIGINAL: {
                nCorrectMode = 17;
            }
            break;
            case FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION_WITH_PANORAMA: {
                nCorrectMode = 18;
            }
            break;
            case FISHEYECALIBRATE_MODE_TWO_EPTZ_REGION: {
                nCorrectMode = 19;
            }
            break;
            // FISHEYECALIBRATE_MODE_SINGLE yields 20; a value saved from this method keeps its
            // meaning only as long as the numbers in this switch are kept.
            case FISHEYECALIBRATE_MODE_SINGLE: {
                nCorrectMode = 20;
            }
            break;
            case FISHEYECALIBRATE_MODE_FOUR_EPTZ_REGION: {
                nCorrectMode = 21;
            }
            break;
            // FISHEYECALIBRATE_MODE_USER_DEFINED yields 22 and FISHEYECALIBRATE_MODE_PHONE below
            // it 23, again one above the previous case.
            case FISHEYECALIBRATE_MODE_USER_DEFINED: {
                nCorrectMode = 22;
            }
            break;
            case FISHEYECALIBRATE_MODE_PHONE: {
                nCorrectMode = 23;
            }
            break;
            case FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_ONE_EPTZ_REGION: {
                nCorrectMode = 24;
            }
            break;
            case FISHEYECALIBRATE_MODE_ONE_EPTZ_REGION: {
                nCorrectMode = 25;
            }
            break;
            // Codes 26 to 31 go to the semi-sphere, cylinder, little planet, double sphere, double
            // cylinder and double 360 modes in the order they are declared.
            case FISHEYECALIBRATE_MODE_SEMI_SPHERE: {
                nCorrectMode = 26;
            }
            break;
            case FISHEYECALIBRATE_MODE_CYLINDER: {
                nCorrectMode = 27;
            }
            break;
            case FISHEYECALIBRATE_MODE_LITTLE_PLANET: {
                nCorrectMode = 28;
            }
            break;
            case FISHEYECALIBRATE_MODE_DOUBLE_SPHERE: {
                nCorrectMode = 29;
            }
            break;
            case FISHEYECALIBRATE_MODE_DOUBLE_CYLINDER: {
                nCorrectMode = 30;
            }
            break;
            // FISHEYECALIBRATE_MODE_DOUBLE_360 yields 31, the highest code before the count entry.
            case FISHEYECALIBRATE_MODE_DOUBLE_360: {
                nCorrectMode = 31;
            }
            break;
            // FISHEYECALIBRATE_MODE_NUM yields 32, equal to the number of constants declared
            // before it; having no break is harmless since it is the last case and control leaves
            // the switch either way.
            case FISHEYECALIBRATE_MODE_NUM: {
                nCorrectMode = 32;
            }
        }

        // Returns the code chosen above, or 0 when no case matched.
        return nCorrectMode;
    }
}
