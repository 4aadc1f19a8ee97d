package android.support.v4.view.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessibility node provider of this support library build, only as far as its bridges
 * (JellyBeanNodeProviderBridge, KitKatNodeProviderBridge) call it: no virtual view tree, so no node, no action and no focus.
 */
class AccessibilityNodeProviderCompat {

    /** The bridge's provider for the older platforms. */
    static class AccessibilityNodeProviderJellyBeanImpl {
    }

    /** The bridge's provider for the newer platforms, which adds focus. */
    static class AccessibilityNodeProviderKitKatImpl {
    }

    /**
     * Always null: with no virtual view tree, there is no node to build.
     */
    static Object createAccessibilityNodeInfo() {
        return null;
    }

    /**
     * Always false, so every action request reports as not handled.
     */
    static boolean performAction() {
        return false;
    }

    /** The nodes that hold a text: none, as there is no virtual view tree. */
    static List<Object> findAccessibilityNodeInfosByText() {
        // A new empty list on each call, so callers may add to it freely.
        return new ArrayList<Object>();
    }

    /**
     * Always null, so no virtual view ever holds focus.
     */
    static Object findFocus() {
        return null;
    }
}
