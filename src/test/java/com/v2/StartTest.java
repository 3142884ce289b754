/*
 * Starts the app the way the launcher does, with Load and a MAIN intent, and checks which kind of
 * ConferenceList it ends on. The start path is chosen by what is stored beforehand: the saved
 * account in V2conference and the isFirst flag in loadViewPage. The last test also follows the two
 * failure paths of a start: a refused account and a stopped CMS server.
 */
package com.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;

import calreno.V2Application;
import host.AppTestBase;

/** The start: Load, then the conference list, as LoadRouter, LoginTask and LoginTimeoutTask lead. */
public class StartTest extends AppTestBase {

    /**
     * Load reads sp_username and sp_password from this file at start to decide whether to log in.
     */
    private SharedPreferences account() {
        return driver.app.getSharedPreferences("V2conference", Context.MODE_PRIVATE);
    }

    /**
     * The 10 s allows for the login round trip that a saved account adds before the list opens.
     */
    private ConferenceList startToList() {
        driver.launch(Load.class, new Intent(Intent.ACTION_MAIN));
        return driver.await(ConferenceList.class, 10000);
    }

    @Test
    public void withNoSavedAccountTheListOpensAnonymouslyWithTheServersConferences() {
        ConferenceList list = startToList();
        assertNotNull(list);
        assertEquals("unRegister", list.getIntent().getStringExtra("isRegister"));
        assertTrue(driver.runUntil(() -> driver.screen().contains("Weekly meeting"), 5000));
        assertTrue(driver.screen().contains("room_confid: 100002"));
        // The list's title_first button offers login to a guest and logoff once an account is
        // logged in.
        assertEquals(list.getString(R.string.login_submit), driver.<android.widget.Button>view("title_first").getText());
    }

    @Test
    public void aSavedAccountLogsInAtStart() {
        account().edit().putString("sp_username", "alice").putString("sp_password", "alice123").commit();
        ConferenceList list = startToList();
        assertNotNull(list);
        assertEquals("Registered", list.getIntent().getStringExtra("isRegister"));
        assertEquals("Alice Liu", V2Application.mRealName);
        assertTrue(driver.runUntil(() -> driver.screen().contains("Weekly meeting"), 5000));
        assertEquals(list.getString(R.string.logoff), driver.<android.widget.Button>view("title_first").getText());
    }

    @Test
    public void theStartFlagFiveOpensTheListAndIsSetToTwo() {
        SharedPreferences flag = driver.app.getSharedPreferences("loadViewPage", Context.MODE_PRIVATE);
        // The flag is set to 5 before the start; afterwards 2 is expected, and the default of 1 in
        // the read shows when the key is missing.
        flag.edit().putInt("isFirst", 5).commit();
        ConferenceList list = startToList();
        assertEquals("unRegister", list.getIntent().getStringExtra("isRegister"));
        assertEquals(2, flag.getInt("isFirst", 1));
    }

    @Test
    public void aRefusedAccountIsForgottenAndAnUnreachableServerEndsTheApp() {
        account().edit().putString("sp_username", "alice").putString("sp_password", "wrong").commit();
        ConferenceList list = startToList();
        assertEquals("unRegister", list.getIntent().getStringExtra("isRegister"));
        // A refused account has its username removed entirely, where the Login screen stores an
        // empty string.
        assertNull(account().getString("sp_username", null));
        // close stops the CMS server and ends every activity, so the second half starts fresh.
        driver.close();

        account().edit().putString("sp_username", "alice").putString("sp_password", "alice123").commit();
        // With the server stopped, the start's login can't get through and ends in the
        // mobilecode__100 dialog over Load.
        driver.cms.stop();
        driver.launch(Load.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(driver.runUntil(() -> driver.dialog() != null, 10000));
        assertTrue(driver.screen().contains(driver.text(R.string.mobilecode__100)));
        assertTrue(driver.current() instanceof Load);
        driver.tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The positive button ends the app, leaving no activity on the stack.
        assertTrue(driver.runUntil(() -> driver.current() == null, 2000));
        // Unlike a refusal, an unreachable server leaves the saved account in place.
        assertFalse(account().getString("sp_username", "").isEmpty());
    }
}
