/*
 * Runs the app under Robolectric from its splash screen, one scenario per test, against
 * QuakeListServer serving a per-test copy of the example page on a free local port. The StartApp
 * helpers launch the app, follow started activities, tap rows and wait for the list by polling the
 * wall clock while idling the main looper. The server reads the file at each request, so write()
 * between loads changes what the next refresh, restart or direct getQuakeDatasync call sees.
 */
package tw.com.cynenix.earthquakenotifyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.applovin.adview.AppLovinAdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.maps.android.ui.IconGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import quakelist.QuakeListServer;

/** Each job, from the launcher activity on, against the quake list stand-in serving the example page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EarthQuakeAppTest {

    /**
     * One quake anchor with data-lat and data-lon; tests write it alone, wrapped in list markup,
     * or twice with the number changed, and cut its trailing unit to make a page the app is
     * expected to reject.
     */
    private static final String QUAKE = "<a data-lat=\"23.5\" data-lon=\"121.5\">114001，時間為1月2日03時04分，地點為宜蘭縣政府東方9.9公里，地震規模6.1<br>深度5.0公里</a>";

    /**
     * Gives each test a fresh folder, removed afterwards, so rewriting the page never touches
     * example/MAP_LIST.html.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File page;
    private QuakeListServer server;

    @Before
    public void serveExamplePage() throws Exception {
        // Named as url() ends, though the server answers this file for any path.
        page = folder.newFile("MAP_LIST.html");
        Files.copy(Paths.get("example/MAP_LIST.html"), page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Port 0 lets the system pick a free port, so tests never clash over one.
        server = new QuakeListServer(page, 0);
        // Set before any activity is built, so the first load already goes to this server.
        System.setProperty("quake.list.url", server.url());
    }

    @After
    public void stopServer() {
        // Frees the port; @Before builds a new server for each test.
        server.stop();
    }

    @Test
    public void splashOpensTheQuakeListAndCloses() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = (MainActivity) StartApp.follow(splash);
        assertTrue(splash.isFinishing());
        // Three rows, the number of quakes on the example page.
        assertEquals(3, StartApp.awaitList(main, 5000).getCount());
    }

    @Test
    public void listShowsLastAnchorFirstInRedAndSmallAreaInBlack() throws Exception {
        ListView list = StartApp.launch().findViewById(R.id.list);
        String[][] rows = {{"113046", "12/3 08:15分", "5.3", "21.0", "臺東縣政府北方20.4公里"},
                {"小區域", "12/1 06:40分", "3.0", "8.7", "嘉義縣政府東南方30.1公里"},
                {"113045", "11/28 21:02分", "4.1", "12.5", "花蓮縣政府北方15.2公里"}};
        int[] ids = {R.id.quake_number, R.id.quake_date, R.id.quake_level, R.id.quake_depth, R.id.quake_content};
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter inflate a fresh row, so no recycled view hides
            // a wrong value.
            View row = list.getAdapter().getView(i, null, list);
            for (int j = 0; j < 5; j++) {
                TextView text = row.findViewById(ids[j]);
                assertEquals(rows[i][j], text.getText().toString());
                // Only the first four fields are colour-checked: row 1, 小區域, in opaque black
                // 0xFF000000, the others in opaque red 0xFFFF0000.
                if (j < 4) assertEquals(i == 1 ? 0xFF000000 : 0xFFFF0000, text.getCurrentTextColor());
            }
        }
    }

    @Test
    public void refreshItemAndComingBackLoadTheChangedPage() throws Exception {
        MainActivity main = StartApp.launch();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_refresh).isVisible());

        // The anchor must still be found inside list markup; one quake gives one row.
        write("<ul><li>" + QUAKE + "</li></ul>");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        ListView list = StartApp.awaitList(main, 5000);
        assertEquals(1, list.getCount());
        assertEquals("114001", ((EarthQuakeEntry) list.getItemAtPosition(0)).getQuake_number());

        // Anchors 114001 then 114002; row 0 must become 114002, which also shows the restart
        // reloaded rather than kept the one-row list.
        write(QUAKE + QUAKE.replace("114001", "114002"));
        // Restarting the activity, as on coming back to it, is expected to reload without a menu
        // tap.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        list = StartApp.awaitList(main, 5000);
        assertEquals("114002", ((EarthQuakeEntry) list.getItemAtPosition(0)).getQuake_number());
    }

    @Test
    public void tappingARowStoresTheQuakeCountsTheTapAndOpensTheMap() throws Exception {
        MainActivity main = StartApp.launch();
        assertTrue(StartApp.tap(main, 1) instanceof MapsActivity);
        // The toast counts rows from 1: position 1 shows as Item 2.
        assertEquals("Item 2: 小區域", ShadowToast.getTextOfLatestToast());
        SharedPreferences pre = main.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        assertEquals("小區域", pre.getString("quake_number_sharepe", null));
        // Coordinates and magnitude of the example page's second row, stored as strings.
        assertEquals("23.05", pre.getString("quake_lat_sharepe", null));
        assertEquals("120.55", pre.getString("quake_lon_sharepe", null));
        assertEquals("3.0", pre.getString("quake_level_sharepe", null));
        assertEquals(1, pre.getInt("itemClickTimes", 0));

        write(QUAKE);
        // Called directly; the loop below polls rowItems without idling the main looper.
        main.getQuakeDatasync();
        for (long end = System.currentTimeMillis() + 5000; main.rowItems.size() != 1 && System.currentTimeMillis() < end; ) Thread.sleep(20);
        // rowItems now holds the one new quake, yet position 2 is expected to store 113045, the
        // third row still shown from the example page.
        StartApp.tap(main, 2);
        assertEquals("113045", pre.getString("quake_number_sharepe", null));
    }

    @Test
    public void mapShowsTheQuakeNumberTaiwanAndAMagnitudeMarker() throws Exception {
        MainActivity main = StartApp.launch();
        MapsActivity maps = (MapsActivity) StartApp.tap(main, 0);
        // The title is the tapped quake's number, 113046 for row 0.
        assertEquals("113046", maps.getSupportActionBar().getTitle());
        GoogleMap map = StartApp.mapOf(maps);
        // Exact camera numbers (delta 0) and zoom 8, apart from the marker's position below.
        assertEquals(23.97565, map.getCameraPosition().target.latitude, 0);
        assertEquals(120.97388194, map.getCameraPosition().target.longitude, 0);
        assertEquals(8, map.getCameraPosition().zoom, 0);
        assertEquals(1, map.markers.size());
        MarkerOptions marker = map.markers.get(0);
        assertEquals(22.76, marker.getPosition().latitude, 0);
        assertEquals(121.31, marker.getPosition().longitude, 0);
        // Rebuilds the icon the same way, red pin and myStyleText, for a pixel comparison; 5.3 is
        // row 0's magnitude.
        IconGenerator icon = new IconGenerator(maps);
        icon.setBackground(maps.getResources().getDrawable(R.drawable.mappin_red));
        icon.setTextAppearance(R.style.myStyleText);
        assertTrue(icon.makeIcon("5.3").sameAs(marker.getIcon().bitmap));
        // A different label must give a different bitmap, so the match above is not one any icon
        // would pass.
        assertFalse(icon.makeIcon("5.4").sameAs(marker.getIcon().bitmap));
    }

    @Test
    public void bannersShowAndTheInterstitialOnEveryThirdTap() throws Exception {
        MainActivity main = StartApp.launch();
        MapsActivity maps = (MapsActivity) StartApp.tap(main, 0);
        for (Activity screen : new Activity[]{main, maps}) {
            LinearLayout banner = screen.findViewById(R.id.banner_container);
            // One banner per screen; its AD text appears only once loadNextAd has run on it.
            assertEquals(1, banner.getChildCount());
            assertEquals("AD", ((AppLovinAdView) banner.getChildAt(0)).getText().toString());
        }
        // The first tap, in opening the map above, shows no interstitial.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        StartApp.tap(main, 0);
        StartApp.tap(main, 0);
        // After the third tap, counting the one above, the dialog is showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void subscribesToTheTopicAndMakesTheAlertChannel() throws Exception {
        MainActivity main = StartApp.launch();
        assertTrue(FirebaseMessaging.getInstance().topics.contains("EarthQuakeNotifyAnMessage"));
        NotificationChannel channel = main.getSystemService(NotificationManager.class).getNotificationChannel("earthquake_id");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // Sound URI built from the package name and the raw resource's numeric id.
        assertEquals("android.resource://tw.com.cynenix.earthquakenotifyan/" + R.raw.quake_alert, channel.getSound().toString());
    }

    @Test
    public void aPageThatCannotBeParsedOrServedLeavesTheList() throws Exception {
        MainActivity main = StartApp.launch();
        ListView list = main.findViewById(R.id.list);
        Adapter shown = list.getAdapter();
        // The second anchor loses its unit before </a>; the whole page is expected rejected, not
        // just that quake.
        write(QUAKE + QUAKE.replace("公里</a>", "</a>"));
        main.getQuakeDatasync();
        // awaitList times out after 2000 ms; the same adapter object means no new list was set.
        assertSame(shown, StartApp.awaitList(main, 2000).getAdapter());
        assertEquals(3, main.rowItems.size());
        StartApp.tap(main, 0);
        // Taps still read the old rows: position 0 is Item 1, 113046.
        assertEquals("Item 1: 113046", ShadowToast.getTextOfLatestToast());
        // A missing file makes the server answer 404.
        page.delete();
        main.getQuakeDatasync();
        assertSame(shown, StartApp.awaitList(main, 2000).getAdapter());
        // With the server stopped the load cannot connect at all.
        server.stop();
        main.getQuakeDatasync();
        assertSame(shown, StartApp.awaitList(main, 2000).getAdapter());
        assertEquals(3, list.getCount());
    }

    /**
     * Replaces the whole page, in UTF-8 to match the charset the server declares.
     */
    private void write(String html) throws Exception {
        Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
    }
}
