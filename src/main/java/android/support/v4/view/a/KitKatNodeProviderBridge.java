/*
 * Answers the callbacks a KitKatNodeProvider makes, including findFocus, by calling
 * AccessibilityNodeProviderCompat's static methods, then turns the results into platform-level
 * objects. The providerImpl and provider given to the constructor are only stored.
 */
package android.support.v4.view.a;

import java.util.ArrayList;
import java.util.List;

final class KitKatNodeProviderBridge implements AccessibilityNodeProviderCompatKitKat.AccessibilityNodeInfoBridge {
    final AccessibilityNodeProviderCompat.AccessibilityNodeProviderKitKatImpl providerImpl;
    final AccessibilityNodeProviderCompat provider;

    KitKatNodeProviderBridge(AccessibilityNodeProviderCompat.AccessibilityNodeProviderKitKatImpl providerImpl, AccessibilityNodeProviderCompat provider) {
        this.providerImpl = providerImpl;
        this.provider = provider;
    }

    @Override
    public final boolean performAction() {
        return AccessibilityNodeProviderCompat.performAction();
    }

    @Override
    public final List<Object> findAccessibilityNodeInfosByText() {
        // Unwraps each AccessibilityNodeInfoCompat to its platform node and keeps the order. An
        // element of any other type makes the cast throw ClassCastException. With the provider's
        // empty list, the result is an empty list.
        List<Object> nodes = AccessibilityNodeProviderCompat.findAccessibilityNodeInfosByText();
        List<Object> result = new ArrayList<>();
        int size = nodes.size();
        for (int index = 0; index < size; index++) {
            result.add(((AccessibilityNodeInfoCompat) nodes.get(index)).getInfo());
        }
        return result;
    }

    @Override
    public final Object createAccessibilityNodeInfo() {
        // The provider is called, but this method answers null whatever the call returns.
        AccessibilityNodeProviderCompat.createAccessibilityNodeInfo();
        return null;
    }

    @Override
    public final Object findFocus() {
        // Same pattern as node creation: the provider's focus lookup runs, and null is returned
        // whatever it finds.
        AccessibilityNodeProviderCompat.findFocus();
        return null;
    }
}
