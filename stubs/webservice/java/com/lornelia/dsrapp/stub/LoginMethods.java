/* Stand-in web service: log-in, positions and the two dashboards' figures (see StubWebService). */
package com.lornelia.dsrapp.stub;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class LoginMethods {

    public String StaffLogin(Req r) throws SQLException {
        List<Map<String, Object>> rows = Db.rows("SELECT 'Success' AS RetrunValue, s.ID AS StaffID, s.Name AS StaffName,"
                + " s.BranchID, b.BranchName, s.Role, s.AuthCode, s.MLMID FROM staff s JOIN branch b ON b.ID = s.BranchID"
                + " WHERE s.UserName = ? AND s.Password = ? AND s.Status = 'Active'", r.get("UserName"), r.get("Password"));
        return rows.isEmpty() ? Json.one("RetrunValue", "Invalid User Name or Password") : Json.array(rows);
    }

    // Status is "Login", "Logout" or "Current" (the location service's reports)
    public String Status_Login_OR_Logout(Req r) throws SQLException {
        if (Db.value("SELECT ID FROM staff WHERE ID = ?", r.get("staffId")) == null) {
            return Json.one("RetrunValue", "Failure");
        }
        Db.update("INSERT INTO staff_location (StaffID, Status, Latitude, Longitude) VALUES (?, ?, ?, ?)",
                r.get("staffId"), r.get("Status"), r.get("Latitude"), r.get("Longitude"));
        return Json.one("RetrunValue", "Success");
    }

    public String OrderTotalCount_DSR(Req r) throws SQLException {
        return Db.json("SELECT CAST(COUNT(*) AS VARCHAR) AS Status FROM online_order WHERE StaffID = ? AND OrderDate = CURRENT_DATE",
                r.get("StaffID"));
    }

    public String IDs_Report_ByMLMID(Req r) throws SQLException {
        return Db.json("SELECT OSPoint, SalePoint, TotalID, GID, NGID, CFPoint FROM mlm_member WHERE UPPER(MLMID) = UPPER(?)",
                r.get("MLMID"));
    }

    public String Peticash(Req r) throws SQLException {
        return Db.json("SELECT BranchName AS Branch, Peticash FROM branch WHERE ID = ?", r.get("BranchID"));
    }

    // the limit left: the branch's limit less its expenses
    public String ExpenseLimits(Req r) throws SQLException {
        return Db.json("SELECT b.ExpenseLimit - COALESCE((SELECT SUM(e.Amount) FROM expense e WHERE e.BranchID = b.ID), 0)"
                + " AS RetrunValue FROM branch b WHERE b.ID = ?", r.get("BranchID"));
    }
}
