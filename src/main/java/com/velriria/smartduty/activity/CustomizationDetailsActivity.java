/*
 * Shows one Customization passed in the "PreferredCustomization" intent extra: its labels, title,
 * address, phone, like and read counts, a cover image, and a two-page pager holding a web details
 * page and a comment list page. initView reads the model and finds the views, and initData fills
 * them, so initData depends on what initView sets. Taps go through onClick, where liking and
 * sending a comment first pass LoginManager.requireAuth before calling SmartDutyApi. Like and
 * favorite results flow into initBelaudFavorite, which updates the on-screen state and posts
 * EventBus events that other screens can react to.
 */
package com.velriria.smartduty.activity;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.CacheUtils;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.ActivityItem;
import com.velriria.smartduty.event.LikeFlag;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.ErrorHandler;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.base.BaseFragmentAdapter;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.fragment.CustomizationCommentListFragment;
import com.velriria.smartduty.fragment.CustomizationWebDetailsFragment;
import com.velriria.smartduty.model.Customization;
import com.velriria.smartduty.model.CommentListResponse;
import com.velriria.smartduty.view.CaterpillarIndicator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentLayout(R.layout.activity_preferred_customization_details)
public class CustomizationDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView label_one;
    private TextView label_two;
    private TextView customization_details_title;
    private TextView customization_details_address;
    private TextView customization_details_phone;
    private TextView customization_details_like;
    private TextView customization_details_reply;
    private ImageView customization_details_image;
    private Button message_detail_send;
    private EditText message_send_context;
    private ViewPager viewpage;
    private CaterpillarIndicator titleBar;
    /**
     * Kept as a field so sendCommentContext can refresh the comment page after a successful post.
     */
    CustomizationCommentListFragment commentListFragment;

    public Customization customizationModel;
    private List<Fragment> fragmentList = new ArrayList<>();
    private BaseFragmentAdapter adapter;
    /**
     * Indicator titles that run parallel to fragmentList: index 0 is the details tab and index 1
     * is the comments tab.
     */
    private List<CaterpillarIndicator.IndicatorItem> titleInfos = new ArrayList<>();
    private LinearLayout message_send_layout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customization_details_phone:  //拨打电话
                if (!StringUtils.isBlank(customization_details_phone.getText().toString())) {
                    CacheUtils.callPhone(customization_details_phone.getText().toString());
                }
                break;
            // The like view stays disabled until initBelaudFavorite re-enables it, so repeated
            // taps cannot start a second request while one is pending.
            case R.id.customization_details_like:   //点赞
                LoginManager.getInstance().requireAuth(this, this, "", new LoginManager.AuthCallback() {
                    @Override
                    public void onCallback(boolean granted) {
                        if (granted) {
                            customization_details_like.setEnabled(false);
                            postBelaudFavoriteDate(true);
                        }
                    }
                });
                break;
            // The favorite toggle calls the API directly, with no requireAuth step in front of it.
            case R.id.tv_title_right:                        //收藏
                postBelaudFavoriteDate(false);
                break;
            case R.id.message_detail_send:   //回复留言
                // Blank input is rejected with a toast before any login check runs.
                if (StringUtils.isBlank(message_send_context.getText().toString())) {
                    ToastUtils.showToastText("回复内容不能为空");
                } else {
                    LoginManager.getInstance().requireAuth(this, this, "", new LoginManager.AuthCallback() {
                        @Override
                        public void onCallback(boolean granted) {
                            if (granted) {
                                sendCommentContext();
                            }
                        }
                    });
                }
                break;
        }

    }

    @Override
    public void initView() {

        // A missing extra closes the screen at once, and the early return skips all view setup.
        customizationModel = (Customization) getIntent().getSerializableExtra("PreferredCustomization");
        if (customizationModel == null) {
            finish();
            return;
        }
        // The count is raised only on this local copy so the read count shown in initData includes
        // the current view. For example, a stored 9 is displayed as 10.
        customizationModel.readCount += 1;

        // The right title text shows "取消收藏" when favoriteUserId is positive and "收藏" otherwise.
        titleView.setTitle("详情")
                .setRightText(customizationModel.getFavoriteUserId() > 0 ? "取消收藏" : "收藏")
                .setRightClickListener(this)
                .setDividerVisible(false);

        titleBar = (CaterpillarIndicator) findViewById(R.id.title_bar);
        label_one = (TextView) findViewById(R.id.label_one);
        label_two = (TextView) findViewById(R.id.label_two);
        customization_details_title = (TextView) findViewById(R.id.customization_details_title);
        customization_details_address = (TextView) findViewById(R.id.customization_details_address);
        customization_details_phone = (TextView) findViewById(R.id.customization_details_phone);
        customization_details_like = (TextView) findViewById(R.id.customization_details_like);
        customization_details_reply = (TextView) findViewById(R.id.customization_details_reply);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        customization_details_image = (ImageView) findViewById(R.id.customization_details_image);
        message_send_layout = (LinearLayout) findViewById(R.id.message_send_layout);
        message_send_context = (EditText) findViewById(R.id.message_send_context);
        message_detail_send = (Button) findViewById(R.id.message_detail_send);

        message_detail_send.setOnClickListener(this);
        customization_details_phone.setOnClickListener(this);
        //单图片大小
        int width = DeviceUtil.getScreenWidth();
        // The cover keeps a 3:2 ratio at full screen width. For example, a width of 1080 gives a
        // height of 720.
        int height = width * 2 / 3;
        ViewUtils.setSize(customization_details_image, width, height);
        watchMessageInput();

    }

    @Override
    public void initData() {
        List<String> labelList;
        // Labels are comma separated and at most two are shown. For example, "a,b,c" shows a and
        // b. A blank label hides both views, and a single label hides only the second view.
        if (StringUtils.isBlank(customizationModel.getLabel())) {
            labelList = new ArrayList<>();
        } else {
            labelList = Arrays.asList(customizationModel.getLabel().split(","));
        }
        label_one.setText(labelList.size() > 0 ? labelList.get(0) : "");
        label_two.setText(labelList.size() > 1 ? labelList.get(1) : "");

        label_one.setVisibility(labelList.size() > 0 ? View.VISIBLE : View.GONE);
        label_two.setVisibility(labelList.size() > 1 ? View.VISIBLE : View.GONE);

        customization_details_title.setText(customizationModel.getTitle());
        customization_details_address.setText(customizationModel.getAddress());
        customization_details_phone.setText(customizationModel.getTel());
        customization_details_like.setText(customizationModel.getBelaudCount() + "");
        customization_details_reply.setText(customizationModel.getReadCount() + "");

        // The filled praise icon is used when belaudUserId is positive. Bounds must be set before
        // setCompoundDrawables, which draws nothing without them.
        Drawable leftDrawable = getResources().getDrawable(customizationModel.getBelaudUserId() > 0 ? R.mipmap.ic_praise_true : R.mipmap.ic_praise);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        customization_details_like.setCompoundDrawables(leftDrawable, null, null, null);
        customization_details_like.setOnClickListener(this);

        // Only the first comma-separated image URL is loaded, with default_image as the
        // placeholder.
        final List<String> imgsList = Arrays.asList(customizationModel.getImgs().split(","));
        Glide.with(this).load(imgsList.size() > 0 ? imgsList.get(0) : R.drawable.default_image).placeholder(R.drawable.default_image).into(customization_details_image);

        commentListFragment = CustomizationCommentListFragment.getInstance(customizationModel.getId());
        //评论列表
        fragmentList.add(CustomizationWebDetailsFragment.getInstance(customizationModel.getId()));
        // The web details page is added at index 0 and the comment list at index 1. onPageSelected
        // and updateCommentCount both rely on this order.
        fragmentList.add(commentListFragment);

        adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewpage.setAdapter(adapter);

        titleInfos.add(new CaterpillarIndicator.IndicatorItem("详情", 0, false));
        titleInfos.add(new CaterpillarIndicator.IndicatorItem("评论(" + customizationModel.getCommentCount() + ")", 0, false));
        titleBar.setTextColorNormal(getResources().getColor(R.color.black));
        // The indicator starts on tab 0 and is tied to the pager so that swipes and tab taps stay
        // in step.
        titleBar.init(0, titleInfos, viewpage);

        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The message input bar is visible only while the comments page, index 1, is
                // selected.
                message_send_layout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //阅读优选
        SmartDutyApi.readOptimized(this, customizationModel.id + "", null);
    }

    //判断留言是否大于零然后，改变发送按钮资源
    public void watchMessageInput() {
        message_send_context.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only for 1 to 500 characters. For example, empty text
                // or 501 characters leaves it disabled with the inactive background.
                if (s.length() > 0 && s.length() <= 500) {
                    message_detail_send.setEnabled(true);
                    message_detail_send.setBackgroundResource(R.drawable.send_button_background_true);
                } else {
                    message_detail_send.setBackgroundResource(R.drawable.send_button_background);
                    message_detail_send.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //发送留言内容
    public void sendCommentContext() {
        SmartDutyApi.saveOptimizedComment(this,
                customizationModel.getId(),
                message_send_context.getText().toString(),
                new BaseCallback<BaseResponse>() {
                    @Override
                    public void onBusinessSuccess(@NonNull BaseResponse response) {
                        ToastUtils.showToastText("发送成功");
                        // Clearing the input drops its length to 0, which makes the TextWatcher
                        // disable the send button again.
                        message_send_context.setText("");
                        // The indicator's child views are removed before updateCommentCount calls
                        // init again to rebuild the tabs.
                        titleBar.removeAllViews();
                        //评论数加一
                        customizationModel.setCommentCount(customizationModel.getCommentCount() + 1);
                        updateCommentCount(customizationModel.getCommentCount());
                        //通知刷新数据
                        EventBus.getDefault().post(new LikeFlag(true));
                        // The comment list is reloaded so the new comment appears without
                        // reopening the screen.
                        if (commentListFragment != null)
                            commentListFragment.refresh();
                    }

                }
         );
    }

    public void updateCommentCount(int commentCount) {
        try {
            // Replaces only the comments title at index 1. titleBar is then re-initialised with
            // index 1 selected, so the comments tab stays active. Any exception thrown here is
            // ignored.
            titleInfos.set(1, new CaterpillarIndicator.IndicatorItem("评论(" + commentCount + ")", 0, false));
            titleBar.init(1, titleInfos, viewpage);
        } catch (Exception e) {

        }
    }


    // isLike 为 true 时点赞，否则收藏
    public void postBelaudFavoriteDate(boolean isLike) {
        // distype 2 marks a like result and distype 3 marks a favorite result. initBelaudFavorite
        // uses the value to choose its branch.
        if (isLike) {
            SmartDutyApi.belaudOptimized(this, customizationModel.getId(), new BaseCallback<CommentListResponse>() {
                @Override
                public void onBusinessSuccess(@NonNull CommentListResponse response) {
                    initBelaudFavorite(response, 2);
                }
            });
        } else {
            SmartDutyApi.saveOptimizedFavorite(this, customizationModel.getId(), new BaseCallback<CommentListResponse>() {
                @Override
                public void onBusinessSuccess(@NonNull CommentListResponse response) {
                    initBelaudFavorite(response, 3);
                }
            });
        }
    }

    public void initBelaudFavorite(BaseResponse response, int distype) {

        // Re-enables the like view before the null check, so it is re-enabled even when no
        // response is given.
        customization_details_like.setEnabled(true);
        if (response == null) return;

        // Only code 10000 is handled as success here. Every other code goes to ErrorHandler.
        if (response.getCode() == 10000) {
            ToastUtils.showToastText(response.getDesc());
            if (distype == 2) {
                Drawable leftDrawable = getResources().getDrawable(response.getDesc().equals("点赞成功") ? R.mipmap.ic_praise_true : R.mipmap.ic_praise);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                customization_details_like.setCompoundDrawables(leftDrawable, null, null, null);
                // The new count is taken from the displayed text, not from the model. For example,
                // with 5 shown, "点赞成功" gives 6 and any other message gives 4.
                int likeCount = Integer.valueOf(customization_details_like.getText().toString().trim());
                customization_details_like.setText(response.getDesc().equals("点赞成功") ? (++likeCount) + "" : (--likeCount) + "");
                //通知刷新数据
                EventBus.getDefault().post(new LikeFlag(true));
            } else {
                // The server message decides the toggle: "收藏成功" switches the label to "取消收藏", and
                // any other success message switches it back to "收藏". The same flag is posted in
                // ActivityItem together with the item id.
                titleView.setRightText("收藏成功".equals(response.getDesc()) ? "取消收藏" : "收藏");
                EventBus.getDefault().post(new ActivityItem(customizationModel.id, "收藏成功".equals(response.getDesc())));
            }
        } else {
            ErrorHandler.handleError(response.code, response.desc);
        }
    }
}
