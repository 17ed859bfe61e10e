/*
 * Holds one order's summary as seventeen Strings: order id and OTP, address lines, city, state,
 * pincode, landmark and address type, a name and mobile, delivery, payment and return statuses,
 * amount, item count and order date. The only constructor takes all seventeen in a fixed order,
 * and each field has a getter and setter. The fields carry no access modifier, so classes in the
 * same package can read and assign them directly without going through the accessors.
 */
package com.lornelia.dsrapp.dsr.model;

public class TotalOnlineOrderModel {

    /**
     * Package-private, unlike the private fields of the other models in this package; a
     * same-package class can change a value without calling its setter.
     */
    String OrderId;
    String OrderOTP;
    String Line1Address;
    String Line2Address;
    String City;
    String State;
    String Pincode;
    String Landmark;
    String AddressType;
    String Name;
    String MobileNo;
    String DeliverStatus;
    /**
     * Amount and ItemCount are kept as text, as is OrderDate; any arithmetic, comparison or
     * sorting on them must parse them first.
     */
    String Amount;
    String PaymentStatus;
    String ItemCount;
    String OrderDate;
    String ReturnStatus;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderOTP() {
        return OrderOTP;
    }

    public void setOrderOTP(String orderOTP) {
        OrderOTP = orderOTP;
    }

    public String getLine1Address() {
        return Line1Address;
    }

    public void setLine1Address(String line1Address) {
        Line1Address = line1Address;
    }

    public String getLine2Address() {
        return Line2Address;
    }

    public void setLine2Address(String line2Address) {
        Line2Address = line2Address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getLandmark() {
        return Landmark;
    }

    public void setLandmark(String landmark) {
        Landmark = landmark;
    }

    public String getAddressType() {
        return AddressType;
    }

    public void setAddressType(String addressType) {
        AddressType = addressType;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }


    public String getDeliverStatus() {
        return DeliverStatus;
    }

    public void setDeliverStatus(String deliverStatus) {
        DeliverStatus = deliverStatus;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String itemCount) {
        ItemCount = itemCount;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getReturnStatus() {
        return ReturnStatus;
    }

    public void setReturnStatus(String returnStatus) {
        ReturnStatus = returnStatus;
    }

    /**
     * Seventeen String parameters in field declaration order: OrderId and OrderOTP, then the six
     * address parts and AddressType, then Name and MobileNo, then DeliverStatus, Amount,
     * PaymentStatus, ItemCount, OrderDate and ReturnStatus last. Because every parameter is a
     * String, the compiler cannot detect two values passed in the wrong position.
     */
    public TotalOnlineOrderModel(String orderId, String orderOTP, String line1Address, String line2Address, String city, String state, String pincode, String landmark, String addressType, String name,  String mobileNo, String deliverStatus, String amount, String paymentStatus, String itemCount, String orderDate, String returnStatus) {
        OrderId = orderId;
        OrderOTP = orderOTP;
        Line1Address = line1Address;
        Line2Address = line2Address;
        City = city;
        State = state;
        Pincode = pincode;
        Landmark = landmark;
        AddressType = addressType;
        Name = name;
        MobileNo = mobileNo;
        DeliverStatus = deliverStatus;
        Amount = amount;
        PaymentStatus = paymentStatus;
        ItemCount = itemCount;
        OrderDate = orderDate;
        ReturnStatus = returnStatus;
    }
}
