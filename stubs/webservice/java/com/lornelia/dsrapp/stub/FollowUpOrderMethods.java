/*
 * Stand-in web service: follow-up lists of product sales (customer follow-up, product follow-up /
 * orders, welcome calls) and the e-cart's online orders (list, items, delivery, return, message).
 * A sale's follow-up is kept on product_sale: Followupremark, NextFollowupDate and ShowHide (1 while
 * lists still show it; UpdateCustomerfollowup's Show_Hide_Followup "No" sets 0). See StubWebService.
 */
package com.lornelia.dsrapp.stub;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class FollowUpOrderMethods {

    /** The columns every follow-up list answers with; dates as dd/MM/yyyy. */
    static final String SALE_ROWS = "SELECT ps.ID, c.CustomerFullname, c.MobileNo, p.ProductName AS Productname,"
            + " FORMATDATETIME(ps.SaleDate, 'dd/MM/yyyy') AS DATE,"
            + " ps.ValidityInDays - DATEDIFF('DAY', ps.SaleDate, CURRENT_DATE) AS RemainingvalidityDays,"
            + " ps.Followupremark, COALESCE(FORMATDATETIME(ps.NextFollowupDate, 'dd/MM/yyyy'), '') AS NextFollowupDate,"
            + " s.Name AS StaffName, ps.ValidityInDays"
            + " FROM product_sale ps JOIN customer c ON c.ID = ps.CustomerID JOIN product p ON p.ID = ps.ProductID"
            + " JOIN staff s ON s.ID = ps.StaffID WHERE CAST(ps.BranchID AS VARCHAR) = ? AND ps.ShowHide = 1";

    public String getCode(Req r) throws SQLException {
        return Db.json("SELECT AuthCode AS Authenticationcode, ID AS userID FROM staff WHERE CAST(ID AS VARCHAR) = ?",
                r.get("userID"));
    }

    /** Sales still within validity for at least RemainingDays days (any, when it is not a number). */
    public String ProductSaleValidityList_BranchWise(Req r) throws SQLException {
        if (!r.get("RemainingDays").matches("-?[0-9]+")) {
            return Db.json(SALE_ROWS + " ORDER BY ps.SaleDate, ps.ID", r.get("BranchID"));
        }
        return Db.json(SALE_ROWS + " AND ps.ValidityInDays - DATEDIFF('DAY', ps.SaleDate, CURRENT_DATE) >= ?"
                + " ORDER BY ps.SaleDate, ps.ID", r.get("BranchID"), Integer.valueOf(r.get("RemainingDays")));
    }

    /** Every sale of the branch still followed, whatever its validity: the welcome call comes first. */
    public String ProductSale_BranchWise_WelcomeCall_List(Req r) throws SQLException {
        return Db.json(SALE_ROWS + " ORDER BY ps.SaleDate, ps.ID", r.get("BranchID"));
    }

    public String OrderList_ByStaffID(Req r) throws SQLException {
        return Db.json("SELECT o.ID AS OrderID, o.OTP AS OrderOTP, o.Address AS Line1, o.Line2, o.City, o.State,"
                + " o.Pincode, o.LandMark, o.AddressType, o.CustomerName AS Name, o.MobileNo, o.Deliver,"
                + " o.TotalAmount AS Amount, o.PaymentMode AS PaymentStatus,"
                + " (SELECT COUNT(*) FROM order_item i WHERE i.OrderID = o.ID) AS itemCount,"
                + " FORMATDATETIME(o.OrderDate, 'dd/MM/yyyy') AS OrderDate, o.ReturnStatus AS \"Return\""
                + " FROM online_order o WHERE CAST(o.StaffID AS VARCHAR) = ? ORDER BY o.OrderDate DESC, o.ID",
                r.get("staffID"));
    }

    public String OrderItemsinDetails(Req r) throws SQLException {
        return Db.json("SELECT i.ProductID, '' AS Image1, p.ProductName, i.Qty, i.Amount, i.Qty * i.Amount AS Total,"
                + " o.DeliveryCharges, o.Discount FROM order_item i JOIN product p ON p.ID = i.ProductID"
                + " JOIN online_order o ON o.ID = i.OrderID WHERE CAST(i.OrderID AS VARCHAR) = ? ORDER BY i.ID",
                r.get("Code"));
    }

    /** DigitalSignature's delivery: the OTP must be the order's and a signature must come with it. */
    public String Order_Deliver(Req r) throws SQLException {
        List<Map<String, Object>> order = Db.rows("SELECT OTP, Deliver FROM online_order WHERE CAST(ID AS VARCHAR) = ?",
                r.get("OrderID"));
        String status;
        if (order.isEmpty()) {
            status = "Order not found";
        } else if (!"".equals(order.get(0).get("Deliver"))) {
            status = "Order already delivered";
        } else if (!r.get("OTP").equals(order.get(0).get("OTP"))) {
            status = "Invalid OTP";
        } else if (r.get("Signature").isEmpty()) {
            status = "Signature required";
        } else {
            Db.update("UPDATE online_order SET Deliver = FORMATDATETIME(CURRENT_TIMESTAMP, 'dd/MM/yyyy HH:mm'),"
                    + " Signature = ? WHERE CAST(ID AS VARCHAR) = ?", r.get("Signature"), r.get("OrderID"));
            status = "Success";
        }
        return Json.one("Status", status);
    }

    /** A return (Status "Return") of a delivered order not returned yet, with its reason. */
    public String Order_Return_Cancel(Req r) throws SQLException {
        if (r.get("Status").isEmpty()) {
            return Json.one("Status", "Status required");
        }
        int n = Db.update("UPDATE online_order SET ReturnStatus = ?, ReturnRemark = ? WHERE CAST(ID AS VARCHAR) = ?"
                + " AND Deliver <> '' AND ReturnStatus = ''", r.get("Status"), r.get("OnlineRemark"), r.get("OrderID"));
        return Json.one("Status", n == 1 ? "Success" : "Failure");
    }

    /** Stands in for the SMS gateway: the message is kept in sms_message. */
    public String Send_Message(Req r) throws SQLException {
        if (!r.get("Contact").matches("[0-9]{10}") || r.get("Message").isEmpty()) {
            return Json.one("Status", "Failure");
        }
        Db.update("INSERT INTO sms_message (Contact, Message) VALUES (?, ?)", r.get("Contact"), r.get("Message"));
        return Json.one("Status", "Success");
    }
}
