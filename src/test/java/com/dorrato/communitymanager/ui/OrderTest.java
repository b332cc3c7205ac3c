/*
 * Covers the order screens of store and admin accounts: the tabs for each status, their paging in
 * 10-row pages, the date filter, the row and detail buttons that move an order between statuses,
 * and the refresh receiver's list of tabs. Expected counts come from server.orders. The tests map
 * statuses to tabs as 200 waiting, 300 in progress, 400 finished, and -1 or -2 gone. The orders a
 * test places or edits are the objects the server keeps, so setting a field on one changes what
 * the server answers. Each confirmation dialog's text is checked before the dialog is accepted.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.OrderAdapter;
import com.dorrato.communitymanager.adapter.OrderAdminAdapter;
import com.dorrato.communitymanager.bean.response.OrderRespVO;
import com.dorrato.communitymanager.fragment.OrderAwayFragment;
import com.dorrato.communitymanager.fragment.OrderFinishFragment;
import com.dorrato.communitymanager.fragment.OrderOtherFragment;
import com.dorrato.communitymanager.fragment.OrderSendIngFragment;
import com.dorrato.communitymanager.fragment.OrderWaitSendFragment;
import com.dorrato.communitymanager.host.Host;
import com.dorrato.communitymanager.service.RefreshOrderReceiver;
import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Orders;

public class OrderTest extends AppTestBase {

    /**
     * Matches the exact fragment class, so a subclass instance never matches, and fails if the
     * screen holds no such fragment.
     */
    private static View tab(Activity a, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The store's orders of today (or since the given day) with one of the statuses. */
    private long count(String storeId, LocalDate since, Integer... statuses) {
        // orderStatus is cast to int so that its box is an Integer, which can equal the Integer
        // statuses passed in.
        List<Integer> wanted = Arrays.asList(statuses);
        // The first 10 characters of createTime are compared as text with since.toString(). That
        // orders days correctly as long as createTime starts with a yyyy-MM-dd date. There is no
        // upper bound, so later orders count as well.
        return server.orders.of(storeId).stream()
                .filter(o -> wanted.contains((int) o.orderStatus)
                        && o.createTime.substring(0, 10).compareTo(since.toString()) >= 0).count();
    }

    /**
     * Store and admin accounts reach different screens from the same entry, so the expected action
     * is passed in.
     */
    private static Activity orders(String account, String action) {
        Activity home = loginToHome(account);
        click(home, R.id.order_manager_layout);
        return awaitScreen(action);
    }

    /** Taps a button of the list row showing the order, then confirms the dialog it opens. */
    private static void rowButton(View tab, String orderNo, int button, String question) {
        // Searches the whole adapter, not only the visible rows, and clicks the button on a row
        // view freshly built by getView for that position.
        ListView list = tab.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (orderNo.equals(((OrderRespVO) list.getAdapter().getItem(i)).getOrderNo())) {
                list.getAdapter().getView(i, null, list).findViewById(button).performClick();
                confirm(question);
                return;
            }
        }
        throw new AssertionError(orderNo + " not listed");
    }

    private static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The question is read from the window's decor view, so a wrong dialog fails the test
        // before anything is confirmed.
        assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.dialog_content));
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        Host.idle();
    }

    private static boolean lists(View tab, String orderNo) {
        for (int i = 0; i < rows(tab); i++) {
            if (orderNo.equals(((OrderRespVO) row(tab, i)).getOrderNo())) {
                return true;
            }
        }
        return false;
    }

    /** Picks the begin date; the picker then closes, as a pick of a new date closes it. */
    private static void pickBegin(Activity a, LocalDate day) {
        // The date picker opened here is part of the layout, not a dialog. Its month is set
        // counting from 0.
        click(a, R.id.date_begin_layout);
        ((DatePicker) a.findViewById(R.id.datepicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        Host.idle();
        // This screen shows dates as yyyy-MM-dd, matching LocalDate.toString.
        assertEquals(day.toString(), text(a, R.id.date_begin_text));
        assertEquals(View.GONE, a.findViewById(R.id.datepicker_layout).getVisibility());
    }

    /** Picks a day, then the same day of the following month in the same year. */
    private static void pickDayAndTheSameDayOfTheNextMonth(Activity a) {
        LocalDate today = LocalDate.now();
        // later is day 1 of the current month, or of the previous month when today is in month 1.
        // In month 3 the picks are day 1 of month 2 and then day 1 of month 3. In month 1 they are
        // day 1 of months 11 and 12 of the previous year, so both picks stay within one year.
        LocalDate later = today.minusMonths(today.getMonthValue() == 1 ? 1 : 0).withDayOfMonth(1);
        pickBegin(a, later.minusMonths(1));
        pickBegin(a, later);
    }

    /** Loads the tab's second page, taps its last row and checks the detail shows that row's order. */
    private static OrderRespVO tapsALaterRow(View tab) {
        // The first page holds 10 rows, so the tab needs more than 10 orders for the pull-up to
        // add a second page.
        assertTrue(Host.await(() -> rows(tab) == 10, 10000));
        pullUp(tab, R.id.order_refresh);
        assertTrue(Host.await(() -> rows(tab) > 10, 10000));
        ListView list = tab.findViewById(R.id.list_view);
        int last = rows(tab) - 1;
        OrderRespVO order = row(tab, last);
        // The last row lies past the first page. The detail screen showing its number checks that
        // positions beyond 10 map to the right order.
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        assertEquals(order.getOrderNo(), text(awaitScreen("android.intent.action.ActivityOrderDetail"), R.id.order_no));
        return order;
    }

    private void awaitStatus(String orderNo, int status) {
        // Reads the status from the server's record of the order rather than from the screen.
        assertTrue(Host.await(() -> server.orders.order(orderNo).orderStatus == status, 10000));
    }

    /** The row of `to` bound into the view made for `from`, as a scrolled list reuses it. */
    private static View reused(ListAdapter adapter, int from, int to, ViewGroup parent) {
        // Building the row for from first leaves that order's state on the view. Any of that state
        // the adapter does not set again for to is what the callers' asserts would catch.
        return adapter.getView(to, adapter.getView(from, null, parent), parent);
    }

    @Test
    public void storeTabsListTheirOrdersByDateAndPage() {
        Activity manager = orders(STORE, "android.intent.action.OrderManagerActivity");
        assertEquals("待配送", text(manager, R.id.order_wait_send));
        assertEquals("配送中", text(manager, R.id.order_send_ing));
        LocalDate today = LocalDate.now();
        View waiting = tab(manager, OrderWaitSendFragment.class);
        long waitingToday = count("1001", today, 200);
        // With 10-row pages, the first load shows min(10, total) rows and a pull-up shows min(20,
        // total). For 13 waiting orders that is 10, then 13. The sum line shows the full count,
        // not the page size.
        assertTrue(Host.await(() -> rows(waiting) == Math.min(10, waitingToday), 10000));
        assertEquals("订单数：" + waitingToday, text(waiting, R.id.order_sum_num));
        pullUp(waiting, R.id.order_refresh);
        assertTrue(Host.await(() -> rows(waiting) == Math.min(20, waitingToday), 10000));

        int[] tabs = {R.id.order_send_ing, R.id.order_finish, R.id.order_away};
        List<Class<? extends Fragment>> fragments = Arrays.asList(OrderSendIngFragment.class,
                OrderFinishFragment.class, OrderAwayFragment.class);
        // Statuses for the in-progress, finished and gone tabs, in the same order as tabs and
        // fragments.
        long[] expected = {count("1001", today, 300), count("1001", today, 400), count("1001", today, -1, -2)};
        for (int i = 0; i < tabs.length; i++) {
            click(manager, tabs[i]);
            View shown = tab(manager, fragments.get(i));
            // n is a fixed copy for the lambda.
            long n = Math.min(10, expected[i]);
            assertTrue(fragments.get(i).getSimpleName(), Host.await(() -> rows(shown) == n, 10000));
        }

        // an earlier begin date reloads the lists with the older orders too
        click(manager, R.id.date_begin_layout);
        LocalDate since = today.minusDays(3);
        ((DatePicker) manager.findViewById(R.id.datepicker)).updateDate(since.getYear(), since.getMonthValue() - 1, since.getDayOfMonth());
        Host.idle();
        assertEquals(since.toString(), text(manager, R.id.date_begin_text));
        // The sum is compared with a count from three days back, so the tab must have reloaded
        // after the pick.
        assertTrue(Host.await(() -> text(waiting, R.id.order_sum_num).equals("订单数：" + count("1001", since, 200)), 10000));
        // The asserts for these two picks are in pickBegin: each pick must show its date and close
        // the picker.
        pickDayAndTheSameDayOfTheNextMonth(manager);
    }

    @Test
    public void aShopWithoutDeliveryGetsItsOwnTabLabels() {
        // The asserts expect other labels on the first two tabs for this account's shop than for
        // STORE.
        Activity manager = orders("13800000003", "android.intent.action.OrderManagerActivity");
        assertEquals("待处理", text(manager, R.id.order_wait_send));
        assertEquals("处理中", text(manager, R.id.order_send_ing));
    }

    @Test
    public void storeRowButtonsTakeAnOrderThroughItsStates() {
        // The second argument of place is false here, and button 1 of such a waiting order
        // processes it; in the next test, button 1 of an order placed with true urges instead.
        Orders.Order order = server.orders.place("1001", false, "苹果", 2, "6.50");
        Activity manager = orders(STORE, "android.intent.action.OrderManagerActivity");
        View waiting = tab(manager, OrderWaitSendFragment.class);
        assertTrue(Host.await(() -> lists(waiting, order.orderNo), 10000));
        // Processing moves the order from 200 to 300, after which the waiting list reloads without
        // it.
        rowButton(waiting, order.orderNo, R.id.item_btn_1, "是否确定处理该订单?");
        awaitStatus(order.orderNo, 300);
        assertTrue(toastShown("处理成功"));
        assertTrue(Host.await(() -> !lists(waiting, order.orderNo), 10000));

        click(manager, R.id.order_send_ing);
        View sending = tab(manager, OrderSendIngFragment.class);
        assertTrue(Host.await(() -> lists(sending, order.orderNo), 10000));
        rowButton(sending, order.orderNo, R.id.item_btn_1, "是否确定完成该订单?");
        awaitStatus(order.orderNo, 400);

        click(manager, R.id.order_finish);
        View finished = tab(manager, OrderFinishFragment.class);
        assertTrue(Host.await(() -> lists(finished, order.orderNo), 10000));
        // A refund moves a finished order to -2, and the gone tab then lists it.
        rowButton(finished, order.orderNo, R.id.item_btn_2, "是否确定售后退款?");
        awaitStatus(order.orderNo, -2);
        click(manager, R.id.order_away);
        assertTrue(Host.await(() -> lists(tab(manager, OrderAwayFragment.class), order.orderNo), 10000));
    }

    @Test
    public void storeCancelsUrgesAndIsToldOfARefusedChange() {
        Orders.Order pickup = server.orders.place("1001", false, "香蕉", 1, "3.00");
        Orders.Order delivery = server.orders.place("1001", true, "牛奶", 1, "8.00");
        Orders.Order stale = server.orders.place("1001", false, "面包", 1, "5.00");
        Activity manager = orders(STORE, "android.intent.action.OrderManagerActivity");
        View waiting = tab(manager, OrderWaitSendFragment.class);
        assertTrue(Host.await(() -> lists(waiting, stale.orderNo), 10000));

        // Button 2 of a waiting order cancels it, setting the status to -1.
        rowButton(waiting, pickup.orderNo, R.id.item_btn_2, "是否确定取消该订单?");
        awaitStatus(pickup.orderNo, -1);

        // For an order placed with true, button 1 urges, which sets urgeStatus on the server.
        rowButton(waiting, delivery.orderNo, R.id.item_btn_1, "是否确定催单?");
        assertTrue(toastShown("催单成功"));
        assertTrue(server.orders.order(delivery.orderNo).urgeStatus);

        // processed elsewhere meanwhile: the stand-in refuses a second processing
        stale.orderStatus = 400;
        // The list was loaded while the order was still waiting, so its row still offers
        // processing after the server record has moved to 400.
        rowButton(waiting, stale.orderNo, R.id.item_btn_1, "是否确定处理该订单?");
        assertTrue(toastShown("订单当前状态不能进行此操作"));
        // The refused change leaves the server's status at 400.
        assertEquals(400, server.orders.order(stale.orderNo).orderStatus);
    }

    @Test
    public void reusedRowsShowTheButtonsOfTheirOwnOrder() {
        // This needs at least one finished order of store 1001 in the server data. canRefund false
        // makes it the non-refundable order whose row view is reused below.
        Orders.Order kept = server.orders.of("1001").stream().filter(o -> o.orderStatus == 400).findFirst().get();
        kept.canRefund = false;
        Activity manager = orders(STORE, "android.intent.action.OrderManagerActivity");
        View waiting = tab(manager, OrderWaitSendFragment.class);
        // The waiting tab is awaited first because its row 0 serves as the pending order later.
        assertTrue(Host.await(() -> rows(waiting) > 0, 10000));
        click(manager, R.id.order_finish);
        View finished = tab(manager, OrderFinishFragment.class);
        assertTrue(Host.await(() -> lists(finished, kept.orderNo), 10000));
        ListView list = finished.findViewById(R.id.list_view);
        int k = 0;
        // Finds kept's position; kept is known to be listed, so the loop stops.
        while (!kept.orderNo.equals(((OrderRespVO) row(finished, k)).getOrderNo())) {
            k++;
        }
        // the refund button of a refundable order, in the row of one that is not
        View row = reused(list.getAdapter(), k, k == 0 ? 1 : 0, list);
        // When kept is row 0, the other order is row 1, so the finished tab needs at least two
        // rows.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_btn_2).getVisibility());

        // a pending order in the row of a cancelled one, and (admin) of one in an unknown status
        click(manager, R.id.order_away);
        View away = tab(manager, OrderAwayFragment.class);
        assertTrue(Host.await(() -> rows(away) > 0, 10000));
        OrderRespVO cancelled = row(away, 0);
        OrderRespVO pending = row(waiting, 0);
        // OrderAdapter is built directly over two orders, a cancelled one and then a pending one,
        // and position 0's view is bound again to position 1.
        row = reused(new OrderAdapter(manager, Arrays.asList(cancelled, pending), null), 0, 1, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_btn_1).getVisibility());
        assertEquals(ContextCompat.getColor(manager, R.color.white), ((TextView) row.findViewById(R.id.item_btn_2)).getCurrentTextColor());
        // Gson reads these unquoted keys leniently. Status 100 is none of the statuses the tabs
        // above use.
        OrderRespVO unknown = new Gson().fromJson("{orderStatus:100,needDelivery:false,urgeStatus:false,goodsSumNumber:1,orderGoodsDetails:[]}", OrderRespVO.class);
        row = reused(new OrderAdminAdapter(manager, Arrays.asList(unknown, pending), null), 0, 1, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_btn_2).getVisibility());
    }

    @Test
    public void adminListsTheCommunitysOrdersAndDelivers() {
        Activity admin = orders(ADMIN, "android.intent.action.OrderListAdminActivity");
        View waiting = tab(admin, OrderWaitSendFragment.class);
        // Only store 1001's orders at 200 that need delivery and were placed today are expected in
        // the admin's waiting tab, and no row may belong to store 2001.
        long delivering = server.orders.of("1001").stream().filter(o -> o.orderStatus == 200 && o.needDelivery
                && o.createTime.startsWith(LocalDate.now().toString())).count();
        assertTrue(Host.await(() -> rows(waiting) == Math.min(10, delivering), 10000));
        for (int i = 0; i < rows(waiting); i++) {
            assertNotEquals("2001", ((OrderRespVO) row(waiting, i)).getStoreId());
        }
        String first = ((OrderRespVO) row(waiting, 0)).getOrderNo();
        // For the admin, button 1 of a waiting row delivers the order and moves it to 300.
        rowButton(waiting, first, R.id.item_btn_1, "是否确定配送该订单?");
        awaitStatus(first, 300);

        // "其他": orders of the community without delivery, narrowed by the popup to one status
        click(admin, R.id.other_layout);
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // pop_text_2 picks the filter whose name the label then shows; a later test uses
        // pop_text_1.
        popup.getContentView().findViewById(R.id.pop_text_2).performClick();
        Host.idle();
        assertEquals("处理中", text(admin, R.id.other_text));
        View other = tab(admin, OrderOtherFragment.class);
        String today = LocalDate.now().toString();
        // Shop 1003's part is counted without a delivery filter. The sum matches only if none of
        // that shop's orders at 300 from today need delivery, which the loop below also requires.
        long handling = server.orders.of("1001").stream().filter(o -> !o.needDelivery && o.orderStatus == 300
                && o.createTime.startsWith(today)).count() + count("1003", LocalDate.now(), 300);
        assertTrue(Host.await(() -> rows(other) == handling, 10000));
        for (int i = 0; i < rows(other); i++) {
            OrderRespVO o = row(other, i);
            assertEquals(300, o.getOrderStatus());
            assertEquals(Boolean.FALSE, o.getNeedDelivery());
        }
        pickDayAndTheSameDayOfTheNextMonth(admin);
    }

    @Test
    public void detailShowsTheOrderAndItsChangeReloadsTheList() {
        Orders.Order order = server.orders.place("1001", false, "西瓜", 3, "12.00");
        // a free packing fee, and a delivery fee the shop has settled already
        Orders.Fee free = new Orders.Fee();
        free.price = "0.00";
        free.targetName = "包装费";
        Orders.Fee settled = new Orders.Fee();
        settled.price = "3.00";
        settled.targetName = "配送费";
        order.orderOtherFees.add(free);
        order.settleFees.add(settled);
        // fees holds both extra fees, while each of the other two lists holds one.
        order.fees.addAll(List.of(free, settled));
        Activity manager = orders(STORE, "android.intent.action.OrderManagerActivity");
        View waiting = tab(manager, OrderWaitSendFragment.class);
        assertTrue(Host.await(() -> lists(waiting, order.orderNo), 10000));
        ListView list = waiting.findViewById(R.id.list_view);
        int position = 0;
        while (!order.orderNo.equals(((OrderRespVO) list.getAdapter().getItem(position)).getOrderNo())) {
            position++;
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Activity detail = awaitScreen("android.intent.action.ActivityOrderDetail");
        assertEquals(order.orderNo, text(detail, R.id.order_no));
        assertEquals(order.contactName, text(detail, R.id.order_user_name));
        LinearLayout goods = detail.findViewById(R.id.client_menu_layout);
        // The goods layout is expected to hold two children for this order, which has one goods
        // item.
        assertEquals(2, goods.getChildCount());
        assertEquals("西瓜", text(goods, R.id.product_name_view));
        // 3 × 12.00 gives 36.00.
        assertTrue(text(detail, R.id.user_price).contains("36.00"));
        // The only other fee costs 0.00, and the other-fee section is expected to be hidden; the
        // settled fee gives one row.
        assertEquals(View.GONE, detail.findViewById(R.id.other_fee_layout).getVisibility());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.settle_fee_layout)).getChildCount());

        click(detail, R.id.btn_1);
        confirm("是否确定处理该订单?");
        awaitStatus(order.orderNo, 300);
        // Processing from the detail screen closes it once the server shows 300.
        assertTrue(Host.await(detail::isFinishing, 10000));
        // the broadcast reloads the store's list, which no longer shows the order
        assertTrue(Host.await(() -> !lists(waiting, order.orderNo), 10000));
    }

    @Test
    public void rowsOfALaterPageOpenAndChangeTheirOwnOrder() {
        // Each round adds one waiting order without delivery and two delivery orders set to 300
        // and 400. Eleven rounds give each tested tab at least 11 orders from today, enough for a
        // second page.
        for (int i = 0; i < 11; i++) {
            server.orders.place("1001", false, "梨", 1, "2.00");
            server.orders.place("1001", true, "桃", 1, "2.00").orderStatus = 300;
            server.orders.place("1001", true, "李", 1, "2.00").orderStatus = 400;
        }
        Activity manager = orders(STORE, "android.intent.action.OrderManagerActivity");
        View waiting = tab(manager, OrderWaitSendFragment.class);
        OrderRespVO waits = tapsALaterRow(waiting);
        // The order from the later page is then changed through its list row as well.
        rowButton(waiting, waits.getOrderNo(), R.id.item_btn_2, "是否确定取消该订单?");
        awaitStatus(waits.getOrderNo(), -1);

        click(manager, R.id.order_send_ing);
        View sending = tab(manager, OrderSendIngFragment.class);
        OrderRespVO sent = tapsALaterRow(sending);
        rowButton(sending, sent.getOrderNo(), R.id.item_btn_1, "是否确定完成该订单?");
        awaitStatus(sent.getOrderNo(), 400);

        click(manager, R.id.order_finish);
        View finished = tab(manager, OrderFinishFragment.class);
        OrderRespVO done = tapsALaterRow(finished);
        rowButton(finished, done.getOrderNo(), R.id.item_btn_2, "是否确定售后退款?");
        awaitStatus(done.getOrderNo(), -2);
    }

    @Test
    public void adminOpensAnOtherOrderOfALaterPage() {
        // Eleven orders without delivery for shop 1003 push the other tab past one page.
        for (int i = 0; i < 11; i++) {
            server.orders.place("1003", false, "梨", 1, "2.00");
        }
        Activity admin = orders(ADMIN, "android.intent.action.OrderListAdminActivity");
        click(admin, R.id.other_layout);
        // pop_text_1 picks the other tab's filter before its rows are loaded.
        shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_text_1).performClick();
        Host.idle();
        View other = tab(admin, OrderOtherFragment.class);
        tapsALaterRow(other);
        // the tab only shows the shops' own orders: its status labels take no action
        ListView list = other.findViewById(R.id.list_view);
        // No assertion follows these clicks; the test fails only if they throw.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_btn_1).performClick();
        row.findViewById(R.id.item_btn_2).performClick();
    }

    @Test
    public void aRebuiltOrderScreenLeavesNoOldTabsToRefresh() {
        // recreate builds a new activity with new fragments, and the idle lets that finish before
        // the receiver's list is read.
        orders(STORE, "android.intent.action.OrderManagerActivity").recreate();
        Host.idle();
        // Exactly one handler of each tab type remains, so the old instances have left
        // RefreshOrderReceiver.mList.
        assertEquals(1, RefreshOrderReceiver.mList.stream().filter(h -> h instanceof OrderWaitSendFragment).count());
        assertEquals(1, RefreshOrderReceiver.mList.stream().filter(h -> h instanceof OrderSendIngFragment).count());
        // The exact class check counts OrderFinishFragment itself and leaves out any subclass.
        assertEquals(1, RefreshOrderReceiver.mList.stream().filter(h -> h.getClass() == OrderFinishFragment.class).count());
    }
}
