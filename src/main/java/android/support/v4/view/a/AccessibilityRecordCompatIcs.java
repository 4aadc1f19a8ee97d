/*
 * Static helpers that cast an untyped Object to the platform AccessibilityRecord and forward each
 * setter, so callers can hold records without naming the platform type; passing any other object
 * throws ClassCastException.
 */
package android.support.v4.view.a;

import android.view.accessibility.AccessibilityRecord;

final class AccessibilityRecordCompatIcs {
    public static Object obtain() {
        // Returns a record typed as Object, which is the form every setter below expects.
        return AccessibilityRecord.obtain();
    }

    public static void setFromIndex(Object record, int value) {
        ((AccessibilityRecord) record).setFromIndex(value);
    }

    public static void setItemCount(Object record, int value) {
        ((AccessibilityRecord) record).setItemCount(value);
    }

    public static void setScrollX(Object record, int value) {
        ((AccessibilityRecord) record).setScrollX(value);
    }

    public static void setScrollY(Object record, int value) {
        ((AccessibilityRecord) record).setScrollY(value);
    }

    public static void setScrollable(Object record, boolean scrollable) {
        ((AccessibilityRecord) record).setScrollable(scrollable);
    }

    public static void setToIndex(Object record, int value) {
        ((AccessibilityRecord) record).setToIndex(value);
    }
}
