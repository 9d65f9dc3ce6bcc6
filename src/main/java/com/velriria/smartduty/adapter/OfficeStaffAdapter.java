/*
 * Fills a ListView for SearchOfficeStaffActivity with one row per HouseUser and lets the viewer
 * act on those rows. getView shows each person's name and relation label. It then uses the
 * viewer's own relation type in mineCompanyModel and the row's status to decide whether to show an
 * action button and a red dot. Tapping the button opens a MenuWindow from showActionMenu. The
 * chosen entry goes to changeHouseStatus, which posts a new status to the server and, on success,
 * makes the activity search again and posts a FollowFlag event.
 */
package com.velriria.smartduty.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.SearchOfficeStaffActivity;
import com.velriria.smartduty.event.FollowFlag;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.dialog.MenuWindow;
import com.velriria.smartduty.model.CompanyItem;
import com.velriria.smartduty.model.HouseUser;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OfficeStaffAdapter extends BaseAdapter {
    private SearchOfficeStaffActivity activity;
    private List<HouseUser> houseUsers;
    private CompanyItem mineCompanyModel;

    public OfficeStaffAdapter(SearchOfficeStaffActivity activity, List<HouseUser> houseUsers, CompanyItem mineCompanyModel) {
        this.activity = activity;
        this.houseUsers = houseUsers;
        this.mineCompanyModel = mineCompanyModel;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows nothing instead of failing. Any other
        // list reports its own size.
        return houseUsers == null || houseUsers.size() == 0 ? 0 : houseUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return houseUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list content changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are recycled. Only a fresh row inflates the layout and caches its four child views
        // in a ViewHolder stored as the tag. A recycled row reuses the cached views.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_search_office, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.tenant_name);
            holder.relationView = (TextView) view.findViewById(R.id.tenant_relations);
            holder.actionView = (TextView) view.findViewById(R.id.space_examine);
            holder.redDotView = (ImageView) view.findViewById(R.id.red_dot_imag);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        final HouseUser houseUser = houseUsers.get(position);
        holder.nameView.setText(houseUser.getUserName());
        holder.relationView.setText(getRelationName(houseUser.getRelationType()));
        // Viewers with relation type "01" or "05" may act on any row. Status "01" shows the review
        // button with a red dot, "02" shows unbind, and anything else hides both. Every branch
        // sets both visibilities because a recycled row may still carry the previous row's state.
        if(mineCompanyModel.getRelationType().equals("01")|| mineCompanyModel.getRelationType().equals("05")) {
            if(houseUser.getStatus().equals("01")){
                holder.actionView.setText("审核");
                holder.actionView.setVisibility(View.VISIBLE);
                holder.redDotView.setVisibility(View.VISIBLE);
            }else if(houseUser.getStatus().equals("02")) {
                holder.actionView.setText("解绑");
                holder.actionView.setVisibility(View.VISIBLE);
                holder.redDotView.setVisibility(View.GONE);
            }else{
                holder.actionView.setVisibility(View.GONE);
                holder.redDotView.setVisibility(View.GONE);
            }
        }else {
            // Other viewers only get the unbind button on a row with status "02" whose userId
            // equals their own.
            if(houseUser.getStatus().equals("02")&& houseUser.getUserId().equals(mineCompanyModel.getUserId())){
                holder.actionView.setText("解绑");
                holder.actionView.setVisibility(View.VISIBLE);
                holder.redDotView.setVisibility(View.GONE);
            }else{
                holder.actionView.setVisibility(View.GONE);
                holder.redDotView.setVisibility(View.GONE);
            }
        }

        // A new listener is set on each bind, so a click always acts on the HouseUser now shown in
        // this recycled view.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showActionMenu(v,houseUser.getStatus(),houseUser);
            }
        });
        return view;
    }
    /**
     * Builds a two-entry menu from the status: "01" offers pass and no-pass, and any other status
     * offers unbind and cancel. Each entry's tag is what the click handler switches on, so the tag
     * strings and the switch cases must stay in step.
     */
    public void showActionMenu(View view,String status, final HouseUser houseUser){
        final List<MenuWindow.MenuItem> itemList = new ArrayList<>();
        if(status.equals("01")){
            itemList.add(new MenuWindow.MenuItem("通  过", 0, "pass"));
            itemList.add(new MenuWindow.MenuItem("不通过", 0, "nopass"));
        }else{
            itemList.add(new MenuWindow.MenuItem("解  绑", 0, "unbind"));
            itemList.add(new MenuWindow.MenuItem("取  消", 0, "cancel"));
        }
        if (itemList.size() == 0) return;

        final MenuWindow menuWindow = new MenuWindow(activity, itemList, new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MenuWindow.MenuItem item = itemList.get(position);
                // Tags map to the status sent to the server: pass sends "02", nopass sends "03"
                // and unbind sends "00". Cancel sends nothing.
                switch (item.tag) {
                    case "pass":
                        changeHouseStatus("02",houseUser.getUserHouseId());
                        break;
                    case "nopass":
                        changeHouseStatus("03",houseUser.getUserHouseId());
                        break;
                    case "unbind":
                        changeHouseStatus("00",houseUser.getUserHouseId());
                        break;
                    case "cancel":
                        break;
                }

            }
        });
        // Measuring with both specs zero (unspecified) gives the menu's natural height before it
        // is shown, which the fit check below needs.
        menuWindow.getContentView().measure(0, 0);
        int menuHeight = menuWindow.getContentView().getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // 下方剩余空间不足时向上弹出
        boolean isCanShow = (DeviceUtil.getScreenHeight() -
                DeviceUtil.getStatusBarHeight() -
                location[1] -
                view.getHeight()) >=
                menuHeight;
        // Example: a screen height of 1920, a status bar of 60, an anchor top at 1500 and an
        // anchor height of 100 leave 260 px below the anchor. A 300 px menu does not fit there, so
        // it is shown with y offset -300-100 = -400, which puts its bottom edge at the anchor's
        // top.
        if(isCanShow) {
            menuWindow.showAsDropDown(view);
        } else {
            menuWindow.showAsDropDown(view, 0, -menuHeight-view.getHeight());
        }
    }
    /**
     * Maps a relation code to its Chinese label; for example, "03" gives the tenant label. An
     * unknown code yields an empty string, while a null code makes the string switch throw.
     */
    public String getRelationName(String relationType) {
        String relationName = "";
        switch (relationType) {
            case "01":
                relationName = "业主";
                break;
            case "02":
                relationName = "家属";
                break;
            case "03":
                relationName = "租户";
                break;
            case "04":
                relationName = "员工";
                break;
            case "05":
                relationName = "企业联系人";
                break;
            case "99":
                relationName = "其他";
                break;
        }
        return relationName;
    }
    /**
     * Shows the activity's loading dialog before sending the user-house id and new status, and
     * onAfter dismisses it. The search refresh, the FollowFlag(true) event and the success toast
     * happen only on business success.
     */
    public void changeHouseStatus(String status,String userHouseId){
        if(activity != null) {
            activity.loadDialog.show();
            SmartDutyApi.reviewHouse(activity, userHouseId, status, new BaseCallback<BaseResponse>() {
                @Override
                public void onBusinessSuccess(@NonNull BaseResponse response) {
                    if (activity != null) {
                        activity.searchEmployee();
                        EventBus.getDefault().post(new FollowFlag(true));
                        ToastUtils.showToastText("操作成功！");
                    }
                }

                @Override
                public void onAfter(int unused) {
                    if (activity != null) {
                        activity.loadDialog.dismiss();
                    }
                }
            });
        }
    }
    private class ViewHolder {
        TextView nameView;
        TextView relationView;
        TextView actionView;
        ImageView redDotView;
    }
}
