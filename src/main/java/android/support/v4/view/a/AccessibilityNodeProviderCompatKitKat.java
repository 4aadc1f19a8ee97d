/*
 * Each call wraps the given bridge in a new KitKatNodeProvider and returns it typed as Object;
 * this bridge adds a fourth callback, findFocus, to the three the JellyBean factory takes.
 */
package android.support.v4.view.a;

import java.util.List;

final class AccessibilityNodeProviderCompatKitKat {

    interface AccessibilityNodeInfoBridge {
        boolean performAction();
        List<Object> findAccessibilityNodeInfosByText();
        Object createAccessibilityNodeInfo();
        Object findFocus();
    }

    public static Object newAccessibilityNodeProviderBridge(AccessibilityNodeInfoBridge bridge) {
        return new KitKatNodeProvider(bridge);
    }
}
