/*
 * A menu screen whose two rows both open VoiceConfigActivity, differing only in the "config"
 * extra, while the title bar's back text and image close the screen.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteto.aiguard.R;
import com.dorteto.base.activity.BaseActivity;

public class OtherConfigEnterActivity extends BaseActivity{
    private RelativeLayout mTitleLayout;
    private ImageView mTitleLeftImg;
    private TextView mTitleLeftText;
    private RelativeLayout mRlVoiceConfig;
    private RelativeLayout mRlMaskConfig;

    @Override
    public void initViews() {
        mTitleLayout = findViewById(R.id.title_layout);
        mTitleLeftImg = findViewById(R.id.title_left_img);
        mTitleLeftText = findViewById(R.id.title_left_text);
        mRlVoiceConfig = findViewById(R.id.rl_voice_config);
        mRlMaskConfig = findViewById(R.id.rl_mask_config);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // Passing this works because BaseActivity is itself a click listener; all four views route
        // into onClick below.
        mRlMaskConfig.setOnClickListener(this);
        mRlVoiceConfig.setOnClickListener(this);
        mTitleLeftText.setOnClickListener(this);
        mTitleLeftImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click, before this switch.
        super.onClick(view);
        Intent intent;
        switch (view.getId()){
            case R.id.title_left_text:
            case R.id.title_left_img:
                finish();
                break;
            case R.id.rl_voice_config:
                intent = new Intent(this,VoiceConfigActivity.class);
                // Both rows start the same activity; only this value, "voice" here and "mask"
                // below, tells them apart.
                intent.putExtra("config","voice");
                startActivity(intent);
                break;
            case R.id.rl_mask_config:
                intent = new Intent(this,VoiceConfigActivity.class);
                intent.putExtra("config","mask");
                startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_config_enter;
    }

}
