/*
 * Names the three video stream types with numeric values 1, 2 and 3 and converts between constant
 * and number.
 */
package com.android.dahua.dhplaycomponent.common;

//码流类型

public enum StreamType {
    //视频主码流
    eMain(1),
    //视频辅码流
    eAssert(2),
    //视频第三码流
    eThird(3);

    private int value;

    StreamType() {
        this(Counter.next);
    }

    StreamType(int value) {
        this.value = value;
        Counter.next = value + 1;
    }

    public static int parseToInt(StreamType streamType) {
        return streamType.value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over values(); a number with no constant, such as 0 or 4, returns null.
     */
    public static StreamType getValue(int value) {
        for (StreamType streamType : values()) {
            if (streamType.value == value) {
                return streamType;
            }
        }
        return null;
    }

    static class Counter {
        static int next;
    }

}
