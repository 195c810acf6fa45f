/*
 * Stand-in for SmartRefreshLayout's OnRefreshListener (the 1.1.x library is not served by any
 * registry here): called when the user pulls the content down far enough.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnRefreshListener {
    void onRefresh(SmartRefreshLayout refreshLayout);
}
