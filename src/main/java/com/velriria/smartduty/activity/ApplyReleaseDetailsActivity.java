/*
 * Shows one goods-release request, identified by the "PassId" extra, and lets the viewer act on
 * it. getPassDetailData sends two requests: the pass-info result fills the goods list, address,
 * date and image grid, and the deal-info result fills the remarks and time. The first audit
 * record, compared with the logged-in user, decides whether the approve/reject row or the cancel
 * button shows. Clicks go through onClick to cancelPass or confirmPassByOwner, and either one
 * closes the screen once it succeeds.
 */
package com.velriria.smartduty.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.adapter.ApplyGoodsAdapter;
import com.velriria.smartduty.adapter.ImageAdapter;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.ErrorHandler;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.model.ApplyDetail;
import com.velriria.smartduty.model.AuditStatusResponse;
import com.velriria.smartduty.model.PassGoods;
import com.velriria.smartduty.model.PassRequest;
import com.velriria.smartduty.model.UserInfo;
import com.velriria.smartduty.view.CommunityGridView;
import com.velriria.smartduty.view.SelfAdaptionListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 物品申请放行详情
 */
@ContentLayout(R.layout.activity_apply_release_detail)
public class ApplyReleaseDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Image paths shown in the grid; the big-image viewer gets this same list with the tapped
     * position as its index.
     */
    private ArrayList<String> images = new ArrayList<>();
    private CommunityGridView apply_release_image_gv;
    private SelfAdaptionListView apply_release_list;
    private TextView apply_release_add;
    private TextView apply_release_time,release_details_remarks,release_details_time;
    private ImageAdapter imageAdapter;
    private ApplyGoodsAdapter applyAdapter;
    /**
     * Comes from the "PassId" intent extra; every request on this screen is keyed by it.
     */
    private String passId;
    /**
     * Null when nobody is logged in, which makes initAuditStatusResult take its non-owner branch.
     */
    private UserInfo userInfo;
    private Button apply_button;
    /**
     * Goods shown in the list; initPassDetailResult appends to it and nothing clears it.
     */
    private List<PassGoods> goodes = new ArrayList<>();
    private LinearLayout adopt_lyout;


    @Override
    public void initView() {
        titleView.setTitle("查看详情");
        apply_release_image_gv = (CommunityGridView) findViewById(R.id.apply_release_image_gv);
        apply_release_list = (SelfAdaptionListView) findViewById(R.id.apply_release_list);
        apply_release_add = (TextView) findViewById(R.id.apply_release_add);

        apply_release_time = (TextView) findViewById(R.id.apply_release_time);
        release_details_remarks = (TextView) findViewById(R.id.release_details_remarks);
        release_details_time = (TextView) findViewById(R.id.release_details_time);
        adopt_lyout = (LinearLayout) findViewById(R.id.adopt_lyout);
        findViewById(R.id.apply_not_through).setOnClickListener(this);
        findViewById(R.id.apply_adopt).setOnClickListener(this);
        findViewById(R.id.apply_release_rl).setVisibility(View.VISIBLE);
        apply_address = (TextView) findViewById(R.id.apply_address);
        ((TextView) findViewById(R.id.operating)).setTextColor(getResources().getColor(R.color.white));
        // The drawables are cleared because the date here is only shown and cannot be picked.
        apply_release_time.setCompoundDrawables(null, null, null, null);
        // The add control is hidden and the images can only be viewed.
        apply_release_add.setVisibility(View.GONE);
        apply_button = (Button) findViewById(R.id.apply_button);
        apply_button.setOnClickListener(this);
        apply_button.setText("取消申请");
        passId = getIntent().getStringExtra("PassId");
        // Read once here, so the approve/cancel choice uses the login state at the time the screen
        // was created.
        userInfo = LoginManager.getInstance().isLoggedIn() ? LoginManager.getInstance().getUserInfo() : null;
        // The data is requested from initView; the callbacks update imageAdapter and applyAdapter,
        // which initData creates.
        getPassDetailData();

    }

    @Override
    public void initData() {
        // The adapter is bound to the same images list that initPassDetailResult fills, so
        // notifyDataSetChanged is enough to redraw it.
        imageAdapter = new ImageAdapter(this, images);
        apply_release_image_gv.setAdapter(imageAdapter);
        apply_release_image_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LookBigImageMaxActivity.startMe(ApplyReleaseDetailsActivity.this, images, position);
            }
        });
        applyAdapter = new ApplyGoodsAdapter(this, goodes);
        apply_release_list.setAdapter(applyAdapter);

    }


    /**
     * Assigned in initView and filled with the house name from the pass-info result.
     */
    private TextView apply_address;

    /**
     * 撤回申请
     */
    public void getWithdrawData() {
        SmartDutyApi.cancelPass(this, passId, new BaseCallback<BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse data) {
                ToastUtils.showToastText("取消成功!");
                finish();
            }


        });
    }

    /**
     * 详情
     */
    public void getPassDetailData() {
        PassRequest passRequest = new PassRequest();
        // passId must parse as an integer; a missing or non-numeric extra makes Integer.valueOf
        // throw before either request is sent.
        passRequest.setPassId(Integer.valueOf(passId));
        // The two requests are independent and update separate views, so their callbacks may
        // arrive in either order.
        SmartDutyApi.getPassInfo(this, passId, new BaseCallback<ApplyDetail>() {
            @Override
            public void onBusinessSuccess(@NonNull ApplyDetail data) {
                initPassDetailResult(data);
            }
        });

        SmartDutyApi.getPassDealInfo(this, passId, new BaseCallback<AuditStatusResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull AuditStatusResponse data) {
                initAuditStatusResult(data);
            }
        });

    }


    public void initPassDetailResult(ApplyDetail data) {
        if (data != null) {
            // 10000 is the only code treated as success; any other code goes to ErrorHandler with
            // the response's code and description.
            if (data.getCode() == 10000) {
                if (data.getResult().getGoods() != null) {
                    goodes.addAll(data.getResult().getGoods());
                }
                apply_address.setText(data.getResult().getHouseName());
                try {
                    // Parses the pass date with the full date-time pattern and shows only the date
                    // part; if parsing throws, the raw string is shown as received.
                    apply_release_time.setText(TimeUtils.formatTime(TimeUtils.parseTime(data.getResult().getPassDate(), TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS), TimeUtils.DateFormatPattern.YYYY_MM_DD));
                } catch (Exception e) {
                    apply_release_time.setText(data.getResult().getPassDate());
                }
                if (!TextUtils.isEmpty(data.getResult().getPassImage())) {
                    // passImage is a comma-separated list, so "a.jpg,b.jpg" adds two entries; an
                    // empty or null value skips the grid update.
                    images.addAll(Arrays.asList(data.getResult().getPassImage().split(",")));
                    imageAdapter.notifyDataSetChanged();
                }
                // Refreshes the goods list after goodes was extended above, including when the
                // result had no goods.
                applyAdapter.notifyDataSetChanged();
            } else {
                ErrorHandler.handleError(data.code, data.desc);
            }
        }
    }

    public void initAuditStatusResult(AuditStatusResponse data) {
        if (data != null) {
            if (data.getCode() == 10000) {
                if (data.getResult() == null || data.getResult().size() == 0)
                    return;
                // Only the first audit record counts. If it belongs to the current user, the
                // approve/reject row is hidden and cancel is offered for status "01" or "02";
                // anyone else, or no logged-in user, sees approve/reject only for "01".
                if (userInfo != null && userInfo.getUserId().equals(data.getResult().get(0).getUserId())) {
                    adopt_lyout.setVisibility(View.GONE);
                    apply_button.setVisibility((data.getResult().get(0).getStatus().equals("01") || data
                            .getResult().get(0).getStatus().equals("02")) ? View.VISIBLE : View.GONE);
                } else {
                    if (data.getResult().get(0).getStatus().equals("01")) {
                        adopt_lyout.setVisibility(View.VISIBLE);
                    } else {
                        adopt_lyout.setVisibility(View.GONE);
                    }
                }
                release_details_remarks.setText(data.getResult().get(0).getDescription());
                try {
                    // createDate is read as epoch milliseconds; a non-numeric value or a failure
                    // in formatting leaves the time empty.
                    release_details_time.setText(TimeUtils.formatTime(Long.parseLong(data.getResult().get(0).getCreateDate()), TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS));
                } catch (Exception e) {
                    release_details_time.setText("");
                }
            } else {
                ErrorHandler.handleError(data.code, data.desc);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // apply_adopt sends "2" (agree) and apply_not_through sends "1" (reject), which matches
        // the passStatus codes on updateAdopt.
        switch (v.getId()) {
            case R.id.apply_button:
                getWithdrawData();
                break;
            case R.id.apply_adopt:
                updateAdopt("2");
                break;
            case R.id.apply_not_through:
                updateAdopt("1");
                break;
        }
    }

    /**
     * 业主审核通过(同意)
     *
     * @param type passStatus    审核状态 [ 1 拒绝  2同意 ]
     */
    public void updateAdopt(String type) {
        SmartDutyApi.confirmPassByOwner(this, passId, type, new BaseCallback<BaseResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull BaseResponse data) {
                ToastUtils.showToastText("处理成功!");
                finish();
            }
        });
    }
}
