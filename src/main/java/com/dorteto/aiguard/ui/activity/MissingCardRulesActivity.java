/*
 * Lets the user pick a morning and a night missing-card time with one shared hour-and-minute
 * picker, then returns both to the calling screen. Shift times from the launching intent bound the
 * morning pick: onTimeSelect checks it against them and either stores it or shows a toast. The
 * night time starts at "24:00" and accepts any pick. The confirm view checks that both times are
 * set, then finishes with result code 1011 carrying them.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;

public class MissingCardRulesActivity extends BaseActivity implements View.OnClickListener, OnTimeSelectListener {

    /**
     * Null until a morningMiss extra arrives or a pick passes every bound; confirm refuses to
     * finish while it is empty.
     */
    private String sMorningTime;
    /**
     * Pre-filled, so confirm can succeed without the night row ever being touched.
     */
    private String sNightTime = "24:00";
    /**
     * These four shift times come from the launching intent and only bound the morning pick; any
     * one left null skips its check.
     */
    private String sWorkingTime;
    private String sLateWorking;
    private String sLeaveEarlyWorking;
    private String sOffWorkingTime;

    /**
     * Shared by both rows; onTimeSelect tells them apart by the view handed to show.
     */
    private TimePickerView mTimePicker;

    private AiGuardTitleBar aiGuardTitleBar;
    private TextView mMorningMissingCard;
    private TextView mNightMissingCard;
    private RelativeLayout mMorningMissingCardRl;
    private RelativeLayout mNightMissingCardRl;
    private TextView mSure;

    @Override
    public int getLayoutId() {
        return R.layout.activity_missing_card_rules;
    }

    @Override
    public void initViews() {
        aiGuardTitleBar = findViewById(R.id.tb_record);
        mMorningMissingCardRl = findViewById(R.id.rl_morning_missing_card);
        mNightMissingCardRl = findViewById(R.id.rl_night_missing_card);
        mMorningMissingCard = findViewById(R.id.tv_morning_missing_card);
        mNightMissingCard = findViewById(R.id.tv_night_missing_card);
        mSure = findViewById(R.id.sure);
        initTimePicker();
    }

    @Override
    public void initData() {
        aiGuardTitleBar.setBackText(getString(R.string.missing_card));

        // Each extra is copied only when present, so a missing one leaves its field null.
        if(getIntent().getStringExtra("morningMiss") != null ){
            sMorningTime = getIntent().getStringExtra("morningMiss");
        }

        if(getIntent().getStringExtra("workingTime") != null){
            sWorkingTime = getIntent().getStringExtra("workingTime");
        }

        if(getIntent().getStringExtra("lateWorking") != null){
            sLateWorking = getIntent().getStringExtra("lateWorking");
        }

        if(getIntent().getStringExtra("leaveEarlyWorking") != null){
            sLeaveEarlyWorking = getIntent().getStringExtra("leaveEarlyWorking");
        }

        if(getIntent().getStringExtra("offWorkingTime") != null){
            sOffWorkingTime = getIntent().getStringExtra("offWorkingTime");
        }

        mMorningMissingCard.setText(sMorningTime);
        mNightMissingCard.setText(sNightTime);

    }

    private void initTimePicker(){
        Calendar instance = Calendar.getInstance();
        mTimePicker = new TimePickerBuilder(this, this)
                .setDate(instance)
                .setType(new boolean[]{false, false, false, true, true, false}).build();
    }

    @Override
    public void initListeners() {
        mMorningMissingCardRl.setOnClickListener(this);
        mNightMissingCardRl.setOnClickListener(this);
        mSure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_morning_missing_card:
            case R.id.rl_night_missing_card:
                // Passing the tapped row lets onTimeSelect receive it back and know which time is
                // being set.
                mTimePicker.show(v);
                break;
            case R.id.sure:
                // Opened without a morningMiss extra and with no accepted pick, sMorningTime is
                // still null, so this toast shows and the screen stays open.
                if (TextUtils.isEmpty(sMorningTime)) {
                    ToastUtils.showShort(R.string.select_morning_missing_card_time);
                    return;
                }
                if (TextUtils.isEmpty(sNightTime)) {
                    ToastUtils.showShort(R.string.select_night_missing_card_time);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("morningMissCard", sMorningTime);
                intent.putExtra("nightMissCard", sNightTime);
                setResult(1011, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeSelect(Date date, View view) {
        switch (view.getId()) {
            case R.id.rl_morning_missing_card:
                String morningTime = DateUtils.getTime(date);
                if (!TextUtils.isEmpty(morningTime)){
                    // Checks run in this order and stop at the first failure, keeping the previous
                    // morning time. A true compareDate against the late or on-work time rejects
                    // the pick, as does a false compareDate2 against the leave-early or off-work
                    // time.
                    if(!TextUtils.isEmpty(sLateWorking) && DateUtils.compareDate(morningTime, sLateWorking)){
                        ToastUtils.showShort(R.string.missing_time_before_late_time);
                        return;
                    }

                    if(!TextUtils.isEmpty(sWorkingTime) && DateUtils.compareDate(morningTime, sWorkingTime)){
                        ToastUtils.showShort(R.string.missing_time_before_on_time);
                        return;
                    }

                    if(!TextUtils.isEmpty(sLeaveEarlyWorking) && !DateUtils.compareDate2(morningTime, sLeaveEarlyWorking)){
                        ToastUtils.showShort(R.string.missing_time_before_leave_early_time);
                        return;
                    }
                    if(!TextUtils.isEmpty(sOffWorkingTime) && !DateUtils.compareDate2(morningTime, sOffWorkingTime)){
                        ToastUtils.showShort(R.string.missing_time_before_off_working_time);
                        return;
                    }
                    sMorningTime = morningTime;
                    mMorningMissingCard.setText(morningTime);
                }
                break;
            case R.id.rl_night_missing_card:
                // Unlike the morning branch, this is stored before the empty check and with no
                // bounds, so an empty result clears sNightTime and confirm then refuses.
                sNightTime = DateUtils.getTime(date);
                if (!TextUtils.isEmpty(sNightTime)) {
                    mNightMissingCard.setText(sNightTime);
                }
                break;
            default:
                break;
        }
    }
}
