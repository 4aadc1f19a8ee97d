/*
 * Stand-in for the secure keyboard's native cryptor library (see SipCryptorJni): a call that
 * failed, with the library's error code.
 */
package com.lorvatix.mobile.sipcryptor;

public class CryptorException extends Exception {

    public final String errorCode;

    public CryptorException(String errorCode, String message) {
        super(message + " (" + errorCode + ")");
        this.errorCode = errorCode;
    }
}
