/*
 * Lets the user edit one attendance shift's times (on-duty, off-duty, late and leave-early
 * thresholds, an overtime rule and a missing-card rule) and hands them back to the caller as an
 * AttendTimesBean. initData seeds the String fields from an AttendGroupBean or AttendTimesBean
 * extra. Each row then opens an hour-and-minute picker, an options picker of overtime labels, or
 * MissingCardRulesActivity, and each picked time is checked against the times already set before
 * it is stored. onTimeSelect, the options listener and onActivityResult keep these fields and the
 * row texts in step. The confirm button requires six values to be non-empty, derives the overtime
 * start, returns result code 3 and finishes.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.AttendTimesBean;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is its own click and time listener, so one onClick serves every row and one
 * onTimeSelect serves every picked time, told apart by the view id.
 */
public class AttendTiemSettingActivity extends BaseActivity implements View.OnClickListener, OnTimeSelectListener {
    private AiGuardTitleBar aiGuardTitleBar;
    private RelativeLayout mWorkingTimeRl;//上班时间
    private RelativeLayout mOffWorkingTimeRl;//下班时间
    private RelativeLayout mLateWorkingRl;//迟到
    private RelativeLayout mLeaveEarlyWorkingRl;//早退
    private RelativeLayout mOverWorkingRl;//加班
    private RelativeLayout mMissingCardRl;//漏刷卡

    private TextView mWorkingTime;//上班时间
    private TextView mOffWorkingTime;//下班时间
    private TextView mLateWorking;//迟到
    private TextView mLeaveEarlyWorking;//早退
    private TextView mOverWorking;//加班
    private TextView mMissingCard;//漏刷卡
    private TextView mSure;
    /**
     * These s-prefixed strings are the edited state; the pickers and onActivityResult write them
     * and the confirm branch reads them, so a value counts only once it is stored here.
     */
    private String sWorkingTime;//上班时间
    private String sOffWorkingTime;//下班时间
    private String sLateWorking;//迟到
    private String sLeaveEarlyWorking;//早退
    private String sOverWorking;//加班
    /**
     * Holds the chosen overtime label; sureOverWorkTime turns it into the time kept in
     * sOverWorking.
     */
    private String sOverWorkShowTime;//加班显示的时间
    private String sNightMissCard;//夜间漏打卡
    private String sMorningMissCard;//早上漏打卡
    /**
     * Filled from string resources in initData; sureOverWorkTime matches labels against these by
     * string equality, so each must differ from the others to map to its own hour offset.
     */
    private String AFTER_WORK;
    private String AFTER_WORK_ONE_HOUR;
    private String AFTER_WORK_TWO_HOUR;
    private String AFTER_WORK_THREE_HOUR;
    private String AFTER_WORK_FOUR_HOUR;
    /**
     * Summary text for the missing-card row, built from sMorningMissCard with the
     * missing_card_detail format; confirm refuses to finish while it is empty.
     */
    private String allMissCardDetail;
    private String sHalfDayOffWorkingTime;

    /**
     * One picker serves the four time rows; the row passed to show comes back as the view argument
     * of onTimeSelect, which is how a picked time reaches the right field.
     */
    private TimePickerView mTimePicker;

    private AttendTimesBean attendTimesBean;
    private AttendGroupBean attendGroupBean;

    private OptionsPickerView overWorkRuleView;
    /**
     * Positions in this list are the indexes the options picker reports, so initData adds the five
     * labels in a fixed order; calling initData again would append them a second time.
     */
    private ArrayList<String> overWorkRuleLabels = new ArrayList<>();

    @Override
    public void initViews() {
        aiGuardTitleBar = findViewById(R.id.tb_record);
        mWorkingTimeRl = findViewById(R.id.rl_working_time);
        mOffWorkingTimeRl = findViewById(R.id.rl_off_working_time);
        mLateWorkingRl = findViewById(R.id.rl_late_working_time);
        mLeaveEarlyWorkingRl = findViewById(R.id.rl_leave_early_working_time);
        mOverWorkingRl = findViewById(R.id.rl_over_working_time);
        mMissingCardRl = findViewById(R.id.rl_missing_card);

        mWorkingTime = findViewById(R.id.tv_working_time);
        mOffWorkingTime = findViewById(R.id.tv_off_working_time);
        mLateWorking = findViewById(R.id.tv_late_working_time);
        mLeaveEarlyWorking = findViewById(R.id.tv_leave_early_working_time);
        mOverWorking = findViewById(R.id.tv_over_working_time);
        mMissingCard = findViewById(R.id.tv_missing_card);
        mSure = findViewById(R.id.sure);

        // Both pickers are built here because onClick shows them by reference, so they must exist
        // before any row is tapped.
        initTimePicker();
        initOverWorkRuleView();
    }

    private void initOverWorkRuleView() {
        // Tapping outside dismisses the picker without a selection, leaving sOverWorkShowTime and
        // the row text unchanged.
        overWorkRuleView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is a position in overWorkRuleLabels, so the labels there must stay in
                // the order they are added in initData.
                sOverWorkShowTime = overWorkRuleLabels.get(options1);
                // Only the label changes here; sOverWorking keeps its old value until
                // sureOverWorkTime runs on confirm.
                mOverWorking.setText(sOverWorkShowTime);
            }
        }).setOutSideCancelable(true).build();
        overWorkRuleView.setPicker(overWorkRuleLabels);
    }

    private void initTimePicker() {
        Calendar calendar = Calendar.getInstance();
        // In this picker library the flags select the year, month, day, hour, minute and second
        // columns, so only hour and minute are shown.
        boolean[] type = {false, false, false, true, true, false};
        // The activity itself is passed as the OnTimeSelectListener, so confirmed picks land in
        // onTimeSelect; the wheels start at the current time.
        mTimePicker = new TimePickerBuilder(this, this).setDate(calendar).setType(type).build();
    }

    /**
     * Reads the caller's extras and writes to the text views, so it needs initViews to have run
     * first. When both groupBean and groupTimes are supplied, groupTimes is read second and
     * overwrites every field the two share, nulls included.
     */
    @Override
    public void initData() {
        AFTER_WORK = getString(R.string.after_work);
        AFTER_WORK_ONE_HOUR = getString(R.string.after_work_one_hour);
        AFTER_WORK_TWO_HOUR = getString(R.string.after_work_two_hour);
        AFTER_WORK_THREE_HOUR = getString(R.string.after_work_three_hour);
        AFTER_WORK_FOUR_HOUR = getString(R.string.after_work_four_hour);
        if (getIntent().getSerializableExtra("groupBean") != null) {
            //1.获取班次信息
            attendGroupBean = (AttendGroupBean) getIntent().getSerializableExtra("groupBean");
            sWorkingTime = attendGroupBean.getWorkingTime();
            sOffWorkingTime = attendGroupBean.getOffWorkingTime();
            sLateWorking = attendGroupBean.getLateTime();
            sLeaveEarlyWorking = attendGroupBean.getLeaveEarlyTime();
            sOverWorking = attendGroupBean.getOverWoringTime();
            sOverWorkShowTime = attendGroupBean.getOverWorkingShowTime();
            sNightMissCard = attendGroupBean.getNightMissingCardTime();
            sMorningMissCard = attendGroupBean.getMorningMissingCardTime();
            // The summary is built only when both morning and night values are present; otherwise
            // allMissCardDetail stays unset and confirm is refused until a rule comes back from
            // MissingCardRulesActivity.
            if (sMorningMissCard != null && sNightMissCard != null) {
                allMissCardDetail = getString(R.string.missing_card_detail, sMorningMissCard);
            }
        }
        if (getIntent().getSerializableExtra("groupTimes") != null) {
            attendTimesBean = (AttendTimesBean) getIntent().getSerializableExtra("groupTimes");
            sWorkingTime = attendTimesBean.getWorkingTime();
            sOffWorkingTime = attendTimesBean.getOffWorkingTime();
            sLateWorking = attendTimesBean.getLateWorkingTime();
            sLeaveEarlyWorking = attendTimesBean.getLeaveEarlyTime();
            sOverWorking = attendTimesBean.getOverWorkingTime();
            sOverWorkShowTime = attendTimesBean.getOverWorkingShowTime();
            sNightMissCard = attendTimesBean.getNightMissCardTime();
            sMorningMissCard = attendTimesBean.getMorningMissCardTime();
            if (sMorningMissCard != null && sNightMissCard != null) {
                allMissCardDetail = getString(R.string.missing_card_detail, sMorningMissCard);
            }
        }

        if (getIntent().getStringExtra("halfDayOffWorkingTime") != null) {
            sHalfDayOffWorkingTime = getIntent().getStringExtra("halfDayOffWorkingTime");
        }

        /**
         * 设置数据
         */
        mWorkingTime.setText(sWorkingTime);
        // A null field gives an empty row, which is how a new shift with no incoming bean is
        // shown.
        mOffWorkingTime.setText(sOffWorkingTime);
        mLateWorking.setText(sLateWorking);
        mLeaveEarlyWorking.setText(sLeaveEarlyWorking);
        // The overtime row shows the label, not the derived time in sOverWorking.
        mOverWorking.setText(sOverWorkShowTime);
        mMissingCard.setText(allMissCardDetail);
        aiGuardTitleBar.setBackText(getString(R.string.attend_group_time));

        /*
         *装载加班规则
         */
        overWorkRuleLabels.add(AFTER_WORK);
        // Position 0 is the plain after-work label and positions 1 to 4 add one hour each,
        // matching both the picker index and the offsets in sureOverWorkTime.
        overWorkRuleLabels.add(AFTER_WORK_ONE_HOUR);
        overWorkRuleLabels.add(AFTER_WORK_TWO_HOUR);
        overWorkRuleLabels.add(AFTER_WORK_THREE_HOUR);
        overWorkRuleLabels.add(AFTER_WORK_FOUR_HOUR);
    }

    @Override
    public void initListeners() {
        // Every row and the confirm button route to this activity's onClick.
        mWorkingTimeRl.setOnClickListener(this);
        mOffWorkingTimeRl.setOnClickListener(this);
        mLateWorkingRl.setOnClickListener(this);
        mLeaveEarlyWorkingRl.setOnClickListener(this);
        mOverWorkingRl.setOnClickListener(this);
        mMissingCardRl.setOnClickListener(this);
        mSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //走TimePicker
        switch (v.getId()) {
            // The four time rows fall through to one picker call; passing v is what lets
            // onTimeSelect know which field to validate and set.
            case R.id.rl_working_time:
            case R.id.rl_off_working_time:
            case R.id.rl_late_working_time:
            case R.id.rl_leave_early_working_time:
                mTimePicker.show(v);
                break;
            case R.id.rl_over_working_time:
                overWorkRuleView.show();
                break;
            // Only the values already set are added as extras, so null fields are left out of the
            // intent. The reply is handled in onActivityResult, which checks for result code 1011
            // and not for request code 1010.
            case R.id.rl_missing_card:
                //漏刷卡设置，打开下一个界面
                Intent intent = new Intent(this, MissingCardRulesActivity.class);
                if (sMorningMissCard != null) {
                    intent.putExtra("morningMiss", sMorningMissCard);
                }
                if (sWorkingTime != null) {
                    intent.putExtra("workingTime", sWorkingTime);
                }
                if (sLateWorking != null) {
                    intent.putExtra("lateWorking", sLateWorking);
                }
                if (sLeaveEarlyWorking != null) {
                    intent.putExtra("leaveEarlyWorking", sLeaveEarlyWorking);
                }
                if (sOffWorkingTime != null) {
                    intent.putExtra("offWorkingTime", sOffWorkingTime);
                }
                startActivityForResult(intent, 1010);
                break;
            // The checks run in this order, and the first empty value shows its toast and returns,
            // so the activity stays open with all edits kept. sOverWorking itself is not checked,
            // since the next step derives it.
            case R.id.sure:
                if (TextUtils.isEmpty(sWorkingTime)) {
                    ToastUtils.showShort(R.string.on_work_time_unselected);
                    return;
                }
                if (TextUtils.isEmpty(sOffWorkingTime)) {
                    ToastUtils.showShort(R.string.off_work_time_unselected);
                    return;
                }
                if (TextUtils.isEmpty(sLateWorking)) {
                    ToastUtils.showShort(R.string.late_time_unselected);
                    return;
                }
                if (TextUtils.isEmpty(sLeaveEarlyWorking)) {
                    ToastUtils.showShort(R.string.leave_early_time_unselected);
                    return;
                }
                if (TextUtils.isEmpty(sOverWorkShowTime)) {
                    ToastUtils.showShort(R.string.over_work_time_unselected);
                    return;
                }
                //统计结果到Activity finish
                if (TextUtils.isEmpty(allMissCardDetail)) {
                    ToastUtils.showShort(R.string.missing_card_rule_unselected);
                    return;
                }
                // This must run before the bean is built because the constructor takes
                // sOverWorking; with the two-hour label, for example, sOverWorking becomes
                // DateUtils.addDateHours(sOffWorkingTime, 2).
                sureOverWorkTime(sOverWorkShowTime);
                AttendTimesBean timesBean = new AttendTimesBean(sWorkingTime, sOffWorkingTime,
                        sLateWorking, sLeaveEarlyWorking, sOverWorking, allMissCardDetail, sOverWorkShowTime);
                // The morning and night times are not constructor arguments, so they are set
                // separately and the returned bean carries the raw times as well as the summary
                // string.
                timesBean.setMorningMissCardTime(sMorningMissCard);
                timesBean.setNightMissCardTime(sNightMissCard);
                Intent intentTimes = new Intent();
                intentTimes.putExtra("timeBeans", timesBean);
                // The caller tells this result apart by code 3 and reads the bean from the
                // "timeBeans" extra.
                setResult(3, intentTimes);
                finish();
                break;
        }
    }

    /**
     * Maps the label to an hour offset from 0 to 4 and adds it to sOffWorkingTime through
     * DateUtils.addDateHours. Each label is compared in turn with equals, so the first match wins.
     * A label that matches none of the five, such as one loaded from the incoming bean that
     * differs from the current resource strings, leaves sOverWorking as it was loaded.
     */
    private void sureOverWorkTime(String sOverWorkTime) {
        if (AFTER_WORK.equals(sOverWorkTime)) {
            sOverWorking = DateUtils.addDateHours(sOffWorkingTime, 0);
        } else if (AFTER_WORK_ONE_HOUR.equals(sOverWorkTime)) {
            sOverWorking = DateUtils.addDateHours(sOffWorkingTime, 1);
        } else if (AFTER_WORK_TWO_HOUR.equals(sOverWorkTime)) {
            sOverWorking = DateUtils.addDateHours(sOffWorkingTime, 2);
        } else if (AFTER_WORK_THREE_HOUR.equals(sOverWorkTime)) {
            sOverWorking = DateUtils.addDateHours(sOffWorkingTime, 3);
        } else if (AFTER_WORK_FOUR_HOUR.equals(sOverWorkTime)) {
            sOverWorking = DateUtils.addDateHours(sOffWorkingTime, 4);
        }
    }

    /**
     * Each branch formats the picked date with DateUtils.getTime, then compares it with every
     * other time that is already set, skipping empty ones. The first failing comparison shows a
     * toast and returns before the field or its text changes, so the previous value stays. On a
     * fresh shift the first time picked is therefore accepted unchecked, and later picks must
     * agree with it.
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        switch (v.getId()) {
            // The new on-duty time is checked against the morning missing-card time, the late
            // threshold, the leave-early threshold and the off-duty time, in that order; only the
            // first rule it breaks is reported.
            case R.id.rl_working_time:
                String sWorkTime = DateUtils.getTime(date);
                if (!TextUtils.isEmpty(sWorkTime)) {
                    if (!TextUtils.isEmpty(sMorningMissCard)) {
                        //当两个时间都不为空的时候才需要比较
                        //当上班时间小于早上漏刷卡时间，需要提示修改
                        if (!DateUtils.compareDate2(sWorkTime, sMorningMissCard)) {
                            ToastUtils.showShort(R.string.missing_card_before_on);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(sLateWorking)) {
                        //当两个时间都不为空的时候才需要比较
                        if (DateUtils.compareDate2(sLateWorking, sWorkTime)) {
                            ToastUtils.showShort(R.string.late_time_before_on_time);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(sLeaveEarlyWorking)) {
                        //当两个时间都不为空的时候才需要比较
                        if (!DateUtils.compareDate2(sWorkTime, sLeaveEarlyWorking)) {
                            ToastUtils.showShort(R.string.missing_card_before_leave_early);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(sOffWorkingTime)) {
                        //当两个时间都不为空的时候才需要比较
                        if (!DateUtils.compareDate2(sWorkTime, sOffWorkingTime)) {
                            ToastUtils.showShort(R.string.missing_card_before_off);
                            return;
                        }
                    }
                    //把选择的上班时间赋值
                    sWorkingTime = sWorkTime;
                    mWorkingTime.setText(sWorkTime);
                }
                break;
            // The new off-duty time is checked against leave-early first, then the morning
            // missing-card time, the late threshold and the on-duty time. The first check uses
            // compareDate2 and the last three use compareDate.
            case R.id.rl_off_working_time:
                String sOffTime = DateUtils.getTime(date);
                if (!TextUtils.isEmpty(sOffTime)) {
                    if (!TextUtils.isEmpty(sLeaveEarlyWorking)) {
                        //当两个时间都不为空的时候才需要比较
                        if (DateUtils.compareDate2(sOffTime, sLeaveEarlyWorking)) {
                            ToastUtils.showShort(R.string.early_time_before_off_time);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(sMorningMissCard)) {
                        //当两个时间都不为空的时候才需要比较
                        if (DateUtils.compareDate(sOffTime, sMorningMissCard)) {
                            ToastUtils.showShort(R.string.night_missing_card_before_off_time);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(sLateWorking)) {
                        //当两个时间都不为空的时候才需要比较
                        //当晚下班时间<=迟到时间，需要提示修改
                        if (DateUtils.compareDate(sOffTime, sLateWorking)) {
                            ToastUtils.showShort(R.string.off_time_before_late_time);
                            return;
                        }
                    }

                    if (!TextUtils.isEmpty(sWorkingTime)) {
                        //当两个时间都不为空的时候才需要比较
                        //下班时间必须在上班时间之后
                        if (DateUtils.compareDate(sOffTime, sWorkingTime)) {
                            ToastUtils.showShort(R.string.off_time_before_on_time);
                            return;
                        }
                    }
                    sOffWorkingTime = sOffTime;
                    mOffWorkingTime.setText(sOffTime);
                }
                break;
            // The new late threshold is checked against the on-duty time, the morning missing-card
            // time, the leave-early threshold and the off-duty time; a rejected pick keeps the
            // previous late threshold on screen and in the field.
            case R.id.rl_late_working_time:
                String sLateTime = DateUtils.getTime(date);
                if (!TextUtils.isEmpty(sLateTime)) {
                    if (!TextUtils.isEmpty(sWorkingTime)) {
                        //当两个时间都不为空的时候才需要比较
                        //迟到不能晚于上班时间
                        if (DateUtils.compareDate2(sLateTime, sWorkingTime)) {
                            ToastUtils.showShort(R.string.on_time_after_late_time);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(sMorningMissCard)) {
                        //当两个时间都不为空的时候才需要比较
                        //迟到不能早于早上漏刷卡
                        if (!DateUtils.compareDate2(sLateTime, sMorningMissCard)) {
                            ToastUtils.showShort(R.string.morning_missing_card_before_late_time);
                            return;
                        }
                    }

                    if (!TextUtils.isEmpty(sLeaveEarlyWorking)) {
                        //当两个时间都不为空的时候才需要比较
                        if (!DateUtils.compareDate2(sLateTime, sLeaveEarlyWorking)) {
                            ToastUtils.showShort(R.string.early_time_before_late_time);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(sOffWorkingTime)) {
                        //当两个时间都不为空的时候才需要比较
                        if (!DateUtils.compareDate2(sLateTime, sOffWorkingTime)) {
                            ToastUtils.showShort(R.string.late_time_after_off_time);
                            return;
                        }
                    }
                    sLateWorking = sLateTime;
                    mLateWorking.setText(sLateTime);
                }
                break;
            // The new leave-early threshold is checked against the off-duty time first, then the
            // morning missing-card time, the late threshold and the on-duty time; it is stored
            // only if all four that are set pass.
            case R.id.rl_leave_early_working_time:
                String sLeaveTime = DateUtils.getTime(date);
                if (!TextUtils.isEmpty(sLeaveTime)) {
                    if (!TextUtils.isEmpty(sOffWorkingTime)) {
                        //下班晚于早退检查通过
                        if (DateUtils.compareDate2(sOffWorkingTime, sLeaveTime)) {
                            ToastUtils.showShort(R.string.early_time_after_off_time);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(sMorningMissCard)) {
                        //当漏刷卡早于早退检测通过
                        if (DateUtils.compareDate(sLeaveTime, sMorningMissCard)) {
                            ToastUtils.showShort(R.string.early_time_before_morning_missing_card);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(sLateWorking)) {
                        //早退时间需要和迟到时间比较
                        if (DateUtils.compareDate(sLeaveTime, sLateWorking)) {
                            ToastUtils.showShort(R.string.early_time_after_late_time);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(sWorkingTime)) {
                        //早退时间需要和上班时间比较
                        if (DateUtils.compareDate(sLeaveTime, sWorkingTime)) {
                            ToastUtils.showShort(R.string.on_time_after_early_time);
                            return;
                        }
                    }
                    sLeaveEarlyWorking = sLeaveTime;
                    mLeaveEarlyWorking.setText(sLeaveTime);
                }
                break;
            // Stores the formatted time straight into sOverWorking. On confirm, sOverWorking is
            // recomputed from the label, which replaces this value whenever the label matches one
            // of the five.
            case R.id.rl_over_working_time:
                sOverWorking = DateUtils.getTime(date);
                if (!TextUtils.isEmpty(sOverWorking)) {
                    mOverWorking.setText(sOverWorking);
                }
                break;
        }
    }

    /**
     * A reply with code 1011 and data replaces both missing-card times, or sets them to null if
     * the extras are absent, and rebuilds the summary from the morning time. Any other reply, such
     * as a cancelled screen, keeps the previous rule.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1011 && data != null) {
            sMorningMissCard = data.getStringExtra("morningMissCard");
            sNightMissCard = data.getStringExtra("nightMissCard");
            allMissCardDetail = getString(R.string.missing_card_detail, sMorningMissCard);
            mMissingCard.setText(allMissCardDetail);
        }
    }

    /**
     * The layout supplies every id that initViews looks up; a view missing from it leaves the
     * matching field null.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_attend_time_setting;
    }
}
