/*
 * Drives Main2Activity through its screens under Robolectric. serve() starts a local HttpServer on
 * the port that server_url points to, answers every path with two rows and records the query.
 * Forecasts arrive from a background thread, so the helpers idle the main looper and poll until
 * rows appear. Each test walks one path: toolbar, drawer and back; the location permission; a
 * location fix; province then tumbon; and the two map pages, driven through the WebAppInterface
 * that their page calls. HeatIndexStart and ForecastRulesTest reuse the static helpers start, at,
 * rowsShown and text.
 */
package th.go.cydarex.heatindex;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Calendar;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    /**
     * assertArrayEquals compares in order, so this order must match the order the activity asks
     * in.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    HttpServer server;
    /**
     * The query string of the last request, such as "lat=13.75&lon=100.5", read after rowsShown
     * has returned.
     */
    String lastQuery;
    Main2Activity activity;

    /** Serves two forecast rows at server_url, as the heat index web service would. */
    void serve() throws Exception {
        // Row one is 33.5 °C at 65 %, which shows as 42.86; row two is 25 °C at 40 %, which shows
        // as 24.60.
        final byte[] rows = ("[{\"time\":\"2026-12-16 12:00:00\",\"rain\":0,\"rh\":65.0,\"tc\":33.5},"
                + "{\"time\":\"2026-12-16 15:00:00\",\"rain\":0,\"rh\":40.0,\"tc\":25.0}]").getBytes("UTF-8");
        // The loopback port must be the one in server_url; creating the server fails if that port
        // is taken.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            // Giving the length up front sends the body with a fixed length rather than chunked.
            exchange.sendResponseHeaders(200, rows.length);
            exchange.getResponseBody().write(rows);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Only tests that called serve() have a server; the unreachable-service test depends on
        // nothing listening.
        if (server != null) {
            server.stop(0);
        }
    }

    static Main2Activity start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        // setup() takes the activity through create, start, resume and visible, so its first
        // screen is already in place.
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    static Location at(double lat, double lon) {
        Location location = new Location("fix");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /** Runs the main looper until the screen in main_content shows rows, for at most 5 s. */
    static ListAdapter rowsShown(Main2Activity activity) throws InterruptedException {
        // Each pass goes through top(), which idles the main looper and so runs the result the
        // fetch thread posted with runOnUiThread.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // The top screen must be a ListView; its adapter stays null until the rows arrive.
            ListAdapter adapter = ((ListView) top(activity).getView()).getAdapter();
            if (adapter != null) {
                return adapter;
            }
        }
        throw new AssertionError("no rows shown");
    }

    static Fragment top(Main2Activity activity) {
        // Idling first commits pending fragment transactions, so the fragment found is the current
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    static String text(View view, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    String title() {
        return text(activity.getWindow().getDecorView(), R.id.toolbar_text);
    }

    /** Draws the screen for a second of frames, as the device does, so that the drawer slides. */
    static void drawFrames(Main2Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            // 20 passes of 50 ms is one second of looper time; drawing the window on each pass
            // moves the drawer animation along.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * performItemClick with no view and the position as id calls the listener that
     * ProvinceListFragment set.
     */
    void tap(int position) {
        ((ListView) top(activity).getView()).performItemClick(null, position, position);
    }

    @Test
    public void startShowsToolbarAndDrawerThatBackCloses() {
        activity = start(true);
        assertEquals("ตำแหน่งที่ตั้งปัจจุบัน", title());
        // The expected colour follows the current hour, 8 to 18 inclusive for the lighter one, so
        // the check holds at any time of day.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int colour = hour >= 8 && hour <= 18 ? Color.rgb(1, 132, 171) : Color.rgb(1, 68, 129);
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(colour, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(colour, ((ColorDrawable) activity.findViewById(R.id.nav_bg).getBackground()).getColor());

        // The toolbar's ImageButton child is the navigation button, and clicking it opens the
        // drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        drawFrames(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("แผนที่ HIAS", text(drawer, R.id.menu4_title));

        // The first back press only closes the drawer; the second one finishes the activity.
        activity.onBackPressed();
        drawFrames(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationPermissionIsAskedAndItsDenialToldAndGrantConnects() {
        // No permission is granted here, so setup() leads the activity to request location.
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(LOCATION, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, LOCATION, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("ไม่สามารถโหลดข้อมูลได้ จำเป็นต้องเปิดสิทธิการใช้งาน Location service",
                ShadowToast.getTextOfLatestToast());
        // The activity resumes once the dialog closes; a denial isn't asked again.
        controller.pause().resume();
        // The same request object after pause and resume shows that no new request was made.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, LOCATION, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // Once both permissions are granted, the activity starts connecting googleApiClient.
        assertTrue(activity.googleApiClient.isConnecting());
        // Runs the work still posted to the looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationFixShowsItsForecastAndDrawerEntryOneRebuildsIt() throws Exception {
        serve();
        activity = start(true);
        // The fix is handed in directly; the query shows each coordinate as its decimal text.
        activity.onLocationChanged(at(13.75, 100.5));
        ListAdapter rows = rowsShown(activity);
        assertEquals("lat=13.75&lon=100.5", lastQuery);
        assertEquals(2, rows.getCount());
        // "12:00" is the hour and minute of the row's time string.
        assertEquals("12:00", text(rows.getView(0, null, null), R.id.label_1));
        assertEquals("42.86", text(rows.getView(0, null, null), R.id.label_2));
        assertEquals("24.60", text(rows.getView(1, null, null), R.id.label_2));

        Fragment first = top(activity);
        // Drawer entry one puts a new fragment in main_content, which fetches its rows again.
        activity.findViewById(R.id.menu1).performClick();
        assertNotSame(first, top(activity));
        assertEquals(2, rowsShown(activity).getCount());
    }

    @Test
    public void unreachableServiceShowsToastAndNoRows() throws Exception {
        activity = start(true);
        activity.onLocationChanged(at(13.75, 100.5));
        // With no server the connection fails, the fetch thread posts the toast, and this loop
        // idles until it shows or 5 s have passed.
        for (long end = System.currentTimeMillis() + 5000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("ไม่สามารถโหลดข้อมูลได้ กรุณาลองใหม่อีกครั้ง", ShadowToast.getTextOfLatestToast());
        // On failure no adapter is set, so the list stays empty.
        assertNull(((ListView) top(activity).getView()).getAdapter());
    }

    @Test
    public void provinceThenTumbonShowsItsForecastAndBackStepsOut() throws Exception {
        serve();
        activity = start(true);
        activity.findViewById(R.id.menu2).performClick();
        assertEquals("เลือกจังหวัด", title());
        tap(1);
        assertEquals("เชียงใหม่", title());
        tap(1);
        assertEquals("สุเทพ", title());
        assertEquals(2, rowsShown(activity).getCount());
        // This query comes from the tapped tumbon's lat and lon in province.json.
        assertEquals("lat=18.8&lon=98.95", lastQuery);

        // Each back press pops one transaction, first to the tumbon list and then to the province
        // list.
        activity.onBackPressed();
        assertEquals("เชียงใหม่", title());
        activity.onBackPressed();
        assertEquals("เลือกจังหวัด", title());
        tap(3);
        tap(0);
        assertEquals("ตลาดใหญ่", title());
        rowsShown(activity);
        assertEquals("lat=7.88&lon=98.39", lastQuery);
    }

    /** Opens a map from the drawer and returns the interface that its page calls as Android. */
    WebAppInterface openMap(int menu, String url, String title) {
        // Each call builds a fresh activity with the location permission granted.
        activity = start(true);
        activity.findViewById(menu).performClick();
        WebView map = (WebView) top(activity).getView();
        assertEquals(url, shadowOf(map).getLastLoadedUrl());
        assertTrue(map.getSettings().getJavaScriptEnabled());
        assertEquals(title, title());
        // "Android" is the name under which HeatIndexMapFragment added the interface, and the
        // page's calls go through it.
        return (WebAppInterface) shadowOf(map).getJavascriptInterface("Android");
    }

    @Test
    public void heatIndexMapPlaceCoversMapWithItsForecastUntilBack() throws Exception {
        serve();
        WebAppInterface page = openMap(R.id.menu3, "http://127.0.0.1:8080/map", "แผนที่ดัชนีความร้อน");
        Fragment map = top(activity);
        // Calling getResult as the page would makes the activity add MapForecastResultFragment
        // over the map.
        page.getResult("{\"name\":\"เชียงใหม่\",\"lat\":18.79,\"lon\":98.98}");
        assertTrue(top(activity) instanceof MapForecastResultFragment);
        assertEquals("เชียงใหม่", title());
        assertEquals(2, rowsShown(activity).getCount());
        assertEquals("lat=18.79&lon=98.98", lastQuery);
        // MapForecastResultFragment sets an opaque background colour so that the map below does
        // not show through.
        assertTrue(top(activity).getView().getBackground() instanceof ColorDrawable);

        activity.onBackPressed();
        // assertSame shows that back pops only the result and keeps the same map instance.
        assertSame(map, top(activity));
        // The page's interface still works after back, and a second place gets a fetch of its own.
        page.getResult("{\"name\":\"ขอนแก่น\",\"lat\":16.43,\"lon\":102.83}");
        assertEquals("ขอนแก่น", title());
        rowsShown(activity);
        assertEquals("lat=16.43&lon=102.83", lastQuery);
    }

    @Test
    public void hiasMapReadingCoversMapAsOneRowUntilBack() throws Exception {
        // No serve() here: a HIAS reading carries its own values, so MapHIASResultFragment builds
        // its one row without any fetch.
        WebAppInterface page = openMap(R.id.menu4, "http://127.0.0.1:8080/hias", "แผนที่ HIAS");
        Fragment map = top(activity);
        page.getResultHIAS("{\"name\":\"ภูเก็ต\",\"time\":\"2026-12-16 15:00:00\",\"rain\":0,\"rh\":65.0,\"tc\":33.5}");
        assertTrue(top(activity) instanceof MapHIASResultFragment);
        assertEquals("ภูเก็ต", title());
        ListAdapter rows = rowsShown(activity);
        assertEquals(1, rows.getCount());
        assertEquals("15:00", text(rows.getView(0, null, null), R.id.label_1));
        // 33.5 °C at 65 % gives 42.86, the same as the fetched row with those values.
        assertEquals("42.86", text(rows.getView(0, null, null), R.id.label_2));

        activity.onBackPressed();
        assertSame(map, top(activity));
    }
}
