/*
 * Compound layout of three cascading wheels fed from a nested map. Top-level keys fill the first
 * wheel, the inner map of the chosen key fills the second, and the list under the chosen second
 * key fills the third. setData loads the first level and cascades down through updateSecondLevel
 * and updateThirdLevel. Moving an upper wheel reloads the wheels below it, resets them to index 0
 * and reports the selection. The item lists mirror what each wheel shows and are read by
 * getCurrentItem and the select callback.
 */
package com.velriria.horoysdk.framework.view.wheelview.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.framework.view.wheelview.adapter.AbstractTextWheelAdapter;
import com.velriria.horoysdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThreeWheelView extends LinearLayout {

    WheelView firstWheel, secondWheel, thirdWheel;
    /**
     * firstItems and secondItems are handed to their adapters as the same list objects, so
     * clearing and refilling them changes what those adapters read.
     */
    private List<WheelItem> firstItems = new ArrayList<>(), secondItems = new ArrayList<>(), thirdItems = new ArrayList<>();
    /**
     * Maps a first-level item to its second-level items, and each of those to its third-level
     * list. The wheel order follows the iteration order of each keySet.
     */
    public Map<WheelItem, Map<WheelItem, List<WheelItem>>> cascadeData;

    public ThreeWheelView(Context context) {
        super(context);
        init(context);
    }

    public ThreeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThreeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.three_wheel_view, this);
        firstWheel = (WheelView) findViewById(R.id.wheel1);
        secondWheel = (WheelView) findViewById(R.id.wheel2);
        thirdWheel = (WheelView) findViewById(R.id.wheel3);
        firstWheel.setVisibleItems(5);
        secondWheel.setVisibleItems(5);
        thirdWheel.setVisibleItems(5);
        firstWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reloading the second level also reloads the third from its first entry, and then
                // both lower wheels go back to index 0.
                updateSecondLevel(firstWheel.getCurrentItem());
                secondWheel.setCurrentItem(0);
                thirdWheel.setCurrentItem(0);
                notifySelected();
            }
        });
        secondWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The second wheel's index is looked up under the current first selection, and the
                // third wheel restarts at 0.
                updateThirdLevel(firstWheel.getCurrentItem(), secondWheel.getCurrentItem());
                thirdWheel.setCurrentItem(0);
                notifySelected();

            }
        });
        thirdWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                notifySelected();
            }
        });

    }

    private void notifySelected() {
        // An empty level reports null for its position. A level that was skipped because its map
        // or list was empty still holds its previous items.
        if (selectListener != null)
            selectListener.onSelect(firstItems.size() == 0 ? null : firstItems.get(firstWheel.getCurrentItem()),
                    secondItems.size() == 0 ? null : secondItems.get(secondWheel.getCurrentItem()),
                    thirdItems.size() == 0 ? null : thirdItems.get(thirdWheel.getCurrentItem()));
    }

    @NonNull
    public WheelItem[] getCurrentItem() {
        // Always returns three slots, with null for empty levels, even for wheels that setData has
        // hidden.
        return new WheelItem[]{
                firstItems.size() == 0 ? null : firstItems.get(firstWheel.getCurrentItem()),
                secondItems.size() == 0 ? null : secondItems.get(secondWheel.getCurrentItem()),
                thirdItems.size() == 0 ? null : thirdItems.get(thirdWheel.getCurrentItem())
        };
    }

    /**
     * 滚轮数据
     * @param wheels 滚轮显示几级，1：1级，2：1-2级，3：1-3级
     * @param data 滚轮一级数据
     */
    public void setData(int wheels, @NonNull Map<WheelItem, Map<WheelItem, List<WheelItem>>> data) {
        // Null or empty data, or a wheels value outside 0 to 3, is ignored; 0 passes this check
        // but matches no case, so visibility stays as it was while the data still loads.
        if (data == null || data.size() == 0 || wheels < 0 || wheels > 3) return;
        switch (wheels) {
            case 1:
                secondWheel.setVisibility(GONE);
                thirdWheel.setVisibility(GONE);
                break;
            case 2:
                secondWheel.setVisibility(VISIBLE);
                thirdWheel.setVisibility(GONE);
                break;
            case 3:
                secondWheel.setVisibility(VISIBLE);
                thirdWheel.setVisibility(VISIBLE);
                break;
        }
        // The caller's map is kept by reference, so later changes to it affect later lookups.
        cascadeData = data;
        firstItems.clear();
        for (WheelItem item : cascadeData.keySet()) {
            firstItems.add(item);
        }
        firstWheel.setViewAdapter(new ItemWheelAdapter(getContext(), firstItems));
        // Cascades from the first entry so that the second and third wheels hold data for index 0.
        updateSecondLevel(0);
    }

    /**
     * 根据名字选中列表
     *
     * @param first  一级名字
     * @param second 二级名字
     * @param third  三级名字
     */
    public void selectByName(String first, String second, String third) {
        if (cascadeData == null) return;
        int firstIndex = -1;
        // Names must match exactly and the first match wins; the second search reads secondItems
        // as they stand after the first wheel has been set.
        if (!StringUtils.isBlank(first) && firstItems != null && firstItems.size() > 0) {
            for (int i = 0; i < firstItems.size(); i++) {
                if (first.equals(firstItems.get(i).name)) {
                    firstIndex = i;
                    firstWheel.setCurrentItem(i);
                    break;
                }
            }
        }

        int secondIndex = -1;
        // Each lower search runs only if the level above matched, so an unknown first name leaves
        // every wheel as it was.
        if (firstIndex > -1 && !StringUtils.isBlank(second) && secondItems != null && secondItems.size() > 0) {
            for (int i = 0; i < secondItems.size(); i++) {
                if (second.equals(secondItems.get(i).name)) {
                    secondIndex = i;
                    secondWheel.setCurrentItem(i);
                    break;
                }
            }
        }

        if (secondIndex > -1 && !StringUtils.isBlank(third) && thirdItems != null && thirdItems.size() > 0) {
            for (int i = 0; i < thirdItems.size(); i++) {
                if (third.equals(thirdItems.get(i).name)) {
                    thirdWheel.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /**
     * equals and hashCode are not overridden, so cascadeData lookups find only the same instances
     * that were used as keys.
     */
    public static class WheelItem {
        public String id = "", name = "";

        public WheelItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private class ItemWheelAdapter extends AbstractTextWheelAdapter {
        List<WheelItem> data;

        protected ItemWheelAdapter(Context context, @Nullable List<WheelItem> datas) {
            super(context, R.layout.item_wheel_view, R.id.text, 0);
            // A null list is replaced by an empty one, so getItemsCount returns 0 instead of
            // failing.
            data = datas == null ? new ArrayList<WheelItem>() : datas;
        }

        @Override
        public CharSequence getItemText(int index) {
            // The index must be in 0..size-1, or get throws.
            return data == null ? "" : data.get(index).name;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }
    }

    private void updateSecondLevel(int firstIndex) {
        Map<WheelItem, List<WheelItem>> secondLevel = cascadeData.get(firstItems.get(firstIndex));
        // When the chosen first item has no second-level entries, the method returns before
        // touching the second and third wheels, so they keep their old items.
        if (secondLevel == null || secondLevel.size() == 0) return;
        secondItems.clear();
        for (WheelItem item : secondLevel.keySet()) {
            secondItems.add(item);
        }
        secondWheel.setViewAdapter(new ItemWheelAdapter(getContext(), secondItems));
        updateThirdLevel(firstIndex, 0);
    }

    private void updateThirdLevel(int firstIndex, int secondIndex) {
        // A missing second-level map, or an empty or missing third list, leaves the third wheel
        // unchanged.
        Map<WheelItem, List<WheelItem>> secondLevel = cascadeData.get(firstItems.get(firstIndex));
        List<WheelItem> thirdLevel = secondLevel == null ? null : secondLevel.get(secondItems.get(secondIndex));
        if (thirdLevel == null || thirdLevel.size() == 0) {
            return;
        }
        thirdItems.clear();
        // thirdItems is a separate copy, while the adapter receives the map's own list.
        thirdItems.addAll(thirdLevel);
        thirdWheel.setViewAdapter(new ItemWheelAdapter(getContext(), thirdLevel));
    }

    public interface OnSelectListener {
        void onSelect(WheelItem first, WheelItem second, WheelItem third);
    }

    /**
     * This may be null; notifySelected then reports nothing.
     */
    private OnSelectListener selectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

}
