/*
 * Exercises the tool screens under Robolectric. It covers the history page's almanac header and
 * event list, the history page when the server replies without events, the festival and solar-term
 * pager, the picture chooser that crops a chosen image, and the fortune form's back arrow.
 * Expected almanac text is computed for the current day with the Lunar and Solar library classes,
 * so the assertions follow the clock. Every test starts StandInServer first. The empty-reply test
 * instead points the calendar.server system property at a server of its own and restores the
 * property afterwards.
 */
package com.ralravel.calendar.ui.activitys.tools;

import static com.ralravel.calendar.TestSupport.idle;
import static com.ralravel.calendar.TestSupport.idleUntil;
import static com.ralravel.calendar.TestSupport.row;
import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nlf.calendar.Lunar;
import com.ralravel.calendar.R;
import com.sun.net.httpserver.HttpServer;
import com.wildma.pictureselector.PictureSelectActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    @Before
    public void serve() throws Exception {
        StandInServer.start();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void historyShowsTodaysAlmanacAndEvents() {
        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        View screen = history.getWindow().getDecorView();
        RecyclerView events = history.findViewById(R.id.rv_history);
        // The events arrive asynchronously, so the loop is run until the adapter holds rows;
        // checking earlier would see an empty list.
        idleUntil(() -> events.getAdapter().getItemCount() > 0);
        Lunar lunar = Lunar.fromDate(new java.util.Date());
        Calendar today = Calendar.getInstance();
        // The day is zero-padded; the month label is unpadded and 1-based, while Calendar.MONTH is
        // 0-based.
        assertEquals(String.format("%02d", today.get(Calendar.DATE)), text(screen, R.id.tv_day));
        assertEquals(today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1), text(screen, R.id.tv_month));
        assertEquals("第" + today.get(Calendar.WEEK_OF_YEAR) + "周   周" + lunar.getWeekInChinese(), text(screen, R.id.tv_week));
        assertEquals(lunar.getMonthInChinese() + "月" + lunar.getDayInChinese(), text(screen, R.id.tv_almanac));
        // Only the end of the year line and the start of the good-activities line are fixed; the
        // rest of each line holds other text.
        assertTrue(text(screen, R.id.tv_almanac_year).endsWith("日 [" + lunar.getYearShengXiao() + "]"));
        assertTrue(text(screen, R.id.tv_almanac_goodinfo).startsWith(lunar.getDayYi().get(0)));
        View first = row(events, 0);
        assertTrue(text(first, R.id.tv_date).matches("\\d{4}年\\d+月\\d+日"));
        assertTrue(text(first, R.id.tv_title).length() > 0);
    }

    @Test
    public void historyKeepsRunningWhenTheReplyHasNoEvents() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the property below.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            // The reply is well-formed JSON with status 101 and an empty string as the result, so
            // the screen must cope with a result that holds no events.
            byte[] reply = "{\"status\":101,\"msg\":\"APPKEY为空或不存在\",\"result\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        refusing.start();
        // The old value is kept so the finally block can put it back for later tests.
        String server = System.getProperty("calendar.server");
        System.setProperty("calendar.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
            // An empty OkHttp dispatcher means the reply has been received and handled before the
            // row count is read.
            idleUntil(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            assertEquals(0, ((RecyclerView) history.findViewById(R.id.rv_history)).getAdapter().getItemCount());
        } finally {
            System.setProperty("calendar.server", server);
            refusing.stop(0);
        }
    }

    @Test
    public void festivalsAndSolarTermsShowTheirNextDates() {
        // The POSITION extra 2 opens the pager on its third tab, which is asserted below.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HolidayActivity.class).putExtra("POSITION", 2);
        HolidayActivity holiday = Robolectric.buildActivity(HolidayActivity.class, open).setup().get();
        assertEquals("节日与节气", text(holiday.getWindow().getDecorView(), R.id.tv_title));
        ViewPager pages = holiday.findViewById(R.id.vp_holiday);
        assertEquals(2, pages.getCurrentItem());
        String[] firsts = new String[3];
        for (int tab = 0; tab < 3; tab++) {
            // Selecting each tab makes its fragment exist before it is looked up by pager tag.
            pages.setCurrentItem(tab);
            RecyclerView list = holiday.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_holiday + ":" + tab).getView().findViewById(R.id.recyclerview);
            View first = row(list, 0);
            firsts[tab] = text(first, R.id.tv_festival) + " " + text(first, R.id.tv_date);
            if (tab == 2) {
                // The third tab lists 24 entries, one for each solar term.
                assertEquals(24, list.getAdapter().getItemCount());
            }
        }
        assertTrue(firsts[0], firsts[0].endsWith(" 农历"));
        assertTrue(firsts[1], firsts[1].endsWith(" 公历"));
        // The solar-term row is a two-character name followed by the 公历 tag.
        assertTrue(firsts[2], firsts[2].matches("\\S{2} 公历"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTappedPictureIsCroppedSavedAndReturns99() throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // Each picture is 600×300, green with a 300-pixel band from x 150 to 450: red in p0.png
        // and blue in p1.png.
        int[] middles = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            Bitmap picture = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GREEN);
            Paint middle = new Paint();
            middle.setColor(middles[i]);
            new Canvas(picture).drawRect(150, 0, 450, 300, middle);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "p" + i + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ChooseImgActivity choose = Robolectric.setupActivity(ChooseImgActivity.class);
        ShadowActivity.IntentForResult ask = shadowOf(choose).getNextStartedActivityForResult();
        // The chooser asks for a picture as soon as it opens, with request code 21.
        assertEquals(21, ask.requestCode);
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, ask.intent).setup().get();
        idle();
        // The picker's list is the first child of its content view; row 1 must be p1.png, the blue
        // picture.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("p1.png", ((TextView) list.getChildAt(1)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are handed to the chooser by hand.
        shadowOf(choose).receiveResult(ask.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(99, shadowOf(choose).getResultCode());
        assertTrue(choose.isFinishing());
        // The saved picture's path is read from the "calendar_settings" preferences under "img".
        String path = RuntimeEnvironment.getApplication().getSharedPreferences("calendar_settings", Context.MODE_PRIVATE).getString("img", "");
        Bitmap stored;
        try (FileInputStream in = new FileInputStream(path)) {
            stored = BitmapFactory.decodeStream(in);
        }
        // The crop is 200×200, and pixels near both side edges are blue, so it was taken from the
        // blue middle band and not from the green sides.
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        assertEquals(Color.BLUE, stored.getPixel(2, 100));
        assertEquals(Color.BLUE, stored.getPixel(197, 100));
    }

    @Test
    public void theFortuneFormOpensAndItsBackArrowClosesIt() {
        TestMoneyActivity form = Robolectric.setupActivity(TestMoneyActivity.class);
        tap(form.findViewById(R.id.iv_back));
        assertTrue(form.isFinishing());
    }
}
