/*
 * Edits an attendance group's name and returns it with result code 2. initData fills the field
 * from the "groupName" extra and loads all groups through DbManager. The save button checks the
 * length limit, rejects an empty name, then rejects a name that matches an existing group, before
 * returning the name.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AttendGroupNameSettingActivity extends BaseActivity {

    private AiGuardTitleBar aiGuardTitleBar;
    private EditText editText;
    private String attendGroupName;
    /**
     * Loaded once in initData and used only for the duplicate-name check.
     */
    private List<AttendGroupBean> attendGroupBeans = new ArrayList<>();

    @Override
    public void initViews() {
        aiGuardTitleBar = findViewById(R.id.tb_record);
        editText = findViewById(R.id.attend_name_et);
    }

    @Override
    public void initData() {
        if (getIntent().getStringExtra("groupName") != null) {
            attendGroupName = getIntent().getStringExtra("groupName");
        }
        attendGroupBeans = DbManager.getInstance().queryAllAttendGroup();
        editText.setText(attendGroupName);
        editText.requestFocus();
        aiGuardTitleBar.setBackText(R.string.attendance_group_name);
        aiGuardTitleBar.setRightText(R.string.save);
    }

    @Override
    public void initListeners() {
        aiGuardTitleBar.setOnRightClickListener(new AiGuardTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                attendGroupName = editText.getText().toString();
                // The limit is 10 characters when the default locale's language is Chinese and 30
                // otherwise. The limit is passed as a string argument to the toast text. This
                // length check runs before the empty check.
                String language = Locale.getDefault().getLanguage();
                // 中文
                if (!TextUtils.isEmpty(language) && language.equals(Locale.CHINESE.getLanguage())) {
                    if (attendGroupName.length() > 10) {
                        ToastUtils.showShort(getString(R.string.attendance_group_name_can_not_overall), "10");
                        return;
                    }
                } else {
                    if (attendGroupName.length() > 30) {
                        ToastUtils.showShort(getString(R.string.attendance_group_name_can_not_overall), "30");
                        return;
                    }
                }
                if (TextUtils.isEmpty(attendGroupName)) {
                    ToastUtils.showShort(R.string.group_name_null_tip);
                    return;
                }
                // 判断考勤组名称是否相同
                if (attendGroupBeans != null && attendGroupBeans.size() > 0) {
                    for (AttendGroupBean attendGroupBean : attendGroupBeans) {
                        if (attendGroupBean.getGroupName().equals(attendGroupName)
                                && !attendGroupName.equals(getIntent().getStringExtra("groupName"))) {
                            ToastUtils.showShort(R.string.group_name_same_tip);
                            return;
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("groupName", attendGroupName);
                // The caller reads the new name from the "groupName" extra under result code 2.
                setResult(2, intent);
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_attend_group_name_setting;
    }
}
