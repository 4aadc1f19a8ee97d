package android.support.v4.view.a;

/**
 * A node of the accessibility tree, wrapping the platform's node.
 */
class b {

    private final Object info;

    b(Object info) {
        this.info = info;
    }

    /** The platform node it wraps. */
    Object a() {
        return info;
    }
}
