/*
 * Checks the marketing subsidy list of store 1001: its default type and date range, the switch to
 * the red envelope type, a wider range, sorting by source, and the refusal of an end date before
 * the begin date. The expected row counts and totals, such as 2 rows and 15.00 by default, come
 * from the server's data for that store.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.DatePicker;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.response.StoreDiscountContentRespVO;
import com.dorrato.communitymanager.host.Host;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MarketingSubsidyTest extends AppTestBase {

    /** Taps the date field, picks the date in the picker and confirms. */
    private static void pick(Activity a, int field, LocalDate date) {
        click(a, field);
        Dialog picker = ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 while LocalDate months count from 1, hence the minus one.
        find(picker, DatePicker.class)
                .updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The first Button found in the dialog is taken as its confirm button.
        find(picker, Button.class).performClick();
        Host.idle();
    }

    /**
     * Reads the source name from the adapter item at position i.
     */
    private static String source(Activity a, int i) {
        return ((StoreDiscountContentRespVO) row(a, i)).getSourceName();
    }

    @Test
    public void listsTheChosenTypeAndRangeWithItsTotal() {
        Activity home = loginToHome(STORE);
        click(home, R.id.marketing_subsidy_layout);
        Activity subsidy = awaitScreen("android.intent.action.MarketingSubsidyActivity");
        // The begin date defaults to today, shown in the yyyy.MM.dd format.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        assertEquals(today, text(subsidy, R.id.begin_time_text));
        assertTrue(Host.await(() -> rows(subsidy) == 2, 10000));
        assertEquals("15.00", text(subsidy, R.id.totalDiscount_text));

        click(subsidy, R.id.red_envelopes_btn);
        assertEquals("红包奖励总额", text(subsidy, R.id.title_name));
        assertTrue(Host.await(() -> "3.50".equals(text(subsidy, R.id.totalDiscount_text)), 10000));
        assertEquals(2, rows(subsidy));

        // Six days back plus today makes a seven-day range. That range raises the red envelope
        // rows from 2 to 5 and the total to 13.30.
        pick(subsidy, R.id.begin_time_layout, LocalDate.now().minusDays(6));
        assertTrue(Host.await(() -> rows(subsidy) == 5, 10000));
        assertEquals("13.30", text(subsidy, R.id.totalDiscount_text));

        // the sort puts one source first, then the other
        click(subsidy, R.id.sort_layout);
        assertEquals("线上支付", source(subsidy, 0));
        // Index 4 is the last of the five rows.
        assertEquals("扫码支付", source(subsidy, 4));
        click(subsidy, R.id.sort_layout);
        assertEquals("扫码支付", source(subsidy, 0));
        assertEquals("线上支付", source(subsidy, 4));
    }

    @Test
    public void anEndBeforeTheBeginIsRefused() {
        Activity home = loginToHome(STORE);
        click(home, R.id.marketing_subsidy_layout);
        Activity subsidy = awaitScreen("android.intent.action.MarketingSubsidyActivity");
        assertTrue(Host.await(() -> rows(subsidy) == 2, 10000));
        // The end text is saved first, so the test can show that the refused pick leaves it
        // unchanged.
        String end = text(subsidy, R.id.end_time_text);
        // The begin date is still today, so yesterday as the end date is earlier than the begin.
        pick(subsidy, R.id.end_time_layout, LocalDate.now().minusDays(1));
        assertEquals("结束时间不能小于起始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(end, text(subsidy, R.id.end_time_text));
    }
}
