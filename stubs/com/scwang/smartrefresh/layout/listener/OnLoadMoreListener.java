/*
 * Stand-in for SmartRefreshLayout's OnLoadMoreListener (the 1.1.x library is not served by any
 * registry here): called when the user pulls the content up at its bottom far enough.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(SmartRefreshLayout refreshLayout);
}
