/*
 * Builds the prompt with the display's name and two buttons, then shows itself from the
 * constructor. Because the dialog is modal, the constructor returns only after the dialog closes,
 * so a caller reads isYes right after construction.
 */
package com.prinofen.gde;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

// ***********************************************************************
// Modal: asks whether the changes to a display may be dropped.
// ***********************************************************************
public class ConfirmDialog extends Dialog implements ActionListener {
    private static final long serialVersionUID = 1L;
    private JButton yesButton = new JButton(GdeStrings.getString("YES_BTN_LBL")); //$NON-NLS-1$
    private JButton noButton = new JButton(GdeStrings.getString("NO_BTN_LBL")); //$NON-NLS-1$
    /**
     * Stays false when the window is closed without a button, so closing counts as no.
     */
    private boolean fYes;

    ConfirmDialog(Frame owner, String display) {
        super(owner, GdeStrings.getString("CONFIRM_TITLE"), true); //$NON-NLS-1$
        Object[] args = { display };
        add(new JLabel(GdeStrings.getFormattedString("CONFIRM_PROMPT", args), JLabel.CENTER), //$NON-NLS-1$
                BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(yesButton);
        buttonPanel.add(noButton);
        add(buttonPanel, BorderLayout.SOUTH);
        yesButton.addActionListener(this);
        noButton.addActionListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                dispose();
            }
        });
        pack();
        setLocationRelativeTo(owner);
        // Blocks here until a button or the close box disposes the dialog.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        fYes = event.getSource() == yesButton;
        dispose();
    }

    boolean isYes() {
        return fYes;
    }
}
