package android.support.v4.view.a;

/**
 * A node of the accessibility tree, wrapping the platform's node.
 */
class AccessibilityNodeInfoCompat {

    /**
     * Held as Object; callers that need the platform node cast it back.
     */
    private final Object info;

    /**
     * Accepts any object, including null. Nothing checks its type here.
     */
    AccessibilityNodeInfoCompat(Object info) {
        this.info = info;
    }

    /** The platform node it wraps. */
    Object getInfo() {
        return info;
    }
}
