package android.support.v4.view.a;

/**
 * The accessibility node provider of this support library build, only as far as its bridges
 * (g, h) call it: no virtual view tree, so no node, no action and no focus.
 */
class f {

    /** The bridge's provider for the older platforms. */
    static class b {
    }

    /** The bridge's provider for the newer platforms, which adds focus. */
    static class c {
    }

    static Object b() {
        return null;
    }

    static boolean c() {
        return false;
    }

    static Object d() {
        return null;
    }

    static Object e() {
        return null;
    }
}
