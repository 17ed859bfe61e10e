/*
 * Drives the login screen through the AppTestCase helpers and checks which dashboard opens for
 * staff and manager accounts, what it shows, and the validation messages. Expected figures are
 * read with Db queries from the database StubWebService uses, rather than fixed in the test. The
 * gps helper sets the device location, and recorded checks the staff_location table for rows
 * posted on login, logout and location updates.
 */
package com.lornelia.dsrapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.lornelia.dsrapp.dsr.activities.DashBoardActivity;
import com.lornelia.dsrapp.dsr.activities.LoginActivityDSR;
import com.lornelia.dsrapp.dsr.services.LocationGPSService;
import com.lornelia.dsrapp.rdpl.activities.DashBoard;
import com.lornelia.dsrapp.stub.Db;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    /**
     * Enables the GPS provider and sets its last known fix. It returns the shadow so a test can
     * push further fixes with simulateLocation.
     */
    private static ShadowLocationManager gps(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return shadow;
    }

    /**
     * Checks for a row matching staff id, status and latitude, all compared as given. SQLException
     * becomes AssertionError so this can run inside a waitUntil lambda, which cannot throw checked
     * exceptions.
     */
    private static boolean recorded(String staffId, String status, String latitude) {
        try {
            return ((Number) Db.value("SELECT COUNT(*) FROM staff_location WHERE StaffID = ? AND Status = ? AND Latitude = ?",
                    staffId, status, latitude)).intValue() > 0;
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void staffLogsInToTheDsrDashboardWithTodaysOrderCount() throws Exception {
        DashBoardActivity dash = login("ravi", "ravi123", DashBoardActivity.class);
        assertEquals("Hello Ravi Patil !", text(dash, R.id.txt_staffname_dashboard));
        // Computed before waiting, using the database's own current date, so the expected text
        // matches whatever orders exist today for staff 2.
        String today = String.valueOf(Db.value("SELECT COUNT(*) FROM online_order WHERE StaffID = 2 AND OrderDate = CURRENT_DATE"));
        // The count arrives from an asynchronous request, so it is polled rather than read once.
        waitUntil(() -> text(dash, R.id.txt_today_order_count).equals(today));
    }

    @Test
    public void managerLogsInToTheRdplDashboardWithCashAndLimit() throws Exception {
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        // COALESCE makes the limit 50000 when branch 1 has no expenses; with 12000 spent it would
        // be "38000".
        String limit = String.valueOf(Db.value("SELECT 50000 - COALESCE(SUM(Amount), 0) FROM expense WHERE BranchID = 1"));
        // Both texts are filled by separate responses, so the test waits until both are present.
        waitUntil(() -> text(dash, R.id.peticash_text).equals("25000") && text(dash, R.id.expense_limit).equals(limit));
        assertEquals("Pune Central", text(dash, R.id.peticash_name));
        NavigationView nav = dash.findViewById(R.id.navigation_view);
        assertEquals("Meena Kulkarni", ((TextView) nav.getHeaderView(0).findViewById(R.id.UserName)).getText().toString());
    }

    @Test
    public void wrongPasswordOrEmptyFieldGivesMessageAndNoDashboard() {
        LoginActivityDSR login = start(LoginActivityDSR.class);
        click(login, R.id.btn_login);
        assertEquals("Enter User Name..", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_user_name, "ravi");
        click(login, R.id.btn_login);
        assertEquals("Enter Password..", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_password, "wrong");
        click(login, R.id.btn_login);
        // This toast comes from the server's reply, so it is awaited.
        waitForToast("Invalid User Name or Password");
        // Null here means no screen was started after the failed login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void salePointsByMlmid() {
        DashBoardActivity dash = login("ravi", "ravi123", DashBoardActivity.class);
        NavigationView nav = dash.findViewById(R.id.navigationView);
        // Calls the menu handler directly, as a drawer tap would.
        dash.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_sale_points));
        Dialog enter = ShadowDialog.getLatestDialog();
        enter.findViewById(R.id.button_show).performClick();
        // An empty MLMID gives a toast and opens no result dialog.
        assertEquals("Enter MLMID...", ShadowToast.getTextOfLatestToast());
        ((TextView) enter.findViewById(R.id.edt_enter_mlmid)).setText("MLM1002");
        enter.findViewById(R.id.button_show).performClick();
        // After a valid id the newest dialog is the points dialog, filled asynchronously.
        Dialog points = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((TextView) points.findViewById(R.id.tv_total_sale_points)).getText().toString().equals("115"));
        assertEquals("75", ((TextView) points.findViewById(R.id.tv_os_points)).getText().toString());

        // The entry dialog is reopened to try an id with no records.
        dash.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_sale_points));
        Dialog enter2 = ShadowDialog.getLatestDialog();
        ((TextView) enter2.findViewById(R.id.edt_enter_mlmid)).setText("NOSUCHID");
        enter2.findViewById(R.id.button_show).performClick();
        Dialog none = ShadowDialog.getLatestDialog();
        waitUntil(() -> none.findViewById(R.id.text_no_record).getVisibility() == View.VISIBLE);
    }

    @Test
    public void staffLogoutRecordsBothPositionsAndReturnsToLogin() throws Exception {
        // Set before login so the Login row carries this latitude.
        gps(18.52, 73.85);
        DashBoardActivity dash = login("asha", "asha123", DashBoardActivity.class);
        // The login position is posted in the background, so the test polls the table.
        waitUntil(() -> recorded("3", "Login", "18.52"));
        // A different fix before logout shows the Logout row is read at logout, not reused from
        // login.
        gps(18.61, 73.77);
        ((android.support.v7.widget.Toolbar) dash.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.logout, 0);
        LoginActivityDSR login = next(LoginActivityDSR.class);
        assertNotNull(login.findViewById(R.id.btn_login));
        waitUntil(() -> recorded("3", "Logout", "18.61"));
    }

    @Test
    public void managerLogoutReturnsToLogin() {
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        NavigationView nav = dash.findViewById(R.id.navigation_view);
        dash.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_logout));
        LoginActivityDSR login = next(LoginActivityDSR.class);
        assertNotNull(login.findViewById(R.id.btn_login));
    }

    @Test
    public void loginScreenGoesStraightToTheDashboardWhileLoggedIn() {
        login("ravi", "ravi123", DashBoardActivity.class);
        // While a session exists, a fresh login screen finishes itself and starts the dashboard,
        // checked on the next line.
        LoginActivityDSR again = Robolectric.buildActivity(LoginActivityDSR.class).setup().get();
        assertTrue(again.isFinishing());
        next(DashBoardActivity.class);
    }

    @Test
    public void backOnEitherDashboardAsksToExit() {
        DashBoardActivity dsr = login("ravi", "ravi123", DashBoardActivity.class);
        dsr.onBackPressed();
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Do you want to exit"));
        // Built directly, without logging in, since only the back dialog is checked.
        DashBoard rdpl = Robolectric.buildActivity(DashBoard.class).setup().get();
        rdpl.onBackPressed();
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Do you want to close this app?"));
    }

    @Test
    public void locationServiceReportsPositionsWhileLoggedIn() throws Exception {
        login("ravi", "ravi123", DashBoardActivity.class);
        ShadowLocationManager shadow = gps(0, 0);
        // Starts the service with flags 0 and start id 1, so it registers for updates from the
        // shadow set up above.
        Robolectric.buildService(LocationGPSService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.4477);
        fix.setLongitude(73.8674);
        // Delivers the fix to registered listeners; the service is expected to post it as a
        // Current row.
        shadow.simulateLocation(fix);
        waitUntil(() -> recorded("2", "Current", "18.4477"));
    }
}
