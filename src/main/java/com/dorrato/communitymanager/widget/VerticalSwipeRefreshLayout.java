/*
 * Keeps the refresh layout from taking sideways swipes. On each move it checks whether the gesture
 * has gone sideways by more than the touch slop and more than it moved vertically. Once that
 * holds, it declines to intercept for the rest of the gesture so the child handles it, and all
 * other cases go to the parent's interception.
 */
package com.dorrato.communitymanager.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 只拦截竖直方向的滑动，让列表行可以左右滑出菜单
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mHorizontal;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Reset at each press, so a sideways decision never carries over to the next
                // gesture.
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // E.g. with a slop of 16, a move of 30 across and 10 down counts as horizontal;
                // once set, later moves stay unintercepted even if they turn vertical.
                if (mHorizontal || (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY))) {
                    mHorizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
