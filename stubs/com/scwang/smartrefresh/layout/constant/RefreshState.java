// Stand-in for SmartRefreshLayout 1.x, written from the app's calls: the states a refresh layout
// passes through, reported by getState() and to headers and footers through onStateChanged.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    PullDownCanceled,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    PullUpCanceled,
    Loading,
    LoadFinish
}
