/*
 * Lists the stored attendance groups in a swipeable list and lets the user add, open or delete
 * them. Tapping the add row opens AddNewAttendGroupActivity empty, and tapping a group opens it
 * with that group under the "groupDatas" extra. initData builds the list and adapter, and
 * initListeners uses that adapter, so initData must run first; onResume reloads the same list from
 * DbManager. Deleting a group runs on a worker thread. For each affected member it recomputes the
 * monthly should-arrive counts through calMon, unassigns the member and deletes the group, then
 * updates the list on the UI thread.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.AttendGroupAdapter;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.db.ShouldArrivedDays;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.aiguard.widget.RecycleViewDivider;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendRulesSettingActivity extends BaseActivity {
    private static final String TAG = "AttendRulesSettingActivity";
    private AttendGroupAdapter attendGroupAdapter;
    private RelativeLayout addAttendGroup;
    private SwipeRecyclerView groupRv;
    private AiGuardTitleBar mTbRecord;
    /**
     * The initial empty list is replaced in initData; after that, onResume and the delete task
     * change this list in place rather than reassigning it.
     */
    private List<AttendGroupBean> attendGroupBeans=new ArrayList<>();
    /**
     * Closes the swipe menu before deleting, and passes the adapter position to
     * deleteAttendanceGroup, which reads the group at that index.
     */
    OnItemMenuClickListener mItemMenuClickListener = (SwipeMenuBridge menuBridge, int adapterPosition) -> {
        menuBridge.closeMenu();
        deleteAttendanceGroup(adapterPosition);

    };

    /**
     * Written from the worker thread in deleteAttendanceGroup on every delete; it is not read
     * anywhere else in this class.
     */
    List<MemberBean> allMembers;
    // 创建菜单：
    SwipeMenuCreator mSwipeMenuCreator = (SwipeMenu menu, SwipeMenu rightMenu, int position) -> {
        // The delete item is a fixed width taken from the dp_70 dimension and fills the row
        // height.
        int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

        SwipeMenuItem deleteItem = new SwipeMenuItem(AttendRulesSettingActivity.this)
                .setBackground(R.drawable.selector_red)
                .setImage(R.drawable.ic_action_delete)
                .setText(R.string.delete)
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the right-side menu gets an item, so every row offers this single delete action.
        rightMenu.addMenuItem(deleteItem);

    };

    @Override
    public void initViews() {
        mTbRecord=findView(R.id.tb_record);
        addAttendGroup=findView(R.id.rl_add_attend_group);
        groupRv=findView(R.id.group_rv);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_attend_rules_setting;
    }

    @Override
    public void initData() {
        mTbRecord.setBackText(getString(R.string.attendance_setting));
        // The list returned by the query becomes the field that onResume later clears and refills.
        attendGroupBeans=DbManager.getInstance().queryAllAttendGroup();
        attendGroupAdapter=new AttendGroupAdapter(attendGroupBeans);
        groupRv.setOnItemMenuClickListener(mItemMenuClickListener);
        groupRv.setSwipeMenuCreator(mSwipeMenuCreator);
        groupRv.setLayoutManager(new LinearLayoutManager(this));
        groupRv.addItemDecoration(new RecycleViewDivider(
                this, 1, 1, getResources().getColor(R.color.line_color)
        ));
        groupRv.setAdapter(attendGroupAdapter);

    }

    @Override
    public void initListeners() {
        addAttendGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AttendRulesSettingActivity.this,AddNewAttendGroupActivity.class));
            }
        });
        // Needs attendGroupAdapter, which only exists once initData has run.
        attendGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(AttendRulesSettingActivity.this,AddNewAttendGroupActivity.class);
                // Passes the group object at the tapped position, so the editor opens with that
                // group's data; putExtra only accepts it because the bean is Serializable or
                // Parcelable.
                intent.putExtra("groupDatas", attendGroupBeans.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (attendGroupBeans!=null){
            attendGroupBeans.clear();
        }
        // Refills the existing list instead of assigning a new one, so changes made in
        // AddNewAttendGroupActivity show up when the user returns.
        attendGroupBeans.addAll(DbManager.getInstance().queryAllAttendGroup());

        attendGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on a worker thread; the list removal and adapter refresh are posted back to the UI
     * thread because the adapter must only change there. The group is taken from the list here,
     * on the UI thread, so a later deletion or onResume cannot change which group is deleted.
     */
    private void deleteAttendanceGroup(int position) {
        AttendGroupBean group = attendGroupBeans.get(position);
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            allMembers = DbManager.getInstance().queryMemberByType(1);
            if (allMembers!=null){
                for (MemberBean memberBean : allMembers) {
                    if (memberBean.isSelected()) {
                        // The null check comes first so members without a group are skipped, and
                        // only members whose group id equals the deleted group's are changed.
                        if (memberBean.getGroupId()!=null&&memberBean.getGroupId().equals(group.getGroupId())){
                            try {

                                // Runs while the member still holds the group id, because calMon
                                // counts days against that group. A ParseException is only logged,
                                // and the member is unassigned anyway.
                                calMon(memberBean.getId(),memberBean.getGroupId());
                            } catch (ParseException e) {
                                e.printStackTrace();
                                AwLogUtil.e(TAG, "calMon e = " + e.getMessage());
                            }
                      // Clearing the group and the selected flag, then saving, detaches the member
                      // before its group row is deleted below.
                      memberBean.setGroupId(null);
                            memberBean.setSelected(false);
                            DbManager.getInstance().updateMember(memberBean);
                        }

                    }
                }
            }
            // The group row is deleted only after every matching member has been unassigned.
            DbManager.getInstance().deleteAttendGroup(group.getGroupId());
            runOnUiThread(() -> {
                // Removes the group by object rather than by position, so the right row goes even
                // if the list changed while the task ran.
                attendGroupBeans.remove(group);
                attendGroupAdapter.notifyDataSetChanged();
            });
        });

    }
    /**
     * Recomputes one person's should-arrive day count for every month from the stored first-use
     * time up to the current month, and writes it to that month's ShouldArrivedDays row.
     */
    private void calMon(Long personId, Long groupId) throws ParseException {


            AwLogUtil.d(TAG, "calMon personId = " + personId + " groupId = " + groupId);
            // Without a stored first-use time there is no start month, so nothing is recalculated.
            if (TextUtils.isEmpty((String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, ""))) {
                return;
            }

            String startTime = (String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, "");
            String currYearMonth = DateUtils.getCurrYearMonth();
            AwLogUtil.d(TAG, "calMon startTime = " + startTime + " nowTime = " + currYearMonth);

            // Each returned month string is used both to build that month's date range and as the
            // month key in ShouldArrivedDays.
            List<String> betweenMons = DateUtils.getMonthBetweenTwo(startTime, currYearMonth);
            AwLogUtil.d(TAG, "calMon betweenMons = " + betweenMons.toString());


            for (String betweenMon : betweenMons) {
                Date firstOfMonth = DateUtils.getFirstOfMonthTwo(betweenMon);
                Date lastOfMonth = DateUtils.getLastOfMonthTwo(betweenMon);
                // The first and last dates of the month become day strings that bound the count
                // query.
                String startDate = DateUtils.getYearMonthDay(firstOfMonth);
                String endDate = DateUtils.getYearMonthDay(lastOfMonth);
                AwLogUtil.d(TAG, "startDate = " + startDate + " endDate = " + endDate);


                long count = DbManager.getInstance().queryShouldArriveDays(startDate, endDate,groupId, personId, false, false);
               // Looks up the stored row for this person and month to decide between inserting and
               // updating.
               ShouldArrivedDays shouldArrivedDays= DbManager.getInstance().queryShouldArrivedDays(personId,betweenMon);
                AwLogUtil.d(TAG, "shouldArrivedDays = " + shouldArrivedDays);
                // With no existing row, a new one is inserted for the month. Otherwise the
                // existing row is overwritten, so running this twice leaves one row with the
                // latest count.
                if (shouldArrivedDays==null){
                    ShouldArrivedDays arrivedDays=new ShouldArrivedDays();
                    arrivedDays.setMonth(betweenMon);
                    arrivedDays.setPersonId(personId);
                    // The long count is narrowed to int, which is enough for a single month's day
                    // count.
                    arrivedDays.setShouldArrivedDays((int) count);
                    DbManager.getInstance().insertShouldArrivedDays(arrivedDays);
                }else {
                    shouldArrivedDays.setShouldArrivedDays((int) count);
                    DbManager.getInstance().updateShouldArrivedDays(shouldArrivedDays);
                }

            }

    }
}
