/*
 * Turns two-finger touch events into rotation steps. Each step compares the angle of the line
 * through the first two pointers with its angle at the previous event. The change in angle is
 * passed to the listener along with the pointers' midpoint.
 */
package com.velriria.horoysdk.framework.view;

import android.view.MotionEvent;

public class RotationGestureDetector {

    private float currentSlope;
    private float lastSlope;

    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;

    private OnRotationListener listener;

    public RotationGestureDetector(OnRotationListener listener){
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event){
        switch (event.getActionMasked()){
            // The baseline angle is reset whenever exactly two pointers are present.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if(event.getPointerCount()==2){
                    lastSlope = computeSlope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1){
                    currentSlope = computeSlope(event);
                    double deltaAngle = Math.toDegrees(Math.atan(currentSlope))
                            - Math.toDegrees(Math.atan(lastSlope));
                    // atan keeps each angle within ±90°, so a line turning past vertical jumps by
                    // almost 180° (for example, 89° to −89° gives −178). Such steps are dropped,
                    // but the baseline still moves on.
                    if (Math.abs(deltaAngle) <= 120) {
                        listener.onRotation((float) deltaAngle,(secondX+firstX)/2,(secondY+firstY)/2);
                    }
                    lastSlope = currentSlope;
                }
                break;
        }
    }

    private float computeSlope(MotionEvent event) {
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);

        return (secondY - firstY) / (secondX - firstX);
    }

}
