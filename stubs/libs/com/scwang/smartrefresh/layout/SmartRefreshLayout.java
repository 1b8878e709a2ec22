package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for the com.scwang.smartrefresh.layout 1.x library, which the registry does not
 * serve: pull to refresh and pull to load more around one content view (the layout's child).
 * With a refresh listener set, pulling the content down while it is at its top reveals a header;
 * let go past the header's height, it stays showing 正在刷新 and onRefresh is called until
 * finishRefresh(). Likewise a load-more listener, the content at its end, pulled up: a footer,
 * onLoadMore, finishLoadMore(). Without a listener that direction does nothing.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private final int touchSlop;
    private final int indicatorHeight;
    private final LinearLayout header;
    private final LinearLayout footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private float downY;
    private float startY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        header = indicator(context, Gravity.TOP);
        footer = indicator(context, Gravity.BOTTOM);
    }

    /** A row with a spinner and a text, behind the content at the top or bottom edge. */
    private LinearLayout indicator(Context context, int gravity) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        row.addView(progress);
        TextView text = new TextView(context);
        text.setTextColor(0xFF666666);
        text.setPadding(indicatorHeight / 5, 0, 0, 0);
        row.addView(text);
        row.setVisibility(INVISIBLE);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, gravity));
        return row;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The indicators were added first; the inflated child comes after them and is drawn over them.
        content = getChildAt(getChildCount() - 1);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        finish(REFRESHING);
    }

    @Override
    public void finishLoadMore() {
        finish(LOADING);
    }

    private void finish(final int busy) {
        post(new Runnable() {
            @Override
            public void run() {
                if (state == busy) {
                    settle(0, IDLE);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || state != IDLE) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startPull(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return content != null && state == IDLE && (refreshListener != null || loadMoreListener != null);
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    startPull(ev.getY());
                }
                if (state == PULLING_DOWN || state == PULLING_UP) {
                    drag(ev.getY() - startY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULLING_DOWN || state == PULLING_UP) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull once the finger has moved past the touch slop in a direction that can pull. */
    private boolean startPull(float y) {
        float dy = y - downY;
        if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
            state = PULLING_DOWN;
        } else if (dy < -touchSlop && loadMoreListener != null && !content.canScrollVertically(1)) {
            state = PULLING_UP;
        } else {
            return false;
        }
        startY = y;
        content.animate().cancel();
        return true;
    }

    /** Moves the content by half the finger's way, at most twice the indicator's height. */
    private void drag(float distance) {
        boolean down = state == PULLING_DOWN;
        float offset = down ? Math.max(0, distance / 2) : Math.min(0, distance / 2);
        offset = Math.max(-2 * indicatorHeight, Math.min(2 * indicatorHeight, offset));
        content.setTranslationY(offset);
        boolean past = Math.abs(offset) >= indicatorHeight;
        show(down ? header : footer, down ? (past ? "释放立即刷新" : "下拉刷新") : (past ? "释放立即加载" : "上拉加载更多"), false);
    }

    private void release() {
        boolean down = state == PULLING_DOWN;
        if (Math.abs(content.getTranslationY()) < indicatorHeight) {
            settle(0, IDLE);
        } else if (down) {
            show(header, "正在刷新...", true);
            settle(indicatorHeight, REFRESHING);
            refreshListener.onRefresh(this);
        } else {
            show(footer, "正在加载...", true);
            settle(-indicatorHeight, LOADING);
            loadMoreListener.onLoadMore(this);
        }
    }

    /** Slides the content to the offset; back at rest, the indicators are hidden. */
    private void settle(int offset, int newState) {
        state = newState;
        if (offset == 0) {
            content.animate().translationY(0).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (state == IDLE) {
                        header.setVisibility(INVISIBLE);
                        footer.setVisibility(INVISIBLE);
                    }
                }
            });
        } else {
            content.animate().translationY(offset).setDuration(200);
        }
    }

    private static void show(LinearLayout indicator, String text, boolean busy) {
        indicator.setVisibility(VISIBLE);
        indicator.getChildAt(0).setVisibility(busy ? VISIBLE : GONE);
        ((TextView) indicator.getChildAt(1)).setText(text);
    }
}
