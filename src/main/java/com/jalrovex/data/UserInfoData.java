/*
 * Holds one user's profile as eight strings, set and read through plain accessors. mUserPhone has
 * a setter but no getter, so toString is its only reader.
 */
package com.jalrovex.data;

public final class UserInfoData {
    /**
     * Six fields start as empty strings, so their getters return "" instead of null before any
     * setter runs. Passing null to a setter still stores null, and mUserLevel and mPayPwd have no
     * such default.
     */
    private String mUserPic       = "";
    private String mUserName      = "";
    private String mUserPhone     = "";
    private String mBindCardFlag  = "";
    private String mIdNum         = "";
    private String mInvitedValue  = "";
    private String mUserLevel;
    private String mPayPwd;

    public String getPayPwd() {
        return mPayPwd;
    }

    public void setPayPwd(String payPwd) {
        mPayPwd = payPwd;
    }

    public String getUserLevel() {
        return mUserLevel;
    }

    public void setUserLevel(String userLevel) {
        mUserLevel = userLevel;
    }

    public void setUserPic(String userPic) {
        mUserPic = userPic;
    }

    public String getUserPic() {
        return mUserPic;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserPhone(String userPhone) {
        mUserPhone = userPhone;
    }

    public void setBindCardFlag(String bindCardFlag) {
        mBindCardFlag = bindCardFlag;
    }

    public String getBindCardFlag() {
        return mBindCardFlag;
    }

    public void setIdNum(String idNum) {
        mIdNum = idNum;
    }

    public String getIdNum() {
        return mIdNum;
    }

    public void setInvitedValue(String invitedValue) {
        mInvitedValue = invitedValue;
    }

    public String getInvitedValue() {
        return mInvitedValue;
    }

    @Override
    public String toString() {
        // Lists all eight fields with each value in single quotes, so an unset level prints as
        // mUserLevel='null'.
        return "UserInfoData{" + "mUserPic='" + mUserPic + '\'' + ", mUserName='" + mUserName + '\'' + ", mUserPhone='" + mUserPhone + '\''
                + ", mBindCardFlag='" + mBindCardFlag + '\'' + ", mIdNum='" + mIdNum + '\'' + ", mInvitedValue='" + mInvitedValue + '\''
                + ", mUserLevel='" + mUserLevel + '\'' + ", mPayPwd='" + mPayPwd + '\'' + '}';
    }
}
