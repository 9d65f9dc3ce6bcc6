/*
 * Shows one visitor pass, which arrives as the "visitor" intent extra: the pass code is drawn as a
 * QR bitmap, the visitor's details and expiry fill the text views, and the pass status picks the
 * card background. initView binds the views, reads the extra and only then calls
 * initGenerateQRcodeResult and getShareObjDate, because both read visitor. The share icon in the
 * title bar starts invisible and becomes visible only after getShareObjDate stores a share object
 * with a non-blank URL, so onClick's share board is reached only once shareObjModel is filled.
 * Share results come back through onActivityResult, which hands them to the Umeng SDK.
 */
package com.velriria.smartduty.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.share.ShareListener;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.model.ShareObject;
import com.velriria.smartduty.model.ShareUrlResponse;
import com.velriria.smartduty.model.VisitorItem;
import com.velriria.smartduty.routing.QrCodeUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

@ContentLayout(R.layout.activity_generate_qr_code)
public class GenerateQRcodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qr_zxing_image;
    private Bitmap mBitmap;
    private TextView qr_time;
    private TextView visitor_name, visitor_phone, visitor_address, visitor_time, visitor_cause;
    /**
     * Pass being displayed, deserialized from the intent; initGenerateQRcodeResult and
     * getShareObjDate both dereference it.
     */
    private VisitorItem visitor;
    /**
     * Null until the share-info request succeeds; the share board callback builds the shared web
     * page from it.
     */
    private ShareObject shareObjModel;
    private LinearLayout visitor_layout;
    @Override
    public void initView() {

        titleView.setTitle("访客门禁")
                .setRightImage(R.mipmap.share_image).setRightClickListener(this);
        // Hidden on purpose: the icon is shown again only once a share object with a URL has
        // arrived, so the share callback never runs with a null shareObjModel.
        titleView.ivRight.setVisibility(View.INVISIBLE);

        qr_zxing_image = (ImageView) findViewById(R.id.qr_zxing_image);
        qr_time = (TextView) findViewById(R.id.qr_time);
        visitor_name = (TextView) findViewById(R.id.visitor_name);
        visitor_phone = (TextView) findViewById(R.id.visitor_phone);
        visitor_address = (TextView) findViewById(R.id.visitor_address);
        visitor_time = (TextView) findViewById(R.id.visitor_time);
        visitor_cause = (TextView) findViewById(R.id.visitor_cause);
        visitor_layout = (LinearLayout) findViewById(R.id.visitor_layout);
        // InviteVisitorsActivity puts the pass info from its invite response under this key before
        // starting this screen.
        visitor = (VisitorItem) getIntent().getSerializableExtra("visitor");
        // Order matters: visitor must be read above before these two calls, which both use it.
        initGenerateQRcodeResult();
        getShareObjDate();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_right:
                // Opens the Umeng share board limited to QQ and WeChat; the tapped entry and its
                // platform are delivered to onclick below.
                new ShareAction(GenerateQRcodeActivity.this).withText("分享到")
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN).setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform boardItem, SHARE_MEDIA shareMedia) {
                        // Entries whose mShowWord equals "复制文本" or "复制链接" only show a toast. Any other
                        // entry, meaning the QQ and WeChat targets listed above, shares the pass
                        // page as a web link.
                        if (boardItem.mShowWord.equals("复制文本")) {
                            Toast.makeText(GenerateQRcodeActivity.this,
                                    "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (boardItem.mShowWord.equals("复制链接")) {
                            Toast.makeText(GenerateQRcodeActivity.this,
                                    "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            // The link page, title, description and icon all come from
                            // shareObjModel, and the share goes to the platform picked on the
                            // board.
                            UMWeb web = new UMWeb(shareObjModel.getUrl());
                            web.setTitle(StringUtils.truncate(shareObjModel.getTitle(),40));// 标题
                            web.setDescription(shareObjModel.getDesc());// 描述
                            web.setThumb(new UMImage(GenerateQRcodeActivity.this, shareObjModel.getIcon()));// 缩略图
                            new ShareAction(GenerateQRcodeActivity.this).withMedia(web).setPlatform(
                                    shareMedia).setCallback(new ShareListener()).share();
                        }
                    }
                }).open();
                break;
        }
    }

    public void initGenerateQRcodeResult () {

        // Encodes the pass code as a QR image; 300 is the size argument passed to QrCodeUtil.
        mBitmap = QrCodeUtil.createQrCode(visitor.getPassCode(), 300);
        // The end date is parsed as year-month-day hour:minute:second and formatted again without
        // seconds. When it is blank, both time views keep whatever text the layout gives them.
        if (!StringUtils.isBlank(visitor.getEndEffectDate())) {
            String effectEndTime = TimeUtils.formatTime(TimeUtils.parseTime(visitor.getEndEffectDate(), TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS), TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM);
            qr_time.setText("有效期至:" + effectEndTime);
            visitor_time.setText(effectEndTime);
        }

        qr_zxing_image.setImageBitmap(mBitmap);
        visitor_name.setText(visitor.getName());
        visitor_phone.setText(visitor.getMobile());
        visitor_address.setText(visitor.getUnitName());
        visitor_cause.setText(visitor.getVisitorReason());
        // Status "01" selects the reservation-success background, "03" the expired one, and any
        // other value the used one.
        visitor_layout.setBackgroundResource(visitor.getStatus().equals("01")? R.mipmap.visitor_reservation_success : (visitor.getStatus().equals("03")? R.mipmap.visitor_expired : R.mipmap.visitor_used));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the activity result to UMShareAPI so the SDK learns the outcome of the QQ or
        // WeChat screen it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
//    分享所需要对象
    public void getShareObjDate () {
        // Asynchronous request keyed by the pass id; the icon is revealed only when the result
        // exists and has a non-blank URL, otherwise sharing stays unreachable.
        SmartDutyApi.getSharedPassInfo(this, visitor.getPassId(), new BaseCallback<ShareUrlResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull ShareUrlResponse response) {
                shareObjModel = response.getResult();
                if (shareObjModel != null && !StringUtils.isBlank(shareObjModel.getUrl())) {
                    titleView.ivRight.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
