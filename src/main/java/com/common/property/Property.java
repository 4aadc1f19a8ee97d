package com.common.property;

/**
 * A named value of type <code>V</code> held by objects of type <code>T</code>.
 * The property is read-only unless
 * <code>setValue(Object, Object)</code> is overridden.
 *
 * @param <T> The type on which this property operates.
 * @param <V> The type of this property (the type of the return value and
 *            incoming parameter of the <code>getValue()</code> and
 *            <code>setValue()</code> methods
 */
public abstract class Property<T, V> {

    /**
     * Fixed at construction; getName() is final, so subclasses cannot rename a property.
     */
    private final String name;
    /**
     * Kept so callers can learn V at runtime, since generic type arguments are erased.
     */
    private final Class<V> valueType;

    /**
     * Instantiates a property with the given value type and a name.
     *
     * @param valueType The type of the property
     * @param name The name of the property
     */
    public Property(Class<V> valueType, String name) {
        // No null check: a null name is stored as is and appears as "null" in the read-only
        // message.
        this.name = name;
        this.valueType = valueType;
    }

    /**
     * Sets the value of this property for the given object.
     *
     * @param object the object for which the property should be set.
     * @param value the value to set
     * @throws UnsupportedOperationException unless a subclass overrides this
     *             method, since the property is then read only
     */
    public void setValue(T object, V value) {

        /*
         * If we have only a getter
         */
        throw new UnsupportedOperationException("Property " + getName()
                + " is read-only");
    }

    /**
     * Returns the value of this property for the given object.
     *
     * @param object the object for which the property needs to be returned
     * @return the value of the property
     */
    public abstract V getValue(T object);

    /**
     * Returns the name for the property.
     *
     * @return the name of the property as a string
     */
    public final String getName() {
        return name;
    }
}
