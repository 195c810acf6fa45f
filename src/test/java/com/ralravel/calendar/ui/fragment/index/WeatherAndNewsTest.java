/*
 * Drives the calendar page of MainActivity under Robolectric against a local test server, checking
 * the weather card and the news channels below it. Before each test the server is started and the
 * "calendar.location" property is set, and the location client turns that property into one
 * address fix posted to the main thread. Tests either grant the location permission up front
 * through openWithLocation or go through the request dialog. They then read the card through card,
 * which waits for the expected city before reading the other fields.
 */
package com.ralravel.calendar.ui.fragment.index;

import static com.ralravel.calendar.TestSupport.drag;
import static com.ralravel.calendar.TestSupport.idleUntil;
import static com.ralravel.calendar.TestSupport.openMain;
import static com.ralravel.calendar.TestSupport.row;
import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.activitys.BrowserActivity;
import com.ralravel.calendar.ui.activitys.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherAndNewsTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void serve() throws Exception {
        StandInServer.start();
        // The fields are province, city, district and street, and the card is expected to show the
        // district, 南山区.
        System.setProperty("calendar.location", "广东省,深圳市,南山区,科技园路");
    }

    @After
    public void forgetLocation() {
        // The property is cleared after each test so no address carries over; once it is cleared,
        // the next fix arrives with no address.
        System.clearProperty("calendar.location");
    }

    /**
     * Waits until the city field shows the expected city, so the weather fetched for it has
     * arrived, then joins the city and the three other weather fields with single spaces, e.g.
     * "南山区 阵雨 25°/17° 21° 优 30".
     */
    private static String card(MainActivity main, String city) {
        TextView name = main.findViewById(R.id.tv_weather_city);
        idleUntil(() -> city.contentEquals(name.getText()));
        return name.getText() + " " + ((TextView) main.findViewById(R.id.tv_weather_info)).getText() + " "
                + ((TextView) main.findViewById(R.id.tv_weather)).getText() + " " + ((TextView) main.findViewById(R.id.tv_weather_aqi)).getText();
    }

    private static MainActivity openWithLocation() {
        // The permission is granted before openMain, so the activity finds it already held and
        // locates without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        return openMain();
    }

    @Test
    public void theCardShowsTheWeatherOfTheLocatedDistrict() {
        MainActivity main = openWithLocation();
        assertEquals("南山区 阵雨 25°/17° 21° 优 30", card(main, "南山区"));
        assertNotNull(((ImageView) main.findViewById(R.id.iv_weather_icon)).getDrawable());
    }

    @Test
    public void aSavedCityOverridesTheFix() {
        // A city saved under "WeatherCity" wins over the located district, even though the
        // permission is held and a fix arrives.
        SpUtils.getInstance().putString("WeatherCity", "郑州");
        assertEquals("郑州 霾 10°/0° 5° 重度污染 210", card(openWithLocation(), "郑州"));
    }

    @Test
    public void locationIsAskedForAndItsAnswerReachesTheCard() {
        // Without the permission the card first shows 北京, and a dialog offers to go on to the
        // system request.
        MainActivity main = openMain();
        assertEquals("北京 多云 12°/3° 7° 良 75", card(main, "北京"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_next));
        // The request uses code 200, and the answer has to come back under that same code.
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The grant is recorded on the shadow first so a permission check inside the handler sees
        // it held; the handler is then called directly with the system's answer.
        main.onRequestPermissionsResult(200, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("南山区 阵雨 25°/17° 21° 优 30", card(main, "南山区"));

        // With the property gone, the next fix carries no address, so the card reads 定位失败 and a
        // toast is shown.
        System.clearProperty("calendar.location");
        main.onRequestPermissionsResult(200, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        card(main, "定位失败");
        assertEquals("定位失败，请检查定位权限是否开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsUnderTheCalendarOpenInTheBrowser() {
        MainActivity main = openMain();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.smart_tablayout)).getChildAt(0);
        // The strip's first child gets one view per channel only after the channel list loads,
        // hence the wait.
        idleUntil(() -> tabs.getChildCount() > 0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("头条", ((TextView) tabs.getChildAt(0)).getText().toString());
        RecyclerView news = ((ViewPager) main.findViewById(R.id.viewPager)).findViewById(R.id.rv_news);
        idleUntil(() -> news.getAdapter().getItemCount() > 0);
        assertEquals(3, news.getAdapter().getItemCount());
        tap(row(news, 0));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("全国多地迎来降温天气 注意添衣保暖", page.getStringExtra(BrowserActivity.BROWSER_TITLE));
        // The page address is built on the server URL held in "calendar.server".
        assertTrue(page.getStringExtra(BrowserActivity.BROWSER_URL).startsWith(System.getProperty("calendar.server") + "/news/page"));
    }

    @Test
    public void theNewsTabOpensFromTheCalendarTab() {
        MainActivity main = openMain();
        ViewPager pages = main.findViewById(R.id.view_pager);
        // ll_message moves the main pager straight to its third page, the news channels, whose
        // adapter is set only once the channels load.
        tap(main.findViewById(R.id.ll_message));
        assertEquals(2, pages.getCurrentItem());
        ViewPager channels = pages.getChildAt(2).findViewById(R.id.viewPager);
        idleUntil(() -> channels.getAdapter() != null);
        assertEquals("健康", channels.getAdapter().getPageTitle(4));

        pages.setCurrentItem(0);
        NestedScrollView scroll = main.findViewById(R.id.scrollView);
        // With the calendar page scrolled to its end, an upward drag on the refresh layout is
        // expected to move to the news page as well.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        View refresh = main.findViewById(R.id.smartrefreshlayout);
        drag(refresh, 100, 400, 0, -300);
        assertEquals(2, pages.getCurrentItem());
    }
}
