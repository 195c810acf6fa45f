/*
 * Tests the weather tab of MainActivity and the two city screens it opens, against a local test
 * server and a location fix read from "calendar.location". Saved cities are LitePal rows written
 * by save, and "WeatherCity" in SpUtils holds the chosen city. The tab shows one pager page per
 * city, and the calendar card follows the chosen one. Screens that MainActivity starts for a
 * result are built by open, which keeps the request. The tests then hand each finished screen's
 * result back by hand, so the whole flow runs on the main thread. Colours and trend lines are
 * checked by drawing views into bitmaps.
 */
package com.ralravel.calendar.ui.fragment.index;

import static com.ralravel.calendar.TestSupport.clickText;
import static com.ralravel.calendar.TestSupport.drag;
import static com.ralravel.calendar.TestSupport.drawn;
import static com.ralravel.calendar.TestSupport.idleUntil;
import static com.ralravel.calendar.TestSupport.openMain;
import static com.ralravel.calendar.TestSupport.row;
import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.ralravel.calendar.R;
import com.ralravel.calendar.toolbean.WCityListBean;
import com.ralravel.calendar.ui.activitys.MainActivity;
import com.ralravel.calendar.ui.activitys.weather.AddCityActivity;
import com.ralravel.calendar.ui.activitys.weather.WeatherCityActivity;
import com.ralravel.calendar.ui.fragment.weather.WeatherCityFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.List;

import standin.StandInServer;

/**
 * Native graphics mode makes drawing into bitmaps produce real pixels, which colour and
 * assertTrendsFitTheirViews read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTabTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void serve() throws Exception {
        StandInServer.start();
        System.setProperty("calendar.location", "广东省,深圳市,南山区,科技园路");
    }

    @After
    public void forgetLocation() {
        System.clearProperty("calendar.location");
    }

    /**
     * Writes one saved-city row: the city name, a weather icon code and a "low℃~high℃" range.
     * Later checks read rows by index, with index 1 being the second row saved.
     */
    private static void save(String city, String code, String degree) {
        WCityListBean row = new WCityListBean(city);
        row.setImageview(code);
        row.setDegree(degree);
        row.save();
    }

    private static MainActivity openWithLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        return openMain();
    }

    /** Selects the weather tab and returns its view. */
    private static View weatherTab(MainActivity main) {
        clickText(main.findViewById(R.id.ll_tabs), "天气");
        // The activity's fragment at index 1 is the weather tab; its view is read after the click.
        return main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Draws the image's drawable into a 1×1 bitmap and returns that single pixel, which equals the
     * colour when the background is one plain colour.
     */
    private static int colour(View image) {
        Drawable picture = ((ImageView) image).getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        picture.setBounds(0, 0, 1, 1);
        picture.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }

    /** The page's highest high and lowest low are drawn inside their trend views, at the ends of its scale. */
    private static void assertTrendsFitTheirViews(ViewGroup days) {
        boolean high = false, low = false;
        for (int i = 0; i < days.getChildCount(); i++) {
            View trend = days.getChildAt(i).findViewById(R.id.view_horizontal_item_trend);
            Bitmap bitmap = drawn(trend);
            // The ends of the scale sit 24dp inside the view: 24 px from the top and bottom at
            // density 1, and 48 px at density 2.
            int inset = Math.round(24 * trend.getResources().getDisplayMetrics().density);
            // Only one day has to reach each end, since the week's highest high and lowest low can
            // fall on different days.
            high |= bitmap.getPixel(trend.getWidth() / 2, inset) == 0xFFFFCC80;
            low |= bitmap.getPixel(trend.getWidth() / 2, trend.getHeight() - inset) == 0xFFB3E5FC;
        }
        assertTrue(high && low);
    }

    /**
     * Used for the two failed lookups of the located district: the two saved rows still give two
     * pages, and the title shows 北京.
     */
    private static void assertSavedPagesShow() {
        View tab = weatherTab(openWithLocation());
        ViewPager pages = tab.findViewById(R.id.vp);
        idleUntil(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("北京", text(tab, R.id.tv_weather_city));
    }

    /** Opens the screen started last for a result, checking its class. */
    private static <T extends Activity> T open(Activity from, Class<T> expected, ShadowActivity.IntentForResult[] request) {
        // The request is kept in the caller's array so the opened screen's result can later be
        // handed back to the screen that started it.
        request[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expected.getName(), request[0].intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen's views and the loads it starts are
        // in place when it is returned.
        return Robolectric.buildActivity(expected, request[0].intent).setup().get();
    }

    @Test
    public void aPagePerSavedCityTheLocatedOneTitledAndTheCalendarFollowsTheSwipe() throws Exception {
        save("北京", "1", "3℃~12℃");
        // The located district is saved with a zero range, so a later "17℃~25℃" shows the row was
        // updated from the service.
        save("南山区", "3", "0℃~0℃");
        String server = System.getProperty("calendar.server");
        // Port 0 lets the system pick a free port. Closing the socket at the end of the block
        // leaves that port with nothing listening, so requests to it fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("calendar.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        assertSavedPagesShow(); // no answer from the service
        System.setProperty("calendar.server", server);
        // The server is back, but it has no weather for 宝安区.
        System.setProperty("calendar.location", "广东省,深圳市,宝安区,宝安大道");
        assertSavedPagesShow(); // a district the service doesn't know
        System.setProperty("calendar.location", "广东省,深圳市,南山区,科技园路");
        MainActivity main = openWithLocation();
        View tab = weatherTab(main);
        TextView title = tab.findViewById(R.id.tv_weather_city);
        ViewPager pages = tab.findViewById(R.id.vp);
        // Once the fix and its weather arrive, the title joins the district and the street.
        idleUntil(() -> "南山区科技园路".contentEquals(title.getText()));
        List<WCityListBean> rows = DataSupport.findAll(WCityListBean.class);
        // There are still two rows, because the located district's saved row was updated rather
        // than a second one added.
        assertEquals(2, rows.size());
        assertEquals("17℃~25℃", rows.get(1).getDegree());
        assertEquals(2, pages.getAdapter().getCount());
        // The pager opens on the located city's page, index 1 because that city was saved second,
        // with the location marker shown.
        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_dingwei).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.indicator).getVisibility());
        // The background follows the page's weather and is set only after the data arrives, hence
        // the wait.
        idleUntil(() -> colour(tab.findViewById(R.id.iv_bg)) == 0xFF283593);
        assertEquals(0xFF283593, colour(tab.findViewById(R.id.iv_bg)));

        WeatherCityFragment page = (WeatherCityFragment) main.getSupportFragmentManager().getFragments().get(1)
                .getChildFragmentManager().getFragments().get(1);
        assertEquals("南山区", page.paramCity);
        ViewGroup scroll = page.getView().findViewById(R.id.scrollView1);
        idleUntil(() -> scroll.getChildCount() > 0);
        ViewGroup days = (ViewGroup) scroll.getChildAt(0);
        assertEquals(7, days.getChildCount());
        assertEquals("阵雨", text(days.getChildAt(0), R.id.tv_horizontal_item_day_weather));
        assertEquals("东风\n4级", text(days.getChildAt(0), R.id.tv_horizontal_item_wind));
        // The range runs from today to six days later, in LocalDate's yyyy-MM-dd form, joined by
        // "---".
        assertEquals(LocalDate.now() + "---" + LocalDate.now().plusDays(6), text(page.getView(), R.id.tv));
        for (Fragment each : page.getParentFragmentManager().getFragments()) { // whichever page loaded last
            if (!(each instanceof WeatherCityFragment)) continue;
            ViewGroup trends = each.getView().findViewById(R.id.scrollView1);
            // Waits until the first day has a width, since a view that is not laid out draws
            // nothing to sample.
            idleUntil(() -> trends.getChildCount() > 0 && trends.getChildAt(0).getWidth() > 0);
            assertTrendsFitTheirViews((ViewGroup) trends.getChildAt(0));
        }

        // Dragging right by 60% of the width, starting 20% in, goes back one page to 北京.
        drag(pages, pages.getWidth() * 0.2f, 50, pages.getWidth() * 0.6f, 0);
        assertEquals(0, pages.getCurrentItem());
        assertEquals("北京", title.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.iv_dingwei).getVisibility());
        // Choosing a page saves its city under "WeatherCity", and the calendar card reads that
        // key.
        assertEquals("北京", SpUtils.getInstance().getString("WeatherCity"));
        idleUntil(() -> colour(tab.findViewById(R.id.iv_bg)) == 0xFF546E7A);
        assertEquals(0xFF546E7A, colour(tab.findViewById(R.id.iv_bg)));

        clickText(main.findViewById(R.id.ll_tabs), "日历");
        TextView card = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_weather_city);
        idleUntil(() -> "北京".contentEquals(card.getText()));
        assertEquals("北京", card.getText().toString());

        // Handing the permission answer over again with no location set makes the new fix fail,
        // and the weather title shows this.
        System.clearProperty("calendar.location");
        main.onRequestPermissionsResult(200, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> "定位失败".contentEquals(title.getText()));
        assertEquals("定位失败", title.getText().toString());
    }

    @Test
    public void cityManagementListsTheLocatedCityFirstDeletesAndReturnsTheChoice() {
        save("北京", "1", "3℃~12℃");
        save("上海", "2", "8℃~14℃");
        // 上海 is saved and chosen, so the tab opens on it.
        SpUtils.getInstance().putString("WeatherCity", "上海");
        MainActivity main = openWithLocation();
        View tab = weatherTab(main);
        TextView title = tab.findViewById(R.id.tv_weather_city);
        idleUntil(() -> "上海".contentEquals(title.getText()));
        tap(tab.findViewById(R.id.ll_add_city));
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        WeatherCityActivity cities = open(main, WeatherCityActivity.class, request);
        assertEquals("城市管理", text(cities.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = cities.findViewById(R.id.rv_memo);
        // There are three rows: the located district first, then the two saved cities. The located
        // one is not a stored row, as the single row left after the delete shows.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("南山区", text(row(list, 0), R.id.tv_city));
        assertEquals("17℃~25℃", text(row(list, 0), R.id.tv_degree));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_location).getVisibility());
        assertEquals("北京", text(row(list, 1), R.id.tv_city));

        // The located row refuses deletion with a toast. The last row, 上海, is deleted only after
        // the confirm dialog.
        tap(row(list, 0).findViewById(R.id.tv_delete));
        assertEquals("默认城市不能删除", ShadowToast.getTextOfLatestToast());
        tap(row(list, 2).findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, DataSupport.findAll(WCityListBean.class).size());
        // Deleting the chosen city clears "WeatherCity" to an empty string.
        assertEquals("", SpUtils.getInstance().getString("WeatherCity"));

        // Tapping a row ends the screen with result 99. Handing that result to MainActivity moves
        // the tab to the picked city and saves it.
        tap(row(list, 1));
        assertEquals(99, shadowOf(cities).getResultCode());
        shadowOf(main).receiveResult(request[0].intent, 99, shadowOf(cities).getResultIntent());
        assertEquals("北京", title.getText().toString());
        assertEquals("北京", SpUtils.getInstance().getString("WeatherCity"));

        // A new management screen also hands back the saved city from its back button and, as
        // checked next, from the system back.
        WeatherCityActivity again = Robolectric.buildActivity(WeatherCityActivity.class).setup().get();
        tap(again.findViewById(R.id.iv_back));
        assertEquals("北京", shadowOf(again).getResultIntent().getStringExtra("city"));
        WeatherCityActivity backed = Robolectric.buildActivity(WeatherCityActivity.class).setup().get();
        Intent[] handedBack = new Intent[1];
        // This callback is added after setup, so it runs first on back; it records the result
        // intent already set, then finishes the screen.
        backed.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() { // the system's back: the result set by now is handed back
                handedBack[0] = shadowOf(backed).getResultIntent();
                backed.finish();
            }
        });
        backed.onBackPressed();
        assertEquals(99, shadowOf(backed).getResultCode());
        assertEquals("北京", handedBack[0].getStringExtra("city"));
    }

    @Test
    public void addingACityFetchesAndSavesItsWeatherWithoutAFix() {
        // 杭州 is saved with icon "0" and a zero range, so the fetched values can be seen replacing
        // them.
        save("南山区", "3", "17℃~25℃");
        save("杭州", "0", "0℃~0℃");
        // No permission is granted, so there is no fix and the list holds only the two saved rows.
        MainActivity main = openMain();
        View tab = weatherTab(main);
        tap(tab.findViewById(R.id.ll_add_city));
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        WeatherCityActivity cities = open(main, WeatherCityActivity.class, request);
        RecyclerView list = cities.findViewById(R.id.rv_memo);
        assertEquals(2, list.getAdapter().getItemCount());
        tap(cities.findViewById(R.id.iv_add));
        AddCityActivity add = open(cities, AddCityActivity.class, request);
        RecyclerView hot = add.findViewById(R.id.rv_memo);
        idleUntil(() -> hot.getAdapter().getItemCount() > 0);
        assertEquals(24, hot.getAdapter().getItemCount());
        assertEquals("北京市", text(row(hot, 0), R.id.rb));

        EditText search = add.findViewById(R.id.et_forsearch);
        RecyclerView found = add.findViewById(R.id.rv_history);
        // The results are filtered on each text change, so the list is read right after setText.
        search.setText("州");
        assertEquals("广州", text(row(found, 0), R.id.tv_city));
        // The two characters after 杭州 form a surrogate pair. The field drops them, so the search
        // still finds exactly one city.
        search.setText("杭州\uD83D\uDE00");
        assertEquals("杭州", search.getText().toString());
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("杭州", text(row(found, 0), R.id.tv_city));
        tap(row(found, 0));
        // Picking a city fetches its weather and finishes the screen; the wait ends once the
        // screen is finishing.
        idleUntil(add::isFinishing);
        List<WCityListBean> rows = DataSupport.findAll(WCityListBean.class);
        // There are still two rows: the existing 杭州 row got the new range and icon code instead of
        // a duplicate being added.
        assertEquals(2, rows.size());
        assertEquals("6℃~13℃", rows.get(1).getDegree());
        assertEquals("8", rows.get(1).getImageview());

        // Handing result 100 back reloads the management list, which then shows the new range for
        // 杭州.
        shadowOf(cities).receiveResult(request[0].intent, 100, shadowOf(add).getResultIntent());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("6℃~13℃", text(row(list, 1), R.id.tv_degree));
    }
}
