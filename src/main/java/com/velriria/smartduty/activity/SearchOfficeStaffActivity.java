/*
 * Searches staff for a house by a typed keyword and lists the matches. initView reads the title,
 * houseCode and company model from the launching intent and runs an empty-keyword search. initData
 * attaches the adapter to houseUsers and reruns the search after every edit. Every response goes
 * through initSearchResult, which shows either the list or a "no result" layout that echoes the
 * keyword. A FollowFlag event with enabled set repeats the empty-keyword search.
 */
package com.velriria.smartduty.activity;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velriria.horoysdk.framework.annotation.ContentLayout;
import com.velriria.smartduty.R;
import com.velriria.smartduty.event.FollowFlag;
import com.velriria.smartduty.adapter.OfficeStaffAdapter;
import com.velriria.smartduty.api.BaseCallback;
import com.velriria.smartduty.api.ErrorHandler;
import com.velriria.smartduty.api.SmartDutyApi;
import com.velriria.smartduty.base.BaseActivity;
import com.velriria.smartduty.model.CompanyItem;
import com.velriria.smartduty.model.DetailListResponse;
import com.velriria.smartduty.model.HouseUser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentLayout(R.layout.activity_property_like_search)
public class SearchOfficeStaffActivity extends BaseActivity {

    private EditText authentication_et;
    public ListView authentication_list;
    /**
     * The adapter holds this same list, so results are cleared and refilled in place, then shown
     * via notifyDataSetChanged.
     */
    private List<HouseUser> houseUsers=new ArrayList<>();
    private OfficeStaffAdapter adapter;
    private CompanyItem mineCompanyModel;
    private RelativeLayout ll_search_layout;
    private TextView tv_select_search;
    private String houseCode;

    @Override
    public void initView() {
        String title=getIntent().getStringExtra("title");
        houseCode=getIntent().getStringExtra("houseCode");
        mineCompanyModel=(CompanyItem)getIntent().getSerializableExtra("mineCompanyModel");

        titleView.setTitleText(title);
        authentication_et = (EditText) findViewById(R.id.authentication_et);
        authentication_list = (ListView) findViewById(R.id.authentication_list);
        ll_search_layout = (RelativeLayout) findViewById(R.id.ll_search_layout);
        tv_select_search = (TextView) findViewById(R.id.tv_select_search);
        // An empty keyword requests the house's staff without filtering.
        searchEmployee("");

    }


    /**
     * Delivered on the main thread because handling it ends in view updates.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onHouseReviewEvent(FollowFlag event) {
        if (event.getEnabled()){
            searchEmployee("");
        }
    }

    @Override
    public void initData() {
        adapter=new OfficeStaffAdapter(this,houseUsers,mineCompanyModel);
        authentication_list.setAdapter(adapter);

        authentication_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including deletions, sends a new search with the field's whole
                // current text.
                searchEmployee(authentication_et.getText().toString());
            }
        });
    }

    public void searchEmployee() {
        SmartDutyApi.findEmployee(this, houseCode,authentication_et.getText().toString(), new BaseCallback<DetailListResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull DetailListResponse res) {
                initSearchResult(res);
            }
        });
    }

    public void searchEmployee(String key) {
        SmartDutyApi.findEmployee(this, houseCode,key, new BaseCallback<DetailListResponse>() {
            @Override
            public void onBusinessSuccess(@NonNull DetailListResponse res) {
                initSearchResult(res);
            }
        });
    }

    public void initSearchResult(DetailListResponse res) {
        // Only code 10000 is treated as success here; any other code goes to ErrorHandler with the
        // response's code and description.
        if (res.getCode()==10000){
            // A non-empty result replaces the list rows. An empty one hides the list, shows the
            // no-result layout with the typed keyword, and leaves houseUsers holding the previous
            // rows.
            if (res.getResult().size()>0){
                ll_search_layout.setVisibility(View.GONE);
                authentication_list.setVisibility(View.VISIBLE);

                houseUsers.clear();
                houseUsers.addAll(res.getResult());
                adapter.notifyDataSetChanged();
            }else{
                ll_search_layout.setVisibility(View.VISIBLE);
                authentication_list.setVisibility(View.GONE);
                tv_select_search.setText(authentication_et.getText().toString());
            }
        }else{
            ErrorHandler.handleError(res.code,res.desc);
        }
    }


}
