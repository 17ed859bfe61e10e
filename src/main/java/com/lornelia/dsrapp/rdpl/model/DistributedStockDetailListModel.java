/*
 * Holds one distributed-stock row (product name, date, branch name and stock) as four Strings.
 * They are set once by the constructor and only read back through getters; the stock value is not
 * parsed.
 */
package com.lornelia.dsrapp.rdpl.model;

public class DistributedStockDetailListModel {
    private String distriStockListProdName;
    private String distriStockListDate;
    private String distriStockListBranchName;
    private String distriStockListStock;

    /**
     * The four String parameters map to the fields in the same order; the compiler cannot catch
     * swapped arguments.
     */
    public DistributedStockDetailListModel(String distriStockListProdName, String distriStockListDate, String distriStockListBranchName, String distriStockListStock) {
        this.distriStockListProdName = distriStockListProdName;
        this.distriStockListDate = distriStockListDate;
        this.distriStockListBranchName = distriStockListBranchName;
        this.distriStockListStock = distriStockListStock;
    }

    public String getDistriStockListProdName() {
        return distriStockListProdName;
    }

    public String getDistriStockListDate() {
        return distriStockListDate;
    }

    public String getDistriStockListBranchName() {
        return distriStockListBranchName;
    }

    public String getDistriStockListStock() {
        return distriStockListStock;
    }
}
