package com.lornelia.dsrapp.rdpl.model;

/**
 * One product line of an RDPL package: name, rate, quantity and the line total (qty x rate), kept
 * as text for display.
 */
public class RDPLModel {
    private String prdName;
    private String rate;
    private String qty;
    private String total;

    public RDPLModel(String prdName, String rate, String qty, int total) {
        this.prdName = prdName;
        this.rate = rate;
        this.qty = qty;
        this.total = String.valueOf(total);
    }

    public String getPrdName() {
        return prdName;
    }

    public String getRate() {
        return rate;
    }

    public String getQty() {
        return qty;
    }

    public String getTotal() {
        return total;
    }
}
