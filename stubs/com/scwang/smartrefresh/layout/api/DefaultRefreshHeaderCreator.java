// Stand-in for SmartRefreshLayout 1.x, written from the app's calls: makes the header of a layout
// that was given none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
