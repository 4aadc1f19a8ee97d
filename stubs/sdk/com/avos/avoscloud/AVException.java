/*
 * Stand-in for the AVOS Cloud push SDK (see AVInstallation): the error a save reports.
 */
package com.avos.avoscloud;

public class AVException extends Exception {

    public AVException(String message) {
        super(message);
    }
}
