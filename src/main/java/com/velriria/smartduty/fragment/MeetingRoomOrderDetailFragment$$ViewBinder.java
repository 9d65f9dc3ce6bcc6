/*
 * Connects the fragment's annotated view fields to the inflated layout and routes clicks to its
 * handler. In bind, each required id is looked up in the source, cast to the field's type and
 * stored on the target. Five of the views (unit, floor, cancel, ok and QR code) also get a
 * debouncing click listener that forwards to target.onClick. unbind later clears the same nineteen
 * fields so the fragment stops holding views after its layout goes away.
 */
package com.velriria.smartduty.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velriria.smartduty.R;

/**
 * The type bound lets one binder serve this fragment or any subclass, and it reaches the
 * package-private fields directly.
 */
public class MeetingRoomOrderDetailFragment$$ViewBinder<T extends com.velriria.smartduty.fragment.MeetingRoomOrderDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails at bind time if the id is absent, and the text names the field in
    // that failure message; castView then casts the found view to the field's declared type.
    target.tv_room_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_room_name, "field 'tv_room_name'"), R.id.tv_room_name, "field 'tv_room_name'");
    target.tv_status = finder.castView((View) finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'"), R.id.tv_status, "field 'tv_status'");
    target.tv_time = finder.castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'"), R.id.tv_time, "field 'tv_time'");
    target.tv_meeting_subject = finder.castView((View) finder.findRequiredView(source, R.id.tv_meeting_subject, "field 'tv_meeting_subject'"), R.id.tv_meeting_subject, "field 'tv_meeting_subject'");
    // The separator lines are declared as plain View, so the found view is stored with only a cast
    // and no castView.
    target.my_boardroom_line = (View) finder.findRequiredView(source, R.id.my_boardroom_line, "field 'my_boardroom_line'");
    target.tv_room_name_2 = finder.castView((View) finder.findRequiredView(source, R.id.tv_room_name_2, "field 'tv_room_name_2'"), R.id.tv_room_name_2, "field 'tv_room_name_2'");
    // One local is reused for every view that needs both a field and a click listener, so the
    // lookup happens only once per id.
    View view;
    // The description mentions the method as well because this lookup serves both the field and
    // the click binding.
    view = (View) finder.findRequiredView(source, R.id.tv_unit, "field 'tv_unit' and method 'onClick'");
    target.tv_unit = finder.castView(view, R.id.tv_unit, "field 'tv_unit'");
    // DebouncingOnClickListener drops quick repeat taps, which keeps a double tap from running a
    // handler such as the dispatch request twice; each tap still reaches the fragment's single
    // onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.my_boardroom_vertical_line = (View) finder.findRequiredView(source, R.id.my_boardroom_vertical_line, "field 'my_boardroom_vertical_line'");
    view = (View) finder.findRequiredView(source, R.id.tv_floor, "field 'tv_floor' and method 'onClick'");
    target.tv_floor = finder.castView(view, R.id.tv_floor, "field 'tv_floor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_cancel = finder.castView((View) finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'"), R.id.tv_cancel, "field 'tv_cancel'");
    view = (View) finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onClick'");
    target.btn_cancel = finder.castView(view, R.id.btn_cancel, "field 'btn_cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_cur_position = finder.castView((View) finder.findRequiredView(source, R.id.tv_cur_position, "field 'tv_cur_position'"), R.id.tv_cur_position, "field 'tv_cur_position'");
    view = (View) finder.findRequiredView(source, R.id.btn_qr_code, "field 'btn_qr_code' and method 'onClick'");
    target.btn_qr_code = finder.castView(view, R.id.btn_qr_code, "field 'btn_qr_code'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_bottom = finder.castView((View) finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'"), R.id.rl_bottom, "field 'rl_bottom'");
    target.iv_dot_door = finder.castView((View) finder.findRequiredView(source, R.id.iv_dot_door, "field 'iv_dot_door'"), R.id.iv_dot_door, "field 'iv_dot_door'");
    target.line_door = (View) finder.findRequiredView(source, R.id.line_door, "field 'line_door'");
    target.iv_dot_unit = finder.castView((View) finder.findRequiredView(source, R.id.iv_dot_unit, "field 'iv_dot_unit'"), R.id.iv_dot_unit, "field 'iv_dot_unit'");
    target.line_room_name = (View) finder.findRequiredView(source, R.id.line_room_name, "field 'line_room_name'");
  }

  /**
   * Runs when the binding is released and must null exactly the fields set in bind, so a field
   * added there needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.tv_room_name = null;
    target.tv_status = null;
    target.tv_time = null;
    target.tv_meeting_subject = null;
    target.my_boardroom_line = null;
    target.tv_room_name_2 = null;
    target.tv_unit = null;
    target.my_boardroom_vertical_line = null;
    target.tv_floor = null;
    target.tv_cancel = null;
    target.btn_cancel = null;
    target.btn_ok = null;
    target.tv_cur_position = null;
    target.btn_qr_code = null;
    target.rl_bottom = null;
    target.iv_dot_door = null;
    target.line_door = null;
    target.iv_dot_unit = null;
    target.line_room_name = null;
  }
}
