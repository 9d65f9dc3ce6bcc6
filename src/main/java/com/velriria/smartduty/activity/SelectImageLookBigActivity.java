/*
 * Full-screen preview of the picker's images that edits the selection in place. initView keeps
 * only the SelectMultiPhotoFragment.staticData entries that have a file and pages through their
 * paths. Each checkbox tap adds or removes the current entry in the shared static
 * selectedImageList. updateState refreshes the page counter, the confirm text and the checkbox
 * after every page change or toggle. Because the list is changed directly, leaving by back keeps
 * the changes, and the title's right button only adds RESULT_OK.
 */
package com.velriria.smartduty.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.fragment.SelectMultiPhotoFragment;
import com.velriria.smartduty.model.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片时的大图预览：勾选/取消直接修改 SelectMultiPhotoFragment.selectedImageList，点"确定"返回 RESULT_OK
 */
@ContentLayout(R.layout.activity_select_image_look_big)
public class SelectImageLookBigActivity extends BaseActivity implements View.OnClickListener {

    private List<SectionEntity<FileInfo>> items = new ArrayList<>();// 只含图片条目（去掉相册标题和空白格）
    /**
     * Upper bound on selectedImageList's size; defaults to 5 when the extra is missing.
     */
    private int maxSelectCount;
    private ViewPager viewPager;
    private CheckBox cb_select;

    /**
     * @param position 图片在 SelectMultiPhotoFragment.staticData 中的位置
     */
    public static void startMeForResult(Activity activity, Fragment fragment, int position, int maxSelectCount, int requestCode) {
        Intent intent = new Intent(activity, SelectImageLookBigActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("maxSelectCount", maxSelectCount);
        // Started through the fragment, so the result reaches that fragment's onActivityResult
        // rather than the activity's.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView() {
        // Both static lists are needed; without them there is nothing to show or edit, so the page
        // closes at once.
        if (SelectMultiPhotoFragment.staticData == null || SelectMultiPhotoFragment.selectedImageList == null) {
            finish();
            return;
        }
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", 5);
        List<String> paths = new ArrayList<>();
        int current = 0;
        int position = getIntent().getIntExtra("position", 0);
        for (int i = 0; i < SelectMultiPhotoFragment.staticData.size(); i++) {
            SectionEntity<FileInfo> item = SelectMultiPhotoFragment.staticData.get(i);
            if (item.t == null) continue;
            // Maps the staticData index to the filtered index. With staticData [header, A, B,
            // header, C] and position 4, C is added when items already has 2 entries, so current
            // is 2 and the title reads 3/3. A position that points at a header leaves current at
            // 0.
            if (i == position) current = items.size();
            items.add(item);
            paths.add(item.t.path);
        }
        titleView.setRightClickListener(this);
        cb_select = (CheckBox) findViewById(R.id.cb_select);
        cb_select.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new LookBigImageMaxActivity.ImagePagerAdapter(this, paths, null));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateState();
            }
        });
        viewPager.setCurrentItem(current);
        // Called once directly so the first page's state does not depend on setCurrentItem firing
        // onPageSelected.
        updateState();
    }

    private void updateState() {
        List<SectionEntity<FileInfo>> selected = SelectMultiPhotoFragment.selectedImageList;
        titleView.setTitle((viewPager.getCurrentItem() + 1) + "/" + items.size());
        titleView.setRightText("确定(" + selected.size() + "/" + maxSelectCount + ")");
        // Confirm is disabled while nothing is selected.
        titleView.tvRight.setEnabled(selected.size() > 0);
        cb_select.setChecked(items.size() > 0 && selected.contains(items.get(viewPager.getCurrentItem())));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_select) {
            List<SectionEntity<FileInfo>> selected = SelectMultiPhotoFragment.selectedImageList;
            SectionEntity<FileInfo> item = items.get(viewPager.getCurrentItem());
            if (selected.contains(item)) {
                selected.remove(item);
            } else if (selected.size() < maxSelectCount) {
                selected.add(item);
            } else {
                ToastUtils.showToastText("一次只能选择" + maxSelectCount + "张图片");
            }
            updateState();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
