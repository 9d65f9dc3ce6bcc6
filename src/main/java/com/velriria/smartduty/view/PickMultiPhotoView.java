/*
 * Lets the user collect up to nine photo files in a four-column grid and later send them all in
 * one upload. The photos list is the only state: the adapter derives its cells from it. The add
 * cell calls pickPhotos, which asks the host BaseActivity for only as many photos as still fit and
 * appends the returned files, and each delete button removes its file. Every change triggers a
 * full adapter refresh. uploadPhotos passes the current files to SmartDutyApi with the host
 * context cast to Marker.
 */
package com.velriria.smartduty.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velriria.horoysdk.framework.http.Marker;
import com.velriria.horoysdk.framework.image.ImageLoader;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.api.UploadCallback;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.routing.PhotoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid of chosen photos, each with a delete button, followed by an add cell that opens the
 * host activity's photo picker. Must sit in a BaseActivity (also when inside a fragment).
 */
public class PickMultiPhotoView extends RecyclerView {

    /**
     * Cap on chosen photos; the add cell disappears once it is reached.
     */
    private static final int MAX_COUNT = 9;
    private static final int SPAN_COUNT = 4;
    private final List<File> photos = new ArrayList<>();

    public PickMultiPhotoView(Context context) {
        this(context, null);
    }

    public PickMultiPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        setNestedScrollingEnabled(false);
        setAdapter(new PhotoAdapter());
    }

    public boolean hasUploadablePhoto() {
        return !photos.isEmpty();
    }

    /**
     * Uploads all chosen photos in one request; the callback gets their URLs ordered by file name.
     */
    public void uploadPhotos(UploadCallback callback) {
        SmartDutyApi.uploadFile((Marker) getContext(), callback, photos.toArray(new File[photos.size()]));
    }

    private void pickPhotos() {
        ((BaseActivity) getContext()).requestMultiPhoto(MAX_COUNT - photos.size(), new PhotoRequest.MultiPhotoListener() {
            @Override
            public void onPhotoBack(@NonNull Uri[] uris, @NonNull File[] files) {
                // New files go after the existing ones, in the order the picker returned them.
                photos.addAll(Arrays.asList(files));
                getAdapter().notifyDataSetChanged();
            }
        }.requestUri());
    }

    private class PhotoAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // One extra cell for adding while under the cap: 3 photos give 4 cells with the add
            // cell at position 3, while 9 photos give 9 cells and no add cell.
            return photos.size() < MAX_COUNT ? photos.size() + 1 : photos.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pick_photo_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Cell height is a quarter of the grid's width, which makes the cells square to match
            // the four columns.
            holder.itemView.getLayoutParams().height = getLayoutManager().getWidth() / SPAN_COUNT;
            ImageView ivPhoto = (ImageView) holder.itemView.findViewById(R.id.iv_pick_photo);
            View tvAdd = holder.itemView.findViewById(R.id.tv_pick_photo_add);
            View ivDelete = holder.itemView.findViewById(R.id.iv_pick_photo_delete);
            // The add cell is always the position just after the last photo.
            boolean isAdd = position == photos.size();
            tvAdd.setVisibility(isAdd ? VISIBLE : GONE);
            ivPhoto.setVisibility(isAdd ? GONE : VISIBLE);
            ivDelete.setVisibility(isAdd ? GONE : VISIBLE);
            if (!isAdd) {
                ImageLoader.loadFile(photos.get(position), ivPhoto);
            }
            tvAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickPhotos();
                }
            });
            ivDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time, since earlier deletions shift
                    // positions after binding; -1 (no position) or an index past the list is
                    // ignored.
                    int index = holder.getAdapterPosition();
                    if (index >= 0 && index < photos.size()) {
                        photos.remove(index);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
