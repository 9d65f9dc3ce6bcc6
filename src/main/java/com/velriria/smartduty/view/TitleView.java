/*
 * Builds a reusable title bar by inflating the view_title layout into itself and exposing its back
 * button, title, right text, right image, divider and red dot. Setters return the view so calls
 * can be chained. The right text and right image setters each hide the other, so only one shows.
 * Back calls the hosting activity's onBackPressed unless setBackClickListener replaces it.
 */
package com.velriria.smartduty.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velriria.smartduty.R;

/**
 * Title bar of BaseActivity/BaseFragment. The right side shows either the text (tv_title_right)
 * or the image (iv_title_right); both send clicks to the same listener, so onClick tells them
 * apart by id.
 */
public class TitleView extends RelativeLayout {

    /**
     * ivRight, ivTitleRight and rightView are the same right image.
     */
    public ImageView ivBack, ivRight, ivTitleRight, rightView;
    public TextView tvRight;
    public View redDot;
    private TextView tvTitle;
    private View divider;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view directly, so its children become this view's
        // children and can be found by id below.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        // A background set in XML is kept; only a bar without one gets the primary colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        // All three public names get the same ImageView, so a change through any of them affects
        // the one right image.
        ivRight = ivTitleRight = rightView = (ImageView) findViewById(R.id.iv_title_right);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        divider = findViewById(R.id.v_title_divider);
        redDot = findViewById(R.id.v_title_red_dot);
        // The red dot's round red shape is built in code and set as its background; its visibility
        // is left to callers through the public redDot field.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ContextCompat.getColor(context, R.color.text_red));
        redDot.setBackground(dot);
        // Back leaves the screen until a caller sets its own listener.
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can handle back; with any other context the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public TitleView setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public TitleView setTitleText(String title) {
        return setTitle(title);
    }

    /**
     * Shows the right text in place of the right image.
     */
    public TitleView setRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
        ivRight.setVisibility(GONE);
        return this;
    }

    public TitleView setRightTextColor(int color) {
        tvRight.setTextColor(color);
        return this;
    }

    /**
     * Shows the right image in place of the right text.
     */
    public TitleView setRightImage(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
        tvRight.setVisibility(GONE);
        return this;
    }

    /**
     * Touches only the image; the right text keeps its visibility.
     */
    public TitleView showRightIcon(boolean show) {
        ivRight.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    /**
     * Both right views get the same listener, and setting a new one replaces the old one on each.
     */
    public TitleView setRightClickListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
        ivRight.setOnClickListener(listener);
        return this;
    }

    public TitleView setOnRightClickListener(OnClickListener listener) {
        return setRightClickListener(listener);
    }

    /**
     * Replaces the default back behaviour, so a tap no longer calls the activity's onBackPressed.
     */
    public TitleView setBackClickListener(OnClickListener listener) {
        ivBack.setOnClickListener(listener);
        return this;
    }

    public TitleView setBackVisible(boolean visible) {
        ivBack.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public TitleView setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }
}
