/*
 * A test screen whose single button asks for one photo through requestPhoto; the returned bitmap
 * is shown as a 200x200 image in ll_container, replacing any earlier one. startAct opens it inside
 * OneFragmentActivity.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.routing.PhotoRequest;

@ContentLayout(R.layout.fragment_test)
public class TestFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by the generated view binder, which also routes this button's clicks to onClick.
     */
    @Bind(R.id.btn_image)
    TextView btnImage;

    @Bind(R.id.ll_container)
    LinearLayout ll_container;

    /**
     * 启动页面
     *
     * @param from
     */
    public static void startAct(@NonNull Activity from) {
        // With a null activity nothing is started.
        if (from != null) {
            OneFragmentActivity.startMe(from, TestFragment.class, null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    @OnClick(R.id.btn_image)
    public void onClick(View v) {
        requestPhoto(new PhotoRequest.SinglePhotoListener() {
            @Override
            public void onPhotoBack(@NonNull Bitmap bitmap) {
                // Clearing the container first keeps only the latest returned photo on screen.
                ll_container.removeAllViews();
                ImageView image = new ImageView(getActivity());
                // LinearLayout.LayoutParams takes pixels, so the preview's size changes with
                // screen density.
                image.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
                image.setImageBitmap(bitmap);
                ll_container.addView(image);
            }
        }, true);
    }
}
