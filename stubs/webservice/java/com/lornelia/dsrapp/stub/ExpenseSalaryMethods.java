/* Stand-in web service: the RDPL manager's expenses, bank deposits, salary calculation and DSR entry updates (see StubWebService). */
package com.lornelia.dsrapp.stub;

import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class ExpenseSalaryMethods {

    private static final String EXPENSE = "SELECT e.ID AS ExpID, b.BranchName, 'EXP' || LPAD(e.ID, 4, '0') AS Code,"
            + " FORMATDATETIME(e.ExpDate, 'dd/MM/yyyy') AS \"Date\", e.Particular, e.Amount FROM expense e JOIN branch b ON b.ID = e.BranchID";
    private static final String DEPOSIT = "SELECT 'BD' || LPAD(d.ID, 4, '0') AS Code, d.BankName, b.BranchName, d.Amount,"
            + " FORMATDATETIME(d.DepositDate, 'dd/MM/yyyy') AS \"Date\" FROM bank_deposit d JOIN branch b ON b.ID = d.BranchID";

    /** The app's dates: dd/MM/yyyy or unpadded d/M/yyyy. */
    static LocalDate date(String s) {
        return LocalDate.parse(s, DateTimeFormatter.ofPattern("d/M/yyyy"));
    }

    private static boolean isNumber(String... values) {
        for (String v : values) {
            if (!v.matches("\\d{1,9}")) {
                return false;
            }
        }
        return true;
    }

    public String ExpenseDetails(Req r) throws SQLException {
        return Db.json(EXPENSE + " WHERE e.BranchID = ? ORDER BY e.ExpDate DESC, e.ID DESC", r.get("BranchID"));
    }

    public String ExpenseDetailsDateWise(Req r) throws SQLException {
        return Db.json(EXPENSE + " WHERE e.BranchID = ? AND e.ExpDate BETWEEN ? AND ? ORDER BY e.ExpDate DESC, e.ID DESC",
                r.get("BranchID"), date(r.get("FromDate")), date(r.get("Todate")));
    }

    public String ExpenseDetailsByExpID(Req r) throws SQLException {
        return isNumber(r.get("ExpID")) ? Db.json(EXPENSE + " WHERE e.ID = ?", r.get("ExpID")) : "[]";
    }

    public String InsertExpense(Req r) throws SQLException {
        if (!isNumber(r.get("BranchID"), r.get("Amount")) || r.get("Particular").isEmpty()) {
            return "[0]";
        }
        Db.insert("INSERT INTO expense (BranchID, ExpDate, Particular, Amount) VALUES (?, ?, ?, ?)",
                r.get("BranchID"), date(r.get("Date")), r.get("Particular"), r.get("Amount"));
        return Json.one("RetrunValue", "Success");
    }

    public String ShowBankDepositDetail(Req r) throws SQLException {
        return Db.json(DEPOSIT + " WHERE d.BranchID = ? ORDER BY d.DepositDate DESC, d.ID DESC", r.get("BranchID"));
    }

    public String ShowBankDeposit_DateWise(Req r) throws SQLException {
        return Db.json(DEPOSIT + " WHERE d.BranchID = ? AND d.DepositDate BETWEEN ? AND ? ORDER BY d.DepositDate DESC, d.ID DESC",
                r.get("BranchID"), date(r.get("fromDate")), date(r.get("toDate")));
    }

    public String InsertBankDeposit(Req r) throws SQLException {
        if (!isNumber(r.get("BranchID"), r.get("Amount")) || r.get("BankName").isEmpty()) {
            return "[0]";
        }
        Db.insert("INSERT INTO bank_deposit (BranchID, BankName, Amount, DepositDate) VALUES (?, ?, ?, ?)",
                r.get("BranchID"), r.get("BankName"), r.get("Amount"), date(r.get("Date")));
        return Json.one("RetrunValue", "Success");
    }

    /**
     * This month's salary of each staff member of the branch (and of anyone with DSR entries there):
     * the fixed salary, or score (Qty) times the branch's ScoreRate, plus bonus, less fine, advance and security.
     */
    public String StaffSalaryListBranchWise(Req r) throws SQLException {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        return Db.json("SELECT s.Name AS StaffName, COALESCE(SUM(d.Advance), 0) AS Advance, COALESCE(SUM(d.Security), 0) AS Security,"
                + " COALESCE(SUM(d.Qty), 0) AS Qty, COALESCE(SUM(d.Bonus), 0) AS Bonus, COALESCE(SUM(d.Fine), 0) AS Fine,"
                + " COALESCE(s.FixedSalary, COALESCE(SUM(d.Qty), 0) * b.ScoreRate) + COALESCE(SUM(d.Bonus), 0) - COALESCE(SUM(d.Fine), 0)"
                + " - COALESCE(SUM(d.Advance), 0) - COALESCE(SUM(d.Security), 0) AS Salary"
                + " FROM staff s JOIN branch b ON b.ID = ?"
                + " LEFT JOIN dsr_entry d ON d.StaffID = s.ID AND d.BranchID = b.ID AND d.EntryDate BETWEEN ? AND ?"
                + " GROUP BY s.ID, s.Name, s.FixedSalary, s.Role, s.BranchID, b.ID, b.ScoreRate"
                + " HAVING (s.BranchID = b.ID AND s.Role = 'Staff') OR COUNT(d.ID) > 0 ORDER BY s.Name",
                r.get("BranchID"), first, first.plusMonths(1).minusDays(1));
    }

    /** The staff member's fixed salary, or "" when paid by score. */
    public String Staff_Salary_New(Req r) throws SQLException {
        Object salary = isNumber(r.get("StaffID")) ? Db.value("SELECT FixedSalary FROM staff WHERE ID = ?", r.get("StaffID")) : null;
        return Json.one("RetrunValue", salary == null ? "" : salary);
    }

    public String UpdateDSRDetails(Req r) throws SQLException {
        if (!isNumber(r.get("ID"), r.get("Qty"), r.get("Advance"), r.get("Bonus"), r.get("Security"), r.get("Fine"))) {
            return Json.one("RetrunValue", "Failure");
        }
        int n = Db.update("UPDATE dsr_entry SET Qty = ?, Advance = ?, Bonus = ?, Security = ?, Fine = ? WHERE ID = ?",
                r.get("Qty"), r.get("Advance"), r.get("Bonus"), r.get("Security"), r.get("Fine"), r.get("ID"));
        return Json.one("RetrunValue", n == 1 ? "Success" : "Failure");
    }
}
