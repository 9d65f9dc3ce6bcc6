/*
 * Base wheel adapter whose items are text views: getItemView creates or reuses a view from
 * itemResourceId, finds its TextView through textResourceId and fills it from getItemText, while
 * getEmptyView inflates emptyItemResourceId. createView and getTextView encode the resource
 * conventions, -1 for a code-built TextView and 0 for none or for the item itself.
 */
package com.velriria.horoysdk.framework.view.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器基类：子类只需提供 getItemText 和 getItemsCount
 */
public abstract class AbstractTextWheelAdapter extends AbstractWheelAdapter {

    /**
     * itemResourceId -1 means a plain TextView built in code; textResourceId 0 means the item
     * view itself is the TextView.
     */
    protected int itemResourceId;
    protected int textResourceId;
    /**
     * 0 means no empty view is created; getEmptyView then returns whatever convertView it got.
     */
    protected int emptyItemResourceId;

    protected Context context;
    protected LayoutInflater inflater;

    protected AbstractTextWheelAdapter(Context context, int itemResource, int itemTextResource, int emptyItemResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.textResourceId = itemTextResource;
        this.emptyItemResourceId = emptyItemResource;
    }

    /**
     * A null result is shown as an empty string.
     */
    public abstract CharSequence getItemText(int index);

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0..getItemsCount()-1 yield null.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = createView(itemResourceId, parent);
            }
            // Null when the layout has no view with that id, leaving the item without text.
            TextView item = getTextView(convertView, textResourceId);
            if (item != null) {
                CharSequence text = getItemText(index);
                item.setText(text == null ? "" : text);
                // Default styling goes only to code-built TextViews, so inflated layouts keep
                // their own.
                if (itemResourceId == -1) {
                    configureTextView(item);
                }
            }
            return convertView;
        }
        return null;
    }

    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {
        if (convertView == null && emptyItemResourceId != 0) {
            convertView = createView(emptyItemResourceId, parent);
        }
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setLines(1);
    }

    protected View createView(int resource, ViewGroup parent) {
        if (resource == -1) {
            return new TextView(context);
        }
        // Inflated with attachToRoot false, so the parent supplies layout params but the view is
        // not added to it.
        return resource == 0 ? null : inflater.inflate(resource, parent, false);
    }

    protected TextView getTextView(View view, int textResource) {
        if (textResource == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        return view == null ? null : (TextView) view.findViewById(textResource);
    }
}
