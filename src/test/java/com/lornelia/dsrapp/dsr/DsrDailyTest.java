/*
 * Runs the staff's daily screens (DSR list and entry, daily work list and entry, product sales,
 * customer list and customer follow-up), each reached from the dashboard after a log-in, and
 * checks what they show, which toasts their checks give in which order, and what the service
 * stores, read back through Db. Rows are seeded straight into the tables with unique names or
 * numbers so runs don't see each other's data. Helpers hold the waits these screens need: spinners
 * filled by the service, layout passes that report spinner selections, date pickers, and toasts
 * that must be told apart from earlier ones.
 */
package com.lornelia.dsrapp.dsr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.activities.CustomerFollowUpActivity;
import com.lornelia.dsrapp.dsr.activities.CustomerListActivity;
import com.lornelia.dsrapp.dsr.activities.DSREntryActivity;
import com.lornelia.dsrapp.dsr.activities.DSRListActivity;
import com.lornelia.dsrapp.dsr.activities.DailyWorkEntryActivity;
import com.lornelia.dsrapp.dsr.activities.DailyWorkListActivity;
import com.lornelia.dsrapp.dsr.activities.DashBoardActivity;
import com.lornelia.dsrapp.dsr.activities.DigitalSignature;
import com.lornelia.dsrapp.dsr.activities.ProductSaleEntryActivity;
import com.lornelia.dsrapp.dsr.activities.ProductSaleListActivity;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.rdpl.FollowUpTestCase;
import com.lornelia.dsrapp.stub.Db;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/** The DSR staff's daily jobs, each run from the dashboard after a staff log-in. */
public class DsrDailyTest extends FollowUpTestCase {

    /**
     * Logs in with the user name followed by 123 as password, fails unless the dashboard opens,
     * taps one dashboard card and returns the screen it started.
     */
    private static <T extends Activity> T open(String user, int card, Class<T> screen) {
        click(login(user, user + "123", DashBoardActivity.class), card);
        return next(screen);
    }

    /**
     * Fails if the toolbar menu did not handle this item id.
     */
    private static void menu(Activity activity, int item) {
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0));
    }

    /** Lets a layout pass run (spinners report their selection in it). */
    private static void settle() {
        // Fifty milliseconds of simulated time run the posted layout work without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void press(Activity activity, int id, String toast) {
        // Settling first lets a selection made just before be reported; resetting the toasts keeps
        // a same-text toast from an earlier click from satisfying the wait.
        settle();
        ShadowToast.reset();
        click(activity, id);
        waitForToast(toast);
    }

    /** Selects the spinner entry with this text once the spinner has it. */
    private static void select(Activity activity, int id, String value) {
        Spinner spinner = activity.findViewById(id);
        // Entries come from the service, so this waits for at least one; an entry matches on its
        // whole toString text, and when none matches an AssertionError names the value.
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(value)) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no " + value);
    }

    private static String shown(Activity activity, int spinner) {
        // Throws a NullPointerException if nothing is selected.
        return ((Spinner) activity.findViewById(spinner)).getSelectedItem().toString();
    }

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static long ravisTask(String name, String mobile, String type, String status, String remark) throws Exception {
        // Seeds a finished task for staff 2, the staff the daily work list tests log in as,
        // started 30 minutes ago and ended now; the remark-history test relies on those 30
        // minutes.
        return Db.insert("INSERT INTO daily_task (StaffID, WorkType, Name, MobileNo, Remark, Status, StartTime, EndTime)"
                + " VALUES (2, ?, ?, ?, ?, ?, DATEADD('MINUTE', -30, LOCALTIMESTAMP), LOCALTIMESTAMP)",
                type, name, mobile, remark, status);
    }

    private static String day(int offset, String format) {
        // Calendar.add rolls months and years over, so offset 1 on 31 December gives 1 January in
        // the given pattern.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    private static void pickDate(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Takes whatever dialog opened last as the date picker, so it must follow the click on a
        // date field; the positive button applies the date to the screen.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void fillDsr(Activity entry, String advance) {
        // Only the advance varies; callers make it unique so the stored row can be found by it.
        type(entry, R.id.edt_advance_dsr_entry, advance);
        type(entry, R.id.edt_security_dsr_entry, "150");
        type(entry, R.id.edt_score_dsr_entry, "6");
        type(entry, R.id.edt_bonus_dsr_entry, "30");
        type(entry, R.id.edt_fine_dsr_entry, "5");
    }

    private static int uniqueNumber() {
        // Gives 10000 to 909999 for a non-negative nanoTime: 1234567890123 leaves 90123, plus
        // 10000 gives 100123; used as an advance or a branch ID unlikely to clash with earlier
        // rows.
        return 10000 + (int) (System.nanoTime() % 900000);
    }

    @Test
    public void dsrListShowsTodaysRowsOfTheBranchOrNoRecord() throws Exception {
        int advance = uniqueNumber();
        // Seeds a row today and one yesterday for staff 3 of branch 1; the staff logged in sees
        // only today's, and its Score shows the Qty, 7.
        Db.insert("INSERT INTO dsr_entry (EntryDate, StaffID, ProductID, BranchID, Qty, Advance, Bonus, Security, Fine)"
                + " VALUES (CURRENT_DATE, 3, 4, 1, 7, ?, 20, 90, 0)", advance);
        Db.insert("INSERT INTO dsr_entry (EntryDate, StaffID, ProductID, BranchID, Qty, Advance, Bonus, Security, Fine)"
                + " VALUES (DATEADD('DAY', -1, CURRENT_DATE), 3, 4, 1, 7, ?, 20, 90, 0)", advance + 1);
        DSRListActivity list = open("ravi", R.id.dsr_list_dash_board, DSRListActivity.class);
        assertEquals("Product : Neem Soap | Advance : " + advance + " | Security : 90 | Score : 7 | Bonus : 20 | Fine : 0",
                String.join(" | ", visibleTexts(waitForRow(content(list), R.id.recyclerView_dsr_list, "Advance : " + advance))));
        assertNull(row(content(list), R.id.recyclerView_dsr_list, "Advance : " + (advance + 1)));
    }

    @Test
    public void dsrListOfABranchWithNoDsrTodaySaysNoRecord() throws Exception {
        int branch = uniqueNumber();
        // A new staff in a branch with no DSR rows at all; spaces are dropped from the unique name
        // to form the user name.
        String user = unique("dsr").replace(" ", "");
        Db.update("INSERT INTO branch (ID, BranchName, Peticash, ExpenseLimit) VALUES (?, 'Empty Branch', 0, 0)", branch);
        Db.update("INSERT INTO staff (Name, UserName, Password, Role, BranchID) VALUES ('New Staff', ?, ?, 'Staff', ?)",
                user, user + "123", branch);
        open(user, R.id.dsr_list_dash_board, DSRListActivity.class);
        waitForToast("There is no record.");
    }

    @Test
    public void dsrEntryFromTheDsrListChecksFieldsInOrderAndItsRowShows() {
        DSRListActivity list = open("ravi", R.id.dsr_list_dash_board, DSRListActivity.class);
        menu(list, R.id.add_dsr_entry);
        DSREntryActivity entry;
        synchronized (Db.class) { // the service answers late: Save is pressed before the products have loaded
            entry = next(DSREntryActivity.class);
            click(entry, R.id.btn_dsr_save);
        }
        // Save before the products load stops at the product check, while the staff's branch name
        // is already shown.
        assertEquals("Select product.", ShadowToast.getTextOfLatestToast());
        assertEquals("Pune Central", text(entry, R.id.txt_branchId));
        select(entry, R.id.spinner_product, "Noni Juice");
        // The remaining checks follow in order, advance, security, score, each press filling one
        // more field.
        press(entry, R.id.btn_dsr_save, "Enter Advance");
        String advance = String.valueOf(uniqueNumber());
        type(entry, R.id.edt_advance_dsr_entry, advance);
        press(entry, R.id.btn_dsr_save, "Enter security.");
        type(entry, R.id.edt_security_dsr_entry, "150");
        press(entry, R.id.btn_dsr_save, "Enter score.");
        fillDsr(entry, advance);
        click(entry, R.id.btn_dsr_save);
        // the screen opens the list once the service has stored the entry
        waitUntil(() -> {
            // The lambda can't throw checked exceptions, so a failing query is rethrown as an
            // AssertionError.
            try {
                return Db.value("SELECT ID FROM dsr_entry WHERE Advance = ?", advance) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        clearsTask();
        DSRListActivity after = next(DSRListActivity.class);
        assertEquals("Product : Noni Juice | Advance : " + advance + " | Security : 150 | Score : 6 | Bonus : 30 | Fine : 5",
                String.join(" | ", visibleTexts(waitForRow(content(after), R.id.recyclerView_dsr_list, advance))));
    }

    @Test
    public void dsrEntryAndProductSaleEntrySendThePickedDate() throws Exception {
        login("ravi", "ravi123", DashBoardActivity.class);
        DSREntryActivity entry = start(DSREntryActivity.class);
        // Tomorrow is picked, shown as dd/MM/yyyy and must be stored as EntryDate in yyyy-MM-dd
        // form.
        click(entry, R.id.score_date);
        pickDate(1);
        assertEquals(day(1, "dd/MM/yyyy"), text(entry, R.id.score_date));
        String advance = String.valueOf(uniqueNumber());
        fillDsr(entry, advance);
        select(entry, R.id.spinner_product, "Herbal Tea");
        click(entry, R.id.btn_dsr_save);
        waitUntil(() -> {
            try {
                return day(1, "yyyy-MM-dd").equals(String.valueOf(
                        Db.value("SELECT EntryDate FROM dsr_entry WHERE Advance = ?", advance)));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        String customer = unique("Date Buyer");
        long id = Db.insert("INSERT INTO customer (CustomerFullname, MobileNo, StaffID, BranchID) VALUES (?, '9890111222', 2, 1)",
                customer);
        // Consumes the list started by the DSR save before the sale screen is built.
        next(DSRListActivity.class);
        // The sale screen is built directly with the customerID and Name extras.
        ProductSaleEntryActivity sale = Robolectric.buildActivity(ProductSaleEntryActivity.class, new Intent()
                .putExtra("customerID", String.valueOf(id)).putExtra("Name", customer)).setup().get();
        select(sale, R.id.spinner_product, "Neem Soap");
        click(sale, R.id.score_date);
        pickDate(1);
        type(sale, R.id.edt_quantity_product_sale, "1");
        type(sale, R.id.edt_validity_product_sale, "15");
        click(sale, R.id.btn_save_product_sale);
        // Save asks for confirmation first; Yes sends the sale, whose stored SaleDate must be the
        // picked day.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Entry Saved");
        assertEquals(day(1, "yyyy-MM-dd"), String.valueOf(Db.value("SELECT SaleDate FROM product_sale WHERE CustomerID = ?", id)));
    }

    @Test
    public void toolbarBackAndBackKeyStartTheirScreenInAFreshTask() {
        login("ravi", "ravi123", DashBoardActivity.class);
        // Each screen's toolbar Up must start its screen in a cleared task; the started intents
        // are then cleared so the next check sees only its own.
        for (Class<? extends Activity> screen : Arrays.asList(DailyWorkListActivity.class, DSRListActivity.class,
                ProductSaleListActivity.class, DSREntryActivity.class, ProductSaleEntryActivity.class,
                CustomerFollowUpActivity.class, CustomerListActivity.class, DigitalSignature.class)) {
            navigateUp(start(screen));
            clearsTask();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        }
        // The back key on the daily work list must do the same.
        start(DailyWorkListActivity.class).onBackPressed();
        clearsTask();
    }

    @Test
    public void dailyWorkListSearchesTogglesRemarksAndOpensEntries() {
        DailyWorkListActivity list = open("ravi", R.id.card_daily_work_list, DailyWorkListActivity.class);
        View page = content(list);
        waitForRow(page, R.id.recycler_daily_work_list, "Rohini Salve");
        // Search matches the name in any case, the mobile, and the work type in capitals, each
        // leaving the one seeded row.
        for (String search : new String[]{"rohini", "9890200002", "INTERVIEW"}) {
            type(list, R.id.edt_search, search);
            assertEquals(1, rows(page, R.id.recycler_daily_work_list).size());
            assertEquals("Interview | 45 min | Rohini Salve | 9890200002 | OnHold | Remark | Second round next week",
                    rows(page, R.id.recycler_daily_work_list).get(0));
        }
        View rohini = row(page, R.id.recycler_daily_work_list, "Rohini Salve");
        // The remark title toggles the remark: the first tap hides it, the second shows it again.
        rohini.findViewById(R.id.txt_remark_title).performClick();
        assertEquals(View.GONE, rohini.findViewById(R.id.txt_remark_item_view).getVisibility());
        rohini.findViewById(R.id.txt_remark_title).performClick();
        assertEquals(View.VISIBLE, rohini.findViewById(R.id.txt_remark_item_view).getVisibility());

        // A task with status Success can't be edited and only gives a toast.
        type(list, R.id.edt_search, "success");
        View done = row(page, R.id.recycler_daily_work_list, "Explained the juice range");
        ShadowToast.reset();
        done.findViewById(R.id.img_btn_edit).performClick();
        waitForToast("Can not Edit..");

        type(list, R.id.edt_search, "Rohini");
        // Editing an open task fills the form with the name locked, Update shown and Start hidden;
        // adding from the menu gives an empty form with Start.
        row(page, R.id.recycler_daily_work_list, "Rohini Salve").findViewById(R.id.img_btn_edit).performClick();
        DailyWorkEntryActivity edit = next(DailyWorkEntryActivity.class);
        assertEquals("Rohini Salve", text(edit, R.id.edt_name_daily_work_entry));
        assertFalse(edit.findViewById(R.id.edt_name_daily_work_entry).isEnabled());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.button_update).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.button_start_time).getVisibility());

        menu(list, R.id.add_service);
        DailyWorkEntryActivity add = next(DailyWorkEntryActivity.class);
        assertEquals(View.VISIBLE, add.findViewById(R.id.button_start_time).getVisibility());
        assertEquals("", text(add, R.id.edt_name_daily_work_entry));
    }

    @Test
    public void dailyWorkStartChecksFieldsStoresTheTaskAndReopensIt() throws Exception {
        DailyWorkListActivity list = open("asha", R.id.card_daily_work_list, DailyWorkListActivity.class);
        menu(list, R.id.add_service);
        DailyWorkEntryActivity entry = next(DailyWorkEntryActivity.class);
        // The start checks run name, mobile, then remark; a nine-digit mobile is refused at the
        // mobile check.
        press(entry, R.id.button_start_time, "Enter Name..");
        String name = unique("Visitor");
        type(entry, R.id.edt_name_daily_work_entry, name);
        type(entry, R.id.edt_mobile_daily_work_entry, "989030000");
        press(entry, R.id.button_start_time, "Enter Mobile number..");
        type(entry, R.id.edt_mobile_daily_work_entry, "9890300001");
        press(entry, R.id.button_start_time, "Enter Remark..");
        select(entry, R.id.spinner_work_type, "Interview");
        type(entry, R.id.edt_remark_daily_work_entry, "came for the interview");
        // Starting stores a task with no EndTime for staff 3, the staff this log-in uses, and its
        // ID is kept in the shared preferences.
        press(entry, R.id.button_start_time, "Task started successfully..");
        assertEquals(View.VISIBLE, entry.findViewById(R.id.button_end_time).getVisibility());
        assertEquals(String.valueOf(Db.value("SELECT ID FROM daily_task WHERE Name = ? AND StaffID = 3 AND EndTime IS NULL", name)),
                SharedPrefManager.getmInstance(entry).getDailyWorkId());

        // Leaving and adding again reopens the running task: fields filled, mobile locked, End
        // shown in place of Start.
        entry.onBackPressed();
        menu(next(DailyWorkListActivity.class), R.id.add_service);
        DailyWorkEntryActivity again = next(DailyWorkEntryActivity.class);
        waitUntil(() -> text(again, R.id.edt_name_daily_work_entry).equals(name));
        assertEquals("9890300001", text(again, R.id.edt_mobile_daily_work_entry));
        assertEquals("Interview", shown(again, R.id.spinner_work_type));
        assertFalse(again.findViewById(R.id.edt_mobile_daily_work_entry).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.button_end_time).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.button_start_time).getVisibility());
    }

    @Test
    public void dailyWorkEndNeedsAnotherStatusThenEndsTheTaskWithItsRemark() {
        DailyWorkListActivity list = open("ravi", R.id.card_daily_work_list, DailyWorkListActivity.class);
        menu(list, R.id.add_service);
        DailyWorkEntryActivity entry = next(DailyWorkEntryActivity.class);
        String name = unique("Dealer");
        type(entry, R.id.edt_name_daily_work_entry, name);
        type(entry, R.id.edt_mobile_daily_work_entry, "9890300002");
        type(entry, R.id.edt_remark_daily_work_entry, "met at the shop");
        press(entry, R.id.button_start_time, "Task started successfully..");
        // Runs 65500 ms of simulated time so the countdown timer's posted ticks run; on failure
        // the assertion message shows the timer text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65500));
        assertTrue(text(entry, R.id.txt_countdown_timer), text(entry, R.id.txt_countdown_timer).startsWith("0:1:0"));

        // Ending with the status left as it was is refused; another status and a new remark end
        // the task, and the listed row ends with them.
        press(entry, R.id.button_end_time, "Please select other Status to End Task");
        select(entry, R.id.spinner_status, "OnHold");
        type(entry, R.id.edt_remark_daily_work_entry, "will order next week");
        press(entry, R.id.button_end_time, "Task ended successfully..");
        clearsTask();
        DailyWorkListActivity after = next(DailyWorkListActivity.class);
        String row = String.join(" | ", visibleTexts(waitForRow(content(after), R.id.recycler_daily_work_list, name)));
        assertTrue(row, row.endsWith(name + " | 9890300002 | OnHold | Remark | will order next week"));
    }

    @Test
    public void dailyWorkStatusOfAListedTaskUpdatesToSuccessOnly() throws Exception {
        String name = unique("Driver Task");
        ravisTask(name, "9890300003", "Driver", "OnHold", "van serviced");
        DailyWorkListActivity list = open("ravi", R.id.card_daily_work_list, DailyWorkListActivity.class);
        waitForRow(content(list), R.id.recycler_daily_work_list, name).findViewById(R.id.img_btn_edit).performClick();
        DailyWorkEntryActivity edit = next(DailyWorkEntryActivity.class);
        // Idling lets the spinners take the task's stored values before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Driver", shown(edit, R.id.spinner_work_type));
        assertEquals("OnHold", shown(edit, R.id.spinner_status));
        // Update is refused unless Success is selected.
        press(edit, R.id.button_update, "Please select SUCCESS Status to Update");
        select(edit, R.id.spinner_status, "Success");
        press(edit, R.id.button_update, "Updated successfully..");
        clearsTask();
        DailyWorkListActivity after = next(DailyWorkListActivity.class);
        assertTrue(String.join(" | ", visibleTexts(waitForRow(content(after), R.id.recycler_daily_work_list, name)))
                .contains(" | Success | "));
    }

    @Test
    public void dailyWorkEntryShowsEarlierRemarksForATypedMobile() throws Exception {
        // A fresh ten-digit mobile starting with 9, shared by both seeded tasks so the entry
        // screen lists two earlier remarks.
        String mobile = String.valueOf(9000000000L + System.nanoTime() % 999999999L);
        ravisTask(unique("Caller"), mobile, "Plan", "OnHold", "asked for the price list");
        ravisTask(unique("Caller"), mobile, "Official", "Success", "ordered two packs");
        DailyWorkListActivity list = open("ravi", R.id.card_daily_work_list, DailyWorkListActivity.class);
        menu(list, R.id.add_service);
        DailyWorkEntryActivity entry = next(DailyWorkEntryActivity.class);
        type(entry, R.id.edt_mobile_daily_work_entry, mobile);
        // Typing the mobile loads the remark history asynchronously, one row per earlier task with
        // its type, start date, remark and duration.
        waitUntil(() -> rows(content(entry), R.id.recyclerView_remark).size() == 2);
        // the day the tasks started, 30 minutes ago (yesterday just after midnight)
        String started = new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis() - 30 * 60000L);
        assertTrue(rows(content(entry), R.id.recyclerView_remark).containsAll(Arrays.asList(
                "Plan | " + started + " | asked for the price list | 30 min", "Official | " + started + " | ordered two packs | 30 min")));
    }

    @Test
    public void productSaleListShowsOnlyTodaysSalesOfThisStaff() throws Exception {
        String today = unique("Today Buyer"), older = unique("Older Buyer"), ashas = unique("Asha Buyer");
        // Three sales are seeded: today's for staff 2, an older one (3 in place of 0) and today's
        // for staff 3; only the first belongs to this staff today.
        String mobile = sale(today, 2, 1, 0, 30, "First Sale.");
        sale(older, 2, 1, 3, 30, "First Sale.");
        sale(ashas, 3, 1, 0, 30, "First Sale.");
        ProductSaleListActivity list = open("ravi", R.id.Card_prod_sale_list_dash_board, ProductSaleListActivity.class);
        View page = content(list);
        assertEquals("Customer Name : " + today + " | Mobile : " + mobile + " | Date : " + day(0, "dd/MM/yyyy")
                        + " | Quantity : 1 | Validity : 30 | Prod Name : Aloe Tulsi Juice | Total : 350 | Cost : 350",
                String.join(" | ", visibleTexts(waitForRow(page, R.id.recycler_prod_sale_list, today))));
        assertNull(row(page, R.id.recycler_prod_sale_list, older));
        assertNull(row(page, R.id.recycler_prod_sale_list, ashas));
    }

    @Test
    public void customerListSearchThenProductSaleEntrySavesTheSale() throws Exception {
        String customer = unique("Walk In");
        Db.insert("INSERT INTO customer (CustomerFullname, MobileNo, Email, Address, StaffID, BranchID)"
                + " VALUES (?, '9890400001', 'walk@mail.example', 'Baner, Pune', 2, 1)", customer);
        CustomerListActivity customers = open("ravi", R.id.cust_list_dash_board, CustomerListActivity.class);
        View page = content(customers);
        waitForRow(page, R.id.recycler_cust_list, "Farida Shaikh");
        // The name is searched in lower case, so matching ignores case.
        type(customers, R.id.edt_search, customer.toLowerCase());
        assertEquals(1, rows(page, R.id.recycler_cust_list).size());
        assertEquals("Name : " + customer + " | Mobile : 9890400001 | Email : walk@mail.example | Address : Baner, Pune",
                rows(page, R.id.recycler_cust_list).get(0));
        // The row's add button opens a sale entry for that customer.
        row(page, R.id.recycler_cust_list, customer).findViewById(R.id.img_btn_add_product_sale).performClick();

        ProductSaleEntryActivity entry = next(ProductSaleEntryActivity.class);
        assertEquals(customer, text(entry, R.id.txt_cust_name_prod_sale_entry));
        select(entry, R.id.spinner_product, "Noni Juice");
        // Picking the product fills in its cost.
        assertEquals("550", text(entry, R.id.edt_cost_product_sale));
        type(entry, R.id.edt_validity_product_sale, "45");
        // Without a quantity Save still asks for confirmation; after Yes the error shows on the
        // quantity field.
        click(entry, R.id.btn_save_product_sale);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Please enter proper quantity..", ((EditText) entry.findViewById(R.id.edt_quantity_product_sale)).getError());

        type(entry, R.id.edt_quantity_product_sale, "2");
        // The total is cost times quantity as a double: 550 × 2 = 1100.0.
        assertEquals("1100.0", text(entry, R.id.txt_total_cost_product_sale));
        click(entry, R.id.btn_save_product_sale);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to save?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Entry Saved");
        // The saved sale joins the screen's own list, and the final amount adds it up.
        assertEquals("Noni Juice | Rs : 550 | Amt : 1100.0", rows(content(entry), R.id.recyclerview_product_sale).get(0));
        assertEquals("1100.0", text(entry, R.id.final_amt_product_sale));
        type(entry, R.id.edt_quantity_product_sale, "3"); // the saved entry cleared the cost: no total, no crash
        assertEquals("", text(entry, R.id.txt_total_cost_product_sale));
        type(entry, R.id.edt_cost_product_sale, ".");
        type(entry, R.id.edt_quantity_product_sale, "2"); // a cost that is no number: no crash, and the service refuses it
        type(entry, R.id.edt_validity_product_sale, "45");
        click(entry, R.id.btn_save_product_sale);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Not saved...");

        // The list shows the stored sale with whole-number Total and Cost.
        ProductSaleListActivity sales = start(ProductSaleListActivity.class);
        assertTrue(String.join(" | ", visibleTexts(waitForRow(content(sales), R.id.recycler_prod_sale_list, customer)))
                .endsWith("Prod Name : Noni Juice | Total : 1100 | Cost : 550"));
    }

    private static Dialog endFollowUp(CustomerFollowUpActivity screen, String customer, int option) {
        // Taps the row's End Follow button, then the given option in the alert that opens, and
        // returns that alert for saving.
        waitForRow(content(screen), R.id.recycler_cust_follow_up, customer).findViewById(R.id.btn_end_follow).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(option).performClick();
        return dialog;
    }

    private static void save(Dialog dialog, String toast) {
        // Resetting first lets the wait match only this Save's answer.
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_save).performClick();
        waitForToast(toast);
    }

    @Test
    public void customerFollowUpEndsWithEachKindOfOption() throws Exception {
        String dropped = unique("Not Keen"), keen = unique("Keen Buyer");
        sale(dropped, 2, 1, 2, 30, "First Sale.");
        sale(keen, 2, 1, 2, 30, "First Sale.");
        CustomerFollowUpActivity screen = open("ravi", R.id.cust_followup_card_dash_board, CustomerFollowUpActivity.class);
        // The name is the card's first text, and the validity left is 30 days minus the 2 days
        // since the sale, 28.
        assertEquals("Cust Name: " + keen, visibleTexts(waitForRow(content(screen), R.id.recycler_cust_follow_up, keen)).get(0));
        assertTrue(String.join(" | ", visibleTexts(row(content(screen), R.id.recycler_cust_follow_up, keen)))
                .contains("Aloe Tulsi Juice | Sale Date: " + day(-2, "dd/MM/yyyy") + " | Remain Validity Days: 28 | Remark: First Sale."));

        endFollowUp(screen, keen, R.id.rb_call_me_later).cancel(); // closed unsaved: its choice must not carry over
        // With no option picked Save asks for one; Not interested then saves and the customer
        // drops out of the reloaded list.
        waitForRow(content(screen), R.id.recycler_cust_follow_up, dropped).findViewById(R.id.btn_end_follow).performClick();
        Dialog other = ShadowAlertDialog.getLatestAlertDialog();
        save(other, "Select option");
        other.findViewById(R.id.rb_not_interested).performClick();
        save(other, "Saved");
        clearsTask();
        CustomerFollowUpActivity reloaded = next(CustomerFollowUpActivity.class);
        waitForRow(content(reloaded), R.id.recycler_cust_follow_up, keen);
        assertNull(row(content(reloaded), R.id.recycler_cust_follow_up, dropped));

        // Interested needs a follow-up choice and then a remark; the saved remark is prefixed with
        // "Interested." and a slash.
        Dialog dialog = endFollowUp(reloaded, keen, R.id.rb_interested);
        save(dialog, "Please select option...");
        dialog.findViewById(R.id.rb_follow_yes).performClick();
        save(dialog, "Please Enter Remark");
        ((EditText) dialog.findViewById(R.id.edt_other_remark)).setText("wants the big pack");
        save(dialog, "Saved");
        clearsTask();
        CustomerFollowUpActivity last = next(CustomerFollowUpActivity.class);
        assertTrue(String.join(" | ", visibleTexts(waitForRow(content(last), R.id.recycler_cust_follow_up, keen)))
                .endsWith("Remark: Interested. /wants the big pack | End Follow Up"));
    }
}
