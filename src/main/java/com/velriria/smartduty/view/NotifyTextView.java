/*
 * Cycles a one-line ticker through announcement titles. setItems copies the list and shows the
 * first title. A Runnable posted on the view's own message queue then advances the index, fades in
 * the next title and reposts itself every three seconds. restart removes any pending run before
 * posting again, so only one cycle is queued at a time. Attaching to the window starts the cycle
 * and detaching stops it.
 */
package com.velriria.smartduty.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.velriria.smartduty.model.AnnouncementInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line notice ticker: shows the announcement titles in turn, one every few seconds.
 */
public class NotifyTextView extends TextView {

    private static final long INTERVAL = 3000;
    private List<AnnouncementInfo> items = new ArrayList<>();
    private int index;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            // This runnable is only posted when there are at least two items, so the modulo never
            // divides by zero; with three items the index runs 1, 2, 0, 1.
            index = (index + 1) % items.size();
            setText(items.get(index).getTitle());
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            postDelayed(this, INTERVAL);
        }
    };

    public NotifyTextView(Context context) {
        this(context, null);
    }

    public NotifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Copies the list, shows its first title and starts cycling when there is more than one.
     */
    public void setItems(List<AnnouncementInfo> list) {
        // Copying the list means later changes to the caller's list do not reach the ticker.
        items = new ArrayList<>(list);
        index = 0;
        setText(items.isEmpty() ? "" : items.get(0).getTitle());
        restart();
    }

    private void restart() {
        // Clearing first keeps a second setItems or a re-attach from stacking a second cycle on
        // the first.
        removeCallbacks(showNext);
        if (items.size() > 1) {
            postDelayed(showNext, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(showNext);
        super.onDetachedFromWindow();
    }
}
