/*
 * Lists the visitors added today, with a header row above the list that holds the add button; it
 * follows the same layout and flow as the staff list. Each onResume reloads the rows from
 * DbManager with argument 2. Adding a visitor runs VisitorAddActivity for a result, and a
 * RESULT_OK reply shows a banner at the top of the screen.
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
import com.dorteto.aiguard.adapter.VisitorAdapter;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.VisitorAddActivity;
import com.dorteto.aiguard.ui.activity.VisitorRecordActivity;
import com.dorteto.aiguard.widget.CookieBar.CookieBar;
import com.dorteto.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class VisitorFragment extends BaseFragment<HomeActivity> implements View.OnClickListener {
    private RecyclerView mRvVisitor;
    private VisitorAdapter mVisitorAdapter;
    private static final String HEAD = "VisitorFragment";
    /**
     * Created with the field so the adapter starts with an empty list; onResume fills it.
     */
    private List<MemberBean> dataList = new ArrayList<>();
    private View headerView;
    private static final int CODE_EDIT = 101;
    private TextView mTvRecentlyAdd;
    private RelativeLayout mRlAddVisitor;
    private MemberBean deleteMemberBean;

    public static VisitorFragment newInstance() {
        return new VisitorFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_visitor;
    }

    @Override
    public void initView() {
        findView(R.id.tv_right, this);
        // Inflated with no parent because the adapter adds it as a header.
        headerView = getLayoutInflater().inflate(R.layout.header_view_visitor, null, false);
        mRlAddVisitor = headerView.findViewById(R.id.rl_add_new);
        mTvRecentlyAdd = headerView.findViewById(R.id.tv_recently_add);
        mRvVisitor = findView(R.id.rv_visitor);
    }

    @Override
    public void initData() {
        mRvVisitor.setLayoutManager(new LinearLayoutManager(getBindingActivity()));
        mVisitorAdapter = new VisitorAdapter(dataList);
        // initView must run first, since this attaches the header it inflated.
        mVisitorAdapter.addHeaderView(headerView);
        mRvVisitor.setAdapter(mVisitorAdapter);
    }

    @Override
    public void initListener() {
        mRlAddVisitor.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a visitor added in VisitorAddActivity appears on return.
        mVisitorAdapter.replaceData(DbManager.getInstance().queryMemberToday(2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_new:
                // Request code 1 here must match the check in onActivityResult for the add banner
                // to appear.
                startActivityForResult(new Intent(getBindingActivity(), VisitorAddActivity.class), 1);
                break;
            case R.id.tv_right:
                startActivity(VisitorRecordActivity.class);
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
        // Results carrying code 101 with RESULT_OK show the edit banner instead of the add one.
        if (requestCode == CODE_EDIT && resultCode == Activity.RESULT_OK) {
            new CookieBar.Builder(getActivity())
                    .setMessage(R.string.edit_person_suc)
                    .setBackgroundColor(R.color.bar_blue)
                    .setLayoutGravity(Gravity.TOP)//弹出栏位置 top bottom
                    .show();
        }
    }
}
