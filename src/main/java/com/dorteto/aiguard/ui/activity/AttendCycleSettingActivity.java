/*
 * Lets the user choose which days of the week count for attendance and, when Saturday is on, pick
 * either a big/small week rule or a Saturday half day with its own off-work time. It then returns
 * the week as JSON. initViews binds the views and builds the hour/minute picker. initData seeds
 * seven days, overlays any list passed in "attendCycle", and sets the two option icons. The icons
 * keep their state as Integer view tags (0 or 1), which notifyViewStatus turns into drawables and
 * row visibility. The confirm branch of onClick copies those tags into the Saturday entry and
 * finishes with result code 4.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.WeekAdapter;
import com.dorteto.aiguard.bean.WeekDayBean;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 考勤周期设置界面
 */
public class AttendCycleSettingActivity extends BaseActivity implements View.OnClickListener, OnTimeSelectListener {

    private RecyclerView mWeekRv;
    private TextView mSureTv;
    private AiGuardTitleBar titleBar;
    /**
     * Shared list backing the grid: index 0 is Monday, 5 is Saturday and 6 is Sunday. The adapter
     * holds this same list, so clear/addAll followed by notifyDataSetChanged refreshes the grid.
     */
    private List<WeekDayBean> mWeekDays = new ArrayList<>();
    private WeekAdapter weekAdapter;
    // 周六工作规则布局
    private RelativeLayout saturdayRuleRl;
    // 大小周布局
    private RelativeLayout bigSmallWeekRl;
    // 五天半工作制布局
    private RelativeLayout halfFiveWeekRl;
    /**
     * Icon tags are 1 when the option is chosen and 0 otherwise; setCircleStatus keeps at most one
     * of the two at 1.
     */
    private AppCompatImageView bigSmallImg;
    private AppCompatImageView halfFiveImg;
    // 时间选择器
    private TimePickerView mTimePicker;
    // 半天休息时间
    private String sHalfFiveOffTime;
    // 周六半天下班时间设置布局
    private RelativeLayout halfFiveOffTimeRl;
    private TextView halfFiveOffTimeTv;
    /**
     * Taken from the "morningMiss" extra; onTimeSelect rejects a picked time when
     * DateUtils.compareDate(time, sMorningTime) returns true.
     */
    private String sMorningTime;

    // 是否已设置周一至周五的考勤规则
    private boolean alreadySetup;

    private TextView mTvHalfDayOffWorkTimeTip;

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.tb_record);
        mWeekRv = findViewById(R.id.week_recyclerView);
        saturdayRuleRl = findView(R.id.rl_sunday_work_rule);
        bigSmallWeekRl = findView(R.id.ll_big_and_small_week);
        halfFiveWeekRl = findView(R.id.ll_five_half_rule);
        bigSmallImg = findView(R.id.big_small_img);
        halfFiveImg = findView(R.id.five_half_img);
        mSureTv = findView(R.id.sure);
        halfFiveOffTimeRl = findView(R.id.rl_six_off_working_time);
        halfFiveOffTimeTv = findView(R.id.tv_six_off_working_time);
        mTvHalfDayOffWorkTimeTip = findView(R.id.tv_time_tip);
        initTimePicker();
    }

    /**
     * Only the fourth and fifth flags are true, so the picker shows the hour and minute columns,
     * starting at the current time. Picks arrive in this activity's onTimeSelect.
     */
    private void initTimePicker() {
        Calendar calendar = Calendar.getInstance();
        mTimePicker = new TimePickerBuilder(this, this)
                .setDate(calendar)
                .setType(new boolean[]{false, false, false, true, true, false})
                .build();
    }

    @Override
    public void initData() {
        titleBar.setBackText(getString(R.string.attend_cycle));
        // 创建周
        creatWeeks();

        // Built after creatWeeks, so the grid shows the defaults when no "attendCycle" extra is
        // passed.
        weekAdapter = new WeekAdapter(mWeekDays);
        mWeekRv.setLayoutManager(new GridLayoutManager(this, 3));
        mWeekRv.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 5), false));
        mWeekRv.setAdapter(weekAdapter);

        if (getIntent().getStringExtra("morningMiss") != null) {
            sMorningTime = getIntent().getStringExtra("morningMiss");
        }
        // The passed list replaces the defaults. The get(5) and get(6) calls that follow need it
        // to hold at least seven entries. Saturday selected with an empty off time shows the rule
        // row and restores the big/small tag from the bean. Saturday with an off time sets the
        // half-day tag to 1 and restores that time.
        if (getIntent().getStringExtra("attendCycle") != null) {
            mWeekDays.clear();
            List<WeekDayBean> weekDayBeans = JSON.parseArray(getIntent().getStringExtra("attendCycle"), WeekDayBean.class);
            mWeekDays.addAll(weekDayBeans);
            weekAdapter.notifyDataSetChanged();

            // 如果第六天没有被选中
            if (!mWeekDays.get(5).isSelected()) {
                saturdayRuleRl.setVisibility(View.GONE);
                // 大小周未选中
                bigSmallImg.setTag(0);
                // 半天休息未选中
                halfFiveImg.setTag(0);
            } else {
                // 第六天被选中
                if (TextUtils.isEmpty(mWeekDays.get(5).getOffWorkingTime())) {
                    saturdayRuleRl.setVisibility(View.VISIBLE);
                    // 已经选定的 大小周
                    if (mWeekDays.get(5).isBigSmallWeek()) {
                        // 选中大小周
                        bigSmallImg.setTag(1);
                    } else {
                        // 未选中大小周
                        bigSmallImg.setTag(0);
                    }
                    // 半天休息未选中
                    halfFiveImg.setTag(0);
                } else {
                    bigSmallImg.setTag(0);
                    halfFiveImg.setTag(1);
                    sHalfFiveOffTime = mWeekDays.get(5).getOffWorkingTime();
                }
            }
        } else {
            saturdayRuleRl.setVisibility(View.GONE);
            // 大小周未选中
            bigSmallImg.setTag(0);
            // 半天休息未选中
            halfFiveImg.setTag(0);
        }

        // 如果周日被选中
        if (mWeekDays.get(6).isSelected()) {
            saturdayRuleRl.setVisibility(View.GONE);
        }
        // 设置圆点视图状态
        if ((int) bigSmallImg.getTag() == 1) {
            bigSmallImg.setBackgroundResource(R.drawable.circle_selected);
        } else {
            bigSmallImg.setBackgroundResource(R.drawable.circle);
        }
        if ((int) halfFiveImg.getTag() == 1) {
            halfFiveImg.setBackgroundResource(R.drawable.circle_selected);
            halfFiveOffTimeRl.setVisibility(View.VISIBLE);
            mTvHalfDayOffWorkTimeTip.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(sHalfFiveOffTime)) {
                halfFiveOffTimeTv.setText(sHalfFiveOffTime);
            }
        } else {
            halfFiveImg.setBackgroundResource(R.drawable.circle);
            halfFiveOffTimeRl.setVisibility(View.GONE);
            mTvHalfDayOffWorkTimeTip.setVisibility(View.GONE);
        }
        // Gates the Saturday off-time picker in onClick.
        alreadySetup = getIntent().getBooleanExtra("alreadysetup", false);
    }

    private void creatWeeks() {
        // Appends seven entries, called once from initData before any passed list replaces them.
        for (int i = 0; i < 7; i++) {
            WeekDayBean weekDay = new WeekDayBean(getTodayName(i), getTodayStatus(i), null);
            mWeekDays.add(weekDay);
        }
    }

    private boolean getTodayStatus(int position) {
        // Only Saturday (5) and Sunday (6) start unselected.
        return position != 5 && position != 6;
    }

    private String getTodayName(int number) {
        switch (number) {
            case 0:
                return AiGuardApplication.getApplication().getString(R.string.monday);
            case 1:
                return AiGuardApplication.getApplication().getString(R.string.tuesday);
            case 2:
                return AiGuardApplication.getApplication().getString(R.string.wednesday);
            case 3:
                return AiGuardApplication.getApplication().getString(R.string.thursday);
            case 4:
                return AiGuardApplication.getApplication().getString(R.string.friday);
            case 5:
                return AiGuardApplication.getApplication().getString(R.string.saturday);
            case 6:
                return AiGuardApplication.getApplication().getString(R.string.sunday);
        }
        // Returned for any index outside 0–6.
        return "";
    }

    @Override
    public void initListeners() {
        weekAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Monday to Friday can't be toggled; tapping them only shows a toast.
                if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {
                    ToastUtils.showShort(R.string.monday_to_friday_attendance);
                } else {
                    // 第六天 第七天
                    if (mWeekDays.get(position).isSelected()) {
                        if (position == 5 || position == 6) {
                            mWeekDays.get(position).setSelected(false);
                        }
                    } else {
                        mWeekDays.get(position).setSelected(true);
                    }
                    weekAdapter.notifyDataSetChanged();
                    // 修改布局展示
                    if (mWeekDays.get(5).isSelected()) {
                        saturdayRuleRl.setVisibility(View.VISIBLE);
                    } else {
                        saturdayRuleRl.setVisibility(View.GONE);
                        halfFiveImg.setTag(0);
                        bigSmallImg.setTag(0);
                        notifyViewStatus();
                        AwLogUtil.d("BaseActivity", "5 sundayRlueRl has not selected");
                    }

                    if (mWeekDays.get(6).isSelected()) {
                        saturdayRuleRl.setVisibility(View.GONE);
                        halfFiveImg.setTag(0);
                        bigSmallImg.setTag(0);
                        notifyViewStatus();
                        AwLogUtil.d("BaseActivity", "6 sundayRlueRl has not selected");
                    }
                }
            }
        });
        mSureTv.setOnClickListener(this);
        halfFiveWeekRl.setOnClickListener(this);
        bigSmallWeekRl.setOnClickListener(this);
        halfFiveOffTimeRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // Confirm: half day on needs a chosen time, half day off wipes any stored off
                // time, and the big/small flag is copied from its tag.
                if ((int) halfFiveImg.getTag() == 1) {
                    if (TextUtils.isEmpty(sHalfFiveOffTime)) {
                        ToastUtils.showShort(R.string.saturday_off_time_unselected);
                        return;
                    }
                }
                if ((int) halfFiveImg.getTag() == 0) {
                    mWeekDays.get(5).setOffWorkingTime("");
                }
                if ((int) bigSmallImg.getTag() == 1) {
                    mWeekDays.get(5).setBigSmallWeek(true);
                } else {
                    mWeekDays.get(5).setBigSmallWeek(false);
                }

                // A selected Sunday overrides both Saturday rules, whatever the tags say.
                if (mWeekDays.get(6).isSelected()) {
                    mWeekDays.get(5).setBigSmallWeek(false);
                    mWeekDays.get(5).setOffWorkingTime("");
                }
                Intent intent = new Intent();
                // The caller receives the full seven-day list as JSON under "weekDays" with result
                // code 4.
                intent.putExtra("weekDays", JSONObject.toJSON(mWeekDays).toString());
                setResult(4, intent);
                finish();
                break;
            case R.id.ll_big_and_small_week:
                setCircleStatus(v, (int) bigSmallImg.getTag());
                break;
            case R.id.ll_five_half_rule:
                setCircleStatus(v, (int) halfFiveImg.getTag());
                break;
            case R.id.rl_six_off_working_time:
                // The picker opens only while half day is chosen and the weekday rules are already
                // set up.
                if ((int) halfFiveImg.getTag() == 1) {
                    if (!alreadySetup) {
                        ToastUtils.showShort(R.string.setup_mondy_to_friday_rules_first);
                        return;
                    }
                    mTimePicker.show(v);
                }
                break;
        }
    }

    /**
     * tag is the current tag of the tapped row's icon. At 0, the tapped option becomes 1 and the
     * other 0. At 1, both become 0. Example: big/small at 1, tap big/small, so both end at 0.
     */
    private void setCircleStatus(View v, int tag) {
        if (tag == 0) {
            if (v.getId() == R.id.ll_big_and_small_week) {
                bigSmallImg.setTag(1);
                halfFiveImg.setTag(0);
            } else {
                // 五天半点击
                halfFiveImg.setTag(1);
                bigSmallImg.setTag(0);
            }
        } else if (tag == 1) {
            if (v.getId() == R.id.ll_big_and_small_week) {
                bigSmallImg.setTag(0);
                halfFiveImg.setTag(0);
            } else {
                // 五天半点击
                halfFiveImg.setTag(0);
                bigSmallImg.setTag(0);
            }
        }
        notifyViewStatus();
    }


    /**
     * Redraws both icons from their tags. Half day at 0 also hides the off-time row and its tip.
     */
    private void notifyViewStatus() {
        if ((int) bigSmallImg.getTag() == 0) {
            bigSmallImg.setBackgroundResource(R.drawable.circle);
        } else {
            bigSmallImg.setBackgroundResource(R.drawable.circle_selected);
        }
        if ((int) halfFiveImg.getTag() == 0) {
            halfFiveImg.setBackgroundResource(R.drawable.circle);
            halfFiveOffTimeRl.setVisibility(View.GONE);
            mTvHalfDayOffWorkTimeTip.setVisibility(View.GONE);
        } else {
            halfFiveImg.setBackgroundResource(R.drawable.circle_selected);
            halfFiveOffTimeRl.setVisibility(View.VISIBLE);
            mTvHalfDayOffWorkTimeTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        if (date != null) {
            String time = DateUtils.getTime(date);
            // The time is accepted when it is empty, when no morning time was passed, or when
            // compareDate returns false; otherwise a toast is shown. An accepted time is written
            // straight into the Saturday entry, before confirm.
            if (TextUtils.isEmpty(time) || TextUtils.isEmpty(sMorningTime) || !DateUtils.compareDate(time, sMorningTime)) {
                sHalfFiveOffTime = time;
                mWeekDays.get(5).setOffWorkingTime(sHalfFiveOffTime);
                halfFiveOffTimeTv.setText(sHalfFiveOffTime);
            } else {
                ToastUtils.showShort(R.string.night_missing_card_before_off_time);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_attend_cycle_setting;
    }
}
