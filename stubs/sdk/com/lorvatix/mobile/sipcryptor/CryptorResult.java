/*
 * Stand-in for the secure keyboard's native cryptor library (see SipCryptorJni): the result of
 * one call, error code 0 on success.
 */
package com.lorvatix.mobile.sipcryptor;

public final class CryptorResult {

    private final int errorCode;
    private final Object value;

    CryptorResult(int errorCode, Object value) {
        this.errorCode = errorCode;
        this.value = value;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isMatch() {
        return Boolean.TRUE.equals(value);
    }

    public boolean getBooleanValue() {
        return Boolean.TRUE.equals(value);
    }

    public String getStringValue() {
        return (String) value;
    }

    public int[] getIntArrayValue() {
        return (int[]) value;
    }
}
