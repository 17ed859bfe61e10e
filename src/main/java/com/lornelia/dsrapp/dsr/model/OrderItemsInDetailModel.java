/*
 * Holds one order line as eight Strings: product id, an Image1 value, product name, quantity,
 * amount, total, delivery charges and discount. The constructor sets all eight, and each is
 * readable and replaceable through an accessor.
 */
package com.lornelia.dsrapp.dsr.model;

public class OrderItemsInDetailModel {
    private String ProductId;
    private String Image1;
    private String ProductName;
    private String Qty;
    private String Amount;

    /**
     * Total, DeliveryCharges and Discount are stored as given. Nothing here derives Total from
     * Qty, Amount, delivery charges or discount, so a caller that changes one figure must update
     * Total itself if the values are meant to agree.
     */
    private String Total;
    private String DeliveryCharges;
    private String Discount;

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getImage1() {
        return Image1;
    }

    public void setImage1(String image1) {
        Image1 = image1;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getDeliveryCharges() {
        return DeliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        DeliveryCharges = deliveryCharges;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    /**
     * Parameters follow field declaration order, with the three charge figures last.
     */
    public OrderItemsInDetailModel(String productId, String image1, String productName, String qty, String amount, String total, String deliveryCharges, String discount) {
        ProductId = productId;
        Image1 = image1;
        ProductName = productName;
        Qty = qty;
        Amount = amount;
        Total = total;
        DeliveryCharges = deliveryCharges;
        Discount = discount;
    }


}
