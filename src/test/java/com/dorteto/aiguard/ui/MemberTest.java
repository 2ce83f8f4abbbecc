/*
 * Exercises the member screens against the test device and the greenDAO database behind DbManager:
 * MemberAddActivity for adding and editing, AllMemberActivity for listing, searching and deleting,
 * and the staff tab of HomeActivity. Rows are put straight into the database with stored and
 * copied to the device with deviceHolds, so each test starts from a known state. What the device
 * received is read back through device.getPersons, getUserData and getReceivedTypes. On-screen
 * results come from bar, whose text ends in the colour (blue for success, red for failure), and
 * from toast. device.refuse makes the device turn a request type down with a code, or never answer
 * it when given null; idling the looper 15 s then drives the timeout paths.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.WeekDayBean;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.common.StatusCode;
import com.dorteto.aiguard.adapter.MemberAdapter;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.db.ShouldArrivedDays;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.AllMemberActivity;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.MemberAddActivity;
import com.dorteto.aiguard.ui.fragment.StaffFragment;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.utils.TimeUtils;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** Adding, listing, searching, editing and deleting members. */
public class MemberTest extends PeopleTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo sent is drawn for real
    public void addsAMemberWithAPhotoFromTheStaffTab() throws Exception {
        HomeActivity home = home();
        StaffFragment staff = tab(R.id.home_staff, StaffFragment.class);
        click(staff.getView(), R.id.rl_add_member);
        MemberAddActivity add = open(home, MemberAddActivity.class);
        type(add, R.id.et_name, "Bob");
        type(add, R.id.et_job_number, "E002");
        type(add, R.id.et_pwd, "bob_pw1");
        // a 4:3 photo, white with a black band along its top
        BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = photo.getGraphics();
        paint.setColor(java.awt.Color.WHITE);
        paint.fillRect(0, 4, 64, 44);
        File photoFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bob.jpg");
        // The file is written as a real JPEG so the form decodes an actual picture.
        ImageIO.write(photo, "jpg", photoFile);
        pickPhoto(add, photoFile.getPath());
        save(add);
        pumpUntil(add::isFinishing, 5000);

        MemberBean bob = DbManager.getInstance().queryMemberByJobNumber("E002");
        // The stored row has createStatus 1, and its id is the key the device holds the person
        // under.
        assertEquals(1, bob.getCreateStatus());
        JSONObject sent = device.getPersons().get(String.valueOf(bob.getId()));
        assertEquals("Bob", sent.getString("name"));
        assertEquals("E002", sent.getString("employee_card_id"));
        // person_ts is the row's createTime formatted by TimeUtils, so device and phone agree on
        // it.
        assertEquals(TimeUtils.format(bob.getCreateTime()), sent.getString("person_ts"));
        BufferedImage face = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(sent.getString("face_pic"))));
        // The picture is sent at 640x352 whatever its source size. It is scaled to fit whole:
        // min(640/64, 352/48) = min(10, 7.33) = 7.33, giving about 469x352, centred with bars
        // about 85 px wide on each side.
        assertEquals(640, face.getWidth());
        assertEquals(352, face.getHeight());
        // fitted whole into the frame: the band stays at the top, black bars at the sides
        assertTrue((face.getRGB(320, 10) & 0xFF) < 64);
        assertTrue((face.getRGB(320, 176) & 0xFF) > 192);
        assertTrue((face.getRGB(20, 176) & 0xFF) < 64);
        // The password goes to the device's user data keyed by the new row's id.
        assertTrue(device.getUserData().contains("{\"account\":\"" + bob.getId() + "\",\"pwd\":\"bob_pw1\"}"));

        back(home, add);
        // The success bar shows on home after returning from the form, and the staff tab's recent
        // list puts the new member first.
        assertEquals(home.getString(R.string.add_person_suc) + " (blue)", bar(home));
        MemberAdapter recent = (MemberAdapter) ((RecyclerView) staff.getView().findViewById(R.id.rv_member)).getAdapter();
        assertEquals("Bob", recent.getData().get(0).getName());
    }

    @Test
    public void aMemberTheDeviceTurnsDownOrNeverAnswersForIsNotKept() throws Exception {
        HomeActivity home = home();
        click(tab(R.id.home_staff, StaffFragment.class).getView(), R.id.rl_add_member);
        MemberAddActivity add = open(home, MemberAddActivity.class);
        type(add, R.id.et_name, "Cy");
        type(add, R.id.et_job_number, "E003");
        pickPhoto(add, jpeg("cy.jpg"));

        // AWERR_NO_FACE shows as the str_no_face reason in the failure bar, and no row is stored.
        device.refuse("create_person_req", StatusCode.AWERR_NO_FACE);
        save(add);
        pumpUntil(() -> bar(add) != null, 3000);
        assertEquals(add.getString(R.string.add_person_failed, add.getString(R.string.str_no_face)) + " (red)", bar(add));
        assertNull(DbManager.getInstance().queryMemberByJobNumber("E003"));

        // With null, create_person_req goes unanswered, and 15 simulated seconds reach the
        // timeout. The form stays open with its input.
        device.refuse("create_person_req", null);
        save(add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(add.getString(R.string.add_person_failed, add.getString(R.string.net_time_out)) + " (red)", bar(add));
        assertNull(DbManager.getInstance().queryMemberByJobNumber("E003"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void anEditTheDeviceNeverAnswersIsUndoneWithOneResendingOfTheOldData() throws Exception {
        MemberBean bob = stored(2, "Bob", "E002", 1, 0, 0);
        deviceHolds(bob);
        home();
        // The null refusal leaves every create_person_req unanswered, both the edit and any resend
        // that follows it.
        device.refuse("create_person_req", null);
        MemberAddActivity edit = edit(bob);
        type(edit, R.id.et_name, "Bobby");
        save(edit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(edit.getString(R.string.edit_person_failed, edit.getString(R.string.net_time_out)) + " (red)", bar(edit));
        // Each round lets pending work run and then idles 15 s, which gives the resend of the old
        // data room to be sent and to time out.
        for (int i = 0; i < 3; i++) {
            pump(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        }
        pump(200);
        // After the failed edit the stored name is Bob again.
        assertEquals("Bob", DbManager.getInstance().queryMemberById(2).getName());
        // the one deviceHolds sent, the edit, and the old data sent once more
        assertEquals(3, Collections.frequency(device.getReceivedTypes(), "create_person_req"));
    }

    @Test
    public void theFormRefusesIncompleteOrBadInputAndSendsNothing() throws Exception {
        HomeActivity home = home();
        stored(2, "Dee", "E004", 1, 0, 0);
        click(tab(R.id.home_staff, StaffFragment.class).getView(), R.id.rl_add_member);
        MemberAddActivity add = open(home, MemberAddActivity.class);
        // The checks come in a fixed order, each reached only once the fields before it are
        // filled: name, job number, photo, password, then job number uniqueness. The password
        // 'eve' is refused, but an empty password passes.
        saveExpecting(add, R.string.pls_input_name);
        type(add, R.id.et_name, "Eve");
        saveExpecting(add, R.string.pls_input_num);
        type(add, R.id.et_job_number, "E004");
        saveExpecting(add, R.string.pls_select_pic);
        pickPhoto(add, jpeg("eve.jpg"));
        type(add, R.id.et_pwd, "eve");
        saveExpecting(add, R.string.pwd_illegal);
        type(add, R.id.et_pwd, "");
        // E004 is already Dee's job number, stored above.
        saveExpecting(add, R.string.job_num_has_exist);
        type(add, R.id.et_name, "Evangeline Montgomery");
        // The name field caps input at 19 characters, so the 21-character name is cut to 19.
        assertEquals("Evangeline Montgome", ((EditText) add.findViewById(R.id.et_name)).getText().toString());

        // rows the form cannot make itself: a GIF photo, a name over 19 bytes
        MemberBean gif = stored(3, "Fay", "E005", 1, 0, 0);
        // The row's head photo path contains .pic. Renaming the file to .gif and pointing headPath
        // at it makes the edit form load a GIF.
        File gifFile = new File(gif.getHeadPath().replace(".pic", ".gif"));
        assertTrue(new File(gif.getHeadPath()).renameTo(gifFile));
        gif.setHeadPath(gifFile.getPath());
        saveExpecting(edit(gif), R.string.not_support_gif);
        // A 21-byte name already stored is refused with str_too_long when the edit is saved.
        saveExpecting(edit(stored(4, "Evangeline Montgomery", "E006", 1, 0, 0)), R.string.str_too_long);
        // None of the refused saves reached the device.
        assertFalse(device.getReceivedTypes().contains("create_person_req"));
    }

    @Test
    public void listsMembersAndFiltersThemBySearchText() throws Exception {
        stored(1, "Ann", "M001", 1, 0, 0);
        stored(2, "Bob", "E002", 1, 0, 0);
        stored(3, "Bea", "E003", 1, 0, 0);
        HomeActivity home = home();
        click(tab(R.id.home_staff, StaffFragment.class).getView(), R.id.tv_right);
        AllMemberActivity all = open(home, AllMemberActivity.class);
        // The list shows every stored member in id order.
        assertEquals("[Ann, Bob, Bea]", names(all));

        ViewGroup title = all.findViewById(R.id.title);
        // The title bar's last child opens the search layout.
        title.getChildAt(title.getChildCount() - 1).performClick();
        assertTrue(all.findViewById(R.id.layout_search).isShown());
        type(all, R.id.et_search, "B");
        click(all.getWindow().getDecorView(), R.id.btn_search);
        // The search matches names and job numbers. B finds Bob and Bea, and E003 finds Bea by her
        // job number. A search with no match empties the list and toasts no_search_result.
        assertEquals("[Bob, Bea]", names(all));
        type(all, R.id.et_search, "E003");
        click(all.getWindow().getDecorView(), R.id.btn_search);
        assertEquals("[Bea]", names(all));
        type(all, R.id.et_search, "Zed");
        click(all.getWindow().getDecorView(), R.id.btn_search);
        assertEquals("[]", names(all));
        assertEquals(all.getString(R.string.no_search_result), toast());
        // an empty search shows everyone; the same word again searches again
        search(all, "B");
        assertEquals("[Ann, Bob, Bea]", search(all, ""));
        assertEquals("[Bob, Bea]", search(all, "B"));
    }

    @Test
    public void editsTheManagerFromTheMemberList() throws Exception {
        MemberBean ann = stored(1, "Ann", "M001", 1, 0, 0);
        ann.setPassword("ann_pw1");
        DbManager.getInstance().updateMember(ann);
        deviceHolds(ann);
        HomeActivity home = home();
        click(tab(R.id.home_staff, StaffFragment.class).getView(), R.id.tv_right);
        AllMemberActivity all = open(home, AllMemberActivity.class);
        // Row 0 is Ann, the manager, whose menu hides delete.
        click(row(all, R.id.rv_member, 0), R.id.iv_operate);
        View menu = popup();
        assertEquals(View.GONE, menu.findViewById(R.id.tv_delete).getVisibility());
        click(menu, R.id.tv_edit);
        MemberAddActivity edit = open(all, MemberAddActivity.class);
        // For the manager the form shows manager_edit.
        assertTrue(shows(edit, edit.getString(R.string.manager_edit)));
        type(edit, R.id.et_name, "Ann Lee");
        type(edit, R.id.et_pwd, "ann_pw2");
        save(edit);
        pumpUntil(edit::isFinishing, 5000);

        MemberBean after = DbManager.getInstance().queryMemberById(1);
        assertEquals("Ann Lee", after.getName());
        assertEquals("ann_pw2", after.getPassword());
        JSONObject onDevice = device.getPersons().get("1");
        assertEquals("Ann Lee", onDevice.getString("name"));
        assertEquals(TimeUtils.format(after.getCreateTime()), onDevice.getString("person_ts"));
        // The new password reaches the device's user data under account 1.
        assertTrue(device.getUserData().contains("{\"account\":\"1\",\"pwd\":\"ann_pw2\"}"));
        back(all, edit);
        assertEquals(all.getString(R.string.edit_person_suc) + " (blue)", bar(all));
        assertEquals("[Ann Lee]", names(all));
    }

    @Test
    public void deletesMembersOnTheDeviceAndThePhoneKeepingAGroupMembersShouldArriveDays() throws Exception {
        SPManager.put("SP_TIME_FIRST_USE", DateUtils.getCurrYearMonthDay());
        MemberBean bob = stored(2, "Bob", "E002", 1, 0, 0);
        MemberBean cy = stored(3, "Cy", "E003", 1, 0, 0);
        // Only Cy joins the every-day group, so only Cy gets a ShouldArrivedDays row when deleted.
        cy.setGroupId(everyDayGroup());
        cy.setIsSelected(true);
        DbManager.getInstance().updateMember(cy);
        MemberBean dee = stored(4, "Dee", "E004", 1, 0, 0);
        deviceHolds(bob, cy, dee);
        HomeActivity home = home();
        click(tab(R.id.home_staff, StaffFragment.class).getView(), R.id.tv_right);
        AllMemberActivity all = open(home, AllMemberActivity.class);

        click(row(all, R.id.rv_member, 0), R.id.iv_operate);
        click(popup(), R.id.tv_delete);
        ok();
        pumpUntil(() -> bar(all) != null, 3000);
        // A delete removes the person from the device and the row from the database, and the list
        // drops Bob.
        assertEquals(all.getString(R.string.delete_member_no) + " (blue)", bar(all));
        assertFalse(device.getPersons().containsKey("2"));
        assertNull(DbManager.getInstance().queryMemberById(2));
        assertEquals("[Cy, Dee]", names(all));

        // the database, held by this thread, keeps Cy's months being counted until Dee's menu is open
        Database db = AiGuardApplication.getDaoSession().getDatabase();
        // Holding the transaction on this thread keeps the app's write for Cy's delete from
        // finishing until endTransaction below.
        db.beginTransaction();
        click(row(all, R.id.rv_member, 0), R.id.iv_operate);
        click(popup(), R.id.tv_delete);
        ok();
        pumpUntil(() -> !device.getPersons().containsKey("3"), 3000);
        pump(200);
        // Row 1 is Dee because Cy is not yet gone from the list, so Dee's menu opens while Cy's
        // delete is still pending.
        click(row(all, R.id.rv_member, 1), R.id.iv_operate);
        db.setTransactionSuccessful();
        db.endTransaction();
        // Once the transaction ends, Cy's row goes and the list shows only Dee.
        pumpUntil(() -> DbManager.getInstance().queryMemberById(3) == null, 3000);
        pump(100);
        assertEquals("[Dee]", names(all));
        ShouldArrivedDays kept = AiGuardApplication.getDaoSession().getShouldArrivedDaysDao().loadAll().get(0);
        assertEquals(3L, (long) kept.getPersonId());
        // Cy's kept should-arrive count equals the number of days in this month, since the group
        // works all seven days; in a 30-day month it is 30.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), kept.getShouldArrivedDays());
    }

    @Test
    public void aDeleteTheDeviceRefusesKeepsTheMemberAndOneItNoLongerHoldsGoes() throws Exception {
        MemberBean bob = stored(2, "Bob", "E002", 1, 0, 0);
        stored(3, "Cy", "E003", 1, 0, 0);
        deviceHolds(bob);
        HomeActivity home = home();
        click(tab(R.id.home_staff, StaffFragment.class).getView(), R.id.tv_right);
        AllMemberActivity all = open(home, AllMemberActivity.class);

        // Row 1 is Cy, whom the device never held. Deleting Cy still succeeds and removes the row.
        click(row(all, R.id.rv_member, 1), R.id.iv_operate);
        click(popup(), R.id.tv_delete);
        ok();
        pumpUntil(() -> DbManager.getInstance().queryMemberById(3) == null, 3000);
        assertEquals(all.getString(R.string.delete_member_no) + " (blue)", bar(all));

        // With delete_person_req refused as -1, the bar shows delete_member_failed with the reason
        // 'refused', and Bob stays in the database and in the list.
        device.refuse("delete_person_req", -1);
        click(row(all, R.id.rv_member, 0), R.id.iv_operate);
        click(popup(), R.id.tv_delete);
        ok();
        pumpUntil(() -> bar(all).contains("(red)"), 3000);
        assertEquals(all.getString(R.string.delete_member_failed, "refused") + " (red)", bar(all));
        assertEquals("Bob", DbManager.getInstance().queryMemberById(2).getName());
        assertEquals("[Bob]", names(all));
    }

    /**
     * toast() is read with no pump, so this only holds for refusals the form shows at once on
     * save.
     */
    private void saveExpecting(android.app.Activity form, int toastRes) {
        save(form);
        assertEquals(form.getString(toastRes), toast());
    }

    /**
     * Opens the form directly in edit mode, using the EditMember action with the member as the
     * member extra.
     */
    private MemberAddActivity edit(MemberBean m) {
        return launch(MemberAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), MemberAddActivity.class)
                .setAction("EditMember").putExtra("member", m));
    }

    /** Searches the member list for this text; returns the names then shown. */
    private static String search(AllMemberActivity all, String text) {
        type(all, R.id.et_search, text);
        click(all.getWindow().getDecorView(), R.id.btn_search);
        return names(all);
    }

    /** The names the member list shows. */
    private static String names(AllMemberActivity all) {
        List<String> names = new ArrayList<>();
        for (MemberBean m : ((MemberAdapter) ((RecyclerView) all.findViewById(R.id.rv_member)).getAdapter()).getData()) {
            names.add(m.getName());
        }
        // List.toString gives the '[a, b]' form the assertions compare against.
        return names.toString();
    }

    /** An attendance group that works every day of the week. */
    private static long everyDayGroup() {
        List<WeekDayBean> cycle = new ArrayList<>();
        // Every entry of week_array is marked as a working day.
        for (String day : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.week_array)) {
            cycle.add(new WeekDayBean(day, true, ""));
        }
        // The null id lets insertAttendGroup assign one, which getGroupId then reads.
        AttendGroupBean group = new AttendGroupBean(null, "All week", "09:00", "18:00", "09:10", "17:50", "", "",
                "10:00", "24:00", DateUtils.getCurrYearMonthDay(), JSON.toJSONString(cycle));
        DbManager.getInstance().insertAttendGroup(group);
        return group.getGroupId();
    }
}
