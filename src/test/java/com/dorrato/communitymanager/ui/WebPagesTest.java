/*
 * Checks the screens that show server web pages in a WebView: the loaded URL is read from
 * Robolectric's WebView shadow and fetched over HTTP to confirm the server returns HTML with the
 * expected text. The promotion test then opens the records list, pages it with a pull-up and
 * switches to the second channel.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Promote;
import com.dorrato.communitymanager.host.Host;
import com.dorrato.communitymanager.utils.RequestAPI;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class WebPagesTest extends AppTestBase {

    /** What the WebView of the screen loaded, fetched from the stand-in as the WebView would. */
    private static String page(Activity a) throws Exception {
        // The URL recorded by the WebView shadow is fetched directly, and the response must
        // declare an HTML content type before its body is read as UTF-8.
        String url = shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertTrue(c.getContentType().startsWith("text/html"));
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void balanceExplanationLoadsItsPage() throws Exception {
        Activity home = loginToHome(STORE);
        click(home, R.id.circle_btn);
        Activity explain = awaitScreen("android.intent.action.BalanceExplainActivity");
        assertEquals(RequestAPI.ACCOUNT_DETAIL_H5,
                shadowOf((WebView) explain.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(page(explain).contains("余额说明"));
    }

    @Test
    public void promotionLoadsTheStoresPageAndPagesItsRecords() throws Exception {
        Activity home = loginToHome(STORE);
        click(home, R.id.need_spread_layout);
        Activity spread = awaitScreen("android.intent.action.SpreadActivity");
        String token = SysApplication.getInstance().getShop().getToken();
        // The page URL carries the store id and the cached shop token as query parameters.
        assertEquals(RequestAPI.WEB_H5 + "storeId=1001&token=" + token,
                shadowOf((WebView) spread.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(page(spread).contains("1001"));

        click(spread, R.id.promote_record_btn);
        Activity records = awaitScreen("android.intent.action.PromoteRecordActivity");
        // 公众号 first: 12 records, 10 a page
        assertTrue(Host.await(() -> rows(records) == 10, 10000));
        assertEquals("申请中", text(records.findViewById(R.id.list_view), R.id.record_status));
        pullUp(records, R.id.promote_record_refresh);
        assertTrue(Host.await(() -> rows(records) == 12, 10000));
        // 小程序
        click(records, R.id.xcx_layout);
        assertTrue(Host.await(() -> rows(records) == 3, 10000));
        int[] states = new int[3];
        for (int i = 0; i < 3; i++) {
            states[i] = ((Promote) row(records, i)).getState();
        }
        // States are sorted before comparing, so the check does not depend on the order the server
        // returns.
        assertEquals("[10, 30, 40]", java.util.Arrays.toString(java.util.Arrays.stream(states).sorted().toArray()));
    }
}
