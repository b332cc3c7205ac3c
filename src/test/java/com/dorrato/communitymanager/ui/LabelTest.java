/*
 * Exercises the goods-label screens of store 1001: listing, adding, editing through a swipe menu,
 * deleting, and carrying a renamed label back into the goods editor. Each child screen is reached
 * with Host.startForResult and handed back with Host.returnResult. Counts and fields are checked
 * against server.labels and server.goods, read before and after the UI acts, so the server's
 * records are the reference.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.Goods;
import com.dorrato.communitymanager.bean.LabelMenu;
import com.dorrato.communitymanager.host.Host;

import java.util.List;

import org.junit.Test;

import standin.Labels;

public class LabelTest extends AppTestBase {

    /**
     * Returns the store's menus under "T01" as the server holds them at the moment of the call. It
     * is called again after each change instead of being kept, so counts follow the server.
     */
    private List<Labels.Menu> menus() {
        return server.labels.menus("1001", "T01");
    }

    /** Home, goods, a new goods item, its label row: the store's label menus. */
    private Activity labelList() {
        Activity home = loginToHome(STORE);
        click(home, R.id.goods_handler_layout);
        Activity goods = awaitScreen("android.intent.action.GoodsListActivity");
        click(goods, R.id.add_goods_btn);
        Activity editor = Host.startForResult(goods);
        click(editor, R.id.goods_label_layout);
        Activity labels = Host.startForResult(editor);
        ListView list = labels.findViewById(R.id.goods_label_list);
        // The list counts as ready only when its adapter exists and holds every server menu, so
        // later position lookups line up with the order of menus().
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getCount() == menus().size(), 10000));
        return labels;
    }

    /** Swipes the row open to the left and taps the menu button (0 编辑, 1 删除). */
    private static void swipeMenu(ListView list, int position, int button) {
        // The first run lets the list lay out its rows before their positions are read.
        Host.run(100);
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one: for position 3 with row 1 first on screen, child 2 is used.
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        // Both gestures run along the vertical middle of the row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A press at x 300 dragged to x 150 within 40 ms is a 150-pixel swipe to the left, which
        // is how the row's menu is opened.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, y, 0));
        Host.run(100);
        // The menu is the row's second child. The tap's x adds the row, menu and button offsets
        // plus half the button's width, which hits the button's centre in list coordinates.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        View b = menu.getChildAt(button);
        float x = row.getLeft() + menu.getLeft() + b.getLeft() + b.getWidth() / 2f;
        // A fresh time base starts the tap as a gesture of its own, separate from the swipe.
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        Host.run(200);
    }

    /**
     * Fills the row at child index i of label_info_layout, so that row must already exist.
     */
    private static void detailRow(Activity a, int i, String name, String price) {
        View row = ((LinearLayout) a.findViewById(R.id.label_info_layout)).getChildAt(i);
        type(row, R.id.item_label_edit, name);
        type(row, R.id.item_label_price_edit, price);
    }

    private static void type(View v, int id, String text) {
        ((android.widget.TextView) v.findViewById(id)).setText(text);
    }

    @Test
    public void aNewLabelIsAddedWithItsDetails() {
        Activity labels = labelList();
        click(labels, R.id.add_label_layout);
        Activity detail = Host.startForResult(labels);
        assertEquals("新增规格", text(detail, R.id.toolbar_title));
        // A save made while the name is still empty is expected to show only the name prompt.
        click(detail, R.id.save_label_btn);
        assertTrue(toastShown("请填写规格名称"));
        type(detail, R.id.label_name_edit, "甜度");
        detailRow(detail, 0, "少糖", "0");
        // The second detail row exists only after add_label_btn is tapped, so row 1 is filled
        // after the tap.
        click(detail, R.id.add_label_btn);
        detailRow(detail, 1, "多糖", "1.5");
        ((SwitchCompat) detail.findViewById(R.id.more_switch)).setChecked(true);
        click(detail, R.id.save_label_btn);
        assertTrue(toastShown("添加成功"));
        Host.returnResult(labels, detail);

        // more_switch was turned on above, and the asserts expect it on the server as isRadio 1.
        // The new menu is expected to come last in the server's list.
        Labels.Menu added = menus().get(menus().size() - 1);
        assertEquals("甜度", added.labelMenuName);
        assertEquals(1, (int) added.isRadio);
        // The price typed as 1.5 is stored with two decimals, as 1.50.
        assertEquals("1.50", added.labelDetailResponseDTOList.get(1).labelDetailPrice);
        ListView list = labels.findViewById(R.id.goods_label_list);
        // After the result returns, the list must reload to the server's larger count.
        assertTrue(Host.await(() -> list.getCount() == menus().size(), 10000));
    }

    @Test
    public void aLabelIsEditedThroughItsSwipeMenu() {
        Activity labels = labelList();
        // Read before the edit, so the screen can be compared with the menu's stored values.
        Labels.Menu first = menus().get(0);
        swipeMenu(labels.findViewById(R.id.goods_label_list), 0, 0);
        Activity detail = Host.startForResult(labels);
        assertEquals("编辑规格", text(detail, R.id.toolbar_title));
        assertEquals(first.labelMenuName, text(detail, R.id.label_name_edit));
        LinearLayout rows = detail.findViewById(R.id.label_info_layout);
        // The detail screen is expected to show one row for each detail of the menu.
        assertEquals(first.labelDetailResponseDTOList.size(), rows.getChildCount());

        type(detail, R.id.label_name_edit, "份量大小");
        ((SwitchCompat) detail.findViewById(R.id.required_switch)).setChecked(false);
        detailRow(detail, 0, "小份", "0.5");
        // Deleting row 1 and then adding a row puts the new row at index 1. The later size of 2
        // holds only if the first menu starts with two details.
        rows.getChildAt(1).findViewById(R.id.delete_label_btn).performClick();
        click(detail, R.id.add_label_btn);
        detailRow(detail, 1, "超大份", "6");
        click(detail, R.id.save_label_btn);
        assertTrue(toastShown("修改成功"));

        Labels.Menu edited = server.labels.menu(first.labelMenuId);
        assertEquals("份量大小", edited.labelMenuName);
        // Turning required_switch off is expected to reach the server as required 0, and the price
        // 0.5 is stored as 0.50.
        assertEquals(0, (int) edited.required);
        assertEquals(2, edited.labelDetailResponseDTOList.size());
        assertEquals("0.50", edited.labelDetailResponseDTOList.get(0).labelDetailPrice);
        assertEquals("超大份", edited.labelDetailResponseDTOList.get(1).labelDetailName);
    }

    @Test
    public void aLabelEditedThenSavedReachesTheGoodsEditor() {
        Activity home = loginToHome(STORE);
        click(home, R.id.goods_handler_layout);
        Activity goods = awaitScreen("android.intent.action.GoodsListActivity");
        ListView items = goods.findViewById(R.id.goods_list);
        assertTrue(Host.await(() -> items.getAdapter() != null && items.getCount() > 0, 10000));
        // Walks to the first goods item that carries a label. The loop has no bound, so the data
        // must hold at least one such item.
        int g = 0;
        while (((Goods) items.getAdapter().getItem(g)).getLabelMenuResponseDTOList().isEmpty()) {
            g++;
        }
        String menuId = ((Goods) items.getAdapter().getItem(g)).getLabelMenuResponseDTOList().get(0).getLabelMenuId();
        // The edit button is clicked on a row view freshly built by getView, so that row does not
        // need to be on screen.
        items.getAdapter().getView(g, null, items).findViewById(R.id.edit_goods_layout).performClick();
        Activity editor = Host.startForResult(goods);
        click(editor, R.id.goods_label_layout);
        Activity labels = Host.startForResult(editor);
        ListView list = labels.findViewById(R.id.goods_label_list);
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getCount() == menus().size(), 10000));
        // p is the label list position of that goods item's first menu, because the list follows
        // the order of menus().
        int p = 0;
        while (!menus().get(p).labelMenuId.equals(menuId)) {
            p++;
        }
        // the goods' first label is renamed, nothing is checked, and the title's save is tapped
        swipeMenu(list, p, 0);
        Activity detail = Host.startForResult(labels);
        type(detail, R.id.label_name_edit, "加料规格");
        click(detail, R.id.save_label_btn);
        assertTrue(toastShown("修改成功"));
        Host.returnResult(labels, detail);
        // p changes inside the loop, so an effectively final copy is needed for the lambda.
        int at = p;
        assertTrue(Host.await(() -> "加料规格".equals(((LabelMenu) list.getAdapter().getItem(at)).getLabelMenuName()), 10000));
        // save_title hands the selection back to the goods editor, whose label text must then
        // begin with the new name.
        click(labels, R.id.save_title);
        Host.returnResult(editor, labels);
        assertTrue(text(editor, R.id.goods_label_text).startsWith("加料规格"));
    }

    @Test
    public void aDeletedLabelLeavesTheGoodsThatCarriedIt() {
        Activity labels = labelList();
        // The size is taken before the delete, so the list's count can be checked against it
        // afterwards.
        int before = menus().size();
        Labels.Menu taste = menus().get(1);
        // Menu 1 must be carried by at least one goods item; otherwise the final check would prove
        // nothing.
        assertTrue(server.goods.of("1001").stream().anyMatch(g -> g.menuIds != null && g.menuIds.contains(taste.labelMenuId)));
        // Button 1 deletes the menu. No confirmation dialog is expected, and the toast follows
        // directly.
        swipeMenu(labels.findViewById(R.id.goods_label_list), 1, 1);
        assertTrue(toastShown("删除成功"));
        assertNull(server.labels.menu(taste.labelMenuId));
        assertEquals(before - 1, ((ListView) labels.findViewById(R.id.goods_label_list)).getCount());
        // The delete must also remove the menu's id from every goods item of store 1001; goods
        // items with a null id list are skipped.
        assertFalse(server.goods.of("1001").stream().anyMatch(g -> g.menuIds != null && g.menuIds.contains(taste.labelMenuId)));
    }
}
