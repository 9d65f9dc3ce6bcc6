/*
 * Lists the user's property pass records page by page, without any project lookup. A header row
 * invites the user to apply and is shown only when a load fails or returns nothing. init logs an
 * analytics event and adds an "apply" button to the title bar. It also inflates the row layout
 * into rl_header as that header. Both the title button and the header go through onClick to
 * ApplyReleaseActivity. Each row has a details button and a "use now" button, and a MuteFlag event
 * reloads the list on the main thread.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velriria.horoysdk.framework.annotation.ItemLayout;
import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.TimeUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.MuteFlag;
import com.velriria.smartduty.activity.ApplyReleaseActivity;
import com.velriria.smartduty.activity.ApplyReleaseDetailsActivity;
import com.velriria.smartduty.activity.UseImmediatelyActivity;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.model.ArticleReleaseListResponse;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The row layout named here is also inflated into the header in init, so the empty-state header
 * looks like a pass card.
 */
@ItemLayout(R.layout.article_release_adapter)
public class ArticleReleaseListFragment extends BaseListFragment<ArticleReleaseListResponse.Article> {

    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, ArticleReleaseListFragment.class, null);
        }
    }

    @Override
    protected void init() {
        super.init();
        MobclickAgent.onEvent(getActivity(), "property_release");
        titleView.setTitleText("物业放行").setRightText("申请").setOnRightClickListener(this);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        noShowLoadStatusView();
        // attachToRoot is true, so the inflated card becomes a child of rl_header and needs no
        // addView call.
        LayoutInflater.from(getActivity()).inflate(R.layout.article_release_adapter, rl_header, true);
        // The card's two action buttons are hidden so the header shows only the card itself.
        // INVISIBLE still keeps their space in the layout.
        rl_header.findViewById(R.id.article_see_details).setVisibility(View.INVISIBLE);
        rl_header.findViewById(R.id.article_use_immediately).setVisibility(View.INVISIBLE);
        // Header taps go to onClick, where the rl_header case opens the apply screen.
        rl_header.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, and only then are the two apply entry points handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right:
            case R.id.rl_header:
                startActivity(new Intent(getActivity(),ApplyReleaseActivity.class));
                break;
        }
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull ArticleReleaseListResponse.Article item) {
        Intent intent;
        switch (view.getId()) {
            case R.id.article_see_details:
                intent = new Intent(getActivity(), ApplyReleaseDetailsActivity.class);
                // passId is turned into a String, so the details screen gets a String extra under
                // "PassId" whatever type passId has.
                intent.putExtra("PassId", "" + item.passId);
                getActivity().startActivity(intent);
                break;
            case R.id.article_use_immediately:
                // Only status "02" opens the use screen. The blank check comes first, so a null
                // status shows the toast and does not throw.
                if (!StringUtils.isBlank(item.status) && item.status.equals("02")) {
                    intent = new Intent(getActivity(), UseImmediatelyActivity.class);
                    intent.putExtra("Article", item);
                    getActivity().startActivity(intent);
                } else {
                    ToastUtils.showToastText("您的放行条暂时不可用！");
                }
                break;
        }
    }

    @Override
    protected void getServerData(final int pageNo) {

        SmartDutyApi.getPassInfos(this, pageNo, new JsonCallback<ArticleReleaseListResponse>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadError();
                // After a failed load the header stays visible, so the apply entry can still be
                // reached.
                rl_header.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(ArticleReleaseListResponse response, int id) throws Exception {
                onDataResponse(response.getResult());
                // The header is hidden only when the result has at least one pass. With 3 passes
                // it becomes GONE, and with a null or empty result it becomes VISIBLE.
                rl_header.setVisibility(response.getResult() != null && response.getResult().size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, ArticleReleaseListResponse.Article item) {
        // passDate is parsed as a full date-time string and then shown in the Chinese month-day
        // pattern. A blank passDate shows empty text.
        helper.setText(R.id.handling_time, StringUtils.isBlank(item.passDate)?"":TimeUtils.formatTime(TimeUtils.parseTime(item.passDate, TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS), TimeUtils.DateFormatPattern.CN_MM_DD))
                .setText(R.id.article_use_immediately, "立即使用")
                .setText(R.id.house_address, item.houseName)
                .setText(R.id.house_feedback, "的物品放行条");
        // A null status becomes "", because setImage switches on the string. An empty string
        // matches no case and leaves the badge as it is.
        setImage(item.status == null ? "" : item.status, (ImageView) helper.getView(R.id.article_type));
        // Status "02" gets the available background. Any other status, or none, gets the
        // unavailable one.
        ViewUtils.setBackground(helper.getConvertView(), ResourceUtils.getDrawable("02".equals(item.status) ? R.mipmap.article_release_item_bg : R.mipmap.unavailable_image_bg));
        // Registering these child ids sends taps on the two buttons to onItemChildClick and not to
        // a whole-row click.
        helper.addOnClickListener(R.id.article_see_details);
        helper.addOnClickListener(R.id.article_use_immediately);
    }


    /**
     * Maps status codes "00" to "06" to badge images. Any other code leaves the view's current
     * background as it is. Because switch on a String dereferences it, status must not be null.
     */
    public void setImage(String status, ImageView imageView) {
        switch (status) {
            case "00":
                imageView.setBackgroundResource(R.mipmap.refuse_image);
                break;
            case "01":
                imageView.setBackgroundResource(R.mipmap.under_review_type);
                break;
            case "02":
                imageView.setBackgroundResource(R.mipmap.available_image);
                break;
            case "03":
                imageView.setBackgroundResource(R.mipmap.cancelled_type);
                break;
            case "04":
                imageView.setBackgroundResource(R.mipmap.have_refused);
                break;
            case "05":
                imageView.setBackgroundResource(R.mipmap.expired_image);
                break;
            case "06":
                imageView.setBackgroundResource(R.mipmap.used_image);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassAppliedEvent(MuteFlag event) {
        // The handler runs on the main thread because it changes the refresh view before
        // reloading.
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }
}
