/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served by any registry
 * here): a vertical layout around one content view. Dragging down while the content is at its
 * top refreshes, dragging up while it is at its bottom loads more; a drag past the threshold
 * calls the listener and holds the content pulled until finishRefresh / finishLoadMore.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = -1;
    private final int touchSlop;
    private final float threshold;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;
    /** REFRESHING while pulling down, LOADING while pulling up, IDLE otherwise. */
    private int pull = IDLE;
    private int state = IDLE;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void finishRefresh() {
        if (state == REFRESHING) {
            settle(IDLE);
        }
    }

    public void finishLoadMore() {
        if (state == LOADING) {
            settle(IDLE);
        }
    }

    /** The pull a drag of dy starts, or IDLE. */
    private int pullFor(float dy) {
        View content = getChildAt(0);
        if (state != IDLE || content == null) {
            return IDLE;
        }
        if (dy > touchSlop && enableRefresh && refreshListener != null && !content.canScrollVertically(-1)) {
            return REFRESHING;
        }
        if (dy < -touchSlop && enableLoadMore && loadMoreListener != null && !content.canScrollVertically(1)) {
            return LOADING;
        }
        return IDLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = IDLE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pull = pullFor(ev.getY() - downY);
        }
        return pull != IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = IDLE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == IDLE) {
                    pull = pullFor(dy);
                }
                if (pull != IDLE) {
                    getChildAt(0).setTranslationY(pull * Math.max(0, pull * dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pull != IDLE && pull * dy >= threshold) {
                    int started = pull;
                    pull = IDLE;
                    settle(started);
                    if (started == REFRESHING) {
                        refreshListener.onRefresh(this);
                    } else {
                        loadMoreListener.onLoadMore(this);
                    }
                    return true;
                }
                // fall through: a short drag springs back
            case MotionEvent.ACTION_CANCEL:
                pull = IDLE;
                settle(state);
                return true;
            default:
                return true;
        }
    }

    /** Enters a state and shows it: the content held pulled while busy, back in place when idle. */
    private void settle(int newState) {
        state = newState;
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(newState * threshold / 2);
        }
    }
}
