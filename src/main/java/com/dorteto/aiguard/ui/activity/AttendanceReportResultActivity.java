/*
 * Lists the reports in the Record folder under external storage and shares a tapped one. initData
 * turns each file in that folder into an AttendanceReportBean holding its name and path, then
 * feeds the list to ReportAdapter beneath a header view. onItemClick checks that the tapped file
 * still exists before passing it to ShareUtils.shareFileToWeChat.
 */
package com.dorteto.aiguard.ui.activity;

import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.ReportAdapter;
import com.dorteto.aiguard.bean.AttendanceReportBean;
import com.dorteto.aiguard.utils.ShareUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttendanceReportResultActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = "AttendanceReportResultActivity";

    private AiGuardTitleBar mTitleBar;

    private RecyclerView mRvReport;

    private ReportAdapter mAdapter;

    private List<AttendanceReportBean> mDataList;

    private View headerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_attendance_report_result;
    }

    @Override
    public void initViews() {

        mTitleBar = findView(R.id.title);
        mTitleBar.setBackText(R.string.reporter_forms);

        mRvReport = findView(R.id.rv_report);
        // Inflated without a parent; initData attaches it to the adapter above the file rows.
        headerView = getLayoutInflater().inflate(R.layout.report_forms_path_tip, null, false);
    }

    @Override
    public void initData() {
        mDataList = new ArrayList<>();

        // The same folder AttendanceReportActivity writes exported workbooks to.
        List<File> files = FileUtils.listFilesInDir(getSDPath() + "/Record");

        for (File f :
                files) {
            AttendanceReportBean bean = new AttendanceReportBean(f.getName(), f.getPath());
            mDataList.add(bean);
        }
        mAdapter = new ReportAdapter(mDataList);

        mAdapter.addHeaderView(headerView);


        mRvReport.setLayoutManager(new LinearLayoutManager(this));
        mRvReport.setAdapter(mAdapter);
    }

    @Override
    public void initListeners() {
        // Needs mAdapter, which is created in initData.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AttendanceReportBean attendanceReportBean = mDataList.get(position);

        File file = new File(attendanceReportBean.getFilePath());

        AwLogUtil.d(TAG, "attendanceReportBean.getFilePath() = " + attendanceReportBean.getFilePath());
        // The file can be removed after the list is built, so it is checked before sharing.
        if (!file.exists()) {
            ToastUtils.showShort(R.string.cannot_find_file);
            return;
        }
        ShareUtils.shareFileToWeChat(this,file);
    }

    // get sd card path
    private String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // get sd card status
        if (sdCardExist) {

            sdDir = Environment.getExternalStorageDirectory();// get root directory
        }
        // With no storage mounted the path is empty, so its Record folder is not found.
        return sdDir == null ? "" : sdDir.toString();

    }
}
