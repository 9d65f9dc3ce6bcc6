/*
 * Lays out an order's steps as a vertical trace, one OrderDetailItem per row, showing notes, a
 * description, and a date and a time both taken from the item's creation value. The first row uses
 * look_all_color and the jin icon, and every other row uses gray_typeface_color and the wan icon.
 * The divider is hidden only under the last row. For a step whose status is "03", a contact line
 * with the user's mobile number is added to the notes when a number is present.
 */
package com.velriria.smartduty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.model.OrderDetailItem;

import java.util.List;

public class TraceAdapter extends BaseAdapter {
    private Context context;
    private List<OrderDetailItem> list;
    /**
     * Taken from the parent's context when a row is first inflated, and replaced on each later
     * fresh inflate.
     */
    private LayoutInflater inflater;

    public TraceAdapter(Context context, List<OrderDetailItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list throws NullPointerException here, so callers must pass at least an empty
        // list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TraceHolder holder;
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_trace_layout, null);
            holder = new TraceHolder();
            holder.notesText = (TextView) convertView.findViewById(R.id.dealNotes);
            holder.descText = (TextView) convertView.findViewById(R.id.description);
            holder.dateText = (TextView) convertView.findViewById(R.id.dealdate);
            holder.timeText = (TextView) convertView.findViewById(R.id.dealtime);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.divider = convertView.findViewById(R.id.view_2);
            convertView.setTag(holder);
        } else {
            holder = (TraceHolder) convertView.getTag();
        }

        OrderDetailItem currentItem = list.get(position);

        // isBlank is checked first, so equals is never called on a null status. Only status "03"
        // with a non-blank mobile number adds the extra line: the notes, a contact prompt, a
        // newline, then the number.
        if (!StringUtils.isBlank(currentItem.getStatus()) && currentItem.getStatus().equals("03")) {
            if (!StringUtils.isBlank(currentItem.getUserMobile())) {
                holder.notesText.setText(currentItem.getDealNotes() + "有需要请联系：\n" + currentItem.getUserMobile());
            } else {
                holder.notesText.setText(currentItem.getDealNotes());
            }
        } else {
            holder.notesText.setText(currentItem.getDealNotes());
        }
        holder.descText.setText(currentItem.getDescription());
        // createDate holds a numeric timestamp as text and is parsed twice, once for the MM_DD
        // date and once for the HH_MM time. A non-numeric value throws NumberFormatException.
        if (!StringUtils.isBlank(currentItem.getCreateDate())) {
            holder.dateText.setText(TimeUtils.formatTime(Long.parseLong(currentItem.getCreateDate()), TimeUtils.DateFormatPattern.MM_DD));
            holder.timeText.setText(TimeUtils.formatTime(Long.parseLong(currentItem.getCreateDate()), TimeUtils.DateFormatPattern.HH_MM));
        } else {
            // Blank values are cleared explicitly so a recycled row does not keep another item's
            // date and time.
            holder.dateText.setText("");
            holder.timeText.setText("");
        }
        // Both branches set all three colors and the icon, so a recycled row never carries over
        // the first row's look.
        if (position == 0) {
            holder.dateText.setTextColor(context.getResources().getColor(R.color.look_all_color));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.look_all_color));
            holder.descText.setTextColor(context.getResources().getColor(R.color.look_all_color));
            holder.image.setImageDrawable(context.getResources().getDrawable(R.mipmap.jin));

        } else {
            holder.dateText.setTextColor(context.getResources().getColor(R.color.gray_typeface_color));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.gray_typeface_color));
            holder.descText.setTextColor(context.getResources().getColor(R.color.gray_typeface_color));
            holder.image.setImageDrawable(context.getResources().getDrawable(R.mipmap.wan));
        }
        // Only the last row (position size - 1, for example 4 of 5 items) hides its divider. Every
        // other row shows it, which also restores it on recycled rows.
        holder.divider.setVisibility(list.size() - 1 == position ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Static because it needs no reference to the enclosing adapter.
     */
    private static class TraceHolder {
        public ImageView image;
        public TextView notesText;
        public TextView descText;
        public TextView dateText;
        public TextView timeText;
        public View divider;
    }
}
