/*
 * Wraps one integer type in a public field set at construction.
 */
package com.velriria.smartduty.event;

public class TypeRef {

    public int type = 0;

    public TypeRef(int type) {
        this.type = type;
    }
}
