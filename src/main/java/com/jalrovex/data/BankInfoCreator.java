package com.jalrovex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads six strings into BankInfo's fields in a fixed order. The writing side must write them
 * in the same order.
 */
final class BankInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return readBankInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newBankInfoArray(size);
    }

    private static BankInfo readBankInfo(Parcel parcel) {
        BankInfo bankInfo = new BankInfo();
        bankInfo.bankName = parcel.readString();
        bankInfo.cardNo = parcel.readString();
        bankInfo.bindPhone = parcel.readString();
        bankInfo.d = parcel.readString();
        bankInfo.e = parcel.readString();
        bankInfo.f = parcel.readString();
        return bankInfo;
    }

    /**
     * Array slots start as null.
     */
    private static BankInfo[] newBankInfoArray(int size) {
        return new BankInfo[size];
    }
}
