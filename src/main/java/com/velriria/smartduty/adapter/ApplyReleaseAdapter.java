/*
 * Backs an editable list of PassGoods. In each row the user can raise or lower a count, remove the
 * row, and set an item name by typing or by picking from a two-level category wheel. Every edit
 * writes into the PassGoods objects of the list passed in, and getItems returns that same list, so
 * the caller reads the results from it. The count buttons and removal change the model and then
 * call notifyDataSetChanged, so row text is rebuilt from the model rather than edited in place.
 * categoryNames and categoryList are parallel: the name at index i heads the sub-item list at
 * index i.
 */
package com.velriria.smartduty.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velriria.horoysdk.framework.dialog.ThreeWheelPopup;
import com.velriria.horoysdk.framework.view.wheelview.views.ThreeWheelView;
import com.velriria.horoysdk.util.KeyboardUtils2;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.ApplyReleaseActivity;
import com.velriria.smartduty.model.PassGoods;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表adapter
 */

public class ApplyReleaseAdapter extends BaseAdapter {

    private List<PassGoods> goodsList;
    private ArrayList<String> categoryNames;
    private ArrayList<ArrayList<String>> categoryList;
    private ApplyReleaseActivity activity;

    public ApplyReleaseAdapter(ApplyReleaseActivity activity, List<PassGoods> goodsList, ArrayList<ArrayList<String>> categoryList, ArrayList<String> categoryNames) {
        this.activity = activity;
        this.goodsList = goodsList;
        this.categoryList = categoryList;
        this.categoryNames = categoryNames;
    }

    /**
     * Returns the live list, not a copy, including any counts and names edited in the rows.
     */
    public List<PassGoods> getItems() {
        return goodsList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are drawn.
        if (goodsList == null || goodsList.size() == 0) {
            return 0;
        } else {
            return goodsList.size();
        }
    }

    public Object getItem(int position) {
        return goodsList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ApplyReleaseHolder holder;
        // Only a fresh row is inflated and looked up. A recycled row brings its holder back from
        // its tag.
        if (convertView == null) {
            holder = new ApplyReleaseHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.apply_release_adapter, parent, false);
            holder.cancelText = (TextView) convertView.findViewById(R.id.apply_cancel);
            holder.countText = (TextView) convertView.findViewById(R.id.apply_count);
            holder.lessImage = (ImageView) convertView.findViewById(R.id.apply_less);
            holder.plusImage = (ImageView) convertView.findViewById(R.id.apply_plus);
            holder.typeEdit = (EditText) convertView.findViewById(R.id.apply_select_type);
            holder.addImage = (ImageView) convertView.findViewById(R.id.apply_add_image);
            convertView.setTag(holder);
        } else {
            holder = (ApplyReleaseHolder) convertView.getTag();
        }
        // The listeners below are replaced on every bind and close over this row's holder and
        // model. A recycled row therefore acts only on the item it now shows.
        final PassGoods passGoods = goodsList.get(position);
        holder.countText.setText(passGoods.getPassGoodsCount() + "");
        holder.plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new count is read from the displayed text, which matches the model after the
                // last refresh. For example, "3" becomes 4, is stored in the model, and the
                // refresh redraws "4".
                int count = Integer.valueOf(holder.countText.getText().toString()) + 1;
                passGoods.setPassGoodsCount(count);
                notifyDataSetChanged();
            }
        });
        holder.lessImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.valueOf(holder.countText.getText().toString()) - 1;
                // The count has a floor of 1: at 1, the result 1 - 1 = 0 is raised back to 1, so
                // the minus button never reaches zero or goes negative.
                count = count > 1 ? count : 1;
                passGoods.setPassGoodsCount(count);
                notifyDataSetChanged();
            }
        });
        holder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry at the index captured at bind time. notifyDataSetChanged then
                // rebinds the remaining rows, so their listeners pick up the new indices.
                goodsList.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel opens only when both category lists hold data. Otherwise a toast says
                // the item list could not be obtained.
                if (categoryNames != null && categoryNames.size() != 0 && categoryList != null && categoryList.size() != 0) {
                    // The soft keyboard is closed before the popup opens, because the name field
                    // may still have focus from typing.
                    KeyboardUtils2.hideSoftInput(activity);
                    CategoryWheelDialog categoryWheelDialog = new CategoryWheelDialog(activity, new ThreeWheelPopup.OnOkClickListener() {
                        @Override
                        public void onOkClick(ThreeWheelView threeWheelView) {
                            ThreeWheelView.WheelItem[] items = threeWheelView.getCurrentItem();
                            // The second wheel's selected name fills the field. The text watcher
                            // attached to the field then copies it into the model.
                            holder.typeEdit.setText(items[1].name);
                        }
                    });
                    categoryWheelDialog.show();
                } else {
                    ToastUtils.showToastText("没有获取到物品清单");
                }
            }
        });
        // 移除复用视图上旧的监听器
        if (holder.typeEdit.getTag() instanceof TextWatcher) {
            // Without this step, a recycled field would keep the watcher of its earlier item, and
            // new text would be written into that item as well. The watcher is stored in the
            // EditText's own tag so it can be found here.
            holder.typeEdit.removeTextChangedListener((TextWatcher) holder.typeEdit.getTag());
        }
        // A reused row shows the name of the item now bound to it.
        holder.typeEdit.setText(passGoods.getPassGoodsName());
        // The name is set before this watcher is attached, so filling the field from the model
        // does not trigger a write back into the model.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("输入结束执行该方法", "输入结束");
                // Every change, whether typed or set from the wheel, overwrites the model's name
                // with the field's full current text.
                passGoods.setPassGoodsName(holder.typeEdit.getText().toString());
            }
        };
        holder.typeEdit.addTextChangedListener(textWatcher);
        // Tagging the field with its watcher lets the next bind of this recycled view remove it.
        // The holder lives in the row view's tag, which is a separate object.
        holder.typeEdit.setTag(textWatcher);
        return convertView;
    }

    private class ApplyReleaseHolder {
        private TextView cancelText, countText;
        private ImageView lessImage, plusImage, addImage;
        private EditText typeEdit;
    }

    //    子物品清单
    class CategoryWheelDialog extends ThreeWheelPopup<Object> {

        /**
         * Passes 2 and a null info object to ThreeWheelPopup. getMapFromT ignores that info and
         * reads the adapter's category lists instead.
         */
        public CategoryWheelDialog(Activity context, OnOkClickListener onOkClickListener) {
            super(context, onOkClickListener, 2, null);
        }

        /**
         * Builds an insertion-ordered map from each category name to an ordered map of its
         * sub-items, so wheel order matches list order. For example, names [A, B] with lists [[a1,
         * a2], [b1]] give A→{a1, a2} and B→{b1}. categoryList needs at least as many entries as
         * categoryNames, or get(i) throws IndexOutOfBoundsException.
         */
        @Override
        public Map<ThreeWheelView.WheelItem, Map<ThreeWheelView.WheelItem, List<ThreeWheelView.WheelItem>>> getMapFromT(@Nullable Object info) {
            Map<ThreeWheelView.WheelItem, Map<ThreeWheelView.WheelItem, List<ThreeWheelView.WheelItem>>> map = new LinkedHashMap<>();//存放总的集合
            for (int i = 0; i < categoryNames.size(); i++) {
                Map<ThreeWheelView.WheelItem, List<ThreeWheelView.WheelItem>> itemMap = new LinkedHashMap<>();//存放的主物品和子物品集合
                String name = categoryNames.get(i);
                for (String item : categoryList.get(i)) {
                    // Each sub-item maps to null because no third level is built. Its text is used
                    // for both WheelItem arguments.
                    itemMap.put(new ThreeWheelView.WheelItem(item, item), null);
                }
                map.put(new ThreeWheelView.WheelItem(name, name), itemMap);
            }
            return map;
        }
    }

}
