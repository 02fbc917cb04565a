package com.prilaria.pdf.scanner.office.lens.injection;

import framework.core.base.model.IndexedItem;

/**
 * Nothing in this class assigns index, so getIndex returns the default 0.
 */
public class IndexHolder implements IndexedItem {

    private int index;

    public int getIndex() {
        return index;
    }
}
