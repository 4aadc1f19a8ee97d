package android.support.v4.view.a;

import android.view.accessibility.AccessibilityRecord;

final class n {
    public static Object a() {
        return AccessibilityRecord.obtain();
    }

    public static void a(Object record, int value) {
        ((AccessibilityRecord) record).setFromIndex(value);
    }

    public static void b(Object record, int value) {
        ((AccessibilityRecord) record).setItemCount(value);
    }

    public static void c(Object record, int value) {
        ((AccessibilityRecord) record).setScrollX(value);
    }

    public static void d(Object record, int value) {
        ((AccessibilityRecord) record).setScrollY(value);
    }

    public static void a(Object record, boolean scrollable) {
        ((AccessibilityRecord) record).setScrollable(scrollable);
    }

    public static void e(Object record, int value) {
        ((AccessibilityRecord) record).setToIndex(value);
    }
}
