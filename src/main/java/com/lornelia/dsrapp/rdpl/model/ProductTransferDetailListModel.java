/*
 * Holds one product-transfer row as seven Strings: date, product, quantity, source and destination
 * branch, remark and status. They are set once by the constructor and returned unchanged by
 * getters, with no parsing.
 */
package com.lornelia.dsrapp.rdpl.model;

public class ProductTransferDetailListModel {
    private String prodTransDate;
    private String prodTransProdName;
    private String prodTransQty;
    /**
     * The source branch is kept apart from the destination below; the constructor takes source
     * before destination.
     */
    private String prodTransFromBranch;
    private String prodTransToBranch;
    private String prodTransRemark;
    private String prodTransStatus;

    /**
     * Date comes first and status last. Every parameter is a String, so keeping this order is the
     * only thing that pairs each value with the right field.
     */
    public ProductTransferDetailListModel(String prodTransDate, String prodTransProdName, String prodTransQty, String prodTransFromBranch, String prodTransToBranch, String prodTransRemark, String prodTransStatus) {
        this.prodTransDate = prodTransDate;
        this.prodTransProdName = prodTransProdName;
        this.prodTransQty = prodTransQty;
        this.prodTransFromBranch = prodTransFromBranch;
        this.prodTransToBranch = prodTransToBranch;
        this.prodTransRemark = prodTransRemark;
        this.prodTransStatus = prodTransStatus;
    }

    public String getProdTransDate() {
        return prodTransDate;
    }

    public String getProdTransProdName() {
        return prodTransProdName;
    }

    public String getProdTransQty() {
        return prodTransQty;
    }

    public String getProdTransFromBranch() {
        return prodTransFromBranch;
    }

    public String getProdTransToBranch() {
        return prodTransToBranch;
    }

    public String getProdTransRemark() {
        return prodTransRemark;
    }

    public String getProdTransStatus() {
        return prodTransStatus;
    }
}
