/*
 * Drives the home screen for a logged-in store account and an admin account. Expected totals are
 * read from the server, and each entry must either start its screen, identified by the intent's
 * action, or start nothing. The back-key test uses Host.run to move time between presses. It also
 * installs a temporary SecurityManager that turns System.exit into an exception, so the exit path
 * can be asserted without ending the test JVM.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    /**
     * Taps the entry and compares the action of the next intent Host reports with the expected
     * one.
     */
    private static void opens(Activity home, int entry, String action) {
        click(home, entry);
        assertEquals(action, Host.nextIntent().getAction());
    }

    @Test
    public void storeSeesItsTotalsAndEveryEntryStartsItsScreen() throws Exception {
        Activity home = loginToHome(STORE);
        JSONObject totals = serverResult("https://merchant-backend.example/store/balance/total/1001");
        // Only the total is awaited, and the two sales fields are read right after it, so the test
        // expects all three to be filled in the same update.
        assertTrue(Host.await(() -> text(home, R.id.total_account_money).equals(totals.optString("totalBalance")), 10000));
        assertEquals(totals.getString("todaySales"), text(home, R.id.today_account_money));
        assertEquals(totals.getString("todaySalesNum"), text(home, R.id.today_account_num));
        assertEquals(View.VISIBLE, home.findViewById(R.id.account_detail_btn).getVisibility());

        opens(home, R.id.circle_btn, "android.intent.action.BalanceExplainActivity");
        opens(home, R.id.account_detail_btn, "android.intent.action.AccountDetailActivity");
        opens(home, R.id.order_manager_layout, "android.intent.action.OrderManagerActivity");
        opens(home, R.id.goods_handler_layout, "android.intent.action.GoodsListActivity");
        opens(home, R.id.setting_layout, "android.intent.action.ShopSettingActivity");
        opens(home, R.id.need_spread_layout, "android.intent.action.SpreadActivity");
        opens(home, R.id.marketing_subsidy_layout, "android.intent.action.MarketingSubsidyActivity");
        // The coupon entry is checked by component class rather than by action, because its intent
        // names MyCaptureActivity directly.
        click(home, R.id.coupon_off_layout);
        assertEquals(MyCaptureActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    @Test
    public void adminSeesCommunityTotalsAndItsGatedEntriesDoNothing() throws Exception {
        Activity home = loginToHome(ADMIN);
        JSONObject totals = serverResult("https://merchant-backend.example/store/balance/total/1009");
        JSONObject own = serverResult("https://merchant-backend.example/store/balance/total/1001");
        // The community total must be larger than the store's own total; otherwise the display
        // check below could not tell which of the two the admin screen shows. BigDecimal compares
        // the amounts as numbers, not as text.
        assertTrue(new java.math.BigDecimal(totals.getString("totalBalance"))
                .compareTo(new java.math.BigDecimal(own.getString("totalBalance"))) > 0);
        assertTrue(Host.await(() -> text(home, R.id.total_account_money).equals(totals.optString("totalBalance")), 10000));
        assertEquals("小区总金额", text(home, R.id.account_money_text));
        // INVISIBLE rather than GONE, so the button still keeps its space in the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.account_detail_btn).getVisibility());
        // Every gated entry, the hidden detail button included, must produce no intent when
        // tapped.
        for (int gated : new int[] {R.id.goods_handler_layout, R.id.need_spread_layout, R.id.coupon_off_layout,
                R.id.marketing_subsidy_layout, R.id.account_detail_btn}) {
            click(home, gated);
            assertNull(Host.nextIntent());
        }
        opens(home, R.id.order_manager_layout, "android.intent.action.OrderListAdminActivity");
    }

    @Test
    public void backWarnsFirstAndASecondPressWithinTwoSecondsExits() {
        Activity home = loginToHome(STORE);
        ShadowToast.reset();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so this press counts as a first press again and
        // shows a second toast instead of exiting.
        Host.run(2100);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, ShadowToast.shownToastCount());

        SecurityManager before = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so installing this manager blocks
        // nothing else in the test; only checkExit throws, and it carries the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the second press did not exit");
        } catch (SecurityException expected) {
            // The activity is already finishing when the exit is blocked, which shows that finish
            // runs before System.exit.
            assertTrue(home.isFinishing());
        } finally {
            // The manager is restored in finally so that a failed assertion cannot leave the
            // exit-blocking manager installed for later tests.
            System.setSecurityManager(before);
        }
    }
}
