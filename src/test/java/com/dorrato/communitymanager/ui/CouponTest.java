/*
 * Exercises coupon write-off by scanning. A QR bitmap is built from a card code and passed to
 * MyCaptureActivity.decodeBitmap in place of a camera frame. Depending on the server's card data,
 * a scan leads either to a CouponDialog, whose confirm button marks the card used, or to a refusal
 * toast. Other tests cover the records screen with its settled and unsettled views, and the
 * loading dialog's lifetime during a slow lookup. The last test has CouponOffActivity start the
 * scanner for a result and get the code back with no write-off.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.ConsumeRecordVO;
import com.dorrato.communitymanager.dialog.CouponDialog;
import com.dorrato.communitymanager.dialog.LoadingDialog;
import com.dorrato.communitymanager.host.Host;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CouponTest extends AppTestBase {

    /** What the camera sees: a QR code holding the text. */
    private static Bitmap qr(String text) throws Exception {
        // The text is rendered into a 200 by 200 matrix, and each set bit becomes an opaque black
        // pixel and each clear bit an opaque white one.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // The pixel array is row-major while BitMatrix.get takes x first. For example, x 3
                // and y 2 land at index 2 * 200 + 3 = 403.
                pixels[y * 200 + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }

    private static MyCaptureActivity scanScreen() {
        Activity home = loginToHome(STORE);
        click(home, R.id.coupon_off_layout);
        // Host.follow returns the activity that the click launched, which is the scanner.
        return (MyCaptureActivity) Host.follow();
    }

    private static void scanRefused(MyCaptureActivity capture, String code, String msg) throws Exception {
        // A true return only shows that the bitmap was decoded. The refusal itself is checked
        // through its toast, whose text also labels the assertion.
        assertTrue(capture.decodeBitmap(qr(code)));
        assertTrue(msg, toastShown(msg));
    }

    @Test
    public void scanLooksUpTheCouponAndWritesItOffOnConfirm() throws Exception {
        server.coupons.addCard("100000000301", "C01", "满30减5");
        MyCaptureActivity capture = scanScreen();
        assertTrue(capture.decodeBitmap(qr("100000000301")));
        // The dialog appears only after the lookup request returns, so the test waits for it
        // rather than checking at once.
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("满30减5", text(dialog.getWindow().getDecorView(), R.id.dialog_coupon_title));
        assertEquals("卡号：100000000301", text(dialog.getWindow().getDecorView(), R.id.dialog_coupon_card));
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        assertTrue(toastShown("核销成功"));
        // The card flag on the server shows that confirming really sent the write-off, not just
        // that a toast appeared.
        assertTrue(server.coupons.card("100000000301").used);

        // the write-off shows up first among the unsettled records, with the new totals
        click(capture, R.id.coupon_off_record);
        Activity records = awaitScreen("android.intent.action.CouponOffRecordActivity");
        // Expected totals are read from the server's own statistics for store 1001, so the
        // assertions follow whatever records it holds.
        JSONObject sum = serverResult("https://merchant-backend.example/cards/consumeStatistic?storeId=1001");
        assertTrue(Host.await(() -> rows(records) > 0, 10000));
        // Row 0 holding the new code shows the newest write-off is listed first in the default
        // unsettled view.
        assertEquals("100000000301", ((ConsumeRecordVO) row(records, 0)).getCode());
        assertEquals(sum.getString("consumeNum"), text(records, R.id.sum_coupon_num));
        assertEquals(sum.getString("discountSum"), text(records, R.id.sum_coupon_money));
        assertEquals(sum.getString("settledSum"), text(records, R.id.sum_coupon_moneyed));
        assertEquals(sum.getString("unSettleSum"), text(records, R.id.sum_coupon_money_no));
    }

    @Test
    public void aSlowLookupLeavesNoLoadingDialogOnScreen() throws Exception {
        server.coupons.addCard("100000000302", "C01", "满30减5");
        MyCaptureActivity capture = scanScreen();
        Dialog loading;
        // The scan, the 600 pause and the check that a LoadingDialog is showing all run while the
        // server object's lock is held. This lets the test see the dialog before the lookup is
        // answered.
        synchronized (server) { // the stand-in answers once the loading dialog is up
            assertTrue(capture.decodeBitmap(qr("100000000302")));
            Host.run(600);
            loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        }
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        assertTrue(toastShown("核销成功"));
        // The pause lets pending dismissals run. The loading dialog kept from the lookup must then
        // be hidden, so a dialog left behind the coupon dialog fails here.
        Host.run(1000);
        assertFalse(loading.isShowing());
    }

    @Test
    public void unknownForeignAndUsedCodesAreRefused() throws Exception {
        MyCaptureActivity capture = scanScreen();
        // Each code is meant to reach a different refusal message. The final check confirms that
        // none of them opened a coupon dialog.
        scanRefused(capture, "999999999999", "卡券不存在");
        scanRefused(capture, "200000000001", "该卡券不属于本小区");
        scanRefused(capture, "100000000101", "该卡券已使用");
        assertFalse(ShadowDialog.getLatestDialog() instanceof CouponDialog);
    }

    @Test
    public void settledRecordsArePaged() {
        Activity home = loginToHome(STORE);
        click(home, R.id.coupon_off_layout);
        MyCaptureActivity capture = (MyCaptureActivity) Host.follow();
        click(capture, R.id.coupon_off_record);
        Activity records = awaitScreen("android.intent.action.CouponOffRecordActivity");
        assertTrue(Host.await(() -> rows(records) > 0, 10000));
        click(records, R.id.yes_settle_layout);
        // Switching to the settled view reloads the list. Also checking that row 0 has settle
        // status 1 stops the earlier unsettled list of the same size from satisfying the wait.
        assertTrue(Host.await(() -> rows(records) == 10
                && ((ConsumeRecordVO) row(records, 0)).getSetleStatus() == 1, 10000));
        pullUp(records, R.id.coupon_off_record_refresh);
        // Twelve settled records are expected: a full first page of ten plus two more from the
        // pull-up.
        assertTrue(Host.await(() -> rows(records) == 12, 10000));
        assertEquals("已结算", text(records.findViewById(R.id.list_view), R.id.coupon_status));
    }

    @Test
    public void scanForCouponOffReturnsTheCode() throws Exception {
        loginToHome(STORE);
        Activity couponOff = Host.start(new android.content.Intent("android.intent.action.CouponOffActivity"));
        click(couponOff, R.id.scan_code_btn);
        // When opened for a result from CouponOffActivity, the scanner hands the code back instead
        // of looking it up.
        MyCaptureActivity capture = (MyCaptureActivity) Host.startForResult(couponOff);
        assertTrue(capture.decodeBitmap(qr("100000000002")));
        // Decoding finishes the scanner at once, with RESULT_OK and the code in the codedContent
        // extra.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("100000000002", shadowOf(capture).getResultIntent().getStringExtra("codedContent"));
        Host.returnResult(couponOff, capture);
        // The card is still unused, because this path only returns the code.
        assertFalse(server.coupons.card("100000000002").used);
        click(couponOff, R.id.coupon_off_record);
        // Only the next intent is checked. The records screen is not started by the test.
        assertEquals("android.intent.action.CouponOffRecordActivity", Host.nextIntent().getAction());
    }
}
