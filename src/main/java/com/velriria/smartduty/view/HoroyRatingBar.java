/*
 * Builds five ImageViews in a horizontal row. Each click listener captures its own 1-based rating,
 * redraws the stars and passes that rating to the listener if one is set. Calling setStar directly
 * redraws without notifying the listener.
 */
package com.velriria.smartduty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velriria.horoysdk.util.DensityUtils;

/**
 * Five stars; tapping star n sets the rating to n.
 */
public class HoroyRatingBar extends LinearLayout {

    private ImageView[] stars = new ImageView[5];
    private OnRatingChangeListener listener;

    public HoroyRatingBar(Context context) {
        this(context, null);
    }

    public HoroyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < stars.length; i++) {
            stars[i] = new ImageView(context);
            stars[i].setPadding(DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4), 0);
            // Captured per star, so the star at index 2 reports 3.
            final int rating = i + 1;
            stars[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(rating);
                    if (listener != null) {
                        listener.onRatingChange(rating);
                    }
                }
            });
            addView(stars[i]);
        }
        setStar(0);
    }

    /**
     * Lights the first round(star) stars.
     */
    public void setStar(float star) {
        // Rounds the float first: 2.5 lights 3 stars and 2.4 lights 2. Zero or negative values
        // light none, and values above 5 light all five.
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i < Math.round(star) ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRatingChangeListener {

        void onRatingChange(float ratingCount);
    }
}
