/*
 * Screen for requesting a release pass for goods: the user adds goods rows, picks a date within
 * the next year, chooses a house and attaches photos. On start it checks for a selected project
 * and a logged-in user, closes if either is missing, and then loads houses and goods categories
 * from the API. Submitting validates the form and disables the button. It then uploads the photos
 * and, after a successful upload, posts the joined photo URLs with the goods rows. Upload errors
 * and the end of the create request re-enable the button.
 */
package com.velriria.smartduty.activity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.dialog.DatePickerPopup;
import com.velriria.horoysdk.framework.dialog.WheelPopup;
import com.velriria.horoysdk.util.KeyboardUtils2;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.MuteFlag;
import com.velriria.smartduty.adapter.ApplyReleaseAdapter;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.api.UploadCallback;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.CategoryResponse;
import com.velriria.smartduty.model.House;
import com.velriria.smartduty.model.NoticeDetailListResponse;
import com.velriria.smartduty.model.PassGoods;
import com.velriria.smartduty.model.ProjectInfo;
import com.velriria.smartduty.model.UserInfo;
import com.velriria.smartduty.view.PickMultiPhotoView;
import com.velriria.smartduty.view.SelfAdaptionListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * One onClick serves both the listeners set in initView and the ll_time click that the binder
 * routes here.
 */
@ContentLayout(R.layout.activity_apply_release)
public class ApplyReleaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Injected by the ButterKnife binder; it holds the chosen photos and uploads them in
     * postImages.
     */
    @Bind(R.id.pick_photo_view)
    PickMultiPhotoView pick_photo_view;

    private SelfAdaptionListView apply_release_list;
    private TextView apply_release_add, apply_release_time, apply_address;
    private Button apply_button;

    /**
     * Goods rows handed to the adapter; onClick appends rows here, and the submit checks read the
     * adapter's items.
     */
    private List<PassGoods> applyModels = new ArrayList<>();
    private ApplyReleaseAdapter applyAdapter;
    /**
     * Null until getHouseListData succeeds; the address picker will not open while it is null or
     * empty.
     */
    private List<House> houseList;
    private ProjectInfo homeProject;
    private UserInfo userInfo;
    /**
     * House sent with the request; it is preset to the first house loaded, and submitting is
     * refused while it is null.
     */
    private House selectHouse;
    private ArrayList<String> categoryNames= new ArrayList<>();
    private ArrayList<ArrayList<String>> categoryList = new ArrayList<>();

    @Override
    public void initView() {
        titleView.setTitleText("申请放行条");
        apply_release_list = (SelfAdaptionListView) findViewById(R.id.apply_release_list);
        apply_release_add = (TextView) findViewById(R.id.apply_release_add);
        apply_release_time = (TextView) findViewById(R.id.apply_release_time);
        apply_address = (TextView) findViewById(R.id.apply_address);
        apply_button = (Button) findViewById(R.id.apply_button);

        apply_button.setOnClickListener(this);
        apply_release_add.setOnClickListener(this);
        apply_release_time.setOnClickListener(this);
        apply_address.setOnClickListener(this);

        apply_button.setVisibility(View.VISIBLE);

        homeProject = ProjectManager.getInstance().getSelectedProject();
        // userInfo stays null when nobody is logged in, so the check below closes the screen.
        userInfo = LoginManager.getInstance().isLoggedIn() ? LoginManager.getInstance().getUserInfo() : null;
        // The returns keep the house and category requests from starting on a screen that is
        // closing.
        if (homeProject == null) {
            ToastUtils.showToastText("没有获取到项目数据");
            finish();
            return;
        }
        if (userInfo == null) {
            ToastUtils.showToastText("没有获取到用户数据");
            finish();
            return;
        }
        getHouseListData();
        getCategoryListData();
    }

    @Override
    public void initData() {
        // The company name is only a first label; a non-empty house load replaces it with the
        // first house name, and submitting still requires selectHouse.
        apply_address.setText(homeProject.getCompanyName());

        // The adapter receives applyModels, categoryList and categoryNames. Rows added to
        // applyModels later are shown by calling notifyDataSetChanged.
        applyAdapter = new ApplyReleaseAdapter(this, applyModels,categoryList,categoryNames);
        apply_release_list.setAdapter(applyAdapter);
    }

    @OnClick(R.id.ll_time)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.apply_release_add) {
            // A new row is refused while the last row has no name, so there is at most one blank
            // row at the end. Example: rows named "A" and "" get the toast; a single row "A" gets
            // a blank row appended.
            if (applyModels.size() > 0 && TextUtils.isEmpty(applyModels.get(applyModels.size() - 1).getPassGoodsName())){
                ToastUtils.showToastText("请先输入当前放行类型");
            } else {
                applyModels.add(new PassGoods("", 1));
                applyAdapter.notifyDataSetChanged();
                pick_photo_view.getAdapter().notifyDataSetChanged();
            }

        } else if (id == R.id.apply_release_time || id == R.id.ll_time) {
            alertTime();

        } else if (id == R.id.apply_address) {
            KeyboardUtils2.hideKeyboard(this);
            if (houseList == null || houseList.size() == 0) {
                ToastUtils.showToastText("没有更多地址可以选择");
            } else {
                // The wheel opens on the chosen house's index, or on 0 when none is chosen;
                // confirming stores that house and shows its name.
                new WheelPopup<House>(this, houseList, selectHouse == null ? 0 : houseList.indexOf(selectHouse),
                    new WheelPopup.OnOkClickListener() {
                        @Override
                        public void onOkClick(int position) {
                            selectHouse = houseList.get(position);
                            apply_address.setText(selectHouse.getHouseName());
                        }
                }) {
                    @Override
                    public String getItemString(@NonNull House item) {
                        return item.getHouseName();
                    }
                }.show();
            }

        } else if (id == R.id.apply_button) {
            // Checks run in order: date, then address and house, then each goods name; the first
            // failure shows a toast and stops. The button is disabled just before the upload so a
            // second tap cannot send a second request.
            if (TextUtils.isEmpty(apply_release_time.getText().toString())) {
                ToastUtils.showToastText("请选择时间!");
            } else if (TextUtils.isEmpty(apply_address.getText().toString()) || selectHouse == null) {
                ToastUtils.showToastText("请选择公司地址");
            } else {for (PassGoods goods : applyAdapter.getItems()) {
                if (TextUtils.isEmpty(goods.getPassGoodsName())) {
                    ToastUtils.showToastText("放行物品名字不能为空");
                    return;
                }
            }
                apply_button.setEnabled(false);
                postImages();
            }
        }
    }

    /**
     * The picker spans from now to 365 days ahead. It opens on the date already shown, parsed with
     * the same YYYY_MM_DD pattern used to write it, or on now when the field is blank.
     */
    public void alertTime() {
        long currentTime = System.currentTimeMillis(); // 当前时间
        String timeStr = apply_release_time.getText().toString();
        long selectedTime = StringUtils.isBlank(timeStr)
                ? currentTime : TimeUtils
                .parseTime(timeStr, TimeUtils.DateFormatPattern.YYYY_MM_DD);
        new DatePickerPopup(this, 1, currentTime, currentTime
                + TimeUtils.DurationUnit.DAY.getTime() * 365, selectedTime,
                new DatePickerPopup.OnDatePickListener() {
                    @Override
                    public void onDatePick(long selectedTime) {

                        // A pick for which compareToToday returns a positive value gets a toast
                        // and leaves the field unchanged.
                        if (TimeUtils.compareToToday(selectedTime) > 0) {
                            ToastUtils.showToastText("不能选择今天之前的时间,请重新选择");
                        } else {
                            apply_release_time.setText(TimeUtils.formatTime(selectedTime,
                                    TimeUtils.DateFormatPattern.YYYY_MM_DD));
                        }

                }

                }).show();

    }

    /**
     * Each group adds its name to categoryNames and its items to categoryList at the same index,
     * which keeps the two lists parallel. An empty result adds nothing. Calling this again appends
     * duplicates.
     */
    public void getCategoryListData() {
        SmartDutyApi.getPassCategories(this, new BaseCallback<CategoryResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull CategoryResponse response) {
                // A null or empty result only shows a toast, so both category lists keep their
                // contents.
                if(response.getResult() == null || response.getResult().size() == 0){
                    ToastUtils.showToastText("获取放行类型数据为空");
                }else{
                    for(int i = 0; i < response.getResult().size(); i++){
                        CategoryResponse.CategoryGroup category = response.getResult().get(i);
                        categoryNames.add(category.getCategory());
                        categoryList.add(category.getItems());
                    }
                }
            }
        });
    }

    /**
     * Sends the date text, the comma-joined photo URLs, the row count as a string, the user's id,
     * name and mobile, the house code and name, the fixed values "05" and an empty string, and the
     * project code with the goods rows. On success it posts MuteFlag(true) on EventBus and closes
     * the screen; onAfter re-enables the button and dismisses the loading dialog.
     */
    public void postApplyReleaseData(String urls) {
        loadDialog.show();
        SmartDutyApi.createPass(this, apply_release_time.getText().toString(), urls, applyAdapter.getItems().size() + "",
                userInfo.getUserId() + "", userInfo.userName, userInfo.getMobile(),
                selectHouse.getHouseCode(), selectHouse.getHouseName(), "05", "",
                homeProject.getProjectCode(), applyAdapter.getItems(),
                new BaseCallback<BaseResponse>() {
                    @Override
                    public void onBusinessSuccess(@NonNull BaseResponse baseResponse) {
                        ToastUtils.showToastText("申请成功！");
                        EventBus.getDefault().post(new MuteFlag(true));
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        apply_button.setEnabled(true);
                        loadDialog.dismiss();
                    }
                });
    }

    public void getHouseListData() {
        // Passes the fixed type "02". A non-empty result preselects its first house; an empty one
        // still replaces houseList but keeps any earlier selection.
        SmartDutyApi.getHouseListByUser(this, "02", new BaseCallback<NoticeDetailListResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull NoticeDetailListResponse response) {
                houseList = response.getResult();
                if (houseList != null && houseList.size() > 0) {
                    selectHouse = houseList.get(0);
                    apply_address.setText(houseList.get(0).getHouseName());
                }
            }
        });
    }

    /**
     * The upload comes first because the create request needs the resulting URLs. With no
     * uploadable photo it shows a toast and re-enables the button that onClick disabled.
     */
    public void postImages() {
        if(!pick_photo_view.hasUploadablePhoto()){
            ToastUtils.showToastText("至少上传一张放行物品图片,请选择图片");
            apply_button.setEnabled(true);
        } else {
            loadDialog.show();

            pick_photo_view.uploadPhotos(new UploadCallback() {
                @Override
                public void onUploadSuccess(@NonNull List<String> photoUrls) {
                    StringBuilder result = new StringBuilder();
                    // Blank URLs are dropped and the rest are joined with commas. For "a", "" and
                    // "b", the builder holds "a,b," and the substring below removes the trailing
                    // comma to give "a,b".
                    for (String photoUrl : photoUrls) {
                        if (!StringUtils.isBlank(photoUrl)) {
                            result.append(photoUrl + ",");
                        }
                    }
                    if (!StringUtils.isBlank(result.toString())) {
                        postApplyReleaseData(result.substring(0, result.length() - 1));
                    }
                }

                @Override
                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                    // After an upload failure it hides the loading dialog and makes the title's
                    // right view and the submit button clickable again.
                    super.onError(call, e, id);
                    ToastUtils.showToastText("图片上传失败");
                    loadDialog.dismiss();
                    titleView.rightView.setClickable(true);
                    apply_button.setEnabled(true);
                }
            });
        }
    }
}
