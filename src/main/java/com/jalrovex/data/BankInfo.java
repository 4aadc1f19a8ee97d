package com.jalrovex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The card bound for charging: a is the bank's name, b the card number, c the phone the card is
 * bound to; d to f are carried along unread.
 */
public final class BankInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new BankInfoCreator();

    String a;
    String b;
    String c;
    String d;
    String e;
    String f;

    public String getBankName() {
        return a;
    }

    public void setBankName(String bankName) {
        a = bankName;
    }

    public String getCardNo() {
        return b;
    }

    public void setCardNo(String cardNo) {
        b = cardNo;
    }

    public String getBindPhone() {
        return c;
    }

    public void setBindPhone(String bindPhone) {
        c = bindPhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
        dest.writeString(e);
        dest.writeString(f);
    }
}
