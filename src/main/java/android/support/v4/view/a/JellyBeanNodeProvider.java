/*
 * Adapts the platform AccessibilityNodeProvider callbacks to a bridge given at construction. Each
 * override calls the matching bridge method without passing on its own arguments. Node creation
 * returns null, and the text search and performAction return what the bridge returns.
 */
package android.support.v4.view.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

final class JellyBeanNodeProvider extends AccessibilityNodeProvider {
    /**
     * Fixed at construction and used by every override.
     */
    final AccessibilityNodeProviderCompatJellyBean.AccessibilityNodeInfoBridge bridge;

    JellyBeanNodeProvider(AccessibilityNodeProviderCompatJellyBean.AccessibilityNodeInfoBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        bridge.createAccessibilityNodeInfo();
        return null;
    }

    @Override
    public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text,
            int virtualViewId) {
        // Casting through a raw List lets the bridge's untyped list be returned as a typed list;
        // the elements are not checked here.
        return (List<AccessibilityNodeInfo>) (List) bridge.findAccessibilityNodeInfosByText();
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return bridge.performAction();
    }
}
