package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the com.scwang.smartrefresh.layout 1.x library, which the registry does not
 * serve: the layout handed to the refresh and load-more listeners, which end their indicator.
 */
public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
