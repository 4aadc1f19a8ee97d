/*
 * Stand-in for a bank's password SDK (see PassGuardEdit): what runs when its keyboard hides.
 */
package cn.cmbc.passguard;

public interface doAction {

    void doActionFunction();
}
