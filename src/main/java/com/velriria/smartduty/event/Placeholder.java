/*
 * Carries no data; an instance holds nothing beyond its type.
 */
package com.velriria.smartduty.event;

public class Placeholder {

    public Placeholder() {
    }
}
