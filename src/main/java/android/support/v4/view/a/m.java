package android.support.v4.view.a;

import android.os.Build;

public final class m {
    private static c a;
    private final Object b;

    interface c {
        Object a();

        void a(Object record, int value);

        void a(Object record, boolean scrollable);

        void b(Object record, int value);

        void c(Object record, int value);

        void d(Object record, int value);

        void e(Object record, int value);

        void f(Object record, int value);

        void g(Object record, int value);
    }

    static class e implements c {
        @Override
        public Object a() {
            return null;
        }

        @Override
        public void a(Object record, int value) {
        }

        @Override
        public void b(Object record, int value) {
        }

        @Override
        public void f(Object record, int value) {
        }

        @Override
        public void g(Object record, int value) {
        }

        @Override
        public void c(Object record, int value) {
        }

        @Override
        public void d(Object record, int value) {
        }

        @Override
        public void a(Object record, boolean scrollable) {
        }

        @Override
        public void e(Object record, int value) {
        }
    }

    static class a_2 extends e {
        @Override
        public final Object a() {
            return n.a();
        }

        @Override
        public final void a(Object record, int value) {
            n.a(record, value);
        }

        @Override
        public final void b(Object record, int value) {
            n.b(record, value);
        }

        @Override
        public final void c(Object record, int value) {
            n.c(record, value);
        }

        @Override
        public final void d(Object record, int value) {
            n.d(record, value);
        }

        @Override
        public final void a(Object record, boolean scrollable) {
            n.a(record, scrollable);
        }

        @Override
        public final void e(Object record, int value) {
            n.e(record, value);
        }
    }

    static class b extends a_2 {
        @Override
        public final void f(Object record, int value) {
            o.a(record, value);
        }

        @Override
        public final void g(Object record, int value) {
            o.b(record, value);
        }
    }

    static final class d extends b {
    }

    // pick the implementation matching the platform version
    static {
        if (Build.VERSION.SDK_INT >= 16) {
            a = new d();
        } else if (Build.VERSION.SDK_INT >= 15) {
            a = new b();
        } else if (Build.VERSION.SDK_INT >= 14) {
            a = new a_2();
        } else {
            a = new e();
        }
    }

    public m(Object record) {
        this.b = record;
    }

    public static m a() {
        return new m(a.a());
    }

    public final void a(boolean scrollable) {
        a.a(b, scrollable);
    }

    public final void a(int value) {
        a.b(b, value);
    }

    public final void b(int value) {
        a.a(b, value);
    }

    public final void c(int value) {
        a.e(b, value);
    }

    public final void d(int value) {
        a.c(b, value);
    }

    public final void e(int value) {
        a.d(b, value);
    }

    public final void f(int value) {
        a.f(b, value);
    }

    public final void g(int value) {
        a.g(b, value);
    }

    @Override
    public final int hashCode() {
        return b == null ? 0 : b.hashCode();
    }

    @Override
    public final boolean equals(Object object) {
        boolean result = true;
        if (this != object) {
            if (object == null) {
                result = false;
            } else if (getClass() != object.getClass()) {
                result = false;
            } else {
                m other = (m) object;
                if (b == null) {
                    if (other.b != null) {
                        result = false;
                    }
                } else if (!b.equals(other.b)) {
                    result = false;
                }
            }
        }
        return result;
    }
}
