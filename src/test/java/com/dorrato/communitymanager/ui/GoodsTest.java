/*
 * Covers the store's goods screens: the paged list with its shelf toggle and long-press delete,
 * and the editor with its picture, label and rich-text detail. It also covers the detail editor's
 * script calls, the drag-sort screen, and an editor recreated while the camera is open. The list,
 * count and row helpers work on a ListView directly: count leaves out footer rows, and row scrolls
 * a position into view before returning its child. Child screens are opened with
 * Host.startForResult and their results delivered with Host.returnResult. Outcomes are checked
 * against the server's goods records for store 1001.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.GoodsAdapter;
import com.dorrato.communitymanager.bean.Goods;
import com.dorrato.communitymanager.host.Host;
import com.dorrato.communitymanager.utils.ImagePicker;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.GoodsShelf;

public class GoodsTest extends AppTestBase {

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static int count(ListView list) {
        // A list with no adapter yet counts as empty. Otherwise footers are subtracted, so 11 list
        // entries with one footer count as 10 goods.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    private Activity goodsList() {
        Activity home = loginToHome(STORE);
        click(home, R.id.goods_handler_layout);
        Activity goods = awaitScreen("android.intent.action.GoodsListActivity");
        assertTrue(Host.await(() -> count(list(goods, R.id.goods_list)) == 10, 10000));
        return goods;
    }

    private static View row(ListView list, int position) {
        // A ListView only has child views for visible positions, so the position is selected to
        // scroll it into view, with pauses for layout on both sides. The child index is the
        // position minus the first visible one; for example, position 12 with 8 first visible is
        // child 4.
        Host.run(100);
        list.setSelection(position);
        Host.run(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void listPagesPutsOffTheShelfAndDeletes() {
        Activity goods = goodsList();
        ListView list = list(goods, R.id.goods_list);
        List<GoodsShelf.Item> stored = server.goods.of("1001");
        // Row 0 matching the first stored item shows that the list keeps the server's order.
        assertEquals(stored.get(0).goodsId, ((Goods) list.getAdapter().getItem(0)).getGoodsId());
        pullUp(goods, R.id.good_refresh);
        assertTrue(Host.await(() -> count(list) == stored.size(), 10000));

        Goods first = (Goods) list.getAdapter().getItem(0);
        int state = first.getState();
        row(list, 0).findViewById(R.id.go_out_btn).performClick();
        // The toggle flips the state between 1 and 0. Both the expected toast and the new server
        // state, 1 - state, depend on which state it started in.
        assertTrue(toastShown(state == 1 ? "下架成功" : "上架成功"));
        assertEquals(1 - state, (int) server.goods.byId(first.getGoodsId()).state);

        Goods second = (Goods) list.getAdapter().getItem(1);
        // The long press is fired through the listener itself. The popup it opens is taken from
        // the application's latest popup window, and its first child is the delete entry.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        ViewGroup popup = (ViewGroup) shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        assertEquals("删除", ((TextView) popup.getChildAt(0)).getText().toString());
        popup.getChildAt(0).performClick();
        assertTrue(toastShown("删除成功"));
        assertNull(server.goods.byId(second.getGoodsId()));
        // The row count is compared with the stored size read before the delete, so the deleted
        // item must be gone from the list as well as the server.
        assertEquals(stored.size() - 1, count(list));
    }

    /** The shop's other device adds the goods item to the stand-in's shelf again. */
    private static void addAgain(GoodsShelf.Item g) throws Exception {
        // The body copies every field of the saved item, with menuIds joined by commas, so the
        // goods return with the same content.
        JSONObject body = new JSONObject().put("storeId", g.storeId).put("name", g.name).put("description", g.description)
                .put("menuIds", String.join(",", g.menuIds)).put("price", g.price).put("originPrice", g.originPrice)
                .put("discountDesc", g.discountDesc).put("imageUrl", g.imageUrl).put("state", g.state)
                .put("goodsDetail", g.goodsDetail).put("quotaNumber", g.quotaNumber);
        HttpURLConnection c = (HttpURLConnection) new URL("https://merchant-backend.example/goods/v2/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A restore that does not get 200 fails the test rather than leaving the server short.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void anEmptyLaterPageKeepsTheLoadedRows() throws Exception {
        Activity goods = goodsList();
        ListView list = list(goods, R.id.goods_list);
        List<GoodsShelf.Item> deleted = new ArrayList<>();
        try {
            // the shop deletes goods of the first page until ten are left: the second page is empty
            while (server.goods.of("1001").size() > 10) {
                // Each pass deletes the last loaded row and saves its server item first so it can
                // be added back. Waiting for the count to drop by one keeps each delete finished
                // before the next starts.
                int last = count(list) - 1;
                deleted.add(server.goods.byId(((Goods) list.getAdapter().getItem(last)).getGoodsId()));
                list.getOnItemLongClickListener().onItemLongClick(list, row(list, last), last, last);
                ((ViewGroup) shadowOf(Host.app()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
                assertTrue(Host.await(() -> count(list) == last, 10000));
            }
            int shown = count(list);
            pullUp(goods, R.id.good_refresh);
            // No footer marks the end of the list. The list must stay visible with its rows
            // instead of being cleared by the empty page.
            assertTrue(Host.await(() -> list.getFooterViewsCount() == 0, 10000));
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(shown, count(list));
            // the rows still act on the goods they show
            Goods first = (Goods) list.getAdapter().getItem(0);
            int state = first.getState();
            row(list, 0).findViewById(R.id.go_out_btn).performClick();
            // Waiting on the server state proves that the row's button still acts on the goods it
            // displays.
            assertTrue(Host.await(() -> server.goods.byId(first.getGoodsId()).state == 1 - state, 10000));
        } finally {
            // The restore runs even when an assertion fails, so other tests see the full set of
            // goods again.
            for (GoodsShelf.Item g : deleted) {
                addAgain(g);
            }
        }
    }

    @Test
    public void aReusedRowShowsNoPriceForGoodsWithoutOne() {
        Activity goods = goodsList();
        ListView list = list(goods, R.id.goods_list);
        Goods unpriced = new Goods();
        unpriced.setState(1);
        GoodsAdapter adapter = new GoodsAdapter(goods, Arrays.asList((Goods) list.getAdapter().getItem(0), unpriced), null);
        // Row 1 is drawn into the view returned for row 0, the way a ListView recycles rows, so a
        // price left from the first item would show through.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("", text(row, R.id.goods_price));
    }

    @Test
    public void editorAddsGoodsWithPictureLabelAndDetail() throws Exception {
        Activity goods = goodsList();
        click(goods, R.id.add_goods_btn);
        Activity editor = Host.startForResult(goods);

        // Saving is tried after each field is filled, so each validation toast is checked in the
        // editor's order: picture, then name, then current price.
        click(editor, R.id.save_btn);
        assertTrue(toastShown("请上传商品图片"));
        shootPicture(editor, R.id.camera_btn);
        assertTrue(Host.await(() -> editor.findViewById(R.id.goods_img).getVisibility() == View.VISIBLE, 10000));
        click(editor, R.id.save_btn);
        assertTrue(toastShown("请输入商品名称"));
        type(editor, R.id.goods_name_edit, "桂花糕");
        click(editor, R.id.save_btn);
        assertTrue(toastShown("请输入商品现价金额"));
        type(editor, R.id.goods_price, "9.5");

        // a label chosen from the store's label menus
        click(editor, R.id.goods_label_layout);
        Activity labels = Host.startForResult(editor);
        ListView menus = list(labels, R.id.goods_label_list);
        // The wait ends when every label menu the server holds for store 1001 and type T01 is
        // listed.
        assertTrue(Host.await(() -> count(menus) == server.labels.menus("1001", "T01").size(), 10000));
        menus.performItemClick(row(menus, 0), 0, 0);
        // Backing out of the label screen opens a confirmation. Its ok button keeps the choice
        // before the result is returned to the editor.
        labels.onBackPressed();
        confirm(R.id.dialog_ok_btn);
        Host.returnResult(editor, labels);
        String label = server.labels.menus("1001", "T01").get(0).labelMenuName;
        assertEquals(label, text(editor, R.id.goods_label_text));

        // the detail text written in the rich editor comes back
        click(editor, R.id.goods_detail_layout);
        Activity detail = Host.startForResult(editor);
        WebView rich = detail.findViewById(R.id.editor);
        // The rich editor reports its content through a re-callback URL carrying the URL-encoded
        // HTML. Calling shouldOverrideUrlLoading with one feeds that detail text in as if the page
        // had sent it.
        shadowOf(rich).getWebViewClient().shouldOverrideUrlLoading(rich,
                "re-callback://" + URLEncoder.encode("<b>软糯香甜</b>", "UTF-8"));
        click(detail, R.id.save_btn);
        Host.returnResult(editor, detail);

        click(editor, R.id.save_btn);
        assertTrue(toastShown("添加商品成功"));
        Host.returnResult(goods, editor);
        GoodsShelf.Item added = server.goods.of("1001").stream().filter(g -> g.name.equals("桂花糕")).findFirst().get();
        // The typed 9.5 is stored with two decimals.
        assertEquals("9.50", added.price);
        assertEquals("<b>软糯香甜</b>", added.goodsDetail);
        assertEquals(label, added.labelMenuResponseDTOList.get(0).labelMenuName);
        assertTrue(added.imageUrl.startsWith("https://merchant-backend.example/files/"));
        // The last path segment of the image URL names a file the server holds, which shows the
        // upload itself reached the server.
        assertNotNull(server.files.get(added.imageUrl.substring(added.imageUrl.lastIndexOf('/') + 1)));
    }

    @Test
    public void detailInsertsAnUploadedPicture() throws Exception {
        loginToHome(STORE);
        Activity detail = Host.start(new Intent("android.intent.action.GoodsDetailActivity").putExtra("goodsDetail", "<p>旧</p>"));
        WebView rich = detail.findViewById(R.id.editor);
        // Signalling that the page finished releases the script calls queued before it was ready.
        shadowOf(rich).getWebViewClient().onPageFinished(rich, "file:///android_asset/editor.html");
        // the calls queued until the page was ready set the editor's base text colour to black
        List<String> calls = new ArrayList<>();
        // Main-looper tasks run one at a time and the last evaluated script is recorded after
        // each. The loop stops when no task is scheduled or after 30 tasks, so a task that
        // reschedules itself cannot keep it running.
        while (calls.size() < 30 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            calls.add(shadowOf(rich).getLastEvaluatedJavascript());
        }
        assertTrue(calls.toString(), calls.contains("javascript:RE.setBaseTextColor('#000000');"));
        shootPicture(detail, R.id.action_txt_img);
        // after the upload the editor inserts the picture and restores the chosen colour
        assertTrue(Host.await(() -> "javascript:RE.setTextColor('#000000');".equals(shadowOf(rich).getLastEvaluatedJavascript()), 10000));
    }

    @Test
    public void editorChangesAGoodsItem() {
        Activity goods = goodsList();
        ListView list = list(goods, R.id.goods_list);
        Goods first = (Goods) list.getAdapter().getItem(0);
        row(list, 0).findViewById(R.id.edit_goods_layout).performClick();
        Activity editor = Host.startForResult(goods);
        assertEquals(first.getName(), text(editor, R.id.goods_name_edit));
        type(editor, R.id.goods_price, "1.25");
        // The original price is cleared, so the save must succeed with only the current price set.
        type(editor, R.id.goods_original_price, "");
        click(editor, R.id.save_btn);
        assertTrue(toastShown("修改商品成功"));
        assertEquals("1.25", server.goods.byId(first.getGoodsId()).price);
        Host.returnResult(goods, editor);
        assertTrue(Host.await(() -> "1.25".equals(((Goods) list.getAdapter().getItem(0)).getPrice()), 10000));

        // edited again, the price is shown with its cents and saved unchanged
        row(list, 0).findViewById(R.id.edit_goods_layout).performClick();
        Activity again = Host.startForResult(goods);
        assertEquals("1.25", text(again, R.id.goods_price));
        type(again, R.id.goods_name_edit, "蛋炒饭");
        click(again, R.id.save_btn);
        // The save completes asynchronously, so the test waits on the new name and then checks the
        // price on its own.
        assertTrue(Host.await(() -> "蛋炒饭".equals(server.goods.byId(first.getGoodsId()).name), 10000));
        assertEquals("1.25", server.goods.byId(first.getGoodsId()).price);
    }

    @Test
    public void cameraResultReachesTheEditorRecreatedMeanwhile() {
        Activity goods = goodsList();
        click(goods, R.id.add_goods_btn);
        Activity editor = Host.startForResult(goods);
        click(editor, R.id.camera_btn);
        Activity per = Host.startForResult(editor);
        // The first camera press opens the permission screen. After permission is granted and
        // returned, the second press reaches the dialog whose dialog_btn_1 is chosen.
        Host.userGrants(per);
        Host.returnResult(editor, per);
        click(editor, R.id.camera_btn);
        confirm(R.id.dialog_btn_1);
        // the system recreates the editor while the camera app is open
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(editor), "controller");
        editor.recreate();
        Host.idle();
        GoodsEditorActivity fresh = (GoodsEditorActivity) controller.get();
        // The camera result goes to the new instance with null data. The image must still appear,
        // so whatever the first instance prepared for the capture has to survive recreation.
        fresh.onActivityResult(ImagePicker.REQUEST_CAMERA, Activity.RESULT_OK, null);
        answerWithPicture(fresh, Color.BLUE);
        assertTrue(Host.await(() -> fresh.findViewById(R.id.goods_img).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void dragSortIsSavedAndShown() {
        Activity goods = goodsList();
        click(goods, R.id.sort_goods_btn);
        Activity sort = Host.startForResult(goods);
        ListView rows = list(sort, R.id.goods_list_view);
        String moved = server.goods.of("1001").get(0).goodsId;
        View first = row(rows, 0);
        // The touch starts at the centre of row 0 and ends two row heights lower. With rows 100
        // tall starting at 0, it moves from y 50 to y 250, dropping the row at position 2.
        float x = first.getWidth() / 2f;
        float y0 = first.getTop() + first.getHeight() / 2f;
        float y2 = y0 + 2 * first.getHeight();
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Holding past the long-press timeout starts the drag. The same downTime t ties the move
        // and the release to that press.
        Host.run(ViewConfiguration.getLongPressTimeout() + 100);
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y2, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y2, 0));
        Host.idle();
        sort.onBackPressed();
        // Leaving the sort screen asks whether to save, and confirming sends the new order. On the
        // server the moved goods must then be third.
        confirm(R.id.dialog_ok_btn);
        assertTrue(toastShown("排序成功"));
        assertEquals(moved, server.goods.of("1001").get(2).goodsId);
        Host.returnResult(goods, sort);
        ListView list = list(goods, R.id.goods_list);
        // Once the result returns, the list reloads and must show the moved goods at index 2.
        assertTrue(Host.await(() -> moved.equals(((Goods) list.getAdapter().getItem(2)).getGoodsId()), 10000));
    }
}
