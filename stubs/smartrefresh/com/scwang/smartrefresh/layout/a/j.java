// Stand-in for the SmartRefreshLayout pull-to-refresh library (unserved; the app uses its shrunk names).
package com.scwang.smartrefresh.layout.a;

/** The refresh layout as passed to listeners, headers and footers. */
public interface j {
}
