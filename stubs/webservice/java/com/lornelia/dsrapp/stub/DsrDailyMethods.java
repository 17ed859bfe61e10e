/*
 * Stand-in web service: the DSR staff's daily jobs (see StubWebService): products, DSR entries,
 * daily work tasks, product sales, customers and their follow-ups. Tables in data/30-dsr-daily.sql.
 */
package com.lornelia.dsrapp.stub;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Answers the app's daily DSR requests from the in-memory Db. The public methods read text
 * parameters from a Req and return either a JSON array of rows through Db.json or a one-field
 * "RetrunValue" object through Json.one. date() parses dates as d/M/yyyy and number() parses
 * amounts. Where a required one parses to null, DSREntry and InsertProductSale answer "[0]" or
 * "Failure" without writing. DSREntry, StartDailyWork and InsertProductSale also check that the
 * ids they refer to exist. Ids are matched as text through CAST(... AS VARCHAR), so "7" finds the
 * key 7. A daily task stays open, with no EndTime, until EndDailyWork closes it.
 */
public class DsrDailyMethods {

    /** A dd/MM/yyyy or d/M/yyyy date, or null when the text is no such date. */
    static java.sql.Date date(String text) {
        SimpleDateFormat f = new SimpleDateFormat("d/M/yyyy");
        f.setLenient(false);
        try {
            return new java.sql.Date(f.parse(text).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /** A whole number, or null; "350.0" counts as 350. */
    static Integer number(String text) {
        try {
            return (int) Math.round(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean exists(String table, Object id) throws SQLException {
        return Db.value("SELECT ID FROM " + table + " WHERE CAST(ID AS VARCHAR) = ?", id) != null;
    }

    // ------------------------------------------------------------------ products and DSR

    public String getProduct(Req r) throws SQLException {
        return Db.json("SELECT ID, ProductName, Cost FROM product ORDER BY ID");
    }

    // the rdpl caller reads exactly "[0]" as "not saved"
    public String DSREntry(Req r) throws SQLException {
        java.sql.Date day = date(r.get("Date"));
        Integer qty = number(r.get("Qty")), advance = number(r.get("Advance")), bonus = number(r.get("Bonus")),
                security = number(r.get("Security")), fine = number(r.get("Fine"));
        if (day == null || qty == null || advance == null || bonus == null || security == null || fine == null
                || !exists("staff", r.get("staffID")) || !exists("product", r.get("ProductID"))
                || !exists("branch", r.get("BranchID"))) {
            return "[0]";
        }
        long id = Db.insert("INSERT INTO dsr_entry (EntryDate, StaffID, ProductID, BranchID, Qty, Advance, Bonus, Security, Fine,"
                        + " UserID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", day, r.get("staffID"), r.get("ProductID"),
                r.get("BranchID"), qty, advance, bonus, security, fine, number(r.get("UserID")));
        return Json.one("RetrunValue", id);
    }

    public String DSRDetailsDateWise(Req r) throws SQLException {
        java.sql.Date from = date(r.get("Fromdate")), to = date(r.get("Todate"));
        if (from == null || to == null) {
            return "[]";
        }
        return Db.json("SELECT d.ID, s.Name AS StaffName, FORMATDATETIME(d.EntryDate, 'dd/MM/yyyy') AS \"Date\", p.ProductName,"
                + " d.Advance, d.Security, d.Qty, d.Bonus, d.Fine FROM dsr_entry d JOIN staff s ON s.ID = d.StaffID"
                + " JOIN product p ON p.ID = d.ProductID WHERE CAST(d.BranchID AS VARCHAR) = ? AND d.EntryDate BETWEEN ? AND ?"
                + " ORDER BY d.EntryDate, d.ID", r.get("BranchID"), from, to);
    }

    // ------------------------------------------------------------------ daily work

    // TotalTime stays SQL NULL while a task runs
    private static final String TOTAL_TIME = "CASE WHEN EndTime IS NULL THEN NULL"
            + " ELSE CAST(DATEDIFF('MINUTE', StartTime, EndTime) AS VARCHAR) || ' min' END";

    public String Daily_Task_List(Req r) throws SQLException {
        return Db.json("SELECT ID, WorkType, Name, MobileNo, Remark, Status, COALESCE(" + TOTAL_TIME + ", '') AS TotalTime"
                + " FROM daily_task WHERE CAST(StaffID AS VARCHAR) = ? ORDER BY ID DESC", r.get("createdBy"));
    }

    public String Last_Start_Task(Req r) throws SQLException {
        return Db.json("SELECT ID, WorkType, Name, MobileNo, Remark, Status, " + TOTAL_TIME + " AS TotalTime"
                + " FROM daily_task WHERE CAST(StaffID AS VARCHAR) = ? ORDER BY ID DESC LIMIT 1", r.get("createdBy"));
    }

    // answers the new task's id
    public String StartDailyWork(Req r) throws SQLException {
        if (!exists("staff", r.get("CreatedBy")) || r.get("Name").isEmpty() || r.get("DailyWorkType").isEmpty()) {
            return Json.one("RetrunValue", "Failure");
        }
        long id = Db.insert("INSERT INTO daily_task (StaffID, WorkType, Name, MobileNo, Remark, Status, StartTime)"
                        + " VALUES (?, ?, ?, ?, ?, ?, LOCALTIMESTAMP)", r.get("CreatedBy"), r.get("DailyWorkType"),
                r.get("Name"), r.get("Mobile"), r.get("Remark"), r.get("Status").isEmpty() ? "Open" : r.get("Status"));
        return Json.one("RetrunValue", id);
    }

    // the app compares the answer with "Sucess" (sic)
    public String EndDailyWork(Req r) throws SQLException {
        int n = Db.update("UPDATE daily_task SET EndTime = LOCALTIMESTAMP, Remark = ?, Status = ?"
                        + " WHERE CAST(ID AS VARCHAR) = ? AND CAST(StaffID AS VARCHAR) = ? AND EndTime IS NULL", r.get("Remark"), r.get("Status"),
                r.get("TaskID"), r.get("CreatedBy"));
        return Json.one("RetrunValue", n == 1 ? "Sucess" : "Failure");
    }

    public String Update_DailyWork_Status(Req r) throws SQLException {
        int n = Db.update("UPDATE daily_task SET Status = ? WHERE CAST(ID AS VARCHAR) = ? AND CAST(StaffID AS VARCHAR) = ?", r.get("Status"),
                r.get("TaskID"), r.get("CreatedBy"));
        return Json.one("RetrunValue", n == 1 ? "Sucess" : "Failure");
    }

    // the staff member's earlier tasks with this mobile number, newest first
    public String Show_Conversation(Req r) throws SQLException {
        return Db.json("SELECT ID, WorkType, FORMATDATETIME(StartTime, 'dd/MM/yyyy') AS \"Date\", Remark,"
                + " COALESCE(" + TOTAL_TIME + ", '') AS TotalTime FROM daily_task WHERE CAST(StaffID AS VARCHAR) = ? AND MobileNo = ?"
                + " ORDER BY StartTime DESC", r.get("StaffID"), r.get("MobileNo"));
    }

    // ------------------------------------------------------------------ product sales and customers

    public String InsertProductSale(Req r) throws SQLException {
        java.sql.Date day = date(r.get("Date"));
        Integer qty = number(r.get("Qty")), cost = number(r.get("Cost")), validity = number(r.get("ValidityInDays"));
        Integer discount = r.get("Discount").isEmpty() ? Integer.valueOf(0) : number(r.get("Discount"));
        if (day == null || qty == null || qty <= 0 || cost == null || validity == null || discount == null
                || !exists("staff", r.get("staffID")) || !exists("product", r.get("ProductID"))
                || !exists("branch", r.get("BranchID")) || !exists("customer", r.get("CustomerID"))) {
            return Json.one("RetrunValue", "Failure");
        }
        Db.insert("INSERT INTO product_sale (CustomerID, StaffID, BranchID, ProductID, Qty, Cost, Total, ValidityInDays, SaleDate)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", r.get("CustomerID"), r.get("staffID"), r.get("BranchID"),
                r.get("ProductID"), qty, cost, qty * cost - discount, validity, day);
        return Json.one("RetrunValue", "Success");
    }

    // all of the staff member's sales; the app keeps today's
    public String ProductSalelist(Req r) throws SQLException {
        return Db.json("SELECT c.CustomerFullname AS CUSTOMERNAME, c.MobileNo, p.ProductName, ps.Qty, ps.Cost,"
                + " ps.ValidityInDays, ps.Total AS TOTAL, FORMATDATETIME(ps.SaleDate, 'dd/MM/yyyy') AS \"Date\""
                + " FROM product_sale ps JOIN customer c ON c.ID = ps.CustomerID JOIN product p ON p.ID = ps.ProductID"
                + " WHERE CAST(ps.StaffID AS VARCHAR) = ? ORDER BY ps.SaleDate DESC, ps.ID DESC", r.get("StaffID"));
    }

    // the customers the staff member registered or sold to
    public String CustomerList_ByStaffID(Req r) throws SQLException {
        return Db.json("SELECT ID, CustomerFullname, MobileNo, Email, Address FROM customer"
                + " WHERE CAST(StaffID AS VARCHAR) = ? OR ID IN (SELECT CustomerID FROM product_sale WHERE CAST(StaffID AS VARCHAR) = ?)"
                + " ORDER BY CustomerFullname", r.get("StaffID"), r.get("StaffID"));
    }

    // FollowUpOrderMethods' rows of one staff member's sales with at least RemainingDays days of validity left
    public String ProductSaleValidityList_BranchWise_StaffID(Req r) throws SQLException {
        Integer remaining = number(r.get("RemainingDays"));
        return Db.json(FollowUpOrderMethods.SALE_ROWS + " AND CAST(ps.StaffID AS VARCHAR) = ?"
                        + " AND ps.ValidityInDays - DATEDIFF('DAY', ps.SaleDate, CURRENT_DATE) >= ? ORDER BY ps.SaleDate, ps.ID",
                r.get("BranchID"), r.get("StaffID"), remaining == null ? Integer.MIN_VALUE : remaining);
    }

    // Show_Hide_Followup "No" takes the sale off the follow-up lists; a next date that is no date clears it
    public String UpdateCustomerfollowup(Req r) throws SQLException {
        String show = r.get("Show_Hide_Followup");
        if (!show.equalsIgnoreCase("Yes") && !show.equalsIgnoreCase("No")) {
            return Json.one("RetrunValue", "Failure");
        }
        int n = Db.update("UPDATE product_sale SET Followupremark = ?, NextFollowupDate = ?, ShowHide = ? WHERE CAST(ID AS VARCHAR) = ?",
                r.get("FollowupRemark"), date(r.get("NextFollowupDate")), show.equalsIgnoreCase("Yes") ? 1 : 0, r.get("ID"));
        return Json.one("RetrunValue", n == 1 ? "Success" : "Failure");
    }
}
