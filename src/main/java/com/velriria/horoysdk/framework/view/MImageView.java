/*
 * Image view that reads a placeholder image and an error image from XML, each given as a drawable
 * or a color, and shows them through showHolder and showError. The constructor without attributes
 * skips this and leaves both images null.
 */
package com.velriria.horoysdk.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.velriria.horoysdk.framework.R;

public class MImageView extends AppCompatImageView{

    public Drawable holderDrawable;
    public Drawable errorDrawable;
    public int holderColor;
    public int errorColor;

    public MImageView(Context context) {
        super(context);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public MImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MImageView);

        holderDrawable = typedArray.getDrawable(R.styleable.MImageView_holder_image);
        errorDrawable = typedArray.getDrawable(R.styleable.MImageView_error_image);

        // If the attribute is not a drawable, it is read as a color; 0 means none was given.
        if (holderDrawable == null) {
            holderColor = typedArray.getColor(R.styleable.MImageView_holder_image, 0);
        }
        if (errorDrawable == null) {
            errorColor = typedArray.getColor(R.styleable.MImageView_error_image, 0);
        }

        typedArray.recycle();

        // A nonzero color is wrapped in a ColorDrawable and takes the drawable's place.
        if (holderColor != 0) {
            holderDrawable = new ColorDrawable(holderColor);
        }
        if (errorColor != 0) {
            errorDrawable = new ColorDrawable(errorColor);
        }

        // When only one image is set, both states use it; when neither is set, the view starts
        // empty.
        if (holderDrawable == null) {
            holderDrawable = errorDrawable;
        }
        if (errorDrawable == null) {
            errorDrawable = holderDrawable;
        }
        // The placeholder is shown at once, before any other image is set.
        if (holderDrawable != null) {
            setImageDrawable(holderDrawable);
        }

    }

    /**
     * Returns this so the calls can be chained.
     */
    public MImageView showHolder(){
        setImageDrawable(holderDrawable);
        return this;
    }

    public MImageView showError(){
        setImageDrawable(errorDrawable);
        return this;
    }
}
