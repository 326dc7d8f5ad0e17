/*
 * Starts the program as an application and checks its first screen, the list of stored displays,
 * and saving, reopening and switching displays through the folder the test server serves. Saves go
 * through the save helper. Results are read both from the .gdt files in store and from the
 * editor's beans after choosing a display in the list, with fModified telling whether unsaved
 * changes remain.
 */
package com.prinofen.gde;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

// Application mode: the start and the display store.
public class DisplayStoreTest extends GdeTestSupport {

    private Choice list() {
        return applet.topPanel.topCard.gdtList;
    }

    /**
     * Types the name into the first showing text field, the save dialog's, and confirms; whether
     * OK is enabled follows the name rules checked in saveNameRulesAndCancel.
     */
    private void save(String name) throws Exception {
        click("SAVE_BTN_LBL");
        type(0, name);
        click("OK_BTN_LBL");
    }

    @Test
    public void startShowsTopPanelEditorAndProgramInfo() throws Exception {
        startApplication(url);
        // After an application start the top panel, editor and message area are all on screen, the
        // first showing JLabel holds PROGRAM_INFO, and the comm link runs.
        assertTrue(applet.topPanel.isShowing() && applet.editorPanel.isShowing() && applet.msgArea.isShowing());
        assertEquals(GdeStrings.getString("PROGRAM_INFO"), showing(JLabel.class).get(0).getText());
        assertTrue(applet.comm.isRunning());
    }

    @Test
    public void listHoldsNewItemThenEachDisplay() throws Exception {
        // Empty files are enough, since only their names are listed; beta is created before alpha,
        // so the expected alpha, beta order after the new-display item is not creation order.
        new File(store, "beta.gdt").createNewFile();
        new File(store, "alpha.gdt").createNewFile();
        startApplication(url);
        assertArrayEquals(new String[] { GdeStrings.getString("GDT_NEW_ITEM"), "alpha", "beta" },
                new String[] { list().getItem(0), list().getItem(1), list().getItem(2) });
        assertEquals(3, list().getItemCount());
    }

    @Test
    public void savedDisplayOpensWithItsBeans() throws Exception {
        startApplication(url);
        click("EDIT_BTN_LBL");
        Component label = insert("Text", 0, 40, 40);
        // The text is set on the event thread after the insert and is later compared on the
        // reopened bean, so the test covers bean properties as well as bean types.
        onEdt(() -> ((JLabel) label).setText("Hello"));
        Component button = insert("Controls", 0, 100, 80);
        click("DONE_BTN_LBL");
        // Saving is expected to write two.gdt, select it in the list and clear the modified flag.
        save("two");
        assertTrue(new File(store, "two.gdt").exists());
        assertEquals("two", list().getSelectedItem());
        assertFalse(applet.fModified);
        // Switching to the new-display item empties the editor, and choosing two again must
        // rebuild both beans in insertion order with the saved text and bounds; the Controls item
        // 0 bean comes back as a JButton.
        choose(list(), GdeStrings.getString("GDT_NEW_ITEM"));
        assertTrue(beans().isEmpty());
        choose(list(), "two");
        assertEquals(2, beans().size());
        assertEquals("Hello", ((JLabel) beans().get(0)).getText());
        assertEquals(label.getBounds(), beans().get(0).getBounds());
        assertTrue(beans().get(1) instanceof JButton);
        assertEquals(new Rectangle(button.getBounds()), beans().get(1).getBounds());
    }

    @Test
    public void modifiedDisplayAsksFirstAndNoKeepsIt() throws Exception {
        startApplication(url);
        save("one");
        click("EDIT_BTN_LBL");
        insert("Text", 0, 40, 40);
        click("DONE_BTN_LBL");
        // loadDisplay is expected to ask before dropping unsaved changes, and the test must answer
        // that question; onEdt would wait for loadDisplay to return, so the call is queued with
        // invokeLater and the test polls every 50 ms until a Dialog shows.
        EventQueue.invokeLater(() -> applet.loadDisplay(GdeStrings.getString("GDT_NEW_ITEM")));
        while (showing(Dialog.class).isEmpty())
            Thread.sleep(50);
        // Answering No keeps display one selected with its one new bean and leaves the modified
        // flag set.
        click("NO_BTN_LBL");
        assertEquals("one", list().getSelectedItem());
        assertEquals(1, beans().size());
        assertTrue(applet.fModified);
    }

    @Test
    public void newDisplayItemEmptiesEditor() throws Exception {
        startApplication(url);
        click("EDIT_BTN_LBL");
        insert("Text", 0, 40, 40);
        click("DONE_BTN_LBL");
        save("one");
        // After saving, the new-display item gives an empty editor and an unmodified display.
        choose(list(), GdeStrings.getString("GDT_NEW_ITEM"));
        assertTrue(beans().isEmpty());
        assertFalse(applet.fModified);
    }

    @Test
    public void saveNameRulesAndCancel() throws Exception {
        startApplication(url);
        click("SAVE_BTN_LBL");
        AbstractButton ok = button("OK_BTN_LBL", 0);
        assertFalse(ok.isEnabled());
        // Each name is typed in turn and OK is checked: only the 7-character name of letters,
        // digits, _, $ and - is accepted, while an empty name, 9 characters, a leading digit and #
        // are refused.
        String[] names = { "a1_$-Zz", "", "abcdefghi", "1abc", "ab#c" };
        boolean[] valid = { true, false, false, false, false };
        for (int i = 0; i < names.length; i++) {
            type(0, names[i]);
            assertEquals(names[i], valid[i], ok.isEnabled());
        }
        TextField name = showing(TextField.class).get(0);
        KeyEvent bad = new KeyEvent(name, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '#');
        KeyEvent good = new KeyEvent(name, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x');
        // Typed keys are dispatched as KEY_TYPED events so they pass through the field's key
        // handling: # is expected to be dropped and x kept; where x lands depends on the caret, so
        // only what remains after removing abc is compared.
        type(0, "abc");
        onEdt(() -> name.dispatchEvent(bad));
        onEdt(() -> name.dispatchEvent(good));
        assertEquals("x", name.getText().replace("abc", ""));
        // With eight characters already in the field, a ninth typed key is expected to be dropped.
        type(0, "abcdefgh");
        KeyEvent ninth = new KeyEvent(name, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x');
        onEdt(() -> name.dispatchEvent(ninth));
        assertEquals("abcdefgh", name.getText());
        // Cancel returns to the top card and writes no file.
        click("CANCEL_BTN_LBL");
        assertTrue(applet.topPanel.topCard.isShowing());
        assertFalse(new File(store, "abcdefgh.gdt").exists());
    }

    @Test
    public void storeErrorShowsSaveErrorAndKeepsModified() throws Exception {
        startApplication(url);
        click("EDIT_BTN_LBL");
        insert("Text", 0, 40, 40);
        click("DONE_BTN_LBL");
        // File.delete removes only an empty folder, so the password file goes first; with the
        // store folder gone the save cannot be written, and the message must start with SAVE_ERROR
        // for "gone" while the display stays modified.
        new File(store, GdtFiles.PASSWORD_FILE).delete();
        store.delete();
        save("gone");
        Object[] args = { "gone", "" };
        assertTrue(message().startsWith(GdeStrings.getFormattedString("SAVE_ERROR", args)));
        assertTrue(applet.fModified);
    }
}
