/*
 * Runs the form for inviting a visitor: a visit time, name, phone, reason and one of the user's
 * houses as the address. initData defaults the address to the first house in
 * HomePageFragment.userHouses, and the date and address rows open pickers that write back into the
 * form. submit validates the fields in order and then calls getGenerateQRcodeData, which sends the
 * invitation. On success it posts a CollectFlag event, opens GenerateQRcodeActivity with the
 * returned pass and finishes. The submit button stays disabled while a request is in flight.
 */
package com.velriria.smartduty.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.DatePickerPopup;
import com.velriria.horoysdk.framework.dialog.WheelPopup;
import com.velriria.horoysdk.util.KeyboardUtils2;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.fragment.HomePageFragment;
import com.velriria.smartduty.model.House2;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.VisitorPassResponse;
import com.velriria.smartduty.event.CollectFlag;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ContentLayout(R.layout.activity_invite_visitors)
public class InviteVisitorsActivity extends BaseActivity implements View.OnClickListener {

    private TextView invite_visitors_address;

    /**
     * Read from the intent; its project code and name go into the invite request, so the extra
     * must be present.
     */
    private ProjectInfo homeProject;

    private TextView invite_visitors_time;

    private EditText invite_visitors_name, invite_visitors_phone, invite_visitors_cause;

    private Button invite_visitors_button;

    /**
     * Shared house list taken from HomePageFragment; it may be null or empty, which
     * alertBottomView checks before showing the picker.
     */
    private List<House2> userHousesModels;

    /**
     * Current address choice; it stays null when there are no houses, and the request then sends
     * null unit code, unit name and floor.
     */
    private House2 address;
    @Override
    public void initView() {
        titleView.setTitle("邀请访客");
        invite_visitors_address = (TextView)findViewById(R.id.invite_visitors_address);
        invite_visitors_time = (TextView)findViewById(R.id.invite_visitors_time);
        invite_visitors_name = (EditText)findViewById(R.id.invite_visitors_name);
        invite_visitors_phone = (EditText)findViewById(R.id.invite_visitors_phone);
        invite_visitors_cause = (EditText)findViewById(R.id.invite_visitors_cause);
        homeProject = (ProjectInfo) getIntent().getSerializableExtra("homeProject");
        // Only the date row, address row and button are wired here; the name, phone and reason
        // rows get their listeners from the generated ButterKnife binder.
        findViewById(R.id.ll_date).setOnClickListener(this);
        findViewById(R.id.ll_addr).setOnClickListener(this);
        invite_visitors_button = (Button)findViewById(R.id.invite_visitors_button);
        invite_visitors_button.setOnClickListener(this);
    }

    @Override
    public void initData() {

        userHousesModels = HomePageFragment.userHouses;
        if (userHousesModels != null && userHousesModels.size() > 0) {
            address = userHousesModels.get(0);
        }
        if (address != null)
            invite_visitors_address.setText(address.getUnitName() + address.getFloor() + "层");
    }

    /**
     * Both routes of wiring, this annotation and the manual listeners from initView, end in this
     * single switch.
     */
    @OnClick({R.id.ll_name, R.id.ll_phone, R.id.ll_reason})
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ll_name:
                KeyboardUtils2.showKeyboard(this, invite_visitors_name);
                break;

            case R.id.ll_phone:
                KeyboardUtils2.showKeyboard(this, invite_visitors_phone);
                break;

            case R.id.ll_reason:
                KeyboardUtils2.showKeyboard(this, invite_visitors_cause);
                break;

            case R.id.ll_date:
                // The keyboard is closed before each popup so it does not sit over the picker.
                KeyboardUtils2.hideKeyboard(this);
                alertTime();
                break;

            case R.id.ll_addr:
                KeyboardUtils2.hideKeyboard(this);
                alertBottomView();
                break;

            case R.id.invite_visitors_button:
                submit();
                break;

            default:
                break;
        }
    }

    // 时间popup
    public void alertTime() {

        long beginTime = System.currentTimeMillis();
        // Picker range runs from now to now plus 365 days.
        long endTime = beginTime + 365L * TimeUtils.DurationUnit.DAY.getTime() ;
        String visitorTimeStr = invite_visitors_time.getText().toString();
        long defaultTime;
        // An empty field starts the picker at now; otherwise it starts at the stored time, parsed
        // with the same pattern used to write it, so the value round-trips.
        if (StringUtils.isBlank(visitorTimeStr)) {
            defaultTime = beginTime;
        } else {
            defaultTime = TimeUtils.parseTime(visitorTimeStr, TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS);
        }

        DatePickerPopup popup = new DatePickerPopup(this, 2, beginTime, endTime, defaultTime, new DatePickerPopup.OnDatePickListener() {
            @Override
            public void onDatePick(long time) {
                // 判断选中的时间，是否在当前时间之前
                if (TimeUtils.compareToToday(time) > 0) {
                    // A rejected pick leaves the time field unchanged.
                    ToastUtils.showToastText("不能选择今天之前的时间,请重新选择");

                } else {
                    invite_visitors_time.setText(TimeUtils.formatTime(time, TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS));
                }
            }
        });
        popup.show();
    }

    /**
     * Checks run in order (time, name, empty phone, phone format), and the first failure shows a
     * toast and returns without sending. The reason is optional.
     */
    public void submit() {

        String visitor_time = invite_visitors_time.getText().toString();
        String visitor_name = invite_visitors_name.getText().toString();
        String visitor_phone = invite_visitors_phone.getText().toString();

        if (TextUtils.isEmpty(visitor_time)) {
            ToastUtils.showToastText("请选择时间");
            return;
        }

        if (TextUtils.isEmpty(visitor_name)) {
            ToastUtils.showToastText("请输入名字");
            return;
        }

        if (TextUtils.isEmpty(visitor_phone)){
            ToastUtils.showToastText("请输入手机号码");
            return;
        }

        if (!StringUtils.isPhoneNumber(visitor_phone)) {
            ToastUtils.showToastText("手机号码输入错误");
            return;
        }

        // Disabled before the request so repeated taps can't send duplicate invitations; onAfter
        // enables it again.
        invite_visitors_button.setEnabled(false);
        getGenerateQRcodeData();
    }

    public void alertBottomView() {

        if (userHousesModels == null || userHousesModels.size() == 0) {
            ToastUtils.showToastText("当前没有地址可选！");
            return;
        }

        // The wheel opens on the stored selection, or on index 0 when nothing has been chosen.
        int currentItem = address == null ? 0 : userHousesModels.indexOf(address);
        new WheelPopup<House2>(this, userHousesModels, currentItem, new WheelPopup.OnOkClickListener() {

            @Override
            public void onOkClick(int position) {
                address = userHousesModels.get(position);
                invite_visitors_address.setText(address.getUnitName() + address.getFloor() + "层");
            }
        }) {
            @Override
            public String getItemString(@NonNull House2 item) {
                // Wheel label uses the same "unit name + floor + 层" format as the address field.
                return item.getUnitName() + item.getFloor() + "层";
            }
        }.show();
    }

    public void getGenerateQRcodeData() {
        loadDialog.show();
        // The visit time is sent as the displayed text in year-month-day hour:minute:second form,
        // and the floor is turned into a string with "".
        SmartDutyApi.inviteVisitor(this, homeProject.projectCode, homeProject.name, address != null ? address.getUnitCode() : null, address != null ? address.getUnitName() : null,
                address != null ? "" + address.getFloor() : null, invite_visitors_name.getText().toString(), invite_visitors_phone.getText().toString(),
                invite_visitors_time.getText().toString(),invite_visitors_cause.getText().toString(),new BaseCallback<VisitorPassResponse>() {

                    @Override
                    public void onBusinessSuccess(@NonNull VisitorPassResponse response) {
                        ToastUtils.showToastText("邀请访客成功！");
                        // Subscribers to CollectFlag on the default EventBus are notified that an
                        // invitation was created.
                        EventBus.getDefault().post(new CollectFlag(true));
                        Intent intent = new Intent(InviteVisitorsActivity.this, GenerateQRcodeActivity.class);
                        // The returned pass info becomes the "visitor" extra that
                        // GenerateQRcodeActivity reads in initView.
                        intent.putExtra("visitor", response.getResult().getVisitorPassInfo());
                        startActivity(intent);
                        // The form is closed so that going back from the QR screen skips it.
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        loadDialog.dismiss();
                        invite_visitors_button.setEnabled(true);
                    }
        });
    }

}
