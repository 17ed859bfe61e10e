/*
 * Robolectric tests that drive the branch manager's expense, bank deposit, salary, DSR entry,
 * chart and petty cash screens from login onward, against the tables reached through Db. Each test
 * seeds rows with SQL, opens a screen from the dashboard drawer or a card, and acts on views
 * directly. It then checks the screen's lists, toasts and dialogs, and often the tables too. The
 * helpers make letter-only unique names and random far-future dates, so a test's own rows can be
 * told apart by text or by a one-day range. Lists are read by binding every adapter position into
 * a fresh holder, so rows that are not laid out still count.
 */
package com.lornelia.dsrapp.rdpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.lornelia.dsrapp.AppTestCase;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.activities.AddBankDeposit;
import com.lornelia.dsrapp.rdpl.activities.BankDepositDetails;
import com.lornelia.dsrapp.rdpl.activities.Charts;
import com.lornelia.dsrapp.rdpl.activities.DSRDetails;
import com.lornelia.dsrapp.rdpl.activities.DSREntry;
import com.lornelia.dsrapp.rdpl.activities.DashBoard;
import com.lornelia.dsrapp.rdpl.activities.ExpenseDetails;
import com.lornelia.dsrapp.rdpl.activities.ExpenseInDetails;
import com.lornelia.dsrapp.rdpl.activities.PeticashList;
import com.lornelia.dsrapp.rdpl.activities.SalaryCalculationShow;
import com.lornelia.dsrapp.stub.Db;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

/** The branch manager's expenses, bank deposits, salaries, DSR entries, charts and petty cash. */
public class ExpenseSalaryDsrTest extends AppTestCase {

    /**
     * Shared by every uniqueDate call and never seeded, so the years differ from run to run.
     */
    private static final Random RANDOM = new Random();

    /** A name no other test uses (the prefix and a suffix of letters). */
    private static String unique(String prefix) {
        StringBuilder name = new StringBuilder(prefix + " ");
        // Writes nanoTime in base 26, lowest digit first, one letter per digit. For n = 27: 27 %
        // 26 = 1 gives 'b', 27 / 26 = 1 gives 'b' again, then 0 ends the loop, so the result is
        // the prefix plus " bb". The suffix never holds a digit.
        for (long n = System.nanoTime(); n > 0; n /= 26) {
            name.append((char) ('a' + n % 26));
        }
        return name.toString();
    }

    /** A date (day and month below 10) in a year no other record uses. */
    private static LocalDate uniqueDate() {
        // Year 2100 plus 0 to 6999, so 2100 to 9099, always day 5 of month 3. Both are single
        // digits, so the padded form 05/03/yyyy and the unpadded 5/3/yyyy differ; the bank deposit
        // search uses the second.
        return LocalDate.of(2100 + RANDOM.nextInt(7000), 3, 5);
    }

    /**
     * Pads day and month to two digits but not the year: day 5, month 3, year 2345 gives
     * "05/03/2345".
     */
    private static String ddMMyyyy(LocalDate d) {
        return String.format("%02d/%02d/%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
    }

    /**
     * Reads one SQL value as a long through Number, so any numeric column type works; a null
     * result throws on longValue.
     */
    private static long number(String sql, Object... args) throws Exception {
        return ((Number) Db.value(sql, args)).longValue();
    }

    private static long staff(String name, Integer fixedSalary) throws Exception {
        // Adds a Staff-role member of branch 1. A null fixedSalary leaves FixedSalary empty, and
        // the tests use such staff as paid by score. The returned value is used as the staff id.
        return Db.insert("INSERT INTO staff (Name, Role, BranchID, FixedSalary) VALUES (?, 'Staff', 1, ?)", name, fixedSalary);
    }

    private static void dsrEntry(long staffId, LocalDate date, int qty, int advance, int bonus, int security, int fine) throws Exception {
        // Every entry is for product 1 in branch 1, so only staff, date, qty and the four amounts
        // vary between calls.
        Db.insert("INSERT INTO dsr_entry (EntryDate, StaffID, ProductID, BranchID, Qty, Advance, Bonus, Security, Fine)"
                + " VALUES (?, ?, 1, 1, ?, ?, ?, ?, ?)", date, staffId, qty, advance, bonus, security, fine);
    }

    /** Logs the manager in and opens a drawer item's screen. */
    private static <T extends Activity> T drawer(int item, Class<T> screen) {
        // Logs in with the manager's credentials, then hands the dashboard to the overload below.
        return drawer(login("meena", "meena123", DashBoard.class), item, screen);
    }

    private static <T extends Activity> T drawer(DashBoard dash, int item, Class<T> screen) {
        // Calls the dashboard's own listener with the menu item rather than opening the drawer and
        // tapping it.
        NavigationView nav = dash.findViewById(R.id.navigation_view);
        dash.onNavigationItemSelected(nav.getMenu().findItem(item));
        return next(screen);
    }

    /**
     * Runs a toolbar menu action by id through performIdentifierAction, as a tap on that item
     * would.
     */
    private static void menu(Activity activity, int item) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Sets text without typing; the tests use it for the date fields they fill without a picker.
     */
    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Each row of a list as its texts joined by "|", bound by the list's own adapter. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // With no adapter yet the list reads as empty rather than throwing, so waits can poll
        // before the screen has loaded.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Every position is bound, including ones scrolled out of view, so the result follows
            // the adapter's data, not the layout.
            out.add(String.join("|", visibleTexts(row(list, i))));
        }
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder of the position's view type is bound to that position. Click listeners
        // set while binding therefore work on the returned view, though it is never attached to
        // the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of the row showing this text, once it shows. */
    private static String rowText(RecyclerView list, String text) {
        // Rows are bound again after the wait, so the text returned reflects the adapter's data at
        // that moment.
        int row = rowWith(list, text);
        return rows(list).get(row);
    }

    private static int rowWith(RecyclerView list, String text) {
        // Holds until some row contains the text. A partial match counts, which is why names carry
        // a unique suffix.
        waitUntil(() -> rows(list).stream().anyMatch(r -> r.contains(text)));
        List<String> rows = rows(list);
        // Returns the first matching position, the one the wait above has just found.
        for (int i = 0; ; i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
    }

    @Test
    public void expensesListByDateOpenAddAndTheDashboardLimitFollows() throws Exception {
        // Taken before the add: with 12000 spent in branch 1 this is 38000, and after the 275
        // saved below the dashboard must show 37725.
        long limitBefore = number("SELECT 50000 - COALESCE(SUM(Amount), 0) FROM expense WHERE BranchID = 1");
        ExpenseDetails list = drawer(R.id.menu_expense, ExpenseDetails.class);
        RecyclerView recycler = list.findViewById(R.id.recycler_expense_details);
        // Waits for a seeded expense, so the list has loaded before the add menu is used.
        rowWith(recycler, "Courier charges");

        menu(list, R.id.add);
        ExpenseInDetails add = next(ExpenseInDetails.class);
        // With every field blank, the first check to fail is the particular.
        click(add, R.id.btn_save_expense);
        assertEquals("Enter particular.", ShadowToast.getTextOfLatestToast());
        String particular = unique("Stationery");
        LocalDate date = uniqueDate();
        type(add, R.id.edt_expense_particular, particular);
        type(add, R.id.edt_expense_amount, "275");
        // The date field is set as dd/MM/yyyy text, not through a picker.
        setText(add, R.id.txt_expense_date, ddMMyyyy(date));
        click(add, R.id.btn_save_expense);
        waitForToast("Expense saved successfully.");

        // A successful save opens the list screen again.
        ExpenseDetails after = next(ExpenseDetails.class);
        RecyclerView afterList = after.findViewById(R.id.recycler_expense_details);
        rowWith(afterList, particular);
        // A one-day range on the new record's far-future date must return only that row, reading
        // date|particular|amount.
        setText(after, R.id.expense_from_date, ddMMyyyy(date));
        setText(after, R.id.expense_to_date, ddMMyyyy(date));
        click(after, R.id.btn_expense_entry_search);
        waitUntil(() -> rows(afterList).size() == 1 && rows(afterList).get(0).contains(particular));
        assertTrue(rows(afterList).get(0).contains(ddMMyyyy(date) + "|" + particular + "|275"));
        // A range with no records must empty the list and raise a toast.
        setText(after, R.id.expense_from_date, "01/01/1990");
        setText(after, R.id.expense_to_date, "01/01/1990");
        click(after, R.id.btn_expense_entry_search);
        afterList.scrollBy(0, 1); // a swipe while the search runs shows none of the cleared rows
        // Counts laid-out children, not adapter rows, right after the scroll.
        assertEquals(0, afterList.getChildCount());
        waitForToast("No Record..");
        assertEquals(0, rows(afterList).size());
        // Searching the new date again gives a single row to open.
        setText(after, R.id.expense_from_date, ddMMyyyy(date));
        setText(after, R.id.expense_to_date, ddMMyyyy(date));
        click(after, R.id.btn_expense_entry_search);
        waitUntil(() -> rows(afterList).size() == 1);

        // Tapping the bound row opens the expense read-only: fields filled from the record and the
        // save button gone.
        row(afterList, 0).performClick();
        ExpenseInDetails shown = next(ExpenseInDetails.class);
        waitUntil(() -> text(shown, R.id.edt_expense_particular).equals(particular));
        assertEquals("275", text(shown, R.id.edt_expense_amount));
        assertEquals(View.GONE, shown.findViewById(R.id.btn_save_expense).getVisibility());

        // A newly started dashboard reads the limit after the insert.
        DashBoard dash = start(DashBoard.class);
        waitUntil(() -> text(dash, R.id.expense_limit).equals(String.valueOf(limitBefore - 275)));
    }

    @Test
    public void bankDepositsSumDateRangeEditInfoAndAdd() throws Exception {
        BankDepositDetails list = drawer(R.id.menu_bank_details, BankDepositDetails.class);
        RecyclerView recycler = list.findViewById(R.id.recycler_view_bank_detail);
        // The expected total comes from the table, so the check holds whatever deposits are
        // seeded.
        String sum = String.valueOf(number("SELECT SUM(Amount) FROM bank_deposit WHERE BranchID = 1"));
        waitUntil(() -> text(list, R.id.txt_bank_deposit_sum).equals(sum));
        // The edit icon on a seeded row shows a message dialog rather than an edit screen; its
        // text is matched exactly.
        row(recycler, rowWith(recycler, "State Bank of India")).findViewById(R.id.img_edit).performClick();
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Please login to Acme Corp web site 'www.acme-corp.example' to complete this action."));

        menu(list, R.id.add_bank_deposit);
        AddBankDeposit add = next(AddBankDeposit.class);
        String bank = unique("Co-op Bank");
        LocalDate date = uniqueDate();
        type(add, R.id.edt_bank_name, bank);
        type(add, R.id.edt_deposit_amount, "1234");
        setText(add, R.id.txt_deposit_date, ddMMyyyy(date));
        click(add, R.id.btn_save_bank_deposit);
        waitForToast("Deposit saved successfully.");

        BankDepositDetails after = next(BankDepositDetails.class);
        RecyclerView afterList = after.findViewById(R.id.recycler_view_bank_detail);
        rowWith(afterList, bank);
        // The total is the old sum plus 1234: a sum of 50000 must now read "51234".
        String newSum = String.valueOf(Long.parseLong(sum) + 1234);
        waitUntil(() -> text(after, R.id.txt_bank_deposit_sum).equals(newSum));
        // the screen sends the range unpadded (d/M/yyyy)
        setText(after, R.id.bank_deposit_from_date, "5/3/" + date.getYear());
        setText(after, R.id.bank_deposit_to_date, "5/3/" + date.getYear());
        click(after, R.id.btn_date_wise_search);
        // The one-day range must shrink both the list and the total to the new deposit alone.
        waitUntil(() -> rows(afterList).size() == 1 && text(after, R.id.txt_bank_deposit_sum).equals("1234"));
        assertTrue(rows(afterList).get(0).contains(ddMMyyyy(date) + "|" + bank + "|Pune Central|1234"));
        // Only the to-date changes, so it now falls before the from-date. The range has no
        // records: the list empties, a toast shows and the total drops to "0".
        setText(after, R.id.bank_deposit_to_date, "1/1/1990");
        click(after, R.id.btn_date_wise_search);
        afterList.scrollBy(0, 1);
        assertEquals(0, afterList.getChildCount());
        waitForToast("No Record..");
        assertEquals(0, rows(afterList).size());
        assertEquals("0", text(after, R.id.txt_bank_deposit_sum));
    }

    @Test
    public void salaryRowsComeFromStoredDsrEntriesAndSearchByName() throws Exception {
        String name = unique("Salary Staff");
        // No fixed salary, so this staff is paid by score.
        long id = staff(name, null);
        // The two current-month entries add up to qty 5, advance 200, bonus 50, security 100 and
        // fine 10.
        dsrEntry(id, LocalDate.now(), 3, 200, 50, 100, 10);
        dsrEntry(id, LocalDate.now(), 2, 0, 0, 0, 0);
        dsrEntry(id, LocalDate.now().minusMonths(2), 9, 9, 9, 9, 9); // another month: not in this salary
        SalaryCalculationShow salary = drawer(R.id.menu_salary_calculation, SalaryCalculationShow.class);
        RecyclerView recycler = salary.findViewById(R.id.recycler_salary_calculation);
        // Waits for a seeded staff row, so the list has loaded before searching.
        rowWith(recycler, "Ravi Patil");
        // Drops the leading "Salary " (seven characters) and uppercases the rest. The single match
        // expected means the search must match inside names and ignore case.
        type(salary, R.id.edt_search, name.substring(7).toUpperCase());
        // advance, security, score, fine, salary = 5 x 500 + 50 - 10 - 200 - 100
        waitUntil(() -> rows(recycler).size() == 1);
        // A row reads label|value pairs. None of the older entry's 9s appear, so only this month's
        // entries count.
        assertEquals(name + "|Advance|200|Security|100|Score|5|Fine|10|Salary|2240", rows(recycler).get(0));

        click(salary, R.id.salary_cal_from_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's months start at 0, so index 2 is March and the field must show day 05 and
        // month 03.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(salary, R.id.salary_cal_from_date).equals("05/03/2026"));
    }

    /** Picks the one suggestion the staff field shows for this name. */
    private static void pick(AutoCompleteTextView staff, String name) {
        // Focus plus text starts the field's filtering; the wait holds until exactly one
        // suggestion remains.
        staff.requestFocus();
        staff.setText(name);
        waitUntil(() -> staff.getAdapter().getCount() == 1);
        ListView suggestions = new ListView(staff.getContext()); // the tap on the one suggestion shown
        suggestions.setAdapter(staff.getAdapter());
        // A new ListView sharing the field's adapter is passed as the parent, with a null view and
        // id 0. A listener that reads the parent's item at position 0 then gets that suggestion.
        staff.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
    }

    @Test
    public void newDsrEntryForAFixedSalaryStaffShowsInSalaryAndDetails() throws Exception {
        String name = unique("Fixed Staff 7"); // the digit is no part of the id
        // A fixed salary of 7000 makes the entry screen lock the score fields for this staff.
        long id = staff(name, 7000);
        String byScore = unique("Score Staff");
        // A second staff with no fixed salary, used to check that the lock is lifted.
        staff(byScore, null);
        SalaryCalculationShow salary = drawer(R.id.menu_salary_calculation, SalaryCalculationShow.class);
        menu(salary, R.id.add_dsr_entry);
        DSREntry entry = next(DSREntry.class);
        AutoCompleteTextView staff = entry.findViewById(R.id.edit_staff_search);
        // Both the staff suggestions and the product spinner fill in later; acting before both
        // have adapters could read null.
        waitUntil(() -> staff.getAdapter() != null && ((android.widget.Spinner) entry.findViewById(R.id.spinner_product)).getAdapter() != null);

        // Validation order: with nothing typed, advance is checked first. With all five fields
        // filled, the staff check fails because the name was typed, not chosen.
        click(entry, R.id.btn_dsr_save);
        assertEquals("select advance.", ShadowToast.getTextOfLatestToast());
        for (int field : new int[]{R.id.dsr_advance, R.id.dsr_security, R.id.dsr_score, R.id.dsr_bonus, R.id.dsr_fine}) {
            type(entry, field, "1");
        }
        click(entry, R.id.btn_dsr_save);
        assertEquals("Please select staff name from autocomplete list...", ShadowToast.getTextOfLatestToast());

        pick(staff, name);
        // A suggestion reads name_id: staff id 42 shows as the name followed by "_42".
        assertEquals(name + "_" + id, staff.getAdapter().getItem(0));
        // Choosing a fixed-salary staff shows the salary and sets security, score, bonus and fine
        // to 0, disabled.
        waitUntil(() -> text(entry, R.id.tv_staff_salary).equals("Salary: 7000"));
        for (int field : new int[]{R.id.dsr_security, R.id.dsr_score, R.id.dsr_bonus, R.id.dsr_fine}) {
            assertEquals("0", text(entry, field));
            assertFalse(entry.findViewById(field).isEnabled());
        }
        type(entry, R.id.dsr_advance, "400");
        click(entry, R.id.btn_dsr_save);
        waitForToast("Entry Saved Successfully.");
        // Exactly one row with this staff and advance 400 shows the save reached the table once.
        assertEquals(1, number("SELECT COUNT(*) FROM dsr_entry WHERE StaffID = ? AND Advance = 400", id));
        pick(staff, byScore); // paid by score: the fields the fixed salary locked open again
        waitUntil(() -> entry.findViewById(R.id.tv_staff_salary).getVisibility() == View.GONE);
        for (int field : new int[]{R.id.dsr_security, R.id.dsr_score, R.id.dsr_bonus, R.id.dsr_fine}) {
            assertTrue(entry.findViewById(field).isEnabled());
        }

        // Up returns to the salary list, where the fixed staff's pay is 7000 less the 400 advance,
        // giving 6600, with the locked fields at 0.
        navigateUp(entry);
        SalaryCalculationShow back = next(SalaryCalculationShow.class);
        RecyclerView salaries = back.findViewById(R.id.recycler_salary_calculation);
        assertEquals(name + "|Advance|400|Security|0|Score|0|Fine|0|Salary|6600", rowText(salaries, name));

        // Starts a dashboard directly, without logging in again, and opens DSR details from its
        // drawer.
        DSRDetails details = drawer(start(DashBoard.class), R.id.menu_dsr_detail, DSRDetails.class);
        RecyclerView dsr = details.findViewById(R.id.recycler_dsr_details);
        assertTrue(rowText(dsr, name).contains("Advance|400|Security|0|Score|0|Bonus|0|Fine|0"));
    }

    @Test
    public void dsrDetailsRowUpdatesTheEntry() throws Exception {
        String name = unique("Update Staff");
        long id = staff(name, null);
        // Seeded as qty 2, advance 100, bonus 10, security 20, fine 5.
        dsrEntry(id, LocalDate.now(), 2, 100, 10, 20, 5);
        DSRDetails details = drawer(R.id.menu_dsr_detail, DSRDetails.class);
        RecyclerView list = details.findViewById(R.id.recycler_dsr_details);
        // Tapping the row opens the entry screen filled from the record, for updating.
        row(list, rowWith(list, name)).performClick();
        DSREntry update = next(DSREntry.class);
        assertEquals("100", text(update, R.id.dsr_advance));
        type(update, R.id.dsr_advance, "333");
        type(update, R.id.dsr_score, "6");
        // Saving an update asks for confirmation, and only the positive button saves.
        click(update, R.id.btn_dsr_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Record Updated successfully..");
        // The update starts the details screen as a new task that clears the old one.
        clearsTask();
        DSRDetails after = next(DSRDetails.class);
        RecyclerView afterList = after.findViewById(R.id.recycler_dsr_details);
        // Only advance and score change; security, bonus and fine keep their seeded 20, 10 and 5.
        assertTrue(rowText(afterList, name).contains("Advance|333|Security|20|Score|6|Bonus|10|Fine|5"));
    }

    @Test
    public void chartsDrawDsrQtyPerDateAndSayWhenARangeIsEmpty() throws Exception {
        String name = unique("Chart Staff");
        long id = staff(name, null);
        // A qty of 7331 marks today's bar, so the wait can recognise the data the chart loads on
        // opening.
        dsrEntry(id, LocalDate.now(), 7331, 0, 0, 0, 0);
        // Two consecutive days in a far-future year: the range search must show just these two
        // bars, in date order.
        LocalDate day = uniqueDate();
        dsrEntry(id, day, 4, 0, 0, 0, 0);
        dsrEntry(id, day.plusDays(1), 9, 0, 0, 0, 0);
        Charts charts = drawer(R.id.menu_charts, Charts.class);
        BarChart dsr = charts.findViewById(R.id.DSR_BarChart);
        // today on open
        waitUntil(() -> dsr.getData() != null && dsr.getData().getDataSetByIndex(0).getYVals().stream().anyMatch(e -> e.getVal() == 7331f));

        setText(charts, R.id.dsr_char_from_date, ddMMyyyy(day));
        setText(charts, R.id.dsr_char_to_date, ddMMyyyy(day.plusDays(1)));
        click(charts, R.id.btn_dsr_chart_search);
        waitUntil(() -> dsr.getData().getXVals().equals(List.of(ddMMyyyy(day), ddMMyyyy(day.plusDays(1)))));
        // Bar heights follow the x labels: 4 for day, then 9 for the day after.
        assertEquals(List.of(4f, 9f), dsr.getData().getDataSetByIndex(0).getYVals().stream().map(BarEntry::getVal).collect(Collectors.toList()));
        assertEquals("Qty", dsr.getData().getDataSetByIndex(0).getLabel());

        // One sale with Kit 3 on day; the RDPL chart plots that kit count for the date.
        Db.insert("INSERT INTO mlm_sale (SaleDate, Customer, Address, Contact, BranchID, PackageName, Kit, PackagePoints, TotalCost)"
                + " VALUES (?, ?, 'Camp, Pune', '9890000000', 1, 'Starter Kit', 3, 100, 750)", day, name);
        BarChart rdpl = charts.findViewById(R.id.RDPL_BarChart);
        setText(charts, R.id.rdpl_chart_from_date, ddMMyyyy(day));
        setText(charts, R.id.rdpl_chart_to_date, ddMMyyyy(day));
        click(charts, R.id.btn_rdpl_search);
        waitUntil(() -> rdpl.getData() != null && rdpl.getData().getXVals().equals(List.of(ddMMyyyy(day))));
        // The bar for day must be exactly 3 (delta 0).
        assertEquals(3f, rdpl.getData().getDataSetByIndex(0).getYVals().get(0).getVal(), 0);
        assertEquals("Package", rdpl.getData().getDataSetByIndex(0).getLabel());

        // a DSR and an RDPL search whose answers come after the screen is left
        ShadowToast.reset();
        // A second Charts screen set up through its full lifecycle. Its two searches over an empty
        // range are sent, then it is destroyed before they answer.
        ActivityController<Charts> left = Robolectric.buildActivity(Charts.class).setup();
        BarChart leftRdpl = left.get().findViewById(R.id.RDPL_BarChart);
        waitUntil(() -> leftRdpl.getData() != null || ShadowToast.getTextOfLatestToast() != null); // the RDPL tab's first answer
        setText(left.get(), R.id.dsr_char_from_date, "01/01/1990");
        setText(left.get(), R.id.dsr_char_to_date, "02/01/1990");
        click(left.get(), R.id.btn_dsr_chart_search);
        setText(left.get(), R.id.rdpl_chart_from_date, "01/01/1990");
        setText(left.get(), R.id.rdpl_chart_to_date, "02/01/1990");
        click(left.get(), R.id.btn_rdpl_search);
        left.pause().stop().destroy();

        // Cleared so that the awaited toast comes from the search below, not from an earlier one.
        ShadowToast.reset();
        setText(charts, R.id.rdpl_chart_from_date, "01/01/1990");
        setText(charts, R.id.rdpl_chart_to_date, "02/01/1990");
        click(charts, R.id.btn_rdpl_search);
        waitForToast("There is no record.");
    }

    @Test
    public void pettyCashCardOpensThePettyCashReport() {
        // Taps the petty cash card on the dashboard; the report must open with its toolbar title.
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        click(dash, R.id.petticash_dash_board);
        PeticashList report = next(PeticashList.class);
        assertEquals("PetiCash Report", ((Toolbar) report.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
