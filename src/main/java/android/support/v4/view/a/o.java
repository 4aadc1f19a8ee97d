package android.support.v4.view.a;

import android.view.accessibility.AccessibilityRecord;

final class o {
    public static void a(Object record, int value) {
        ((AccessibilityRecord) record).setMaxScrollX(value);
    }

    public static void b(Object record, int value) {
        ((AccessibilityRecord) record).setMaxScrollY(value);
    }
}
