/*
 * Mutable order holder that the game fills through setters and Sdk.pay passes to the channel
 * together with a RoleInfo. Nothing is checked or defaulted: unset strings stay null and unset
 * numbers stay 0.
 */
package com.selteto.common.model;

/**
 * An order as the game gives it; money is in cents.
 */
public class OrderInfo {

    private String cpOrderId;
    private String itemId;
    private String itemName;
    private String itemDesc;
    private String callBackUrl;
    /**
     * An int, so the largest amount is 2147483647 cents; for example, 6.48 is stored as 648.
     */
    private int money;
    private String currency;
    private int coin;
    private int num;
    private String extra;
    private String sign;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public int getMoney() {
        return money;
    }

    /**
     * Stored as given; a zero or negative amount is not rejected here.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Stored as given; nothing here computes or verifies it.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }
}
