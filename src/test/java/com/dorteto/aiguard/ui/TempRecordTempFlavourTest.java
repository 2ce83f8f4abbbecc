/*
 * Tests the temperature build's records tab. Records the stub pushes with a temperature are listed
 * newest first, with 38.2 in the high colour and 36.5 in the normal one. The list is filtered by
 * the type spinner and by the start and end date pickers. Sync from this tab asks for
 * confirmation, then runs as on the home tab. sync() taps, confirms, waits for the finish toast
 * and resets toasts, and shown() reads the adapter's data as "name temperature".
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.TempRecordAdapter;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.db.PassRecordBean;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.fragment.TempRecordFragment;
import com.dorteto.aiguard.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/** The temperature flavour's records tab: its temperature records, and its sync. */
public class TempRecordTempFlavourTest extends PeopleTest {

    @Test
    public void listsThePushedTemperatureRecordsByDateAndTypeWithHighOnesMarked() throws Exception {
        deviceHolds(stored(2, "Bob", "E002", 1, 0, 0), stored(3, "Cy", "E003", 1, 0, 0));
        HomeActivity home = home();
        TempRecordFragment tab = tab(R.id.menu_home, TempRecordFragment.class);
        // The first reading is stamped 2 s earlier, so it is listed second.
        device.setTimeMillis(System.currentTimeMillis() - 2000);
        device.passTemp("2", 36.5);
        device.setTimeMillis(System.currentTimeMillis());
        device.passTemp("3", 38.2);
        // Waits for the stub to hand over both records and for the tab to list both.
        pumpUntil(() -> device.getRecords().isEmpty() && shown(tab).size() == 2, 3000);
        assertEquals("[Cy 38.2, Bob 36.5]", shown(tab).toString());
        // row() lays the list out first; position 0 holds the 38.2 record.
        TextView high = row(home, R.id.rv_temp_record, 0).findViewById(R.id.tv_temp);
        TextView normal = row(home, R.id.rv_temp_record, 1).findViewById(R.id.tv_temp);
        assertEquals(home.getString(R.string.str_temp_is, "38.2"), high.getText().toString());
        assertEquals(ContextCompat.getColor(home, R.color.cl_high_temp), high.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(home, R.color.text_normal), normal.getCurrentTextColor());

        ((Spinner) tab.getView().findViewById(R.id.sp_record_type)).setSelection(1);
        pumpUntil(() -> shown(tab).size() == 1, 2000);
        assertEquals("[Cy 38.2]", shown(tab).toString());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(tab.getView(), R.id.tv_date_end);
        // Calendar months start at 0, so one is added for the picker; an end date before today's
        // start is refused with a toast.
        pick(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH));
        assertEquals(home.getString(R.string.str_start_late_than_end), toast());
        click(tab.getView(), R.id.tv_date_start);
        pick(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH));
        // With both dates on yesterday, today's records fall outside the range and the list
        // empties.
        click(tab.getView(), R.id.tv_date_end);
        pick(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH));
        pumpUntil(() -> shown(tab).isEmpty(), 2000);
    }

    @Test
    public void eachSyncFromTheRecordsTabComparesEveryPageFromTheFirst() throws Exception {
        MemberBean[] members = new MemberBean[52];
        for (int i = 0; i < members.length; i++) {
            members[i] = stored(i + 1, "M" + (i + 1), "E" + (i + 1), 1, 0, 0);
        }
        deviceHolds(members);
        HomeActivity home = home();
        TempRecordFragment tab = tab(R.id.menu_home, TempRecordFragment.class);
        sync(home, tab);
        // Only the setup's creates: a device whose persons all match gets no upload.
        assertEquals(52, Collections.frequency(device.getReceivedTypes(), "create_person_req"));

        // Person 1 now has another phone's time, so the second sync must read from the first page
        // again and write member 1 back with the phone's name and time.
        deviceHolds(1);
        sync(home, tab);
        assertEquals(TimeUtils.format(members[0].getCreateTime()), device.getPersons().get("1").getString("person_ts"));
        assertEquals("M1", device.getPersons().get("1").getString("name"));
    }

    @Test
    public void aSyncEndsWhenTheDeviceKeepsAPersonItFailedToDeleteOrAnswersWithAnError() throws Exception {
        stored(2, "Bob", "E002", 1, 0, 0);
        deviceHolds(9);
        HomeActivity home = home();
        TempRecordFragment tab = tab(R.id.menu_home, TempRecordFragment.class);
        // The refused delete leaves 9 on the device, and the sync must still end.
        device.refuse("delete_person_req", -1);
        sync(home, tab);
        assertEquals("[2, 9]", new TreeSet<>(device.getPersons().keySet()).toString());

        // the id list refused; then an id list that matches, and a detail page refused
        device.refuse("get_person_list_req", null);
        // With the list refused, each round answers it here: code -1 ends the sync, and code 0
        // with person 2 leads to a detail request that is refused with -1.
        for (int code : new int[]{-1, 0}) {
            click(tab.getView(), R.id.tv_right);
            // Confirms the dialog the tab shows before it syncs.
            ok();
            personList(code, new JSONObject().fluentPut("list", new JSONArray().fluentAdd(new JSONObject().fluentPut("person_id", 2))));
            if (code == 0) {
                personList(-1, null);
            }
            assertEquals(home.getString(R.string.net_time_out), toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Clears the toast, so the next round checks only its own.
            ShadowToast.reset();
        }
    }

    private static void sync(HomeActivity home, TempRecordFragment tab) {
        click(tab.getView(), R.id.tv_right);
        ok();
        pumpUntil(() -> home.getString(R.string.sync_finish).equals(toast()), 5000);
        ShadowToast.reset();
    }

    /** The records the tab lists: name and temperature. */
    private static List<String> shown(TempRecordFragment tab) {
        List<String> shown = new ArrayList<>();
        RecyclerView list = tab.getView().findViewById(R.id.rv_temp_record);
        for (PassRecordBean r : ((TempRecordAdapter) list.getAdapter()).getData()) {
            // Joins the name and the stored temperature, for example "Cy 38.2".
            shown.add(r.getName() + " " + r.getTemp());
        }
        return shown;
    }
}
