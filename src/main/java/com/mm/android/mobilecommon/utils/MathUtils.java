package com.mm.android.mobilecommon.utils;

import android.graphics.Point;

/**
 * Plane geometry for the PTZ rudder.
 */
public class MathUtils {

    /** Distance between two points, rounded down. */
    public static int getLength(float x1, float y1, float x2, float y2) {
        return (int) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Angle in radians of the line from a to b, measured from the positive x axis: 0 to PI when b
     * is below a (screen y grows downwards), 0 to -PI when it is above.
     */
    public static float getRadian(Point a, Point b) {
        float lenA = b.x - a.x;
        float lenB = b.y - a.y;
        float lenC = (float) Math.sqrt(lenA * lenA + lenB * lenB);
        if (lenC == 0) {
            return 0;
        }
        float ang = (float) Math.acos(lenA / lenC);
        return ang * (b.y < a.y ? -1 : 1);
    }

    /** The point at distance cutRadius from a in the direction of b. */
    public static Point getBorderPoint(Point a, Point b, int cutRadius) {
        float radian = getRadian(a, b);
        return new Point(a.x + (int) (cutRadius * Math.cos(radian)), a.y + (int) (cutRadius * Math.sin(radian)));
    }
}
