/*
 * Swipe-to-refresh layout that limits when a touch starting inside a horizontal banner band may
 * begin a refresh. On ACTION_DOWN it records the start point and whether its Y lies strictly
 * between bannerMarginTop and bannerMarginTop + bannerHeight. Later moves of such a touch are
 * intercepted only when they form a downward, nearly vertical drag. Touches outside the band are
 * left to SwipeRefreshLayout unchanged.
 */
package com.velriria.horoysdk.framework.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velriria.horoysdk.util.DeviceUtil;


public class HomeBannerSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Set on every ACTION_DOWN and read by the ACTION_MOVE branch for the rest of that gesture.
     */
    public boolean touchInBanner = true;

    private int bannerHeight=0;
    private int bannerMarginTop=0;
    private float downX;
    private float downY;
    public HomeBannerSwipeRefreshLayout(Context context) {
        super(context);

        if (!isInEditMode()) {
            setAspectRatio(45.0f);
        }
    }

    public HomeBannerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setAspectRatio(45.0f);
        }
    }



    /**
     * The banner height is the screen scale times the given value. With a scale of 3, the default
     * 45 gives 135 pixels.
     */
    public void setAspectRatio(float aspectRatio) {
        bannerHeight=(int)(DeviceUtil.getScreenScale()*aspectRatio);
    }
    public void setBannerMarginTop(int top) {
        bannerMarginTop=top;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted=false;
         switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchInBanner = ev.getY() > bannerMarginTop && ev.getY() < bannerMarginTop + bannerHeight;
                downX=  ev.getX();
                downY=  ev.getY();
                intercepted=super.onInterceptTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                    if(touchInBanner){
                        float x=  ev.getX();
                        float y=  ev.getY();

                        // inside the banner only a mostly vertical downward drag may start a refresh
                        if(y-downY>20 && Math.abs(downX-x)<20 ){

                            return super.onInterceptTouchEvent(ev);
                        }
                        // The parent still sees the move, so its drag tracking stays current, but
                        // its decision is ignored.
                        super.onInterceptTouchEvent(ev);
                        return false;
                    }
                    intercepted=super.onInterceptTouchEvent(ev);
                break;
            default:
                    intercepted=super.onInterceptTouchEvent(ev);
                break;
        }
         return intercepted;
    }

}
