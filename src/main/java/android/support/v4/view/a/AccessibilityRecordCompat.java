/*
 * Wraps an accessibility record held as a plain Object and sends every setter through one
 * implementation, chosen once from the running SDK level when the class loads. Each level's
 * implementation extends the one below it. The stub does nothing, the ICS one forwards the record
 * setters to AccessibilityRecordCompatIcs, and the ICS MR1 one adds the two maximum scroll
 * setters. A wrapper's identity for equals and hashCode is its record's identity.
 */
package android.support.v4.view.a;

import android.os.Build;

public final class AccessibilityRecordCompat {
    /**
     * Set once by the static block below before any method can use it, and shared by all wrappers.
     */
    private static AccessibilityRecordImpl IMPL;
    /**
     * May be null: below ICE_CREAM_SANDWICH obtain() wraps the stub's null, and every setter then
     * does nothing.
     */
    private final Object record;

    interface AccessibilityRecordImpl {
        Object obtain();

        void setFromIndex(Object record, int value);

        void setScrollable(Object record, boolean scrollable);

        void setItemCount(Object record, int value);

        void setScrollX(Object record, int value);

        void setScrollY(Object record, int value);

        void setToIndex(Object record, int value);

        void setMaxScrollX(Object record, int value);

        void setMaxScrollY(Object record, int value);
    }

    /**
     * Used below ICE_CREAM_SANDWICH: obtain returns null and each setter ignores its arguments, so
     * calls on those platforms return without effect.
     */
    static class AccessibilityRecordStubImpl implements AccessibilityRecordImpl {
        @Override
        public Object obtain() {
            return null;
        }

        @Override
        public void setFromIndex(Object record, int value) {
        }

        @Override
        public void setItemCount(Object record, int value) {
        }

        @Override
        public void setMaxScrollX(Object record, int value) {
        }

        @Override
        public void setMaxScrollY(Object record, int value) {
        }

        @Override
        public void setScrollX(Object record, int value) {
        }

        @Override
        public void setScrollY(Object record, int value) {
        }

        @Override
        public void setScrollable(Object record, boolean scrollable) {
        }

        @Override
        public void setToIndex(Object record, int value) {
        }
    }

    /**
     * Its overrides are final, so a subclass can only supply the two maximum scroll setters, which
     * it inherits from the stub as no-ops. On ICE_CREAM_SANDWICH itself, setMaxScrollX and
     * setMaxScrollY therefore do nothing.
     */
    static class AccessibilityRecordIcsImpl extends AccessibilityRecordStubImpl {
        @Override
        public final Object obtain() {
            return AccessibilityRecordCompatIcs.obtain();
        }

        @Override
        public final void setFromIndex(Object record, int value) {
            AccessibilityRecordCompatIcs.setFromIndex(record, value);
        }

        @Override
        public final void setItemCount(Object record, int value) {
            AccessibilityRecordCompatIcs.setItemCount(record, value);
        }

        @Override
        public final void setScrollX(Object record, int value) {
            AccessibilityRecordCompatIcs.setScrollX(record, value);
        }

        @Override
        public final void setScrollY(Object record, int value) {
            AccessibilityRecordCompatIcs.setScrollY(record, value);
        }

        @Override
        public final void setScrollable(Object record, boolean scrollable) {
            AccessibilityRecordCompatIcs.setScrollable(record, scrollable);
        }

        @Override
        public final void setToIndex(Object record, int value) {
            AccessibilityRecordCompatIcs.setToIndex(record, value);
        }
    }

    static class AccessibilityRecordIcsMr1Impl extends AccessibilityRecordIcsImpl {
        @Override
        public final void setMaxScrollX(Object record, int value) {
            AccessibilityRecordCompatIcsMr1.setMaxScrollX(record, value);
        }

        @Override
        public final void setMaxScrollY(Object record, int value) {
            AccessibilityRecordCompatIcsMr1.setMaxScrollY(record, value);
        }
    }

    /**
     * Adds nothing to the ICS MR1 behaviour, so JELLY_BEAN and later make the same calls.
     */
    static final class AccessibilityRecordJellyBeanImpl extends AccessibilityRecordIcsMr1Impl {
    }

    // pick the implementation matching the platform version
    static {
        // Checked from newest to oldest so each device gets the highest level it meets. For
        // example, SDK_INT 15 fails the JELLY_BEAN test and passes ICE_CREAM_SANDWICH_MR1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            IMPL = new AccessibilityRecordJellyBeanImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            IMPL = new AccessibilityRecordIcsMr1Impl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            IMPL = new AccessibilityRecordIcsImpl();
        } else {
            IMPL = new AccessibilityRecordStubImpl();
        }
    }

    public AccessibilityRecordCompat(Object record) {
        this.record = record;
    }

    /**
     * Asks the chosen implementation for a new record and wraps it; below ICE_CREAM_SANDWICH the
     * wrapper holds null.
     */
    public static AccessibilityRecordCompat obtain() {
        return new AccessibilityRecordCompat(IMPL.obtain());
    }

    public final void setScrollable(boolean scrollable) {
        IMPL.setScrollable(record, scrollable);
    }

    public final void setItemCount(int value) {
        IMPL.setItemCount(record, value);
    }

    public final void setFromIndex(int value) {
        IMPL.setFromIndex(record, value);
    }

    public final void setToIndex(int value) {
        IMPL.setToIndex(record, value);
    }

    public final void setScrollX(int value) {
        IMPL.setScrollX(record, value);
    }

    public final void setScrollY(int value) {
        IMPL.setScrollY(record, value);
    }

    /**
     * Below ICE_CREAM_SANDWICH_MR1 this and setMaxScrollY have no effect, because those
     * implementations keep the stub's empty setter.
     */
    public final void setMaxScrollX(int value) {
        IMPL.setMaxScrollX(record, value);
    }

    public final void setMaxScrollY(int value) {
        IMPL.setMaxScrollY(record, value);
    }

    @Override
    public final int hashCode() {
        // Agrees with equals: a null record hashes to 0, so all wrappers around null are equal and
        // share one hash.
        return record == null ? 0 : record.hashCode();
    }

    @Override
    public final boolean equals(Object object) {
        boolean result = true;
        // Two wrappers are equal when they are the same object, or when the other is an
        // AccessibilityRecordCompat whose record is equal or which has a null record too. The
        // exact class check also makes a null argument or any other type unequal.
        if (this != object) {
            if (object == null) {
                result = false;
            } else if (getClass() != object.getClass()) {
                result = false;
            } else {
                AccessibilityRecordCompat other = (AccessibilityRecordCompat) object;
                if (record == null) {
                    if (other.record != null) {
                        result = false;
                    }
                } else if (!record.equals(other.record)) {
                    result = false;
                }
            }
        }
        return result;
    }
}
