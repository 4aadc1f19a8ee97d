/*
 * Carries the details of one card binding from screen to screen as a Serializable extra. Every
 * field starts null and changes only through its setter, with no checks on format or length. The
 * getters return the values exactly as they were set.
 */
package com.jalrovex.data;

import com.jalrovex.util.AppState;

import java.io.Serializable;

/**
 * 绑卡资料: the card being bound and its owner, carried to the SMS confirmation.
 */
public final class BankCardData implements Serializable {

    /**
     * The owner's name, ID number and phone number are stored as given, with no trimming or
     * validation.
     */
    private String realName;
    private String idNumber;
    private String cardNumber;
    private String phoneNumber;
    private String bankName;
    private String bankCode;
    /**
     * Serializing the object also serializes this value, so AppState.Channel must be serializable
     * for the whole object to serialize.
     */
    private AppState.Channel channel;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public AppState.Channel getChannel() {
        return channel;
    }

    public void setChannel(AppState.Channel channel) {
        this.channel = channel;
    }
}
