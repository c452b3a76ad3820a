/*
 * Enumerates fisheye mounting positions and converts between three forms: the constant, an integer
 * code (ceiling 1, wall 2, floor 3) and a zero-based index (0, 1, 2). The int-taking getValue
 * builds on the enum-taking one, and getIndex reverses it.
 */
package com.android.dahua.dhplaycomponent.common;

public enum InstallType {

    /**
     * 无效默认值。
     */
    FISHEYEMOUNT_MODE_INVALID,
    /**
     * 顶装。
     */
    FISHEYEMOUNT_MODE_CEIL,
    /**
     * 侧装。
     */
    FISHEYEMOUNT_MODE_WALL,
    /**
     * 地装。
     */
    FISHEYEMOUNT_MODE_FLOOR,
    /**
     * 最大个数。
     */
    FISHEYEMOUNT_MODE_NUM;

    /**
     * FISHEYEMOUNT_MODE_INVALID and FISHEYEMOUNT_MODE_NUM take the default branch and return 0.
     */
    public static int getValue(InstallType installType) {
        int nInstallType = 0;
        switch (installType) {
            case FISHEYEMOUNT_MODE_CEIL: {
                nInstallType = 1;
            }
            break;
            case FISHEYEMOUNT_MODE_WALL: {
                nInstallType = 2;
            }
            break;
            case FISHEYEMOUNT_MODE_FLOOR: {
                nInstallType = 3;
            }
            break;
            default:
                break;
        }
        return nInstallType;
    }

    /**
     * Turns an index into a code, e.g. 1 becomes getValue(FISHEYEMOUNT_MODE_WALL), which is 2;
     * indexes outside 0 to 2 return 0.
     */
    public static int getValue(int indexInstallType) {
        int nInstallType = 0;
        switch (indexInstallType) {
            case 0: {
                nInstallType = getValue(InstallType.FISHEYEMOUNT_MODE_CEIL);
            }
            break;
            case 1: {
                nInstallType = getValue(InstallType.FISHEYEMOUNT_MODE_WALL);

            }
            break;
            case 2: {
                nInstallType = getValue(InstallType.FISHEYEMOUNT_MODE_FLOOR);
            }
            break;
            default:
                break;
        }
        return nInstallType;
    }

    /**
     * Inverse of getValue(int): code 3 gives index 2. Any other code, including 0, also gives 0,
     * the same index as ceiling.
     */
    public static int getIndex(int nInstallType) {

        int installType = 0;
        switch (nInstallType) {
            case 1: {
                installType = 0;
            }
            break;
            case 2: {
                installType = 1;
            }
            break;
            case 3: {
                installType = 2;
            }
            break;
            default:
                break;
        }
        return installType;
    }
}
