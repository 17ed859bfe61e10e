/*
 * Robolectric tests of the follow-up screens: product follow-up, customer follow-up, welcome call,
 * and today's orders for staff. Each test seeds sales, opens a screen from a dashboard card, and
 * reads its tabbed lists through page, rows and waitForRow. It works the end-follow-up dialogs,
 * then reopens the screen as a new task to check which tab each customer moved to. Dialog buttons
 * go through press, which clears the latest toast before clicking, so each expected message
 * belongs to that click. The last two tests log in as a new member of branch 3 and rebuild tabs
 * with again or by paging away, so each list must stop its spinner and show a sale once.
 */
package com.lornelia.dsrapp.rdpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.activities.DashBoardActivity;
import com.lornelia.dsrapp.dsr.activities.OnlineOrderListActivity;
import com.lornelia.dsrapp.rdpl.activities.CustomerFollow_UpActivity;
import com.lornelia.dsrapp.rdpl.activities.DashBoard;
import com.lornelia.dsrapp.rdpl.activities.ProductFollowUp;
import com.lornelia.dsrapp.rdpl.activities.WelcomeCall;
import com.lornelia.dsrapp.rdpl.fragments.CustFollowFragment;
import com.lornelia.dsrapp.rdpl.fragments.OrderCompletedListFragment;
import com.lornelia.dsrapp.rdpl.fragments.OrderPendingListFragment;
import com.lornelia.dsrapp.rdpl.fragments.PendingFollowFragment;
import com.lornelia.dsrapp.rdpl.fragments.PendingWelcomeCallFragment;
import com.lornelia.dsrapp.rdpl.fragments.WelcomeCallFragment;
import com.lornelia.dsrapp.stub.Db;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class FollowUpTest extends FollowUpTestCase {

    /**
     * Ids of the tab lists; both customer tabs use CUST and both welcome-call tabs use CALLS.
     */
    private static final int CUST = R.id.recycler_cust_follow;
    private static final int ORDERS = R.id.recycler_prod_follow_up;
    private static final int CALLS = R.id.recycler_welcome_call;

    /**
     * Logs in as the branch manager, taps a dashboard card and returns the screen it opens.
     */
    private static <T extends android.app.Activity> T card(int cardId, Class<T> screen) {
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        click(dash, cardId);
        return next(screen);
    }

    /**
     * Clicks a radio button by id inside the dialog.
     */
    private static void check(Dialog dialog, int radioId) {
        dialog.findViewById(radioId).performClick();
    }

    /**
     * Clicks the radio group's child at index, 0 being its first option.
     */
    private static void pick(Dialog dialog, int groupId, int index) {
        ((RadioGroup) dialog.findViewById(groupId)).getChildAt(index).performClick();
    }

    private static void press(Dialog dialog, int buttonId, String toast) {
        // Cleared first, so an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        // performClick returns true only when a click listener ran, so this also checks the button
        // has one.
        assertTrue(dialog.findViewById(buttonId).performClick());
        waitForToast(toast);
    }

    /** The screen a save or a back step starts: a new task that clears the old one, so no screen piles up. */
    private static <T extends Activity> T newTask(Class<T> screen) {
        clearsTask();
        return next(screen);
    }

    /** A new member of Nagpur East, a branch with no sales, who logs in as user/pw; gives the staff id. */
    private static int nagpur(String user, String role) throws Exception {
        // A staff row in branch 3 with login user and password pw; Name and UserName are both
        // user. The insert's result is narrowed to int and used as the staff id.
        return (int) Db.insert("INSERT INTO staff (Name, UserName, Password, Role, BranchID, AuthCode, MLMID)"
                + " VALUES (?, ?, 'pw', ?, 3, 'AUTH', 'MLM')", user, user, role);
    }

    private static boolean spinning() {
        // True only while the latest dialog is a ProgressDialog that is showing; any other latest
        // dialog reads as not spinning.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof android.app.ProgressDialog && d.isShowing();
    }

    /** Makes the tab again from its fragment, as a pager or the back stack does, and waits for its spinner. */
    private static View again(FragmentActivity screen, Class<? extends Fragment> tab) {
        // Lets the first load finish, so the rebuild does not overlap it.
        waitUntil(() -> !spinning());
        FragmentManager fm = screen.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (tab.isInstance(f)) {
                // With commitNow each step runs at once: detach destroys the fragment's view and
                // attach builds a new one, while the fragment itself is kept.
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        // The rebuilt view loads again, and this holds until its spinner stops.
        waitUntil(() -> !spinning());
        return page(screen, tab);
    }

    /** How many rows of the tab, made again, show this customer. */
    private static long shownAgain(FragmentActivity screen, Class<? extends Fragment> tab, int listId, String customer) {
        // Waits for the customer on the current view, then counts rows on the rebuilt one; a count
        // above 1 means the sale is listed twice.
        waitForRow(page(screen, tab), listId, customer);
        return times(again(screen, tab), listId, customer);
    }

    private static long times(View page, int listId, String customer) {
        waitForRow(page, listId, customer);
        // Counts rows containing the name, so the name must not be part of another customer's
        // name.
        return rows(page, listId).stream().filter(r -> r.contains(customer)).count();
    }

    /** Back on Today's Orders' first tab after a visit to the third: the first tab's view is made again. */
    private static void backFromThirdTab(OnlineOrderListActivity orders) {
        ViewPager tabs = orders.findViewById(R.id.list_viewpager_view_more);
        waitUntil(() -> !spinning());
        // With smoothScroll false the page switches at once; each wait lets the shown tab's load
        // end before the next switch.
        tabs.setCurrentItem(2, false);
        waitUntil(() -> !spinning());
        tabs.setCurrentItem(0, false);
        waitUntil(() -> !spinning());
    }

    /** Opens the end-follow-up dialog of the customer's row in the "Cust Follow-Up" tab. */
    private static Dialog endFollowUp(CustomerFollow_UpActivity screen, String customer) {
        // Waits for the customer's row in the Cust Follow-Up tab, taps its end button and returns
        // the alert dialog that opens.
        waitForRow(page(screen, CustFollowFragment.class), CUST, customer).findViewById(R.id.btn_end_follow).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void productFollowUpListsTheBranchsInterestedCustomersAndCompletesAnOrder() throws Exception {
        String ravis = unique("Ravi Buyer"), ashas = unique("Asha Buyer");
        String satisfied = unique("Satisfied"), otherBranch = unique("Nashik Buyer");
        sale(ravis, 2, 1, 8, 30, "Interested. /wants two more");
        sale(ashas, 3, 1, 2, 30, "Interested / Not Satisfied By Product / Satisfied By Staff / call on Monday");
        sale(satisfied, 3, 1, 5, 30, "Interested / Satisfied By Product / Satisfied By Staff /");
        sale(otherBranch, 5, 2, 5, 30, "Interested.");
        ProductFollowUp screen = card(R.id.product_followup_dash_baord, ProductFollowUp.class);

        // The pending tab must list ravis above ashas and leave out both the satisfied sale and
        // otherBranch's sale.
        View pending = page(screen, OrderPendingListFragment.class);
        waitForRow(pending, ORDERS, ashas);
        List<String> rows = rows(pending, ORDERS);
        assertTrue(indexOf(rows, ravis) >= 0 && indexOf(rows, ravis) < indexOf(rows, ashas));
        assertEquals(-1, indexOf(rows, satisfied));
        assertEquals(-1, indexOf(rows, otherBranch));
        // Each row shows the seller's name.
        assertTrue(rows.get(indexOf(rows, ravis)).contains("Saler Name: Ravi Patil"));

        Button complete = row(pending, ORDERS, ashas).findViewById(R.id.btn_end_follow_wel_call_item);
        assertEquals("Complete", complete.getText().toString());
        // Complete asks for confirmation, and only the positive button saves.
        complete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("Do you want to complete the Order?"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Saved");

        // After the save, the screen restarts as a new task. The completed tab shows the order
        // with its remark and no button, and the pending tab no longer lists it.
        ProductFollowUp again = newTask(ProductFollowUp.class);
        View done = waitForRow(page(again, OrderCompletedListFragment.class), ORDERS, ashas);
        assertTrue(String.join("", visibleTexts(done)).contains("Remark: Order completed"));
        assertEquals(View.GONE, done.findViewById(R.id.btn_end_follow_wel_call_item).getVisibility());
        View pendingAgain = page(again, OrderPendingListFragment.class);
        waitForRow(pendingAgain, ORDERS, ravis);
        assertNull(row(pendingAgain, ORDERS, ashas));
        // Back from the screen starts the dashboard as a new task.
        again.onBackPressed();
        newTask(DashBoard.class);
    }

    @Test
    public void customerFollowUpEndsThroughEachOptionAndTheRowMovesToItsTab() throws Exception {
        String stays = unique("Stays"), later = unique("Later Ends"), soon = unique("Soon Ends");
        String cold = unique("Not Keen"), other = unique("Complains"), noAnswer = unique("No Answer");
        sale(stays, 2, 1, 1, 90, "First Sale.");
        sale(later, 3, 1, 20, 60, "First Sale.");
        // sale returns the customer's mobile number, which the dial intent below must carry.
        String soonMobile = sale(soon, 2, 1, 5, 10, "First Sale.");
        sale(cold, 2, 1, 3, 30, "First Sale.");
        sale(other, 3, 1, 3, 30, "First Sale.");
        sale(noAnswer, 2, 1, 3, 30, "First Sale.");
        CustomerFollow_UpActivity screen = card(R.id.cust_follow_dash_board, CustomerFollow_UpActivity.class);

        View cust = page(screen, CustFollowFragment.class);
        waitForRow(cust, CUST, noAnswer);
        List<String> rows = rows(cust, CUST);
        // The customer tab lists soon above later, and soon's row shows 5 remaining days.
        assertTrue(indexOf(rows, soon) >= 0 && indexOf(rows, soon) < indexOf(rows, later));
        assertTrue(rows.get(indexOf(rows, soon)).contains("Remain val Days: 5"));
        ((EditText) cust.findViewById(R.id.edt_search)).setText(soon);
        // Typing a name in the search box filters the list down to that customer.
        assertEquals(1, rows(cust, CUST).size());
        row(cust, CUST, soon).findViewById(R.id.txt_mobile_cust_follow).performClick();
        // Tapping the mobile number starts an ACTION_DIAL intent with a tel: URI of that number,
        // which opens the dialer rather than placing a call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + soonMobile, dial.getDataString());
        ((EditText) cust.findViewById(R.id.edt_search)).setText("");

        // Choosing an option and then cancelling saves nothing, so stays must still be in the
        // customer tab at the end.
        Dialog d = endFollowUp(screen, stays);
        check(d, R.id.rb_call_me_later);
        d.cancel();
        // Order of checks for Interested: an option first, then a remark, then the save.
        d = endFollowUp(screen, soon);
        press(d, R.id.btn_save, "Select Option..");
        check(d, R.id.rb_interested);
        press(d, R.id.btn_save, "Please enter remark..");
        ((EditText) d.findViewById(R.id.edt_other_remark)).setText("wants the big pack");
        press(d, R.id.btn_save, "Saved");

        d = endFollowUp(newTask(CustomerFollow_UpActivity.class), later);
        // Call me later saves without a remark and moves the row to the pending tab.
        check(d, R.id.rb_call_me_later);
        press(d, R.id.btn_save, "Saved");

        d = endFollowUp(newTask(CustomerFollow_UpActivity.class), cold);
        check(d, R.id.rb_not_interested);
        press(d, R.id.btn_save, "Saved");

        d = endFollowUp(newTask(CustomerFollow_UpActivity.class), other);
        // Other needs a yes/no choice and then a remark before it saves.
        check(d, R.id.rb_other);
        press(d, R.id.btn_save, "Please select option");
        pick(d, R.id.radioGroup_yesOrno, 0);
        press(d, R.id.btn_save, "Please Enter Remark");
        ((EditText) d.findViewById(R.id.edt_other_remark)).setText("bottle leaked");
        press(d, R.id.btn_save, "Saved");

        d = endFollowUp(newTask(CustomerFollow_UpActivity.class), noAnswer);
        // Call not received saves at once and also moves the row to the pending tab.
        check(d, R.id.rb_call_doesnt_receive);
        press(d, R.id.btn_save, "Saved");

        CustomerFollow_UpActivity last = newTask(CustomerFollow_UpActivity.class);
        View pending = page(last, PendingFollowFragment.class);
        // later's pending row carries the remark its option saved.
        assertTrue(String.join("", visibleTexts(waitForRow(pending, CUST, later))).contains("Remark: Call me later."));
        waitForRow(pending, CUST, noAnswer);
        View custLast = page(last, CustFollowFragment.class);
        waitForRow(custLast, CUST, stays);
        // The customer tab keeps only stays; every follow-up ended above leaves it.
        for (String gone : new String[]{soon, later, cold, other, noAnswer}) {
            assertNull(gone, row(custLast, CUST, gone));
        }
        // Pending holds later and noAnswer but none of the ended or cancelled others.
        for (String gone : new String[]{soon, cold, other, stays}) {
            assertNull(gone, row(pending, CUST, gone));
        }
        last.onBackPressed();
        newTask(DashBoard.class);
    }

    @Test
    public void welcomeCallRecordsEachOptionAndTheListsFollowTheRemark() throws Exception {
        String fresh = unique("Fresh"), keen = unique("Keen Caller"), busy = unique("Busy");
        String cold = unique("Cold"), waiting = unique("Waiting");
        sale(fresh, 2, 1, 1, 30, "First Sale.");
        sale(keen, 2, 1, 2, 30, "First Sale.");
        sale(busy, 3, 1, 2, 30, "First Sale.");
        sale(cold, 3, 1, 2, 30, "First Sale.");
        // A sale whose remark already says the call was not received starts in the pending tab,
        // not in the welcome-call list.
        sale(waiting, 3, 1, 3, 30, "Call does not received / switched off");
        WelcomeCall screen = card(R.id.welcome_call_dash_board, WelcomeCall.class);
        View calls = page(screen, WelcomeCallFragment.class);
        waitForRow(calls, CALLS, cold);
        waitForRow(page(screen, PendingWelcomeCallFragment.class), CALLS, waiting);
        assertNull(row(calls, CALLS, waiting));

        // fresh's dialog is filled in and then cancelled, so fresh stays in the list.
        row(calls, CALLS, fresh).findViewById(R.id.btn_end_follow_wel_call_item).performClick();
        Dialog d = ShadowAlertDialog.getLatestAlertDialog();
        check(d, R.id.rb_interested);
        pick(d, R.id.radioGroup_welcome_call_prod_followup, 0);
        pick(d, R.id.radioGroup_welcome_call_staff_followup, 0);
        d.cancel();
        row(calls, CALLS, keen).findViewById(R.id.btn_end_follow_wel_call_item).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        // Submit checks in order: follow-up option, then product follow-up, then staff follow-up.
        press(d, R.id.btn_submit, "Select Option of follow up..");
        check(d, R.id.rb_interested);
        // The product and staff follow-up groups show once Interested is checked.
        assertEquals(View.VISIBLE, d.findViewById(R.id.linear_select_prod_staff_follow).getVisibility());
        press(d, R.id.btn_submit, "Select Option of product follow up..");
        pick(d, R.id.radioGroup_welcome_call_prod_followup, 1);
        press(d, R.id.btn_submit, "Select Option of staff follow up..");
        pick(d, R.id.radioGroup_welcome_call_staff_followup, 0);
        press(d, R.id.btn_submit, "Saved");

        WelcomeCall second = newTask(WelcomeCall.class);
        waitForRow(page(second, WelcomeCallFragment.class), CALLS, busy).findViewById(R.id.btn_end_follow_wel_call_item).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        check(d, R.id.rb_interested);
        pick(d, R.id.radioGroup_welcome_call_prod_followup, 0);
        // Checking Call me later after Interested makes the dialog ask for a next follow-up date.
        check(d, R.id.rb_call_me_later);
        press(d, R.id.btn_submit, "Select next follow up date..");
        d.findViewById(R.id.tv_next_follow_up_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Three days from now. Calendar months start at 0, as the picker's do, so they pass
        // straight through.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 3);
        picker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Waits for the picker to close, so its date is set on the dialog before submit.
        waitUntil(() -> !picker.isShowing());
        // With the date set, a remark is asked for next.
        press(d, R.id.btn_submit, "Enter Remark..");
        ((EditText) d.findViewById(R.id.edt_remark)).setText("after salary");
        press(d, R.id.btn_submit, "Saved");

        WelcomeCall third = newTask(WelcomeCall.class);
        waitForRow(page(third, WelcomeCallFragment.class), CALLS, cold).findViewById(R.id.btn_end_follow_wel_call_item).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        // Not Interested needs only a remark.
        check(d, R.id.rb_not_interested);
        press(d, R.id.btn_submit, "Enter Remark..");
        ((EditText) d.findViewById(R.id.edt_remark)).setText("uses another brand");
        press(d, R.id.btn_submit, "Saved");

        WelcomeCall last = newTask(WelcomeCall.class);
        View welcome = page(last, WelcomeCallFragment.class);
        waitForRow(welcome, CALLS, fresh);
        for (String gone : new String[]{keen, busy, cold}) {
            assertNull(gone, row(welcome, CALLS, gone));
        }
        View pending = page(last, PendingWelcomeCallFragment.class);
        // busy's pending row shows the option and the remark joined by " / ", and the picked date
        // as dd/MM/yyyy.
        String shown = String.join("", visibleTexts(waitForRow(pending, CALLS, busy)));
        assertTrue(shown, shown.contains("Remark: Call me later / after salary"));
        assertTrue(shown, shown.contains("Next Follow Date: " + new SimpleDateFormat("dd/MM/yyyy").format(next.getTime())));
        waitForRow(pending, CALLS, waiting);
        assertNull(row(pending, CALLS, keen));
        assertNull(row(pending, CALLS, cold));

        // Up and back both start the dashboard as a new task.
        navigateUp(last);
        newTask(DashBoard.class);
        last.onBackPressed();
        newTask(DashBoard.class);
    }

    @Test
    public void followUpTabsMadeAgainStopTheirSpinnerAndListEachSaleOnce() throws Exception {
        // Spaces are removed so the unique name can serve as a login user name.
        String user = unique("Nagpur").replace(" ", "");
        int id = nagpur(user, "Manager");
        DashBoard dash = login(user, "pw", DashBoard.class);
        // The pending tabs are rebuilt before any sale exists, so an empty list must still stop
        // its spinner.
        click(dash, R.id.product_followup_dash_baord);
        again(next(ProductFollowUp.class), OrderPendingListFragment.class);
        click(dash, R.id.cust_follow_dash_board);
        again(next(CustomerFollow_UpActivity.class), PendingFollowFragment.class);

        String sold = unique("Once Sold"), later = unique("Once Later"), keen = unique("Once Keen");
        // Three sales for the new staff id; by its remark, each goes to a different list.
        sale(sold, id, 3, 1, 30, "First Sale.");
        sale(later, id, 3, 1, 30, "Call me later / on Sunday");
        sale(keen, id, 3, 1, 30, "Interested.");
        click(dash, R.id.cust_follow_dash_board);
        CustomerFollow_UpActivity cust = next(CustomerFollow_UpActivity.class);
        // Every tab, once rebuilt, must still list its sale exactly once.
        assertEquals(1, shownAgain(cust, CustFollowFragment.class, CUST, sold));
        assertEquals(1, shownAgain(cust, PendingFollowFragment.class, CUST, later));
        click(dash, R.id.welcome_call_dash_board);
        assertEquals(1, shownAgain(next(WelcomeCall.class), PendingWelcomeCallFragment.class, CALLS, later));
        click(dash, R.id.product_followup_dash_baord);
        assertEquals(1, shownAgain(next(ProductFollowUp.class), OrderPendingListFragment.class, ORDERS, keen));
    }

    @Test
    public void todaysOrdersFirstTabMadeAgainStopsItsSpinnerAndListsEachOrderOnce() throws Exception {
        String user = unique("Nagpur").replace(" ", ""), keen = unique("Nagpur Keen");
        int id = nagpur(user, "Staff");
        // Logs in as Staff, which opens DashBoardActivity, and taps its today's order card.
        click(login(user, "pw", DashBoardActivity.class), R.id.card_today_order);
        OnlineOrderListActivity orders = next(OnlineOrderListActivity.class);
        // Pages away and back once before the sale and twice after it; the sale must still be
        // listed once.
        backFromThirdTab(orders);
        sale(keen, id, 3, 1, 30, "Interested.");
        backFromThirdTab(orders);
        backFromThirdTab(orders);
        assertEquals(1, times(page(orders, OrderPendingListFragment.class), ORDERS, keen));
    }
}
