/*
 * Shows one meeting room booking and lets the user cancel it, share it, or call an elevator to the
 * room. Opening the fragment with a booking id loads the details. The response fills the text
 * views and, depending on the booking status, enables the unit and floor pickers and the bottom
 * buttons. The fields model, unitList and the cur* selection are shared state: the load sets the
 * model, the picker sets the selection, and dispatch, cancel, share and the QR button all read
 * them. A dispatch either returns a pass code shown as a QR image or starts a 60 second lock. That
 * lock is cancelled in onDestroyView.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.share.ShareListener;
import com.velriria.horoysdk.framework.dialog.ThreeWheelPopup;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.view.wheelview.views.ThreeWheelView;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TextSpanUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.ItemRef;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.dialog.AlertDialogBuilder;
import com.velriria.smartduty.dialog.QrCodeDialog;
import com.velriria.smartduty.dialog.StatusDialog;
import com.velriria.smartduty.model.MeetingBookResponse;
import com.velriria.smartduty.model.PassCodeResponse;
import com.velriria.smartduty.routing.QrCodeUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 会议室详情
 */
@ContentLayout(R.layout.fragment_meeting_room_order_detail)
public class MeetingRoomOrderDetailFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Bundle key under which startAct stores the booking id and onActivityCreated reads it back.
     */
    private static final String EXTRA_ID = "EXTRA_ID";

    @Bind(R.id.tv_room_name)
    TextView tv_room_name;
    @Bind(R.id.tv_status)
    TextView tv_status;
    @Bind(R.id.tv_time)
    TextView tv_time;
    @Bind(R.id.tv_meeting_subject)
    TextView tv_meeting_subject;
    @Bind(R.id.my_boardroom_line)
    View my_boardroom_line;
    @Bind(R.id.tv_room_name_2)
    TextView tv_room_name_2;
    @Bind(R.id.tv_unit)
    TextView tv_unit;
    @Bind(R.id.my_boardroom_vertical_line)
    View my_boardroom_vertical_line;
    @Bind(R.id.tv_floor)
    TextView tv_floor;
    @Bind(R.id.tv_cancel)
    TextView tv_cancel;
    @Bind(R.id.btn_cancel)
    TextView btn_cancel;
    @Bind(R.id.btn_ok)
    TextView btn_ok;
    @Bind(R.id.tv_cur_position)
    TextView tv_cur_position;
    @Bind(R.id.btn_qr_code)
    TextView btn_qr_code;
    @Bind(R.id.rl_bottom)
    ViewGroup rl_bottom;
    @Bind(R.id.iv_dot_door)
    ImageView iv_dot_door;
    @Bind(R.id.line_door)
    View line_door;
    @Bind(R.id.iv_dot_unit)
    ImageView iv_dot_unit;
    @Bind(R.id.line_room_name)
    View line_room_name;

    /**
     * The booking id from the arguments. It is 0 when no arguments were given, and it is the id
     * passed to the detail request.
     */
    int id;

    /**
     * Set only by a successful detail load. Every action checks it for null first, because it
     * stays null until the load succeeds.
     */
    MeetingBookResponse.MeetingBookDetail model;
    List<MeetingBookResponse.UnitInfo> unitList;
    /**
     * The user's picked unit code, unit name and floor. They start empty, which blocks dispatch
     * until the picker confirms a choice.
     */
    String curUnitCode="";
    String curUnitName="";
    String curFloor="";
    /**
     * Created from the last pass code so the QR button can show it again without a new request.
     */
    Bitmap qrCodeBitmap;
    /**
     * The 60-second lock after a dispatch, cancelled when the view goes.
     */
    CountDownTimer timer;

    /**
     * A request code of -1 is passed through to OneFragmentActivity.startMe as the default.
     */
    public static void startAct(@NonNull Context context, int id) {
        startAct(context, id, -1);
    }

    public static void startAct(@NonNull Context context, int id, int requestCode) {
        // An id of 0 is never launched, because 0 is also the fallback that onActivityCreated uses
        // when the id is missing.
        if(context != null && 0 != id) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_ID, id);
            OneFragmentActivity.startMe(context, MeetingRoomOrderDetailFragment.class, bundle, requestCode);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the id here rather than in the constructor, because the arguments bundle is
        // attached by the hosting activity.
        this.id = getArguments() != null ? getArguments().getInt(EXTRA_ID, 0) : 0;
        titleView.setTitle("我的会议室");
        requestData();
    }

    /**
     * 接口 请求
     */
    private void requestData() {
        // The dialog is dismissed in onAfter, which follows both success and error.
        loadDialog.show();
        SmartDutyApi.getMeetingBookDetail(this, id, 
            // 数据 结果 回调
            new JsonCallback<MeetingBookResponse>() {
                @Override
                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                    loadStatusView.showRetry(MeetingRoomOrderDetailFragment.this);
                }

                @Override
                public void onResponse(MeetingBookResponse response, int id) throws Exception {
                    // A response without a result or without details is treated like a network
                    // error and offers a retry.
                    if(null != response.result && null != response.result.MeetingBookDetails) {
                        unitList = response.result.units;
                        // The pickers are disabled first so that each reload starts locked. They
                        // are unlocked again below only for bookable statuses.
                        tv_unit.setClickable(false);
                        tv_floor.setClickable(false);
                        loadStatusView.showContent();
                        model = response.result.MeetingBookDetails;
                        tv_room_name.setText(model.name);
                        tv_room_name_2.setText(model.name);
                        String status = getStatus(model.status);
                        tv_status.setText(status);
                        tv_status.setVisibility(StringUtils.isBlank(status) ? View.INVISIBLE : View.VISIBLE);

                        long beginMills = TimeUtils.parseTime(model.beginDate, TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS);
                        long endMills = TimeUtils.parseTime(model.endDate, TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS);
                        // The duration in hours as a float. A gap of one and a half hours gives
                        // 1.5, and exactly two hours gives 2.0.
                        float time = (float) (endMills - beginMills) / TimeUtils.DurationUnit.HOUR.getTime();

                        String hourText = time + "";
                        // Trims a whole number such as "2.0" to "2", while "1.5" is left as it is.
                        if(hourText.endsWith(".0")) {
                            hourText = hourText.replace(".0", "");
                        }

                        String timeText = TimeUtils.formatTime(beginMills, TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM2) + "-" + TimeUtils.formatTime(endMills, TimeUtils.DateFormatPattern.HH_MM) + " (" + hourText + "小时)";

                        tv_time.setText(timeText);
                        tv_meeting_subject.setText(model.subject);
                        // Status "01" or "02" lets the user choose where to call the elevator
                        // from. The placeholders colour only the first character red, from 0 to 1.
                        if(!StringUtils.isBlank(model.status) && (model.status.equals("01") || model.status.equals("02"))) {
                            tv_unit.setText(TextSpanUtils.colorSpan("？座", R.color.red, 0, 1));
                            tv_floor.setText(TextSpanUtils.colorSpan("？层", R.color.red, 0, 1));
                            tv_cur_position.setVisibility(View.VISIBLE);
                            tv_unit.setClickable(true);
                            tv_floor.setClickable(true);
                        }

                        // The cancel and ok bar appears only for "01", so a booking in progress
                        // can pick a position but cannot be cancelled or dispatched.
                        if(!StringUtils.isBlank(model.status) && model.status.equals("01")) {
                            rl_bottom.setVisibility(View.VISIBLE);
                        }

                        // The share icon routes its click back to this fragment's onClick under
                        // the iv_title_right id.
                        if(!StringUtils.isBlank(model.shareUrl)) {
                            titleView.setRightImage(R.mipmap.share_image).setRightClickListener(MeetingRoomOrderDetailFragment.this);
                        }
                    }else {
                        loadStatusView.showRetry(MeetingRoomOrderDetailFragment.this);
                    }
                }

                // 请求 结果后回调
                @Override
                public void onAfter(int id) {
                    loadDialog.dismiss();
                }
            });
    }

    /**
     * Maps the two-digit status code to its display label. A blank or unknown code gives an empty
     * string, and the caller then hides the status view.
     */
    public String getStatus(String status) {
        String result = "";
        if(StringUtils.isBlank(status)) {
            return result;
        }

        switch (status) {
            case "00":
                result = "已删除";
                break;
            case "01":
                result = "待开始";
                break;
            case "02":
                result = "进行中";
                break;
            case "03":
                result = "已结束";
                break;
            case "04":
                result = "已取消";
                break;
            default: break;
        }

        return result;
    }

    /**
     * One handler serves the five bound views, the title share icon, and the reload button of the
     * retry view that requestData passes this fragment to.
     */
    @OnClick({R.id.btn_ok, R.id.btn_cancel, R.id.tv_unit, R.id.btn_qr_code, R.id.tv_floor})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                requestDispatchElevator();
                break;
            case R.id.btn_cancel:
                // The cancel request runs only after the user confirms in the dialog.
                if(null != model) {
                    new AlertDialogBuilder(getActivity()).setTitle("取消会议室预定？")
                        .setCancelButton("不了", null)
                        .setConfirmButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reqeustCancel();
                            }
                        }).show();
                }

                break;
            case R.id.btn_qr_code:
                // Shows the bitmap from the last dispatch again. The button only becomes visible
                // after a pass code has produced that bitmap.
                new QrCodeDialog(getActivity()).showQrCode("请使用二维码扫描" + curUnitName + curFloor + "层电梯门禁", qrCodeBitmap);
                break;
            case R.id.tv_unit:
            case R.id.tv_floor:
                // unitList is filled by a successful load, so taps before that do nothing.
                if(null != unitList) {
                    // Passing 2 limits the three-wheel popup to unit and floor. The map built in
                    // getMapFromT has no third level.
                    UnitFloorPicker picker = new UnitFloorPicker(getActivity(), new ThreeWheelPopup.OnOkClickListener() {
                        @Override
                        public void onOkClick(ThreeWheelView threeWheelView) {
                            // Index 0 is the unit wheel and index 1 is the floor wheel. Confirming
                            // a choice turns the ok button red and switches the route dots and
                            // lines to show the selected path.
                            ThreeWheelView.WheelItem[] wheelItems = threeWheelView.getCurrentItem();
                            tv_unit.setText(wheelItems[0].name);
                            tv_floor.setText(wheelItems[1].name + "层");
                            tv_unit.setTextColor(ResourceUtils.getColor(R.color.text_black));
                            tv_floor.setTextColor(ResourceUtils.getColor(R.color.text_black));
                            btn_ok.setTextColor(ResourceUtils.getColor(R.color.white));
                            btn_ok.setBackgroundColor(ResourceUtils.getColor(R.color.text_red));
                            tv_cur_position.setVisibility(View.GONE);
                            // The unit wheel item carries the unit code as its id. The floor item
                            // uses the floor string for both id and name, so curFloor is the same
                            // text that is displayed.
                            curUnitCode = wheelItems[0].id;
                            curUnitName = wheelItems[0].name;
                            curFloor = wheelItems[1].id;
                            line_door.setVisibility(View.VISIBLE);
                            line_room_name.setVisibility(View.VISIBLE);
                            iv_dot_door.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.big_circle));
                            iv_dot_unit.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.small_circle));
                        }
                    }, 2, unitList);
                    // Reopening the picker preselects the previous choice by name. This works for
                    // the floor because its name equals its id.
                    if(!StringUtils.isBlank(curUnitName) && !StringUtils.isBlank(curFloor))
                        picker.threeWheelView.selectByName(curUnitName, curFloor, "");
                    picker.show();
                }
                break;
            case R.id.iv_title_right:
                if(null != model && !StringUtils.isBlank(model.shareUrl)) {
                    new ShareAction(getActivity()).withText("分享到").setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                            .setShareboardclickCallback(new ShareBoardlistener() {
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                                    UMWeb web = new UMWeb(model.shareUrl);
                                    web.setTitle("会议预约");//标题
                                    web.setDescription(model.subject);//描述
                                    UMImage image = new UMImage(getActivity(), R.mipmap.logo);
                                    web.setThumb(image);
                                    new ShareAction(getActivity()).withMedia(web).setPlatform(shareMedia)
                                        .setCallback(new ShareListener()).share();
                                }
                            }).open();
                }
                break;
            case R.id.bt_reload:
                requestData();
                break;
            default: break;
        }
    }

    /**
     * Turns the server's unit list into the nested map the wheel popup needs: each unit maps to
     * its floors, and each floor maps to null.
     */
    class UnitFloorPicker extends ThreeWheelPopup<List<MeetingBookResponse.UnitInfo>> {
        public UnitFloorPicker(Activity activity, OnOkClickListener listener, int dropMaxLevel, List<MeetingBookResponse.UnitInfo> t) {
            super(activity, listener, dropMaxLevel, t);
        }

        @Override
        public Map<ThreeWheelView.WheelItem, Map<ThreeWheelView.WheelItem, List<ThreeWheelView.WheelItem>>> getMapFromT(@Nullable List<MeetingBookResponse.UnitInfo> t) {
            // LinkedHashMap keeps the units and floors in server order, so the wheels list them in
            // that same order.
            Map<ThreeWheelView.WheelItem, Map<ThreeWheelView.WheelItem, List<ThreeWheelView.WheelItem>>> map = new LinkedHashMap<>();

            for(MeetingBookResponse.UnitInfo unit : t) {
                Map<ThreeWheelView.WheelItem, List<ThreeWheelView.WheelItem>> flooMap = new LinkedHashMap<>();
                for(String floor : unit.floors) {
                    ThreeWheelView.WheelItem floorItem = new ThreeWheelView.WheelItem(floor, floor);
                    flooMap.put(floorItem, null);
                }

                ThreeWheelView.WheelItem unitItem = new ThreeWheelView.WheelItem(unit.unitCode, unit.unitName);

                map.put(unitItem, flooMap);
            }

            return map;
        }
    }

    private void requestDispatchElevator() {
        // Dispatch needs a loaded booking and a confirmed unit and floor. Otherwise the tap does
        // nothing.
        if(null == model || StringUtils.isBlank(curUnitCode) || StringUtils.isBlank(curFloor)) {
            return;
        }

        // When the picked unit is the booking's own unit the dialog shows a dispatch message.
        if(model.unitCode.equals(curUnitCode)) {
            loadDialog.showWithMessage("正在为您派梯...");
        }else {
            loadDialog.show();
        }
        // Sends the chosen start position (floor, then unit), followed by the booking's own unit
        // and floor as the destination.
        SmartDutyApi.dispatchElevator(this
                , ProjectManager.getInstance().getSelectedProjectCode()
                , curFloor
                , curUnitCode
                , model.unitCode
                , model.floor
                , new BaseCallback<PassCodeResponse>() {
                    @Override
                    public void onBusinessSuccess(@NonNull PassCodeResponse response) {
                        // A missing result, a false status, and a transport error all show the
                        // same failure dialog.
                        if(null != response.result) {
                            if(!StringUtils.isBlank(response.result.passCode)) {
                                // The pass code is encoded as an 800 pixel QR bitmap and kept for
                                // the QR button.
                                int qrWidth = 800;
                                qrCodeBitmap = QrCodeUtil.createQrCode(response.result.passCode, qrWidth);
                                new QrCodeDialog(getActivity()).showQrCode("请使用二维码扫码" + model.unitName + "闸机门禁", qrCodeBitmap);
                                btn_qr_code.setVisibility(View.VISIBLE);
                            }else {
                                // A successful dispatch without a pass code locks the ok button
                                // and the pickers for 60 seconds so the elevator is not requested
                                // again.
                                if(response.result.status) {
                                    new StatusDialog(getActivity()).showTimed("派梯成功", R.mipmap.ic_succeed);
                                    btn_ok.setBackgroundColor(Color.parseColor("#FFA39A"));
                                    btn_ok.setClickable(false);
                                    tv_unit.setClickable(false);
                                    tv_floor.setClickable(false);
                                    timer = new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long ms) {
                                            // Shows whole seconds left. For example, 45,300 ms
                                            // shows as "45s".
                                            btn_ok.setText(ms/1000 + "s");
                                        }

                                        @Override
                                        public void onFinish() {
                                            // When the countdown ends, the ok button, the pickers,
                                            // the label and the red background are restored.
                                            btn_ok.setClickable(true);
                                            tv_unit.setClickable(true);
                                            tv_floor.setClickable(true);
                                            btn_ok.setText("确定");
                                            btn_ok.setBackgroundColor(ResourceUtils.getColor(R.color.text_red));
                                        }
                                    };
                                    timer.start();
                                }else {
                                    new StatusDialog(getActivity()).showTimed("派梯失败", R.mipmap.ic_failed);
                                }
                            }
                        }else {
                            new StatusDialog(getActivity()).showTimed("派梯失败", R.mipmap.ic_failed);
                        }
                    }
                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                        super.onError(call, e, id);
                        new StatusDialog(getActivity()).showTimed("派梯失败", R.mipmap.ic_failed);
                    }

                    @Override
                    public void onAfter(int id) {
                        loadDialog.dismiss();
                    }
                });
    }

    /**
     * Sends the cancellation for model.id. The confirm dialog is the only caller.
     */
    private void reqeustCancel() {
        if(null == model) {
            return;
        }

        loadDialog.show();
        SmartDutyApi.cancelMeetingBook(this, model.id, new BaseCallback<BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse response) {
                ToastUtils.showToastText("操作成功");
                // Posts the booking id on the event bus so any subscriber can update that item
                // before this screen closes.
                EventBus.getDefault().post(new ItemRef(model.id));
                getActivity().finish();
            }

            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }
        });
    }

    /**
     * Cancelling the timer stops later ticks or onFinish from touching views that have already
     * been unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }
}
