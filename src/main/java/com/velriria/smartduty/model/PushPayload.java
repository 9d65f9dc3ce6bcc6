/*
 * Two public string fields. Only id has a getter, so key is read directly.
 */
package com.velriria.smartduty.model;

public class PushPayload {

    public String key;
    public String id;

    public String getId() {
        return id;
    }
}
