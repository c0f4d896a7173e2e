/*
 * Shows one earthquake on a map. onCreate reads the quake that MainActivity's row tap saved in the
 * "mysharepre" preferences, uses its number as the action bar title, requests the map
 * asynchronously and adds ads. When the map is ready, onMapReady centres a fixed point at zoom 8.
 * It then drops a marker at the saved coordinates, with the magnitude text as its icon.
 * showAppLovin adds a banner and, depending on the saved tap count, loads and shows a full-screen
 * interstitial.
 */
package tw.com.cynenix.earthquakenotifyan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady, so it is null until the map callback has run.
     */
    private GoogleMap mMap;
    /**
     * onMapReady reads the saved quake through this, so it must be set before the map callback
     * runs.
     */
    private SharedPreferences sharepe;

    /**
     * Created only when the tap count is a multiple of 3; the load callback calls showAndRender on
     * it.
     */
    private AppLovinInterstitialAdDialog interstitialAd;
    private AppLovinAd loadedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        sharepe=getSharedPreferences("mysharepre", MODE_PRIVATE);
        // The title falls back to null when no quake has been saved yet.
        getSupportActionBar().setTitle(sharepe.getString("quake_number_sharepe", null));

        showAppLovin();
    }

    /**
     * Centers the camera over Taiwan and adds a marker at the selected earthquake,
     * labelled with its magnitude.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;


        // Move the camera over Taiwan
        LatLng location = new LatLng(23.97565, 120.97388194);
        // The camera stays on this fixed view whatever the quake's location; zoom 8 shows a
        // regional view.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(location)      // Sets the center of the map
                .zoom(8)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
       mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


        IconGenerator iconGenerator = new IconGenerator(this);
        iconGenerator.setBackground(getResources().getDrawable(R.drawable.mappin_red));
        iconGenerator.setTextAppearance(R.style.myStyleText);
        // Latitude and longitude were saved as strings cut from the page, so they are parsed to
        // double here. The magnitude string is drawn on the red pin background, and the
        // generator's anchor places that icon on the position.
        MarkerOptions markerOption = new MarkerOptions().
                icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(sharepe.getString("quake_level_sharepe", null)))).
                position(new LatLng(Double.parseDouble(sharepe.getString("quake_lat_sharepe", null)),
                        Double.parseDouble(sharepe.getString("quake_lon_sharepe", null)))).
                anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
        mMap.addMarker(markerOption);
    }

    // Unused; markers are drawn with IconGenerator
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        // Bounds must be set before draw; the bitmap uses the drawable's intrinsic size, so both
        // match.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public void showAppLovin() {
        // Make an ad view with desired ad size
        AppLovinAdView adView = new AppLovinAdView( AppLovinAdSize.BANNER, MapsActivity.this );

        LinearLayout layout = findViewById(R.id.banner_container);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER );
        layout.addView( adView, lp);

        adView.loadNextAd();

        SharedPreferences pre=getSharedPreferences("mysharepre",MODE_PRIVATE);
        int itemClickTimes = pre.getInt("itemClickTimes", 0);
        Log.e("iiitttte",""+itemClickTimes );

        // MainActivity increments the count before this screen starts. The first tap gives 1 and
        // no interstitial; taps 3, 6 and 9 show one. A count of 0 (no tap recorded) also matches.
        if(itemClickTimes%3==0){
            // Must be assigned before the load below, because adReceived calls showAndRender on
            // it.
            interstitialAd = AppLovinInterstitialAd.create( AppLovinSdk.getInstance(this), this );
            showAppLovinInterstitialAd();
        }

    }

    /**
     * Initialises the SDK, requests one interstitial and shows it as soon as it arrives. A failed
     * load does nothing and is not retried, so the user simply sees no ad.
     */
    public void showAppLovinInterstitialAd(){

        // Optional: initialize the SDK if you haven't already done so somewhere else in your app
        AppLovinSdk.initializeSdk(this);

        // Load an Interstitial Ad and show it once received
        AppLovinSdk.getInstance(MapsActivity.this).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(final AppLovinAd ad)
            {
                loadedAd = ad;
                interstitialAd.showAndRender(loadedAd);
            }

            @Override
            public void failedToReceiveAd(final int code)
            {
            }
        } );
    }
}
