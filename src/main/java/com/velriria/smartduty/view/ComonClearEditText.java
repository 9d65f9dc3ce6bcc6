/*
 * Shows a clear icon as the right compound drawable only while the field is focused and non-empty.
 * An ACTION_UP inside the right padding area empties the field while the icon shows.
 * updateClearIcon recomputes the icon after every text change and focus change, keeping the left,
 * top and bottom drawables as they were.
 */
package com.velriria.smartduty.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velriria.smartduty.R;

/**
 * EditText with a clear (×) icon on the right while it has focus and text; tapping the icon
 * empties the field.
 */
public class ComonClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public ComonClearEditText(Context context) {
        this(context, null);
    }

    public ComonClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = AppCompatResources.getDrawable(context, R.drawable.abc_ic_clear_material);
        // setCompoundDrawables draws with the drawable's own bounds, so these must be set before
        // it is attached; here they are its intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], isFocused() && length() > 0 ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before the icon exists.
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the right drawable's width, so any x from there to the
        // right edge counts as a tap on the icon; with width 300 and total right padding 48, x
        // from 252 upward clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Clearing triggers onTextChanged, which drops the icon because the length is now 0.
            // Returning true skips the EditText's own handling of this up event.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
