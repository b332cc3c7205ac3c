// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served by Maven Central):
// a ListView whose rows are the app's row views with a menu of buttons at their end. A horizontal
// swipe to the left on a row shows its menu (and hides any other open one), a swipe to the right hides
// it; a tap on a button reports (position, menu, index) and hides the menu unless the listener returns
// true. Taps, item clicks, getItem and scrolling stay the ListView's own, on the app's positions.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int UNDECIDED = 0, SWIPING = 1, NOT_SWIPING = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private ListAdapter appAdapter;
    private final DataSetObserver closeOnChange = new DataSetObserver() {
        @Override
        public void onChanged() {
            openPosition = INVALID_POSITION;
        }

        @Override
        public void onInvalidated() {
            openPosition = INVALID_POSITION;
        }
    };
    private int touchSlop;
    private int openPosition = INVALID_POSITION;
    private float downX, downY;
    private Row downRow;
    private int swipeState = NOT_SWIPING;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (appAdapter != null) {
            appAdapter.unregisterDataSetObserver(closeOnChange);
        }
        appAdapter = adapter;
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
        if (adapter != null) {
            adapter.registerDataSetObserver(closeOnChange);
        }
    }

    // ---- touch handling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (action == MotionEvent.ACTION_MOVE && decideSwipe(ev)) {
            return true; // a button or other child had the touch: take the rest of the swipe
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeState == UNDECIDED && decideSwipe(ev)) {
                    // stop the list's own tap / long-press / click for this gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swipeState == SWIPING) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swipeState == SWIPING) {
                    float dx = ev.getX() - downX;
                    if (dx < -touchSlop && downRow.hasMenu()) {
                        openMenu(downRow.position);
                    } else if (dx > touchSlop && downRow.position == openPosition) {
                        openMenu(INVALID_POSITION);
                    }
                    swipeState = NOT_SWIPING;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (swipeState == SWIPING) {
                    swipeState = NOT_SWIPING;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        downRow = child instanceof Row ? (Row) child : null;
        swipeState = downRow == null ? NOT_SWIPING : UNDECIDED;
        if (openPosition != INVALID_POSITION && (downRow == null || downRow.position != openPosition)) {
            openMenu(INVALID_POSITION);
        }
    }

    /** True once the gesture is a horizontal swipe on a row. */
    private boolean decideSwipe(MotionEvent ev) {
        if (swipeState == UNDECIDED) {
            float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                swipeState = SWIPING;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            } else if (dy > touchSlop) {
                swipeState = NOT_SWIPING;
            }
        }
        return swipeState == SWIPING;
    }

    /** Shows the menu of the row at position (an app position), hiding the others; INVALID_POSITION hides all. */
    private void openMenu(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Row) {
                ((Row) getChildAt(i)).showMenu(((Row) getChildAt(i)).position == openPosition);
            }
        }
    }

    // ---- rows ----

    /** One row: the app's row view, then the menu buttons (shown only while the menu is open). */
    private class Row extends LinearLayout {
        int position;
        View content;
        SwipeMenu menu;
        final LinearLayout buttons;

        Row(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            buttons = new LinearLayout(context);
            buttons.setOrientation(HORIZONTAL);
            buttons.setVisibility(GONE);
            addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = lp != null && lp.height >= 0 ? lp.height : LayoutParams.WRAP_CONTENT;
            addView(view, 0, new LayoutParams(0, height, 1f));
            content = view;
        }

        void buildMenu() {
            menu = new SwipeMenu(getContext());
            menuCreator.create(menu);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                if (item.getBackground() != null) {
                    button.setBackground(item.getBackground());
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            openMenu(INVALID_POSITION);
                        }
                    }
                });
                button.setFocusable(false); // keeps the row's item click working
                int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
                buttons.addView(button, new LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
        }

        boolean hasMenu() {
            return menu != null && !menu.getMenuItems().isEmpty();
        }

        void showMenu(boolean show) {
            buttons.setVisibility(show && hasMenu() ? VISIBLE : GONE);
        }
    }

    /** Wraps the app's adapter: same positions, items, ids and view types; each view is a Row. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            if (row.menu == null && menuCreator != null) {
                row.buildMenu();
            }
            row.position = position;
            row.showMenu(position == openPosition);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
