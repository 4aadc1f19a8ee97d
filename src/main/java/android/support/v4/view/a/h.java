package android.support.v4.view.a;

import java.util.ArrayList;
import java.util.List;

final class h implements k.a_2 {
    final f.c b;
    final f a;

    h(f.c bridge, f provider) {
        b = bridge;
        a = provider;
    }

    @Override
    public final boolean a() {
        return f.c();
    }

    @Override
    public final List<Object> b() {
        List<Object> nodes = f.d();
        List<Object> result = new ArrayList<>();
        int size = nodes.size();
        for (int index = 0; index < size; index++) {
            result.add(((b) nodes.get(index)).a());
        }
        return result;
    }

    @Override
    public final Object c() {
        f.b();
        return null;
    }

    @Override
    public final Object d() {
        f.e();
        return null;
    }
}
