/*
 * Lets the user pick up to a set number of device images from a three-column grid grouped by
 * album, and returns their paths to the caller. getServerData calls getImages, which queries
 * MediaStore once for album names and once per album for its images. It sorts the albums by newest
 * photo and flattens them into header and image entries padded to rows of three. The selection
 * lives in the static selectedImageList, which the adapter, the title counter and
 * getSelectImageList all read, and which is reset in init and cleared in onDestroy. Confirming,
 * either from the title button or from the big-image screen returning RESULT_OK, puts the selected
 * paths under EXTRA_RESULT_DATA and finishes the activity.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.velriria.horoysdk.framework.dialog.IosBottomDialog;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.horoysdk.framework.view.GridSpaceItemDecoration;
import com.velriria.horoysdk.framework.view.YdjyGridLayoutManager;
import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.horoysdk.util.ViewUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.activity.SelectImageLookBigActivity;
import com.velriria.smartduty.base.BaseApplication;
import com.velriria.smartduty.base.BaseListFragment;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.model.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectMultiPhotoFragment extends BaseListFragment<SectionEntity<FileInfo>> {
    private static final String EXTRA_MAX_SELECT_COUNT = "EXTRA_MAX_SELECT_COUNT";
    public static final String EXTRA_RESULT_DATA = "EXTRA_RESULT_DATA";
    public static final int REQUEST_CODE_BIG_IMAGE = 330;// 图片大图查看请求码
    public static final int RESULT_CODE_ERROR = -999;// 加载图片出错时的结果码

    /**
     * Default limit, replaced in init by the EXTRA_MAX_SELECT_COUNT argument, which itself falls
     * back to 5.
     */
    private int maxSelectCount = 5;// 最大可选择的图片数量

    /**
     * 用来保存选中数据的列表
     */
    public static List<SectionEntity<FileInfo>> selectedImageList = null;
    /**
     * 图片数据列表
     */
    public static List<SectionEntity<FileInfo>> staticData = null;

    TextView btnFunBucket;

    /**
     * Filled by getImages and then sorted; the album dialog and itemClickListener both index into
     * it, so dialog row i always means bucket i.
     */
    List<PhotoBucket> imageBucketList = new ArrayList<>();

    /**
     * 启动页面
     *
     * @param from
     * @param requestCode
     */
    public static void startAct(@NonNull Object from, int requestCode, int maxSelectCount) {
        // Only an Activity or a Fragment can start the screen; any other object makes the call do
        // nothing.
        if (from != null && (from instanceof Activity || from instanceof Fragment)) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_MAX_SELECT_COUNT, maxSelectCount);
            OneFragmentActivity.startMeForResult(from, SelectMultiPhotoFragment.class, bundle, requestCode, true);
        }
    }

    @Override
    protected int setPageSize() {
        // A page size of Integer.MAX_VALUE makes the whole image list arrive as one page.
        return Integer.MAX_VALUE;
    }

    @Override
    protected void init() {
        // Static references are reset on every init, so each screen instance starts with an empty
        // selection.
        staticData = data;
        selectedImageList = new ArrayList<>();

        adapter = new PhotoGridAdapter();
        super.init();
        isTitleScrollEnable = false;
        loadStatusView.setEmptyText("没有找到图片哦");
        addFunButton();

        recyclerView.addItemDecoration(new GridSpaceItemDecoration(10));

        maxSelectCount = getArguments().getInt(EXTRA_MAX_SELECT_COUNT, 5);
        // The counter starts at zero, so the confirm text begins as, for example, "确定(0/5)".
        initTitle("确定(0/" + maxSelectCount + ")");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Recomputes the counter and redraws the grid, because the shared selection may have
            // changed while another screen was in front; any exception here is swallowed.
            updateTitle("确定(" + selectedImageList.size() + "/" + maxSelectCount + ")", selectedImageList.size() > 0);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedImageList = null;
        staticData = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SelectMultiPhotoFragment.REQUEST_CODE_BIG_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Approval from the big-image screen takes the same confirm path as tapping
                    // the title's right button, which onClick handles under tv_title_right.
                    rootView.findViewById(R.id.tv_title_right).performClick();
                }
                break;
        }
    }

    private void initTitle(String title) {
        titleView.setTitle("选择图片").setRightText(title);
        // The confirm button starts disabled because nothing is selected yet.
        titleView.tvRight.setEnabled(false);
        titleView.setOnRightClickListener(this);
    }

    private void updateTitle(String title, boolean isClickable) {
        titleView.setRightText(title);
        // Confirm is enabled only when isClickable is true; callers pass "selection not empty".
        titleView.tvRight.setEnabled(isClickable);
        titleView.tvRight.setTextColor(ResourceUtils.getColor(R.color.white));
    }

    private void addFunButton() {
        // Builds the round album button in code: 60dp square, 20dp from the bottom-right corner,
        // added straight onto rootView.
        btnFunBucket = new TextView(getActivity());
        btnFunBucket.setId(R.id.btn_fun);
        btnFunBucket.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(60), DensityUtils.dp2px(60));//宽高
        layoutParams.setMargins(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));//4个参数按顺序分别是左上右下
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//位置 如果需要多个，就多写几个
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewUtils.setBackground(btnFunBucket, ResourceUtils.getDrawable(R.drawable.shape_select_photo_multi_bucket));
        btnFunBucket.setGravity(Gravity.CENTER);
        btnFunBucket.setText("相册");
        btnFunBucket.setTextColor(ResourceUtils.getColor(R.color.white));
        btnFunBucket.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnFunBucket.getPaint().setFakeBoldText(true);
        btnFunBucket.setLayoutParams(layoutParams);
        // Stays hidden until getServerData has loaded at least one image.
        btnFunBucket.setVisibility(View.INVISIBLE);
        ((ViewGroup) rootView).addView(btnFunBucket);
    }


    @Override
    protected void getServerData(int index) {
        // Pull-to-refresh is turned off, so the list loads once.
        swipeRefresh.setEnabled(false);
        List<SectionEntity<FileInfo>> dataSource = null;
        try {
            dataSource = getImages(BaseApplication.application);
        } catch (Exception e1) {
            LogUtils.logThrowableWithTag(TAG, e1);
            ToastUtils.showToastText("抱歉，加载图片出错");
            if (getActivity() != null) {
                // A failed load finishes the activity with RESULT_CODE_ERROR so the caller can
                // tell it apart from RESULT_OK or a cancel.
                getActivity().setResult(RESULT_CODE_ERROR);
                getActivity().finish();
            }
        }
        // A null or empty result is passed on as null, and the album button then stays hidden.
        if (dataSource != null && dataSource.size() != 0) {
            onDataResponse(dataSource);
            btnFunBucket.setVisibility(View.VISIBLE);
        } else {
            onDataResponse(null);
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Three columns; getImages pads each album to a multiple of three entries to match.
        return new YdjyGridLayoutManager(getActivity(), 3);
    }

    /**
     * 获取选中的图片列表的本地地址列表
     *
     * @return
     */
    public ArrayList<String> getSelectImageList() {
        // Returns the path of each selected entry in selection order; with no selection, or a null
        // list, the result is empty.
        ArrayList<String> list = new ArrayList<>();
        String path = "";
        if (selectedImageList != null && selectedImageList.size() > 0) {
            for (SectionEntity<FileInfo> item : selectedImageList) {
                if (item.t != null && selectedImageList.contains(item)) {
                    path = item.t.path;
                    list.add(path);
                }
            }
        }
        return list;
    }

    /**
     * 用来获取图片列表的方法
     *
     * @param context
     * @return
     */
    @SuppressWarnings("unchecked")
    private List<SectionEntity<FileInfo>> getImages(Context context) {
        List<FileInfo> imageList = new ArrayList<>();
        //得到一个ContentResolver实例
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The selection string closes the provider's WHERE parenthesis and adds a GROUP BY, so
        // this cursor yields one row per album name.
        String[] projection = new String[]{"bucket_display_name"};

        Cursor cursor = contentResolver.query(
                uri,
                projection,
                " 1=1) group by (bucket_display_name",
                null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " desc");

        // 用来保存所有相册名称列表
        cursor.moveToFirst();
        int displayNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        while (!cursor.isAfterLast()) {
            String nowBucketName = cursor.getString(displayNameColumn);
            PhotoBucket bucket = new PhotoBucket();
            bucket.name = nowBucketName;
            // Each album starts with only its name; its images and newest date are filled in by
            // the next loop.
            imageBucketList.add(bucket);
            cursor.moveToNext();
        }
        cursor.close();

        //建立图片读取
        for (int i = 0; i < imageBucketList.size(); i++) {
            PhotoBucket nowBucket = imageBucketList.get(i);
            String curBucket = nowBucket.name;
            // 设置查询列
            projection = new String[]{
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_TAKEN
            };

            // 设置查询条件
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            // The album name is bound as a parameter, so names containing quotes still match.
            String[] selectionArgs = new String[]{curBucket};
            //查询 sql强排序
            cursor = contentResolver.query(
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");

            int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int displayNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);

            cursor.moveToFirst();
            // Stays 0 for an album with no rows, which sorts that album last.
            long lastTakeDate = 0;
            while (!cursor.isAfterLast()) {
                String _id = cursor.getString(columnIndex);
                String path = cursor.getString(dataIndex);
                String displayName = cursor.getString(displayNameIndex);
                long takeDate = cursor.getLong(dateTakenIndex);

                FileInfo fileInfo = new FileInfo(_id, "file://" + path, displayName, takeDate);

                imageList.add(fileInfo);
                if (takeDate > lastTakeDate) {
                    lastTakeDate = takeDate;
                }
                cursor.moveToNext();
            }

            nowBucket.imageList = imageList;
            nowBucket.lastTakeDate = lastTakeDate;

            // A fresh list per album keeps every bucket's imageList separate.
            imageList = new ArrayList<>();
            cursor.close();
        }
        //根据最近拍摄日期排序
        Collections.sort(imageBucketList, new Comparator<PhotoBucket>() {
            @Override
            public int compare(PhotoBucket lhs, PhotoBucket rhs) {
                // Sorts in descending order of newest photo date: buckets dated 200 and 500 end up
                // in the order 500, 200.
                if (rhs.lastTakeDate > lhs.lastTakeDate) return 1;
                if (rhs.lastTakeDate < lhs.lastTakeDate) return -1;
                return 0;
            }
        });

        List<SectionEntity<FileInfo>> dataList = new ArrayList<>();
        for (int i = 0; i < imageBucketList.size(); i++) {
            // Each album opens with its name plus two blank headers, three entries in all, so a
            // bucket's images start on an index that is a multiple of three.
            dataList.add(new SectionEntity<FileInfo>(true, imageBucketList.get(i).name));
            dataList.add(new SectionEntity<FileInfo>(true, ""));
            dataList.add(new SectionEntity<FileInfo>(true, ""));
            List<FileInfo> curList = imageBucketList.get(i).imageList;
            for (int j = 0; j < curList.size(); j++) {
                dataList.add(new SectionEntity<>(curList.get(j)));
            }
            // Pads with blank headers to the next multiple of three. For example, 4 images give 3
            // + 4 = 7 entries, and two blanks bring that to 9.
            while (dataList.size() % 3 != 0) {
                dataList.add(new SectionEntity<FileInfo>(true, ""));
            }
        }

        return dataList;
    }

    private class PhotoGridAdapter extends BaseSectionQuickAdapter<SectionEntity<FileInfo>, BaseViewHolder> {
        public PhotoGridAdapter() {
            // The adapter shares the fragment's data list.
            super(R.layout.item_select_photo_multi, R.layout.item_select_photo_multi_header, data);
        }

        @Override
        protected void convertHead(BaseViewHolder h, SectionEntity<FileInfo> item) {
            // The blank padding headers render as empty titles.
            h.setText(R.id.text_title, item.header);

        }

        @Override
        protected void convert(BaseViewHolder helper, SectionEntity<FileInfo> item) {
            final ImageView image = helper.getView(R.id.image);
            final ImageView checkBox = helper.getView(R.id.checkbox);
            final boolean selected = selectedImageList.contains(item);// 是否勾选了
            // The mask and the index label appear only on selected cells.
            helper.setGone(R.id.mask, selected);
            // The checkbox is touched only when its state differs.
            if (checkBox.isSelected() != selected) checkBox.setSelected(selected);
            ImageLoader.loadImage(SelectMultiPhotoFragment.this, item.t.path, image);
            helper.addOnClickListener(R.id.checkbox).addOnClickListener(R.id.image);
            if (selected) {
                helper.setGone(R.id.tv_select_index, true);
                // Shows the 1-based pick order: the third image picked shows "3".
                helper.setText(R.id.tv_select_index, "" + (selectedImageList.indexOf(item) + 1));
            } else {
                helper.setGone(R.id.tv_select_index, false);
            }
        }
    }

    /**
     * 部分条目的点击事件放到这里，例如按钮或者点击后有明显的状态已改变
     *
     * @param adapter
     * @param view
     * @param item
     */
    @Override
    protected void onItemChildClick(final BaseQuickAdapter adapter, final View view, final SectionEntity<FileInfo> item) {
        try {
            switch (view.getId()) {
                case R.id.checkbox:
                    // 如果已经选中，移除
                    if (selectedImageList.contains(item)) {
                        selectedImageList.remove(item);
                        // Removing shifts the numbers of later picks, so every remaining selected
                        // cell is redrawn. For example, removing A from [A, B, C] renumbers B to 1
                        // and C to 2.
                        this.adapter.notifyItemChanged(data.indexOf(item));
                        // 刷新其余选中项的序号
                        for (SectionEntity<FileInfo> itemData : selectedImageList) {
                            this.adapter.notifyItemChanged(data.indexOf(itemData));
                        }
                    } else { // 未选中
                        // When the limit is reached the tap is refused with a toast and the
                        // selection is left unchanged.
                        if (selectedImageList.size() < maxSelectCount) {
                            // notifyItemChanged only schedules a rebind, so the add on the next
                            // line has happened by the time convert runs.
                            this.adapter.notifyItemChanged(data.indexOf(item));
                            selectedImageList.add(item);
                        } else {
                            ToastUtils.showToastText("一次只能选择" + maxSelectCount + "张图片");
                        }
                    }

                    // Keeps the counter and the confirm button's enabled state in step after every
                    // toggle.
                    updateTitle("确定(" + selectedImageList.size() + "/" + maxSelectCount + ")", selectedImageList.size() > 0);
                    break;
                case R.id.image:
                    // Passes the entry's position in the full list, headers included.
                    SelectImageLookBigActivity.startMeForResult(getActivity(), this, data.indexOf(item), maxSelectCount, REQUEST_CODE_BIG_IMAGE);
                    break;
            }
        } catch (Exception e) {
            LogUtils.logThrowableWithTag(TAG, e);
            // Any failure while handling the tap is logged and shown as a generic error toast.
            ToastUtils.showToastText("抱歉，出错了，77977");
        }
    }

    @Override
    protected void convertItem(BaseViewHolder helper, SectionEntity<FileInfo> item) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_fun:
                if (getActivity() == null || imageBucketList == null) return;
                final IosBottomDialog dialog = new IosBottomDialog(getActivity());
                dialog.title("选择相册");
                for (int i = 0; i < imageBucketList.size(); i++) {
                    // Dialog rows follow imageBucketList's sorted order, which is the index
                    // itemClickListener receives.
                    dialog.addItem(imageBucketList.get(i).name, null, itemClickListener);
                }
                dialog.show();
                break;
            case R.id.tv_title_right:
                try {
                    // The button is made unclickable before finishing, which stops a second tap
                    // from sending the result twice.
                    titleView.tvRight.setClickable(false);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_RESULT_DATA, getSelectImageList());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } catch (Exception e) {
                    LogUtils.logThrowableWithTag(TAG, e);
                    ToastUtils.showToastText("图片读取错误");
                }
                break;
        }
    }

    private IosBottomDialog.OnItemClickListener2 itemClickListener = new IosBottomDialog.OnItemClickListener2() {
        @Override
        public void onClick(int index) {
            // Finds the first header whose text equals the chosen album name and scrolls it to the
            // top; blank padding headers are skipped.
            if (data == null || imageBucketList == null || imageBucketList.size() <= index) return;
            String bucketName = imageBucketList.get(index).name;
            for (int i = 0; i < data.size(); i++) {
                SectionEntity<FileInfo> itemData = data.get(i);
                if (StringUtils.isBlank(itemData.header) || !itemData.header.equals(bucketName))
                    continue;

                ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    };

    static class PhotoBucket {
        /**
         * Album display name from MediaStore.
         */
        String name = "";// 桶名
        /**
         * Largest DATE_TAKEN among the album's images, or 0 when it has none.
         */
        long lastTakeDate = 0;// 最近照片日期
        List<FileInfo> imageList;// 图片列表
    }

}
