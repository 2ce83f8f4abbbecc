/*
 * Lists the members added today, with a header row above the list that holds the add button and a
 * hidden long-press entry. initView inflates the header, and initData must run afterwards, since
 * it attaches that header to the adapter. Each onResume reloads the rows from DbManager. Adding a
 * member runs MemberAddActivity for a result, and a RESULT_OK reply shows a banner at the top of
 * the screen.
 */
package com.dorteto.aiguard.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.MemberAdapter;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.AllMemberActivity;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.MemberAddActivity;
import com.dorteto.aiguard.ui.activity.SettingActivity;
import com.dorteto.aiguard.widget.CookieBar.CookieBar;
import com.dorteto.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class StaffFragment extends BaseFragment<HomeActivity> implements View.OnClickListener {
    private static final String HEAD = "StaffFragment";
    private MemberAdapter mMemberAdapter;
    private RecyclerView mRvMember;
    /**
     * Empty list handed to the adapter; onResume replaces its contents.
     */
    private List<MemberBean> dataList;
    private View headerView;
    private RelativeLayout mRlAddMember;
    /**
     * Results carrying this request code with RESULT_OK show the edit banner.
     */
    private static final int CODE_EDIT = 101;
    private TextView mTvRecentlyAdd;
    private MemberBean deleteMemberBean;

    public static StaffFragment newInstance() {
        return new StaffFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_staff;
    }

    @Override
    public void initView() {
        findView(R.id.tv_right, this);
        mRvMember = findView(R.id.rv_member);
        // Inflated with no parent because the adapter adds it as a header instead of it being
        // attached here.
        headerView = getLayoutInflater().inflate(R.layout.header_view_member, null, false);
        mRlAddMember = headerView.findViewById(R.id.rl_add_member);
        mTvRecentlyAdd = headerView.findViewById(R.id.tv_recently_add);
        // A long press on the header's tip image opens SettingActivity.
        headerView.findViewById(R.id.img_tip).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(SettingActivity.class);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        dataList = new ArrayList<>();
        mRvMember.setLayoutManager(new LinearLayoutManager(getBindingActivity()));
        mMemberAdapter = new MemberAdapter(dataList);
        // The header is set once and replaceData changes only the rows, so the add button stays at
        // the top of the list.
        mMemberAdapter.addHeaderView(headerView);
        mRvMember.setAdapter(mMemberAdapter);
    }

    @Override
    public void initListener() {
        mRlAddMember.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a member added in MemberAddActivity appears on return;
        // VisitorFragment runs the same query with 2.
        mMemberAdapter.replaceData(DbManager.getInstance().queryMemberToday(1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_member:
                // Request code 1 here must match the check in onActivityResult for the banner to
                // appear.
                startActivityForResult(new Intent(getBindingActivity(), MemberAddActivity.class), 1);
                break;
            case R.id.tv_right:
                startActivity(AllMemberActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            new CookieBar.Builder(getBindingActivity())
                    .setMessage(R.string.add_person_suc)
                    .setBackgroundColor(R.color.bar_blue)
                    .setLayoutGravity(Gravity.TOP)//弹出栏位置 top bottom
                    .show();
        }
        // Checked separately from code 1, so at most one of the two banners shows for a given
        // result.
        if (requestCode == CODE_EDIT && resultCode == Activity.RESULT_OK) {
            new CookieBar.Builder(getActivity())
                    .setMessage(R.string.edit_person_suc)
                    .setBackgroundColor(R.color.bar_blue)
                    .setLayoutGravity(Gravity.TOP)//弹出栏位置 top bottom
                    .show();
        }
    }
}
