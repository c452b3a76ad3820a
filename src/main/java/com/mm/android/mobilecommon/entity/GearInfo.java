/*
 * Holds a type string and an integer value that getValue snaps up to one of four levels: 25, 50,
 * 75 or 100.
 */
package com.mm.android.mobilecommon.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GearInfo extends DataInfo{

    private String type;
    private int value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        // Rounds up to the next level and stores the result back, so reading changes the field.
        // For example, 30 becomes 50, 75 stays 75, 0 or a negative value becomes 25, and anything
        // above 75 becomes 100.
        if(value <= StallValue.ONE)
            value = StallValue.ONE;
        else if(value > StallValue.ONE && value <= StallValue.TWO)
            value = StallValue.TWO;
        else if(value > StallValue.TWO && value <= StallValue.THREE)
            value = StallValue.THREE;
        else if(value > StallValue.THREE)
            value = StallValue.FOUR;

        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
    /**
     * SOURCE retention drops the annotation at compile time, but its constants remain ordinary int
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StallValue{
        int ONE = 25;
        int TWO = 50;
        int THREE = 75;
        int FOUR = 100;
    }

}
