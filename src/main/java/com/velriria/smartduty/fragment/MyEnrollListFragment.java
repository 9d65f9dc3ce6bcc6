/*
 * Shows the user's event registrations filtered by a type from the fragment arguments, and opens
 * event details for a tapped row. init reads the type, and each getServerData call maps it to a
 * server status code; the result or the error is handed back to the base list. Each row shows
 * title, address, formatted start time, image and a coloured status badge. An ActivityToggle event
 * forces a refresh.
 */
package com.velriria.smartduty.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.ButtonBgUi;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.ActivityToggle;
import com.velriria.smartduty.activity.EventDetailsActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.model.EventRegistrationModel;
import com.velriria.smartduty.model.ItemListResponse;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的活动预定列表
 */
@ItemLayout(R.layout.adapter_mine_registration)
public class MyEnrollListFragment extends BaseListFragment<EventRegistrationModel> {
    /**
     * Argument key for the list type; getInstance writes it and init reads it back.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * Types a caller can pass; TYPE_ALL is also the fallback when no type is supplied.
     */
    public static final int TYPE_ALL = 99;
    public static final int TYPE_TO_USE = 2;
    public static final int TYPE_USED = 3;

    private int listType = TYPE_ALL;


    /**
     * The type travels in the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static MyEnrollListFragment getInstance(int type) {
        MyEnrollListFragment fragment = new MyEnrollListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void init() {
        super.init();
        // Missing arguments or a missing key both fall back to TYPE_ALL.
        listType = getArguments() != null ? getArguments().getInt(EXTRA_TYPE, TYPE_ALL) : TYPE_ALL;
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull EventRegistrationModel item) {
        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
        intent.putExtra("eventRegistrationModel", item);
        getActivity().startActivity(intent);
    }

    @Override
    protected void getServerData(final int pageIndex) {
        // TYPE_ALL sends "99", TYPE_TO_USE sends "01", and any other value, TYPE_USED included,
        // sends "02", along with the page index and the base page size.
        SmartDutyApi.getMyEnrolls(this, listType == TYPE_ALL ? "99" : listType == TYPE_TO_USE ? "01" : "02", pageIndex, pageSize, new JsonCallback<ItemListResponse>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadError();
            }

            @Override
            public void onResponse(ItemListResponse response, int id) throws Exception {
                onDataResponse(response.result);
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder holder, EventRegistrationModel item) {
        holder.setText(R.id.mine_registration_name, item.title);
        holder.setText(R.id.mine_registration_context, item.addr);
        // beginDate is parsed as a long and formatted with the date pattern. A blank value leaves
        // the time empty, while non-numeric text makes parseLong throw NumberFormatException.
        holder.setText(R.id.mine_registration_time, !StringUtils.isBlank(item.beginDate) ? TimeUtils.formatTime(Long.parseLong(item.beginDate), TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM2) : "");
        ImageLoader.loadImage(this, item.imgUrl, (ImageView) holder.getView(R.id.mine_registration_image), R.drawable.default_image);
        // Rows are recycled, so the badge is made visible before the switch and hidden again for
        // blank or unknown statuses. Known statuses "01", "02" and "03" each set text, text colour
        // and stroke colour. updateBackground runs after the switch so the new stroke colour takes
        // effect.
        if (!StringUtils.isBlank(item.status)) {
            ButtonBgUi typeButton = (ButtonBgUi) holder.getView(R.id.mine_registration_type);
            holder.setVisible(R.id.mine_registration_type, true);
            switch (item.status) {
                case "01":
                    typeButton.setText("待使用");
                    typeButton.setTextColor(Color.parseColor("#6BAAFF"));
                    typeButton.strokeColor = Color.parseColor("#6BAAFF");
                    break;
                case "02":
                    typeButton.setText("已使用");
                    typeButton.setTextColor(Color.parseColor("#A38CFF"));
                    typeButton.strokeColor = Color.parseColor("#A38CFF");
                    break;
                case "03":
                    typeButton.setText("已过期");
                    typeButton.setTextColor(Color.parseColor("#666666"));
                    typeButton.strokeColor = Color.parseColor("#666666");
                    break;
                default:
                    holder.setVisible(R.id.mine_registration_type, false);
                    break;
            }
            typeButton.updateBackground();
        } else {
            holder.setVisible(R.id.mine_registration_type, false);
        }
    }

    /**
     * Uses the default thread mode, so it runs on the thread that posts the event. It turns on the
     * spinner before calling onRefresh.
     */
    @Subscribe
    public void onActivityEnrollEvent(ActivityToggle activityToggle) {
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }


}
