package com.jalrovex.finance;

/**
 * Pull-to-refresh reloads property data.
 */
final class PropertyPtrHandler
        extends in.srain.cube.views.ptr.a_2 {

    @Override
    public final void a() {
        this.property.loadData();
    }

    PropertyPtrHandler(FragmentProperty propertyArg) {
        super();
        this.property = propertyArg;
    }

    final FragmentProperty property;
}
