// Stand-in for the SlideAndDragListView library (com.yydcdut.sdlv, not served by Maven Central):
// a ListView with drag-to-reorder. A long press on a row starts a drag (onDragViewStart); each time
// the finger passes onto the next row the list reports one step (onDragDropViewMoved(from, from ± 1)),
// in which the app moves its own data, and then refreshes the adapter; releasing reports
// onDragViewDown(finalPosition). The dragged row is drawn half transparent. Menus are only stored:
// this stand-in draws no slide menu buttons.
package com.yydcdut.sdlv;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class SlideAndDragListView extends ListView {

    public interface OnDragDropListener {
        void onDragViewStart(int beginPosition);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDeleteAnimationFinished(View view, int position);
    }

    private OnDragDropListener dragDropListener;
    private OnMenuItemClickListener menuItemClickListener;
    private OnItemDeleteListener itemDeleteListener;
    private Menu menu;

    private int touchSlop;
    private float downX, downY, lastX, lastY;
    private long downTime;
    private int downPosition = INVALID_POSITION;
    private boolean dragging;
    private int dragPosition = INVALID_POSITION;
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public SlideAndDragListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        this.dragDropListener = listener;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.itemDeleteListener = listener;
    }

    // ---- touch handling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // while dragging, the rest of the gesture is the list's even if a row's child had the touch
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            track(ev);
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                dragTo(ev.getY());
                drop();
                break;
            case MotionEvent.ACTION_CANCEL:
                drop();
                break;
        }
        return true;
    }

    /** Watches a gesture before any drag: a press that stays put for the long-press timeout starts one. */
    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                downTime = ev.getDownTime();
                downPosition = pointToPosition((int) downX, (int) downY);
                removeCallbacks(startDrag);
                if (downPosition != INVALID_POSITION && dragDropListener != null) {
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = ev.getX();
                lastY = ev.getY();
                if (Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                break;
        }
    }

    private void startDrag() {
        if (dragDropListener == null || downPosition == INVALID_POSITION || downPosition >= getCount()) {
            return;
        }
        dragging = true;
        dragPosition = downPosition;
        // end the list's own tap / long-press / click handling for this gesture
        MotionEvent cancel = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, lastX, lastY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        dragDropListener.onDragViewStart(dragPosition);
        markDraggedRow();
    }

    /** Steps the dragged row, one position at a time, to the row under y (scrolling near the edges). */
    private void dragTo(float y) {
        int edge = getHeight() / 8;
        if (y < edge && canScrollList(-1)) {
            scrollListBy(-Math.max(1, edge / 4));
        } else if (y > getHeight() - edge && canScrollList(1)) {
            scrollListBy(Math.max(1, edge / 4));
        }
        int target = pointToPosition(getWidth() / 2, (int) y);
        if (target == INVALID_POSITION && getChildCount() > 0) {
            if (y < getChildAt(0).getTop()) {
                target = getFirstVisiblePosition();
            } else if (y >= getChildAt(getChildCount() - 1).getBottom()) {
                target = getLastVisiblePosition();
            }
        }
        if (target == INVALID_POSITION) {
            return;
        }
        target = Math.max(0, Math.min(getCount() - 1, target));
        while (dragPosition != target) {
            int from = dragPosition;
            dragPosition += target > from ? 1 : -1;
            dragDropListener.onDragDropViewMoved(from, dragPosition);
            if (getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            }
        }
        markDraggedRow();
    }

    private void drop() {
        dragging = false;
        int finalPosition = dragPosition;
        dragPosition = INVALID_POSITION;
        markDraggedRow();
        dragDropListener.onDragViewDown(finalPosition);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        markDraggedRow();
    }

    /** The dragged row is drawn half transparent, the others opaque. */
    private void markDraggedRow() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(dragging && getFirstVisiblePosition() + i == dragPosition ? 0.5f : 1f);
        }
    }
}
