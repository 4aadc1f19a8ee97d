/*
 * Each call wraps the given bridge in a new JellyBeanNodeProvider and returns it typed as Object,
 * so the caller's signature names no provider class.
 */
package android.support.v4.view.a;

import java.util.List;

final class AccessibilityNodeProviderCompatJellyBean {

    interface AccessibilityNodeInfoBridge {
        boolean performAction();
        List<Object> findAccessibilityNodeInfosByText();
        Object createAccessibilityNodeInfo();
    }

    public static Object newAccessibilityNodeProviderBridge(AccessibilityNodeInfoBridge bridge) {
        return new JellyBeanNodeProvider(bridge);
    }
}
