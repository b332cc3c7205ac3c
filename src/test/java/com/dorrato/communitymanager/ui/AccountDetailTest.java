/*
 * Drives the store's account-detail screen against the test server's balance entries for store
 * 1001. The open helper logs in as the store, opens the screen from home and waits for its first
 * ten rows, and every test starts from that point. The tests then check paging by pull-up, the
 * type filters and pull-to-refresh. Expected row counts come from the entries the server holds,
 * not fixed numbers.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.response.StoreBalanceListRespVO;
import com.dorrato.communitymanager.host.Host;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.Test;

public class AccountDetailTest extends AppTestBase {

    /**
     * Each test must start after the first load has finished, or later row counts would race that
     * request. Ten is the page size the screen is expected to use.
     */
    private Activity open() {
        Activity home = loginToHome(STORE);
        click(home, R.id.account_detail_btn);
        Activity detail = awaitScreen("android.intent.action.AccountDetailActivity");
        assertTrue(Host.await(() -> rows(detail) == 10, 10000));
        return detail;
    }

    @Test
    public void pagesByTenAndLoadsMoreAtTheEnd() {
        Activity detail = open();
        int total = server.balances.entries("1001").size();
        // Each pull-up should add one page of ten, capped at the total. With 23 entries the loop
        // runs for shown 20 and 30, expecting 20 and then 23, and it stops at shown 40 because 40
        // is not below 33.
        for (int shown = 20; shown < total + 10; shown += 10) {
            pullUp(detail, R.id.account_detail_refresh);
            int expected = Math.min(shown, total);
            assertTrue(Host.await(() -> rows(detail) == expected, 10000));
        }
        // past the last page the footer says so and nothing more is asked for
        pullUp(detail, R.id.account_detail_refresh);
        assertEquals(detail.getString(R.string.no_more), text(detail, R.id.load_more_text));
        // The pause gives any further page request time to land, so an unchanged row count shows
        // that none was made.
        Host.run(2000);
        assertEquals(total, rows(detail));
    }

    @Test
    public void eachFilterShowsOnlyItsEntries() {
        Activity detail = open();
        int[] buttons = {R.id.filter_btn2, R.id.filter_btn3, R.id.filter_btn4, R.id.filter_btn5, R.id.filter_btn6, R.id.filter_btn7};
        String[] names = {"订单金额", "活动补贴", "微信手续费", "线下卡券结算", "提现到银行卡", "提现手续费"};
        for (int i = 0; i < buttons.length; i++) {
            click(detail, R.id.filter_btn);
            click(detail, buttons[i]);
            String name = names[i];
            // A filtered first page holds at most ten rows, so the expected count is the number of
            // server entries of that type, capped at ten.
            int expected = (int) Math.min(10, server.balances.entries("1001").stream()
                    .filter(e -> e.typeName.equals(name)).count());
            // Checking the type of the first row as well stops a stale, unfiltered page with the
            // same row count from passing.
            assertTrue(name, Host.await(() -> rows(detail) == expected
                    && name.equals(((StoreBalanceListRespVO) row(detail, 0)).getTypeName()), 10000));
            assertEquals(names[i], text(detail, R.id.filter_text));
            for (int r = 0; r < expected; r++) {
                assertEquals(names[i], ((StoreBalanceListRespVO) row(detail, r)).getTypeName());
            }
        }
        // The first filter button brings back the full first page of ten.
        click(detail, R.id.filter_btn);
        click(detail, R.id.filter_btn1);
        assertTrue(Host.await(() -> rows(detail) == 10, 10000));
    }

    @Test
    public void pullToRefreshShowsNewEntriesFirst() {
        Activity detail = open();
        server.balances.addEntry("1001", 301, new BigDecimal("-50.00"), LocalDateTime.now());
        ((SwipeRefreshLayout.OnRefreshListener) detail).onRefresh();
        assertTrue(Host.await(() -> "-50.00".equals(((StoreBalanceListRespVO) row(detail, 0)).getFeeAmount()), 10000));
        assertEquals(detail.getString(R.string.zw_price, "-50.00"),
                text(detail, R.id.detail_price));
    }
}
