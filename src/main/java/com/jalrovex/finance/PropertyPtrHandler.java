/*
 * Pull-to-refresh callback that reloads the property fragment's data whenever a refresh begins.
 */
package com.jalrovex.finance;

final class PropertyPtrHandler
        extends in.srain.cube.views.ptr.PtrDefaultHandler {

    @Override
    public final void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        this.property.loadData();
    }

    PropertyPtrHandler(FragmentProperty propertyArg) {
        super();
        this.property = propertyArg;
    }

    final FragmentProperty property;
}
