/*
 * Stand-in for the AVOS Cloud push SDK (see AVInstallation): told when a save has finished.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {

    /** e is null when the save worked. */
    public abstract void done(AVException e);
}
