/*
 * Holds the BeanBox of the open display and the grid settings that box reads, and swaps in a new
 * box on each load, connecting it to the applet and setting its user input from the edit-mode and
 * password flags.
 */
package com.prinofen.gde;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JPanel;

// ***********************************************************************
// The editor area: shows the BeanBox of the open display.
// ***********************************************************************
public class GdeEditor extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Shown by the BeanBox cover while an insert is pending.
     */
    static final Cursor INSERT_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    // ****** grid options ----------------
    boolean fGrid = true;
    boolean fSnap = true;
    /**
     * Grid spacing in pixels, used for the painted grid, for snapping and as the paste offset.
     */
    int cxGrid = 10;
    int cyGrid = 10;
    BeanBox bb;
    private GdeApplet applet;
    private GdeMsgArea statusOut;

    GdeEditor(GdeApplet applet, GdeMsgArea statusOut) {
        this.applet = applet;
        this.statusOut = statusOut;
        setLayout(new BorderLayout());
    }

    // ****** null: a new, empty display ----------------
    void loadDisplay(String gdtName) {
        BeanBox box = new BeanBox();
        if (gdtName != null) {
            try {
                // If the load fails, box is still the new empty BeanBox, so the editor shows an
                // empty display.
                box = applet.gdtFiles.get(gdtName);
            } catch (IOException e) {
                Object[] args = { gdtName, e.getMessage() };
                statusOut.printErr(GdeStrings.getFormattedString("LOAD_ERROR", args)); //$NON-NLS-1$
            }
        }
        if (bb != null)
            remove(bb);
        bb = box;
        add(bb, BorderLayout.CENTER);
        bb.connect(applet, this, statusOut);
        // Beans take input only outside edit mode and after a correct password.
        bb.setUserInputEnabled(!applet.fEditMode && applet.fPasswordOK);
        // A freshly loaded or empty display starts unmodified.
        applet.fModified = false;
        validate();
        repaint();
    }

    // ****** grid and selection marks show in edit mode only ----------------
    void editModeChanged() {
        bb.repaint();
    }

    void passwordEntered(boolean fPasswordOK) {
        // In edit mode the cover stays up whatever the password.
        if (!applet.fEditMode)
            bb.setUserInputEnabled(fPasswordOK);
    }
}
