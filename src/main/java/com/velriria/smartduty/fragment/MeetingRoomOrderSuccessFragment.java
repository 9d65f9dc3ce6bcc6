/*
 * Confirms a meeting room booking and offers one button that opens the booking's detail screen.
 * startAct stores the booking id in the arguments, and onClick reads it back to open that booking.
 */
package com.velriria.smartduty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.BaseFragment;
import com.velriria.smartduty.base.OneFragmentActivity;

/**
 * 功能：会议室预定成功
 */

@ContentLayout(R.layout.fragment_book_meeting_room_success)
public class MeetingRoomOrderSuccessFragment extends BaseFragment implements View.OnClickListener {

    private static final String EXTRA_ID = "EXTRA_ID";


    /**
     * A null activity or an id of 0 opens nothing. onClick also uses 0 as its fallback when the
     * arguments are missing.
     */
    public static void startAct(@NonNull Activity activity, int id) {
        if (activity != null && id != 0) {
            Bundle args = new Bundle();
            args.putInt(EXTRA_ID, id);
            OneFragmentActivity.startMe(activity, MeetingRoomOrderSuccessFragment.class, args);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView.setTitle("预约成功");
    }

    /**
     * The binder attaches this handler to btn_check_order, so the switch only ever sees that id.
     */
    @Override
    @OnClick(R.id.btn_check_order)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_check_order:
                // The success screen is finished once the detail screen opens, so pressing back
                // from the details skips it.
                MeetingRoomOrderDetailFragment.startAct(getActivity(), getArguments() == null ? 0 : getArguments().getInt(EXTRA_ID, 0));
                getActivity().finish();
                break;
        }
    }
}
