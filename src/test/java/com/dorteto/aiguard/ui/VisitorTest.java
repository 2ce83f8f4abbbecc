/*
 * Drives the visitor screens end to end, from the home screen's visitor tab and the visitor
 * records list. Each test checks two things: the rows stored through DbManager, and the messages
 * the `device` field recorded. State is set up with the inherited helpers (stored, deviceHolds,
 * home). The UI is then stepped with click, open, pickTime and save. Before asserting, each test
 * waits with pumpUntil for the screen to finish or the row to change. Every validity window is
 * built from the current clock plus or minus multiples of DAY, so valid and expired visitors stay
 * valid and expired whenever the tests run.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.VisitorAdapter;
import com.dorteto.aiguard.common.StatusCode;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.service.OverdueDeleteService;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.VisitorAddActivity;
import com.dorteto.aiguard.ui.activity.VisitorRecordActivity;
import com.dorteto.aiguard.ui.fragment.VisitorFragment;
import com.dorteto.aiguard.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Visitors: adding with a validity window, viewing, editing, deleting, and removing expired ones. */
public class VisitorTest extends PeopleTest {
    /**
     * One day in milliseconds. The trailing L makes DAY a long, so products such as 8 * DAY are
     * computed in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void addsAVisitorWithAValidityWindowFromTheVisitorTab() throws Exception {
        HomeActivity home = home();
        VisitorFragment tab = tab(R.id.home_visitor, VisitorFragment.class);
        click(tab.getView(), R.id.rl_add_new);
        VisitorAddActivity add = open(home, VisitorAddActivity.class);
        // pickTime returns the picked moment cut to the minute. These two strings are therefore
        // exactly what the saved start and end must format to.
        String start = pickTime(add, R.id.ll_start_time, System.currentTimeMillis() + DAY);
        String end = pickTime(add, R.id.ll_end_time, System.currentTimeMillis() + 8 * DAY);
        pickPhoto(add, jpeg("guest.jpg"));
        save(add);
        pumpUntil(add::isFinishing, 5000);

        // Takes the first visitor returned for the current time. The window picked above runs from
        // one day ahead to a week ahead.
        MemberBean guest = DbManager.getInstance().queryVisitorAfter(System.currentTimeMillis()).get(0);
        // A create status of 1 is also what the resend test below expects once the device has
        // accepted the person.
        assertEquals(1, guest.getCreateStatus());
        assertEquals(start, TimeUtils.format(guest.getStartTime()));
        assertEquals(end, TimeUtils.format(guest.getEndTime()));
        // The device's persons are looked up by the member's database id as a string.
        JSONObject sent = device.getPersons().get(String.valueOf(guest.getId()));
        // The name sent is the visitor label followed by the id, so id 12 gives the label with 12
        // appended.
        assertEquals(add.getString(R.string.visitor) + guest.getId(), sent.getString("name"));
        assertEquals(start, sent.getString("start_ts"));
        assertEquals(end, sent.getString("end_ts"));
        // person_ts must equal the create time saved in the database, formatted in the same way as
        // the window.
        assertEquals(TimeUtils.format(guest.getCreateTime()), sent.getString("person_ts"));
        assertFalse(sent.getString("face_pic").isEmpty());

        back(home, add);
        // The expected text carries the suffix " (blue)", as bar() reports it.
        assertEquals(home.getString(R.string.add_person_suc) + " (blue)", bar(home));
        VisitorAdapter recent = (VisitorAdapter) ((RecyclerView) tab.getView().findViewById(R.id.rv_visitor)).getAdapter();
        // The new visitor heads the tab's list.
        assertEquals(guest.getId(), recent.getData().get(0).getId());
    }

    @Test
    public void aVisitorTheDeviceTurnsDownIsKeptOnceWhenSentAgain() throws Exception {
        HomeActivity home = home();
        click(tab(R.id.home_visitor, VisitorFragment.class).getView(), R.id.rl_add_new);
        VisitorAddActivity add = open(home, VisitorAddActivity.class);
        pickTime(add, R.id.ll_start_time, System.currentTimeMillis() + DAY);
        pickTime(add, R.id.ll_end_time, System.currentTimeMillis() + 2 * DAY);
        pickPhoto(add, jpeg("guest.jpg"));
        // The first create request is answered with AWERR_NO_FACE, so the first save must fail and
        // leave the form open.
        device.refuse("create_person_req", StatusCode.AWERR_NO_FACE);
        save(add);
        // A message bar appearing on the form marks the end of the failed attempt.
        pumpUntil(() -> bar(add) != null, 3000);
        // The next create request is answered with status 0, so the second save of the same form
        // goes through.
        device.refuse("create_person_req", 0);
        save(add);
        pumpUntil(add::isFinishing, 3000);
        List<MemberBean> rows = DbManager.getInstance().queryMemberAll();
        // Only one member row may exist after a failed and a successful attempt: the retry reuses
        // the row instead of adding another.
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getCreateStatus());
    }

    @Test
    public void theFormRefusesAMissingOrBackwardWindowOrPhoto() throws Exception {
        HomeActivity home = home();
        click(tab(R.id.home_visitor, VisitorFragment.class).getView(), R.id.rl_add_new);
        VisitorAddActivity add = open(home, VisitorAddActivity.class);
        // The save checks are expected to stop at the first problem, in this order: start time,
        // end time, an end before the start (time_tip), then the photo.
        saveExpecting(add, R.string.select_start_time);
        pickTime(add, R.id.ll_start_time, System.currentTimeMillis() + 2 * DAY);
        saveExpecting(add, R.string.select_end_time);
        // An end one day ahead against a start two days ahead makes a backward window.
        pickTime(add, R.id.ll_end_time, System.currentTimeMillis() + DAY);
        saveExpecting(add, R.string.time_tip);
        pickTime(add, R.id.ll_end_time, System.currentTimeMillis() + 3 * DAY);
        saveExpecting(add, R.string.select_head_image);
        // Every refusal has to happen before any request: nothing reached the device and nothing
        // was stored.
        assertFalse(device.getReceivedTypes().contains("create_person_req"));
        assertTrue(DbManager.getInstance().queryMemberAll().isEmpty());
    }

    @Test
    public void editsAVisitorFromTheRecordsSendingTheCreateTimeItIsSavedWith() throws Exception {
        long now = System.currentTimeMillis();
        // Member 5 has a window from a day ago to a day ahead, so it is still valid when edited.
        MemberBean guest = stored(5, "", "5", 2, now - DAY, now + DAY);
        // The device already holds member 5, so the edit changes an existing person.
        deviceHolds(guest);
        HomeActivity home = home();
        // tv_right on the visitor tab opens the records screen.
        click(tab(R.id.home_visitor, VisitorFragment.class).getView(), R.id.tv_right);
        VisitorRecordActivity records = open(home, VisitorRecordActivity.class);
        // The row's operate icon opens a popup. Its edit item opens the add form for this visitor.
        click(row(records, R.id.rv_record, 0), R.id.iv_operate);
        click(popup(), R.id.tv_edit);
        VisitorAddActivity edit = open(records, VisitorAddActivity.class);
        // Only the end time changes, moved to five days ahead.
        String end = pickTime(edit, R.id.ll_end_time, now + 5 * DAY);
        save(edit);
        pumpUntil(edit::isFinishing, 5000);

        MemberBean after = DbManager.getInstance().queryMemberById(5);
        assertEquals(end, TimeUtils.format(after.getEndTime()));
        JSONObject onDevice = device.getPersons().get("5");
        assertEquals(end, onDevice.getString("end_ts"));
        // person_ts must still be the create time stored for the member, not the time of the edit.
        assertEquals(TimeUtils.format(after.getCreateTime()), onDevice.getString("person_ts"));
        back(records, edit);
        assertEquals(records.getString(R.string.edit_person_suc) + " (blue)", bar(records));
        // The record row shows the new end through the visitor_end_time format.
        assertTrue(shows(records, records.getString(R.string.visitor_end_time, end)));
    }

    @Test
    public void deletesVisitorsOnTheDeviceAndThePhoneOrOnlyThePhoneOnceExpiredOnesAreGone() throws Exception {
        long now = System.currentTimeMillis();
        MemberBean valid = stored(5, "", "5", 2, now - DAY, now + DAY);
        // Member 6 ended yesterday and is flagged deleted. deviceHolds below is given only member
        // 5, so the device never holds 6.
        MemberBean gone = stored(6, "", "6", 2, now - 3 * DAY, now - DAY);
        gone.setBeDeleted(true);
        DbManager.getInstance().updateMember(gone);
        deviceHolds(valid);
        HomeActivity home = home();
        click(tab(R.id.home_visitor, VisitorFragment.class).getView(), R.id.tv_right);
        VisitorRecordActivity records = open(home, VisitorRecordActivity.class);
        // Both visitors are listed, the flagged one second.
        assertEquals("[5, 6]", ids(records));

        // Deleting the flagged row must remove it only from the phone: no delete_person_req may be
        // sent.
        click(row(records, R.id.rv_record, 1), R.id.iv_operate);
        click(popup(), R.id.tv_delete);
        ok();
        assertEquals("[5]", ids(records));
        assertNull(DbManager.getInstance().queryMemberById(6));
        assertFalse(device.getReceivedTypes().contains("delete_person_req"));

        // Deleting member 5 does go through the device.
        click(row(records, R.id.rv_record, 0), R.id.iv_operate);
        click(popup(), R.id.tv_delete);
        ok();
        // Waits until the row is gone. The short pump lets the bar and the list catch up.
        pumpUntil(() -> DbManager.getInstance().queryMemberById(5) == null, 3000);
        pump(100);
        assertFalse(device.getPersons().containsKey("5"));
        assertEquals(records.getString(R.string.delete_member_no) + " (blue)", bar(records));
        assertEquals("[]", ids(records));
    }

    @Test
    public void theHomeScreenRemovesExpiredVisitorsFromTheDeviceOneByOne() throws Exception {
        long now = System.currentTimeMillis();
        MemberBean valid = stored(5, "", "5", 2, now - DAY, now + DAY);
        MemberBean expired = stored(6, "", "6", 2, now - 3 * DAY, now - DAY);
        MemberBean expired2 = stored(7, "", "7", 2, now - 3 * DAY, now - 2 * DAY);
        // The device holds all three members; 6 and 7 have ends in the past.
        deviceHolds(valid, expired, expired2);
        HomeActivity home = home();
        // The home screen can start more than one service, so started intents are skipped until
        // the OverdueDeleteService one.
        Intent service = shadowOf(home).getNextStartedService();
        while (!OverdueDeleteService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(home).getNextStartedService();
        }
        // Robolectric only records started services, so the service is built and created here from
        // the intent the activity sent.
        Robolectric.buildService(OverdueDeleteService.class, service).create();
        // Both expired members must end up flagged deleted, and the device must then hold only
        // member 5.
        pumpUntil(() -> DbManager.getInstance().queryMemberById(7).getBeDeleted()
                && DbManager.getInstance().queryMemberById(6).getBeDeleted(), 5000);
        assertEquals("[5]", device.getPersons().keySet().toString());
        assertFalse(DbManager.getInstance().queryMemberById(5).getBeDeleted());
    }

    /** Picks the day and time of this moment, to the minute, in the row's date-time picker; returns it as the screen keeps it. */
    private static String pickTime(Activity a, int rowId, long at) {
        // Clicking the row opens its picker; pick() then sets year, month, day, hour and minute.
        // Calendar counts months from 0, hence the +1.
        click(a.getWindow().getDecorView(), rowId);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        pick(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        // Integer division drops seconds and milliseconds. For example, 90,061,500 ms / 60000 =
        // 1,501, and 1,501 × 60000 = 90,060,000 ms, matching the picker's minute resolution.
        return TimeUtils.format(at / 60000 * 60000);
    }

    /**
     * Saves the form, then checks that the latest toast is the given message, which is the form's
     * reason for not saving.
     */
    private void saveExpecting(Activity form, int toastRes) {
        save(form);
        assertEquals(form.getString(toastRes), toast());
    }

    /**
     * Returns the ids in the records adapter in display order, as a string like "[5, 6]", so a
     * whole list is compared in one assertion.
     */
    private static String ids(VisitorRecordActivity records) {
        List<Long> ids = new ArrayList<>();
        for (MemberBean m : ((VisitorAdapter) ((RecyclerView) records.findViewById(R.id.rv_record)).getAdapter()).getData()) {
            ids.add(m.getId());
        }
        return ids.toString();
    }
}
