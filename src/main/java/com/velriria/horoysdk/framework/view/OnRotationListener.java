/*
 * Receives a rotation step in degrees and the midpoint between two fingers.
 */
package com.velriria.horoysdk.framework.view;

interface OnRotationListener {
    void onRotation(float rotation,float x,float y);
}
