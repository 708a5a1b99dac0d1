/*
 * Hosts every screen in the main_content frame beneath a custom toolbar and drawer, with day or
 * night colours picked once from the hour at creation. Each resume asks for location permission if
 * it is missing and connects a fresh Google API client. Once connected with permission and an
 * available location, it asks for high-accuracy updates. The first fix stores lat and lon, shows
 * MainResultFragment with them and disconnects. Drawer items replace the content after emptying
 * the back stack. JavaScript callbacks from the map pages add result fragments on top with back
 * stack entries. Fragments set the toolbar text and icon through the title bar methods.
 */
package th.go.cydarex.heatindex;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        ProvinceListFragment.OnFragmentInteractionListener,
        MainResultFragment.OnFragmentInteractionListener,
        TumbonSelectFragment.OnFragmentInteractionListener,
        HeatIndexMapFragment.OnFragmentInteractionListener,
        MainTitleBarInterface,
        WebAppInterface.WebAppCallBack,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        MapForecastResultFragment.OnFragmentInteractionListener,
        HIASMapFragment.OnFragmentInteractionListener,
        MapHIASResultFragment.OnFragmentInteractionListener{

    /**
     * Written by setTitleBarText and setTitleBarImage, so fragments can change the toolbar.
     */
    TextView title_text;
    ImageView title_icon;
    /**
     * Assigned only in onNavigationItemSelected; onCreate uses its own final local drawer for the
     * click listeners.
     */
    DrawerLayout drawer;
    FragmentManager fragmentManager;
    /**
     * Shared by every menu and callback handler, each of which overwrites it with a new
     * transaction before committing.
     */
    FragmentTransaction transaction;

    //OBJECT: Variable
    double lat, lon;
    /**
     * Recoloured together with the toolbar and nav_bg by the day/night check at the end of
     * onCreate.
     */
    ConstraintLayout mainConstraintLayout;
    LinearLayout nav_bg;
    FrameLayout mainFrame;

    //OBJECT: Variable for Call fragment
    Fragment fragment_provinceSelect, fragment_heatIndexMap, fragment_hiasMap, fragment_mapForecastResult, fragment_hiasMap_result;

    //OBJECT : Variable for checking Permission of Location Service
    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 111;
    /**
     * Set after a refused request and never cleared here, so grantPermission stops asking for the
     * rest of this activity instance.
     */
    boolean permissionDenied;

    /**
     * Null until the first onResume; onStop calls isConnected on it, so onStop relies on onResume
     * having run first.
     */
    GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        //OBJECT : Create toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Clears the default title so that only the custom toolbar_text view shows on the toolbar.
        setTitle("");


        //OBJECT : Toolbar text
        title_text = toolbar.findViewById(R.id.toolbar_text);
        // Loaded once and reused for the toolbar text and every drawer header and menu label
        // below.
        Typeface th_sar_bold = Typeface.createFromAsset(getAssets(), "fonts/th_sarabunnew_bold.ttf");
        title_text.setTypeface(th_sar_bold);
        title_text.setText("ตำแหน่งที่ตั้งปัจจุบัน");

        //OBJECT : Toolbar icon
        title_icon = toolbar.findViewById(R.id.toolbar_icon);
        title_icon.setImageResource(R.mipmap.ic_location_pin);

        setSupportActionBar(toolbar);

        //OBJECT : main background
        mainConstraintLayout = findViewById(R.id.bg_main);

        //OBJECT:  drawerlayout
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Built with the toolbar so that the drawer and the toolbar's navigation button stay in
        // sync.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        //OBJECT : Set this to false to disable the navigation drawer indicator
        //OBJECT : DrawerArrowDrawable (the left icon in toolbar) from setDrawerIndicatorEnabled
        toggle.setDrawerIndicatorEnabled(false);
        // With the drawer indicator off, the toggle routes taps on the custom home icon from
        // setHomeAsUpIndicator to this listener, which opens the drawer itself.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        toggle.setHomeAsUpIndicator(R.mipmap.ic_berger);

        // The toggle must listen to the drawer before syncState reads the drawer's open or closed
        // state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //OBJECT : NavigationView
        NavigationView navigationView = findViewById(R.id.nav_view);
        // onNavigationItemSelected only closes the drawer; navigation really happens through the
        // click listeners on the custom menu layouts below.
        navigationView.setNavigationItemSelectedListener(this);

        //OBJECT : mainFrame
        mainFrame = findViewById(R.id.main_content);

        //-----------------------------------------Custom Drawer/Nav menu--------------------------------------------------------------------
        //OBJECT : Nav menu Design
        //OBJECT : Nav menu header
        nav_bg = navigationView.findViewById(R.id.nav_bg);
        TextView nav_title = nav_bg.findViewById(R.id.nav_title);
        TextView nav_subTitle = nav_bg.findViewById(R.id.nav_sub_title);
        nav_title.setTypeface(th_sar_bold);
        nav_subTitle.setTypeface(th_sar_bold);

        //OBJECT : Nav menu body
        LinearLayout nav_menu = navigationView.findViewById(R.id.nav_menu);
        LinearLayout menu_1 = nav_menu.findViewById(R.id.menu1);
        LinearLayout menu_2 = nav_menu.findViewById(R.id.menu2);
        LinearLayout menu_3 = nav_menu.findViewById(R.id.menu3);
        LinearLayout menu_4 = nav_menu.findViewById(R.id.menu4);
        TextView menu_1_title = menu_1.findViewById(R.id.menu1_title);
        TextView menu_1_subtitle = menu_1.findViewById(R.id.menu1_sub_title);
        menu_1_title.setTypeface(th_sar_bold);
        menu_1_subtitle.setTypeface(th_sar_bold);
        TextView menu_2_title = menu_2.findViewById(R.id.menu2_title);
        TextView menu_2_subtitle = menu_2.findViewById(R.id.menu2_sub_title);
        menu_2_title.setTypeface(th_sar_bold);
        menu_2_subtitle.setTypeface(th_sar_bold);
        TextView menu_3_title = menu_3.findViewById(R.id.menu3_title);
        TextView menu_3_subtitle = menu_3.findViewById(R.id.menu3_sub_title);
        menu_3_title.setTypeface(th_sar_bold);
        menu_3_subtitle.setTypeface(th_sar_bold);
        TextView menu_4_title = menu_4.findViewById(R.id.menu4_title);
        TextView menu_4_subtitle = menu_4.findViewById(R.id.menu4_sub_title);
        menu_4_title.setTypeface(th_sar_bold);
        menu_4_subtitle.setTypeface(th_sar_bold);


        // Rebuilds the location result page from the last stored coordinates; it does not request
        // a new fix.
        menu_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //OBJECT : clear back stack
                loadDefaultPage();
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        menu_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment_provinceSelect = new ProvinceListFragment();

                //OBJECT : replace fragment
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_content, fragment_provinceSelect);
                // The pop is queued before this commit, so result fragments added by the
                // JavaScript callbacks are removed before the replacement runs. Because the
                // replace is not on the back stack, Back from this screen falls through to the
                // default activity behaviour.
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();

                drawer.closeDrawer(GravityCompat.START);
            }
        });
        menu_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment_heatIndexMap = new HeatIndexMapFragment();

                // OBJECT: replace fragment
                transaction = getSupportFragmentManager().beginTransaction();
                // Uses the same pop-then-replace order as the province menu, so the map always
                // starts from an empty back stack.
                transaction.replace(R.id.main_content, fragment_heatIndexMap);
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        menu_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment_hiasMap = new HIASMapFragment();
                //OBJECT : replace fragment
                transaction = getSupportFragmentManager().beginTransaction();
                // The same pop-then-replace order; callbackGetResultFromJavaScriptHIAS later
                // stacks its results above this fragment.
                transaction.replace(R.id.main_content, fragment_hiasMap);
                getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();

                drawer.closeDrawer(GravityCompat.START);
            }
        });

        //-----------------------------------------------------------------------Nav menu/Custom Drawer--------------------------------------------------------------------
        //OBJECT : theme day and night
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        Calendar calendar = Calendar.getInstance();
        // Formatting the time with "HH" and parsing it back gives the hour of day from 0 to 23.
        int thisHour = Integer.valueOf(sdf.format(calendar.getTime()));

        // Hours 8 through 18 count as day: 07:59 gives hour 7 and the night theme, 18:30 gives 18
        // and the day theme, and 19:00 gives night.
        if (thisHour > 7 && thisHour <= 18) {
            //OBJECT : main background
            mainConstraintLayout.setBackgroundResource(R.drawable.bg_day);
            //OBJECT : toolbar
            toolbar.setBackgroundColor(Color.rgb(1,132,171));
            //OBJECT : background menu
            nav_bg.setBackgroundColor(Color.rgb(1,132,171));
        } else {
            mainConstraintLayout.setBackgroundResource(R.drawable.bg_night);
            toolbar.setBackgroundColor(Color.rgb(1,68,129));
            nav_bg.setBackgroundColor(Color.rgb(1,68,129));
        }

        //OBJECT : fragment manager used to show the first fragment
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Asks on resume while the permissions are not held and haven't been denied; the answer
        // arrives in onRequestPermissionsResult.
        grantPermission();

        // A new client is built on each resume and replaces the previous one, which is
        // disconnected first; onStop disconnects it.
        if (googleApiClient != null) {
            // Disconnects the previous client before the field is overwritten, so its callbacks to
            // this activity stop.
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // If permission is still missing, onConnected returns without requesting updates; a
        // granted request then calls connect again from onRequestPermissionsResult.
        googleApiClient.connect();
    }

    /**
     * Asks for fine and coarse location under one request code, unless both are already held or
     * the user has refused once.
     */
    void grantPermission() {
        final String[] GRANT_PERMISSION_REQUIRES = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (!permissionDenied && !hasPermissions(GRANT_PERMISSION_REQUIRES)) {
            ActivityCompat.requestPermissions(this, GRANT_PERMISSION_REQUIRES, MY_PERMISSIONS_REQUEST_FINE_LOCATION);
        }
    }

    boolean hasPermissions(String... permissions) {
        // Below Android 6.0 permissions are granted at install, so this check is skipped and true
        // is returned; a null array also yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationContext() != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission that is not granted and returns false.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the default result page from the stored coordinates. Before any fix, lat and lon are
     * still 0, so "0.0" is passed for both.
     */
    void loadDefaultPage() {
        MainResultFragment mfm = new MainResultFragment();

        Bundle bundle = new Bundle();
        // Coordinates travel as strings under LAT and LON, with a fixed name for the current
        // location.
        bundle.putString("LAT", String.valueOf(lat));
        bundle.putString("LON", String.valueOf(lon));
        bundle.putString("LocationName", "ตำแหน่งที่ตั้งปัจจุบัน");

        mfm.setArguments(bundle);

        //OBJECT: Clear backstack, Add first fragment to screen
        getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Commits without addToBackStack, so this page becomes the bottom screen that Back leaves
        // from.
        fragmentManager.beginTransaction().replace(R.id.main_content, mfm).commit();
    }

    /**
     * An open drawer takes Back first. Otherwise the default handling pops any result fragments
     * added by the callbacks before leaving.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only closes the drawer and ignores the item, since the custom menu layouts handle
     * navigation.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * The fragment listener callback is accepted and ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Receives the result string from the forecast map's JavaScript and passes it to
     * MapForecastResultFragment under "RESULT".
     */
    @Override
    public void callbackGetResultFromJavaScript(String result) {
        fragment_mapForecastResult = new MapForecastResultFragment();

        transaction = getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putString("RESULT",result);

        fragment_mapForecastResult.setArguments(bundle);
        // Uses add rather than replace, so the map stays underneath; the back stack entry named
        // after the class lets Back return to it.
        transaction.add(R.id.main_content, fragment_mapForecastResult).addToBackStack(fragment_mapForecastResult.getClass().getName()).commit();

    }

    /**
     * The HIAS counterpart: wraps the result under "RESULT" and stacks MapHIASResultFragment over
     * the HIAS map in the same way.
     */
    @Override
    public void callbackGetResultFromJavaScriptHIAS(String result) {
        fragment_hiasMap_result = new MapHIASResultFragment();

        transaction = getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putString("RESULT",result);

        fragment_hiasMap_result.setArguments(bundle);
        transaction.add(R.id.main_content, fragment_hiasMap_result).addToBackStack(fragment_hiasMap_result.getClass().getName()).commit();
    }

    @Override
    public void setTitleBarText(String value) {
        // Lets a fragment rename the toolbar, for example to a chosen province or district.
        title_text.setText(value);
    }

    @Override
    public void setTitleBarImage(String value) {
        // Stays 0 unless value is the identical "pin" string instance, in which case the pin icon
        // is chosen; otherwise resource id 0 reaches setImageResource.
        int resultValue = 0;
        if (value == "pin") {
            resultValue = R.mipmap.ic_location_pin;
        }
        title_icon.setImageResource(resultValue);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Disconnects only if still connected, since onLocationChanged may already have disconnected
     * after the first fix.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }



    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Continues if either fine or coarse location is granted; with neither, it returns and
        // waits for the permission result to reconnect.
        if (ActivityCompat.checkSelfPermission(Main2Activity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(Main2Activity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates are requested only when the fused provider reports a location available;
        // otherwise nothing is requested until the next connect.
        if (LocationServices.FusedLocationApi.getLocationAvailability(googleApiClient).isLocationAvailable()) {
            LocationRequest locationRequest = new LocationRequest()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(5000);
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Handles one fix per connection: it stores the coordinates, rebuilds the default page, then
     * disconnects the client, which ends this connection's updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        lat = location.getLatitude();
        lon = location.getLongitude();

        loadDefaultPage();

        googleApiClient.disconnect();
    }

    /**
     * Only the first grant result is checked; for this request that entry is fine location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reconnects so that onConnected runs again with the permission now held and
                    // can request updates.
                    googleApiClient.connect();
                } else {
                    // Recording the refusal keeps grantPermission from asking again on every
                    // resume; the toast explains that data cannot load without location access.
                    permissionDenied = true;
                    Toast.makeText(getApplicationContext(),
                            "ไม่สามารถโหลดข้อมูลได้ จำเป็นต้องเปิดสิทธิการใช้งาน Location service",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
