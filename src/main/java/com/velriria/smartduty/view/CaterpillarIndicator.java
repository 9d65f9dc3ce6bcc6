package com.velriria.smartduty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.smartduty.R;

import java.util.List;

/**
 * Tabs bound to a ViewPager, with a short underline that stretches towards the next tab while
 * the pager scrolls and then catches up ("caterpillar"). Style setters must come before init.
 */
public class CaterpillarIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * One red dot per tab, in tab order.
     */
    public View[] badgeViews;
    private TextView[] textViews;
    private ViewPager viewPager;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineWidth = DensityUtils.dp2px(20);
    private int lineHeight = DensityUtils.dp2px(2);
    private int textColorNormal;
    private int textColorSelected;
    private int textSizeNormal = 14;
    private int textSizeSelected = 16;
    private int selected;
    private float scrollPosition;

    public CaterpillarIndicator(Context context) {
        this(context, null);
    }

    public CaterpillarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        textColorNormal = ContextCompat.getColor(context, R.color.text_sub_black);
        textColorSelected = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    /**
     * Builds one tab per item, selects startIndex and follows the pager from then on. Calling it
     * again rebuilds the tabs (e.g. to relabel them).
     */
    public void init(int startIndex, List<IndicatorItem> items, ViewPager viewPager) {
        removeAllViews();
        this.viewPager = viewPager;
        textViews = new TextView[items.size()];
        badgeViews = new View[items.size()];
        for (int i = 0; i < items.size(); i++) {
            IndicatorItem item = items.get(i);
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.view_indicator_item, this, false);
            textViews[i] = (TextView) tab.findViewById(R.id.tv_indicator_title);
            textViews[i].setText(item.title);
            textViews[i].setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(getContext(), R.color.text_red));
            badgeViews[i] = tab.findViewById(R.id.v_indicator_badge);
            badgeViews[i].setBackground(dot);
            badgeViews[i].setVisibility(item.showBadge ? VISIBLE : GONE);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaterpillarIndicator.this.viewPager.setCurrentItem(index);
                }
            });
            addView(tab);
        }
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(startIndex);
        selected = startIndex;
        scrollPosition = startIndex;
        updateTabs();
    }

    /**
     * @param width underline width in dp
     */
    public void setItemLineWidth(int width) {
        lineWidth = DensityUtils.dp2px(width);
    }

    public void setTextColorNormal(int color) {
        textColorNormal = color;
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
    }

    /**
     * @param size in sp
     */
    public void setTextSizeNormal(int size) {
        textSizeNormal = size;
    }

    /**
     * @param size in sp
     */
    public void setTextSizeSelected(int size) {
        textSizeSelected = size;
    }

    private void updateTabs() {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(i == selected ? textColorSelected : textColorNormal);
            textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, i == selected ? textSizeSelected : textSizeNormal);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (textViews == null || textViews.length == 0) return;
        float tabWidth = (float) getWidth() / textViews.length;
        int position = (int) scrollPosition;
        float offset = scrollPosition - position;
        float center = tabWidth * (position + 0.5f);
        // The right end runs ahead during the first half of the scroll, the left end follows in
        // the second half.
        float left = center - lineWidth / 2f + (offset > 0.5f ? tabWidth * (offset - 0.5f) * 2 : 0);
        float right = center + lineWidth / 2f + tabWidth * Math.min(offset, 0.5f) * 2;
        linePaint.setColor(textColorSelected);
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), linePaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public static class IndicatorItem {
        private String title;
        private int iconRes;
        private boolean showBadge;

        /**
         * @param iconRes drawable left of the title, 0 for none
         * @param showBadge whether the tab's red dot starts visible
         */
        public IndicatorItem(String title, int iconRes, boolean showBadge) {
            this.title = title;
            this.iconRes = iconRes;
            this.showBadge = showBadge;
        }
    }
}
