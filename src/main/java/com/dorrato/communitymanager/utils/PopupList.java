/*
 * Attaches a long-press menu to a ListView. bind installs an item long-click listener that asks
 * the PopupListListener whether to show the menu; if it may, show builds a row of white text items
 * in a focusable PopupWindow placed over the pressed row. Tapping an item dismisses the window and
 * reports the pressed row's position together with the item's index. The item list is read each
 * time the menu is shown, so changes made to the same list between long presses appear on the next
 * press.
 */
package com.dorrato.communitymanager.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 长按列表行时在行上方弹出的菜单
 */
public class PopupList {

    public interface PopupListListener {
        /** 返回 true 时弹出 */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    private final Context mContext;

    public PopupList(Context context) {
        mContext = context;
    }

    /**
     * anchorView must be a ListView or the cast throws ClassCastException, and the new listener
     * replaces any item long-click listener set on it before.
     */
    public void bind(final View anchorView, final List<String> items, final PopupListListener listener) {
        ((ListView) anchorView).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false reports the long press as unhandled, and no menu is built.
                if (!listener.showPopupList(parent, view, position)) {
                    return false;
                }
                show(view, position, items, listener);
                return true;
            }
        });
    }

    private void show(final View contextView, final int contextPosition, List<String> items, final PopupListListener listener) {
        LinearLayout menu = new LinearLayout(mContext);
        menu.setBackgroundColor(Color.parseColor("#CC1A1A1A"));
        // The last argument makes the window focusable, so it takes key input and back presses
        // while open.
        final PopupWindow window = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.size(); i++) {
            // Copy of the loop index for the click listener, which reports the tapped item's
            // index, e.g. 1 for the second label.
            final int position = i;
            TextView item = new TextView(mContext);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(40, 20, 40, 20);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is dismissed before the callback, so the menu is already gone
                    // when the listener acts on the row.
                    window.dismiss();
                    listener.onPopupListClick(contextView, contextPosition, position);
                }
            });
            menu.addView(item);
        }
        // A background drawable is set so that the outside-touchable setting takes effect and a
        // touch outside closes the window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        // showAsDropDown places the window below contextView; the y offset of minus its height
        // lifts it onto the row, and the x offset starts it a third of the way across, e.g. x 360
        // and y -150 for a 1080×150 row.
        window.showAsDropDown(contextView, contextView.getWidth() / 3, -contextView.getHeight());
    }
}
