/*
 * Pairs a product name with its stock figure, both kept as unparsed Strings.
 */
package com.lornelia.dsrapp.rdpl.model;

public class StockModel {
    private String prdName;
    private String stock;

    public StockModel(String prdName, String stock) {
        this.prdName = prdName;
        this.stock = stock;
    }

    public String getPrdName() {
        return prdName;
    }

    public String getStock() {
        return stock;
    }
}
