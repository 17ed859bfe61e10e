/*
 * Robolectric tests drive the branch manager's screens from a logged-in dashboard: the staff list
 * and its status change, the live staff list and its maps, one staff member's customers,
 * registration details, new registration, password change and the branch customer list. Each test
 * opens a screen through the drawer or a dashboard button, then checks list rows, toasts, dialogs
 * and the intents the screen starts. List rows are read through rows, which waits until the
 * adapter count and the laid-out child count both match. Map screens are read through map and
 * onlyMarker, which wait for the asynchronous map and its markers. Some tests write to the stub
 * database, the default locale or the branch preference.
 */
package com.lornelia.dsrapp.rdpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lornelia.dsrapp.AppTestCase;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.activities.LoginActivityDSR;
import com.lornelia.dsrapp.dsr.activities.MyProfileActivity;
import com.lornelia.dsrapp.dsr.activities.RegistrationActivity;
import com.lornelia.dsrapp.rdpl.activities.ChangePassword;
import com.lornelia.dsrapp.rdpl.activities.CustomerListActivity;
import com.lornelia.dsrapp.rdpl.activities.DashBoard;
import com.lornelia.dsrapp.rdpl.activities.MapForStaffActivity;
import com.lornelia.dsrapp.rdpl.activities.NewRegistration;
import com.lornelia.dsrapp.rdpl.activities.RegistrationDetails;
import com.lornelia.dsrapp.rdpl.activities.Staff;
import com.lornelia.dsrapp.rdpl.activities.StaffLiveListActivity;
import com.lornelia.dsrapp.rdpl.activities.StaffsCustomerListActivity;
import com.lornelia.dsrapp.stub.Db;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The branch manager's staff screens, each run from the dashboard after a log-in. */
public class RdplStaffTest extends AppTestCase {

    /**
     * Logs in with the branch manager's credentials and expects the dashboard; every test except
     * the password test starts from here.
     */
    private static DashBoard manager() {
        return login("meena", "meena123", DashBoard.class);
    }

    /**
     * Calls the dashboard's item handler directly with the menu item, so the drawer never has to
     * be opened or laid out; item must be an id in the navigation menu, since findItem gives null
     * for any other id.
     */
    private static void drawer(DashBoard dash, int item) {
        NavigationView nav = dash.findViewById(R.id.navigation_view);
        dash.onNavigationItemSelected(nav.getMenu().findItem(item));
    }

    /** The rows a list shows once it has this many, each as the texts of the row. */
    private static List<List<String>> rows(RecyclerView list, int count) {
        // Waits for all three conditions because the adapter can report its items before the
        // RecyclerView has laid them out as children; reading children earlier would miss rows.
        // With count 0 the wait ends on an empty list, which is how the tests check that a search
        // finds nothing.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        List<List<String>> out = new ArrayList<>();
        // Reads only the attached child views, so each inner list holds the visible texts of one
        // laid-out row in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(visibleTexts(list.getChildAt(i)));
        }
        return out;
    }

    private static GoogleMap map(MapForStaffActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync hands the map to a callback, and a one-element array lets the lambda store
        // it, because a lambda can only capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        // Polls until the callback has run, so the returned map is never null.
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static Marker onlyMarker(GoogleMap map, double latitude, double longitude) {
        // Waits for the first marker, then requires exactly one, so a screen that adds a second
        // marker fails here. Positions are compared within 1e-9 degrees.
        waitUntil(() -> !map.getMarkers().isEmpty());
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(latitude, marker.getPosition().latitude, 1e-9);
        assertEquals(longitude, marker.getPosition().longitude, 1e-9);
        return marker;
    }

    /** The live staff list, searched down to Kiran Bhosale (seeded with today's positions). */
    private static StaffLiveListActivity liveStaff(DashBoard dash) {
        // Waits until the dashboard shows the branch name before tapping the live-staff button, so
        // the button is used only after the branch data has been displayed.
        waitUntil(() -> text(dash, R.id.peticash_name).equals("Pune Central"));
        click(dash, R.id.live_staff_dash_baord);
        StaffLiveListActivity live = next(StaffLiveListActivity.class);
        RecyclerView list = live.findViewById(R.id.recycler_staff_live_list);
        // Typing before the adapter exists would filter nothing, so the search waits for it.
        waitUntil(() -> list.getAdapter() != null);
        type(live, R.id.edt_search_live_staff, "kiran");
        // The search narrows the list to one row of two labelled texts; chooseLocation later taps
        // this single row at index 0.
        assertEquals(List.of(List.of("Name : Kiran Bhosale", "Mobile : 9822000070")), rows(list, 1));
        return live;
    }

    private static void chooseLocation(StaffLiveListActivity live, int item) {
        RecyclerView list = live.findViewById(R.id.recycler_staff_live_list);
        // A short tap on the row opens a list dialog. Item indexes 0, 1 and 2 open the map at
        // different positions, and 3 opens the staff member's customer list, as the tests below
        // show.
        list.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The screen just started, which must clear the task it opens in (new task and clear task). */
    private static void startedClearingTask(Class<?> expected) {
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // call checks the next screen started and no earlier one.
        clearsTask();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void staffListSearchAndStatusChangeThatLogInFollows() {
        DashBoard dash = manager();
        drawer(dash, R.id.menu_staff);
        Staff staff = next(Staff.class);
        RecyclerView list = staff.findViewById(R.id.recycler_staff);
        waitUntil(() -> list.getAdapter() != null);
        // Searching by mobile number gives one row of eight texts, ending with the status and the
        // change-status button.
        type(staff, R.id.edt_search, "9822000071");
        assertEquals(List.of("71", "Farhan Shaikh", "9822000071", "Camp, Pune", "Pune Central", "Sales Executive", "Active", "Change Status"),
                rows(list, 1).get(0));
        type(staff, R.id.edt_search, "farhan");
        // Only the wait inside rows matters here: the name search must also narrow the list to
        // exactly one row.
        rows(list, 1).get(0);

        list.getChildAt(0).findViewById(R.id.button_change_status).performClick();
        android.support.v7.app.AlertDialog choose = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Farhan Shaikh", ((TextView) choose.findViewById(R.id.tv_staff_name)).getText().toString());
        ((Spinner) choose.findViewById(R.id.spinner_active_deactive)).setSelection(1);
        // Idling the main looper lets the spinner's selection listener run before OK is pressed,
        // so the dialog acts on the second choice and not the first.
        shadowOf(Looper.getMainLooper()).idle();
        choose.findViewById(R.id.button_ok_active_deactive_staff).performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("Do you want to DeActive this staff?"));
        // Confirming sends the status change; the toast shows it succeeded.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Successful..");

        // After the change a fresh staff screen is started, so the list is read from that new
        // instance and not from the old one.
        Staff again = next(Staff.class);
        RecyclerView list2 = again.findViewById(R.id.recycler_staff);
        waitUntil(() -> list2.getAdapter() != null);
        type(again, R.id.edt_search, "Farhan");
        assertTrue(rows(list2, 1).get(0).contains("DeActive"));

        // a deactivated staff member can no longer log in
        drawer(dash, R.id.menu_logout);
        // Logging out leads to the log-in screen, where the deactivated member's unchanged
        // credentials are now refused.
        LoginActivityDSR login = next(LoginActivityDSR.class);
        type(login, R.id.edt_user_name, "farhan");
        type(login, R.id.edt_password, "farhan123");
        click(login, R.id.btn_login);
        waitForToast("Invalid User Name or Password");
    }

    @Test
    public void liveStaffShowTheBranchNameALongPressOnlyOpensTheMapAndNoPositionsEndTheLoading() {
        DashBoard dash = manager();
        StaffLiveListActivity live = liveStaff(dash);
        assertEquals("Pune Central", text(live, R.id.txt_branch_name_staff_list));

        // Keeps the latest dialog so the test can later show that the long press opened no new
        // one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        View row = ((RecyclerView) live.findViewById(R.id.recycler_staff_live_list)).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // A long press is built from a down event, one second of idle main-looper time (longer
        // than the platform's long-press timeout) and an up event with the same down time.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MapForStaffActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The same dialog object still being latest shows the long press went straight to the map
        // without the location-choice dialog.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Navigating up from the live list starts the dashboard in a cleared task, while the back
        // button starts the map screen in a cleared task.
        navigateUp(live);
        startedClearingTask(DashBoard.class);
        live.onBackPressed();
        startedClearingTask(MapForStaffActivity.class);

        // a branch none of whose staff has reported a position
        dash.getSharedPreferences("Branch", Context.MODE_PRIVATE).edit().putString("branchID", "99").commit();
        click(dash, R.id.live_staff_dash_baord);
        next(StaffLiveListActivity.class);
        waitForToast("There is no record");
        // The latest dialog is no longer showing, so the loading dialog was dismissed after the
        // empty result.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void oneStaffMembersPositionsAndCallFromTheMarker() {
        // Both permissions are granted first, so the map screen and the call button run without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        StaffLiveListActivity live = liveStaff(manager());
        chooseLocation(live, 0);
        MapForStaffActivity loginMap = next(MapForStaffActivity.class);
        GoogleMap map = map(loginMap);
        Marker marker = onlyMarker(map, 18.5590, 73.7868);
        // The marker title begins with a name line and a mobile line ending in a period; the text
        // after it is not checked.
        assertTrue(marker.getTitle().startsWith("Name: Kiran Bhosale\nMobile:9822000070.\n"));

        // Tapping the marker opens an info dialog whose text equals the marker title, and its
        // button starts ACTION_CALL with a tel: URI of the staff member's number.
        map.tapMarker(marker);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(marker.getTitle(), ((TextView) info.findViewById(R.id.txt_driver_info)).getText().toString());
        info.findViewById(R.id.fab_button).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9822000070", call.getDataString());

        // Options 1 and 2 of the same dialog each open a new map with exactly one marker, each at
        // its own position.
        chooseLocation(live, 1);
        onlyMarker(map(next(MapForStaffActivity.class)), 18.5603, 73.7900);
        chooseLocation(live, 2);
        onlyMarker(map(next(MapForStaffActivity.class)), 18.5642, 73.7769);
    }

    @Test
    public void allStaffMapAlsoAfterASingleStaffMap() {
        StaffLiveListActivity live = liveStaff(manager());
        chooseLocation(live, 0);
        MapForStaffActivity single = next(MapForStaffActivity.class);
        onlyMarker(map(single), 18.5590, 73.7868);
        // Back from a single-staff map starts the live list again, and its map button then opens
        // the all-staff map.
        single.onBackPressed();
        StaffLiveListActivity back = next(StaffLiveListActivity.class);
        click(back, R.id.imgBtn_map);
        GoogleMap all = map(next(MapForStaffActivity.class));
        // Waits until the staff member's marker appears among all the markers, since they load
        // asynchronously.
        waitUntil(() -> all.getMarkers().stream().anyMatch(m -> m.getTitle().startsWith("Name: Kiran Bhosale\n")));
        for (Marker m : all.getMarkers()) {
            // No marker for this member sits at option 0's latitude, and some marker sits at
            // option 2's position, so the all-staff map shows the position option 2 shows.
            assertFalse(m.getTitle().startsWith("Name: Kiran") && m.getPosition().latitude == 18.5590);
        }
        assertTrue(all.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 18.5642 && m.getPosition().longitude == 73.7769));
    }

    @Test
    public void allStaffMapInJapaneseDialsANameWithAPeriodGoesBackAndStopsItsUpdatesWhenClosed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        // The default locale and the renamed staff row are both put back in the finally block, so
        // later tests see the seeded name and locale.
        Locale locale = Locale.getDefault();
        Db.update("UPDATE staff SET Name = 'Kiran S. Bhosale' WHERE ID = 70");
        try {
            DashBoard dash = manager();
            waitUntil(() -> text(dash, R.id.peticash_name).equals("Pune Central"));
            click(dash, R.id.live_staff_dash_baord);
            StaffLiveListActivity live = next(StaffLiveListActivity.class);
            // The locale is switched after the live list opens and before the map opens, so the
            // map screen builds its marker texts under a Japanese locale.
            Locale.setDefault(Locale.JAPAN);
            click(live, R.id.imgBtn_map);
            // The map screen is built from the started intent through an ActivityController, so
            // the test can later drive its pause, stop and destroy steps itself.
            ActivityController<MapForStaffActivity> controller = Robolectric.buildActivity(MapForStaffActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            GoogleMap map = map(controller.get());
            Marker[] kiran = new Marker[1];
            // The assignment inside the condition keeps the found marker in the array once the
            // renamed member's marker shows up.
            waitUntil(() -> (kiran[0] = map.getMarkers().stream()
                    .filter(m -> m.getTitle().startsWith("Name: Kiran S. Bhosale\n")).findFirst().orElse(null)) != null);
            map.tapMarker(kiran[0]);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fab_button).performClick();
            // The dialled URI holds only the number, so the period in the name and the locale
            // leave it unchanged.
            assertEquals("tel:9822000070", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

            // Navigating up starts the live list in a cleared task and finishes the map screen.
            navigateUp(controller.get());
            startedClearingTask(StaffLiveListActivity.class);
            assertTrue(controller.get().isFinishing());
            LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            // The map registers a location listener only after it starts, so the test waits for
            // one before closing the screen.
            waitUntil(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty());
            // Running the rest of the lifecycle must remove every location-update listener the
            // screen registered.
            controller.pause().stop().destroy();
            assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        } finally {
            Locale.setDefault(locale);
            Db.update("UPDATE staff SET Name = 'Kiran Bhosale' WHERE ID = 70");
        }
    }

    @Test
    public void staffsCustomersOnTheMapAlsoWhenReopenedFromTheMap() {
        // Option 3 opens this member's customer list instead of a map.
        chooseLocation(liveStaff(manager()), 3);
        StaffsCustomerListActivity customers = next(StaffsCustomerListActivity.class);
        RecyclerView list = customers.findViewById(R.id.recycler_staff_cust_list);
        // the customer without a position (0.0) is not listed
        assertEquals(List.of(List.of("Gauri Jadhav", "9890170001")), rows(list, 1));
        // A search for another name gives no rows, and the list is searched back to the one listed
        // customer before that row is tapped.
        type(customers, R.id.edt_search_staff_cust, "harish");
        rows(list, 0);
        type(customers, R.id.edt_search_staff_cust, "gau");
        rows(list, 1).get(0);
        list.getChildAt(0).performClick();
        MapForStaffActivity map = next(MapForStaffActivity.class);
        // Tapping the customer opens a map with one marker at the customer's position, titled with
        // the customer's name and mobile.
        assertTrue(onlyMarker(map(map), 18.5363, 73.7933).getTitle().startsWith("Name: Gauri Jadhav\nMobile:9890170001.\n"));

        // Back from the map starts the customer list again, and that new list must open the same
        // map, so reopening from the map keeps the staff member's data.
        map.onBackPressed();
        StaffsCustomerListActivity again = next(StaffsCustomerListActivity.class);
        RecyclerView list2 = again.findViewById(R.id.recycler_staff_cust_list);
        rows(list2, 1);
        list2.getChildAt(0).performClick();
        onlyMarker(map(next(MapForStaffActivity.class)), 18.5363, 73.7933);
        // Both up navigation and the back button leave the customer list for the live list in a
        // cleared task.
        navigateUp(again);
        startedClearingTask(StaffLiveListActivity.class);
        again.onBackPressed();
        startedClearingTask(StaffLiveListActivity.class);
    }

    /** What the DSR registration form posts (NewRegistration_V1), as that form sends it. */
    private static void registerThroughTheDsrForm(String name, String mobile) throws Exception {
        // The same encoded image text is sent for all three image fields.
        String photo = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YWODFTEMLQkAZZlQAVIPr1MAAAAASUVORK5CYII=";
        // The body is URL-encoded form data: the name is encoded because it holds a space, and the
        // date slashes are already written as %2F.
        String form = "UserID=0&ID=0&BranchID=1&Name=" + URLEncoder.encode(name, "UTF-8") + "&Address=Aundh&Contact=" + mobile
                + "&Email=&BirthDate=05%2F03%2F1999&RegistrationDate=10%2F12%2F2026&status=0&FormFee=450&Type=0"
                + "&ProfilePhoto=" + photo + "&IDProof=" + photo + "&AddressProof=" + photo;
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.dsr-service.example/webservice.asmx/NewRegistration_V1").openConnection();
        // setDoOutput(true) makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request and returns the reply, which must be a JSON
        // array holding the service's single success string.
        assertEquals("[\"Data Inserted Succuss\"]", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void registrationDetailsDialAndProfile() throws Exception {
        // nanoTime makes the name unique, so the scan below finds only this run's registration
        // even after earlier runs.
        String name = "Omkar " + System.nanoTime();
        registerThroughTheDsrForm(name, "9822077777");
        drawer(manager(), R.id.menu_registration_details);
        RegistrationDetails registrations = next(RegistrationDetails.class);
        RecyclerView list = registrations.findViewById(R.id.recycler_registration_details);
        waitUntil(() -> list.getAdapter() != null);
        // Scrolls to the last item so the newest registrations are laid out as children and the
        // scan can find the new row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View[] row = new View[1];
        // Each poll scans the attached rows and keeps the last one whose texts include the name.
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (visibleTexts(list.getChildAt(i)).contains(name)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        assertEquals(List.of(name, "9822077777", "Aundh", "10/12/2026", "450", "Show Details"), visibleTexts(row[0]));
        // Tapping the contact number starts ACTION_DIAL, which only opens the dialer, unlike the
        // map's ACTION_CALL.
        row[0].findViewById(R.id.txt_contact).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9822077777", dial.getDataString());

        // a device starts Picasso's provider with the app; Robolectric starts no provider by itself
        Robolectric.setupContentProvider(PicassoProvider.class);
        row[0].findViewById(R.id.tv_show_details).performClick();
        MyProfileActivity profile = next(MyProfileActivity.class);
        // Waits for the name because the profile fills its fields after it opens.
        waitUntil(() -> text(profile, R.id.tv_name).equals(name));
        assertEquals("9822077777", text(profile, R.id.tv_contact));
        profile.onBackPressed();
        RegistrationDetails back = next(RegistrationDetails.class);
        ((Toolbar) back.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.new_registration, 0);
        next(RegistrationActivity.class);
    }

    @Test
    public void newRegistrationChecksThenSavesAMemberTheStaffListShows() throws Exception {
        DashBoard dash = manager();
        drawer(dash, R.id.menu_new_registration);
        NewRegistration form = next(NewRegistration.class);
        Spinner roles = form.findViewById(R.id.spinner_role_name);
        Spinner trainers = form.findViewById(R.id.spinner_trainer_name);
        // Both spinners get their adapters asynchronously; the role spinner must offer three
        // roles.
        waitUntil(() -> roles.getAdapter() != null && trainers.getAdapter() != null);
        assertEquals(3, roles.getAdapter().getCount());
        roles.setSelection(2);
        // Choosing the third role reloads the trainer spinner, whose first entry becomes "No
        // Trainer".
        waitUntil(() -> trainers.getAdapter() != null && "No Trainer".equals(trainers.getAdapter().getItem(0)));

        String name = "Tanvi " + System.nanoTime();
        // Each step holds a field id as text (so it fits the String array), the value to type and
        // the toast the save button must then show. The order shows the checks: a five-digit
        // mobile and an email without a dot in the domain are refused.
        String[][] steps = {{R.id.edt_new_registration_name + "", name, "Enter Mobile"},
                {R.id.edt_new_registration_mobile + "", "98220", "Enter Mobile"},
                {R.id.edt_new_registration_mobile + "", "9822012345", "Enter Email ID"},
                {R.id.edt_new_registration_email + "", "tanvi@mail", "Enter Email ID"},
                {R.id.edt_new_registration_email + "", "tanvi@Mail2.pune.example", "Enter Form Fee"},
                {R.id.edt_new_registration_formFee + "", "300", "Enter Address"}};
        // Saving an empty form first asks for the name.
        click(form, R.id.btn_new_registration);
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        for (String[] step : steps) {
            type(form, Integer.parseInt(step[0]), step[1]);
            click(form, R.id.btn_new_registration);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        type(form, R.id.edt_new_registration_address, "Hinjewadi, Pune");
        ((Spinner) form.findViewById(R.id.spinner_status)).setSelection(1);
        // Idling lets the status spinner's selection reach the form before saving.
        shadowOf(Looper.getMainLooper()).idle();
        click(form, R.id.btn_new_registration);
        waitForToast("Saved");
        // The save button is disabled after a successful save.
        assertFalse(form.findViewById(R.id.btn_new_registration).isEnabled());
        // "No Trainer": the first role's trainer is not kept
        assertNull(Db.value("SELECT TrainerID FROM staff WHERE Name = ?", name));

        drawer(dash, R.id.menu_staff);
        Staff staff = next(Staff.class);
        RecyclerView list = staff.findViewById(R.id.recycler_staff);
        waitUntil(() -> list.getAdapter() != null);
        type(staff, R.id.edt_search, name);
        List<String> row = rows(list, 1).get(0);
        // subList(1, 7) skips the first text, a generated id, and the last, the change-status
        // button.
        assertEquals(List.of(name, "9822012345", "Hinjewadi, Pune", "Pune Central", "Trainee", "Active"), row.subList(1, 7));
    }

    @Test
    public void changedPasswordIsTheOnlyOneTheNextLogInTakes() {
        // Uses a second account so the changed password does not affect the manager log-in the
        // other tests use.
        DashBoard dash = login("nisha", "nisha123", DashBoard.class);
        drawer(dash, R.id.menu_change_pass);
        ChangePassword change = next(ChangePassword.class);
        assertEquals("nisha", text(change, R.id.textView_userName));
        // Saving with empty fields, then with differing fields, must each give its own toast
        // before any update is sent.
        click(change, R.id.btn_save_pass);
        assertEquals("Please enter new password..", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edt_new_password, "n1sha-new");
        type(change, R.id.edt_confirm_password, "n1sha-neww");
        click(change, R.id.btn_save_pass);
        assertEquals("Passwork doesn't match..try again", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edt_confirm_password, "n1sha-new");
        click(change, R.id.btn_save_pass);
        waitForToast("Password updated successfully..");

        // After logging out, the old password is refused and the new one reaches the dashboard.
        drawer(dash, R.id.menu_logout);
        LoginActivityDSR login = next(LoginActivityDSR.class);
        type(login, R.id.edt_user_name, "nisha");
        type(login, R.id.edt_password, "nisha123");
        click(login, R.id.btn_login);
        waitForToast("Invalid User Name or Password");
        login("nisha", "n1sha-new", DashBoard.class);
    }

    @Test
    public void customerListOfTheBranchWithSearch() {
        drawer(manager(), R.id.menu_cust_detail);
        CustomerListActivity customers = next(CustomerListActivity.class);
        RecyclerView list = customers.findViewById(R.id.recycler_rdpl_cust_list);
        waitUntil(() -> list.getAdapter() != null);
        type(customers, R.id.edt_search_rdpl_cust, "gauri");
        // One matching row has five texts: labelled name, mobile, email and address, then the name
        // of the staff member the customer belongs to.
        assertEquals(List.of(List.of("Name : Gauri Jadhav", "Mobile : 9890170001", "Email : gauri@mail.example",
                "Address : Pashan, Pune", "Kiran Bhosale")), rows(list, 1));
        // another branch's customer is not listed
        type(customers, R.id.edt_search_rdpl_cust, "Deepa");
        // Zero rows means the search leaves both the adapter and the list empty.
        rows(list, 0);
    }
}
