// Stand-in for the SmartRefreshLayout pull-to-refresh library (unserved; the app uses its shrunk names).
package com.scwang.smartrefresh.layout.constant;

/** Spinner style of a header or footer; a = translate (it moves with the content). */
public final class b {
    public static final b a = new b();

    private b() {
    }
}
