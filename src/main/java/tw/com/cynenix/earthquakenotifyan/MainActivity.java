/*
 * Shows the current earthquake list. A background thread fetches an HTML page and cuts it into
 * EarthQuakeEntry objects, then signals mHandler, which rebuilds the ListView on the UI thread.
 * Fetches run from onCreate, the refresh menu item and onRestart. Tapping a row stores that
 * quake's number, coordinates and magnitude, plus a running tap count, in the "mysharepre"
 * preferences and opens MapsActivity, which reads them back. onCreate also subscribes to a
 * messaging topic, registers a notification channel and adds a banner ad.
 */
package tw.com.cynenix.earthquakenotifyan;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    ListView listView;
    /**
     * Written by analyData on the fetch thread and read by createListView on the UI thread; the
     * handler message is sent only after the assignment.
     */
    List<EarthQuakeEntry> rowItems;

    /**
     * Created during field initialisation on the UI thread, so it runs on the main looper. Its
     * messages carry no data and only signal a rebuild from rowItems.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //執行UI介面更新
            createListView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);

        // Returns at once; the list fills in later, when the fetch thread's message reaches
        // mHandler.
        getQuakeDatasync();
        fcmTopicOrder();
        createNotificationChannel();

        showAppLovin();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Reruns the whole fetch; a successful fetch builds a new adapter rather than updating
            // the old one.
            case R.id.action_refresh:
                getQuakeDatasync();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each call starts its own thread. Any exception, whether from the network or from parsing, is
     * only printed, no message is sent, and the list on screen stays as it was.
     */
    public void getQuakeDatasync() {

        new Thread(new Runnable(){
            public void run(){
                try {
                    Log.d("showhtmlcode1",  "sss");
                    // The page address can be overridden with the quake.list.url system property;
                    // otherwise the built-in default is used.
                    URL url = new URL(System.getProperty("quake.list.url", "https://www.cwb.gov.tw/V8/C/E/MOD/MAP_LIST.html"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    String htmlString;
                    // try-with-resources closes the stream, and finally disconnects even when the
                    // read throws; IOUtils.toString(InputStream) decodes with the platform default
                    // charset.
                    try (InputStream is=conn.getInputStream()) {
                        htmlString = IOUtils.toString(is);
                    } finally {
                        conn.disconnect();
                    }
                    Log.d("showhtmlcode1",  htmlString);
                    analyData(htmlString);
                    //執行Handler物件中的sendMessage方法，告訴mHandler啟動，執行成員變數mHandler
                    Message message = new Message();
                    // Reached only if analyData returns normally, so a parse exception skips the
                    // UI rebuild.
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }//run
        }).start();//Thread
    }

    /**
     * Replaces rowItems with one entry per "<a" segment, once every segment is parsed.
     */
    public void analyData(String inputStr) {

        List<EarthQuakeEntry> items = new ArrayList<EarthQuakeEntry>();
        // Splitting on "<a" leaves the text before the first anchor at index 0, which the loop
        // skips by stopping at i > 0.
        String[] inputArray = inputStr.split("<a");


        // The loop runs backwards, so the list is in reverse page order: with three anchors,
        // segments 3, 2 and 1 become items 0, 1 and 2.
        for(int i=inputArray.length-1 ;i>0 ; i--) {

            EarthQuakeEntry item = new EarthQuakeEntry();

            // Each offset equals the length of the marker it follows ("\">" 2, "時間為" 3,
            // "data-lat=\"" 10, "地震規模" 4, "深度" 2, "地點為" 3), so each cut starts right after the
            // marker. If a segment lacks an end marker, substring throws and the whole parse
            // stops, leaving rowItems as it was.
            String inputStr1 = inputArray[i].substring(inputArray[i].indexOf("\">") + 2);
            item.setQuake_number(inputStr1.substring(0, inputStr1.indexOf("，")));

            String inputStr2 = inputArray[i].substring(inputArray[i].indexOf("時間為") + 3);
            item.setQuake_date(inputStr2.substring(0, inputStr2.indexOf("，")));

            // The three replacements run in order on every occurrence, for example "5月6日" becomes
            // "5/6 "; characters not listed stay as they are.
            String month=item.getQuake_date().replace("月","/");
            String dat = month.replace("日", " ");
            String time = dat.replace("時",":");
            item.setQuake_date(time);


            String inputStr3 = inputArray[i].substring(inputArray[i].indexOf("data-lat=\"") + 10);
            item.setQuake_lat(inputStr3.substring(0, inputStr3.indexOf("\"")));

            String inputStr4 = inputArray[i].substring(inputArray[i].indexOf("data-lon=\"") + 10);
            item.setQuake_lon(inputStr4.substring(0, inputStr4.indexOf("\"")));

            String inputStr5 = inputArray[i].substring(inputArray[i].indexOf("地震規模") + 4);
            // The magnitude runs up to the next tag, the depth up to its unit text, and the place
            // up to the next full-width comma.
            item.setQuake_level(inputStr5.substring(0, inputStr5.indexOf("<")));

            String inputStr6 = inputArray[i].substring(inputArray[i].indexOf("深度") + 2);
            item.setQuake_depth(inputStr6.substring(0, inputStr6.indexOf("公里")));

            String inputStr7 = inputArray[i].substring(inputArray[i].indexOf("地點為") + 3);
            item.setQuake_content(inputStr7.substring(0, inputStr7.indexOf("，")));

            Log.d("lida", "kkkk"+item.getQuake_date() +"  "+i);
            items.add(item);
        }
        rowItems = items;



    }

    /**
     * Builds a fresh adapter over the current rowItems on every call; it is reached only through
     * mHandler, on the UI thread.
     */
    public void createListView(){
        listView = findViewById(R.id.list);
        CustomListViewAdapter adapter = new CustomListViewAdapter(this,
                R.layout.list_item, rowItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry the tapped row shows; rowItems may already hold a refresh not yet shown.
        EarthQuakeEntry entry = (EarthQuakeEntry) parent.getItemAtPosition(position);
        // position is zero-based, so the toast numbers rows from 1.
        Toast toast=Toast.makeText(getApplicationContext(), "Item "+(position+1)+": " +entry.quake_number, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        toast.show();
        Intent intent = new Intent(this,
                MapsActivity.class);
        // The new activity's onCreate runs only after this callback returns on the UI thread, and
        // commit() writes synchronously, so MapsActivity reads the values stored below.
        startActivity(intent);

        SharedPreferences settings = getSharedPreferences("mysharepre", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("quake_number_sharepe",entry.quake_number);
        editor.putString("quake_lat_sharepe",entry.quake_lat);
        editor.putString("quake_lon_sharepe",entry.quake_lon);
        editor.putString("quake_level_sharepe",entry.quake_level);
        editor.commit();

        SharedPreferences pre=getSharedPreferences("mysharepre",MODE_PRIVATE);
        // Read, increment, write. With this running count, MapsActivity shows an interstitial when
        // the count is a multiple of 3, for example on taps 3, 6 and 9.
        int itemClickTimes = pre.getInt("itemClickTimes", 0);
        itemClickTimes++;
        SharedPreferences.Editor itemClickTimesEditor = pre.edit();
        itemClickTimesEditor.putInt("itemClickTimes",itemClickTimes );
        itemClickTimesEditor.commit();


    }

    public void fcmTopicOrder(){
        // The completion listener is empty, so a failed subscription is silently ignored.
        FirebaseMessaging.getInstance().subscribeToTopic("EarthQuakeNotifyAnMessage").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });

    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications posted to this channel id get high importance and the bundled
            // quake_alert sound.
            NotificationChannel channel = new NotificationChannel("earthquake_id", "Firebase_Chanel_Name", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("earthquake channel");
            channel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                            "://" + this.getPackageName() + "/" + R.raw.quake_alert),
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build());
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void showAppLovin() {
        // Make an ad view with desired ad size
        AppLovinAdView adView = new AppLovinAdView( AppLovinAdSize.BANNER, MainActivity.this );

        // Expects a banner_container view in activity_main; the banner fills it, centred.
        LinearLayout layout = findViewById(R.id.banner_container);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER );
        layout.addView( adView, lp);

        adView.loadNextAd();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches again whenever the activity comes back from being stopped, for example on return
        // from the map, so the list stays current.
        getQuakeDatasync();
    }

    @Override
    public void onBackPressed() {

        // The StartApp SDK gets the back press first; the default handling then finishes the
        // activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();

    }
}
