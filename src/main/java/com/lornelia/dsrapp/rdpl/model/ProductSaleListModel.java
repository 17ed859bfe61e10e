/*
 * Holds one product-sale row as nine Strings set once by the constructor and read back unchanged.
 * No value is parsed or derived here.
 */
package com.lornelia.dsrapp.rdpl.model;

public class ProductSaleListModel {
    private String customerName;
    private String staffName;
    private String mobile;
    private String productName;
    private String quantity;
    private String cost;
    private String validity;
    /**
     * Stored as passed; it is not computed from quantity and cost in this class, so it can
     * disagree with them.
     */
    private String total;
    private String date;

    /**
     * Customer name comes first and date last. All nine are Strings, so a swapped argument
     * compiles and is only seen on screen.
     */
    public ProductSaleListModel(String customerName, String staffName, String mobile, String productName, String quantity, String cost, String validity, String total, String date) {
        this.customerName = customerName;
        this.staffName = staffName;
        this.mobile = mobile;
        this.productName = productName;
        this.quantity = quantity;
        this.cost = cost;
        this.validity = validity;
        this.total = total;
        this.date = date;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProductName() {
        return productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCost() {
        return cost;
    }

    public String getValidity() {
        return validity;
    }

    public String getTotal() {
        return total;
    }

    public String getDate() {
        return date;
    }
}
