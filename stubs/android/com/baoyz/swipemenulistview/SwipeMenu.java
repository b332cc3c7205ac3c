// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served by Maven Central):
// one row's swipe menu, the buttons in the order the creator added them.
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    Context getContext() {
        return context;
    }
}
