package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.DeviceConfig;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.DeviceManager;
import com.dorteto.aiguard.ui.activity.DeviceManageActivity;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.ResetManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J22: the saved devices, switching the connection to one of them, deleting one. */
public class DeviceManageTest extends SettingsTabTest {

    @Before
    public void startSecondDevice() throws Exception {
        secondDeviceAndAdmin();
    }

    private DeviceManageActivity deviceManage() {
        HomeActivity home = settingsTab();
        // The row is saved before the list opens, because the list reads the database when it
        // starts.
        DeviceConfig saved = new DeviceConfig();
        saved.setIp("127.0.0.2");
        saved.setDeviceName("Gate 2");
        saved.setSerialNum("DS000002");
        DbManager.getInstance().insertDeviceConfig(saved);
        click(home, R.id.rl_device_manage);
        return launch(DeviceManageActivity.class, next(home));
    }

    private static TextView row(Activity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.rv_device);
        // This finds only rows that have been laid out; both rows here are visible.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the second device's row, then the given option of the sheet, then confirms. */
    private void chooseOnSecond(DeviceManageActivity manage, int option) {
        ((RecyclerView) manage.findViewById(R.id.rv_device)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The sheet is the latest dialog after the row tap, and the confirm dialog is the latest
        // after the option tap.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(100);
    }

    @Test
    public void switchingToABlankDevicePushesTheAdminAndTheTokenAndShowsItOnline() {
        DeviceManageActivity manage = deviceManage();
        // Row 0 shows the connected IP followed by "Terminal" in full-width parentheses, and it is
        // the online one.
        assertEquals("127.0.0.1（Terminal）", row(manage, 0, R.id.tv_device_name).getText().toString());
        assertEquals(manage.getString(R.string.online), row(manage, 0, R.id.tv_status).getText().toString());
        assertEquals(manage.getString(R.string.offline), row(manage, 1, R.id.tv_status).getText().toString());

        chooseOnSecond(manage, R.id.tv_exchange);
        // Switching to a blank device pushes the admin as person "1" and this phone's token, and
        // saves the new IP.
        pumpUntil(() -> manage.getString(R.string.change_device_suc).equals(toast()), 8000);
        assertEquals("127.0.0.2", AiGuardConstants.SOCKET_IP);
        assertEquals("127.0.0.2", SPManager.get(AiGuardConstants.SP_TAG_SETTING_IP, ""));
        assertTrue(second.getPersons().containsKey("1"));
        assertTrue(second.getUserData().contains(DeviceManager.getToken(manage)));
        pump(100);
        // After the switch the statuses swap: row 0 goes offline and row 1 comes online.
        assertEquals(manage.getString(R.string.offline), row(manage, 0, R.id.tv_status).getText().toString());
        assertEquals(manage.getString(R.string.online), row(manage, 1, R.id.tv_status).getText().toString());
    }

    @Test
    public void aDeviceSetUpByAnotherPhoneOffersTheTakeOverAndGivingUpReturnsToTheFirst() {
        second.setUserData("{\"token\":\"0f0f0f\",\"list\":[{\"account\":\"1\",\"pwd\":\"999999\"}]}");
        DeviceManageActivity manage = deviceManage();
        chooseOnSecond(manage, R.id.tv_exchange);
        pumpUntil(() -> shadowOf(manage).peekNextStartedActivityForResult() != null, 8000);
        Intent reset = next(manage);
        assertEquals(ResetManagerActivity.class.getName(), reset.getComponent().getClassName());
        // The default of true means this passes only if "reset" is present and false; "add" must
        // be present and true.
        assertFalse(reset.getBooleanExtra("reset", true));
        assertTrue(reset.getBooleanExtra("add", false));

        // A cancelled result from the take-over screen counts as giving up: switch_device_failed
        // is shown and the first device is reconnected.
        shadowOf(manage).receiveResult(reset, Activity.RESULT_CANCELED, null);
        pumpUntil(() -> manage.getString(R.string.switch_device_failed).equals(toast()), 5000);
        assertEquals("127.0.0.1", AiGuardConstants.SOCKET_IP);
        assertTrue(AiGuardApplication.connectSuccess);
        assertTrue(second.getPersons().isEmpty());
    }

    @Test
    public void aBlankDeviceThatRefusesTheAdminLeavesTheConnectionOnTheFirst() throws Exception {
        // The second device refuses the admin's create_person_req, so the switch cannot finish.
        second.refuse("create_person_req", 1);
        DeviceManageActivity manage = deviceManage();
        chooseOnSecond(manage, R.id.tv_exchange);
        assertTrue(second.waitFor("create_person_req", 8000));
        // The connection and the saved IP both go back to the first device.
        pumpUntil(() -> "127.0.0.1".equals(AiGuardConstants.SOCKET_IP) && AiGuardApplication.connectSuccess, 8000);
        assertEquals("127.0.0.1", SPManager.get(AiGuardConstants.SP_TAG_SETTING_IP, ""));
    }

    @Test
    public void anUnreachableDeviceLeavesTheConnectionOnTheFirst() {
        second.stop();
        DeviceManageActivity manage = deviceManage();
        chooseOnSecond(manage, R.id.tv_exchange);
        // The long wait covers the failed connect to a stopped device before the
        // switch_device_failed toast.
        pumpUntil(() -> manage.getString(R.string.switch_device_failed).equals(toast()), 15000);
        assertEquals("127.0.0.1", AiGuardConstants.SOCKET_IP);
        assertTrue(AiGuardApplication.connectSuccess);
    }

    @Test
    public void deletingASavedDeviceRemovesOnlyItsRowAndTheConnectedOneOffersNothing() {
        DeviceManageActivity manage = deviceManage();
        ((RecyclerView) manage.findViewById(R.id.rv_device)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the connected device's row opens no sheet, so it cannot be switched to or
        // deleted.
        assertNull(ShadowDialog.getLatestDialog());

        chooseOnSecond(manage, R.id.tv_delete);
        assertEquals(1, DbManager.getInstance().queryDeviceList().size());
        assertEquals("127.0.0.1", DbManager.getInstance().queryDeviceList().get(0).getIp());
        pump(100);
        assertEquals(1, ((RecyclerView) manage.findViewById(R.id.rv_device)).getAdapter().getItemCount());
        assertTrue(AiGuardApplication.connectSuccess);
    }
}
