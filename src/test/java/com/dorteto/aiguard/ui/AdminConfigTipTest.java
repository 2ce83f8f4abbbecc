/*
 * Launches the administrator set-up tip, taps its start button and checks that the next screen
 * started is the member form. It then opens that form with the captured intent and checks that the
 * form shows the manager set-up text, so the tip's extras are what put the form in administrator
 * mode.
 */
package com.dorteto.aiguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.ui.activity.AdminConfigTipActivity;
import com.dorteto.aiguard.ui.activity.MemberAddActivity;

import org.junit.Test;

/** The administrator set-up tip (no screen opens it) leads to the member form's administrator set-up. */
public class AdminConfigTipTest extends SettingsTabTest {

    @Test
    public void startingTheSetUpOpensTheAdministratorForm() {
        AdminConfigTipActivity tip = launch(AdminConfigTipActivity.class);
        click(tip, R.id.btn_start_config);
        Intent form = next(tip);
        assertEquals(MemberAddActivity.class.getName(), form.getComponent().getClassName());
        // The form is launched with the exact intent the tip sent, so any mode the form shows
        // comes from that intent's extras.
        MemberAddActivity add = launch(MemberAddActivity.class, form);
        assertTrue(shows(add, add.getString(R.string.manager_config)));
    }
}
