package android.support.v4.view.a;

import java.util.List;

final class i {

    interface a_2 {
        boolean a();
        List<Object> b();
        Object c();
    }

    public static Object a(a_2 bridge) {
        return new j(bridge);
    }
}
