/*
 * Text wheel adapter that shows each integer from minValue to maxValue inclusive as one item.
 * Index i shows minValue + i, optionally passed through a format string. getItemView reuses or
 * inflates a row, fills its text view from getItemText and appends the label.
 */
package com.velriria.horoysdk.framework.view.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velriria.horoysdk.framework.R;

/**
 * 数字滚轮适配器
 */
public class NumericWheelAdapter extends AbstractTextWheelAdapter {

    /**
     * 最小值
     */
    private int minValue;
    /**
     * 最大值
     */
    private int maxValue;
    /**
     * 格式
     */
    private String format;

    /**
     * 显示在数字后面的文字
     */
    public String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * 构造 滚轮适配器
     * 设置指定格式
     *
     * @param minValue 最小值
     * @param maxValue 最大值
     * @param format   指定格式
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        // Rows are inflated from item_wheel_view, and their text goes into the view with id text.
        super(context, R.layout.item_wheel_view, R.id.text, 0);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Example: minValue 2000 and index 7 give 2007; with format "%02d" a value of 5
            // becomes "05".
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 1 to 12 gives 12 items; if maxValue is below minValue the
        // count is zero or negative, and every index then fails the bounds checks.
        return maxValue - minValue + 1;
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = createView(itemResourceId, parent);
            }
            TextView item = getTextView(convertView, textResourceId);
            if (item != null) {
                CharSequence text = getItemText(index);
                // A null text becomes an empty string so that only the label is shown.
                if (text == null) {
                    text = "";
                }
                // The label is appended after formatting, so value 5 with label "x" shows "5x".
                item.setText(String.valueOf(text) + label);
                // configureTextView styling is applied only when the item layout id is -1.
                if (itemResourceId == -1) {
                    configureTextView(item);
                }
            }
            return convertView;
        }
        return null;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
