/*
 * Starts the program as an applet host would, on a store that holds one saved display named "one",
 * and checks the start from the code base, the password dialog, deleting displays and stop. Each
 * test calls startApplet itself, after the inherited setup has written the password file and this
 * class's setup has written the display. It then drives the applet through its buttons and its
 * display list, whose first item is the new-display entry.
 */
package com.prinofen.gde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import javax.swing.JPasswordField;

import org.junit.Before;
import org.junit.Test;

// Applet mode, started as a host starts it.
public class AppletModeTest extends GdeTestSupport {

    /**
     * JUnit runs the inherited startStore first, so url already points at a running server with
     * the password file in place when this writes a display named "one"; the tests then expect it
     * in the store folder as one.gdt.
     */
    @Before
    public void storeOneDisplay() throws Exception {
        new GdtFiles(new URL(url)).put("one", new BeanBox());
    }

    private Choice list() {
        return applet.topPanel.topCard.gdtList;
    }

    /**
     * Opens the password dialog, sets the text of the first showing JPasswordField on the event
     * thread and confirms with OK; with the store's password file, "secret" is expected to be
     * accepted, other text refused and an empty one treated as cancelled.
     */
    private void password(String text) throws Exception {
        click("PWORD_BTN_LBL");
        onEdt(() -> showing(JPasswordField.class).get(0).setText(text));
        click("OK_BTN_LBL");
    }

    private boolean enabled(String key) {
        return button(key, 0).isEnabled();
    }

    @Test
    public void startsFromCodeBaseWithPasswordAndDelete() throws Exception {
        // An empty map makes getParameter return null for every name, so no start display is
        // requested; the list then holds the new-display item and, at index 1, the stored display.
        startApplet(Collections.<String, String>emptyMap());
        assertEquals(2, list().getItemCount());
        assertEquals("one", list().getItem(1));
        // Before any password the password button is enabled and delete is on screen, while save
        // stays disabled; the comm link is expected to be running after start.
        assertTrue(enabled("PWORD_BTN_LBL") && button("DELETE_BTN_LBL", 0).isShowing());
        assertFalse(enabled("SAVE_BTN_LBL"));
        assertTrue(applet.comm.isRunning());
    }

    @Test
    public void startDisplayOpensInBothModes() throws Exception {
        // The display parameter names the display to open at start; it is expected to be selected
        // in the list and current in the top card, and the message area holds a single space.
        startApplet(Map.of("display", "one"));
        assertEquals("one", list().getSelectedItem());
        assertEquals("one", applet.topPanel.topCard.current);
        assertEquals(" ", message());
        // Disposes the applet's frame so that startApplication, which takes the showing frame
        // holding a GdeApplet, finds the new one; its second argument is expected to open the
        // display as the parameter did.
        closeWindows();
        startApplication(url, "one");
        assertEquals("one", list().getSelectedItem());
    }

    @Test
    public void passwordRightWrongAndEmpty() throws Exception {
        startApplet(Collections.<String, String>emptyMap());
        // A wrong password is reported and leaves save disabled; the empty one after it counts as
        // cancelled, not invalid, and only "secret" sets fPasswordOK and enables save.
        password("wrong");
        assertEquals(GdeStrings.getString("PASSWORD_INVALID"), message());
        assertFalse(enabled("SAVE_BTN_LBL"));
        password("");
        assertEquals(GdeStrings.getString("PASSWORD_CANCELLED"), message());
        password("secret");
        assertEquals(GdeStrings.getString("PASSWORD_OK"), message());
        assertTrue(applet.fPasswordOK && enabled("SAVE_BTN_LBL"));
    }

    @Test
    public void missingPasswordFileGivesPasswordError() throws Exception {
        // With the password file gone before start, the message is expected to begin with the
        // PASSWORD_ERROR text, formatted here with an empty argument and compared only as a
        // prefix, and the password button stays disabled.
        new File(store, GdtFiles.PASSWORD_FILE).delete();
        startApplet(Collections.<String, String>emptyMap());
        Object[] args = { "" };
        assertTrue(message().startsWith(GdeStrings.getFormattedString("PASSWORD_ERROR", args)));
        assertFalse(enabled("PWORD_BTN_LBL"));
    }

    @Test
    public void deleteEnabledOnlyAfterPasswordForStoredDisplay() throws Exception {
        startApplet(Collections.<String, String>emptyMap());
        // Delete stays disabled for a stored display until the password is accepted, and turns off
        // again when the new-display item is chosen, while save remains enabled.
        choose(list(), "one");
        assertFalse(enabled("DELETE_BTN_LBL"));
        password("secret");
        assertTrue(enabled("DELETE_BTN_LBL"));
        choose(list(), GdeStrings.getString("GDT_NEW_ITEM"));
        assertFalse(enabled("DELETE_BTN_LBL"));
        assertTrue(enabled("SAVE_BTN_LBL"));
    }

    @Test
    public void deleteYesRemovesDisplayAndNoKeepsIt() throws Exception {
        startApplet(Collections.<String, String>emptyMap());
        password("secret");
        choose(list(), "one");
        // The first delete is answered No and must leave one.gdt in place; the second, answered
        // Yes, removes the file, drops it from the list so only the new-display item is left, and
        // returns to the top card.
        click("DELETE_BTN_LBL");
        click("NO_BTN_LBL");
        assertTrue(new File(store, "one.gdt").exists());
        click("DELETE_BTN_LBL");
        click("YES_BTN_LBL");
        assertFalse(new File(store, "one.gdt").exists());
        assertEquals(1, list().getItemCount());
        assertTrue(applet.topPanel.topCard.isShowing());
    }

    @Test
    public void deleteOfMissingDisplayShowsDeleteError() throws Exception {
        startApplet(Collections.<String, String>emptyMap());
        password("secret");
        choose(list(), "one");
        // The file is removed behind the program's back after it was listed, so the confirmed
        // delete is expected to fail with a DELETE_ERROR message naming "one", checked as a prefix
        // with an empty second argument.
        new File(store, "one.gdt").delete();
        click("DELETE_BTN_LBL");
        click("YES_BTN_LBL");
        Object[] args = { "one", "" };
        assertTrue(message().startsWith(GdeStrings.getFormattedString("DELETE_ERROR", args)));
    }

    @Test
    public void stopClearsListAndPasswordAndStopsLink() throws Exception {
        startApplet(Collections.<String, String>emptyMap());
        password("secret");
        // stop is called on the event thread as a host would call it; it is expected to empty the
        // list, forget the password, disable save and password, and stop the comm link.
        onEdt(() -> applet.stop());
        assertEquals(0, list().getItemCount());
        assertFalse(applet.fPasswordOK || enabled("SAVE_BTN_LBL") || enabled("PWORD_BTN_LBL"));
        assertFalse(applet.comm.isRunning());
    }
}
