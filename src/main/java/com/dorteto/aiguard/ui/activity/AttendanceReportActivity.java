/*
 * Builds an Excel attendance report for a chosen date range and hands it to the result screen. The
 * user picks a month, which sets the start to its first day and the end to its last, or changes
 * the end date. The export button checks that the range is in order and no longer than 31 days.
 * Export runs on a pool thread: it counts the records, writes the header row, builds one
 * ExcelRecordBean per record returned for the range, turns each bean into a row of nine summary
 * cells plus one cell per day, and passes the rows to ExcelUtils. ExcelUtils reports back through
 * the ExportCallback methods, which restore the input views and show a toast on the UI thread.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.ExcelRecordBean;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.utils.ExcelUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceReportActivity extends BaseActivity implements View.OnClickListener,
        OnTimeSelectListener, ExcelUtils.ExportCallback {
    private static final String TAG = "AttendanceReportActivity";

    /**
     * 31 days in milliseconds: 24 × 60 × 60 × 31 × 1000 = 2,678,400,000. The L suffix makes the
     * product a long; in int arithmetic it would exceed Integer.MAX_VALUE (2,147,483,647).
     */
    private final long oneMonth = 24L*60*60*31*1000;

    // time selectors
    private RelativeLayout mRlStartTime;
    private RelativeLayout mRlEndTime;

    private TextView mTvStartTime;

    private TextView mTvEndTime;

    private TextView mTvTip;

    private TextView mTvExportingTip;

    private Button mBtnExport;
    private AiGuardTitleBar mTitleBar;

    private ProgressBar mProgressBar;
    // picker for choosing a date
    private TimePickerView mTimePicker;

    // set when the first-use time lies after the current time
    private boolean showErr;

    /**
     * Year-month string chosen in the month picker; if DateUtils.formatYearMonth throws, it keeps
     * its previous value.
     */
    private String selectedMonth;

    // picker for choosing a year-month
    private OptionsPickerView exportTimeView;

    // current year-month
    private String thisMonth;

    // today's date
    private String todayDate;

    /**
     * Current range bounds: set from the launching Intent, then by either picker, and compared in
     * onClick before export.
     */
    private Date mLastSelectedStartDate;
    private Date mLastSelectedEndDate;

    /**
     * Filled by creatDatas on the export thread and read by getRecordData; cleared at the start of
     * each export.
     */
    private List<ExcelRecordBean> excelRecordBeans = new ArrayList<>();
    /**
     * Month strings from the first-use month to the current month; these are the month picker's
     * options, and the selected option index is looked up here.
     */
    private ArrayList<String> exportMonths = new ArrayList<>();
    /**
     * Rows passed to ExcelUtils; rebuilt on each call to getRecordData.
     */
    private ArrayList<ArrayList<String>> recordList;
    /**
     * Output path, built with the same string as the path given to ExcelUtils.initExcel.
     */
    private String fileName;

    // base column title of excel
    private String[] baseTitle;
    // new column title of excel
    private String[] newTitle;

    /**
     * The Record directory under external storage that holds exported reports.
     */
    private File file;

    @Override
    public int getLayoutId() {
        return R.layout.activity_attendance_report;
    }

    @Override
    public void initViews() {
        mTitleBar = findView(R.id.title);
        mTitleBar.setBackText(R.string.attendance);
        mProgressBar = findView(R.id.report_progress);
        mRlStartTime = findView(R.id.rl_start);
        mRlEndTime = findView(R.id.rl_end);
        mTvStartTime = findView(R.id.tv_start_time);
        mTvEndTime = findView(R.id.rv_end_time);
        mTvTip = findView(R.id.tv_tip);
        mTvExportingTip = findView(R.id.tv_export_tip);
        mBtnExport = findView(R.id.btn_export);
    }

    /**
     * Builds the month picker over exportMonths. Choosing option i sets the start to the first day
     * and the end to the last day of exportMonths[i]. The start label then shows the month and the
     * end label the full date.
     */
    private void initExportTimeView() {
        exportTimeView = new OptionsPickerBuilder(AttendanceReportActivity.this,
                new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                try {
                    selectedMonth = DateUtils.formatYearMonth(exportMonths.get(options1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mTvStartTime.setText(selectedMonth);
                mLastSelectedStartDate = DateUtils.getFirstOfMonth(selectedMonth);
                mLastSelectedEndDate = DateUtils.getLastOfMonth(selectedMonth);
                mTvEndTime.setText(DateUtils.getYearMonthDay(mLastSelectedEndDate));
            }
        } ).setOutSideCancelable(true).build();
        exportTimeView.setPicker(exportMonths);
    }

    @Override
    public void initData() {
        todayDate = DateUtils.getTodayDate();
        AwLogUtil.d(TAG, "initData todayDate = " + todayDate);
        // The nine fixed leading columns. getRecordData writes exactly these nine values first and
        // starts day columns at index 9, so the two must stay in step.
        baseTitle = new String[] {getString(R.string.name), getString(R.string.job_number), getString(R.string.should_attendance_days),
                getString(R.string.actual_attendance_days), getString(R.string.missing_attendance_days),
                getString(R.string.late_attendance_num), getString(R.string.early_attendance_num),
                getString(R.string.missing_attendance_num), getString(R.string.overtime_min)
        };

        // calMon must run before initExportTimeView, because the month picker is given
        // exportMonths as its options.
        try {
            calMon();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        initExportTimeView();

        Intent intent = getIntent();
        // Start and end come from the launching Intent as serialized Date extras under "startDate"
        // and "endDate".
        mLastSelectedStartDate = (Date) intent.getSerializableExtra("startDate");
        mLastSelectedEndDate = (Date) intent.getSerializableExtra("endDate");
        mTvStartTime.setText(DateUtils.getYearMonthDay(mLastSelectedStartDate));
        thisMonth = DateUtils.getCurrYearMonth();
        mTvEndTime.setText(DateUtils.getYearMonthDay(mLastSelectedEndDate));
        // Date-only picker: the year, month and day wheels are on; hour, minute and second are
        // off.
        mTimePicker = new TimePickerBuilder(this, this).setType(new boolean[]{true, true, true, false, false, false}).build();
        // Registers this activity statically with ExcelUtils to receive progress, success and
        // error; onDestroy clears it.
        ExcelUtils.setExportCallback(this);
    }

    /**
     * Fills exportMonths with every month from the stored first-use date up to the current month.
     * If the first-use date lies in the future, showErr is set and onClick refuses to open the
     * month picker.
     */
    private void calMon() throws ParseException {
        // With no stored first-use date, exportMonths stays empty and showErr stays false.
        if (!TextUtils.isEmpty((String)SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, ""))) {
            String firstUseDate = (String)SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, "");
            String currYearMonth = DateUtils.getCurrYearMonth();
            long time = DateUtils.strDate2Date(firstUseDate).getTime();

            Calendar calendar = Calendar.getInstance();
            long timeInMillis = calendar.getTimeInMillis();
            // Compared with the current time in milliseconds. A first-use date later than now sets
            // the flag, but the month list is still filled.
            if (time > timeInMillis) {
                showErr = true;
            }
            // The month list runs from the first-use date to the current year-month and replaces
            // any earlier content.
            List<String> monthBetween = DateUtils.getMonthBetween(firstUseDate, currYearMonth);
            exportMonths.clear();
            exportMonths.addAll(monthBetween);
        }
    }

    @Override
    public void initListeners() {
        mRlStartTime.setOnClickListener(this);
        mRlEndTime.setOnClickListener(this);
        mBtnExport.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The start field opens the month picker rather than the day picker, unless calMon set
            // showErr.
            case R.id.rl_start:
                if (showErr) {
                    ToastUtils.showShort(R.string.time_err);
                } else {
                    exportTimeView.show();
                }
                break;
            case R.id.rl_end:
                // The end field uses the day picker with flag 2, which preloads the last selected
                // end date.
                showTimePicker(v,2);
                break;
            case R.id.btn_export:
                // Checks run in order: a start after the end is rejected, then a span over
                // oneMonth is rejected. For example, a start on the 1st and an end on the 31st of
                // one month differ by 30 days and pass. Both dates are passed on as year-month-day
                // strings.
                if (mLastSelectedStartDate.getTime() > mLastSelectedEndDate.getTime()) {
                    ToastUtils.showShort(R.string.time_tip);
                }else if((mLastSelectedEndDate.getTime() - mLastSelectedStartDate.getTime()) > oneMonth){
                    ToastUtils.showShort(R.string.export_tips);
                } else {
                    exportExcel(DateUtils.getYearMonthDay(mLastSelectedStartDate), DateUtils.getYearMonthDay(mLastSelectedEndDate));
                }
                break;
        }
    }

    @Override
    public void progress(int current, int total) {
        runOnUiThread(() -> {
        });
    }

    @Override
    public void onSuccess() {
        // Posted to the UI thread because ExcelUtils is driven from the export pool thread.
        runOnUiThread(() -> {
            startActivity(AttendanceReportResultActivity.class);
            sortUI(true);
            Toast.makeText(AttendanceReportActivity.this, R.string.export_suc, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onError(String errMessage) {
        // Also called directly from the pool thread in exportExcel when no data is found, so the
        // view work is posted to the main thread.
        runOnUiThread(() -> {
            sortUI(false);
            Toast.makeText(AttendanceReportActivity.this, errMessage, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static callback so ExcelUtils no longer holds this activity once it is
        // destroyed.
        ExcelUtils.setExportCallback(null);
    }

    /**
     * Dismisses the exporting dialog and shows the date fields, tip and button again, undoing what
     * exportExcel hid; both outcomes restore the same layout.
     */
    private void sortUI(boolean suc) {
        dissmisDialog();
        if (suc) {
            mTvExportingTip.setVisibility(View.GONE);
            mRlStartTime.setVisibility(View.VISIBLE);
            mRlEndTime.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.VISIBLE);
            mBtnExport.setVisibility(View.VISIBLE);
        } else {
            mTvExportingTip.setVisibility(View.GONE);
            mRlStartTime.setVisibility(View.VISIBLE);
            mRlEndTime.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.VISIBLE);
            mBtnExport.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Everything below runs on a pool thread; view changes are posted with runOnUiThread and
     * failures go through onError. The record count is checked before any view is hidden or any
     * file is created, so an empty range only shows a toast.
     */
    private void exportExcel(String startDate, String endDate) {
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            long count = DbManager.getInstance().queryAttendanceRecordCount(startDate, endDate);
            if (count == 0) {
                onError(getString(R.string.no_attendance_data));
                return;
            }

            runOnUiThread(() -> {
                mRlStartTime.setVisibility(View.GONE);
                mRlEndTime.setVisibility(View.GONE);
                mTvTip.setVisibility(View.GONE);
                mBtnExport.setVisibility(View.GONE);
                showDialog(getString(R.string.exporting_report_forms));
            });
            // 创建Excel
            file = new File(getSDPath() + "/Record");
            // Creates the Record directory and any missing parents before the workbook file is
            // opened.
            makeDir(file);
            // newTitle must be set before getRecordData, which uses its length and its day strings
            // to fill the day columns.
            newTitle = creatTitle(baseTitle, startDate, endDate);
            // The file name is "<start>-<end>" followed by the report-name string and ".xls".
            ExcelUtils.initExcel( file.toString() + "/" + startDate + "-" + endDate + getString(R.string.attendace_report_forms) + ".xls", newTitle);

            fileName = getSDPath() + "/Record/" + startDate + "-" + endDate + getString(R.string.attendace_report_forms) + ".xls";

            // 创建数据集
            creatDatas(startDate, endDate);

            // 获取数据，并写到excel

            ArrayList<ArrayList<String>> recordData = getRecordData();

            // Second emptiness check, made after the dialog is already shown; onError's sortUI
            // dismisses it.
            if(recordData == null || recordData.size() <= 0){
                onError(getString(R.string.no_attendance_data));
                return;
            }
            // This activity is the callback, so the result arrives through onSuccess or onError.
            ExcelUtils.writeObjListToExcel(recordData, fileName, this);
        });

    }

    /**
     * Builds one bean for each record returned for the range. Each bean holds nine summary values
     * and the person's records for the day columns. Every value comes from a DbManager query
     * bounded by the same start and end dates; the per-type lists also take todayDate.
     */
    private void creatDatas(String startDate, String endDate) {
        excelRecordBeans.clear();
        List<AttendanceRecord> attendanceRecordListByTime = DbManager.getInstance().queryAttendanceRecordList
                (startDate, endDate);
        for (AttendanceRecord record : attendanceRecordListByTime) {
            ExcelRecordBean excelRecordBean = new ExcelRecordBean();
            excelRecordBean.setName(record.getPersonName());
            excelRecordBean.setId(String.valueOf(record.getJobNumber()));

            // 查询此用户所在组应到天数
            long shouldArrive = DbManager.getInstance().queryShouldArriveDays(startDate,
                    endDate, record.getGroupId(),record.getPersonId(), false, true);
            // 如果查询到的实际考勤应到天数为-1，说明人员所在组无考勤设置，表格做特殊处理
            if (shouldArrive == -1) {
                excelRecordBean.setShouldArrive(getString(R.string.no_attendance_group));
            } else {
                excelRecordBean.setShouldArrive(String.valueOf(shouldArrive));
            }

            // 实际考勤天数
            long attendanceCount = DbManager.getInstance().queryAttendanceCount(record.getPersonId(), startDate, endDate);
            excelRecordBean.setTrueArrive(String.valueOf(attendanceCount));

            // 未到天数
            long missingDays = DbManager.getInstance().queryUnAttendanceCount(record.getPersonId(), startDate, endDate);
            excelRecordBean.setMissAttendDays(String.valueOf(missingDays));

            List<AttendanceRecord> recordList =
                    DbManager.getInstance().queryAttendanceRecord(record.getPersonId(), startDate, endDate, todayDate,
                            AttendanceType.LATE.getType());
            // The late count includes every returned record, while the minutes add only non-null
            // values that parse as a long. For example, lateTime values "5", "10" and null give
            // "3次\n15分钟".
            int lateCount = recordList.size();
            long allLateMinutes = 0;
            // 计算总迟到时常
            for(AttendanceRecord item:recordList){
                if(!(item.getLateTime() == null)){
                    try{
                        allLateMinutes += Long.parseLong(item.getLateTime());
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }

                }
            }
            // Zero late records are written as "0" rather than "0次\n0分钟".
            if (lateCount == 0) {
                excelRecordBean.setLateCounts("0");
            } else {
                excelRecordBean.setLateCounts(lateCount + "次" + "\n" + allLateMinutes + "分钟");
            }

            // 早退
            recordList = DbManager.getInstance().queryAttendanceRecord(record.getPersonId(), startDate, endDate, todayDate, AttendanceType.EARLY.getType());
            // Early-leave count and minutes follow the same rules as the late ones.
            int earlyCount = recordList.size();
            long allEarlyMinutes = 0;
            // 计算总早退时常
            for(AttendanceRecord item:recordList){
                if(!(item.getEarlyTime() == null)){
                    try{
                        allEarlyMinutes += Long.parseLong(item.getEarlyTime());
                    }catch (NumberFormatException e){
                        e.printStackTrace();;
                    }

                }
            }
            if (earlyCount == 0) {
                excelRecordBean.setLeaveEarlyCounts("0");
            } else {
                excelRecordBean.setLeaveEarlyCounts(earlyCount + "次" + "\n" + allEarlyMinutes + "分钟");
            }

            // 缺卡
            long missingCount = DbManager.getInstance().queryAttendanceNum(record.getPersonId(), startDate, endDate, todayDate, AttendanceType.MISSING.getType());
            excelRecordBean.setMissCardCounts(String.valueOf(missingCount));

            // 加班总时长
            List<AttendanceRecord> allAttendanceRecordList =
                    DbManager.getInstance().queryAttendanceRecord(record.getPersonId(), startDate, endDate, todayDate, AttendanceType.ALL.getType());
            List<AttendanceRecord> overtimeRecordList =
                    DbManager.getInstance().queryAttendanceRecord(record.getPersonId(), startDate, endDate, todayDate, AttendanceType.OVERTIME.getType());
            // Overtime count and minutes follow the same rules. The ALL-type list fetched above is
            // not used in this total.
            int overtimeCount = overtimeRecordList.size();
            long allOvertimeMinutes = 0;
            // 计算总加班时常
            for(AttendanceRecord item:overtimeRecordList){
                if(!(item.getOverTime() == null)){
                    try{
                        allOvertimeMinutes += Long.parseLong(item.getOverTime());
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }

                }
            }
            if (overtimeCount == 0) {
                excelRecordBean.setOverWorkTimes("0");
            } else {
                excelRecordBean.setOverWorkTimes(overtimeCount + "次" + "\n" + allOvertimeMinutes + "分钟");
            }

            AwLogUtil.d(TAG, "missingDays = " + missingDays + " attendanceCount = " + attendanceCount + " lateCount = " + lateCount + " earlyCount = " + earlyCount
                + " missingCount = " + missingCount + " allOvertimeMinutes = " + allOvertimeMinutes);

            // The ALL-type list becomes the per-day source that getRecordData matches against the
            // day column titles.
            excelRecordBean.setAttendanceRecords(allAttendanceRecordList);
            excelRecordBeans.add(excelRecordBean);
        }
    }

    /**
     * Appends each day string from DateUtils.getDays(start, end) after the given titles. For
     * example, nine base titles and a three-day range give twelve columns. The array passed in is
     * not modified; a new one is returned.
     */
    private String[] creatTitle(String[] title, String startDate, String endDate) {
        List<String> dates = DateUtils.getDays(startDate, endDate);

        List<String> titleList = new ArrayList<String>(Arrays.asList(title));
        for (String date : dates) {
            titleList.add(date);

        }
        title = titleList.toArray(new String[titleList.size()]);
        return title;
    }

    /**
     * The picker reports the view passed to show(). The start field's view sets the start date and
     * any other view sets the end date; the label shows the year-month-day form.
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        if (v.getId() == R.id.rl_start) {
            mLastSelectedStartDate = date;
            mTvStartTime.setText(DateUtils.getYearMonthDay(date));
        } else {
            mLastSelectedEndDate = date;
            mTvEndTime.setText(DateUtils.getYearMonthDay(date));
        }

    }

    /**
     * Preloads the picker with the last chosen start date (flag 1) or end date (any other flag).
     * It falls back to the current date when none is set, then shows the picker for v.
     */
    private void showTimePicker(View v, int flag) {
        Calendar calendar = Calendar.getInstance();
        if (flag == 1) {
            if (mLastSelectedStartDate == null) {
                mTimePicker.setDate(calendar);
            } else {
                calendar.setTime(mLastSelectedStartDate);
                mTimePicker.setDate(calendar);
            }

        } else {
            if (mLastSelectedEndDate == null) {
                mTimePicker.setDate(calendar);
            } else {
                calendar.setTime(mLastSelectedEndDate);
                mTimePicker.setDate(calendar);
            }

        }

        mTimePicker.show(v);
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

    // make dir
    public void makeDir(File dir) {
        // Recurses upward until a parent exists, then creates each directory on the way back down.
        // mkdir on an existing directory returns false, which is ignored.
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        dir.mkdir();
    }

    /**
     * Turns each bean into one row: nine summary cells in baseTitle order, then one cell per day
     * title from index 9. A day cell uses the first of the bean's records whose attendanceDate
     * equals the title. Days with no matching record get "".
     */
    private ArrayList<ArrayList<String>> getRecordData() {
        recordList = new ArrayList<>();

        for(int i = 0; i < excelRecordBeans.size(); i++){
            ExcelRecordBean recordBean = excelRecordBeans.get(i);
            ArrayList<String> bean = new ArrayList<>();
            bean.add(recordBean.getName());
            bean.add(recordBean.getId());
            bean.add(recordBean.getShouldArrive());
            bean.add(recordBean.getTrueArrive());
            bean.add(recordBean.getMissAttendDays());
            bean.add(recordBean.getLateCounts());
            bean.add(recordBean.getLeaveEarlyCounts());
            bean.add(recordBean.getMissCardCounts());
            bean.add(recordBean.getOverWorkTimes());
            for (int j = 9; j < newTitle.length; j++) {
                boolean isAdded = false;
                for ( int k = 0; k < recordBean.getAttendanceRecords().size(); k++) {
                    AttendanceRecord attendanceRecord = recordBean.getAttendanceRecords().get(k);
                    if (attendanceRecord.getAttendanceDate().equals(newTitle[j])) {
                        String status = "";
                        if (!TextUtils.isEmpty(getOffWorkStatus(attendanceRecord))) {
                            // The off-duty time is added on its own line under the off-duty
                            // status, and only when that status is non-empty.
                            status = TextUtils.isEmpty(attendanceRecord.getOffDutyTime())
                                    ? getOffWorkStatus(attendanceRecord)
                                    : getOffWorkStatus(attendanceRecord) + "\n" + attendanceRecord.getOffDutyTime();
                        }
                        String time = TextUtils.isEmpty(attendanceRecord.getOnDutyTime()) ? "" : attendanceRecord.getOnDutyTime() + "\n";

                        // For example, with on-duty status S, on-duty time T and no off-duty
                        // status, the cell is "S\nT\n".
                        bean.add(getWorkStatus(attendanceRecord) + "\n" + time + status);
                        isAdded = true;
                        break;
                    }
                }
                if (!isAdded) {
                    bean.add("");
                }
            }
            recordList.add(bean);
        }

        return recordList;
    }

    /**
     * For records dated today this returns empty. For missing records, exception types 2 and 1
     * give the off-duty-missing text, 4 gives the early text with minutes, 5 gives empty, and
     * other types fall through to the flag checks. There, early takes precedence over overtime;
     * with neither, the normal text is returned only when an off-duty time exists.
     */
    private String getOffWorkStatus(AttendanceRecord attendanceRecord) {
        // no off-duty status for the current day
        if (todayDate.compareTo(attendanceRecord.getAttendanceDate()) == 0) {
            AwLogUtil.d(TAG, "getOffWorkStatus attendance date is " + attendanceRecord.getAttendanceDate());
            return "";
        }
        if (attendanceRecord.getIsMissing()) {
            // 上班打卡缺卡
            if (attendanceRecord.getExceptionType() == 2) {
                return getString(R.string.off_duty_missing);
            }
            // 迟到
            if (attendanceRecord.getExceptionType() == 1) {
                return getString(R.string.off_duty_missing);
            }
            // 早退
            if (attendanceRecord.getExceptionType() == 4) {
                return getString(R.string.off_duty_early) + attendanceRecord.getEarlyTime() + "min";
            }
            if (attendanceRecord.getExceptionType() == 5) {
                return "";
            }
        }
        // This late branch returns the same results as the checks after it, so the late flag alone
        // does not change the off-duty text.
        if (attendanceRecord.getIsLate()) {
            if (attendanceRecord.getIsEarly()) {
                return getString(R.string.off_duty_early) + attendanceRecord.getEarlyTime() + "min";
            }
            if (attendanceRecord.getIsOvertime()) {
                return getString(R.string.off_duty_over_time) + attendanceRecord.getOverTime() + "min";
            }
            return TextUtils.isEmpty(attendanceRecord.getOffDutyTime()) ? "" : getString(R.string.off_duty_normal);
        }
        if (attendanceRecord.getIsEarly()) {
            return getString(R.string.off_duty_early) + attendanceRecord.getEarlyTime() + "min";
        }
        if (attendanceRecord.getIsOvertime()) {
            return getString(R.string.off_duty_over_time) + attendanceRecord.getOverTime() + "min";
        }
        return TextUtils.isEmpty(attendanceRecord.getOffDutyTime()) ? "" : getString(R.string.off_duty_normal);
    }

    /**
     * For missing records, type 1 gives the late text with minutes when the late flag is set and
     * the normal text otherwise, type -1 gives the normal text, and every other type gives
     * on-duty-missing. For other records, the late flag gives the late text and every other case
     * gives the normal text, so the early and overtime flags never change it.
     */
    private String getWorkStatus(AttendanceRecord attendanceRecord) {
        if (attendanceRecord.getIsMissing()) {
            // 上班缺卡
            if (attendanceRecord.getExceptionType() == 2) {
                return getString(R.string.on_duty_missing);
            }
            // 迟到
            if (attendanceRecord.getExceptionType() == 1) {
                return attendanceRecord.getIsLate() ? getString(R.string.on_duty_late) + attendanceRecord.getLateTime() + "min" : getString(R.string.on_duty_normal);
            }
            if (attendanceRecord.getExceptionType() == 4) {
                return getString(R.string.on_duty_missing);
            }
            if (attendanceRecord.getExceptionType() == -1) {
                return getString(R.string.on_duty_normal);
            }
            if (attendanceRecord.getExceptionType() == 5) {
                return getString(R.string.on_duty_missing);
            }
            return getString(R.string.on_duty_missing);
        } else {
            if (attendanceRecord.getIsLate()) {
                return getString(R.string.on_duty_late) + attendanceRecord.getLateTime() + "min";
            }
            if (attendanceRecord.getIsEarly()) {
                return getString(R.string.on_duty_normal);
            }
            if (attendanceRecord.getIsOvertime()) {
                return getString(R.string.on_duty_normal);
            }
        }
        return getString(R.string.on_duty_normal);
    }
}
