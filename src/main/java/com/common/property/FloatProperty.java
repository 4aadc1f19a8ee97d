package com.common.property;

/**
 * A property with a <code>Float</code> value that is both readable and
 * writeable.
 *
 * @param <T> the type on which this property operates.
 */
public abstract class FloatProperty<T> extends Property<T, Float> {

    /**
     * Constructor for FloatProperty.
     *
     * @param name The name of the property.
     */
    public FloatProperty(String name) {
        // Float.class ties the erased value type to V = Float for runtime inspection.
        super(Float.class, name);
    }

    /**
     * Sets the unboxed value of this property for the given object.
     *
     * @see Property#setValue(Object, Object)
     */
    public abstract void setFloat(T object, float value);

    /*
     * Forwards the boxed setter to the unboxed one.
     */
    @Override
    final public void setValue(final T object, final Float value) {
        // A null value is auto-unboxed to float on the way to setFloat, so it throws
        // NullPointerException.
        setFloatValue(object, value);
    }

    private void setFloatValue(T object, Float value) {
        this.setFloat(object, value);
    }
}
