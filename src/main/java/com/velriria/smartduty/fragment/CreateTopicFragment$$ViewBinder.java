/*
 * Binds the six views of the topic-creation layout onto the matching package-private fields of a
 * CreateTopicFragment, and clears them again. bind looks up each view by id in the given source
 * and casts it wherever the field is narrower than View. unbind nulls the same six fields, so the
 * fragment keeps no view references after teardown.
 */
package com.velriria.smartduty.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velriria.smartduty.R;
import com.velriria.smartduty.view.PickMultiPhotoView;

public class CreateTopicFragment$$ViewBinder<T extends CreateTopicFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent, so
        // every one of these ids must exist in the layout.
        view = finder.findRequiredView(source, R.id.tv_circle_name, "field 'tv_circle_name'");
        target.tv_circle_name = finder.castView(view, R.id.tv_circle_name, "field 'tv_circle_name'");
        view = finder.findRequiredView(source, R.id.divider_circle_top, "field 'divider_circle_top'");
        // The divider fields are declared as View, so no cast is needed here or for the bottom
        // divider.
        target.divider_circle_top = view;
        view = finder.findRequiredView(source, R.id.tv_publish_circle, "field 'tv_publish_circle'");
        target.tv_publish_circle = finder.castView(view, R.id.tv_publish_circle, "field 'tv_publish_circle'");
        view = finder.findRequiredView(source, R.id.divider_circle_bottom, "field 'divider_circle_bottom'");
        target.divider_circle_bottom = view;
        view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
        target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
        view = finder.findRequiredView(source, R.id.pick_photo_view, "field 'pick_photo_view'");
        target.pick_photo_view = finder.castView(view, R.id.pick_photo_view, "field 'pick_photo_view'");
    }

    @Override
    public void unbind(T target) {
        target.tv_circle_name = null;
        target.divider_circle_top = null;
        target.tv_publish_circle = null;
        target.divider_circle_bottom = null;
        target.et_content = null;
        target.pick_photo_view = null;
    }
}
