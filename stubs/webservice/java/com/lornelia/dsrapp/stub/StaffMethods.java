/* Stand-in web service: the RDPL manager's staff, their positions and customers, new staff, password (see StubWebService). */
package com.lornelia.dsrapp.stub;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StaffMethods {

    // the staff (not managers) of a branch; Status and DSRActiveStaff "1" = active, "0" = not
    public String StaffDetails(Req r) throws SQLException {
        return Db.json("SELECT CAST(s.ID AS VARCHAR) AS ID, 'STF' || s.ID AS Code, s.Name, COALESCE(s.Address, '') AS Address,"
                + " COALESCE(s.Mobile, '') AS Contact, COALESCE(FORMATDATETIME(j.BirthDate, 'dd/MM/yyyy'), '') AS BirthDate,"
                + " COALESCE(s.Email, '') AS Email, '' AS Note, COALESCE(CAST(s.RoleID AS VARCHAR), '') AS RoleID,"
                + " COALESCE(ro.Role, '') AS RoleName, CAST(s.BranchID AS VARCHAR) AS BranchID, b.BranchName AS BatchName,"
                + " COALESCE(FORMATDATETIME(j.RegistrationDate, 'dd/MM/yyyy'), '') AS RegistrationDate,"
                + " COALESCE(j.FormFee, '') AS Formfee, CASE WHEN s.Status = 'Active' THEN '1' ELSE '0' END AS DSRActiveStaff,"
                + " CASE WHEN s.Status = 'Active' THEN '1' ELSE '0' END AS Status, COALESCE(CAST(s.TrainerID AS VARCHAR), '') AS TrainerID,"
                + " COALESCE(t.Name, '') AS TrainerName, COALESCE(s.MLMID, '') AS MLMID"
                + " FROM staff s JOIN branch b ON b.ID = s.BranchID LEFT JOIN staff_registration j ON j.StaffID = s.ID"
                + " LEFT JOIN staff_role ro ON ro.ID = s.RoleID LEFT JOIN staff t ON t.ID = s.TrainerID"
                + " WHERE s.BranchID = ? AND s.Role = 'Staff' ORDER BY s.Name", r.get("BranchID"));
    }

    // Status "1" activates, "0" deactivates (DSRStatus carries the same value); "" when there is no such staff
    public String Staff_ActiveDeActive(Req r) throws SQLException {
        int n = Db.update("UPDATE staff SET Status = ? WHERE ID = ? AND Role = 'Staff'",
                r.get("Status").equals("1") ? "Active" : "DeActive", r.get("staffID"));
        return Json.one("RetrunValue", n == 0 ? "" : r.get("Status"));
    }

    // each staff member of the branch who has reported a position: the last current report (else the
    // last report), the last log-in and log-out positions, and the time of the last report
    public String getStaff_Lat_Lon(Req r) throws SQLException {
        String last = "(SELECT %s FROM staff_location l WHERE l.StaffID = s.ID%s ORDER BY l.LogTime DESC, l.ID DESC LIMIT 1)";
        List<Map<String, Object>> rows = Db.rows("SELECT CAST(s.ID AS VARCHAR) AS ID, s.Name AS StaffName, COALESCE(s.Mobile, '') AS Contact,"
                + " COALESCE(" + String.format(last, "Latitude", " AND l.Status = 'Current'") + ", " + String.format(last, "Latitude", "") + ") AS Latitude,"
                + " COALESCE(" + String.format(last, "Longitude", " AND l.Status = 'Current'") + ", " + String.format(last, "Longitude", "") + ") AS Longitude,"
                + " COALESCE(" + String.format(last, "Latitude", " AND l.Status = 'Login'") + ", '') AS Login_Latitude,"
                + " COALESCE(" + String.format(last, "Longitude", " AND l.Status = 'Login'") + ", '') AS Login_Longitude,"
                + " COALESCE(" + String.format(last, "Latitude", " AND l.Status = 'Logout'") + ", '') AS Logout_Latitude,"
                + " COALESCE(" + String.format(last, "Longitude", " AND l.Status = 'Logout'") + ", '') AS Logout_Longitude,"
                + " " + String.format(last, "LogTime", "") + " AS Date"
                + " FROM staff s WHERE s.BranchID = ? AND s.Role = 'Staff'"
                + " AND EXISTS (SELECT 1 FROM staff_location l WHERE l.StaffID = s.ID) ORDER BY s.Name", r.get("BranchID"));
        // the app reads this date as MM/dd/yyyy hh:mm:ss a
        SimpleDateFormat out = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        for (Map<String, Object> row : rows) {
            row.put("Date", out.format((Timestamp) row.get("Date")));
        }
        return Json.array(rows);
    }

    // a staff member's customers of the branch (own or sold to), with the date of their last sale
    public String CustomerListLocation_RDPL(Req r) throws SQLException {
        return Db.json("SELECT CAST(c.ID AS VARCHAR) AS ID, c.CustomerFullname AS FULLNAME, COALESCE(c.Latitude, '') AS Latitude,"
                + " COALESCE(c.Longitude, '') AS Longitude, c.MobileNo,"
                + " COALESCE((SELECT FORMATDATETIME(MAX(p.SaleDate), 'dd/MM/yyyy') FROM product_sale p WHERE p.CustomerID = c.ID), '') AS Date"
                + " FROM customer c WHERE c.BranchID = ? AND (c.StaffID = ?"
                + " OR EXISTS (SELECT 1 FROM product_sale p WHERE p.CustomerID = c.ID AND p.StaffID = ?)) ORDER BY c.CustomerFullname",
                r.get("BranchID"), r.get("StaffID"), r.get("StaffID"));
    }

    // the branch's customers (its own and those who bought there) with the staff member of their last
    // sale there, else the one they belong to
    public String CustomerList_RDPL(Req r) throws SQLException {
        return Db.json("SELECT c.CustomerFullname AS Name, c.MobileNo AS Mobile, COALESCE(c.Email, '') AS Email,"
                + " COALESCE(c.Address, '') AS Address, COALESCE((SELECT t.Name FROM product_sale p JOIN staff t ON t.ID = p.StaffID"
                + " WHERE p.CustomerID = c.ID AND p.BranchID = ? ORDER BY p.SaleDate DESC, p.ID DESC LIMIT 1), s.Name) AS StaffName"
                + " FROM customer c JOIN staff s ON s.ID = c.StaffID WHERE c.BranchID = ?"
                + " OR EXISTS (SELECT 1 FROM product_sale p WHERE p.CustomerID = c.ID AND p.BranchID = ?) ORDER BY c.CustomerFullname",
                r.get("BranchID"), r.get("BranchID"), r.get("BranchID"));
    }

    public String getRole(Req r) throws SQLException {
        return Db.json("SELECT CAST(ID AS VARCHAR) AS ID, Role FROM staff_role ORDER BY ID");
    }

    // the manager's quick registration of a staff member: status "1" active, "2" inactive;
    // TrainerID "0" = none. [0] when it is not saved.
    public String Status_1_Active_And_2_Deactive(Req r) throws SQLException {
        if (r.get("Name").isEmpty() || Db.value("SELECT ID FROM branch WHERE ID = ?", r.get("BranchID")) == null
                || Db.value("SELECT ID FROM staff_role WHERE CAST(ID AS VARCHAR) = ?", r.get("RoleID")) == null) {
            return "[0]";
        }
        Object trainer = Db.value("SELECT ID FROM staff WHERE CAST(ID AS VARCHAR) = ?", r.get("TrainerID"));
        long id = Db.insert("INSERT INTO staff (Name, Role, BranchID, Mobile, Email, Address, Status, RoleID, TrainerID)"
                        + " VALUES (?, 'Staff', ?, ?, ?, ?, ?, ?, ?)", r.get("Name"), r.get("BranchID"), r.get("Contact"),
                r.get("Email"), r.get("Address"), r.get("status").equals("1") ? "Active" : "DeActive", r.get("RoleID"), trainer);
        Db.update("INSERT INTO staff_registration (StaffID, BirthDate, RegistrationDate, RegStatus, FormFee) VALUES (?, ?, ?, ?, ?)",
                id, date(r.get("BirthDate")), date(r.get("RegistrationDate")), r.get("status"), r.get("FormFee"));
        return Json.one("RetrunValue", id);
    }

    // sets the log-in password of the staff member with this id and user name; [0] when none matches
    public String UpdatePassword(Req r) throws SQLException {
        if (r.get("Password").isEmpty()) {
            return "[0]";
        }
        int n = Db.update("UPDATE staff SET Password = ? WHERE CAST(ID AS VARCHAR) = ? AND UserName = ?",
                r.get("Password"), r.get("staffID"), r.get("UserName"));
        return n == 0 ? "[0]" : Json.one("RetrunValue", "Password Updated");
    }

    // dd/MM/yyyy or d/M/yyyy; null when empty or not a date
    private static java.sql.Date date(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("d/M/yyyy");
            f.setLenient(false);
            return new java.sql.Date(f.parse(s).getTime());
        } catch (ParseException e) {
            return null;
        }
    }
}
