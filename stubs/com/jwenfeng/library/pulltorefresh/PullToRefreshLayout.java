/*
 * Stand-in for the pull-to-refresh library's PullToRefreshLayout (com.jwenfeng, not served by any
 * registry): a layout around one content view. Dragging down past a threshold while the content is
 * at its top calls refresh(), dragging up at its bottom calls loadMore(), each when allowed; the
 * content stays pulled until finishRefresh.
 */
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    private final float threshold;
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private BaseRefreshListener listener;
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        getChildAt(0).setTranslationY(0);
    }

    /** Whether a drag of dy pulls: down at the top to refresh, up at the bottom to load more. */
    private boolean pulls(float dy) {
        View content = getChildAt(0);
        return listener != null && (dy > 0 ? canRefresh && !content.canScrollVertically(-1)
                : canLoadMore && !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        float dy = ev.getY() - downY;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(dy) > threshold / 4 && pulls(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulls(dy)) {
            getChildAt(0).setTranslationY(dy / 2);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (Math.abs(dy) >= threshold && pulls(dy)) {
                getChildAt(0).setTranslationY(Math.signum(dy) * threshold / 2);
                if (dy > 0) {
                    listener.refresh();
                } else {
                    listener.loadMore();
                }
            } else {
                getChildAt(0).setTranslationY(0);
            }
        }
        return true;
    }
}
