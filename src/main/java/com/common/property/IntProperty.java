package com.common.property;

/**
 * A property with an <code>Integer</code> value that is both readable and
 * writeable.
 *
 * @param <T>
 *            the type on which this property operates.
 */
public abstract class IntProperty<T> extends Property<T, Integer> {

    /**
     * Constructor for IntProperty.
     *
     * @param name
     *            The name of the property.
     */
    public IntProperty(String name) {
        // Integer.class ties the erased value type to V = Integer for runtime inspection.
        super(Integer.class, name);
    }

    /**
     * Sets the unboxed value of this property for the given object.
     *
     * @see Property#setValue(Object, Object)
     */
    public abstract void setInt(T object, int value);

    /*
     * Forwards the boxed setter to the unboxed one.
     */
    @Override
    final public void setValue(final T object, final Integer value) {
        setIntValue(object, value);
    }

    private void setIntValue(T object, Integer value) {
        // Auto-unboxing: a null value throws NullPointerException here, before setInt is reached.
        int intValue = value;
        setInt(object, intValue);
    }
}
