/*
 * Tests the sync button on the home tab against the device stub. The app reads the device's person
 * list page by page, creates persons the device lacks or holds older, and deletes those the phone
 * lacks. It then sends user data with the passwords. Each test seeds both sides with stored() and
 * deviceHolds(), taps sync, waits for the finish toast, and reads the stub's persons and the order
 * of message types. The error cases feed person-list replies directly and expect the timeout toast
 * with the progress dialog closed.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.fragment.HomeFragment;
import com.dorteto.aiguard.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/** Syncing the phone's members to the device from the home tab (guard flavour). */
public class SyncTest extends PeopleTest {

    @Test
    public void syncUploadsWhatTheDeviceLacksOrHoldsOlderAndDeletesWhatThePhoneHasNot() throws Exception {
        MemberBean ann = stored(1, "Ann", "M001", 1, 0, 0);
        ann.setPassword("ann_pw1");
        DbManager.getInstance().updateMember(ann);
        MemberBean bob = stored(2, "Bob", "E002", 1, 0, 0);
        MemberBean cy = stored(3, "Cy", "E003", 1, 0, 0);
        // Member 1 goes on the device with the phone's own time, while persons 3 and 9 get another
        // phone's old time.
        deviceHolds(ann);
        deviceHolds(3, 9);
        HomeActivity home = home();
        // Counts the messages sent so far, so only the sync's own requests are compared below.
        int sent = device.getReceivedTypes().size();

        click(tab(R.id.menu_home, HomeFragment.class).getView(), R.id.tv_right);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.is_syncing_data), shadowOf(progress).getMessage());
        pumpUntil(() -> home.getString(R.string.sync_finish).equals(toast()), 5000);
        assertFalse(progress.isShowing());

        // Member 2 was missing and member 3 was older, so both are created, while 9, found only on
        // the device, is deleted.
        assertEquals("[1, 2, 3]", new TreeSet<>(device.getPersons().keySet()).toString());
        assertEquals("Bob", device.getPersons().get("2").getString("name"));
        assertEquals(TimeUtils.format(bob.getCreateTime()), device.getPersons().get("2").getString("person_ts"));
        assertEquals(TimeUtils.format(cy.getCreateTime()), device.getPersons().get("3").getString("person_ts"));
        // Member 1's password goes out in the user data with its id as the account.
        assertTrue(device.getUserData().contains("{\"account\":\"1\",\"pwd\":\"ann_pw1\"}"));
        List<String> asked = device.getReceivedTypes().subList(sent, device.getReceivedTypes().size());
        // Heartbeats can arrive at any point, so they are dropped before the order is checked.
        asked.removeIf(t -> t.startsWith("heart_beat"));
        assertEquals("[get_person_list_req, create_person_req, delete_person_req, get_person_list_req, create_person_req, set_user_data_req]",
                asked.toString());
    }

    @Test
    public void syncComparesEveryPageOfTheDevicesPersons() throws Exception {
        MemberBean[] members = new MemberBean[52];
        for (int i = 0; i < members.length; i++) {
            members[i] = stored(i + 1, "M" + (i + 1), "E" + (i + 1), 1, 0, 0);
        }
        // Members 1 to 50 match, 51 carries another phone's old time, and 52 matches, so the one
        // stale person comes after fifty current ones.
        deviceHolds(Arrays.copyOf(members, 50));
        deviceHolds(51);
        deviceHolds(members[51]);
        HomeActivity home = home();

        click(tab(R.id.menu_home, HomeFragment.class).getView(), R.id.tv_right);
        pumpUntil(() -> home.getString(R.string.sync_finish).equals(toast()), 5000);
        assertEquals(TimeUtils.format(members[50].getCreateTime()), device.getPersons().get("51").getString("person_ts"));
        // Three list requests show the app read more than the first page.
        assertEquals(3, Collections.frequency(device.getReceivedTypes(), "get_person_list_req"));
        // The 52 creates from setup, plus one for the stale member 51 during the sync.
        assertEquals(52 + 1, Collections.frequency(device.getReceivedTypes(), "create_person_req"));
    }

    @Test
    public void aPersonTheDeviceKeepsAfterARefusedDeleteDoesNotStopTheSync() throws Exception {
        stored(2, "Bob", "E002", 1, 0, 0);
        deviceHolds(9);
        HomeActivity home = home();
        // The delete is answered with code -1, so person 9 stays on the device.
        device.refuse("delete_person_req", -1);
        click(tab(R.id.menu_home, HomeFragment.class).getView(), R.id.tv_right);
        pumpUntil(() -> home.getString(R.string.sync_finish).equals(toast()), 5000);
        // The sync still finishes, and the stub keeps both 2 and 9.
        assertEquals("[2, 9]", new TreeSet<>(device.getPersons().keySet()).toString());
    }

    @Test
    public void aSyncTheDeviceAnswersWithAnErrorEndsAtOnce() throws Exception {
        HomeActivity home = home();
        // With null the stub leaves the request unanswered, so the test answers it itself through
        // personList.
        device.refuse("get_person_list_req", null);
        HomeFragment tab = tab(R.id.menu_home, HomeFragment.class);
        click(tab.getView(), R.id.tv_right);
        // An error code on the id list ends the sync with the timeout toast straight away, with no
        // 5 s wait.
        personList(-1, null);
        assertEquals(home.getString(R.string.net_time_out), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // an empty id list leads on to the detail pages; a refused page, then a page without data
        for (int code : new int[]{-1, 0}) {
            // Clears the earlier toast, so the check below sees only this round's toast.
            ShadowToast.reset();
            click(tab.getView(), R.id.tv_right);
            // An empty id list comes first; the detail page that follows is answered with code -1
            // in one round and with code 0 and no data in the other.
            personList(0, new JSONObject().fluentPut("list", new JSONArray()));
            personList(code, null);
            assertEquals(home.getString(R.string.net_time_out), toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aSyncTheDeviceDoesNotAnswerEndsAfterFiveSeconds() throws Exception {
        stored(2, "Bob", "E002", 1, 0, 0);
        HomeActivity home = home();
        device.refuse("get_person_list_req", null);
        click(tab(R.id.menu_home, HomeFragment.class).getView(), R.id.tv_right);
        // With no answer, 5 s of main-looper time ends the sync with the timeout toast and sends
        // no creates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(home.getString(R.string.net_time_out), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(device.getReceivedTypes().contains("create_person_req"));
    }
}
