/*
 * Shows a release pass for one Article passed as the "Article" extra: its passCode rendered as a
 * QR bitmap, its house name and, when present, its pass date.
 */
package com.velriria.smartduty.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.model.ArticleReleaseListResponse;
import com.velriria.smartduty.routing.QrCodeUtil;

/**
 * 立即使用放行条：显示放行条二维码（内容为业主审核通过时服务器发放的 passCode）
 */
@ContentLayout(R.layout.activity_use_immediately)
public class UseImmediatelyActivity extends BaseActivity {

    @Override
    public void initView() {
        titleView.setTitle("物品放行条");
        // The caller must put an Article under the key "Article"; the fields below are read
        // without a null check.
        ArticleReleaseListResponse.Article article = (ArticleReleaseListResponse.Article) getIntent().getSerializableExtra("Article");
        ((ImageView) findViewById(R.id.use_qr_image)).setImageBitmap(QrCodeUtil.createQrCode(article.passCode, 400));
        ((TextView) findViewById(R.id.use_house_name)).setText(article.houseName);
        // The date is stored with time of day and shown as date only; a blank value leaves the
        // field as laid out.
        if (!StringUtils.isBlank(article.passDate)) {
            ((TextView) findViewById(R.id.use_pass_date)).setText("放行日期：" + TimeUtils.formatTime(TimeUtils.parseTime(article.passDate,
                    TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS), TimeUtils.DateFormatPattern.YYYY_MM_DD));
        }
    }
}
