/*
 * Holds a name string and a value string, set through its constructor.
 */
package com.huawei.hianalytics.abtesting.a;

public class c {
    private String a;
    private String b;

    public c(String name, String value) {
        this.a = name;
        this.b = value;
    }

}
