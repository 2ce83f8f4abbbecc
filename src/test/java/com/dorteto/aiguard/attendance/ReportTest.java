/*
 * Drives the attendance report screens end to end, on two staff in one group: Ann is late by 15
 * minutes today and Ben is on time. Each test opens the report from a statistics page through
 * statisticsTab, page and open. It then checks that the report receives the range that page shows
 * and that export writes an .xls file under the Record folder of shared storage, with a progress
 * dialog and a success toast. It also checks that bad ranges are refused with a toast, and that
 * the result list shares a saved file through a content URI. Setup marks storage mounted first, so
 * every export relies on that state unless a test overrides it.
 */
package com.dorteto.aiguard.attendance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.AttendanceReportActivity;
import com.dorteto.aiguard.ui.activity.AttendanceReportResultActivity;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.fragment.MineFragment;
import com.dorteto.aiguard.ui.fragment.RealFragment;
import com.dorteto.aiguard.ui.fragment.WeekMonthFragment;
import com.dorteto.aiguard.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/** The attendance report: opened from the statistics screens on their range, exported to .xls and shared. */
public class ReportTest extends AttendanceAppTest {
    /**
     * Read once per test instance, so each assertion in a test compares against the same day,
     * including the day the setup records are written for.
     */
    private final String today = DateUtils.getTodayDate();
    private MemberBean ann;

    /** The phone's shared storage is mounted, as on a phone in use. */
    @Before
    public void staffInAGroup() {
        // Set before any screen opens, because export writes under the external storage directory
        // and the result list reads it. The last test switches it to unmounted instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ann = member(2, "Ann");
        MemberBean ben = member(3, "Ben");
        // The group starts on 2024.01.01, which is why the picked-month test expects January 2024
        // as the first month offered.
        AttendGroupBean office = group("Office", cycle(true, "", false, true), "2024.01.01");
        join(office, "2024.01.01", ann, ben);
        // day hands back the stored record, but the late flag and minutes are set afterwards, so
        // the update call below is what persists them before any screen reads the day.
        AttendanceRecord late = day(ann, today, "09:25:00", "");
        late.setIsLate(true);
        late.setLateTime("15");
        DbManager.getInstance().updateAttendanceRecord(late);
        // Ben's on-time record gives the day a second person, so the export has more than one row
        // to write.
        day(ben, today, "08:55:00", "");
    }

    @Test
    public void exportTheWeekAndShareTheFile() throws Exception {
        HomeActivity home = statisticsTab();
        View week = page(home, 1, WeekMonthFragment.class);
        // The page shows start and end joined by a dash, while the dates themselves use dots, so
        // the split yields exactly the two ends in range[0] and range[1].
        String[] range = text(week, R.id.tv_time).split("-");
        week.findViewById(R.id.rl_attendance_report).performClick();
        AttendanceReportActivity report = open(home, AttendanceReportActivity.class);
        // The report must open on the week's own range; its end date sits in the view with id
        // rv_end_time.
        assertEquals(range[0], text(report, R.id.tv_start_time));
        assertEquals(range[1], text(report, R.id.rv_end_time));

        click(report, R.id.btn_export);
        settle();
        // After settling, the latest dialog is the progress dialog. Its message ties it to the
        // export, and it must already be dismissed once the work has ended.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(report.getString(R.string.exporting_report_forms), org.robolectric.Shadows.shadowOf(progress).getMessage());
        assertFalse(progress.isShowing());
        assertEquals(report.getString(R.string.export_suc), toast());
        // Start, end and export controls must all be visible again after a finished export.
        assertEquals(View.VISIBLE, report.findViewById(R.id.rl_start).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.rl_end).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.btn_export).getVisibility());

        // The file name is rebuilt from the range and the report-title string, so a change to
        // either naming rule makes the lookup below miss the file.
        String name = range[0] + "-" + range[1] + report.getString(R.string.attendace_report_forms) + ".xls";
        File xls = new File(Environment.getExternalStorageDirectory() + "/Record/" + name);
        // The workbook is read with jxl. Cell (0,0) is the name header, and today's column is
        // found by searching the sheet for the date text itself.
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        assertEquals(report.getString(R.string.name), sheet.getCell(0, 0).getContents());
        int todayColumn = sheet.findCell(today).getColumn();
        Cell annRow = sheet.findCell("Ann");
        // Column 5 of Ann's row holds her late total; the expected text carries her one late day
        // and the 15 minutes set in setup.
        assertEquals("1次\n15分钟", sheet.getCell(5, annRow.getRow()).getContents());
        assertTrue(sheet.getCell(todayColumn, annRow.getRow()).getContents().contains("09:25:00"));

        // Clicking the row named like the file must start a chooser, and the intent it wraps under
        // EXTRA_INTENT is the actual share.
        AttendanceReportResultActivity files = open(report, AttendanceReportResultActivity.class);
        View row = row(files.findViewById(R.id.rv_report), name);
        row.performClick();
        Intent chooser = next(files);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI with a read grant lets the receiving app open the file without storage
        // access.
        assertEquals("content", uri.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bytes read through the content resolver must equal the file on disk, so the shared
        // URI resolves to this exact export.
        try (InputStream in = files.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(xls.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void eachStatisticsScreenHandsTheReportTheRangeItShows() {
        HomeActivity home = statisticsTab();
        View real = page(home, 0, RealFragment.class);
        real.findViewById(R.id.rl_attendance_report).performClick();
        AttendanceReportActivity report = open(home, AttendanceReportActivity.class);
        // From the day page, start and end are both today.
        assertEquals(today, text(report, R.id.tv_start_time));
        assertEquals(today, text(report, R.id.rv_end_time));

        // Day 1 gives the first of the current month, and getActualMaximum gives its last, such as
        // 31 for May or 29 for February 2024.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        String first = DateUtils.getYearMonthDay(c.getTime());
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        String last = DateUtils.getYearMonthDay(c.getTime());
        View week = page(home, 1, WeekMonthFragment.class);
        // The middle page is switched to its month view before the report is asked for, so it
        // hands over a whole month.
        week.findViewById(R.id.rb_month).performClick();
        week.findViewById(R.id.rl_attendance_report).performClick();
        report = open(home, AttendanceReportActivity.class);
        assertEquals(first, text(report, R.id.tv_start_time));
        assertEquals(last, text(report, R.id.rv_end_time));

        // The third page must hand over the same calendar month as the month view.
        View mine = page(home, 2, MineFragment.class);
        mine.findViewById(R.id.rl_attendance_report).performClick();
        report = open(home, AttendanceReportActivity.class);
        assertEquals(first, text(report, R.id.tv_start_time));
        assertEquals(last, text(report, R.id.rv_end_time));
    }

    @Test
    public void exportRefusesABackwardOrOverlongRangeAndOneWithoutRecords() {
        HomeActivity home = statisticsTab();
        page(home, 0, RealFragment.class).findViewById(R.id.rl_attendance_report).performClick();
        AttendanceReportActivity report = open(home, AttendanceReportActivity.class);

        // The start is today, so ending yesterday makes the range run backward, and export is
        // refused with the time tip.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        endOn(report, c);
        click(report, R.id.btn_export);
        assertEquals(report.getString(R.string.time_tip), toast());

        // Forty days on from yesterday ends the range 39 days after today, which export refuses as
        // too long.
        c.add(Calendar.DATE, 40);
        endOn(report, c);
        click(report, R.id.btn_export);
        assertEquals(report.getString(R.string.export_tips), toast());

        // With every record deleted, a one-day range passes the checks, so export runs and then
        // reports no data. The end row is shown again afterwards.
        DbManager.getInstance().deleteAttendanceRecordAll();
        endOn(report, Calendar.getInstance());
        click(report, R.id.btn_export);
        settle();
        assertEquals(report.getString(R.string.no_attendance_data), toast());
        assertEquals(View.VISIBLE, report.findViewById(R.id.rl_end).getVisibility());
    }

    @Test
    public void aPickedMonthIsShownAsTheRangeItExports() {
        HomeActivity home = statisticsTab();
        page(home, 0, RealFragment.class).findViewById(R.id.rl_attendance_report).performClick();
        AttendanceReportActivity report = open(home, AttendanceReportActivity.class);
        // pick(0) takes the first month offered. The start field then shows that month as 2024-01,
        // while the end field shows its last day in dotted form.
        click(report, R.id.rl_start);
        pick(0);
        assertEquals("2024-01", text(report, R.id.tv_start_time));
        assertEquals("2024.01.31", text(report, R.id.rv_end_time));
    }

    @Test
    public void withNoStorageMountedTheReportListIsEmpty() {
        // The result list is launched directly, with no report screen before it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        AttendanceReportResultActivity files = launch(AttendanceReportResultActivity.class);
        // the path tip alone
        assertEquals(1, ((RecyclerView) files.findViewById(R.id.rv_report)).getAdapter().getItemCount());
    }

    /**
     * Opens the end picker and picks the calendar's day. Calendar months count from 0, so adding 1
     * gives the picker's month. The assertion confirms the end field took the date before any
     * export, so a later toast belongs to this range.
     */
    private static void endOn(AttendanceReportActivity report, Calendar day) {
        click(report, R.id.rl_end);
        pick(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
        assertEquals(DateUtils.getYearMonthDay(day.getTime()), text(report, R.id.rv_end_time));
    }
}
