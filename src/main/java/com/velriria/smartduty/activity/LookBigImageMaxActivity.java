/*
 * Full-screen image viewer: startMe packs an image list and start index into the intent, initView
 * builds a ViewPager of ImagePagerAdapter pages that close the activity when tapped, and a label
 * shows the page as position out of total.
 */
package com.velriria.smartduty.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图，左右滑动切换，点击图片关闭
 */
@ContentLayout(R.layout.activity_look_big_image)
public class LookBigImageMaxActivity extends BaseActivity {

    public static void startMe(Activity activity, ArrayList<String> images, int position) {
        Intent intent = new Intent(activity, LookBigImageMaxActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        final List<String> images = getIntent().getStringArrayListExtra("images");
        final TextView tv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter(this, images, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are 0-based and the label 1-based: page 2 of 5 shows 3/5.
                tv_index.setText((position + 1) + "/" + images.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
        // Set directly because ViewPager fires no onPageSelected when the chosen page is already
        // current, as with position 0.
        tv_index.setText((position + 1) + "/" + images.size());
    }

    /**
     * 大图页面适配器（也用于选择图片时的大图预览）
     */
    public static class ImagePagerAdapter extends PagerAdapter {
        private Activity activity;
        private List<String> images;
        private View.OnClickListener clickListener;

        public ImagePagerAdapter(Activity activity, List<String> images, View.OnClickListener clickListener) {
            this.activity = activity;
            this.images = images;
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its ImageView, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh ImageView per page; FIT_CENTER scales the whole image into the page keeping
            // its proportions, and the shared listener, here finish, runs on a tap.
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(clickListener);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.loadImage(activity, images.get(position), imageView, R.drawable.default_image, null);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // ViewPager keeps only pages near the current one; the rest are removed here and
            // rebuilt, with the image loaded again, when the user returns.
            container.removeView((View) object);
        }
    }
}
