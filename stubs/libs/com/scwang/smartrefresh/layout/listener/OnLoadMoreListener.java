package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for the com.scwang.smartrefresh.layout 1.x library, which the registry does not
 * serve: told when the content, scrolled to its end, is pulled up past the footer and let go.
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
