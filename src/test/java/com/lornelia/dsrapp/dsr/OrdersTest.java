/*
 * Drives the Today's Orders screens end to end under Robolectric against the stub database. Staff
 * log in, open the order list from the dashboard, and the tests check the pending and completed
 * follow-up pages, the e-cart tabs, delivery with signature and OTP, and returns. The helpers
 * chain in a fixed order: ordersOf reaches the list, orderCard and revisit select a tab and wait
 * for a customer's card, and press clicks a view and waits for a toast. A screen started by a
 * click is taken with next, or with opened when the test must destroy it itself. Customer names
 * come from unique(), and every card is looked up by that name.
 */
package com.lornelia.dsrapp.dsr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.activities.DashBoardActivity;
import com.lornelia.dsrapp.dsr.activities.DigitalSignature;
import com.lornelia.dsrapp.dsr.activities.OnlineOrderListActivity;
import com.lornelia.dsrapp.dsr.activities.OrderItemsInDetailActivity;
import com.lornelia.dsrapp.rdpl.FollowUpTestCase;
import com.lornelia.dsrapp.rdpl.fragments.OrderCompletedListFragment;
import com.lornelia.dsrapp.rdpl.fragments.OrderPendingListFragment;
import com.lornelia.dsrapp.stub.Db;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrdersTest extends FollowUpTestCase {

    /**
     * The list id shared by the pending and completed pages; rows and waitForRow are handed a
     * page's root view, so the same id finds the list on whichever page is passed.
     */
    private static final int ORDERS = R.id.recycler_prod_follow_up;

    /**
     * Logs in as this staff member, taps the today's-order card on the dashboard and returns the
     * list screen that tap started.
     */
    private static OnlineOrderListActivity ordersOf(String user, String password) {
        DashBoardActivity dash = login(user, password, DashBoardActivity.class);
        click(dash, R.id.card_today_order);
        return next(OnlineOrderListActivity.class);
    }

    @Test
    public void todaysOrdersListThisStaffsInterestedSalesAndCompleteOne() throws Exception {
        String newer = unique("New Order"), older = unique("Old Order");
        String ashas = unique("Asha Order"), first = unique("First Only");
        // The four sales differ in their numeric arguments and remarks; the assertions below
        // expect only newer and older on ravi's pending page, with older listed above newer.
        sale(newer, 2, 1, 1, 30, "Interested. /send on Friday");
        sale(older, 2, 1, 9, 30, "Interested / Not Satisfied By Product / Satisfied By Staff / try the tea");
        sale(ashas, 3, 1, 4, 30, "Interested.");
        sale(first, 2, 1, 4, 30, "First Sale.");
        OnlineOrderListActivity orders = ordersOf("ravi", "ravi123");
        TabLayout tabs = orders.findViewById(R.id.tabLayout_today_delivery_order);
        assertEquals("Pending Order", tabs.getTabAt(0).getText().toString());
        assertEquals("Completed Order", tabs.getTabAt(1).getText().toString());

        View pending = page(orders, OrderPendingListFragment.class);
        waitForRow(pending, ORDERS, newer);
        List<String> rows = rows(pending, ORDERS);
        // Both halves matter: older must be present (not -1) and must come before newer.
        assertTrue(indexOf(rows, older) >= 0 && indexOf(rows, older) < indexOf(rows, newer));
        assertEquals(-1, indexOf(rows, ashas));
        assertEquals(-1, indexOf(rows, first));
        ((EditText) pending.findViewById(R.id.edt_search)).setText(newer);
        // Typing newer's name into the search box narrows the list to one row; the box is emptied
        // right after, so the later lookups see every row again.
        assertEquals(1, rows(pending, ORDERS).size());
        ((EditText) pending.findViewById(R.id.edt_search)).setText("");

        // Ending older's follow-up asks for confirmation; confirming saves it, shows "Saved" and
        // starts the list screen again, so the checks continue on that new screen.
        row(pending, ORDERS, older).findViewById(R.id.btn_end_follow_wel_call_item).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Saved");
        OnlineOrderListActivity again = next(OnlineOrderListActivity.class);
        waitForRow(page(again, OrderCompletedListFragment.class), ORDERS, older);
        View pendingAgain = page(again, OrderPendingListFragment.class);
        waitForRow(pendingAgain, ORDERS, newer);
        // After saving, older appears on the completed page and is gone from pending, while newer
        // stays pending.
        assertNull(row(pendingAgain, ORDERS, older));
    }

    /** Opens the tab at this position and waits for the customer's order card on its list. */
    private static View orderCard(OnlineOrderListActivity host, int tab, int listId, String customer) {
        // The card is searched in the whole window rather than in one page, so the first list
        // carrying listId in the window is the one used.
        TabLayout tabs = host.findViewById(R.id.tabLayout_today_delivery_order);
        tabs.getTabAt(tab).select();
        return waitForRow(host.getWindow().getDecorView(), listId, customer);
    }

    /** Leaves the tab for the first one and comes back: the customer's order is listed once still. */
    private static View revisit(OnlineOrderListActivity host, int tab, int listId, String customer) {
        // Loads the tab, leaves for tab 0 and comes back so the list fills a second time; the
        // count then fails if reloading adds the customer's card twice.
        orderCard(host, tab, listId, customer);
        ((TabLayout) host.findViewById(R.id.tabLayout_today_delivery_order)).getTabAt(0).select();
        View card = orderCard(host, tab, listId, customer);
        assertEquals(1, rows(host.getWindow().getDecorView(), listId).stream().filter(r -> r.contains(customer)).count());
        return card;
    }

    /** The screen just started, opened so that the test can close it. */
    private static <T extends Activity> ActivityController<T> opened(Class<T> screen) {
        // Takes the intent the last click queued (getNextStartedActivity removes it from the
        // queue), runs the screen through setup, and returns the controller so the test can pause,
        // stop and destroy it.
        return Robolectric.buildActivity(screen, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** Runs the main looper for two seconds, so that the answers asked for so far come in. */
    private static void settle() {
        // The deadline is wall-clock time, so the wait lasts about two seconds however fast the
        // looper runs.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static void press(View view, String toast) {
        // Clearing earlier toasts keeps a toast from a previous press, possibly with the same
        // text, from satisfying this wait.
        ShadowToast.reset();
        // performClick returns true only when the view has a click listener, so this also checks
        // that the view is wired.
        assertTrue(view.performClick());
        waitForToast(toast);
    }

    /** The e-cart's tabs: an undelivered order is delivered with signature and OTP, then returned once. */
    @Test
    public void onlineOrderIsDeliveredWithSignatureAndOtpThenReturnedOnce() throws Exception {
        String customer = unique("Online Buyer"), noItems = unique("No Items");
        // This order has total 1100 and OTP 2580 and gets one order_item row; the second order has
        // no items and total 0, for the empty-order detail screen.
        long order = Db.insert("INSERT INTO online_order (StaffID, CustomerName, MobileNo, Address, TotalAmount, OTP)"
                + " VALUES (2, ?, '9890055555', 'Baner, Pune', 1100, '2580')", customer);
        Db.insert("INSERT INTO order_item (OrderID, ProductID, Qty, Amount) VALUES (?, 2, 2, 550)", order);
        Db.insert("INSERT INTO online_order (StaffID, CustomerName, MobileNo, Address, TotalAmount, OTP)"
                + " VALUES (2, ?, '9890066666', 'Aundh, Pune', 0, '1357')", noItems);
        OnlineOrderListActivity orders = ordersOf("ravi", "ravi123");
        // Tab 2 holds the online order list that the delivery starts from.
        View card = revisit(orders, 2,
                R.id.recyclerview_fragment_total_online_order_list, customer);

        Robolectric.setupContentProvider(PicassoProvider.class);
        View noItemsCard = orderCard(orders, 2, R.id.recyclerview_fragment_total_online_order_list, noItems);
        // Lets the list's outstanding answers arrive before the details are tapped.
        settle();
        noItemsCard.findViewById(R.id.text_details).performClick();
        // Taken with opened() rather than next() because the test destroys it further down.
        ActivityController<OrderItemsInDetailActivity> none = opened(OrderItemsInDetailActivity.class);
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The empty order's detail screen must still close its loading dialog.
        waitUntil(() -> !spinner.isShowing());
        card.findViewById(R.id.text_details).performClick();
        ActivityController<OrderItemsInDetailActivity> items = opened(OrderItemsInDetailActivity.class);
        // The price arrives after the screen opens, so it is waited for; tv_price shows it as a
        // double (1100.0), while tv_total_amount shows the order's 1100 unchanged.
        waitUntil(() -> text(items.get(), R.id.tv_price).equals("1100.0"));
        assertEquals("1100", text(items.get(), R.id.tv_total_amount));
        navigateUp(items.get());
        clearsTask();
        // Drops activities started by navigating up, so a later next() can't pick one of them.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        none.pause().stop().destroy();
        items.pause().stop().destroy();
        // sendBroadcast returns false when no receiver matches, so this checks that both destroyed
        // detail screens unregistered their GettingTotalAmount receivers.
        assertFalse(LocalBroadcastManager.getInstance(orders).sendBroadcast(new Intent("GettingTotalAmount")));

        assertEquals("Deliver", ((Button) card.findViewById(R.id.button_deliver)).getText().toString());
        card.findViewById(R.id.button_deliver).performClick();
        DigitalSignature sign = next(DigitalSignature.class);
        // Delivering before signing is refused. The pad is the first child of the signature frame,
        // and a down event followed by a move event draws a stroke on it.
        press(sign.findViewById(R.id.btn_deliver_order), "Please take the customer's signature..");
        View pad = ((FrameLayout) sign.findViewById(R.id.frame_signature)).getChildAt(0);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        type(sign, R.id.edt_order_otp, "1111");
        // A wrong OTP is refused; 2580, the OTP inserted with the order, delivers it and starts
        // the list screen again.
        press(sign.findViewById(R.id.btn_deliver_order), "Invalid OTP..");
        type(sign, R.id.edt_order_otp, "2580");
        press(sign.findViewById(R.id.btn_deliver_order), "Order Delivered Successfully..");

        OnlineOrderListActivity afterDelivery = next(OnlineOrderListActivity.class);
        // Tab 3 lists delivered orders, and there the card's action button reads Return.
        View delivered = revisit(afterDelivery, 3,
                R.id.recyclerview_fragment_delivered_order_list, customer);
        Button action = delivered.findViewById(R.id.button_deliver);
        assertEquals("Return", action.getText().toString());
        action.performClick();
        ((RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rg_return_order)).getChildAt(0).performClick();
        // A reason chosen and then cancelled must not carry over: the dialog opened next has none
        // selected, so submitting gives "Select Remark..".
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        action.performClick();
        Dialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        press(reasons.findViewById(R.id.button_submit_return_order), "Select Remark..");
        RadioGroup group = reasons.findViewById(R.id.rg_return_order);
        // The last reason reveals the remark field; the stored ReturnRemark is that reason's text,
        // a dash and the typed remark.
        group.getChildAt(group.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, reasons.findViewById(R.id.input_layout1).getVisibility());
        ((EditText) reasons.findViewById(R.id.edt_remark)).setText("too sweet");
        press(reasons.findViewById(R.id.button_submit_return_order), "You will get Return Order Confirmation message soon..");
        assertEquals("My reason is not listed - too sweet",
                Db.value("SELECT ReturnRemark FROM online_order WHERE ID = ?", order));

        OnlineOrderListActivity afterReturn = next(OnlineOrderListActivity.class);
        View returned = orderCard(afterReturn, 3,
                R.id.recyclerview_fragment_delivered_order_list, customer);
        // Once the order is returned, the same button only shows the already-returned toast.
        press(returned.findViewById(R.id.button_deliver), "This product has been already Reutrned...");
    }

    /** Leaving Today's Orders before its e-cart tabs are answered: the answers come to no screen and the app goes on. */
    @Test
    public void leavingTheOrdersBeforeTheirAnswerDoesNotCrash() {
        click(login("sunil", "sunil123", DashBoardActivity.class), R.id.card_today_order);
        // Taken with opened() so the test can destroy the screen while its requests are still out.
        ActivityController<OnlineOrderListActivity> orders = opened(OnlineOrderListActivity.class);
        settle();
        ((TabLayout) orders.get().findViewById(R.id.tabLayout_today_delivery_order)).getTabAt(3).select();
        // Tab 3 is selected and the screen is left at once, before that tab's answer comes.
        orders.get().onBackPressed();
        orders.pause().stop().destroy();
        // Lets the late answers arrive after destroy; the test passes as long as handling them
        // throws nothing.
        settle();
    }
}
