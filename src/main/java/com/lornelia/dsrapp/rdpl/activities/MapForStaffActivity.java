/*
 * Shows staff or customer positions for one branch as green markers on a Google map, with the mode
 * chosen by the extras this activity is started with. onCreate reads the extras and the saved
 * branch id, then asks for the map; only once onMapReady has stored the map does it start one
 * Volley POST, because every response handler draws on that map. The handlers parse a JSON array,
 * filter rows by id, mode or today's date, add markers and move the camera. Tapping a marker opens
 * a dialog that reads the phone number back out of the marker title and can place a call. With
 * location permission, a Play services client is connected for fused location updates and released
 * in onDestroy.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.adapter.StaffLiveListAdapter;
import com.lornelia.dsrapp.rdpl.model.StaffLiveListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the map-ready, Play services connection, marker-click and location
 * callback target. So each listener registration below passes this, and their state lives in the
 * fields that follow.
 */
public class MapForStaffActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerClickListener,
        LocationListener {

    private static final String TAG = MapForStaffActivity.class.getSimpleName();
    /**
     * Null until onMapReady runs. createMarker and every response handler call addMarker and
     * moveCamera on it, so a request must not be sent before it is assigned.
     */
    private GoogleMap Map;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Holds only the most recently added marker. Each new marker overwrites the reference, while
     * the earlier markers stay on the map.
     */
    private Marker mCurrLocationMarker;
    private LocationRequest mLocationRequest;
    /**
     * Request code sent with the fine-location permission request in requestLocationPermission.
     */
    public final int RC_LOCATION_PERMISSION = 1001;
    /**
     * getStaffCurrentLocation appends one entry for every row with non-empty coordinates and date,
     * whether or not that row's date is today.
     */
    private ArrayList<LatLng> latlngs = new ArrayList<LatLng>();
    StaffLiveListAdapter mAdapter;
    StaffLiveListAdapter mCustLocAdapter;
    RecyclerView mRecyclerView;
    Toolbar mToolbar;
    /**
     * rowID is compared with each row's "ID" in the single-staff modes, and customerID with it in
     * customer mode. strMultiLocation picks among four exact mode strings, and any non-null
     * strAllLocation selects all-staff mode. mobile is overwritten by every parsed row.
     */
    String branchId, rowID, mobile, strMultiLocation, custName, strAllLocation, strCustLocation, custLatitude, custLongitude, customerID, strLat, strLon;
    private Marker currLocationMarker;
    /**
     * Today's staff rows from getStaffCurrentLocation. The list is never cleared, so it holds
     * every row added during this activity's life, and the marker pass redraws them all.
     */
    private ArrayList<StaffLiveListModel> mArrayList = new ArrayList<>();
    private ArrayList<StaffLiveListModel> mCustLocList = new ArrayList<>();

    LatLng latLng;

    /**
     * Request code for the CALL_PHONE permission requested in checkPermission.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_for_staff);

        // getStringExtra returns null for any extra the caller did not put. The single-staff modes
        // call rowID.equals and customer mode calls customerID.equals, so callers of those modes
        // must supply rowID and custId.
        rowID = getIntent().getStringExtra("rowID");
        custLatitude = getIntent().getStringExtra("custLati");
        custLongitude = getIntent().getStringExtra("custLongi");
        custName = getIntent().getStringExtra("custName");
        customerID = getIntent().getStringExtra("custId");
        // if customer is select from CustomerList data is there loads Marker only on Map

        strMultiLocation = getIntent().getStringExtra("multiLocation");
        strAllLocation = getIntent().getStringExtra("allLocation");

        // branchId falls back to "" when the preference is missing, and that value is still sent
        // as BranchID in every request.
        SharedPreferences preferences = getSharedPreferences("Branch", MODE_PRIVATE);
        branchId = preferences.getString("branchID", "");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Staff Position");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        // The toolbar arrow routes the same way as onBackPressed. "Customer Location", matched
        // ignoring case, returns to the customer list with rowID. Any other value, including null,
        // returns to the live staff list with the same multiLocation extra.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (strMultiLocation != null) {
                    if (strMultiLocation.equalsIgnoreCase("Customer Location")) {
                        Intent intent = new Intent(MapForStaffActivity.this, StaffsCustomerListActivity.class);
                        intent.putExtra("rowID", rowID);
                        // NEW_TASK together with CLEAR_TASK empties the current task before
                        // starting the target, so the target becomes the new root rather than a
                        // screen stacked on this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MapForStaffActivity.this, StaffLiveListActivity.class);
                        intent.putExtra("multiLocation", strMultiLocation);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(MapForStaffActivity.this, StaffLiveListActivity.class);
                    intent.putExtra("multiLocation", strMultiLocation);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                // Ends this activity explicitly, since the intent flags only concern the task the
                // new screen starts in.
                finish();
            }
        });

        // The response handlers draw on Map, which is assigned only in onMapReady after
        // getMapAsync delivers the map, so the locations are requested there.
        initilizeMap();
    }

    //This method loads customer location when customer is selected from CustomerList
    private void getCustCurrentLocation(final String strMultiLocation) {
        // Posts BranchID and StaffID to the customer-location service and places a marker only for
        // the row whose ID equals the custId extra. The parameter shadows the field and is the
        // same mode string passed in from onMapReady.
        String BaseUrl = "https://www.dsrservice.example/WebService.asmx/";
        String url = BaseUrl + "CustomerListLocation_RDPL";
        // Every call creates and starts its own Volley request queue rather than sharing one
        // across the activity.
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "CustLocationResponse : " + response);

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id = object.getString("ID");
                                String name = object.getString("FULLNAME");
                                String lat = object.getString("Latitude");
                                String lon = object.getString("Longitude");
                                String mobileNo = object.getString("MobileNo");
                                String date = object.getString("Date");

                                // This check is case-sensitive, while the back navigation matches
                                // "Customer Location" ignoring case. Only the exact spelling draws
                                // markers here.
                                if (strMultiLocation.equals("Customer Location")) {
                                    // This title layout, "Name: ...\nMobile:<number>.\n<date>", is
                                    // what onMarkerClick parses to find the number to dial.
                                    String data = "Name: " + name + "\nMobile:" + mobileNo + ".\n" + date;

                                    // Skips rows whose coordinates are empty or the literal text
                                    // "0.0". Other spellings of zero, such as "0" or "0.00", pass
                                    // and are plotted at that value.
                                    if (!lat.equals("") && !lon.equals("") && !lat.equals("0.0") && !lon.equals("0.0")) {
                                        // customerID must be non-null here. A null custId extra
                                        // makes this comparison throw for the first row that
                                        // passes the coordinate checks.
                                        if (customerID.equals(id)) {
                                            createMarker(lat, lon, data, mobileNo);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // getString throws JSONException for a missing key, and that ends the
                            // loop at that row. Markers added for earlier rows stay on the map.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            /**
             * Passing the POST parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                // For a POST, Volley sends the map returned by getParams as a form-encoded body,
                // so these keys are the service's parameter names.
                parameters.put("BranchID", branchId);
                parameters.put("StaffID", rowID);

                return parameters;
            }
        };
        // Allows 10 seconds for the first attempt, with Volley's default retry count and backoff
        // multiplier applied to later attempts.
        RetryPolicy policy = new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    //This Method loads All Staff Login,Logout,Current Location
    private void getLoginLogoutCurrentLocation(final String strMultiLocation) {
        // Fetches every staff row of the branch, then draws only the row whose ID equals rowID. It
        // uses the coordinate pair named by the mode: Login_*, Logout_* or the plain
        // Latitude/Longitude fields.
        String BaseUrl = "https://www.dsrservice.example/WebService.asmx/";
        String url = BaseUrl + "getStaff_Lat_Lon";
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "CurrentLocation : " + response);
                        // Only the title of the row being handled; it is rebuilt in each branch
                        // before use.
                        String data = "";

                        // An empty body is ignored without a message. A body of "[]" parses to an
                        // array of length zero, so the loop simply does not run.
                        if (!response.isEmpty()) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String id = object.getString("ID");
                                    String name = object.getString("StaffName");
                                    // Assigns the shared field, so after the loop it holds the
                                    // contact of the last row in the response, not necessarily the
                                    // matched staff member.
                                    mobile = object.getString("Contact");
                                    String date = object.getString("Date");
                                    String lat = object.getString("Latitude");
                                    String lon = object.getString("Longitude");
                                    String loginLat = object.getString("Login_Latitude");
                                    String logoutLat = object.getString("Logout_Latitude");
                                    String loginLon = object.getString("Login_Longitude");
                                    String logoutLon = object.getString("Logout_Longitude");

                                    // The three branches differ only in which coordinate pair they
                                    // read. They build the marker inline rather than through
                                    // createMarker, so no snippet is set, but the title still
                                    // carries the number that onMarkerClick extracts.
                                    if (strMultiLocation.equals("Login Location")) {
                                        data = "Name: " + name + "\nMobile:" + mobile + ".\n" + date;

                                        if (!loginLat.equals("") && !loginLon.equals("") && !loginLat.equals("0.0") && !loginLon.equals("0.0")) {
                                            if (rowID.equals(id)) {
                                                // The server must send numeric text here.
                                                // parseDouble throws NumberFormatException for
                                                // anything else, and only JSONException is caught
                                                // below.
                                                double lat1 = Double.parseDouble(loginLat);
                                                double lon1 = Double.parseDouble(loginLon);

                                                // Creating a marker
                                                MarkerOptions markerOptions = new MarkerOptions();

                                                // Setting the position for the marker
                                                LatLng latLng = new LatLng(lat1, lon1);
                                                markerOptions.position(latLng);

                                                //Setting the title for the marker
                                                markerOptions.title(data);

                                                //Change Marker Color
                                                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

                                                mCurrLocationMarker = Map.addMarker(markerOptions);

                                                // Centres on the marker, then animates to zoom level
                                                // 16. If several rows share the id, the camera ends
                                                // on the last one.
                                                Map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                                                Map.animateCamera(CameraUpdateFactory.zoomTo(16));

                                                mLocationRequest = new LocationRequest();
                                                mLocationRequest.setInterval(20000);
                                                mLocationRequest.setFastestInterval(15000);
                                                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

                                                Log.e(TAG, "LoginLatLong: " + loginLat + " , " + loginLon);
                                            }
                                        }
                                    } else if (strMultiLocation.equals("Logout Location")) {
                                        data = "Name: " + name + "\nMobile:" + mobile + ".\n" + date;

                                        // Logout mode reads the Logout_* pair and applies the same
                                        // empty and "0.0" filters as login mode.
                                        if (!logoutLat.equals("") && !logoutLon.equals("") && !logoutLat.equals("0.0") && !logoutLon.equals("0.0")) {
                                            if (rowID.equals(id)) {
                                                double lat1 = Double.parseDouble(logoutLat);
                                                double lon1 = Double.parseDouble(logoutLon);

                                                // Creating a marker
                                                MarkerOptions markerOptions = new MarkerOptions();

                                                // Setting the position for the marker
                                                LatLng latLng = new LatLng(lat1, lon1);
                                                markerOptions.position(latLng);

                                                //Setting the title for the marker
                                                markerOptions.title(data);

                                                //Change Marker Color
                                                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

                                                mCurrLocationMarker = Map.addMarker(markerOptions);

                                                Map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                                                Map.animateCamera(CameraUpdateFactory.zoomTo(16));

                                                mLocationRequest = new LocationRequest();
                                                mLocationRequest.setInterval(20000);
                                                mLocationRequest.setFastestInterval(15000);
                                                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                                            }
                                        }
                                    } else if (strMultiLocation.equals("Current Location")) {
                                        data = "Name: " + name + "\nMobile:" + mobile + ".\n" + date;

                                        // Current mode reads the plain Latitude/Longitude fields
                                        // of the matched row.
                                        if (!lat.equals("") && !lon.equals("") && !lat.equals("0.0") && !lon.equals("0.0")) {
                                            if (rowID.equals(id)) {
                                                double lat1 = Double.parseDouble(lat);
                                                double lon1 = Double.parseDouble(lon);

                                                // Creating a marker
                                                MarkerOptions markerOptions = new MarkerOptions();

                                                // Setting the position for the marker
                                                LatLng latLng = new LatLng(lat1, lon1);
                                                markerOptions.position(latLng);

                                                //Setting the title for the marker
                                                markerOptions.title(data);

                                                //Change Marker Color
                                                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

                                                mCurrLocationMarker = Map.addMarker(markerOptions);

                                                Map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                                                Map.animateCamera(CameraUpdateFactory.zoomTo(16));

                                                mLocationRequest = new LocationRequest();
                                                mLocationRequest.setInterval(20000);
                                                mLocationRequest.setFastestInterval(15000);
                                                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            /**
             * Passing the POST parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("BranchID", branchId);

                return parameters;
            }
        };
        RetryPolicy policy = new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    //This Method loads All Staff Location
    private void getStaffCurrentLocation() {
        // Loads every staff row for the branch, keeps only rows whose Date falls on today's
        // calendar day, and then draws one marker per kept row.
        String BaseUrl = "https://www.dsrservice.example/WebService.asmx/";
        String url = BaseUrl + "getStaff_Lat_Lon";
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "CurrentLocation : " + response);
                        String data = "";

                        // An empty body shows the "no record" toast. A body of exactly "[]" skips
                        // parsing and shows nothing at all.
                        if (!response.isEmpty()) {
                            if (!response.equals("[]")) {
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);

                                        String name = object.getString("StaffName");
                                        String lat = object.getString("Latitude");
                                        String lon = object.getString("Longitude");
                                        final String mobile = object.getString("Contact");
                                        final String date = object.getString("Date");

                                        // Unlike the single-staff modes, "0.0" is not filtered out
                                        // here, so a row reporting 0.0/0.0 is plotted at that
                                        // point.
                                        if (!lat.equals("") && !lon.equals("") && !date.equals("")) {
                                            data = "Name: " + name + "\nMobile:" + mobile + ".\n" + date;

                                            double double_lat = Double.parseDouble(lat);
                                            double double_lon = Double.parseDouble(lon);
                                            latlngs.add(new LatLng(double_lat, double_lon));

                                            Log.e(TAG, "API_Date: " + date);
                                            // The server date is read month first, on a 12-hour
                                            // clock with an AM/PM marker; the US locale makes that
                                            // marker parse as AM/PM. Both dates are reformatted to
                                            // dd/MM/yyyy so that only the calendar day is compared
                                            // and the time is dropped. A date in any other shape
                                            // throws ParseException.
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                                            String strDate = outputFormat.format(inputFormat.parse(date));
                                            Calendar cal = Calendar.getInstance();
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                                            // Today's date comes from the device clock in the
                                            // default time zone and uses the same pattern, so
                                            // equal strings mean the same day.
                                            String sysDate = sdf.format(cal.getTime());
                                            Log.e(TAG, "StrDate: " + strDate + " " + sysDate);

                                            //Checking Current Date Staff Works For Loads On MAp with Marker
                                            if (strDate.equals(sysDate)) {
                                                //Adds All Model Of Staff To Array List
                                                StaffLiveListModel model = new StaffLiveListModel
                                                        (lat, lon, data, mobile);
                                                // The third constructor argument is the built title.
                                                // The marker loop below passes getName() to
                                                // createMarker as the title.
                                                mArrayList.add(model);
                                            }
                                        }
                                    }//End of For Loop

                                    //If the list is not empty, places a marker for each staff
                                    if (!mArrayList.isEmpty()) {
                                        // Markers are added only after every row is parsed. Each
                                        // createMarker call moves the camera, so the view ends on
                                        // the last staff member in the list.
                                        for (int i = 0; i < mArrayList.size(); i++) {
                                            createMarker(mArrayList.get(i).getLatitude(), mArrayList.get(i).getLongitude(),
                                                    mArrayList.get(i).getName(), mArrayList.get(i).getMobile());
                                        }
                                    }
                                } catch (JSONException | ParseException e) {
                                    // One handler wraps both the parse loop and the marker pass. A
                                    // single bad date or missing key therefore drops the later
                                    // rows and all markers for this response.
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(MapForStaffActivity.this, "There is no record..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            /**
             * Passing the POST parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("BranchID", branchId);
                return parameters;
            }
        };
        RetryPolicy policy = new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * Parses the two coordinate strings, adds a green marker with the given title and the mobile
     * number as snippet, and recentres at zoom 16. Callers filter out empty strings first, because
     * parseDouble throws on them.
     */
    private void createMarker(String lat, String lon, String data, String mobile) {
        double lat1 = Double.parseDouble(lat);
        double lon1 = Double.parseDouble(lon);

        // Creating a marker
        MarkerOptions markerOptions = new MarkerOptions();

        LatLng latLng = new LatLng(lat1, lon1);
        markerOptions.position(latLng);
        // The snippet appears under the title in the default info window. The dialog in
        // onMarkerClick reads only the title.
        markerOptions.snippet(mobile);
        markerOptions.title(data);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));


        mCurrLocationMarker = Map.addMarker(markerOptions);

        Map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        Map.animateCamera(CameraUpdateFactory.zoomTo(16));

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(20000);
        mLocationRequest.setFastestInterval(15000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * Requests the map from the map fragment
     */
    private void initilizeMap() {
        // Looks up the map fragment declared in the layout. getMapAsync later calls onMapReady on
        // the main thread with the ready map.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Assigned before any request is sent, so the response handlers always find a map to draw
        // on.
        Map = googleMap;

        //If Staff All Location Is selected loads all staff with Current Location On Map
        if (strAllLocation != null) {
            // Any non-null value, even an empty string, selects all-staff mode, and
            // strMultiLocation is then ignored.
            getStaffCurrentLocation();
        }

        // A single-staff mode kept from an earlier visit is not drawn with the all-staff map
        else if (strMultiLocation != null) {
            // Matches are exact and case-sensitive. An unrecognised mode sends no request, but the
            // permission and client setup below still run.
            if (strMultiLocation.equals("Login Location")) {
                getLoginLogoutCurrentLocation(strMultiLocation);
            } else if (strMultiLocation.equals("Logout Location")) {
                getLoginLogoutCurrentLocation(strMultiLocation);
            } else if (strMultiLocation.equals("Current Location")) {
                getLoginLogoutCurrentLocation(strMultiLocation);
            } else if (strMultiLocation.equals("Customer Location")) {
                getCustCurrentLocation(strMultiLocation);
            }
        }

        // Below Android M, location permission is granted at install time, so the client is built
        // directly. From M on, it is built only if fine location is already granted; otherwise the
        // dialog is shown and mGoogleApiClient stays null. setMyLocationEnabled also needs that
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                Map.setMyLocationEnabled(true);
            } else {
                requestLocationPermission();
            }
        } else {
            buildGoogleApiClient();
            Map.setMyLocationEnabled(true);
        }
        // Registered in every mode, so a tap on any marker added by the handlers opens the staff
        // dialog.
        Map.setOnMarkerClickListener(this);

        // The client is only built once the location permission is granted
        if (mGoogleApiClient != null) {
            // connect returns at once. onConnected or onConnectionFailed is called later, once
            // Play services responds.
            mGoogleApiClient.connect();
        }
    }

    /**
     * Registers this activity for connection callbacks and adds the location API. It must run
     * before connect, and onMapReady is its only caller.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Requests updates every 20 seconds, never faster than every 15, at balanced power. Each
        // update must have moved at least 0.1 m, and updates arrive in onLocationChanged.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(20000); // getting the last location after every 20 sec
        mLocationRequest.setFastestInterval(15000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setSmallestDisplacement(0.1F); //1/10 meter
        //Set Location Request
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    protected void onDestroy() {
        // Updates are removed while the client is still connected, because removeLocationUpdates
        // needs a connected client. The null check covers runs where permission was never granted
        // and no client was built.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Requests location permission.
     */
    private void requestLocationPermission() {
        //Ask for permissions
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // OK dismisses the dialog and shows the system runtime prompt with RC_LOCATION_PERMISSION.
        // Cancel only closes it, leaving the map without the my-location layer and without a
        // location client.
        builder.setTitle("Message")
                .setMessage("Location permission is required to get your current location. " +
                        "Click OK to grant the permission from settings.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(MapForStaffActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, RC_LOCATION_PERMISSION);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Same routing as the toolbar arrow: the customer list for "Customer Location" ignoring
        // case, otherwise the live staff list. super.onBackPressed then finishes this activity.
        if (strMultiLocation != null) {
            if (strMultiLocation.equalsIgnoreCase("Customer Location")) {
                Intent intent = new Intent(MapForStaffActivity.this, StaffsCustomerListActivity.class);
                intent.putExtra("rowID", rowID);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MapForStaffActivity.this, StaffLiveListActivity.class);
                intent.putExtra("multiLocation", strMultiLocation);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(MapForStaffActivity.this, StaffLiveListActivity.class);
            intent.putExtra("multiLocation", strMultiLocation);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Integer id = (Integer) marker.getTag();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, because the builder attaches the view to the dialog it
        // creates.
        final View dialogView = inflater.inflate(R.layout.staff_info_dialog, null);
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
        alertdialogbuilder.setView(dialogView);

        FloatingActionButton fab_call = dialogView.findViewById(R.id.fab_button);
        final TextView txt_info = dialogView.findViewById(R.id.txt_driver_info);

        txt_info.setText(marker.getTitle());

        String info = txt_info.getText().toString();
        // indexOf finds the "\nMobile:" label first, so a colon after "Name" or inside the name is
        // never taken as the start of the number.
        int first = info.indexOf(":", info.indexOf("\nMobile:"));
        int last = info.indexOf(".", first);
        // The title is built as "Name: <name>\nMobile:<number>.\n<date>", so this takes the text
        // between the ':' of "\nMobile:" and the next '.', e.g. "9876543210", whatever the name
        // holds. The next line keeps only its digits. Any change to that title format must keep
        // "\nMobile:" before the number and a '.' after it, or substring throws or cuts the number.
        String num = info.substring(first + 1, last);
        // For example, a title holding "+1 555-0100" yields "15550100" for the tel: URI.
        final String mobileNumber = num.replaceAll("[^0-9]", "");

        fab_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPermission returns true only when CALL_PHONE is granted or the device is
                // below M. Otherwise it starts a permission request, and the call waits for a
                // later tap.
                if (checkPermission()) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + mobileNumber));
                    startActivity(callIntent);
                }
            }
        });
        alertdialogbuilder.show();       //show dialog
        // Returning false lets the map's default handling run as well, so the info window also
        // opens and the camera centres on the tapped marker.
        return false;
    }

    /**
     * Below M, returns true at once. From M on, it returns true only when CALL_PHONE is granted.
     * Otherwise it shows a rationale dialog whose positive button asks for the permission, or asks
     * directly when no rationale is due, and returns false in both cases.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Write calendar permission is necessary to write event!!!");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MapForStaffActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
                return false;
            } else {
                //Do the stuff that requires permission...
                return true;
            }
        }
        // Devices below M grant CALL_PHONE at install time, so no runtime check is made.
        return true;
    }
}
