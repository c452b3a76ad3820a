// Stand-in for the SmartRefreshLayout pull-to-refresh library (unserved; the app uses its shrunk names).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

/** Told when the user pulls down to refresh. */
public interface d {
    void a(j refreshLayout);
}
