/*
 * Drives the manager's package sales, product sales, stock, distributed stock and transfer screens
 * under Robolectric. Each test seeds rows straight into the test database through Db, logs in, and
 * reaches a screen through a dashboard button or the navigation drawer. It then checks the rows
 * the lists render, the toasts shown and, where a save happens, the rows written. Row reading
 * comes in two forms: rows binds every adapter position, while shown reads only the list's own
 * view tree. Fresh unique names keep rows left by other tests from satisfying the row matches.
 */
package com.lornelia.dsrapp.rdpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.lornelia.dsrapp.AppTestCase;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.activities.AddNewProductTransferActivity;
import com.lornelia.dsrapp.rdpl.activities.AddNewStaffTransferActivity;
import com.lornelia.dsrapp.rdpl.activities.DashBoard;
import com.lornelia.dsrapp.rdpl.activities.DisplayRDPL;
import com.lornelia.dsrapp.rdpl.activities.DistributedStockDetailListActivity;
import com.lornelia.dsrapp.rdpl.activities.ProductSaleListActivity;
import com.lornelia.dsrapp.rdpl.activities.ProductTransferDetailListActivity;
import com.lornelia.dsrapp.rdpl.activities.RDPLDetailListActivity;
import com.lornelia.dsrapp.rdpl.activities.RDPLEntry;
import com.lornelia.dsrapp.rdpl.activities.StaffTransferDetailListActivity;
import com.lornelia.dsrapp.rdpl.activities.Stock;
import com.lornelia.dsrapp.stub.Db;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The manager's RDPL sales, product sales, stock, distributed stock and transfers. */
public class RdplSalesStockTest extends AppTestCase {

    /** The name with a suffix of letters (the staff list takes every digit of "Name_ID" as the id). */
    private static String unique(String name) {
        StringBuilder suffix = new StringBuilder(" ");
        // Each digit of the nanoTime remainder becomes a letter from a to j, so the suffix holds
        // no digit: a remainder of 4071 gives " eahb". The leading space keeps the letters apart
        // from the name.
        for (char c : String.valueOf(System.nanoTime() % 100000000).toCharArray()) {
            suffix.append((char) ('a' + c - '0'));
        }
        return name + suffix;
    }

    /** The text of each row the list shows, its views' texts joined by " | ". */
    private static List<String> rows(Activity activity, int recyclerId) {
        // Builds and binds a fresh holder for every adapter position, so rows never laid out or
        // scrolled away are read too. A list without an adapter yields an empty list.
        RecyclerView rv = activity.findViewById(recyclerId);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // The holder is only used to render that position's texts; the list itself is left
            // unchanged.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(String.join(" | ", visibleTexts(holder.itemView)));
        }
        return out;
    }

    /** The texts of the rows the list has laid out on the screen. */
    private static List<String> shown(Activity activity, int recyclerId) {
        // Unlike rows, this reads the list's current view tree instead of asking the adapter, so
        // it tells whether the screen still shows earlier rows after a refresh.
        return visibleTexts(activity.findViewById(recyclerId));
    }

    /**
     * True only when one single row contains every part; parts spread over different rows do not
     * count. With no parts given, any row at all satisfies it.
     */
    private static boolean showsRow(Activity activity, int recyclerId, String... parts) {
        for (String row : rows(activity, recyclerId)) {
            boolean all = true;
            for (String part : parts) {
                all &= row.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the menu item found in the navigation view to the dashboard's own handler, as a
     * drawer tap would. It then takes the screen of the given class from next.
     */
    private static <T extends Activity> T drawer(DashBoard dash, int itemId, Class<T> screen) {
        NavigationView nav = dash.findViewById(R.id.navigation_view);
        dash.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        return next(screen);
    }

    /**
     * The month argument is one-based and DatePickerDialog's is zero-based. So pickDate(..., 2019,
     * 1, 5) sets 5 January, which the screen then shows as "05/01/2019".
     */
    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work queued by the positive button run before the caller
        // reads the date field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into an autocomplete field and taps the suggestion with this text. */
    private static void choose(Activity activity, int id, String typed, String suggestion) {
        AutoCompleteTextView view = activity.findViewById(id);
        // The field may still have no suggestion adapter when the screen opens, so this waits for
        // one before typing.
        waitUntil(() -> view.getAdapter() != null);
        view.setText(typed);
        // Filtering is asynchronous. This waits until the list is non-empty and each suggestion
        // contains the typed text, ignoring case. Typing "Ne" waits until every item contains
        // "ne".
        waitUntil(() -> {
            boolean filtered = view.getAdapter().getCount() > 0;
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                filtered &= view.getAdapter().getItem(i).toString().toLowerCase().contains(typed.toLowerCase());
            }
            return filtered;
        });
        view.showDropDown();
        // The 100 ms idle lets the drop-down's posted work finish before a position is picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The position ends at the last item whose text equals the suggestion exactly, and stays
        // -1 when no item does.
        int position = -1;
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            position = view.getAdapter().getItem(i).toString().equals(suggestion) ? i : position;
        }
        // Commits that position as a keyboard completion would. The assertion then confirms that
        // the field holds exactly the wanted suggestion.
        view.onCommitCompletion(new CompletionInfo(0, position, suggestion));
        assertEquals(suggestion, view.getText().toString());
    }

    /**
     * Seeds a package sale without the entry screen: 100 points and 750 cost per kit, so kit 2
     * gives 200 points and 1500 cost. The date string is parsed by the database as dd/MM/yyyy. The
     * returned generated id is what the sales list formats into its sale code.
     */
    private static long sale(String customer, String contact, String date, int kit) throws Exception {
        return Db.insert("INSERT INTO mlm_sale (SaleDate, Customer, Address, Contact, UserID, BranchID, PackageID, PackageName, Kit,"
                + " PackagePoints, TotalCost) VALUES (PARSEDATETIME(?, 'dd/MM/yyyy'), ?, 'Camp, Pune', ?, 1, 1, 1, 'Starter Kit', ?, ?, ?)",
                date, customer, contact, kit, 100 * kit, 750 * kit);
    }

    /**
     * Selects the last position whose item equals the name. When no item matches, the spinner
     * keeps its current selection.
     */
    private static void choosePackage(Activity entry, String name) {
        Spinner packages = entry.findViewById(R.id.package_name_spinner);
        for (int i = 0; i < packages.getCount(); i++) {
            if (packages.getItemAtPosition(i).equals(name)) {
                packages.setSelection(i);
            }
        }
    }

    /**
     * Saves a package sale from the entry screen and finds it in both lists. The picked package
     * costs 1200 and earns 250 points per kit.
     */
    @Test
    public void rdplEntryShowsPackageAndSavesTheSaleWithItsKits() throws Exception {
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        click(dash, R.id.rdpl_dash_board);
        RDPLEntry entry = next(RDPLEntry.class);
        // Waits for the screen's initial rows, so that the next wait observes the switch to the
        // other package.
        waitUntil(() -> showsRow(entry, R.id.recycler_product_detail, "Aloe Tulsi Juice"));
        choosePackage(entry, "Wellness Kit");
        waitUntil(() -> text(entry, R.id.txt_package_point).equals("250") && text(entry, R.id.txt_cash_received_amount).equals("1200")
                && !rows(entry, R.id.recycler_product_detail).isEmpty());
        // Each row reads product | quantity | rate | amount. Here 2 × 500 = 1000 and 4 × 50 = 200,
        // which sum to the 1200 cash of one kit.
        assertEquals("[Noni Juice | 2 | 500 | 1000, Neem Soap | 4 | 50 | 200]", rows(entry, R.id.recycler_product_detail).toString());

        // each keystroke recomputes from the package's own quantities
        type(entry, R.id.edt_kit_rdpl, "2");
        waitUntil(() -> text(entry, R.id.txt_cash_received_amount).equals("2400"));
        type(entry, R.id.edt_kit_rdpl, "12");
        // 12 kits × 1200 gives 14400, and the quantities become 2 × 12 = 24 and 4 × 12 = 48, not
        // values built on the two-kit figures.
        waitUntil(() -> text(entry, R.id.txt_cash_received_amount).equals("14400"));
        assertEquals("[Noni Juice | 24 | 500 | 12000, Neem Soap | 48 | 50 | 2400]", rows(entry, R.id.recycler_product_detail).toString());

        // The unique customer name lets the detail-line query and the list matches find only this
        // run's sale.
        String customer = unique("Kavita Rane");
        // Save checks the name, then the contact, then the address, one toast at a time; each
        // click below follows the filling of the previously missing field.
        click(entry, R.id.button_save_rdpl);
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        type(entry, R.id.edt_cust_name_rdpl, customer);
        click(entry, R.id.button_save_rdpl);
        assertEquals("Enter Contact Number", ShadowToast.getTextOfLatestToast());
        type(entry, R.id.edt_contact_rdpl, "9890300001");
        click(entry, R.id.button_save_rdpl);
        assertEquals("Enter Address", ShadowToast.getTextOfLatestToast());
        type(entry, R.id.edt_address_rdpl, "Model Colony, Pune");
        click(entry, R.id.button_save_rdpl);
        waitForToast("Save Record");
        // a detail line for each product of the package, with its quantity for the kits and its rate
        assertEquals("[{ProductID=2, Qty=24, Rate=500}, {ProductID=4, Qty=48, Rate=50}]", Db.rows("SELECT d.ProductID, d.Qty, d.Rate"
                + " FROM mlm_sale_detail d JOIN mlm_sale s ON s.ID = d.MLMSaleID WHERE s.Customer = ? ORDER BY d.ID", customer).toString());
        // A successful save empties the name and resets the kit field to "0".
        assertEquals("", text(entry, R.id.edt_cust_name_rdpl));
        assertEquals("0", text(entry, R.id.edt_kit_rdpl));
        // the kit field's 0 is one kit: the rows and cash follow it, for this package and the next one
        waitUntil(() -> text(entry, R.id.txt_cash_received_amount).equals("1200"));
        choosePackage(entry, "Starter Kit");
        waitUntil(() -> showsRow(entry, R.id.recycler_product_detail, "Aloe Tulsi Juice"));
        assertEquals("[Aloe Tulsi Juice | 2 | 300 | 600, Herbal Tea | 1 | 150 | 150]",
                rows(entry, R.id.recycler_product_detail).toString());
        assertEquals("750", text(entry, R.id.txt_cash_received_amount));

        // The detail list shows the whole sale: 250 × 12 = 3000 points and a cost of 14400.
        RDPLDetailListActivity list = drawer(dash, R.id.menu_rdpl_detail, RDPLDetailListActivity.class);
        waitUntil(() -> showsRow(list, R.id.recycler_rdplDetailList, "Cust Name: " + customer, "Pkg Points: 3000", "Kit: 12",
                "Pkg Cost: 14400"));
        // The sales screen reached from the dashboard lists the same customer with the package's
        // name.
        click(dash, R.id.expenseLimit_dashboard);
        DisplayRDPL sales = next(DisplayRDPL.class);
        waitUntil(() -> showsRow(sales, R.id.recycler_view_expense_limits, customer, "Wellness Kit"));
    }

    /**
     * Checks the messages save gives when no package is loaded yet, and when the service refuses
     * the sale.
     */
    @Test
    public void rdplEntrySaveTellsWhatKeepsTheSaleFromBeingSaved() {
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        click(dash, R.id.rdpl_dash_board);
        RDPLEntry entry;
        synchronized (Db.class) {
            // a slow service (it waits for the database): saved before the package's rows are in
            entry = next(RDPLEntry.class);
            type(entry, R.id.edt_cust_name_rdpl, unique("Suresh Naik"));
            type(entry, R.id.edt_contact_rdpl, "9890300004");
            type(entry, R.id.edt_address_rdpl, "Aundh, Pune");
            click(entry, R.id.button_save_rdpl);
            // Name, contact and address are all filled, so the package is the only thing save can
            // find missing.
            assertEquals("Select Package", ShadowToast.getTextOfLatestToast());
        }
        // the rows come in without an error; the service refuses a contact longer than it keeps
        waitUntil(() -> !rows(entry, R.id.recycler_product_detail).isEmpty());
        // The same toast still being the latest shows that loading the rows raised no message of
        // its own.
        assertEquals("Select Package", ShadowToast.getTextOfLatestToast());
        type(entry, R.id.edt_contact_rdpl, "9890300004, 9890300005");
        click(entry, R.id.button_save_rdpl);
        // The refusal comes back asynchronously, so this waits for the error toast instead of
        // reading it at once.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Error while loading data"));
    }

    /**
     * Two seeded sales, on 10 and 20 January 2019, are first both listed and then filtered by a
     * date range.
     */
    @Test
    public void rdplSalesListShowsAllThenADateRangeAndAddsAndInforms() throws Exception {
        String inRange = unique("Lata Shinde");
        String outOfRange = unique("Mohan Kale");
        long code = sale(inRange, "9890300002", "10/01/2019", 2);
        sale(outOfRange, "9890300003", "20/01/2019", 1);
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        click(dash, R.id.expenseLimit_dashboard);
        DisplayRDPL sales = next(DisplayRDPL.class);
        waitUntil(() -> showsRow(sales, R.id.recycler_view_expense_limits, inRange, "Starter Kit", "200", "10/01/2019")
                && showsRow(sales, R.id.recycler_view_expense_limits, outOfRange));

        // Search demands a from date first and a to date next, one toast each.
        click(sales, R.id.btn_dsr_detail_search);
        assertEquals("Select From Date", ShadowToast.getTextOfLatestToast());
        pickDate(sales, R.id.dsr_detail_from_date, 2019, 1, 5);
        assertEquals("05/01/2019", text(sales, R.id.dsr_detail_from_date));
        click(sales, R.id.btn_dsr_detail_search);
        assertEquals("Select To Date", ShadowToast.getTextOfLatestToast());
        // a range without sales takes the earlier rows off the screen
        pickDate(sales, R.id.dse_detail_to_date, 2019, 1, 6);
        click(sales, R.id.btn_dsr_detail_search);
        waitForToast("There is no record.");
        // Reading the screen's views, not the adapter, proves that the earlier rows are actually
        // gone from the display.
        assertEquals(List.of(), shown(sales, R.id.recycler_view_expense_limits));
        // 5 to 15 January covers the 10 January sale but not the 20 January one.
        pickDate(sales, R.id.dse_detail_to_date, 2019, 1, 15);
        // The code column is "RDPL" plus the id padded to four digits, so an id of 7 reads
        // "RDPL0007".
        click(sales, R.id.btn_dsr_detail_search);
        // by date the package column is the number of kits
        waitUntil(() -> showsRow(sales, R.id.recycler_view_expense_limits, String.format("RDPL%04d", code), inRange, "9890300002",
                "Package:  | 2 |") && !showsRow(sales, R.id.recycler_view_expense_limits, outOfRange));

        RecyclerView list = sales.findViewById(R.id.recycler_view_expense_limits);
        // View type 0 at position 0 is the in-range sale, the only row left after the search.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        // The edit button opens a notice dialog instead of an edit screen; only the dialog's text
        // is checked.
        row.itemView.findViewById(R.id.img_btn_edit).performClick();
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                "Please login to Northwind Traders web site 'www.northwind.example' to complete this action."));

        ((Toolbar) sales.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_rdpl, 0);
        // The toolbar's add action opens the entry screen.
        next(RDPLEntry.class);
    }

    /**
     * Two seeded sales; the search field narrows the detail list by customer name or by contact.
     */
    @Test
    public void rdplDetailListSearchesByCustomerOrContact() throws Exception {
        String first = unique("Nandini Apte");
        String second = unique("Omkar Vaze");
        sale(first, "9890311111", "03/02/2019", 1);
        sale(second, "9890322222", "04/02/2019", 3);
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        RDPLDetailListActivity list = drawer(dash, R.id.menu_rdpl_detail, RDPLDetailListActivity.class);
        waitUntil(() -> showsRow(list, R.id.recycler_rdplDetailList, first, "Date: 03/02/2019", "Kit: 1", "Pkg Cost: 750")
                && showsRow(list, R.id.recycler_rdplDetailList, second));

        // Typing the name in upper case checks that the search ignores case; exactly one row must
        // remain.
        type(list, R.id.edt_search, first.toUpperCase());
        assertEquals(1, rows(list, R.id.recycler_rdplDetailList).size());
        assertTrue(showsRow(list, R.id.recycler_rdplDetailList, first));
        type(list, R.id.edt_search, "9890322222");
        assertEquals(1, rows(list, R.id.recycler_rdplDetailList).size());
        // 300 points is 3 kits × 100, matching the second seeded sale.
        assertTrue(showsRow(list, R.id.recycler_rdplDetailList, second, "Contact: 9890322222", "Pkg Points: 300"));
    }

    /**
     * A product sale seeded for staff 3 appears under that staff member's name, with its
     * 2019-03-07 date shown as 07/03/2019.
     */
    @Test
    public void productSaleListShowsTheStaffsSalesAndSearchesByStaff() throws Exception {
        String customer = unique("Pallavi Ghate");
        long id = Db.insert("INSERT INTO customer (CustomerFullname, MobileNo, StaffID, BranchID) VALUES (?, '9890400001', 3, 1)", customer);
        Db.update("INSERT INTO product_sale (CustomerID, StaffID, BranchID, ProductID, Qty, Cost, Total, ValidityInDays, SaleDate)"
                + " VALUES (?, 3, 1, 2, 2, 550, 1100, 45, DATE '2019-03-07')", id);
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        ProductSaleListActivity list = drawer(dash, R.id.menu_prod_list, ProductSaleListActivity.class);
        waitUntil(() -> showsRow(list, R.id.recycler_prod_sale_list, "Asha Deshmukh", "Cust Name : " + customer, "Mob : 9890400001",
                "Prod Name : Noni Juice", "Qty : 2", "Cost : 550", "Total : 1100", "Validity : 45", "Date : 07/03/2019")
                && showsRow(list, R.id.recycler_prod_sale_list, "Ravi Patil"));

        // A lower-case fragment of the staff name must leave only rows that begin with that name,
        // and the seeded sale must remain among them.
        type(list, R.id.edt_search, "asha");
        for (String row : rows(list, R.id.recycler_prod_sale_list)) {
            assertTrue(row, row.startsWith("Asha Deshmukh"));
        }
        assertTrue(showsRow(list, R.id.recycler_prod_sale_list, customer));
    }

    /**
     * Builds one product's stock at branch 1 from distributions, sales, package kits and
     * transfers, and reads the total on the stock screen.
     */
    @Test
    public void stockIsDistributedPlusTransfersInLessTransfersOutAndSales() throws Exception {
        String product = unique("Amla Candy");
        long id = Db.insert("INSERT INTO product (ProductName, Cost, ValidityInDays) VALUES (?, 90, 60)", product);
        // The package belongs to branch 3, yet its two kits sold at branch 1 still count against
        // branch 1's stock.
        long pkg = Db.insert("INSERT INTO mlm_package (PackageName, PackageAmount, BranchID) VALUES (?, 40, 3)", product + " Kit");
        Db.update("INSERT INTO mlm_package_item VALUES (?, ?, 3, 80)", pkg, id);
        // Branch 2's 30 stays out of the expected 37, so the screen totals a single branch.
        Db.update("INSERT INTO distributed_stock (ProductID, BranchID, DistDate, Stock) VALUES (?, 1, CURRENT_DATE, 50), (?, 2, CURRENT_DATE, 30)", id, id);
        Db.update("INSERT INTO product_sale (CustomerID, StaffID, BranchID, ProductID, Qty, Cost, Total, ValidityInDays)"
                + " VALUES (1, 2, 1, ?, 4, 90, 360, 60)", id);
        Db.update("INSERT INTO mlm_sale (SaleDate, Customer, Address, Contact, BranchID, PackageID, PackageName, Kit, PackagePoints, TotalCost)"
                + " VALUES (CURRENT_DATE, 'Q', 'A', '1', 1, ?, 'K', 2, 80, 480)", pkg);
        // The two transfers with status 1 count; the status 2 request for 7 does not.
        Db.update("INSERT INTO product_transfer (TransferDate, ProductID, Quantity, FromBranchID, ToBranchID, Remark, Status) VALUES"
                + " (CURRENT_DATE, ?, 5, 1, 2, 'out', 1), (CURRENT_DATE, ?, 2, 2, 1, 'in', 1), (CURRENT_DATE, ?, 7, 1, 2, 'asked', 2)", id, id, id);
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        click(dash, R.id.stock_dash_board);
        Stock stock = next(Stock.class);
        // 50 distributed - 4 sold - 2 kits x 3 - 5 out + 2 in; the request not allowed yet moves nothing
        waitUntil(() -> rows(stock, R.id.stock_recycler_view).contains(product + " | 37"));
    }

    /**
     * Two distributions of one product, on 1 February and 1 March 2018, are first both listed and
     * then filtered by a date range.
     */
    @Test
    public void distributedStockShowsAllThenADateRange() throws Exception {
        String product = unique("Giloy Tablets");
        long id = Db.insert("INSERT INTO product (ProductName, Cost, ValidityInDays) VALUES (?, 120, 90)", product);
        Db.update("INSERT INTO distributed_stock (ProductID, BranchID, DistDate, Stock) VALUES"
                + " (?, 1, DATE '2018-02-01', 25), (?, 1, DATE '2018-03-01', 35)", id, id);
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        DistributedStockDetailListActivity list = drawer(dash, R.id.menu_distributed_stock, DistributedStockDetailListActivity.class);
        int all = R.id.recycler_distributed_stock_detail_list;
        waitUntil(() -> showsRow(list, all, "Prod Name: " + product, "Date: 01/02/2018", "Branch Name: Pune Central", "Stock: 25")
                && showsRow(list, all, product, "Stock: 35"));

        // 15 January to 15 February 2018 takes in the 1 February row only.
        pickDate(list, R.id.from_date_distributed_stock_list, 2018, 1, 15);
        pickDate(list, R.id.to_date_distributed_stock_list, 2018, 2, 15);
        click(list, R.id.btn_show);
        waitUntil(() -> rows(list, all).size() == 1);
        assertTrue(showsRow(list, all, product, "Date: 01/02/2018", "Stock: 25"));
        // Ending the range on 16 January leaves no row, so the screen's view tree must empty.
        pickDate(list, R.id.to_date_distributed_stock_list, 2018, 1, 16);
        click(list, R.id.btn_show);
        waitUntil(() -> shown(list, all).isEmpty());
    }

    /**
     * Steps through the checks of a new product transfer request, then finds the saved request in
     * the list.
     */
    @Test
    public void productTransferRequestIsCheckedSavedAndListed() {
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        ProductTransferDetailListActivity list = drawer(dash, R.id.menu_product_transfer, ProductTransferDetailListActivity.class);
        int rows = R.id.recycler_product_transfer_detail_list;
        waitUntil(() -> showsRow(list, rows, "Prod Name: Herbal Tea", "From Branch: Pune Central", "To Branch: Nashik Road",
                "Qty: 10", "Status: Allowed", "Remark: Herbal tea for Nashik launch"));
        click(list, R.id.btn_add_new_transfer_product);
        AddNewProductTransferActivity add = next(AddNewProductTransferActivity.class);

        // Save checks the product, then the quantity, then the branch, then the remark.
        click(add, R.id.btn_save_add_product_transfer);
        assertEquals("Enter Product Name..", ShadowToast.getTextOfLatestToast());
        choose(add, R.id.auto_edt_product_search, "Ne", "Neem Soap");
        click(add, R.id.btn_save_add_product_transfer);
        assertEquals("Enter Quantity..", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_qty_product_transfer, "3");
        click(add, R.id.btn_save_add_product_transfer);
        assertEquals("Enter Branch Name..", ShadowToast.getTextOfLatestToast());
        choose(add, R.id.auto_edt_to_branch_search, "Na", "Nagpur East");
        click(add, R.id.btn_save_add_product_transfer);
        assertEquals("Enter remark", ShadowToast.getTextOfLatestToast());
        String remark = unique("Soap for Nagpur");
        type(add, R.id.edt_remark_product_transfer, remark);
        click(add, R.id.btn_save_add_product_transfer);
        waitForToast("Successful..");
        // After success the list opens anew, and the new request shows the status NotAllowed.
        ProductTransferDetailListActivity after = next(ProductTransferDetailListActivity.class);
        waitUntil(() -> showsRow(after, rows, "Prod Name: Neem Soap", "To Branch: Nagpur East", "Qty: 3", "Status: NotAllowed",
                "Remark: " + remark));

        // The lower-case "nagpur" must still match "Nagpur East" in every remaining row.
        type(after, R.id.edt_search, "nagpur");
        for (String row : rows(after, rows)) {
            assertTrue(row, row.contains("Nagpur East"));
        }
    }

    /**
     * The new product has 8 in stock at branch 1, which the lists show as Pune Central.
     */
    @Test
    public void productTransferBeyondTheStockOrWithoutAPickedBranchIsRefused() throws Exception {
        String product = unique("Tulsi Drops");
        long id = Db.insert("INSERT INTO product (ProductName, Cost, ValidityInDays) VALUES (?, 70, 30)", product);
        Db.update("INSERT INTO distributed_stock (ProductID, BranchID, DistDate, Stock) VALUES (?, 1, CURRENT_DATE, 8)", id);
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        click(drawer(dash, R.id.menu_product_transfer, ProductTransferDetailListActivity.class), R.id.btn_add_new_transfer_product);
        AddNewProductTransferActivity add = next(AddNewProductTransferActivity.class);
        choose(add, R.id.auto_edt_product_search, "Tulsi D", product);
        type(add, R.id.edt_qty_product_transfer, "9");
        choose(add, R.id.auto_edt_to_branch_search, "Nas", "Nashik Road");
        type(add, R.id.edt_remark_product_transfer, "too many");
        click(add, R.id.btn_save_add_product_transfer);
        // Asking for 9 exceeds the 8 distributed, and the toast names the stock.
        waitForToast("Only 8 in stock");

        // Pune Central is the branch holding the stock. With the quantity lowered to 8, only the
        // branch is wrong.
        choose(add, R.id.auto_edt_to_branch_search, "Pun", "Pune Central");
        type(add, R.id.edt_qty_product_transfer, "8");
        click(add, R.id.btn_save_add_product_transfer);
        waitForToast("Select another branch from the list");
        // Neither refused attempt leaves a transfer row for the product.
        assertEquals(0, ((Number) Db.value("SELECT COUNT(*) FROM product_transfer WHERE ProductID = ?", id)).intValue());
    }

    /**
     * Steps through the checks of a new staff transfer request, then finds the saved request in
     * the list.
     */
    @Test
    public void staffTransferRequestIsCheckedSavedAndListed() throws Exception {
        // The digit stays in the name, since unique appends only letters.
        String staff = unique("Rohit Mehta 2");
        long id = Db.insert("INSERT INTO staff (Name, Role, BranchID) VALUES (?, 'Staff', 1)", staff);
        DashBoard dash = login("meena", "meena123", DashBoard.class);
        StaffTransferDetailListActivity list = drawer(dash, R.id.menu_staff_transfer, StaffTransferDetailListActivity.class);
        int rows = R.id.recycler_staff_transfer_detail_list;
        waitUntil(() -> showsRow(list, rows, "Staff Name: Asha Deshmukh", "Existing Branch: Pune Central",
                "Transfer Branch: Nagpur East", "Status: NotAllowed"));
        click(list, R.id.btn_add_new_transfer_staff);
        AddNewStaffTransferActivity add = next(AddNewStaffTransferActivity.class);

        click(add, R.id.btn_save_add_staff_transfer);
        assertEquals("Enter Staff Name..", ShadowToast.getTextOfLatestToast());
        // a name typed, not picked from the list, is asked for again; a branch typed in full is taken as typed
        type(add, R.id.auto_edit_staff_search, staff);
        click(add, R.id.btn_save_add_staff_transfer);
        assertEquals("Enter Staff Name..", ShadowToast.getTextOfLatestToast());
        // A suggestion's text is the name, an underscore and the staff row's generated id.
        choose(add, R.id.auto_edit_staff_search, "Rohit", staff + "_" + id);
        click(add, R.id.btn_save_add_staff_transfer);
        assertEquals("Enter Branch Name..", ShadowToast.getTextOfLatestToast());
        choose(add, R.id.auto_edt_branch_search, "Nas", "Nashik Road");
        click(add, R.id.btn_save_add_staff_transfer);
        assertEquals("Enter reason", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_reason, "Closer to family");
        type(add, R.id.auto_edt_branch_search, "Nagpur East");
        click(add, R.id.btn_save_add_staff_transfer);
        waitForToast("Successful..");
        StaffTransferDetailListActivity after = next(StaffTransferDetailListActivity.class);
        waitUntil(() -> showsRow(after, rows, "Staff Name: " + staff, "Existing Branch: Pune Central", "Transfer Branch: Nagpur East",
                "Status: NotAllowed"));

        // Searching by the full unique name must leave only the new request.
        type(after, R.id.edt_search, staff);
        assertEquals(1, rows(after, rows).size());
    }
}
