/*
 * Drives the guest-registration (BOP) screens under Robolectric through the AppTestCase helpers,
 * checking each step both on screen and in the bop_entry table read through Db. Helpers open the
 * entry screen from the launcher, fill the member, location, guest and mobile fields, read the
 * stored OTP back from the table, and lay the list out so its cards can be found by their text.
 * The tests cover the order of the entry checks, OTP send, resend and verify, the refusal of an
 * already verified mobile, and the list's order, search, dial, join update and its failure paths.
 */
package com.lornelia.dsrapp.dsr;

import static com.lornelia.dsrapp.dsr.RegistrationProfileTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lornelia.dsrapp.AppTestCase;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.activities.BOPEntryActivity;
import com.lornelia.dsrapp.dsr.activities.BOPListActivity;
import com.lornelia.dsrapp.dsr.activities.LoginActivityDSR;
import com.lornelia.dsrapp.stub.Db;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BopTest extends AppTestCase {

    /**
     * Builds a ten-digit mobile starting with 8 from the clock so that runs rarely reuse one,
     * which matters because a verified mobile can't register again; for a nanoTime of
     * 1234567890123 the remainder is 567891357, giving 8567891357.
     */
    private static String mobile() {
        return String.valueOf(8000000000L + System.nanoTime() % 999999999L);
    }

    /**
     * Opens the entry screen as a user does, through the launcher's BOP entry button, and returns
     * the screen that click started.
     */
    private static BOPEntryActivity openEntry() {
        click(start(LoginActivityDSR.class), R.id.btn_bop_entry);
        return next(BOPEntryActivity.class);
    }

    /** Types the MLM id until the screen knows the member (its list comes when the screen starts). */
    private static void member(BOPEntryActivity entry, String mlmId, String name) {
        // The id is typed again on every poll, so a match is made once the member list has arrived
        // even if earlier typing came too soon; startsWith is needed because the label holds more
        // than the name (the first test shows name, a blank line, then the mobile).
        waitUntil(() -> {
            type(entry, R.id.edt_mlmId, mlmId);
            return text(entry, R.id.tv_mlm_name).startsWith(name);
        });
    }

    /**
     * Fills everything Send OTP needs, in the order the screen checks it, with a seeded member and
     * a location picked from the suggestions; callers wait for the toast that follows.
     */
    private static void sendOtp(BOPEntryActivity entry, String guest, String mobile) {
        member(entry, "MLM1003", "Asha Deshmukh");
        pick(entry.findViewById(R.id.auto_edt_location), "Shivajinagar Hall");
        type(entry, R.id.edt_custo_name, guest);
        type(entry, R.id.edt_custo_mobile, mobile);
        click(entry, R.id.text_send_otp);
    }

    /**
     * Lets a test type the right OTP without any message being read; String.valueOf turns a
     * missing row into the text null.
     */
    private static String otp(String mobile) throws Exception {
        return String.valueOf(Db.value("SELECT OTP FROM bop_entry WHERE Mobile = ?", mobile));
    }

    /** The list's cards laid out, with the texts of each. */
    private static RecyclerView cards(BOPListActivity list) {
        // Lays the list out at exactly 1080 by 100000 pixels so every card gets a child view, not
        // only those a phone screen would hold; card() and the order check rely on this.
        RecyclerView rv = list.findViewById(R.id.recycler_bop_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        return rv;
    }

    private static View card(BOPListActivity list, String text) {
        RecyclerView rv = cards(list);
        // Returns the first card having a visible text equal to the given one, or null while the
        // list has not bound it; each call lays the list out again so newly bound cards are seen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (visibleTexts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void guestIsRegisteredWithOtpAndListed() throws Exception {
        BOPEntryActivity entry = openEntry();
        // Send OTP with nothing filled must stop at the first check, the MLM id.
        click(entry, R.id.text_send_otp);
        assertEquals("Type your MLM ID..", ShadowToast.getTextOfLatestToast());
        member(entry, "MLM1001", "Meena Kulkarni");
        assertEquals("Meena Kulkarni\n\n9822000001", text(entry, R.id.tv_mlm_name));
        // The rate expected on screen is computed from the table: the percentage of this member's
        // verified entries with Status Green, rounded to two places, so 3 Green of 8 gives 37.5;
        // the screen loads it separately, hence the wait.
        String rate = String.valueOf(Db.value("SELECT CAST(ROUND(100.0 * SUM(CASE WHEN Status = 'Green' THEN 1 ELSE 0 END)"
                + " / COUNT(*), 2) AS DOUBLE) FROM bop_entry WHERE MLMID = 'MLM1001' AND OTPVerify = 'Yes'"));
        waitUntil(() -> text(entry, R.id.tv_success_rate).equals(rate));

        // The points dialog fills in after it shows, so the first value is waited for before the
        // second is read.
        click(entry, R.id.imagebutton_info);
        Dialog points = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((TextView) points.findViewById(R.id.tv_os_points)).getText().toString().equals("120"));
        assertEquals("14", ((TextView) points.findViewById(R.id.tv_total_id)).getText().toString());
        points.dismiss();

        // Submit is pressed with each field missing in turn, which proves the order of the checks:
        // location, guest name, guest mobile, a valid mobile, then a sent OTP.
        click(entry, R.id.btn_submit);
        assertEquals("Type your Location..", ShadowToast.getTextOfLatestToast());
        // a location typed by hand, not picked from the suggestions, is asked for again
        type(entry, R.id.auto_edt_location, "Shivajinagar Hall");
        click(entry, R.id.text_send_otp);
        assertEquals("Type your Location..", ShadowToast.getTextOfLatestToast());
        pick(entry.findViewById(R.id.auto_edt_location), "Shivajinagar Hall");
        assertEquals("Selected Location is: \tShivajinagar Hall", ShadowToast.getTextOfLatestToast());
        click(entry, R.id.btn_submit);
        assertEquals("Enter Guest name..", ShadowToast.getTextOfLatestToast());
        String guest = "Guest " + System.nanoTime();
        type(entry, R.id.edt_custo_name, guest);
        click(entry, R.id.btn_submit);
        assertEquals("Enter Guest mobile number..", ShadowToast.getTextOfLatestToast());
        // Five digits fail the mobile check.
        type(entry, R.id.edt_custo_mobile, "98765");
        click(entry, R.id.btn_submit);
        assertEquals("Enter valid Guest mobile number..", ShadowToast.getTextOfLatestToast());
        String mobile = mobile();
        type(entry, R.id.edt_custo_mobile, mobile);
        click(entry, R.id.btn_submit);
        assertEquals("Click on Send OTP button to send OTP", ShadowToast.getTextOfLatestToast());

        // The first send shows the OTP row and turns the link into Resend OTP.
        click(entry, R.id.text_send_otp);
        waitForToast("OTP sent Successfully..");
        assertEquals("Resend OTP", text(entry, R.id.text_send_otp));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.linear_OTP).getVisibility());
        // the first password, made five digits so that the resent one (four) can't repeat it
        String first = "12345";
        Db.update("UPDATE bop_entry SET OTP = ? WHERE Mobile = ?", first, mobile);
        click(entry, R.id.text_send_otp);
        waitForToast("OTP Resent Successfully..");
        click(entry, R.id.btn_submit);
        assertEquals("Enter OTP..", ShadowToast.getTextOfLatestToast());
        // The OTP replaced by the resend must not verify, so OTPVerify stays No below.
        type(entry, R.id.edt_enter_otp, first);
        // Remembered before Submit so the wait can tell the verify request's own dialog from
        // earlier ones.
        Dialog resent = ShadowDialog.getLatestDialog();
        click(entry, R.id.btn_submit);
        // Waits until a newer dialog has appeared and closed, meaning the verify request has
        // finished.
        waitUntil(() -> ShadowDialog.getLatestDialog() != resent && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No", Db.value("SELECT OTPVerify FROM bop_entry WHERE Mobile = ?", mobile));
        // With the stored OTP the entry is saved and the list opens with the guest on a card that
        // also shows the location.
        type(entry, R.id.edt_enter_otp, otp(mobile));
        click(entry, R.id.btn_submit);
        waitForToast("Saved Successfully..");

        BOPListActivity list = next(BOPListActivity.class);
        waitUntil(() -> card(list, guest) != null);
        assertTrue(visibleTexts(card(list, guest)).contains("Shivajinagar Hall"));
    }

    @Test
    public void wrongOtpSavesNothingAndAVerifiedMobileIsNotTakenAgain() throws Exception {
        BOPEntryActivity entry = openEntry();
        String mobile = mobile();
        sendOtp(entry, "Guest " + mobile, mobile);
        waitForToast("OTP sent Successfully..");
        // Picks a four-digit code that surely differs from the stored OTP.
        String wrong = otp(mobile).equals("0000") ? "1111" : "0000";
        type(entry, R.id.edt_enter_otp, wrong);
        click(entry, R.id.btn_submit);
        // After a wrong OTP the OTP row stays, no screen is started and the row stays unverified.
        waitUntil(() -> entry.findViewById(R.id.linear_OTP).getVisibility() == View.VISIBLE);
        assertEquals("No", Db.value("SELECT OTPVerify FROM bop_entry WHERE Mobile = ?", mobile));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(entry, R.id.edt_enter_otp, otp(mobile));
        click(entry, R.id.btn_submit);
        waitForToast("Saved Successfully..");
        next(BOPListActivity.class);

        // A second registration with the now verified mobile is refused and adds no row, so the
        // count stays 1.
        BOPEntryActivity again = openEntry();
        sendOtp(again, "Someone Else", mobile);
        waitForToast("Mobile number is already existed");
        assertEquals(1, ((Number) Db.value("SELECT COUNT(*) FROM bop_entry WHERE Mobile = ?", mobile)).intValue());
    }

    @Test
    public void joiningUpdateFromTheListRecolorsTheCardAfterReload() throws Exception {
        String guest = "Guest " + System.nanoTime();
        String mobile = mobile();
        String earlier = "Guest " + System.nanoTime();
        // this month's first day and the last day before it: newest first, not by the shown "dd-MMM-yy" text
        for (Object[] g : new Object[][]{{guest, mobile, 1}, {earlier, mobile(), 0}}) {
            // DATEADD moves the current time back by DAY(today) minus the offset: on the 17th,
            // offset 1 gives -16 days (the 1st) and offset 0 gives -17 days (the last day of the
            // month before).
            Db.insert("INSERT INTO bop_entry (MLMID, Name, Mobile, Location, OTP, OTPVerify, RegistrationDate) VALUES ('MLM1002', ?, ?,"
                    + " 'Nashik Road Hall', '1234', 'Yes', DATEADD('DAY', ? - DAY(CURRENT_DATE), CURRENT_TIMESTAMP))", g);
        }
        BOPEntryActivity entry = openEntry();
        ((Toolbar) entry.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.list, 0);
        // The list is reached through the entry screen's toolbar menu item.
        BOPListActivity list = next(BOPListActivity.class);
        waitUntil(() -> card(list, guest) != null);
        RecyclerView rv = cards(list);
        // Child order is screen order, so the 1st-of-month card must come first; a descending sort
        // of the dd-MMM-yy text would put the month-end card (28 to 31) ahead instead.
        assertTrue(rv.indexOfChild(card(list, guest)) < rv.indexOfChild(card(list, earlier)));
        // The guest name is unique, so the search leaves exactly one card.
        type(list, R.id.edt_search, guest);
        assertEquals(1, cards(list).getChildCount());
        CardView card = (CardView) card(list, guest);
        // Before the join update the card is opaque white, ARGB 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, card.getCardBackgroundColor().getDefaultColor());

        // Tapping the mobile starts a dial intent with a tel: URI, not a call.
        card.findViewById(R.id.tv_customer_mobile).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + mobile, dial.getData().toString());

        // The add button asks whether to join; Join leads to a remark dialog that refuses an empty
        // remark.
        card.findViewById(R.id.imagebutton_add).performClick();
        Dialog join = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to add " + guest + " to Evergreen Family?",
                ((TextView) join.findViewById(R.id.tv_guestName_dialog)).getText().toString());
        join.findViewById(R.id.btn_join_dialog).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        remark.findViewById(R.id.btn_submit_remark).performClick();
        assertEquals("Enter Remark..", ShadowToast.getTextOfLatestToast());
        ((TextView) remark.findViewById(R.id.edt_remark_join_sunstar)).setText("Joined today");
        remark.findViewById(R.id.btn_submit_remark).performClick();
        // one task at a time, so that the card is looked at before the list is asked for again
        while (!"Update Saved Successfully..".equals(ShadowToast.getTextOfLatestToast())) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The card already has its new colour when the success toast shows, before any reload;
        // after the reload brings the remark it must keep it, and the row's Status is Green.
        assertEquals(0xFF81C784, ((CardView) card(list, guest)).getCardBackgroundColor().getDefaultColor());
        waitUntil(() -> card(list, guest) != null && visibleTexts(card(list, guest)).contains("Joined today"));
        assertEquals(0xFF81C784, ((CardView) card(list, guest)).getCardBackgroundColor().getDefaultColor());
        assertEquals("Green", Db.value("SELECT Status FROM bop_entry WHERE Mobile = ?", mobile));
    }

    @Test
    public void joiningUpdateThatFailsOrIsRefusedStopsTheSpinner() throws Exception {
        String guest = "Guest " + System.nanoTime();
        String mobile = mobile();
        Db.insert("INSERT INTO bop_entry (MLMID, Name, Mobile, Location, OTP, OTPVerify) VALUES ('MLM1002', ?, ?, 'Nashik Road Hall', '1234', 'Yes')",
                guest, mobile);
        BOPEntryActivity entry = openEntry();
        ((Toolbar) entry.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.list, 0);
        BOPListActivity list = next(BOPListActivity.class);
        waitUntil(() -> card(list, guest) != null);
        // This time Later is chosen in the join dialog, which also leads to the remark dialog.
        card(list, guest).findViewById(R.id.imagebutton_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_later_dialog).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        TextView text = remark.findViewById(R.id.edt_remark_join_sunstar);
        // a remark longer than the service keeps (it answers with an error), then a guest removed meanwhile (it refuses)
        text.setText("Will decide after talking it over with the family. ".repeat(5));
        // The remark is 5 × 51 = 255 characters; after the error answer the progress dialog must
        // still close.
        remark.findViewById(R.id.btn_submit_remark).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        waitUntil(() -> !failed.isShowing());
        // Deleting the row makes the second update refer to a guest that no longer exists.
        Db.update("DELETE FROM bop_entry WHERE Mobile = ?", mobile);
        text.setText("Will decide next month");
        remark.findViewById(R.id.btn_submit_remark).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        // The refused update must show its own progress dialog, distinct from the first one, and
        // close it too.
        waitUntil(() -> refused != failed && !refused.isShowing());
    }
}
