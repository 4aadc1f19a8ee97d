package android.support.v4.view.a;

import java.util.List;

final class k {

    interface a_2 {
        boolean a();
        List<Object> b();
        Object c();
        Object d();
    }

    public static Object a(a_2 bridge) {
        return new l(bridge);
    }
}
