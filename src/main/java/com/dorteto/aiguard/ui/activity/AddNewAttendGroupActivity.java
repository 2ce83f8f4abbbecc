/*
 * Creates a new attendance group, or edits the group passed in the intent under "groupDatas", and
 * saves it together with its membership. initData fills the screen from the stored group or leaves
 * it empty. Each row click opens a settings screen, and onActivityResult copies what that screen
 * returns into this activity's fields. Those fields stay shared state until save, which checks
 * them, writes the group, moves member group ids, and for members who were removed or added
 * recalculates their per-month should-arrive days on a background pool. A member removed on the
 * same day their attendance started also gets a missing-card record for today.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.AttendTimesBean;
import com.dorteto.aiguard.bean.WeekDayBean;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.db.ShouldArrivedDays;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddNewAttendGroupActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddNewAttendGroupActivity";
    private AiGuardTitleBar mTbRecord;
    private RelativeLayout mAddAttendGroup;
    private RelativeLayout mAttendGroupName;

    private TextView mAttendGroupNameTv;
    private RelativeLayout mAttendGroupTime;
    private LinearLayout mAttendGroupTimeDetail;
    private RelativeLayout mAttendGroupCycle;
    private TextView attendCycleTv;
    private TextView mSaveTv;

    /**
     * Joined and total head counts as text for the "joined of total" label. Each is only set when
     * its query or the picker returns a value, so it can still be null when the label is
     * formatted.
     */
    private String joinPersons;
    private String allPersons;
    String joinDetail;
    /**
     * Members of type 1 from the database; only their count is used, as the total in the label.
     */
    List<MemberBean> allMembers;
    private TextView mJoinDetail;
    private TextView mWorkingTime;
    private TextView mOffWorkingTime;
    private TextView mLateWorking;
    private TextView mLeaveEarlyWorking;
    private TextView mOverWorking;
    private TextView mMissingCard;
    /**
     * The s* strings hold the group's time rules. They are loaded from the stored group or from
     * the time screen's result, and save copies them into the group.
     */
    private String sAttendGroupName;
    private String sWorkingTime;
    private String sOverWorkingShowTime;
    private String sOffWorkingTime;
    private String sLateWorking;
    private String sLeaveEarlyWorking;
    private String sOverWorking;
    private String sMorningMissCard;
    private String sNightMissCard;
    /**
     * Last result from the time settings screen. It is passed back as "groupTimes" so that screen
     * reopens with unsaved values.
     */
    AttendTimesBean attendTimesBean;
    /**
     * Parsed from attendCycleDetail. Indexes 5 and 6 are read directly, so the list must hold at
     * least seven entries or get throws IndexOutOfBoundsException.
     */
    private List<WeekDayBean> weekDayBeans;
    private String attendCycleDetail;
    /**
     * Only halfDayAndOddWeekJudge changes these two flags. saveTodayDeletedRecord copies them into
     * the record it creates; within one activity instance they are never reset.
     */
    boolean isNeedCount = true;
    boolean hasHalfDayRule = false;
    /**
     * Null means create mode and non-null means edit mode. That one test picks the branch in
     * initData, in most click cases and in save.
     */
    AttendGroupBean attendGroupBean;
    private String allMissCardDetail;
    /**
     * List returned by the member picker. Entries carry an isSelected flag, and only flagged
     * entries count as members on save. It stays null until the picker returns, and save uses that
     * null to skip all membership changes.
     */
    private List<MemberBean> selectedMembers;
    /**
     * Membership of the edited group as it was when the screen opened. In create mode it stays
     * null.
     */
    private List<MemberBean> members;

    @Override
    public void initViews() {
        // initData and initListeners write to these references, so those methods only work after
        // this binding has run.
        mTbRecord = findView(R.id.tb_record);
        mAddAttendGroup = findView(R.id.rl_add_attend_group);
        mAttendGroupName = findView(R.id.rl_attend_group_name);
        mAttendGroupTime = findView(R.id.rl_attend_group_time);
        mAttendGroupTimeDetail = findView(R.id.ll_attend_time_detail);
        mAttendGroupCycle = findView(R.id.rl_attend_cycle);
        mAttendGroupNameTv = findView(R.id.attend_group_name);
        mJoinDetail = findView(R.id.join_attend_detail);
        mWorkingTime = findViewById(R.id.tv_working_time);
        mOffWorkingTime = findViewById(R.id.tv_off_working_time);
        mLateWorking = findViewById(R.id.tv_late_working_time);
        mLeaveEarlyWorking = findViewById(R.id.tv_leave_early_working_time);
        mOverWorking = findViewById(R.id.tv_over_working_time);
        mMissingCard = findViewById(R.id.tv_missing_card_rules);

        attendCycleTv = findView(R.id.attend_cycle_detail);
        mSaveTv = findView(R.id.save);
    }

    @Override
    public void initData() {
        // Whether this extra is present decides everything that follows: with no group the screen
        // starts blank, and otherwise it is filled from the stored values.
        attendGroupBean = (AttendGroupBean) getIntent().getSerializableExtra("groupDatas");
        if (attendGroupBean == null) {
            mTbRecord.setBackText(getString(R.string.add_new_attend_group));
            // The time detail block stays hidden until times are set. Save and the cycle screen
            // treat its visibility as the flag for whether times exist.
            mAttendGroupTimeDetail.setVisibility(View.GONE);
            allMembers = DbManager.getInstance().queryMemberByType(1);
            if (allMembers != null) {
                allPersons = String.valueOf(allMembers.size());
            }
            // Joined count is fixed at "0" here. If the member query returned null, allPersons is
            // still null at this point.
            joinDetail = getString(R.string.join_attend_persons_detail, "0", allPersons);
            SpannableString spannableString = new SpannableString(joinDetail);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
            // Only character 0 of the formatted text, the first character, is coloured black.
            spannableString.setSpan(foregroundColorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mJoinDetail.setText(spannableString);
        } else {
            allMembers = DbManager.getInstance().queryMemberByType(1);
            // This list is kept as the previous membership. Save later compares the picker's
            // selection against it to find removed and added members.
            members = DbManager.getInstance().queryAttendPersons(attendGroupBean.getGroupId());
            if (members != null) {
                joinPersons = String.valueOf(members.size());
            }
            if (allMembers != null) {
                allPersons = String.valueOf(allMembers.size());
            }
            joinDetail = getString(R.string.join_attend_persons_detail, joinPersons, allPersons);
            SpannableString spannableString = new SpannableString(joinDetail);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
            spannableString.setSpan(foregroundColorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mJoinDetail.setText(spannableString);
            mTbRecord.setBackText(attendGroupBean.getGroupName());
            sAttendGroupName = attendGroupBean.getGroupName();
            mAttendGroupNameTv.setText(attendGroupBean.getGroupName());
            mAttendGroupTimeDetail.setVisibility(View.VISIBLE);
            sWorkingTime = attendGroupBean.getWorkingTime();
            sOffWorkingTime = attendGroupBean.getOffWorkingTime();
            sLateWorking = attendGroupBean.getLateTime();
            sLeaveEarlyWorking = attendGroupBean.getLeaveEarlyTime();
            sOverWorking = attendGroupBean.getOverWoringTime();
            // The overtime label shows the display value, while sOverWorking keeps the stored
            // value that save writes back.
            sOverWorkingShowTime = attendGroupBean.getOverWorkingShowTime();
            sMorningMissCard = attendGroupBean.getMorningMissingCardTime();
            sNightMissCard = attendGroupBean.getNightMissingCardTime();
            mWorkingTime.setText(sWorkingTime);
            mOffWorkingTime.setText(sOffWorkingTime);
            mLateWorking.setText(sLateWorking);
            mLeaveEarlyWorking.setText(sLeaveEarlyWorking);
            mOverWorking.setText(sOverWorkingShowTime);
            // In edit mode the missing-card label is built from the morning time alone.
            mMissingCard.setText(getString(R.string.missing_card_detail, sMorningMissCard));
            attendCycleDetail = attendGroupBean.getAttendCycle();
            weekDayBeans = JSON.parseArray(attendCycleDetail, WeekDayBean.class);
            // weekDayBeans must be parsed before this call, which reads entries 5 and 6 to choose
            // the cycle label.
            judgeAttendCycleRules();
        }
    }

    @Override
    public void initListeners() {
        // All five rows share this activity's onClick, which tells them apart by view id.
        mAddAttendGroup.setOnClickListener(this);
        mAttendGroupName.setOnClickListener(this);
        mAttendGroupTime.setOnClickListener(this);
        mAttendGroupCycle.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_add_attend_group:
                intent = new Intent(this, AddPersonsToGroupActivity.class);
                // In edit mode the current members are passed. members.size() assumes the
                // membership query returned a list.
                if (attendGroupBean != null) {
                    if (members.size() > 0 ) {
                        intent.putExtra("addPersons", (Serializable) members);
                    }
                }
                // A picker result replaces the stored members under the same key, so the picker
                // reopens with the latest unsaved selection.
                if (selectedMembers != null) {
                    intent.putExtra("addPersons", (Serializable) selectedMembers);
                }
                // Results are matched in onActivityResult by result code (1 to 4), not by these
                // request codes 1000 to 1003.
                startActivityForResult(intent, 1000);
                break;
            case R.id.rl_attend_group_name:
                intent = new Intent(this, AttendGroupNameSettingActivity.class);
                // True in edit mode, or once a name has been returned. The current name is then
                // prefilled on the name screen.
                if (attendGroupBean != null || sAttendGroupName != null) {
                    intent.putExtra("groupName", sAttendGroupName);
                }
                startActivityForResult(intent, 1001);
                break;
            case R.id.rl_attend_group_time:
                intent = new Intent(this, AttendTiemSettingActivity.class);
                // The time screen may get both the stored group and the unsaved times from an
                // earlier visit.
                if (attendGroupBean != null) {
                    intent.putExtra("groupBean", attendGroupBean);
                }
                if (attendTimesBean != null) {
                    intent.putExtra("groupTimes", attendTimesBean);
                }
                startActivityForResult(intent, 1002);
                break;
            case R.id.rl_attend_cycle:
                intent = new Intent(this, AttendCycleSettingActivity.class);
                // Both puts use the "attendCycle" key, so the later one wins. The unsaved
                // attendCycleDetail overrides the stored cycle whenever it is non-empty.
                if (attendGroupBean != null) {
                    intent.putExtra("attendCycle", attendGroupBean.getAttendCycle());
                }
                if (sMorningMissCard != null) {
                    intent.putExtra("morningMiss", sMorningMissCard);
                }
                if (!TextUtils.isEmpty(attendCycleDetail)) {
                    intent.putExtra("attendCycle", attendCycleDetail);
                }
                // Tells the cycle screen whether working times are already set, using the same
                // visibility flag that save checks.
                intent.putExtra("alreadysetup", mAttendGroupTimeDetail.getVisibility() == View.VISIBLE);
                startActivityForResult(intent, 1003);
                break;
            case R.id.save:
                // Checks run in order: name, then times, then cycle. The first failure shows its
                // toast and returns, so nothing is written.
                if (TextUtils.isEmpty(sAttendGroupName)) {
                    ToastUtils.showShort(R.string.unset_group_name);
                    return;
                }
                if (mAttendGroupTimeDetail.getVisibility() == View.GONE) {
                    ToastUtils.showShort(R.string.unset_attendance_time);
                    return;
                }

                if (weekDayBeans == null) {
                    ToastUtils.showShort(R.string.unset_attendance_cycle_date);
                    return;
                }
                WeekDayBean weekDayBean = weekDayBeans.get(5);

                // Entry 5, when selected with its own off-work time, is a half day. Save is
                // refused when DateUtils.compareDate returns true for that off-work time against
                // the morning missing-card time.
                if (weekDayBean != null && weekDayBean.isSelected() && !TextUtils.isEmpty(weekDayBean.getOffWorkingTime())) {

                    if (DateUtils.compareDate(weekDayBean.getOffWorkingTime(), sMorningMissCard)) {

                        ToastUtils.showShort(R.string.half_day_morning_missing_card_after_off_tim);
                        return;
                    }
                }
                // The same date string is used as the new group's generation date, as members'
                // attendance start date, and to test removed members.
                String todayDate = DateUtils.getTodayDate();
                AwLogUtil.d(TAG, "todayDate = " + todayDate);
                // groupBean is filled with the current settings and stamped with today's date.
                // Only the create branch stores it.
                AttendGroupBean groupBean = new AttendGroupBean();
                groupBean.setGroupName(sAttendGroupName);
                groupBean.setWorkingTime(sWorkingTime);
                groupBean.setOverWorkingShowTime(sOverWorkingShowTime);
                groupBean.setOffWorkingTime(sOffWorkingTime);
                groupBean.setLateTime(sLateWorking);
                groupBean.setLeaveEarlyTime(sLeaveEarlyWorking);
                groupBean.setOverWoringTime(sOverWorking);
                groupBean.setMorningMissingCardTime(sMorningMissCard);
                groupBean.setNightMissingCardTime(sNightMissCard);
                groupBean.setAttendCycle(attendCycleDetail);
                groupBean.setGeneratedDate(todayDate);
                groupBean.resetMemberBeanList();
                if (attendGroupBean == null) {

                    // The group id used for the members below is read from groupBean after this
                    // insert.
                    DbManager.getInstance().insertAttendGroup(groupBean);
                    if (selectedMembers != null) {
                        for (MemberBean memberBean : selectedMembers) {
                            // Unflagged picker entries are skipped. Each flagged member gets the
                            // new group id, and its attendance start date is set to today.
                            if (memberBean.getIsSelected()) {
                                memberBean.setGroupId(groupBean.getGroupId());
                                // 记录新添加的员工添加到考勤组后开始计算时间，原先在考勤组员工不受影响
                                memberBean.setAttendanceEffectiveAtDate(todayDate);
                                DbManager.getInstance().updateMember(memberBean);
                            }
                        }
                    }
                } else {
                    // The edit branch updates the stored group in place and leaves its generation
                    // date as it was. halfDayAndOddWeekJudge later uses that original date to
                    // decide odd or even weeks.
                    attendGroupBean.setGroupName(sAttendGroupName);
                    attendGroupBean.setWorkingTime(sWorkingTime);
                    attendGroupBean.setOffWorkingTime(sOffWorkingTime);
                    attendGroupBean.setLateTime(sLateWorking);
                    attendGroupBean.setOverWorkingShowTime(sOverWorkingShowTime);
                    attendGroupBean.setLeaveEarlyTime(sLeaveEarlyWorking);
                    attendGroupBean.setOverWoringTime(sOverWorking);
                    attendGroupBean.setMorningMissingCardTime(sMorningMissCard);
                    attendGroupBean.setNightMissingCardTime(sNightMissCard);
                    attendGroupBean.setAttendCycle(attendCycleDetail);
                    attendGroupBean.resetMemberBeanList();
                    // The group is written before any member loop runs.
                    DbManager.getInstance().upDateAttendGroup(attendGroupBean);
                    if (selectedMembers != null) {
                        // Every current member is cleared first and the selected ones are
                        // reassigned after. Someone in both lists is written twice, and the second
                        // write sets the group id. This loop must come before the assignment loop,
                        // or it would undo it.
                        for (MemberBean memberBean : members) {
                            memberBean.setGroupId(null);
                            memberBean.setSelected(false);
                            DbManager.getInstance().updateMember(memberBean);
                        }
                        // Only the entries whose flag is set are the new selection; the removed
                        // and added members below are worked out from them alone.
                        List<MemberBean> newMembers = new ArrayList<>();
                        for (MemberBean memberBean : selectedMembers) {
                            if (memberBean.getIsSelected()) {
                                memberBean.setGroupId(attendGroupBean.getGroupId());
                                DbManager.getInstance().updateMember(memberBean);
                                newMembers.add(memberBean);
                            }
                        }
                        // Snapshot taken before removeAll changes members. Both removeAll calls
                        // match by MemberBean.equals. Example: old {A, B} and flagged {B, C} leave
                        // members as {A}, the removed, and newMembers as {C}, the added.
                        List<MemberBean> oldMembers = new ArrayList<>(members);
                        members.removeAll(newMembers);// 需要置空groupId的list
                        if (members.size() > 0) {
                            // 计算移出员工应到天数
                            String generatedDate = attendGroupBean.getGeneratedDate();
                            // The cycle was overwritten at the setAttendCycle call above, so this
                            // reads the cycle being saved. halfDayAndOddWeekJudge must run before
                            // the loop because saveTodayDeletedRecord copies the flags it sets.
                            String originCycle = attendGroupBean.getAttendCycle();
                            halfDayAndOddWeekJudge(todayDate, generatedDate, originCycle);
                            for (MemberBean memberBean : members) {
                                AwLogUtil.d(TAG, "delete member = " + memberBean);
                                // Starts a background recalculation under this group id and
                                // returns at once. The loop does not wait for it.
                                calDeletedMemberMon(memberBean.getId(), attendGroupBean.getGroupId());
                                // 判断今天是否是被移出员工的开始计算日，若是，添加一条今天的缺卡考勤记录
                                if (todayDate.compareTo(memberBean.getAttendanceEffectiveAtDate()) == 0) {
                                    saveTodayDeletedRecord(memberBean, todayDate);
                                }
                            }
                        }
                        // Removing the old members leaves only people who were not in the group
                        // before.
                        newMembers.removeAll(oldMembers);
                        if (newMembers.size() > 0) {
                            for (MemberBean memberBean : newMembers) {
                                AwLogUtil.d(TAG, "add member = " + memberBean);
                                // Added members get the same per-month recalculation as removed
                                // ones.
                                calDeletedMemberMon(memberBean.getId(), attendGroupBean.getGroupId());
                                // 记录添加到考勤组后开始计算时间，原先不在考勤组员工不受影响
                                memberBean.setAttendanceEffectiveAtDate(todayDate);
                                DbManager.getInstance().updateMemberBean(memberBean);
                            }
                        }
                    } else {
                        // With no picker result, no membership change reaches the database. Only
                        // each member's in-memory resolved key is cleared.
                        for (MemberBean memberBean : members) {
                            memberBean.setAttendGroupBean__resolvedKey(null);
                        }
                    }
                }
                // The screen closes while background recalculations may still be running.
                finish();
                ToastUtils.showShort(R.string.save_success);
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_add_new_attend_group;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored, so whatever the activity held before stays unchanged.
        // Each settings screen is recognised by its result code; codes outside 1 to 4 do nothing.
        if (data != null ) {
            switch (resultCode) {
                case 1:
                    joinPersons = data.getStringExtra("joinPersons");
                    allPersons = data.getStringExtra("allPersons");
                    // Unchecked cast to the list type the picker put under "members". Its entries
                    // keep the isSelected flags that save reads.
                    selectedMembers = (List<MemberBean>) data.getSerializableExtra("members");
                    joinDetail = getString(R.string.join_attend_persons_detail, joinPersons, allPersons);
                    SpannableString spannableString = new SpannableString(joinDetail);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
                    spannableString.setSpan(foregroundColorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mJoinDetail.setText(spannableString);
                    break;
                case 2:
                    sAttendGroupName = data.getStringExtra("groupName");
                    mAttendGroupNameTv.setText(sAttendGroupName);
                    break;
                case 3:
                    attendTimesBean = (AttendTimesBean) data.getSerializableExtra("timeBeans");
                    // A null time bean leaves every time field and the hidden state as they were.
                    if (attendTimesBean != null) {
                        mAttendGroupTimeDetail.setVisibility(View.VISIBLE);
                        sWorkingTime = attendTimesBean.getWorkingTime();
                        sOffWorkingTime = attendTimesBean.getOffWorkingTime();
                        sLateWorking = attendTimesBean.getLateWorkingTime();
                        sLeaveEarlyWorking = attendTimesBean.getLeaveEarlyTime();
                        sOverWorking = attendTimesBean.getOverWorkingTime();
                        sOverWorkingShowTime = attendTimesBean.getOverWorkingShowTime();
                        allMissCardDetail = attendTimesBean.getMissCardTimes();
                        sMorningMissCard = attendTimesBean.getMorningMissCardTime();
                        sNightMissCard = attendTimesBean.getNightMissCardTime();
                        mWorkingTime.setText(attendTimesBean.getWorkingTime());
                        mOffWorkingTime.setText(attendTimesBean.getOffWorkingTime());
                        mLateWorking.setText(attendTimesBean.getLateWorkingTime());
                        mLeaveEarlyWorking.setText(attendTimesBean.getLeaveEarlyTime());
                        // After a new result, this label shows the stored overtime value and the
                        // missing-card label shows the combined times. This is unlike initData,
                        // which shows the display value and a morning-only text.
                        mOverWorking.setText(attendTimesBean.getOverWorkingTime());
                        mMissingCard.setText(attendTimesBean.getMissCardTimes());
                    }
                    break;
                case 4:
                    // The cycle JSON is kept as text for saving and also parsed, because the label
                    // logic needs the list.
                    attendCycleDetail = data.getStringExtra("weekDays");
                    weekDayBeans = JSON.parseArray(attendCycleDetail, WeekDayBean.class);
                    judgeAttendCycleRules();
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Entry 5 decides first: a big/small week wins over a half day, and a half day wins over full
     * days. Example: entry 5 selected with no off time and no big/small week, and entry 6
     * selected, gives the Monday-to-Sunday label. Entry 5 unselected with entry 6 selected gives
     * Monday to Friday plus Sunday.
     */
    private void judgeAttendCycleRules() {
        if (weekDayBeans.get(5).isSelected()) {
            if (weekDayBeans.get(5).isBigSmallWeek()) {
                attendCycleTv.setText(R.string.big_small_week);
            } else {
                if (!TextUtils.isEmpty(weekDayBeans.get(5).getOffWorkingTime())) {
                    attendCycleTv.setText(R.string.five_half_day);
                } else {
                    if (weekDayBeans.get(6).isSelected()) {
                        attendCycleTv.setText(R.string.monday_to_sunday);
                    } else {
                        attendCycleTv.setText(R.string.monday_to_saturday);
                    }
                }
            }
        } else {
            if (weekDayBeans.get(6).isSelected()) {
                attendCycleTv.setText(R.string.monday_to_friday_and_sunday);
            } else {
                attendCycleTv.setText(R.string.monday_to_friday);
            }
        }
    }

    private void saveTodayDeletedRecord(MemberBean memberBean, String today) { // 修改考勤组时被移出的员工当天若无考勤记录，
        // 当天添加一条缺卡记录

            AttendanceRecord existRecord = DbManager.getInstance().queryAttendanceRecord(memberBean.getId(), today);
            // A record is only added when the person has none for that date, so an existing punch
            // record is never replaced.
            if (existRecord == null) {
                AttendanceRecord attendanceRecord = new AttendanceRecord();
                attendanceRecord.setPersonId(memberBean.getId());
                attendanceRecord.setPersonName(memberBean.getName());
                attendanceRecord.setPersonHeadPath(memberBean.getHeadPath());
                attendanceRecord.setJobNumber(memberBean.getJobNumber());
                attendanceRecord.setAttendanceDate(today);
                // The day is marked as missing with exception type 2, under the group the member
                // was removed from.
                attendanceRecord.setIsMissing(true);
                attendanceRecord.setExceptionType(2);
                attendanceRecord.setGroupId(attendGroupBean.getGroupId());
                // Both flags come from halfDayAndOddWeekJudge, which save calls just before the
                // removed-member loop.
                attendanceRecord.setUsedAsAttendance(isNeedCount);
                attendanceRecord.setHasHalfDayRule(hasHalfDayRule);
                DbManager.getInstance().insertAttendanceRecord(attendanceRecord);
            }


    }


    /**
     * Finds the cycle entry whose name matches today's weekday name, so both sides must produce
     * the same localized text. An unselected day turns off counting. A selected Saturday turns off
     * counting on a big/small week when isOddWeek is true, and otherwise marks a half day if it
     * has an off-work time. The loop stops at the first match, and with no match both flags stay
     * unchanged.
     */
    private void halfDayAndOddWeekJudge(String today, String generatedDate, String attendCycle) {
        List<WeekDayBean> weekDayBeen = JSON.parseArray(attendCycle, WeekDayBean.class);
        String dayOfWeek = DateUtils.getToDayOfWeek(today);
        AwLogUtil.d(TAG, "halfDayAndOddWeekJudge: dayOfWeek = " + dayOfWeek);
        for (WeekDayBean weekDayBean : weekDayBeen) {
            AwLogUtil.d(TAG, "halfDayAndOddWeekJudge: weekDayBean.getTodayName() = " + weekDayBean.getTodayName());
            if (dayOfWeek.equals(weekDayBean.getTodayName())) {
                if (weekDayBean.isSelected()) {
                    if (getString(R.string.saturday).equals(weekDayBean.getTodayName())) {
                        if (weekDayBean.isBigSmallWeek()) {
                            if (DateUtils.isOddWeek(today, generatedDate)) {
                                isNeedCount = false;
                            }

                        } else {
                            if (!TextUtils.isEmpty(weekDayBean.getOffWorkingTime())) {
                                hasHalfDayRule = true;
                            }
                        }

                    }
                } else {
                    AwLogUtil.d(TAG, "halfDayAndOddWeekJudge weekDayBean.getTodayName() = " + weekDayBean.getTodayName() + " dayOfWeek = " + dayOfWeek);
                    isNeedCount = false;
                }
                break;
            }
        }
    }




    private void calDeletedMemberMon(Long personId, Long groupId) {
        // Returns at once and runs calMon on the shared default pool. Only ParseException is
        // caught and logged here.
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            try {
                calMon(personId, groupId);
            } catch (ParseException e) {
                e.printStackTrace();
                AwLogUtil.e(TAG, "calDeletedMemberMon e = " + e.getMessage());
            }

        });
    }



    /**
     * Recalculates one person's should-arrive days for each month from the stored first-use month
     * up to the current month. Each month gets one ShouldArrivedDays row, inserted if absent and
     * otherwise updated. With no first-use time stored, it only logs.
     */
    private void calMon(Long personId, Long groupId) throws ParseException {
        AwLogUtil.d(TAG, "calMon personId = " + personId + " groupId = " + groupId);
        String startTime;
        if (!TextUtils.isEmpty((String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, ""))) {
            startTime = (String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, "");
            String nowTime = DateUtils.getCurrYearMonth();
            AwLogUtil.d(TAG, "calMon startTime = " + startTime + " nowTime = " + nowTime);
            List<String> betweenMons = DateUtils.getMonthBetweenTwo(startTime, nowTime);
            AwLogUtil.d(TAG, "calMon betweenMons = " + betweenMons.toString());

            for (String yearMonth : betweenMons) {

                // Each month is turned into a first-day to last-day date range, and the database
                // counts should-arrive days for that range.
                Date firstDayOfMonth = DateUtils.getFirstOfMonthTwo(yearMonth);
                Date lastDayOfMonth = DateUtils.getLastOfMonthTwo(yearMonth);
                String startDate = DateUtils.getYearMonthDay(firstDayOfMonth);
                String endDate = DateUtils.getYearMonthDay(lastDayOfMonth);
                AwLogUtil.d(TAG, "startDate = " + startDate + " endDate = " + endDate);
                long shouldArrivedDays = DbManager.getInstance()
                        .queryShouldArriveDays(startDate, endDate, groupId, personId, true, false);
                ShouldArrivedDays shouldArrived = DbManager.getInstance().queryShouldArrivedDays(personId, yearMonth);
                AwLogUtil.d(TAG, "shouldArrivedDays = " + shouldArrived);
                // The lookup is keyed by person and month, so running the calculation again for
                // the same pair updates that row instead of adding a duplicate.
                if (shouldArrived == null) {
                    ShouldArrivedDays newShouldArrived = new ShouldArrivedDays();
                    newShouldArrived.setMonth(yearMonth);
                    newShouldArrived.setPersonId(personId);
                    // The long count is cast to int before it is stored.
                    newShouldArrived.setShouldArrivedDays((int) shouldArrivedDays);
                    DbManager.getInstance().insertShouldArrivedDays(newShouldArrived);
                } else {
                    shouldArrived.setShouldArrivedDays((int) shouldArrivedDays);
                    DbManager.getInstance().updateShouldArrivedDays(shouldArrived);
                }

            }

        } else {
            AwLogUtil.d(TAG, "first use time is null");
        }
    }
}
