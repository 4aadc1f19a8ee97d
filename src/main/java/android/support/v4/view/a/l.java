package android.support.v4.view.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

final class l extends AccessibilityNodeProvider {
    final k.a_2 a;

    l(k.a_2 bridge) {
        this.a = bridge;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        a.c();
        return null;
    }

    @Override
    public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text,
            int virtualViewId) {
        return (List<AccessibilityNodeInfo>) (List) a.b();
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return a.a();
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int focus) {
        a.d();
        return null;
    }
}
