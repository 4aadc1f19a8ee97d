package com.jalrovex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The card bound for charging: the bank's name, the card number and the phone the card is bound
 * to; d to f are carried along unread.
 */
public final class BankInfo implements Parcelable {

    /**
     * Writes all six fields in this fixed order. Whatever reads the parcel must read them back in
     * the same order, or every later field shifts.
     */
    public static final Parcelable.Creator CREATOR = new BankInfoCreator();

    String bankName;
    String cardNo;
    String bindPhone;
    String d;
    String e;
    String f;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeString(cardNo);
        dest.writeString(bindPhone);
        dest.writeString(d);
        dest.writeString(e);
        dest.writeString(f);
    }
}
