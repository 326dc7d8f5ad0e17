/*
 * Shows one line of status text at the bottom of the applet, black for messages and red for
 * errors.
 */
package com.prinofen.gde;

import java.awt.Color;

import javax.swing.JLabel;

public class GdeMsgArea extends JLabel {
    private static final long serialVersionUID = 1L;

    GdeMsgArea() {
        // A space rather than an empty text keeps the label's height before the first message.
        super(" "); //$NON-NLS-1$
        setOpaque(true);
        setBackground(GdeTopPanel.panelBkgnd);
    }

    void printMsg(String s) {
        setForeground(Color.black);
        setText(s);
    }

    void printErr(String s) {
        setForeground(Color.red);
        setText(s);
    }
}
