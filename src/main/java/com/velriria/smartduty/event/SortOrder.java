package com.velriria.smartduty.event;

/**
 * The sole constructor always overwrites the default of -1.
 */
public class SortOrder {

    public int sortOrder = -1;

    public SortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
