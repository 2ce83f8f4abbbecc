/*
 * Removes expired visitors one at a time and stops once done. On creation it stops at once unless
 * AiGuardApplication.connectSuccess is set; otherwise it registers on EventBus and starts a pool
 * task that queries undeleted visitors with the current time. For each visitor, the worker appends
 * it to deleteMembers, sends a delete request through NetManager, and waits on that list's
 * monitor. onCreateResult on the main thread removes the head entry, marks it deleted on success,
 * and notifies the worker. The static DELETE_TYPE marks this service as the current requester, and
 * results arriving while another requester is set are ignored.
 */
package com.dorteto.aiguard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OverdueDeleteService extends Service {
    private static final String TAG = "OverdueDeleteServiceT";

    /**
     * Shared between the pool worker and the main-thread subscriber and guarded by its own
     * monitor. The worker adds one member and then waits, so remove(0) in the subscriber takes
     * that member.
     */
    private final List<MemberBean> deleteMembers = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Returns before registering on EventBus; the isRegistered check in onDestroy covers this
        // path.
        if (!AiGuardApplication.connectSuccess) {
            AwLogUtil.e(TAG, "has not connected.");
            stopSelf();
            return;
        }
        // Registered before any request is sent, so that the result of the first delete is not
        // missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        deleteOverdueVisitors();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 删除已过期的访客
     */
    private void deleteOverdueVisitors() {
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            List<MemberBean> overdueVisitors = DbManager.getInstance().
                    queryVisitorUnDeleted(System.currentTimeMillis());

            if (overdueVisitors.size() > 0) {
                try {
                    for (MemberBean member : overdueVisitors) {
                        AwLogUtil.d(TAG, "delete overdue visitor = " + member);
                        synchronized (deleteMembers) {
                            deleteMembers.add(member);
                            AwLogUtil.d(TAG, "delete overdue deleteMemberBean = " + deleteMembers.toString());
                            // Set again before each request, so that a request from another sender
                            // in between does not leave results for this service filtered out.
                            AiGuardConstants.DELETE_TYPE = AiGuardConstants.DELETE_TYPE_OVERDUE_DELETE_SERVICE;
                            NetManager.getInstance().deletePerson(member.getId().intValue());
                            AwLogUtil.d(TAG, "delete overdue deletePerson");
                            //阻塞已达到同步
                            deleteMembers.wait();
                            AwLogUtil.d(TAG, "delete overdue wait");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                AwLogUtil.d(TAG, "no overdue visitors");
            }
            AwLogUtil.d(TAG, "stopSelf");
            // Reached after the loop or after an exception, so the service stops in both cases.
            stopSelf();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateResult(EventResult eventResult) {
        // Results are ignored unless this service is the current requester.
        if (AiGuardConstants.DELETE_TYPE != AiGuardConstants.DELETE_TYPE_OVERDUE_DELETE_SERVICE) {
            AwLogUtil.w(TAG, "onCreateResult delete type is " + AiGuardConstants.DELETE_TYPE);
            return;
        }
        String event = eventResult.getEvent();
        final int result = eventResult.getCode();
        if (TextUtils.equals(event, AiGuardConstants.EVENT_DELETE_PERSON)) {
            // Code 0 is treated as a successful delete.
            if (result == 0) {
                //删除成功
                AwLogUtil.d(TAG, "delete member success.");
                synchronized (deleteMembers) {
                    // Removes the member at the head of the list, sets its deleted flag, persists
                    // it, and then wakes the worker for the next visitor.
                    MemberBean deleteMember = deleteMembers.remove(0);
                    deleteMember.setBeDeleted(true);
                    DbManager.getInstance().updateMemberBean(deleteMember);
                    deleteMembers.notify();
                    AwLogUtil.d(TAG, "delete overdue notify");
                }
            } else {
                //删除失败
                AwLogUtil.d(TAG, "delete member fail.");
                //同步
                synchronized (deleteMembers) {
                    // On failure the member is dropped without its deleted flag being set, and the
                    // worker still moves on to the next visitor.
                    deleteMembers.remove(0);
                    deleteMembers.notify();
                    AwLogUtil.d(TAG, "delete overdue notify");
                }
            }
        }
    }
}
