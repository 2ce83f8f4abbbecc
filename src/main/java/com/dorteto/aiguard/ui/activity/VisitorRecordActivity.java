/*
 * Lists temporary-visitor records from the database and lets each be edited or deleted. onResume
 * rebuilds the list on every return, with current visitors first and overdue ones after. A row's
 * operate icon opens a popup: its edit item starts VisitorAddActivity, and its delete item opens a
 * confirm dialog. A delete either drops a record whose beDeleted flag is set, with no request, or
 * sends a network request. The answer to that request comes back as an EventResult on the EventBus
 * and is matched through the global DELETE_TYPE and CURRENT_PAGE values and the deleteMemberBean
 * field. On destroy, unreferenced image files are removed in the background.
 */
package com.dorteto.aiguard.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.VisitorAdapter;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.aiguard.widget.CookieBar.CookieBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.socket.helper.ThreadPool;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 临时开门记录界面
 * </p>
 */
public class VisitorRecordActivity extends BaseActivity {

    private static final String HEAD = "VisitorRecordActivity";

    private AiGuardTitleBar mTitleBar;
    private RecyclerView mRvRecord;

    private VisitorAdapter mVisitorAdapter;

    /**
     * Row last chosen through its operate icon; both the confirm dialog and the later delete
     * result act on this field, so it must still hold the row the request was sent for when the
     * result arrives.
     */
    private MemberBean deleteMemberBean;

    /**
     * Backing list handed to the adapter; onResume refills it, and both delete paths remove from
     * it before notifying the adapter.
     */
    private List<MemberBean> dataList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_visitor_record;
    }

    @Override
    public void initViews() {
        mTitleBar = findView(R.id.title);
        mRvRecord = findView(R.id.rv_record);
        // Global page marker that onCreateResult compares with HEAD to ignore delete results meant
        // for another screen.
        AiGuardConstants.CURRENT_PAGE = HEAD;
    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTitleBar.setBackText(R.string.visitor_record);
        dataList = new ArrayList<>();
        mVisitorAdapter = new VisitorAdapter(dataList);
        mRvRecord.setLayoutManager(new LinearLayoutManager(this));
        mRvRecord.setAdapter(mVisitorAdapter);
    }

    @Override
    public void initListeners() {
        mVisitorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final int id = view.getId();
                // Only the operate icon reacts; other child clicks in the row are ignored.
                if (id == R.id.iv_operate) {
                    deleteMemberBean = mVisitorAdapter.getItem(position);
                    showPop(view, deleteMemberBean);
                }
            }
        });
    }

    /**
     * 显示修改或删除的弹窗
     */
    private void showPop(View view, final MemberBean member) {
        PopupWindow popupWindow = new PopupWindow(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_member_operate, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Measuring before showing gives the content's natural size, which the offsets in
        // showAsDropDown need, since WRAP_CONTENT gives no size of its own.
        contentView.measure(makeDropDownMeasureSpec(popupWindow.getWidth()),
                makeDropDownMeasureSpec(popupWindow.getHeight()));
        TextView tvEdit = contentView.findViewById(R.id.tv_edit);
        tvEdit.setText(R.string.txt_edit_visitor);
        TextView tvDelete = contentView.findViewById(R.id.tv_delete);
        tvDelete.setText(R.string.txt_delete_visitor);
        // The record with id 1 can be edited but is never offered for deletion.
        if (member.getId() == 1) {
            tvDelete.setVisibility(View.GONE);
        }
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisitorRecordActivity.this, VisitorAddActivity.class);
                intent.setAction("EditMember");
                intent.putExtra("member", member);
                // Request code 2 is what onActivityResult checks to show the edit-success bar.
                startActivityForResult(intent, 2);
                popupWindow.dismiss();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(member.getId().intValue());
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        // A background is set so that setOutsideTouchable takes effect and a touch outside
        // dismisses the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The x offset of minus the popup width makes it end where the anchor starts in
        // left-to-right layouts. The y offset lifts it by half of popup plus anchor height so
        // their centres line up: with an anchor 40 high and a popup 100 high, -(140)/2 = -70, so
        // the popup spans from 30 above to 70 below the anchor's top, centred at 20 like the
        // anchor.
        popupWindow.showAsDropDown(view, -popupWindow.getContentView().getMeasuredWidth(),
                -(popupWindow.getContentView().getMeasuredHeight() + view.getHeight()) / 2, GravityCompat.START);
    }

    /**
     * Turns a LayoutParams width or height into a measure spec: WRAP_CONTENT measures
     * unconstrained, and any other value is taken as an exact size.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * 显示提示弹窗
     */
    private void showDeleteDialog(final int id) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(VisitorRecordActivity.this);
        alertDialog.setTitle(getString(R.string.delete_visitor));
        alertDialog.setMessage(getString(R.string.delete_visitor_tip));
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A record already flagged as deleted is only removed from the database and the
                // list; no request is sent.
                if (deleteMemberBean.getBeDeleted()) {
                    AwLogUtil.d(HEAD, "showDeleteDialog delete member success.");
                    new CookieBar.Builder(VisitorRecordActivity.this)
                            .setMessage(R.string.delete_member_no)
                            .setBackgroundColor(R.color.bar_blue)
                            .setLayoutGravity(Gravity.TOP)
                            .show();
                    DbManager.getInstance().deleteMember(deleteMemberBean);
                    dataList.remove(deleteMemberBean);
                    mVisitorAdapter.notifyDataSetChanged();
                    return;
                }
                // Otherwise the server must remove it first; without a connection only a toast is
                // shown and nothing changes.
                if (!AiGuardApplication.connectSuccess) {
                    ToastUtils.showShort(R.string.connect_failed);
                } else {
                    // These globals tag the pending request so onCreateResult accepts its answer;
                    // CURRENT_PAGE is set again because it is a shared static that another screen
                    // may have changed since initViews.
                    AiGuardConstants.DELETE_TYPE = AiGuardConstants.DELETE_TYPE_ACT_VISITOR;
                    AiGuardConstants.CURRENT_PAGE = HEAD;
                    NetManager.getInstance().deletePerson(id);
                }
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Not cancelable, so the dialog closes only through its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen started with code 2 shows the bar; the
        // list itself is refreshed by onResume.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            new CookieBar.Builder(this)
                    .setMessage(R.string.edit_person_suc)
                    .setBackgroundColor(R.color.bar_blue)
                    .setLayoutGravity(Gravity.TOP)
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so that edits made in VisitorAddActivity show on return.
        dataList.clear();
        // The after-query results are listed first and marked not overdue, then the before-query
        // results are marked overdue; the overdue flag is set here on each resume.
        List<MemberBean> after = DbManager.getInstance().queryVisitorAfter(System.currentTimeMillis());
        List<MemberBean> before = DbManager.getInstance().queryVisitorBefore(System.currentTimeMillis());
        for (MemberBean bean : after) {
            bean.setOverdue(false);
            AwLogUtil.i(HEAD, "after has " + bean.getEndTime());
        }
        for (MemberBean bean : before) {
            bean.setOverdue(true);
            AwLogUtil.i(HEAD, "before has " + bean.getEndTime());
        }
        dataList.addAll(after);
        dataList.addAll(before);
        mVisitorAdapter.replaceData(dataList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateResult(EventResult result) {
        // Any result is dropped unless the last delete request was tagged with this screen's
        // delete type.
        if (AiGuardConstants.DELETE_TYPE != AiGuardConstants.DELETE_TYPE_ACT_VISITOR) {
            AwLogUtil.w(HEAD, "onCreateResult delete type is " + AiGuardConstants.DELETE_TYPE);
            return;
        }
        if (TextUtils.equals(result.getEvent(), AiGuardConstants.EVENT_DELETE_PERSON)) {
            // A delete result is also ignored when CURRENT_PAGE no longer equals HEAD.
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "delete person current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }
            if (result.getCode() != 0) {
                AwLogUtil.d("BaseActivity", "delete member fail. code " + result.getCode() + " ; msg " + result.getMsg());
                // Failure text falls back to the code: code 5 with an empty message shows "5".
                String msg = TextUtils.isEmpty(result.getMsg()) ? result.getCode() + "" : result.getMsg();
                new CookieBar.Builder(this)
                        .setMessage(getResources().getString(R.string.delete_member_failed, msg))
                        .setBackgroundColor(R.color.bar_red)
                        .setLayoutGravity(Gravity.TOP)
                        .show();
            } else {
                AwLogUtil.d("BaseActivity", "delete member success.");
                new CookieBar.Builder(this)
                        .setMessage(R.string.delete_member_no)
                        .setBackgroundColor(R.color.bar_blue)
                        .setLayoutGravity(Gravity.TOP)
                        .show();
                // On server success, the same local removal as the flagged path runs on
                // deleteMemberBean.
                DbManager.getInstance().deleteMember(deleteMemberBean);
                dataList.remove(deleteMemberBean);
                mVisitorAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        clearUselessImg();
    }

    /**
     * Deletes each file listed in PATH_AIGUARD_ORIGIN whose absolute path matches no member's head
     * path, checking all members and not only visitors. Matching is an exact string comparison
     * with getAbsolutePath(), so a head path stored in any other form does not keep its file.
     */
    private void clearUselessImg() {
        // Queued on ThreadPool so that the database query and file deletion do not run on the main
        // thread during destroy.
        ThreadPool.executeTask(new Runnable() {
            @Override
            public void run() {
                List<MemberBean> members = DbManager.getInstance().queryMemberAll();
                List<String> dbImgs = new ArrayList<>();
                for (MemberBean member : members) {
                    dbImgs.add(member.getHeadPath());
                }
                List<File> dirImgs = FileUtils.listFilesInDir(AiGuardConstants.PATH_AIGUARD_ORIGIN);
                for (File file : dirImgs) {
                    String path = file.getAbsolutePath();
                    if (dbImgs.contains(path)) {
                        continue;
                    }
                    boolean result = file.delete();
                    AwLogUtil.i(HEAD, "delete useless img >> " + path + " ; delete >> " + result);
                }
            }
        });
    }
}
