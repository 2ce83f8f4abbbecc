/*
 * Lets the user pick people from the group members stored in the database, with a select-all
 * checkbox, and hands the choice back to the caller. Members are loaded into memberBeans, and an
 * optional "addPersons" extra can pre-select some of them. Row toggles and the select-all box each
 * keep the beans' selected flags, selectMembers and selectCount in step, then notifyPersonsCount
 * refreshes the summary text. The confirm view returns the counts and the chosen list under result
 * code 1. initListeners uses the adapter built in initData, so initData has to run first.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.AddNewPersonAdapter;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.aiguard.widget.RecycleViewDivider;
import com.dorteto.base.activity.BaseActivity;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddPersonsToGroupActivity extends BaseActivity{
    @Override
    public int getLayoutId() {
        return R.layout.activity_add_persons_to_group;
    }

    AiGuardTitleBar mTitleBar;
    private RecyclerView mAddPersonsRv;
    private AddNewPersonAdapter mAddNewPersonAdapter;
    private List<MemberBean> memberBeans;
    /**
     * Starts empty so row toggles work when no "addPersons" extra is given; that extra replaces it
     * with the caller's list.
     */
    private List<MemberBean> selectMembers=new ArrayList<>();
    private CheckBox checkBoxAll;
    private TextView mPersonsTv;
    private Long groupId;
    private int allCount;
    /**
     * Kept by the listeners rather than read from selectMembers.size().
     */
    private int selectCount;
    private TextView sureTv;


    @Override
    public void initViews() {
        mTitleBar = findViewById(R.id.tb_record);
        mAddPersonsRv = findViewById(R.id.rv_add_persons);
        checkBoxAll = findViewById(R.id.checkbox);
        mPersonsTv = findView(R.id.person_tv);
        sureTv = findView(R.id.sure);
    }

    @Override
    public void initData() {
        mTitleBar.setBackText(getString(R.string.join_attend_peopel));

        // Must come first, since allCount and the adapter both read memberBeans.
        creatDatas();
        allCount = memberBeans.size();
        mAddNewPersonAdapter = new AddNewPersonAdapter(memberBeans);
        // With 10 members and 3 passed in, the summary shows 10 and 3.
        if(getIntent().getSerializableExtra("addPersons")!=null) {
            selectMembers = (List<MemberBean>) getIntent().getSerializableExtra("addPersons");
            selectCount = selectMembers.size();
            mAddNewPersonAdapter.setHasSelect(selectMembers);
        }
        notifyPersonsCount();
        mAddPersonsRv.setLayoutManager(new LinearLayoutManager(this));
        mAddPersonsRv.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                ScreenUtils.dip2px(this, 1.0F), ContextCompat.getColor(this,R.color.line_color)));
        mAddPersonsRv.setAdapter(mAddNewPersonAdapter);
    }

    /**
     * Only ever ticks the select-all box, when the counts match; unticking it is left to the row
     * listener. With no members, 0 equals 0, so the box is ticked.
     */
    private void notifyPersonsCount(){
        mPersonsTv.setText(getString(R.string.join_attend_detail,
                String.valueOf(allCount), String.valueOf(selectCount)));
        if(allCount == selectCount){
            checkBoxAll.setChecked(true);
        }
    }

    private void creatDatas(){

        memberBeans =new ArrayList<>();
        List<MemberBean> members = DbManager.getInstance().queryGroupMember();
        memberBeans.addAll(members);
    }

    @Override
    public void initListeners() {
        restoreListener();
        // Keeps each row's flag, selectMembers and selectCount aligned, then refreshes the
        // summary.
        mAddNewPersonAdapter.setOnCheckedChangeListener(new AddNewPersonAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int adapterPosition) {
                if(isChecked){
                    memberBeans.get(adapterPosition).setSelected(true);
                    selectMembers.add(memberBeans.get(adapterPosition));

                    selectCount++;
                    // Ticking the last row ticks the box with its listener detached, so checkAll
                    // does not run again and redraw every row.
                    if(selectCount == allCount){
                        checkBoxAll.setOnCheckedChangeListener(null);
                        checkBoxAll.setChecked(true);
                        restoreListener();
                    }
                }else{
                    // The box is unticked before the count drops, with its listener detached, so
                    // cancelCheckAll does not wipe the other selections.
                    if(selectCount == allCount){
                        checkBoxAll.setOnCheckedChangeListener(null);
                        checkBoxAll.setChecked(false);
                        restoreListener();
                    }
                    memberBeans.get(adapterPosition).setSelected(false);
                    Long id = memberBeans.get(adapterPosition).getId();
                    // Matching by id also removes entries from the "addPersons" list that may not
                    // be the same objects as the row's bean.
                    if(selectMembers!=null&&selectMembers.size()>0){
                        Iterator<MemberBean> iterator = selectMembers.iterator();
                        while(iterator.hasNext()){
                            MemberBean selected = iterator.next();
                            if(selected.getId().equals(id)){
                                iterator.remove();
                            }
                        }
                    }
                    selectCount--;
                }
                notifyPersonsCount();
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDatas();
            }
        });
    }

    /**
     * The counts go back as strings and the list as a Serializable extra.
     */
    private void saveDatas() {
        Intent intent = new Intent();
        intent.putExtra("joinPersons",String.valueOf(selectCount));
        intent.putExtra("allPersons",String.valueOf(allCount));
        intent.putExtra("members",(Serializable) selectMembers);
        setResult(1,intent);
        finish();
    }

    /**
     * Reinstalled after every programmatic setChecked. Ticking the box selects every row and
     * unticking it clears them all; either way every row is redrawn.
     */
    private void restoreListener(){
        checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkAll();
                }else{
                    cancelCheckAll();
                }
                mAddNewPersonAdapter.notifyDataSetChanged();
                notifyPersonsCount();
            }
        });
    }

    /**
     * Clears every selection, including ones passed in through "addPersons".
     */
    private void cancelCheckAll(){
        for(MemberBean bean : memberBeans){
            bean.setSelected(false);
            mAddNewPersonAdapter.setAllStatus(false);
        }
        selectMembers.clear();
        selectCount = 0;
    }

    /**
     * Clearing first stops members that were already selected from being added twice; allCount is
     * also taken again from memberBeans.
     */
    private void checkAll(){
        selectMembers.clear();
        for(MemberBean bean : memberBeans){
            bean.setSelected(true);
            mAddNewPersonAdapter.setAllStatus(true);
        }
        selectMembers.addAll(memberBeans);
        allCount = memberBeans.size();
        selectCount = memberBeans.size();

    }

    /**
     * Confirm saves and returns the selection; cancel finishes without setting a result here.
     */
    private void showBackDialog(){
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.save_content))
                .setPositiveButton(R.string.picture_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        saveDatas();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .show();
    }
}
