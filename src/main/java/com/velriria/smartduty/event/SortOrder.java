/*
 * Holds one tab index in a public field; the constructor replaces the -1 default.
 */
package com.velriria.smartduty.event;

public class SortOrder {

    public int tab = -1;

    public SortOrder(int tab) {
        this.tab = tab;
    }
}
