/*
 * Stand-in for the secure keyboard's native cryptor library (see SipCryptorJni): the exception
 * type the password SDK reports cryptor failures under.
 */
package com.lorvatix.mobile.sipcryptor;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
