/*
 * Covers the 我的 tab's entries, AboutActivity, BrowserActivity, SMS-code login and registration,
 * and account cancellation, with StandInServer started before each test. Requests are awaited
 * through answered(), which watches the dispatcher of the OkHttp client used by OkHttpUtils.
 * Outcomes are read from the latest toast. AccountServer.smsTo(phone) gives the code that a number
 * was texted, and login state is read from the SpUtils key "user_name".
 */
package com.ralravel.calendar.ui.activitys;

import static com.ralravel.calendar.TestSupport.clickText;
import static com.ralravel.calendar.TestSupport.drag;
import static com.ralravel.calendar.TestSupport.follow;
import static com.ralravel.calendar.TestSupport.idleUntil;
import static com.ralravel.calendar.TestSupport.openMain;
import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.ralravel.calendar.R;
import com.ralravel.calendar.toolbean.BackLogBean;
import com.ralravel.calendar.toolbean.BirthdayBean;
import com.ralravel.calendar.toolbean.NotepadListBean;
import com.ralravel.calendar.toolbean.ScheduleBean;
import com.ralravel.calendar.ui.activitys.calendar.MemoActivity;
import com.ralravel.calendar.ui.activitys.calendar.festival.BirthdayActivity;
import com.ralravel.calendar.ui.activitys.tools.ChooseImgActivity;
import com.ralravel.calendar.ui.activitys.tools.HistoryActivity;
import com.ralravel.calendar.ui.activitys.tools.HolidayActivity;
import com.ralravel.calendar.ui.activitys.tools.TestMoneyActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.AccountServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13800138000";
    /**
     * A and B are only handed to the shadow WebView as strings; nothing is fetched from them.
     */
    private static final String A = "http://pages.example/a";
    private static final String B = "http://pages.example/b";

    @Before
    public void serve() throws Exception {
        StandInServer.start();
    }

    /** Runs the main looper until no request is under way and its answer has landed. */
    private static void answered() {
        // runningCallsCount is the number of calls still in progress on the client's dispatcher.
        idleUntil(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the 我的 tab's entry once the app's requests at start are answered. */
    private static Activity mine(String entry) {
        MainActivity main = openMain();
        answered();
        clickText(main.findViewById(R.id.ll_tabs), "我的");
        clickText(main.findViewById(R.id.ll_entries), entry);
        // Returns the main screen, not the opened one; callers pass it to follow() to get the
        // screen that was started.
        return main;
    }

    @Test
    public void theMineTabOpensTheScreensNothingElseOpens() {
        // Each row pairs an entry's visible label with the activity a click on it must start.
        Object[][] entries = {{"节日", BirthdayActivity.class}, {"备忘录", MemoActivity.class},
                {"历史上的今天", HistoryActivity.class}, {"节日与节气", HolidayActivity.class},
                {"选择图片", ChooseImgActivity.class}, {"测算", TestMoneyActivity.class},
                {"登录", CodeLoginActivity.class}, {"注销账号", LogoutActivity.class}, {"关于我们", AboutActivity.class}};
        MainActivity main = openMain();
        clickText(main.findViewById(R.id.ll_tabs), "我的");
        for (Object[] entry : entries) {
            clickText(main.findViewById(R.id.ll_entries), (String) entry[0]);
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // start caused by its own click.
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheAppItsCacheAndItsPages() throws Exception {
        // without the app's data (not fetched yet) help opens an empty address instead of crashing
        AboutActivity early = Robolectric.buildActivity(AboutActivity.class).setup().get();
        tap(early.findViewById(R.id.ll_helper));
        assertEquals("", shadowOf(early).getNextStartedActivity().getStringExtra(BrowserActivity.BROWSER_URL));

        // Writes 2048 bytes into the cache. 2048 / 1024 = 2, shown as "2.00KB".
        Files.write(new File(early.getCacheDir(), "page").toPath(), new byte[2048]);
        AboutActivity about = follow(mine("关于我们"), AboutActivity.class);
        assertEquals("万年历 v1.0.0", text(about, R.id.tv_app_name));
        assertEquals("2.00KB", text(about, R.id.tv_clear));

        tap(about.findViewById(R.id.ll_clear));
        // The positive button of the confirm dialog clears the cache. The label then reads "0.0 K"
        // and the cache directory is empty.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("0.0 K", text(about, R.id.tv_clear));
        assertEquals(0, about.getCacheDir().list().length);

        // Each row holds a view id name, the browser title it must show, and the end of the URL it
        // must load. getIdentifier turns the id name into a resource id at run time.
        String[][] pages = {{"ll_privacy", "隐私政策", "/zr/privacy_policy.html"},
                {"ll_user", "用户协议", "/zr/user_agreemen.html"}, {"ll_helper", "帮助", "/app/file/help.html"}};
        for (String[] page : pages) {
            tap(about.findViewById(about.getResources().getIdentifier(page[0], "id", about.getPackageName())));
            BrowserActivity browser = follow(about, BrowserActivity.class);
            assertEquals(page[1], text(browser, R.id.tv_title));
            assertTrue(shadowOf((WebView) browser.findViewById(R.id.wv_help)).getLastLoadedUrl().endsWith(page[2]));
        }
    }

    @Test
    public void theBrowserLoadsReloadsAndWalksBack() {
        // With no URL extra, the browser only shows the "无效地址" toast.
        Robolectric.buildActivity(BrowserActivity.class).setup();
        assertEquals("无效地址", toast());

        Intent intent = new Intent().putExtra(BrowserActivity.BROWSER_URL, A);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.wv_help);
        ShadowWebView page = shadowOf(web);
        // With only a URL passed, the title falls back to "其他".
        assertEquals("其他", text(browser, R.id.tv_title));
        assertEquals(A, page.getLastLoadedUrl());
        // The test records A and then B in the shadow's history by hand, which gives the back
        // press one page to return to.
        page.pushEntryToHistory(A);

        // shouldOverrideUrlLoading returns true, and the client loads B itself.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, B));
        assertEquals(B, page.getLastLoadedUrl());
        page.pushEntryToHistory(B);
        // Pulling prv_refresh down reloads A, the address the browser was opened with, not the
        // current B.
        drag(browser.findViewById(R.id.prv_refresh), 100, 50, 0, 600);
        assertEquals(A, page.getLastLoadedUrl());

        // The first back press goes back inside the WebView and keeps the screen open. The second,
        // with no page left to return to, finishes the screen.
        browser.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    /**
     * Fills the phone field, taps the send-code button, and waits for the answer.
     */
    private static void getCode(Activity screen, int field, int button, String phone) {
        ((EditText) screen.findViewById(field)).setText(phone);
        tap(screen.findViewById(button));
        answered();
    }

    /**
     * Fills the phone and code fields, taps tv_login, and waits for the answer.
     */
    private static void enter(Activity screen, String phone, String code) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        tap(screen.findViewById(R.id.tv_login));
        answered();
    }

    @Test
    public void anSmsCodeLogsInAndRegisters() throws Exception {
        CodeLoginActivity login = follow(mine("登录"), CodeLoginActivity.class);
        View send = login.findViewById(R.id.tv_get_code);
        getCode(login, R.id.et_phone, R.id.tv_get_code, "");
        assertEquals("请输入手机号", toast());
        getCode(login, R.id.et_phone, R.id.tv_get_code, PHONE);
        assertEquals("验证码发送成功", toast());
        // After a successful send, the send button stays disabled.
        assertFalse(send.isEnabled());

        enter(login, "", "1234");
        assertEquals("请输入手机号", toast());
        enter(login, PHONE, "");
        assertEquals("请输入验证码", toast());
        // A wrong code is made by appending "0" to the real one.
        enter(login, PHONE, AccountServer.smsTo(PHONE) + "0");
        assertEquals("验证码错误", toast());
        enter(login, PHONE, AccountServer.smsTo(PHONE));
        assertEquals("登录成功", toast());
        assertEquals(PHONE, SpUtils.getInstance().getString("user_name"));
        // peek leaves the intent queued so follow() can still take it. The home screen must be
        // declared singleTask.
        ComponentName home = shadowOf(login).peekNextStartedActivity().getComponent();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, login.getPackageManager().getActivityInfo(home, 0).launchMode);
        follow(login, MainActivity.class);

        // Registration uses a second number, 13900139000. It gets its own code, shows "注册成功", and
        // closes the register screen.
        tap(login.findViewById(R.id.tv_register));
        RegisterActivity register = follow(login, RegisterActivity.class);
        getCode(register, R.id.et_phone, R.id.tv_get_code, "13900139000");
        enter(register, "13900139000", AccountServer.smsTo("13900139000"));
        assertEquals("注册成功", toast());
        assertTrue(register.isFinishing());
    }

    /** Logged in as PHONE, through the first two steps with the code texted to it. */
    private static void toLastStep(LogoutActivity logout) {
        // The login is stored first, because step two compares the typed phone with it.
        SpUtils.getInstance().putString("user_name", PHONE);
        tap(logout.findViewById(R.id.tv_next1));
        getCode(logout, R.id.et_tel, R.id.tv_code, PHONE);
        ((EditText) logout.findViewById(R.id.et_code)).setText(AccountServer.smsTo(PHONE));
        tap(logout.findViewById(R.id.tv_next2));
    }

    @Test
    public void cancellingTheAccountClearsTheLoginAndTheRecords() {
        // The login is stored before the screen opens, and one row of each record table is saved,
        // so that cancellation has something to clear.
        SpUtils.getInstance().putString("user_name", PHONE);
        LogoutActivity logout = follow(mine("注销账号"), LogoutActivity.class);
        new ScheduleBean().save();
        new NotepadListBean().save();
        new BackLogBean().save();
        new BirthdayBean().save();
        tap(logout.findViewById(R.id.tv_next1));
        getCode(logout, R.id.et_tel, R.id.tv_code, "");
        assertEquals("请输入手机号", toast());
        // Only the phone number that is logged in on this device may request a code.
        getCode(logout, R.id.et_tel, R.id.tv_code, "13900139000");
        assertEquals("请输入本机已登录的手机号", toast());
        ((EditText) logout.findViewById(R.id.et_tel)).setText(PHONE);
        ((EditText) logout.findViewById(R.id.et_code)).setText("12");
        tap(logout.findViewById(R.id.tv_next2));
        assertEquals("请输入正确的验证码", toast());

        toLastStep(logout);
        assertEquals("验证码发送成功", toast());
        assertFalse(logout.findViewById(R.id.tv_code).isEnabled());
        // Passing step two shows the third layout.
        assertEquals(View.VISIBLE, logout.findViewById(R.id.layout_logout3).getVisibility());
        tap(logout.findViewById(R.id.tv_next3));
        View success = logout.findViewById(R.id.tv_success);
        // The success view appears asynchronously, so the looper runs until it is visible.
        idleUntil(() -> success.getVisibility() == View.VISIBLE);
        // The login is cleared to an empty string, and every one of the four record tables is
        // emptied.
        assertEquals("", SpUtils.getInstance().getString("user_name"));
        for (Class<?> records : new Class<?>[]{ScheduleBean.class, NotepadListBean.class, BackLogBean.class, BirthdayBean.class}) {
            assertEquals(0, DataSupport.findAll(records).size());
        }
        // The screen only finishes after 500 ms of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(logout.isFinishing());
    }
}
