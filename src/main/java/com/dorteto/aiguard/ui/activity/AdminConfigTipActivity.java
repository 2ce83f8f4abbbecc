/*
 * Shows a setup tip whose start button opens MemberAddActivity with the "type" extra set to
 * "manager"; its listener and data hooks are empty.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.view.View;

import com.dorteto.aiguard.R;
import com.dorteto.base.activity.BaseActivity;

public class AdminConfigTipActivity extends BaseActivity {
    @Override
    public void initViews() {
        findView(R.id.btn_start_config, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminConfigTipActivity.this, MemberAddActivity.class);
                // The "manager" type is passed to MemberAddActivity.
                intent.putExtra("type", "manager");
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_admin_config_tip;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

}
