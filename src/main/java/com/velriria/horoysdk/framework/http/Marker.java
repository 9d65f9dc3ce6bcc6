/*
 * Declares an empty interface; implementing it adds a type but no methods.
 */
package com.velriria.horoysdk.framework.http;

public interface Marker {
}
