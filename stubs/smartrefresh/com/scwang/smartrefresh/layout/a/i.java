// Stand-in for the SmartRefreshLayout pull-to-refresh library (unserved; the app uses its shrunk names).
package com.scwang.smartrefresh.layout.a;

/** The refresh layout's kernel handed to a header or footer once it is laid out. */
public interface i {
}
