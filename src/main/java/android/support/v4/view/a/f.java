package android.support.v4.view.a;

import java.util.ArrayList;
import java.util.List;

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

    /** The nodes that hold a text: none, as there is no virtual view tree. */
    static List<Object> d() {
        return new ArrayList<Object>();
    }

    static Object e() {
        return null;
    }
}
