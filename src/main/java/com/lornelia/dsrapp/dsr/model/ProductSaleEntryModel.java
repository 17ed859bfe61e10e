/*
 * Holds one product sale as eight Strings: customer name, mobile, product name, quantity, cost,
 * total, date and validity. It can be built empty and filled through setters, or built complete
 * with the eight-argument constructor. No value is parsed or computed, so Total is not derived
 * from Quantity and Cost.
 */
package com.lornelia.dsrapp.dsr.model;

public class ProductSaleEntryModel {

    private String CustomerName;
    private String Mobile;
    private String ProductName;
    private String Quantity;
    private String Cost;
    private String Total;
    private String Date;
    private String Validity;

    /**
     * Leaves every field null, so each needed value must be set before use.
     */
    public ProductSaleEntryModel() {
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getValidity() {
        return Validity;
    }

    public void setValidity(String validity) {
        Validity = validity;
    }

    /**
     * Validity is the sixth argument, before total and date, even though it is declared last;
     * because all are Strings, swapping these positions still compiles and misfiles values.
     */
    public ProductSaleEntryModel(String customerName, String mobile, String productName, String quantity, String cost, String validity, String total, String date) {
        CustomerName = customerName;
        Mobile = mobile;
        ProductName = productName;
        Quantity = quantity;
        Cost = cost;
        Total = total;
        Date = date;
        Validity = validity;
    }
}
