/*
 * Shows the splash layout while a background thread sleeps for 500 ms, then starts MainActivity
 * and finishes itself, so Back from the main screen does not return here.
 */
package tw.com.cynenix.earthquakenotifyan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class SplashActivity extends AppCompatActivity {

    private ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        final Intent aftersplash = new Intent(this, MainActivity.class);

        // Sleeping on a separate thread keeps the UI thread free to draw the splash layout
        // meanwhile.
        Thread logoTimer = new Thread() {
            public void run() {
                try {

                    //logoTimer to display LOGO for a certain time
                    sleep(500);
                } catch (InterruptedException e) {
                    // An interruption only cuts the wait short; the finally block still moves on
                    // to MainActivity.
                    e.printStackTrace();
                } finally {
                    //start main activity
                    startActivity(aftersplash);
                    //kill current activity
                    finish();
                }
            }
        };
        logoTimer.start();
    }

}
