/*
 * Forwards the maximum scroll setters to a platform AccessibilityRecord passed as Object; a
 * non-record argument throws ClassCastException at the cast.
 */
package android.support.v4.view.a;

import android.view.accessibility.AccessibilityRecord;

final class AccessibilityRecordCompatIcsMr1 {
    public static void setMaxScrollX(Object record, int value) {
        ((AccessibilityRecord) record).setMaxScrollX(value);
    }

    public static void setMaxScrollY(Object record, int value) {
        ((AccessibilityRecord) record).setMaxScrollY(value);
    }
}
