/*
 * Drives the shop settings area end to end under Robolectric: each test logs in, opens the
 * settings screen through the settings helper, walks into one sub-screen (shop info, logo,
 * activity, buy settings, password or update check), then checks the widgets and the records the
 * server object holds afterwards. Picker dialogs are driven through wheels and collect, which
 * gather the NumberPickers of a dialog, and pickTime, which sets a TimePicker and presses its last
 * button. Screens opened for a result are started with Host.startForResult and handed back with
 * Host.returnResult, so start, interact, return must stay in that order. Some tests hold the
 * server object's monitor to act on a screen before any request is answered.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.FeeAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.application.UpdateChecker;
import com.dorrato.communitymanager.bean.IndustryFeeDTO;
import com.dorrato.communitymanager.host.Host;
import com.dorrato.communitymanager.utils.RequestAPI;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    /**
     * Logs in with the given account, taps the settings entry on home and waits for the settings
     * screen by its intent action, so each test starts from the same screen with the logged-in
     * shop cached in SysApplication.
     */
    private Activity settings(String account) {
        Activity home = loginToHome(account);
        click(home, R.id.setting_layout);
        return awaitScreen("android.intent.action.ShopSettingActivity");
    }

    /**
     * Returns the NumberPickers of a dialog in depth-first layout order, so index 0 is the first
     * wheel; the address test relies on index 2 being the wheel whose value ends the address text.
     */
    private static List<NumberPicker> wheels(Dialog d) {
        List<NumberPicker> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), wheels);
        return wheels;
    }

    private static void collect(View v, List<NumberPicker> out) {
        // A NumberPicker is added and its own children are not searched; other ViewGroups are
        // recursed into child by child, and any other view is ignored.
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Picks hours and minutes in the time picker the tap opened. */
    private static void pickTime(View field, int hour, int minute) {
        // getLatestDialog finds this picker only because the click has just shown it, so the click
        // must come first.
        field.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = find(picker, TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        // The confirm button is taken as the last child of the TimePicker's parent layout, so this
        // depends on the dialog layout placing that button last.
        ViewGroup root = (ViewGroup) time.getParent();
        root.getChildAt(root.getChildCount() - 1).performClick();
        // Lets queued main-looper work run, so the chosen time reaches the range row and any
        // validation dialog is showing before the caller asserts.
        Host.idle();
    }

    @Test
    public void settingsShowTheShopAndLogOut() {
        Activity settings = settings(STORE);
        assertEquals(server.stores.byId.get("1001").storeName, text(settings, R.id.shop_name_text));
        assertEquals("阳光小区", text(settings, R.id.community_name_text));
        assertEquals(STORE, text(settings, R.id.shop_account_text));
        // another app's broadcast with the same action changes nothing
        Host.app().sendBroadcast(new Intent("UpdateShopInfoReceiver").putExtra("name", "别家店").putExtra("logo", "https://other.example/a.png"));
        Host.idle();
        assertEquals(server.stores.byId.get("1001").storeName, text(settings, R.id.shop_name_text));
        // Logging out asks for confirmation first; only after the OK button does it open the login
        // screen, finish settings and clear the cached shop.
        click(settings, R.id.setting_exit_layout);
        assertEquals(settings.getString(R.string.do_you_exit_account), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content));
        confirm(R.id.dialog_ok_btn);
        assertEquals(LoginShopActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertNull(SysApplication.getInstance().getShop());
    }

    @Test
    public void adminSeesOnlyItsEntries() {
        Activity settings = settings(ADMIN);
        // For the admin account every shop-only entry is hidden while the password change stays
        // reachable.
        for (int gone : new int[] {R.id.shop_activity_layout, R.id.shop_setting_layout, R.id.buy_setting_layout, R.id.check_update_layout}) {
            assertEquals(View.GONE, settings.findViewById(gone).getVisibility());
        }
        assertEquals(View.VISIBLE, settings.findViewById(R.id.update_pwd_layout).getVisibility());
    }

    @Test
    public void shopInfoIsEditedWithPickersHoursAndLogo() throws Exception {
        Activity settings = settings(STORE);
        click(settings, R.id.shop_setting_layout);
        Activity info = awaitScreen("android.intent.action.ShopInfoActivity");
        // The shop type is filled only after the server answers, so the test waits up to ten
        // seconds for it before reading the other fields.
        assertTrue(Host.await(() -> "日杂便利".equals(text(info, R.id.shop_type_text)), 10000));
        assertEquals("广东省-深圳市-南山区", text(info, R.id.shop_address_text));

        type(info, R.id.shop_name_edit, "社区便利店二号");
        click(info, R.id.shop_type_layout);
        Dialog category = ShadowDialog.getLatestDialog();
        // Wheel value 0 shows the first category, and after saving the server is expected to hold
        // it as category 3.
        wheels(category).get(0).setValue(0);
        find(category, Button.class).performClick();
        assertEquals("美食", text(info, R.id.shop_type_text));

        click(info, R.id.shop_address_layout);
        Dialog address = ShadowDialog.getLatestDialog();
        List<NumberPicker> w = wheels(address);
        // The district is chosen by its position among the wheel's displayed values, so the test
        // does not depend on the list's order.
        w.get(2).setValue(java.util.Arrays.asList(w.get(2).getDisplayedValues()).indexOf("福田区"));
        find(address, Button.class).performClick();
        assertEquals("广东省-深圳市-福田区", text(info, R.id.shop_address_text));

        // opening hours: a third range, checked, and returned in the HH:mm-HH:mm;… form
        click(info, R.id.business_time_layout);
        // The hours screen opens with the shop's two ranges; the added third row starts without
        // times, which is why saving at once gives the invalid-time dialog.
        Activity hours = Host.startForResult(info);
        LinearLayout ranges = hours.findViewById(R.id.time_layout);
        assertEquals(2, ranges.getChildCount());
        click(hours, R.id.add_time_btn);
        click(hours, R.id.save_btn);
        assertEquals("请选择有效时间", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content));
        confirm(R.id.dialog_ok_btn);
        // An end of 21:00 set after a begin of 22:00 is rejected as soon as it is picked, not at
        // save.
        pickTime(ranges.getChildAt(2).findViewById(R.id.begin_time), 22, 0);
        pickTime(ranges.getChildAt(2).findViewById(R.id.end_time), 21, 0);
        assertEquals("结束时间不能小于或等于开始时间", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content));
        confirm(R.id.dialog_ok_btn);
        // End 23:30 is set before moving the begin to 11:00, so the pair 11:00-23:30 is valid on
        // its own but overlaps 14:00-21:00, and saving is refused.
        pickTime(ranges.getChildAt(2).findViewById(R.id.end_time), 23, 30);
        pickTime(ranges.getChildAt(2).findViewById(R.id.begin_time), 11, 0);
        click(hours, R.id.save_btn);
        assertEquals("时间段不能有重叠", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content));
        confirm(R.id.dialog_ok_btn);
        // Moving the begin back to 22:00 gives 22:00-23:30, which starts after 21:00, so the three
        // ranges no longer overlap.
        pickTime(ranges.getChildAt(2).findViewById(R.id.begin_time), 22, 0);
        // Three ranges is the cap: a fourth add is refused with a toast instead of a row.
        click(hours, R.id.add_time_btn);
        assertEquals("最多添加3个", ShadowToast.getTextOfLatestToast());
        click(hours, R.id.save_btn);
        // returnResult delivers the hours screen's result to the info screen, whose text joins the
        // ranges in row order with semicolons.
        Host.returnResult(info, hours);
        assertEquals("08:00-12:00;14:00-21:00;22:00-23:30", text(info, R.id.business_time_text));

        // a new logo shot, cropped and uploaded
        click(info, R.id.shop_logo_layout);
        Activity logo = Host.startForResult(info);
        // After the camera and crop flow the wait ends once the preview image is visible.
        shootPicture(logo, R.id.camera_btn);
        assertTrue(Host.await(() -> Host.app().getString(R.string.app_name) != null
                && logo.findViewById(R.id.goods_img).getVisibility() == View.VISIBLE, 10000));
        Host.run(1000);
        click(logo, R.id.save_btn);
        Host.returnResult(info, logo);

        // Saving sends the edited name, category, district and uploaded logo; each field is then
        // read back from the server's record for store 1001.
        click(info, R.id.save_btn);
        assertTrue(toastShown("修改成功"));
        String logoUrl = server.storeSettings.settings("1001").logoUrl;
        // The logo URL must point at an uploaded file, not the logo the shop had before.
        assertTrue(logoUrl, logoUrl.contains("/files/upload-"));
        assertEquals("社区便利店二号", server.storeSettings.settings("1001").storeName);
        assertEquals("3", server.storeSettings.settings("1001").storeCategory);
        assertEquals("福田区", server.storeSettings.settings("1001").area);
        // the settings screen and the cached shop follow
        assertTrue(Host.await(() -> "社区便利店二号".equals(text(settings, R.id.shop_name_text)), 10000));
        // Clearing the in-memory shop makes the next getShop produce it again, and that copy is
        // expected to carry the new logo too.
        SysApplication.getInstance().setShop(null);
        assertEquals(logoUrl, SysApplication.getInstance().getShop().getLogo());
    }

    @Test
    public void shopInfoRowsAndSaveBeforeTheServerAnswers() {
        // Each of these tests adds its own store account before logging in.
        server.stores.add("1011", "13800000011", PASSWORD, "STORE", "花店", true);
        Activity settings = settings("13800000011");
        Activity info;
        synchronized (server) { // the stand-in answers no call until the block ends
            click(settings, R.id.shop_setting_layout);
            info = awaitScreen("android.intent.action.ShopInfoActivity");
            click(info, R.id.shop_type_layout);
            click(info, R.id.shop_address_layout);
            type(info, R.id.shop_name_edit, "花店");
            type(info, R.id.detail_address_edit, "科技园路1号");
            // With the server held the address is still unset, so saving stops at the address
            // check.
            click(info, R.id.save_btn);
            assertEquals("请选择店铺地址", ShadowToast.getTextOfLatestToast());
            click(info, R.id.shop_logo_layout);
            assertNotNull(Host.startForResult(info));
        }
        // Once the block ends the pending load is answered and the category appears, so the taps
        // made earlier do not stop the later fill.
        assertTrue(Host.await(() -> "日杂便利".equals(text(info, R.id.shop_type_text)), 10000));
    }

    @Test
    public void shopInfoWithAnUnknownCategoryAndNoLogoIsFilled() {
        server.stores.add("1012", "13800000012", PASSWORD, "STORE", "书店", true);
        // Category code 13 and an empty logo URL must still let the screen fill its address fields
        // and open the logo screen.
        server.storeSettings.settings("1012").storeCategory = "13";
        server.storeSettings.settings("1012").logoUrl = "";
        Activity settings = settings("13800000012");
        click(settings, R.id.shop_setting_layout);
        Activity info = awaitScreen("android.intent.action.ShopInfoActivity");
        assertTrue(Host.await(() -> "科技园路12号".equals(text(info, R.id.detail_address_edit)), 10000));
        assertEquals("广东省-深圳市-南山区", text(info, R.id.shop_address_text));
        click(info, R.id.shop_logo_layout);
        assertNotNull(Host.startForResult(info));
    }

    @Test
    public void logoShotSurvivesRecreationAndSaveBeforeTheUploadKeepsTheLogo() throws Exception {
        server.stores.add("1013", "13800000013", PASSWORD, "STORE", "茶店", true);
        Activity settings = settings("13800000013");
        click(settings, R.id.shop_setting_layout);
        Activity info = awaitScreen("android.intent.action.ShopInfoActivity");
        click(info, R.id.shop_logo_layout);
        Activity logo = Host.startForResult(info);
        shadowOf(Host.app()).grantPermissions(ShopLogoActivity.PERMISSIONS);
        click(logo, R.id.camera_btn);
        confirm(R.id.dialog_btn_1);
        logo.recreate(); // the system recreates the screen while the camera app is open
        Host.idle();
        // After recreate the old instance is no longer used, so the live screen is taken as the
        // newest entry of the application's activity list.
        List<Activity> open = SysApplication.getInstance().getAList();
        Activity again = open.get(open.size() - 1);
        // The red picture answers the camera request on the recreated instance; the next activity
        // it starts is the crop, which must receive the photo's Uri.
        answerWithPicture(again, Color.RED);
        assertNotNull(shadowOf(again).peekNextStartedActivityForResult().intent.getData()); // the crop gets the photo
        synchronized (server) { // the user saves before the upload is answered
            answerWithPicture(again, Color.BLUE);
            click(again, R.id.save_btn);
        }
        // Saving before the upload is answered finishes the screen without RESULT_OK, so the info
        // screen keeps its current logo.
        assertTrue(again.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void shopActivityIsLoadedCheckedAndSaved() {
        Activity settings = settings(STORE);
        click(settings, R.id.shop_activity_layout);
        Activity activity = awaitScreen("android.intent.action.ShopActivityActivity");
        // The activity already stored on the server fills the name field; a name longer than four
        // characters is refused on save.
        assertTrue(Host.await(() -> "满减".equals(text(activity, R.id.activity_name)), 10000));
        type(activity, R.id.activity_name, "新店开业大酬宾");
        click(activity, R.id.save_btn);
        assertEquals("活动力度不能超过4个字", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.activity_name, "开业");
        type(activity, R.id.activity_content, "全场九折");
        click(activity, R.id.save_btn);
        assertTrue(toastShown("创建活动成功"));
        assertEquals("全场九折", server.storeSettings.activity("1001").get("actiDetail"));
    }

    @Test
    public void buySettingsShowSwitchSaveAndListBanks() {
        Activity settings = settings(STORE);
        click(settings, R.id.buy_setting_layout);
        Activity buy = awaitScreen("android.intent.action.BuySettingActivity");
        assertTrue(Host.await(() -> "工商银行".equals(text(buy, R.id.bank_name_text)), 10000));
        SwitchCompat open = buy.findViewById(R.id.buy_status_switch);
        assertTrue(open.isChecked());
        LinearLayout fees = buy.findViewById(R.id.fee_layout);
        // One fee row is inflated for each fee in the server's buy info.
        assertEquals(server.storeSettings.buyInfo("1001").fees.size(), fees.getChildCount());

        // The switch saves at once: toggling it off updates the server without pressing save.
        open.performClick();
        assertTrue(toastShown("已关闭购买"));
        assertFalse(server.storeSettings.buyInfo("1001").buyStatus);

        type(buy, R.id.bank_card_edit, "6222020000000099");
        ((TextView) fees.getChildAt(0).findViewById(R.id.fee_edit)).setText("4.5");
        click(buy, R.id.save_btn);
        assertTrue(toastShown("保存成功"));
        assertEquals("6222020000000099", server.storeSettings.buyInfo("1001").bankCard);
        assertEquals(0, new java.math.BigDecimal("4.5").compareTo(server.storeSettings.buyInfo("1001").fees.get(0).feeAmount));

        click(buy, R.id.bank_name_layout);
        Activity banks = awaitScreen("android.intent.action.SupportBankActivity");
        ListView list = banks.findViewById(R.id.support_bank_list);
        // The bank list shows six entries, the bank shown on the buy screen first.
        assertEquals(6, list.getCount());
        assertEquals("工商银行", list.getAdapter().getItem(0));
    }

    @Test
    public void aReusedFeeRowShowsNoAmountForAFeeWithoutOne() {
        IndustryFeeDTO delivery = new IndustryFeeDTO();
        delivery.setFeeAmount(new BigDecimal("3"));
        FeeAdapter adapter = new FeeAdapter(Host.app(), Arrays.asList(delivery, new IndustryFeeDTO()));
        LinearLayout parent = new LinearLayout(Host.app());
        // The row built for position 0 (amount 3) is passed back as convertView for position 1,
        // whose fee has no amount, so the field must be cleared rather than left showing 3.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("", text(row, R.id.fee_edit));
    }

    @Test
    public void passwordChangeWorksAtTheNextLogIn() {
        server.stores.add("1004", "13800000004", PASSWORD, "STORE", "文具店", true);
        Activity settings = settings("13800000004");
        click(settings, R.id.update_pwd_layout);
        Activity obtain = awaitScreen("android.intent.action.ObtainCodeActivity");
        assertEquals("修改密码", text(obtain, R.id.toolbar_title));
        // A code is sent only to the logged-in account's own number; any other number gives a
        // mismatch toast.
        type(obtain, R.id.phone_edit_view, "13800000001");
        click(obtain, R.id.verification_code_view);
        assertEquals("手机号与本账号不符", ShadowToast.getTextOfLatestToast());
        type(obtain, R.id.phone_edit_view, "13800000004");
        click(obtain, R.id.verification_code_view);
        assertTrue(toastShown("验证码发送成功"));
        // The SMS code is read from the server's record for that number.
        type(obtain, R.id.code_edit, server.stores.smsCode("13800000004"));
        click(obtain, R.id.forget_pwd_btn);
        Activity modify = awaitScreen("android.intent.action.ModifyPwdActivity");
        // The first field takes the current password here: a wrong value gets the old-password
        // error, while PASSWORD lets the change through.
        type(modify, R.id.new_pwd_edit, "wrong");
        type(modify, R.id.align_pwd_edit, "777777");
        click(modify, R.id.forget_pwd_sub_btn);
        assertTrue(toastShown("原密码错误"));
        type(modify, R.id.new_pwd_edit, PASSWORD);
        type(modify, R.id.align_pwd_edit, "777777");
        click(modify, R.id.forget_pwd_sub_btn);
        assertTrue(toastShown("修改密码成功"));
        awaitIntent("android.intent.action.ShopSettingActivity");

        // Reaching home with 777777 on a fresh login shows the server stored the new password.
        Activity login = Host.start(new Intent("android.intent.action.LoginShopActivity"));
        type(login, R.id.user_name_view, "13800000004");
        type(login, R.id.pwd_view, "777777");
        click(login, R.id.login_btn);
        awaitIntent("android.intent.action.HomeActivity");
    }

    @Test
    public void updateCheckSaysLatestOrOffersTheNewBuild() {
        Activity settings = settings(STORE);
        click(settings, R.id.check_update_layout);
        Activity update = awaitScreen("android.intent.action.UpdateCheckActivity");
        // The version text comes from the installed build 1.1.2, so before anything newer is
        // published the check reports no update.
        assertEquals("当前版本 v1.1.2", text(update, R.id.version_text));
        click(update, R.id.check_update_btn);
        assertTrue(toastShown(update.getString(R.string.app_no_new_update)));

        // Build 13 is above the installed 12, so it is offered; with the final argument true the
        // dialog hides its negative button.
        server.builds.publish("V1.1.3", 13, "https://pgyer.example/apk/v1.1.3.apk", "修复已知问题", true);
        click(update, R.id.check_update_btn);
        assertTrue(Host.await(() -> dialog(update) != null, 10000));
        Dialog shown = dialog(update).getDialog();
        assertEquals("修复已知问题", text(shown.getWindow().getDecorView(), android.R.id.message));
        assertEquals(View.GONE, shown.findViewById(android.R.id.button2).getVisibility());
        shown.findViewById(android.R.id.button1).performClick();
        Host.idle();
        // The positive button opens the APK address with ACTION_VIEW.
        Intent view = Host.nextIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://pgyer.example/apk/v1.1.3.apk", view.getDataString());
    }

    @Test
    public void anUpdateCheckAsksTheServerForTheNewBuild() {
        Activity settings = settings(STORE);
        click(settings, R.id.check_update_layout);
        FragmentActivity update = (FragmentActivity) awaitScreen("android.intent.action.UpdateCheckActivity");
        server.builds.publish("V1.1.3", 13, "https://pgyer.example/apk/v1.1.3.apk", "修复已知问题", false);
        // UpdateChecker is called directly with the update endpoint rather than through the
        // button, and a build published with false is still offered in a dialog.
        UpdateChecker.checkForDialog(update, RequestAPI.APP_UPDATE, true);
        assertTrue(Host.await(() -> dialog(update) != null, 10000));
        Dialog shown = dialog(update).getDialog();
        assertEquals("修复已知问题", text(shown.getWindow().getDecorView(), android.R.id.message));
        shown.findViewById(android.R.id.button1).performClick();
        Host.idle();
        assertEquals("https://pgyer.example/apk/v1.1.3.apk", Host.nextIntent().getDataString());
        server.builds.publish("V1.1.2", 12, "https://pgyer.example/apk/v1.1.2.apk", "", false); // the installed build again
    }

    /**
     * Returns the first fragment that is a DialogFragment with a live dialog, or null; the update
     * tests poll it until the dialog appears.
     */
    private static DialogFragment dialog(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
