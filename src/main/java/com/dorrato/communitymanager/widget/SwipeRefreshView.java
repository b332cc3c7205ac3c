/*
 * Adds pull-up loading to the pull-down refresh layout. On each finger lift it compares the lift
 * with the press; when the finger moved up by more than the touch slop while the inner list shows
 * its last row, it adds a footer and calls the load listener. The list is the first ListView found
 * depth-first among the children, looked up when first needed and then cached. The caller ends a
 * load with setLoading(false), which removes the footer and allows the next load.
 */
package com.dorrato.communitymanager.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrato.communitymanager.R;

/**
 * 下拉刷新，列表到底部后上拉加载更多：加载时在列表底部显示 view_load_more，setLoading(false) 移除
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private final int mTouchSlop;
    private final View mFooterView;
    private final TextView mFooterText;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    /**
     * True from a triggered load until setLoading(false), and blocks further loads in the
     * meantime.
     */
    private boolean isLoading;
    private float mDownY;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance a finger may move before it counts as a drag; smaller upward moves do not
        // load.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated without a parent, so it appears only once it is added as the list's footer.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.view_load_more, null, false);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_text);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setTextShow(String text) {
        mFooterText.setText(text);
    }

    public void setLoading(boolean loading) {
        // The state is recorded even when no list is found yet, so canLoad still sees it.
        isLoading = loading;
        ListView list = getListView();
        if (list == null) {
            return;
        }
        if (loading) {
            // The footer is added only when the list has no footer at all, so repeated calls do
            // not add it twice.
            if (list.getFooterViewsCount() == 0) {
                // Not selectable, so tapping the footer does not fire the list's item click.
                list.addFooterView(mFooterView, null, false);
            }
        } else {
            list.removeFooterView(mFooterView);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every touch passes here before the children; the press position is kept for the
                // lift, and each event still goes on to super below.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // y grows downward, so a press at y 400 and a lift at y 100 give 300, which loads
                // when it exceeds the slop and canLoad holds; canLoad also guarantees a non-null
                // listener.
                if (mDownY - ev.getY() > mTouchSlop && canLoad()) {
                    // Loading is set before the callback so another lift cannot start a second
                    // load while this one runs.
                    setLoading(true);
                    mOnLoadListener.onLoad();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 有加载监听、不在刷新或加载中、列表有数据且已滑到最后一条
     */
    private boolean canLoad() {
        ListView list = getListView();
        // The last row must be visible, e.g. 20 items with position 19 on screen; getCount
        // includes headers and the footer added by setLoading.
        return mOnLoadListener != null && !isLoading && !isRefreshing() && list != null
                && list.getAdapter() != null && list.getCount() > 0
                && list.getLastVisiblePosition() == list.getCount() - 1;
    }

    private ListView getListView() {
        // Cached after the first successful lookup; while none is found, the search repeats on
        // every call.
        if (mListView == null) {
            mListView = findList(this);
        }
        return mListView;
    }

    /**
     * Depth-first in child order; returns the first ListView met and does not search inside it.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
