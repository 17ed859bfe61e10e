/*
 * Stand-in web service: the branch manager's RDPL (MLM package) sales, product sales, stock, distributed stock,
 * product and staff transfers, and the staff lists of flag_0_forAll_... (see StubWebService; data in
 * 60-rdpl-sales-stock.sql).
 */
package com.lornelia.dsrapp.stub;

import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class RdplSalesStockMethods {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    /** A dd/MM/yyyy or d/M/yyyy date, or null when the text is no date. */
    private static java.sql.Date date(String text) {
        try {
            return java.sql.Date.valueOf(LocalDate.parse(text, DAY));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A whole number, or the fallback when the text is none. */
    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Stock of each product in a branch: distributed to it, plus allowed transfers in, less allowed transfers
     * out, product sales and the products of its RDPL kits. */
    private static final String STOCK = "SELECT p.ID AS ProductID, p.ProductName, "
            + "COALESCE((SELECT SUM(d.Stock) FROM distributed_stock d WHERE d.ProductID = p.ID AND d.BranchID = b.ID), 0)"
            + " + COALESCE((SELECT SUM(t.Quantity) FROM product_transfer t WHERE t.ProductID = p.ID AND t.ToBranchID = b.ID AND t.Status = 1), 0)"
            + " - COALESCE((SELECT SUM(t.Quantity) FROM product_transfer t WHERE t.ProductID = p.ID AND t.FromBranchID = b.ID AND t.Status = 1), 0)"
            + " - COALESCE((SELECT SUM(s.Qty) FROM product_sale s WHERE s.ProductID = p.ID AND s.BranchID = b.ID), 0)"
            + " - COALESCE((SELECT SUM(i.Qty * m.Kit) FROM mlm_sale m JOIN mlm_package_item i ON i.PackageID = m.PackageID"
            + " WHERE i.ProductID = p.ID AND m.BranchID = b.ID), 0) AS Stock"
            + " FROM product p JOIN branch b ON b.ID = ?";

    private static final String STATUS = "CASE WHEN t.Status = 1 THEN 'Allowed' ELSE 'NotAllowed' END AS Status";

    public String getPackage(Req r) throws SQLException {
        return Db.json("SELECT ID AS PackageID, PackageName, PackageAmount FROM mlm_package"
                + " WHERE BranchID IS NULL OR BranchID = ? ORDER BY ID", r.get("BranchID"));
    }

    public String getPackageDetails(Req r) throws SQLException {
        return Db.json("SELECT i.ProductID, p.ProductName, i.Rate, i.Qty FROM mlm_package_item i"
                + " JOIN product p ON p.ID = i.ProductID WHERE i.PackageID = ? ORDER BY p.ID", r.get("PackageID"));
    }

    // flag 1: the branch's stock of one product
    public String CheckProductStock(Req r) throws SQLException {
        if (!r.get("flag").equals("1")) {
            return "[]";
        }
        return Db.json("SELECT Stock FROM (" + STOCK + ") WHERE ProductID = ?", r.get("BranchID"), r.get("ProductID"));
    }

    // a new sale of Kit kits of the branch's package PackageName; answers the sale's id
    public String addMLMSale(Req r) throws SQLException {
        Object packageId = Db.value("SELECT ID FROM mlm_package WHERE PackageName = ? AND (BranchID IS NULL OR BranchID = ?)",
                r.get("PackageName"), r.get("BranchID"));
        java.sql.Date day = date(r.get("Date"));
        if (packageId == null || day == null || Db.value("SELECT ID FROM branch WHERE ID = ?", r.get("BranchID")) == null) {
            return Json.one("RetrunValue", "");
        }
        int kit = Math.max(1, number(r.get("Kit"), 1));
        Object cost = Db.value("SELECT SUM(Qty * Rate) * ? FROM mlm_package_item WHERE PackageID = ?", kit, packageId);
        long id = Db.insert("INSERT INTO mlm_sale (SaleDate, Customer, Address, Contact, UserID, BranchID, PackageID, PackageName,"
                        + " Kit, PackagePoints, TotalCost) SELECT ?, ?, ?, ?, ?, ?, ID, PackageName, ?, PackageAmount * ?, ?"
                        + " FROM mlm_package WHERE ID = ?", day, r.get("Customer"), r.get("Address"),
                r.get("Contact"), number(r.get("UserID"), 0), r.get("BranchID"), kit, kit,
                number(r.get("TotalCost"), ((Number) cost).intValue()), packageId);
        return Json.one("RetrunValue", id);
    }

    public String addMLMSaleDetail(Req r) throws SQLException {
        if (Db.value("SELECT ID FROM mlm_sale WHERE ID = ?", number(r.get("MLMSaleID"), -1)) == null
                || Db.value("SELECT ID FROM product WHERE ID = ?", number(r.get("ProductID"), -1)) == null) {
            return Json.one("RetrunValue", "Failure");
        }
        Db.update("INSERT INTO mlm_sale_detail (MLMSaleID, ProductID, Qty, Rate, UserID, BranchID) VALUES (?, ?, ?, ?, ?, ?)",
                r.get("MLMSaleID"), r.get("ProductID"), Math.max(1, number(r.get("Qty"), 1)), number(r.get("Rate"), 0),
                number(r.get("UserID"), 0), number(r.get("BranchID"), 0));
        return Json.one("RetrunValue", "Success");
    }

    // flag 4: all the branch's sales, newest first, Package = package name; flag 7: the sales from fromdate to
    // todate by date, Package = kits sold (a number: the RDPL chart plots it)
    public String ShowMLMSale(Req r) throws SQLException {
        String fields = "SELECT 'RDPL' || LPAD(CAST(ID AS VARCHAR), 4, '0') AS Code, FORMATDATETIME(SaleDate, 'dd/MM/yyyy') AS Date,"
                + " Customer, Address, Contact, ";
        if (r.get("flag").equals("4")) {
            return Db.json(fields + "PackageName AS Package, PackagePoints FROM mlm_sale WHERE BranchID = ?"
                    + " ORDER BY SaleDate DESC, ID DESC", r.get("BranchID"));
        }
        if (r.get("flag").equals("7")) {
            return Db.json(fields + "Kit AS Package, PackagePoints FROM mlm_sale WHERE BranchID = ? AND SaleDate BETWEEN ? AND ?"
                    + " ORDER BY SaleDate, ID", r.get("BranchID"), date(r.get("fromdate")), date(r.get("todate")));
        }
        return "[]";
    }

    public String RDPLDetails(Req r) throws SQLException {
        return Db.json("SELECT ID AS MLMSaleID, FORMATDATETIME(SaleDate, 'dd/MM/yyyy') AS Date, Customer, Address, Contact,"
                + " PackagePoints, Kit, TotalCost AS PackageCost FROM mlm_sale WHERE BranchID = ? ORDER BY SaleDate DESC, ID DESC",
                r.get("BranchID"));
    }

    // the product sales the branch's staff entered on the DSR side
    public String ProductSalelist_RDPL(Req r) throws SQLException {
        return Db.json("SELECT c.CustomerFullname AS CUSTOMERNAME, st.Name AS StaffName, c.MobileNo, p.ProductName, s.Qty, s.Cost,"
                + " s.ValidityInDays, s.Total AS TOTAL, FORMATDATETIME(s.SaleDate, 'dd/MM/yyyy') AS Date FROM product_sale s"
                + " JOIN customer c ON c.ID = s.CustomerID JOIN staff st ON st.ID = s.StaffID JOIN product p ON p.ID = s.ProductID"
                + " WHERE s.BranchID = ? ORDER BY s.SaleDate DESC, s.ID DESC", r.get("BranchID"));
    }

    public String ProductStock(Req r) throws SQLException {
        return Db.json(STOCK + " ORDER BY p.ID", r.get("BranchID"));
    }

    // Flag 10: all stock distributed to the branch; 11: from FromDate to ToDate
    public String DistributedStock_List(Req r) throws SQLException {
        String sql = "SELECT p.ProductName AS Product, FORMATDATETIME(d.DistDate, 'dd/MM/yyyy') AS Date, b.BranchName AS Branch,"
                + " d.Stock FROM distributed_stock d JOIN product p ON p.ID = d.ProductID JOIN branch b ON b.ID = d.BranchID"
                + " WHERE d.BranchID = ?";
        if (r.get("Flag").equals("10")) {
            return Db.json(sql + " ORDER BY d.DistDate DESC, d.ID DESC", r.get("BranchID"));
        }
        if (r.get("Flag").equals("11")) {
            return Db.json(sql + " AND d.DistDate BETWEEN ? AND ? ORDER BY d.DistDate DESC, d.ID DESC", r.get("BranchID"),
                    date(r.get("FromDate")), date(r.get("ToDate")));
        }
        return "[]";
    }

    // transfers from or to the branch
    public String ProductTransferList(Req r) throws SQLException {
        return Db.json("SELECT FORMATDATETIME(t.TransferDate, 'dd/MM/yyyy') AS Date, p.ProductName, t.Quantity,"
                + " f.BranchName AS FromBranch, b.BranchName AS ToBranch, t.Remark, " + STATUS + " FROM product_transfer t"
                + " JOIN product p ON p.ID = t.ProductID JOIN branch f ON f.ID = t.FromBranchID JOIN branch b ON b.ID = t.ToBranchID"
                + " WHERE ? IN (t.FromBranchID, t.ToBranchID) ORDER BY t.TransferDate DESC, t.ID DESC", r.get("BranchID"));
    }

    // a request to move Quantity of a product from the branch's stock to another branch: "1", else what is wrong
    public String InsertProduct_TransferRequest(Req r) throws SQLException {
        Object stock = Db.value("SELECT Stock FROM (" + STOCK + ") WHERE ProductID = ?", r.get("FromBranchID"),
                number(r.get("ProductID"), -1));
        int qty = number(r.get("Quantity"), 0);
        String wrong = stock == null ? "Select a product from the list"
                : Db.value("SELECT ID FROM branch WHERE ID = ?", number(r.get("ToBranchID"), -1)) == null
                || r.get("ToBranchID").equals(r.get("FromBranchID")) ? "Select another branch from the list"
                : qty < 1 ? "Enter a valid quantity"
                : qty > ((Number) stock).intValue() ? "Only " + stock + " in stock"
                : date(r.get("Date")) == null ? "Invalid date" : null;
        if (wrong != null) {
            return Json.one("RetrunValue", wrong);
        }
        Db.update("INSERT INTO product_transfer (TransferDate, ProductID, Quantity, FromBranchID, ToBranchID, Remark, Status)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)", date(r.get("Date")), r.get("ProductID"), qty, r.get("FromBranchID"),
                r.get("ToBranchID"), r.get("Remark"), r.get("Status").equals("1") ? 1 : 2);
        return Json.one("RetrunValue", "1");
    }

    // transfers of staff from or to the branch
    public String StaffTransferList(Req r) throws SQLException {
        return Db.json("SELECT FORMATDATETIME(t.TransferDate, 'dd/MM/yyyy') AS Date, s.Name AS Staff, e.BranchName AS ExistingBranch,"
                + " b.BranchName AS TransferBranch, " + STATUS + " FROM staff_transfer t JOIN staff s ON s.ID = t.StaffID"
                + " JOIN branch e ON e.ID = t.ExistingBranchID JOIN branch b ON b.ID = t.TransferBranchID"
                + " WHERE ? IN (t.ExistingBranchID, t.TransferBranchID) ORDER BY t.TransferDate DESC, t.ID DESC",
                r.get("ExistingBranchID"));
    }

    // "1" when saved, "0" when the staff member is not of the existing branch or the branch is unknown
    public String InsertStaff_TransferRequest(Req r) throws SQLException {
        if (Db.value("SELECT ID FROM staff WHERE ID = ? AND BranchID = ?", number(r.get("StaffID"), -1),
                number(r.get("ExistingBranchID"), -1)) == null
                || Db.value("SELECT ID FROM branch WHERE ID = ?", number(r.get("TransferBranchID"), -1)) == null
                || date(r.get("Date")) == null) {
            return Json.one("RetrunValue", "0");
        }
        Db.update("INSERT INTO staff_transfer (TransferDate, StaffID, ExistingBranchID, TransferBranchID, Reason, Status)"
                        + " VALUES (?, ?, ?, ?, ?, ?)", date(r.get("Date")), r.get("StaffID"), r.get("ExistingBranchID"),
                r.get("TransferBranchID"), r.get("Reason"), r.get("Status").equals("1") ? 1 : 2);
        return Json.one("RetrunValue", "1");
    }

    // flag 0: every staff member of the branch (not its managers); 4: those active (the salary calculation);
    // 12: the trainers a new member of role RoleID (staff_role) can get: the branch's active members of that role
    public String flag_0_forAll_flag_4_forsalarycalculation_flag_12_forNewRegTrainnerList(Req r) throws SQLException {
        switch (r.get("flag")) {
            case "0":
                return Db.json("SELECT CAST(ID AS VARCHAR) AS ID, Name FROM staff WHERE BranchID = ? AND Role = 'Staff' ORDER BY Name",
                        r.get("BranchID"));
            case "4":
                return Db.json("SELECT CAST(ID AS VARCHAR) AS ID, Name FROM staff WHERE BranchID = ? AND Role = 'Staff'"
                        + " AND Status = 'Active' ORDER BY Name", r.get("BranchID"));
            case "12":
                return Db.json("SELECT CAST(ID AS VARCHAR) AS ID, Name FROM staff WHERE BranchID = ? AND CAST(RoleID AS VARCHAR) = ?"
                        + " AND Status = 'Active' ORDER BY Name", r.get("BranchID"), r.get("RoleID"));
            default:
                return "[]";
        }
    }
}
