/*
 * Tests pass records in the guard build against the device stub. A pass the stub raises reaches
 * the app, which stores it with its photo in the database and shows it in the open records screen.
 * Records the stub held while the phone was away are fetched on connect until the stub holds none.
 * The settings row opens the list, and clearing empties both the table and the photo folder.
 * stored() reads the table directly and names() reads the list adapter, so storage and display are
 * checked apart.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.PassRecordAdapter;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.PassRecordBean;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.PassRecordActivity;
import com.dorteto.aiguard.ui.fragment.SettingsFragment;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Access records (guard flavour): received live, downloaded on connect, viewed and cleared. */
public class PassRecordTest extends PeopleTest {

    @Test
    public void aPassWhileTheRecordsAreOpenIsAcknowledgedStoredWithItsPhotoAndShown() throws Exception {
        // The person must be on the device first, so the pass carries a known person id and name.
        deviceHolds(stored(2, "Bob", "E002", 1, 0, 0));
        HomeActivity home = home();
        click(tab(R.id.home_setting, SettingsFragment.class).getView(), R.id.rl_lockage_record);
        PassRecordActivity records = open(home, PassRecordActivity.class);
        assertEquals("[]", names(records));

        int passId = device.pass("2");
        // The stub's record list empties only once the app has taken the pass, so the wait needs
        // both that and one stored row.
        pumpUntil(() -> device.getRecords().isEmpty() && stored().size() == 1, 3000);
        PassRecordBean rec = stored().get(0);
        assertEquals(passId, rec.getPassId());
        assertEquals("Bob", rec.getName());
        assertEquals(2, rec.getPersonId());
        assertEquals("DS000001", rec.getDeviceSn());
        // The image path is read back as a file, so the photo was written to disk and not only
        // named.
        assertEquals(8, ImageIO.read(new File(rec.getImg())).getWidth());
        pumpUntil(() -> "[Bob]".equals(names(records)), 2000);

        // a record the device sends without its photo is stored all the same
        JSONObject noPhoto = new JSONObject().fluentPut("pass_id", passId + 1).fluentPut("person_id", 2)
                .fluentPut("name", "Bob").fluentPut("pass_ts", rec.getPassTime());
        // Feeding the reply straight into the app's listener skips the stub, so the record can
        // lack the photo field.
        AiGuardApplication.getApplication().socketResponseListener.dataResponse("127.0.0.1", device.getPort(),
                new JSONObject().fluentPut("type", "rsync_pass_record_req").fluentPut("code", 0).fluentPut("sn", "DS000001")
                        .fluentPut("data", noPhoto).toJSONString().getBytes(StandardCharsets.UTF_8));
        pumpUntil(() -> stored().size() == 2, 3000);
    }

    @Test
    public void onConnectTheRecordsTheDeviceHeldAreDownloadedPageByPageAndDeletedThere() throws Exception {
        deviceHolds(stored(2, "Bob", "E002", 1, 0, 0), stored(3, "Cy", "E003", 1, 0, 0));
        for (int i = 0; i < 7; i++) {
            // passes a minute apart, while the phone is away
            device.setTimeMillis(System.currentTimeMillis() - (7 - i) * 60000L);
            device.pass(i % 2 == 0 ? "2" : "3");
        }
        home();
        pumpUntil(() -> device.getRecords().isEmpty() && stored().size() == 7, 5000);
        List<Integer> ids = new ArrayList<>();
        for (PassRecordBean r : stored()) {
            ids.add(r.getPassId());
        }
        assertEquals("[1, 2, 3, 4, 5, 6, 7]", ids.toString());
        // A delete_record_req shows the app removed the downloaded records from the device after
        // storing them.
        assertTrue(device.getReceivedTypes().contains("delete_record_req"));
    }

    @Test
    public void theSettingsRecordRowListsStoredRecordsAndClearsThem() throws Exception {
        deviceHolds(stored(2, "Bob", "E002", 1, 0, 0), stored(3, "Cy", "E003", 1, 0, 0));
        HomeActivity home = home();
        device.pass("2");
        device.pass("3");
        pumpUntil(() -> stored().size() == 2, 3000);
        click(tab(R.id.home_setting, SettingsFragment.class).getView(), R.id.rl_lockage_record);
        PassRecordActivity records = open(home, PassRecordActivity.class);
        // The two passes may be listed in either order, so the reversed order is rewritten before
        // comparing.
        assertEquals("[Bob, Cy]", names(records).replace("Cy, Bob", "Bob, Cy"));
        assertTrue(shows(records, "Terminal"));

        clickText(records, R.string.clear_record);
        ok();
        assertEquals(records.getString(R.string.has_clear_record), toast());
        assertEquals("[]", names(records));
        assertTrue(stored().isEmpty());
        // Clearing must delete the photo files too, leaving the pass-record folder with no
        // entries.
        assertEquals(0, new File(AiGuardConstants.PATH_PASS_RECORD).list().length);
        clickText(records, R.string.clear_record);
        // A second clear on the empty list only gives the no-record toast.
        assertEquals(records.getString(R.string.no_pass_record), toast());
    }

    private static List<PassRecordBean> stored() {
        return AiGuardApplication.getDaoSession().getPassRecordBeanDao().loadAll();
    }

    private static String names(PassRecordActivity records) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data rather than the laid-out rows, so names are listed even for
        // rows never drawn.
        for (PassRecordBean r : ((PassRecordAdapter) ((RecyclerView) records.findViewById(R.id.rv_record)).getAdapter()).getData()) {
            names.add(r.getName());
        }
        return names.toString();
    }
}
