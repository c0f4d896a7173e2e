/*
 * Runs the app as a plain Robolectric test for looking at it by hand, and holds the helpers
 * EarthQuakeAppTest drives it with. launch() builds the splash, follow() builds the activity it
 * started, and awaitList() idles the main looper until the list gets a new adapter; tap() clicks a
 * row and follows the screen it opens, and mapOf() takes the GoogleMap from that screen's
 * fragment. Waits poll the wall clock in 20 ms steps, since work posted to the main looper runs
 * only when idle() is called.
 */
package tw.com.cynenix.earthquakenotifyan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import quakelist.QuakeListServer;

/**
 * The app's start here (not a test): runs it in Robolectric from its launcher activity against
 * the quake list stand-in serving -Dpage, prints the list, and with -Drow taps that row and prints
 * the map screen. Each screen is saved as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        // -Dpage picks the page file; port 0 takes a free port, and the URL property is set before
        // launch() builds any activity.
        QuakeListServer server = new QuakeListServer(new File(System.getProperty("page", "example/MAP_LIST.html")), 0);
        System.setProperty("quake.list.url", server.url());
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView number = row.findViewById(R.id.quake_number);
            // One line per row; the number's colour is printed without alpha, e.g. 0xFFFF0000 &
            // 0xFFFFFF gives #FF0000.
            System.out.printf("%d. %s | %s | %s | %s | %s | %s%n", i + 1, number.getText(),
                    text(row, R.id.quake_date), text(row, R.id.quake_level), text(row, R.id.quake_depth),
                    text(row, R.id.quake_content), String.format("#%06X", number.getCurrentTextColor() & 0xFFFFFF));
        }
        save(main, "target/list.png");
        if (System.getProperty("row") != null) {
            // -Drow counts from 1, so -Drow=1 taps position 0; a value that is not a number makes
            // parseInt throw.
            MapsActivity maps = (MapsActivity) tap(main, Integer.parseInt(System.getProperty("row")) - 1);
            GoogleMap map = mapOf(maps);
            SharedPreferences pre = maps.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
            System.out.println("title: " + maps.getSupportActionBar().getTitle());
            System.out.println("camera: " + map.getCameraPosition().target.latitude + ", "
                    + map.getCameraPosition().target.longitude + " zoom " + map.getCameraPosition().zoom);
            for (MarkerOptions marker : map.markers) {
                // The label printed is the stored quake_level_sharepe, not text read from the
                // icon.
                System.out.println("marker: " + marker.getPosition().latitude + ", " + marker.getPosition().longitude
                        + " label " + pre.getString("quake_level_sharepe", null));
            }
            // After a single tap EarthQuakeAppTest expects no dialog, so this normally prints
            // false.
            System.out.println("interstitial: " + (ShadowAlertDialog.getLatestAlertDialog() != null));
            save(maps, "target/map.png");
        }
        server.stop();
    }

    /** Starts the app from its launcher activity, follows the splash and waits for the quake list. */
    static MainActivity launch() throws Exception {
        MainActivity main = (MainActivity) follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Returns the same way on timeout, so a slow first load is not reported here.
        awaitList(main, 5000);
        return main;
    }

    /** Builds the activity that the given one started, waiting for it by the wall clock. */
    static Activity follow(Activity from) throws Exception {
        Intent intent = null;
        // getNextStartedActivity takes intents off a queue, so each call gets the next one; if
        // none arrives within 5000 ms, intent stays null and getComponent below throws
        // NullPointerException.
        for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        // The class comes from the intent's component name; passing the intent on gives the new
        // activity its extras.
        Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(started, intent).setup().get();
    }

    /** Waits by the wall clock, at most millis, for the list to get a new adapter. */
    static ListView awaitList(MainActivity main, long millis) throws InterruptedException {
        ListView list = main.findViewById(R.id.list);
        // Only a different adapter object counts as a new list, so a reload that keeps this
        // adapter is not seen.
        Adapter old = list.getAdapter();
        for (long end = System.currentTimeMillis() + millis; list.getAdapter() == old && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Runs what was posted to the main looper; without it a posted result would never
            // reach the list.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returned after the timeout too, which lets tests check that a failed load kept the old
        // adapter.
        return list;
    }

    /** Taps a row of the list and builds the screen that it opens. */
    static Activity tap(MainActivity main, int position) throws Exception {
        ListView list = main.findViewById(R.id.list);
        // getView builds the row passed as the clicked view; position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return follow(main);
    }

    /**
     * Asks the map fragment for its GoogleMap and runs the posted callback before returning.
     */
    static GoogleMap mapOf(MapsActivity maps) {
        // A one-slot array lets the anonymous callback hand the map out.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // getMapAsync answers by posting, so the callback runs only here; without idle() this
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    private static void save(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Needs a laid-out decor view: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(path);
        // Quality 100 is ignored for lossless PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + path);
    }
}
