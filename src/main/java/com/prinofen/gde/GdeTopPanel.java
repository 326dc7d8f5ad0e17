/*
 * Builds the editor's top control strip as one panel that switches between seven named cards
 * through a CardLayout. The cards are: choosing, saving, deleting and editing stored displays;
 * palette; layout; grid options; and password entry. The applet calls the outer entry points
 * (connect, disconnect, beanInitDone, selectionChanged, loadDisplay), which forward the work to
 * the cards, and each card hands control back by showing another card when it finishes. The cards
 * share state through the applet's fields fPasswordOK, fModified, fEditMode, idBeanInsert and
 * idPaletteInsert, and through the editor panel's bean box. Save and delete stop the comm bean for
 * the duration of the file work, and entering edit mode keeps it stopped until the palette card's
 * done button restarts it.
 */
package com.prinofen.gde;

import com.prinofen.factorycast.CommBean;
import com.prinofen.misc.GlobalConfig;

import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class GdeTopPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    // ***********************************************************************
    //
    // ===========> Constants <===============================================
    //
    // ***********************************************************************
    // ****** general ----------------
    static final Color panelBkgnd = new Color( 233, 228, 223);
    static final String LIST_FILLER = "------------";
    // ***********************************************************************
    //
    // ===========> Globals <=================================================
    //
    // ***********************************************************************
    // ****** general ----------------
    private GdeApplet applet;
    /**
     * Receives the error and status lines produced by connect, save, delete and password checks.
     */
    private GdeMsgArea statusOut;
    /**
     * Copied from the applet at construction, so the applet's comm must already be set by then. It
     * is stopped around saves and deletes and for the whole of edit mode.
     */
    private CommBean comm;
    /**
     * Package-visible, and every adaptor class below synchronizes on this instance, so it serves
     * as the common lock for button actions across the cards.
     */
    TopCard topCard;
    /**
     * This card and the delete, palette and password cards are static, so they are shared by every
     * GdeTopPanel instance and hold whatever the most recent constructor stored.
     */
    private static SaveCard saveCard;
    private static DeleteCard delCard;
    private static PaletteCard paletteCard;
    private LayoutCard layoutCard;
    private OptionsCard optionsCard;
    private static PasswordCard pwCard;
    /**
     * Gaps of 2 pixels on each side. showCard and showTopCard pass this panel as the parent, so
     * card names must match the strings given to add in the constructor.
     */
    private CardLayout cards = new CardLayout(2, 2);
    /**
     * Public static flag that the edit adaptor clears each time edit mode is entered; nothing else
     * in this file reads or sets it.
     */
    public static boolean bWidgeterror=false;

    /**
     * All cards are created first, then added under the names that showCard uses ("TOP", "SAVE",
     * "DELETE", "PALETTE", "LAYOUT", "OPTIONS", "PASSWORD"). A misspelled name passed to showCard
     * would leave the current card showing.
     */
    GdeTopPanel(GdeApplet applet, GdeMsgArea statusOut) {
        this.applet = applet;
        this.statusOut = statusOut;
        comm = applet.comm;

        topCard = new TopCard();
        saveCard = new SaveCard();
        delCard = new DeleteCard();
        paletteCard = new PaletteCard();
        layoutCard = new LayoutCard();
        optionsCard = new OptionsCard();
        pwCard = new PasswordCard();

        // set layout of card display
        setBackground(panelBkgnd);
        setForeground(Color.black);
        setLayout(cards);
        add(topCard, "TOP");
        add(saveCard, "SAVE");
        add(delCard, "DELETE");
        add(paletteCard, "PALETTE");
        add(layoutCard, "LAYOUT");
        add(optionsCard, "OPTIONS");
        add(pwCard, "PASSWORD");
        // CardLayout already shows the first card added, which is the top card; this call states
        // the starting card explicitly.
        showTopCard();
    }

    /**
     * Draws a two-pixel sunken-looking frame around the panel after the children have painted. The
     * outer ring is gray on the top and left and white on the bottom and right, and the inner ring
     * is black and light gray one pixel further in. For a 200 x 40 panel, the outer lines run over
     * x 0..199 and y 0..39, and the inner lines over x 1..198 and y 1..38.
     */
    public void paint(Graphics g) {
        super.paint(g);
        Dimension size = getSize();
        int x0, y0, x1, y1;
        x0 = y0 = 0;
        x1 = size.width - 1;
        y1 = size.height - 1;
        g.setColor(Color.gray);
        g.drawLine(x0, y1, x0, y0);
        g.drawLine(x0, y0, x1, y0);
        g.setColor(Color.white);
        g.drawLine(x1, y0, x1, y1);
        g.drawLine(x1, y1, x0, y1);
        x0++;
        y0++;
        x1--;
        y1--;
        g.setColor(Color.black);
        g.drawLine(x0, y1, x0, y0);
        g.drawLine(x0, y0, x1, y0);
        g.setColor(Color.lightGray);
        g.drawLine(x1, y0, x1, y1);
        g.drawLine(x1, y1, x0, y1);
    }

    /**
     * The two try blocks are independent, so a failure listing the stored displays does not stop
     * the password from being loaded, and the reverse. The password button is enabled only when
     * pwCard.connect returns without throwing. Each failure is reported with its exception message
     * formatted into a localized error string.
     */
    void connect(boolean fTop, boolean fPassword) {
        try {
            topCard.connect(fTop);
        } catch (IOException e) {
            Object[] args = { e.getMessage() };
            statusOut.printErr(GdeStrings.getFormattedString("GDT_ERROR", //$NON-NLS-1$
                    args));
        }
        try {
            pwCard.connect(fPassword);
            topCard.pwordButton.setEnabled(true);
        } catch (IOException e) {
            Object[] args = { e.getMessage() };
            statusOut.printErr(GdeStrings.getFormattedString(
                    "PASSWORD_ERROR", args)); //$NON-NLS-1$
        }
    }

    /**
     * Order matters: the password button is disabled first, then the password card clears the
     * stored password and reports "not authorized" to the editor and top card (which disables
     * save), and finally the display list is emptied and disabled.
     */
    void disconnect() {
        topCard.pwordButton.setEnabled(false);
        pwCard.disconnect();
        topCard.disconnect();
    }

    /**
     * Fills the palette chooser from the applet's palette list, and only then enables the edit
     * button, so the palette card cannot be opened before it has palettes to show.
     */
    void beanInitDone() {
        paletteCard.init();
        topCard.editButton.setEnabled(true);
    }

    /**
     * iSelected is the number of selected beans. Aligning and matching need at least two, even
     * spacing needs at least three, and cut and copy need one. For example, with 2 selected the
     * align and match buttons are enabled while both spacing buttons stay disabled. The reference
     * label and customizer button are refreshed at the end.
     */
    void selectionChanged(int iSelected) {
        layoutCard.alignLeftButton.setEnabled(iSelected > 1);
        layoutCard.alignTopButton.setEnabled(iSelected > 1);
        layoutCard.alignRightButton.setEnabled(iSelected > 1);
        layoutCard.alignBottomButton.setEnabled(iSelected > 1);
        layoutCard.alignHorzButton.setEnabled(iSelected > 1);
        layoutCard.alignVertButton.setEnabled(iSelected > 1);
        layoutCard.spaceHorzButton.setEnabled(iSelected > 2);
        layoutCard.spaceVertButton.setEnabled(iSelected > 2);
        layoutCard.matchWidthButton.setEnabled(iSelected > 1);
        layoutCard.matchHeightButton.setEnabled(iSelected > 1);
        paletteCard.cutButton.setEnabled(iSelected > 0);
        paletteCard.copyButton.setEnabled(iSelected > 0);
        showReferenceInfo();
    }

    /**
     * Cancels a pending palette insertion: -1 in idBeanInsert means no item is chosen. It also
     * restores the cursor and clears the hover box, and the repaint makes the palette drop its
     * highlighted name box.
     */
    void clearInsertBean() {
        applet.idBeanInsert = -1;
        applet.setDefaultCursor();
        paletteCard.palette.idBeanMouseOver = -1;
        paletteCard.palette.repaint();
    }

    /**
     * Called from outside the cards to reflect whether there is something to paste.
     */
    void setPasteEnabled(boolean fEnabled) {
        paletteCard.pasteButton.setEnabled(fEnabled);
    }

    void showProgramInfo(String s) {
        topCard.infoOut.setText(s);
    }

    /**
     * Shows the reference bean of the bean box as "name (width x height)", for example "name (120
     * x 30)" for a bean 120 wide and 30 high. The customizer button is enabled only when
     * BeanLoader reports a customizer class for that bean's class. With no reference bean, the
     * label is cleared and the button disabled.
     */
    void showReferenceInfo() {
        boolean bCustomizer = false;
        String s = ""; //$NON-NLS-1$
        Wrapper w = applet.editorPanel.bb.reference;
        if (w != null) {
            Rectangle r = w.getBounds();
            s = w.getBean().getName() + " (" + r.width + " x " + r.height //$NON-NLS-1$ //$NON-NLS-2$
                    + ")"; //$NON-NLS-1$
            bCustomizer = null != BeanLoader.getCustomizerClass(w.getBean().getClass());
        }
        paletteCard.objInfo.setText(s);
        paletteCard.cstmButton.setEnabled(bCustomizer);
    }

    /**
     * Selects a name in the display list and records it as current without loading anything.
     */
    void setDisplay(String gdtName) {
        topCard.setDisplay(gdtName);
    }

    /**
     * Returns false when the user keeps unsaved changes or picks the new-display entry, and true
     * when a named display was chosen.
     */
    boolean loadDisplay(String gdtName) {
        return topCard.loadDisplay(gdtName);
    }

    void showTopCard() {
        cards.show(this, "TOP"); //$NON-NLS-1$
    }

    void showCard(String card) {
        cards.show(this, card);
    }

    /**
     * Keeps the component's existing style and size and replaces only the font face. Every card
     * constructor runs this on its labels and buttons.
     */
    public void unicodeFont(JComponent cmp) {
        cmp.setFont(new Font("Arial Unicode MS", cmp.getFont().getStyle(), cmp.getFont().getSize())); //$NON-NLS-1$

    }

    /************************************************************************/
    /******************* Class GdeTopPanel.TopCard **************************/
    /************************************************************************/
    public class TopCard extends JPanel implements ItemListener {
        private static final long serialVersionUID = 1L;
        // ****** declarations -------------
        public final String NEW_GDT = GdeStrings.getString("GDT_NEW_ITEM"); //$NON-NLS-1$
        /**
         * After each refresh, the first entry is always NEW_GDT, followed by the names returned by
         * gdtFiles.list(). A user selection reaches itemStateChanged.
         */
        public Choice gdtList = new Choice();
        public JButton saveButton = new JButton(GdeStrings
                .getString("SAVE_BTN_LBL")); //$NON-NLS-1$
       
        private JButton deleteButton = new JButton(GdeStrings
                .getString("DELETE_BTN_LBL")); //$NON-NLS-1$
        
        private JButton editButton = new JButton(GdeStrings
                .getString("EDIT_BTN_LBL")); //$NON-NLS-1$
        public JButton pwordButton = new JButton(GdeStrings
                .getString("PWORD_BTN_LBL")); //$NON-NLS-1$
        /**
         * Text set through showProgramInfo; it spans the second row of the card.
         */
        private JLabel infoOut = new JLabel();
        /**
         * Name of the display that is loaded now. loadDisplay restores the list selection to it
         * when the user declines to discard changes.
         */
        public String current = NEW_GDT;

        // ***********************************************************************
        //
        // ===========> GdeTopPanel.TopCard <====================================
        //
        // ***********************************************************************

        TopCard() {
            // ****** special fonts for display of Chinese characters ----------------
            // (no effect for other languages)
            unicodeFont(saveButton);
            // These calls share the comment above: only the font face changes, not the size.
            unicodeFont(deleteButton);
            unicodeFont(editButton);
            unicodeFont(pwordButton);
            unicodeFont(infoOut);
            // ****** add listeners ----------------
            saveButton.addActionListener(new SaveAdaptor());
            deleteButton.addActionListener(new DeleteAdaptor());
            editButton.addActionListener(new EditAdaptor());
            pwordButton.addActionListener(new PWordAdaptor());
            // ****** set initial enables ----------------
            saveButton.setEnabled(false);
            deleteButton.setEnabled(false);
            editButton.setEnabled(false);
            pwordButton.setEnabled(false);
            gdtList.addItemListener(this);
            gdtList.setEnabled(false);

            // ****** determine correct size for Choice ----------------
            if( GdeApplet.m_isApplet )
            {
                // These placeholder entries stay only until connect calls refresh, which removes
                // every item before adding the real names.
                gdtList.add(""); //$NON-NLS-1$
                gdtList.add("WWWWWWWW"); //$NON-NLS-1$
            }


            // ****** place objects in panel ----------------
            setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            // ****** row 1 ---------
            constraints.insets.left = 3;
            constraints.insets.right = 3;
            constraints.insets.top = 4;
            constraints.gridheight = 1;
            constraints.gridwidth = 1;
            constraints.gridx = 0;
            constraints.gridy = 0;
            // Row 1 places the list and the four buttons in columns 0 through 4.
            add(gdtList, constraints);
            constraints.gridx++;
            add(saveButton, constraints);
            constraints.gridx++;
            add(deleteButton, constraints);
            constraints.gridx++;
            add(editButton, constraints);
            constraints.gridx++;
            add(pwordButton, constraints);
            constraints.gridx++;
            // ****** row 2 ---------
            constraints.gridwidth = 6;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1.0;
            constraints.gridx = 0;
            constraints.gridy = 1;
            add(infoOut, constraints);
            // Outside applet mode the password and delete buttons are hidden, although the code
            // below still sets their enabled state.
            if( !GdeApplet.m_isApplet )
            {
                 pwordButton.setVisible(false);
                 deleteButton.setVisible(false);
            }
        }

        // ***********************************************************************
        //
        // ===========> GdeTopPanel.TopCard: GDT Management <====================
        //
        // ***********************************************************************

        synchronized void connect(boolean fConnected) throws IOException {
            // Rebuilds the list with no requested name, so the first entry, NEW_GDT, ends up
            // selected and current.
            refresh(null);
        }

        /**
         * Empties the list and leaves it disabled until the next refresh.
         */
        synchronized void disconnect() {
            gdtList.setEnabled(false);
            gdtList.removeAll();
        }

        /**
         * Rebuilds the display list from the stored display names. The list is disabled while it
         * changes, and the finally block re-enables it even if gdtFiles.list() throws, leaving
         * only NEW_GDT in it. In that failure case the exception propagates before the selection
         * and current are updated. In applet mode, delete is disabled first and re-enabled only
         * when a name is requested and the password has been accepted.
         */
        public synchronized void refresh(String gdtName) throws IOException {
            if( GdeApplet.m_isApplet )
                deleteButton.setEnabled(false);
            gdtList.setEnabled(false);
            gdtList.removeAll();
            gdtList.add(NEW_GDT);
            try {
                String[] gdtNames = applet.gdtFiles.list();
                for (int i = 0; i < gdtNames.length; i++)
                    gdtList.add(gdtNames[i]);
            } finally {
                gdtList.setEnabled(true);
            }
            if (gdtName != null) {
                gdtList.select(gdtName);
                if( GdeApplet.m_isApplet )
                    deleteButton.setEnabled(applet.fPasswordOK);
            }
            // With a null name, the selection after removeAll and add is the first item, so
            // current becomes NEW_GDT.
            current = gdtList.getSelectedItem();
        }

        /**
         * Used to sync the list with a display loaded elsewhere. In applet mode, delete is allowed
         * only when the password is accepted and the selection is not the new-display entry.
         */
        synchronized void setDisplay(String gdtName) {
            gdtList.select(gdtName);
            current = gdtName;
            if( GdeApplet.m_isApplet )
                deleteButton.setEnabled(applet.fPasswordOK && !gdtList.getSelectedItem().equals(NEW_GDT) );
        }

        /**
         * The flag is stored on the applet, where the other cards read it; save follows it
         * directly in both modes.
         */
        synchronized void passwordEntered(boolean fPasswordOK) {
            applet.fPasswordOK = fPasswordOK;
            saveButton.setEnabled(applet.fPasswordOK);
            if( GdeApplet.m_isApplet )
                deleteButton.setEnabled(applet.fPasswordOK && !gdtList.getSelectedItem().equals(NEW_GDT));
        }

        // ***********************************************************************
        //
        // ===========> TopCard:ItemListener <===============================
        //
        // ***********************************************************************

        public void itemStateChanged(ItemEvent event) {
            // Only SELECTED events act; the chosen name is passed on to the applet's loadDisplay.
            if (event.getStateChange() == ItemEvent.SELECTED)
                applet.loadDisplay(gdtList.getSelectedItem());
        }

        /**
         * Asks before dropping unsaved changes. If the user declines, the list goes back to the
         * current display and false is returned. Choosing NEW_GDT clears the editor through
         * editorPanel.loadDisplay(null), disables delete and also returns false. For any other
         * name, delete is enabled (in applet mode only with an accepted password) and true is
         * returned.
         */
        boolean loadDisplay(String gdtName) {
            // ****** check for modification ----------------
            if (applet.fModified) {
                // ****** query the user ---------
                Container c;
                // The empty-bodied loop climbs the container chain until it reaches a Frame, which
                // is then passed as the owner of the confirm dialog.
                for (c = getParent(); !(c instanceof Frame); c = c.getParent())
                    ;
                // current still holds the previous name here, so the dialog names the display that
                // has the changes.
                if (!new ConfirmDialog((Frame) c, current).isYes()) {
                    gdtList.select(current);
                    return false;
                }
            }
            // Reached when there were no changes or the user agreed to drop them.
            current = gdtName;
            gdtList.select(current);
            if (current.equals(NEW_GDT)) {
                deleteButton.setEnabled(false);
                applet.editorPanel.loadDisplay(null);
                return false;
            } else {                
                if(GdeApplet.m_isApplet)
                    deleteButton.setEnabled(applet.fPasswordOK);
                else
                    deleteButton.setEnabled(true);
            }
            return true;
        }

        // ***********************************************************************
        //
        // ===========> TopCard: Adapter Classes <===========================
        //
        // ***********************************************************************
        class SaveAdaptor implements ActionListener {
            /**
             * The new-display entry is passed as an empty string, so the save card opens with a
             * blank name and OK disabled; an existing name opens ready to overwrite.
             */
            public void actionPerformed(ActionEvent event) {
                synchronized (topCard) {
                    String gdtName = gdtList.getSelectedItem();
                    saveCard.display(gdtName.equals(NEW_GDT) ? "" : gdtName); //$NON-NLS-1$
                }
            }
        }

        class DeleteAdaptor implements ActionListener {
            /**
             * Opens the confirmation card for whatever name is selected in the list.
             */
            public void actionPerformed(ActionEvent event) {
                synchronized (topCard) {
                    delCard.display(gdtList.getSelectedItem());
                }
            }
        }

        class EditAdaptor implements ActionListener {
            /**
             * Switches to the palette card, which enters edit mode if it is not already active.
             */
            public void actionPerformed(ActionEvent event) {
                synchronized (topCard) {
                    paletteCard.display();
                    
                    bWidgeterror=false;
                    
                    // force the applet to repaint by resizing it
                    int width=applet.getSize().width;
                    int height=applet.getSize().height;
                    applet.resize( (width + 1), (height + 1) );
                    applet.resize( width, height );
                    
                }
            }
        }

        class PWordAdaptor implements ActionListener {
            /**
             * Shows the password card with an empty entry field.
             */
            public void actionPerformed(ActionEvent event) {
                synchronized (topCard) {
                    pwCard.display();
                }
            }
        }
    }

    /************************************************************************/
    /********************* Class GdeTopPanel.SaveCard ***********************/
    /************************************************************************/
    class SaveCard extends JPanel implements ActionListener, TextListener {
        private static final long serialVersionUID = 1L;
        // ****** declarations -------------
        private final String LEGAL_START = "abcdefghijklmnopqrstuvwxyz"; //$NON-NLS-1$
        /**
         * A name must start with a character from LEGAL_START and may continue with those
         * characters or the ones in LEGAL_OTHER. Each character is lower-cased before the check,
         * so upper-case letters are accepted as well.
         */
        private final String LEGAL_OTHER = "0123456789_$-"; //$NON-NLS-1$
        /**
         * Names are at most 8 characters long; both the key filter and textValueChanged enforce
         * this limit.
         */
        private final int MAX_LEN = 8;
        /**
         * Name the card was opened with. After a successful save, it is compared with the entered
         * name to decide whether the display list must be rebuilt.
         */
        private String oldGdtName;
        /**
         * 12 columns wide, which leaves room beyond the 8-character limit.
         */
        private TextField nameEntered = new TextField(12);
        private JButton applyButton = new JButton(GdeStrings
                .getString("OK_BTN_LBL")); //$NON-NLS-1$
        private JButton backButton = new JButton(GdeStrings
                .getString("CANCEL_BTN_LBL")); //$NON-NLS-1$
        private JLabel nameLbl = new JLabel(GdeStrings
                .getString("NAME_PROMPT")); //$NON-NLS-1$

        // ***********************************************************************
        //
        // ===========> GdeTopPanel.SaveCard <===================================
        //
        // ***********************************************************************
        SaveCard() {
            // ****** special fonts for display of Chinese characters ----------------
            // (no effect for other languages)
            unicodeFont(applyButton);
            unicodeFont(backButton);
            unicodeFont(nameLbl);

            // ****** add listeners ----------------
            applyButton.addActionListener(this);
            backButton.addActionListener(this);
            nameEntered.addTextListener(this);
            // The key filter blocks bad keystrokes as they are typed, and textValueChanged
            // re-checks the whole text to set OK's enabled state.
            nameEntered.addKeyListener(new NameFilter());

            // ****** format buttons ----------------
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(applyButton);
            buttonPanel.add(backButton);

            // ****** place objects in panel ----------------
            GridBagConstraints constraints = new GridBagConstraints();
            setLayout(new GridBagLayout());
            // ****** row 1 ---------
            constraints.gridheight = 1;
            constraints.gridwidth = 1;
            constraints.weightx = 1.0;
            constraints.gridy = 0;
            // The label is anchored east and the field west, so the two meet in the middle of the
            // row.
            constraints.anchor = GridBagConstraints.EAST;
            constraints.gridx = 0;
            add(nameLbl, constraints);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx++;
            add(nameEntered, constraints);
            // ****** row 2 ---------
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 2.0;
            constraints.gridwidth = 2;
            constraints.gridx = 0;
            constraints.gridy++;
            add(buttonPanel, constraints);
        }

        // ***********************************************************************
        //
        // ===========> SaveCard: Actions and Refresh <======================
        //
        // ***********************************************************************
        void display(String gdtName) {
            // The card is shown before focus is requested, because focus requests on a component
            // that is not showing are generally not honoured. An existing name enables OK at once
            // so it can be overwritten with one click. A blank name leaves OK disabled until
            // textValueChanged accepts what is typed.
            oldGdtName = gdtName;
            showCard("SAVE"); //$NON-NLS-1$
            nameEntered.setText(oldGdtName);
            if (gdtName.length() > 0) {
                applyButton.requestFocus();
                applyButton.setEnabled(true);
            } else {
                nameEntered.requestFocus();
                applyButton.setEnabled(false);
            }
        }

        // ***********************************************************************
        //
        // ===========> SaveCard:ActionListener <============================
        //
        // ***********************************************************************

        public void actionPerformed(ActionEvent event) {
            // Only the OK button reaches this branch; cancel skips straight to returning to the
            // top card.
            if (event.getSource() != backButton) {
                // ****** protect against multiple mouse clicks ----------------
                if (!applyButton.isEnabled())
                    return;
                // ****** set wait cursor ----------------
                applet.setWaitCursor();
                // comm stays stopped for the whole save, and the outer finally block restarts it
                // and resets the cursor even when the save throws.
                comm.stop();
                // Disabling OK here makes a second click, delivered while the save runs, return
                // early at the check above.
                applyButton.setEnabled(false);
                // ****** save new info ----------------
                String gdtName = nameEntered.getText();
                try {
                    // ****** disconnect beans ----------------
                    // ****** get back images and connections ----------------
                    BeanBox beanBox = applet.editorPanel.bb;
                    // The bean box is disconnected before it is written and reconnected in the
                    // inner finally block, so the editor keeps working even if put throws.
                    // fModified is cleared only when put succeeds.
                    try {
                        beanBox.disconnect();
                        applet.gdtFiles.put(gdtName, beanBox);
                        applet.fModified = false;
                    } finally {
                        beanBox.connect(applet, applet.editorPanel, statusOut);
                    }
                    // ****** refresh card histories and display card ----------
                    if (!gdtName.equals(oldGdtName))
                        topCard.refresh(gdtName);
                } catch (IOException e) {
                    // The failure message includes both the name being saved and the exception
                    // text.
                    Object[] args = { gdtName, e.getMessage() };
                    statusOut.printErr(GdeStrings.getFormattedString(
                            "SAVE_ERROR", args)); //$NON-NLS-1$
                } finally {
                    comm.start();
                    applet.setDefaultCursor();
                }
            }
            // Every path, including cancel and failed saves, returns to the top card and focuses
            // its save button.
            showTopCard();
            topCard.saveButton.requestFocus();
        }

        // ***********************************************************************
        //
        // ===========> SaveCard:TextListener <==============================
        //
        // ***********************************************************************

        public void textValueChanged(TextEvent event) {
            // Valid means 1 to 8 characters, a first character from LEGAL_START, and the rest from
            // either set, compared in lower case. Examples: "Pump_1" is valid; "1pump" fails on
            // its first character; "abcdefghi" fails on length 9; "ab c" fails on the space; empty
            // text fails.
            boolean bValid = false;
            String gdtName = nameEntered.getText();
            if (gdtName.length() > 0 && gdtName.length() <= MAX_LEN
                    && LEGAL_START.indexOf(Character.toLowerCase(gdtName
                            .charAt(0))) >= 0) {
                bValid = true;
                for (int i = 1; i < gdtName.length(); i++) {
                    char c = Character.toLowerCase(gdtName.charAt(i));
                    if (LEGAL_START.indexOf(c) < 0
                            && LEGAL_OTHER.indexOf(c) < 0) {
                        bValid = false;
                        break;
                    }
                }
            }
            applyButton.setEnabled(bValid);
        }

        // ***********************************************************************
        //
        // ===========> SaveCard: Adapter Classes <==========================
        //
        // ***********************************************************************

        class NameFilter extends KeyAdapter {
            /**
             * Consumes disallowed keystrokes and beeps. Tab and backspace always pass. At 8
             * characters a key is blocked unless some text is selected, because typed text then
             * replaces the selection. Otherwise, any character outside both sets is blocked. For
             * example, typing "#" beeps, and typing "x" into "abcdefgh" beeps unless part of it is
             * selected.
             */
            public void keyTyped(KeyEvent event) {
                char c = Character.toLowerCase(event.getKeyChar());
                // allow certain control characters
                if (c == '\t' || c == '\b')
                    return;
                // disallow 9th character unless other text is selected
                if (nameEntered.getText().length() >= MAX_LEN
                        && nameEntered.getSelectedText().length() == 0) {
                    event.consume();
                    Toolkit.getDefaultToolkit().beep();
                }
                // disallow bad characters
                else if (LEGAL_START.indexOf(c) < 0
                        && LEGAL_OTHER.indexOf(c) < 0) {
                    event.consume();
                    Toolkit.getDefaultToolkit().beep();
                } else
                    return;
            }
        }
    }

    // end class SaveCard

    /************************************************************************/
    /******************** Class GdeTopPanel.DeleteCard **********************/
    /************************************************************************/
    class DeleteCard extends JPanel implements ActionListener {
        private static final long serialVersionUID = 1L;
        /**
         * Name of the display to delete, set by display and used when the user confirms.
         */
        private String gdt;
        /**
         * The label is left empty here; display fills it with the formatted prompt for the chosen
         * name.
         */
        private JLabel confirmLbl = new JLabel("", JLabel.CENTER); //$NON-NLS-1$
        private JButton applyButton = new JButton(GdeStrings
                .getString("YES_BTN_LBL")); //$NON-NLS-1$
        private JButton backButton = new JButton(GdeStrings
                .getString("NO_BTN_LBL")); //$NON-NLS-1$

        // ***********************************************************************
        //
        // ===========> DeleteCard <=============================================
        //
        // ***********************************************************************
        DeleteCard() {
            // ****** special fonts for display of Chinese characters ----------------
            // (no effect for other languages)
            unicodeFont(confirmLbl);
            unicodeFont(applyButton);
            unicodeFont(backButton);

            // ****** add listeners ----------------
            applyButton.addActionListener(this);
            backButton.addActionListener(this);

            // ****** format buttons ----------------
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(applyButton);
            buttonPanel.add(backButton);

            // ****** layout card ----------------
            setLayout(new GridLayout(2, 1));
            add(confirmLbl);
            add(buttonPanel);
        }

        // ***********************************************************************
        //
        // ===========> DeleteCard: Actions and Refresh <====================
        //
        // ***********************************************************************
        void display(String gdtName) {
            // Stores the name first so actionPerformed deletes the one the prompt showed; focus
            // goes to yes once the card is visible.
            gdt = gdtName;
            Object[] args = { gdtName };
            confirmLbl.setText(GdeStrings.getFormattedString(
                    "DELETE_PROMPT", args)); //$NON-NLS-1$
            showCard("DELETE"); //$NON-NLS-1$
            applyButton.requestFocus();
        }

        // ***********************************************************************
        //
        // ===========> DeleteCard:ActionListener <==========================
        //
        // ***********************************************************************

        public void actionPerformed(ActionEvent event) {
            // On yes, the file is deleted, the list is rebuilt with NEW_GDT selected, and the
            // editor is cleared, in that order. If any step throws, the later steps are skipped
            // and the error is reported with the name. comm and the cursor are restored in finally
            // either way.
            if (event.getSource() == applyButton) {
                // ****** user confirmed: delete the display --------
                applet.setWaitCursor();
                comm.stop();
                try {
                    applet.gdtFiles.delete(gdt);
                    topCard.refresh(null);
                    applet.editorPanel.loadDisplay(null);
                } catch (IOException e) {
                    Object[] args = { gdt, e.getMessage() };
                    statusOut.printErr(GdeStrings.getFormattedString(
                            "DELETE_ERROR", args)); //$NON-NLS-1$
                } finally {
                    comm.start();
                    applet.setDefaultCursor();
                }
            }
            // Both yes and no return to the top card.
            showTopCard();
            topCard.deleteButton.requestFocus();
        }
    }

    /************************************************************************/
    /******************** Class GdeTopPanel.PaletteCard *********************/
    /************************************************************************/
    class PaletteCard extends JPanel implements ActionListener, ItemListener {
        private static final long serialVersionUID = 1L;
        // ****** declarations -------------
        private final int imgSize = 32;
        /**
         * Lists the palette names. Its selected index is copied into applet.idPaletteInsert, which
         * the palette canvas uses for drawing and hit testing.
         */
        private Choice palettes = new Choice();
        /**
         * Icon strip for the palette selected in the chooser.
         */
        private Palette palette = new Palette();
        /**
         * Shows the reference bean's name and size; it is framed by the 3D rectangle drawn in
         * paint.
         */
        private JLabel objInfo = new JLabel();
        private JButton propButton = new JButton(GdeStrings
                .getString("PROP_BTN_LBL")); //$NON-NLS-1$
        private JButton cstmButton = new JButton(GdeStrings
                .getString("CSTM_BTN_LBL")); //$NON-NLS-1$
        private JButton cutButton = new JButton(GdeStrings
                .getString("CUT_BTN_LBL")); //$NON-NLS-1$
        private JButton copyButton = new JButton(GdeStrings
                .getString("COPY_BTN_LBL")); //$NON-NLS-1$
        private JButton pasteButton = new JButton(GdeStrings
                .getString("PASTE_BTN_LBL")); //$NON-NLS-1$
        private JButton layoutButton = new JButton(GdeStrings
                .getString("LAYOUT_BTN_LBL")); //$NON-NLS-1$
        private JButton optButton = new JButton(GdeStrings
                .getString("OPTIONS_BTN_LBL")); //$NON-NLS-1$
        private JButton doneButton = new JButton(GdeStrings
                .getString("DONE_BTN_LBL")); //$NON-NLS-1$

        // ***********************************************************************
        //
        // ===========> PaletteCard <============================================
        //
        // ***********************************************************************
        PaletteCard() {
            // ****** special fonts for display of Chinese characters ----------------
            // (no effect for other languages)
            unicodeFont(objInfo);
            unicodeFont(propButton);
            unicodeFont(cstmButton);
            unicodeFont(cutButton);
            unicodeFont(copyButton);
            unicodeFont(pasteButton);
            unicodeFont(layoutButton);
            unicodeFont(optButton);
            unicodeFont(doneButton);

            // ****** set modes and listeners ----------------
            cutButton.setEnabled(false);
            copyButton.setEnabled(false);
            pasteButton.setEnabled(false);
            cstmButton.setEnabled(false);
            propButton.addActionListener(new PropertyAdaptor());
            cstmButton.addActionListener(new CustomizerAdaptor());
            cutButton.addActionListener(new CutAdaptor());
            copyButton.addActionListener(new CopyAdaptor());
            pasteButton.addActionListener(new PasteAdaptor());
            optButton.addActionListener(new OptionsAdaptor());
            layoutButton.addActionListener(new LayoutAdaptor());
            // Done is handled by this card's own actionPerformed, which leaves edit mode.
            doneButton.addActionListener(this);
            palettes.addItemListener(this);
            // ****** determine correct size for Choice ----------------
            palettes.add("WWWWWWWW"); //$NON-NLS-1$
            // ****** set info label style ----------------
            objInfo.setBackground(Color.white);

            // ****** place objects in panel ----------------
            setLayout(new GridBagLayout());
            // Row 1 holds the chooser in column 0 and the icon strip across the columns after it.
            GridBagConstraints constraints = new GridBagConstraints();
            // ****** row 1 ---------
            constraints.gridheight = 1;
            constraints.insets.left = 3;
            constraints.insets.right = 3;
            constraints.insets.top = 3;
            constraints.insets.bottom = 3;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridy = 0;
            // ****** combo box gets width of string that determines size ---
            constraints.gridwidth = 1;
            constraints.gridx = 0;
            add(palettes, constraints);
            // ****** full palette spans remainder ----------------
            constraints.gridwidth = imgSize / 4;
            // With a width of imgSize / 4 = 32 / 4 = 8 columns, the strip spans columns 1 through
            // 8. Those are the same columns the second row fills, from the customizer button at 1
            // to done at 8.
            constraints.weightx = 1.0;
            constraints.gridx = 1;
            add(palette, constraints);
            // ****** layout: buttons:prop cstm   *   cut copy paste lay opt done
            constraints.gridwidth = 1;
            constraints.weightx = 0.0;
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridx = 0;
            constraints.gridy = 1;
            add(propButton, constraints);
            constraints.gridx = 1;
            add(cstmButton, constraints);
            constraints.weightx = 1.0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridx = 2;
            // A negative ipady shrinks the info label's height by two pixels below its preferred
            // height, keeping the row no taller than the buttons.
            constraints.ipady = -2;
            add(objInfo, constraints);
            constraints.weightx = 0.0;
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridx = 3;
            constraints.ipady = 0;
            add(cutButton, constraints);
            constraints.insets.left = 0;
            constraints.gridx = 4;
            add(copyButton, constraints);
            constraints.gridx = 5;
            add(pasteButton, constraints);
            constraints.gridx = 6;
            add(layoutButton, constraints);
            constraints.gridx = 7;
            add(optButton, constraints);
            constraints.insets.left = 10;
            constraints.gridx = 8;
            add(doneButton, constraints);
            // Freezes the preferred size computed now. Later changes, such as new text in objInfo
            // or the palette names added by init, then do not change the size this card asks for.
            setPreferredSize(getPreferredSize());
        }

        // ***********************************************************************
        //
        // ===========> PaletteCard: Actions and Refresh <===================
        //
        // ***********************************************************************
        void init() {
            // ****** populate palette list ---------
            palettes.removeAll();
            // Replaces the sizing placeholder with one entry per PaletteDescriptor in the applet's
            // palette vector, in vector order, so chooser indexes match vector indexes.
            for (int i = 0; i < applet.palettes.size(); i++) {
                PaletteDescriptor dscr = (PaletteDescriptor) applet.palettes.elementAt(i);
                palettes.addItem(dscr.name);
            }
        }

        void display() {
            // The switch into edit mode happens only once. Returning here from the layout or
            // options card only changes the card, so comm is not stopped again and the editor is
            // not notified twice.
            if (!applet.fEditMode) {
                applet.fEditMode = true;
                applet.editorPanel.bb.setUserInputEnabled(false);
                applet.editorPanel.editModeChanged();
                comm.stop();
            }
            showCard("PALETTE"); //$NON-NLS-1$
        }

        /**
         * Draws a sunken 3D rectangle one pixel outside the info label's bounds so the white label
         * reads as a field.
         */
        public void paint(Graphics g) {
            super.paint(g);
            Rectangle r = objInfo.getBounds();
            g.setColor(Color.gray);
            g.draw3DRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1, false);
        }

        // ***********************************************************************
        //
        // ===========> PaletteCard:ActionListener <=========================
        //
        // ***********************************************************************

        public void actionPerformed(ActionEvent event) {
            // ****** set modes and close auxiliary displays ----------------
            clearInsertBean();
            // Reverses what display did: clears any pending insert, ends edit mode, and closes the
            // property sheet and customizer windows if open. It also deselects beans, re-enables
            // bean input only if the password was accepted, restarts comm, notifies the editor,
            // and returns to the top card.
            applet.fEditMode = false;
            if (applet.ps != null)
                applet.ps.dispose();
            if (applet.cs != null)
                applet.cs.dispose();
            applet.editorPanel.bb.setCurrentComponent(null, true);
            applet.editorPanel.bb.setUserInputEnabled(applet.fPasswordOK);
            comm.start();
            applet.editorPanel.editModeChanged();
            showTopCard();
        }

        // ***********************************************************************
        //
        // ===========> PaletteCard:ItemListener <===========================
        //
        // ***********************************************************************

        public synchronized void itemStateChanged(ItemEvent event) {
            // Changing palettes cancels any pending insert, since its index refers to the previous
            // palette. It also stores the new index for the canvas and repaints the strip.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                clearInsertBean();
                applet.idPaletteInsert = palettes.getSelectedIndex();
                palette.repaint();
            }
        }

        // ***********************************************************************
        //
        // ===========> PaletteCard: Adapter Classes <=======================
        //
        // ***********************************************************************
        class PropertyAdaptor implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                // Property sheet handling is left to the applet; this only takes the shared lock
                // first.
                synchronized (topCard) {
                    applet.showPropertySheet();
                }
            }
        }

        class CustomizerAdaptor implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                // Opens the applet's customizer for the reference bean; the button is enabled only
                // when showReferenceInfo found a customizer class.
                synchronized (topCard) {
                    applet.showCustomizer();
                }
            }
        }

        class CutAdaptor implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                // Cut, copy and paste act on the bean box's current selection, under the same
                // topCard lock as the other buttons.
                synchronized (topCard) {
                    applet.editorPanel.bb.cutSelected();
                }
            }
        }

        class CopyAdaptor implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                synchronized (topCard) {
                    applet.editorPanel.bb.copySelected();
                }
            }
        }

        class PasteAdaptor implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                synchronized (topCard) {
                    applet.editorPanel.bb.paste();
                }
            }
        }

        class LayoutAdaptor implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                synchronized (topCard) {
                    // A pending insert is cancelled before switching cards, so the layout tools
                    // never run with an insert cursor active.
                    clearInsertBean();
                    layoutCard.display();
                }
            }
        }

        class OptionsAdaptor implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                synchronized (topCard) {
                    // Same as layout: the insert is cleared, then the options card is filled from
                    // the editor's current grid settings and shown.
                    clearInsertBean();
                    optionsCard.display();
                }
            }
        }

        /************************************************************************/
        /****************** Class GdeTopPanel.Palette ***************************/
        /************************************************************************/
        class Palette extends Canvas implements MouseListener,
                MouseMotionListener {
            /**
             * Draws one 32-pixel icon per object of the selected palette from left to right. A
             * click chooses an object for insertion, and a hover shows the object's label.
             */
            private static final long serialVersionUID = 1L;
            // ****** declarations -------------
            private Insets insets = new Insets(0, 0, 0, 0);
            /**
             * Index of the object whose label box is drawn, or -1 for none. It is set by mouse
             * moves and presses and cleared by mouse exit and clearInsertBean.
             */
            private int idBeanMouseOver = -1;

            // ***********************************************************************
            //
            // ===========> Palette <================================================
            //
            // ***********************************************************************
            Palette() {
                super();
                // ****** use compatible colors on all systems ----------------
                setForeground(new Color(255, 255, 226));
                setBackground(Color.gray);
                setFont(new Font("Arial Unicode MS", Font.PLAIN, 12)); //$NON-NLS-1$
                setLocale(GlobalConfig.getLocale());
                // ****** add listeners ----------------
                addMouseListener(this);
                addMouseMotionListener(this);
            }

            /**
             * Preferred size equals the minimum size.
             */
            public Dimension getPreferredSize() {
                return getMinimumSize();
            }

            /**
             * The width is only the insets (0), so the strip's real width comes from the GridBag
             * horizontal fill and weightx. The height is one icon, 32 pixels, plus the insets.
             */
            public Dimension getMinimumSize() {
                return new Dimension(insets.left + insets.right, imgSize
                        + insets.top + insets.bottom);
            }

            public void update(Graphics g) {
                super.update(g);
            }

            /**
             * Icons are drawn 32 x 32 over white, and a null icon leaves a blank slot but still
             * advances x, so slot positions always match hit testing. If the palette index or
             * hover index is outside the vectors, elementAt throws ArrayIndexOutOfBoundsException,
             * which is caught and ends drawing.
             */
            public void paint(Graphics g) {
                super.paint( g );
                
                try {
                    // ****** draw items in selected palette ----------------
                    PaletteDescriptor dscr = (PaletteDescriptor) applet.palettes.elementAt(applet.idPaletteInsert);
                    int x = insets.left;
                    for (int i = 0; i < dscr.objects.size(); i++) {
                        ObjectDescriptor cmp = (ObjectDescriptor) dscr.objects.elementAt(i);
                        if (cmp.icon != null)
                            g.drawImage(cmp.icon, x, insets.top, imgSize, imgSize, Color.white, this);
                        x += imgSize;
                    }
                    // ****** erase extra area on right ----------------
                    Dimension size = getSize();
                    // Width left to the right of the last icon. For example, 5 icons end at x =
                    // 160, and on a 300-pixel canvas the 140 pixels after that are filled with the
                    // background.
                    int cx = size.width - x - insets.right;
                    if (cx > 0) {
                        g.setColor(getBackground());
                        g.fillRect(x, insets.top, cx, size.height - insets.top - insets.bottom);
                    }
                    // ****** draw mouse-over name box ----------------
                    if (idBeanMouseOver >= 0) {
                        // ****** get text placement info ---------
                        ObjectDescriptor cmp = (ObjectDescriptor) dscr.objects.elementAt(idBeanMouseOver);
                        Font fontMouseOver = new Font("Arial Unicode MS", Font.PLAIN, 12); //$NON-NLS-1$
                        FontMetrics fm = g.getFontMetrics(fontMouseOver);
                        // ****** get x,y of label edge closest to mouse ------
                        x = idBeanMouseOver * imgSize + insets.left;
                        int y = insets.top;
                        // ****** determine size of inverse text box ---------
                        int cxMouseOver = fm.stringWidth(cmp.label) + 4;
                        // The box is 4 pixels wider than the text and 2 taller than its ascent
                        // plus descent, and the baseline is placed at y + 1 + ascent so the text
                        // sits inside the outline.
                        int cyMouseOver = fm.getAscent() + fm.getDescent() + 2;
                        // Keeps the box inside the canvas. For example, for slot 6 at x = 192 with
                        // a 64-pixel box on a 230-wide canvas, 192 + 64 = 256 > 230, so the box
                        // moves to x = 166.
                        int cxRight = size.width - insets.right;
                        if (x + cxMouseOver > cxRight)
                            x = cxRight - cxMouseOver;
                        // ****** draw inverse text box ---------
                        g.setColor(applet.idBeanInsert < 0 ? getForeground() : Color.yellow);
                        g.fillRect(x, y, cxMouseOver, cyMouseOver);
                        g.setFont(fontMouseOver);
                        g.setColor(Color.black);
                        g.drawString(cmp.label, x + 2, y + 1 + fm.getAscent());
                        g.drawRect(x, y, cxMouseOver - 1, cyMouseOver - 1);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }

            // ***********************************************************************
            //
            // ===========> Palette:MouseMotionListener <========================
            //
            // ***********************************************************************

            public void mouseDragged(MouseEvent event) {
            }

            public void mouseMoved(MouseEvent event) {
                try {
                    // Hover tracking runs only while no insert is pending, so the label of the
                    // chosen object stays shown while the mouse moves.
                    if (applet.idBeanInsert < 0) {
                        // Integer division maps x to a slot, for example x = 70 gives 70 / 32 = 2.
                        // Slots past the last object become -1, and a repaint happens only when
                        // the slot changes.
                        int id = (event.getX() - insets.left) / imgSize;
                        if (id >= ((PaletteDescriptor) applet.palettes.elementAt(applet.idPaletteInsert)).objects.size())
                            id = -1;
                        if (id != idBeanMouseOver) {
                            idBeanMouseOver = id;
                            repaint();
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }

            // ***********************************************************************
            //
            // ===========> Palette:MouseListener <==============================
            //
            // ***********************************************************************

            public void mouseClicked(MouseEvent event) {
            }

            public void mouseEntered(MouseEvent event) {
            }

            public void mouseExited(MouseEvent event) {
                // Leaving the strip hides the hover box, unless an insert is pending, in which
                // case the chosen object's box stays visible.
                if (applet.idBeanInsert < 0) {
                    if (idBeanMouseOver >= 0) {
                        idBeanMouseOver = -1;
                        repaint();
                    }
                }
            }

            public void mousePressed(MouseEvent event) {
                try {
                    // Clicking the object that is already chosen cancels the insert. Clicking
                    // another one chooses it and sets the insert cursor on the top panel. Clicks
                    // past the last icon are ignored, and either way the clicked slot becomes the
                    // one whose label is shown.
                    int id = (event.getX() - insets.left) / imgSize;
                    PaletteDescriptor dscr = (PaletteDescriptor) applet.palettes.elementAt(applet.idPaletteInsert);
                    if (id >= 0 && id < dscr.objects.size()) {
                        if (id == applet.idBeanInsert) {
                            applet.idBeanInsert = -1;
                            applet.setDefaultCursor();
                        } else {
                            applet.idBeanInsert = id;
                            GdeTopPanel.this.setCursor(GdeEditor.INSERT_CURSOR);
                        }
                        idBeanMouseOver = id;
                        repaint();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }

            public void mouseReleased(MouseEvent event) {
            }
        }
    }

    /************************************************************************/
    /********************* Class GdeTopPanel.LayoutCard *********************/
    /************************************************************************/
    class LayoutCard extends JPanel {
        private static final long serialVersionUID = 1L;
        // ****** declarations -------------
        private JLabel alignEdgesLbl = new JLabel(GdeStrings
                .getString("ALIGN_PROMPT"), JLabel.LEFT); //$NON-NLS-1$
        /**
         * Each button below calls one bean-box layout operation on the current selection;
         * selectionChanged controls which ones are enabled.
         */
        private JButton alignLeftButton = new JButton(GdeStrings
                .getString("LEFT_BTN_LBL")); //$NON-NLS-1$
        private JButton alignTopButton = new JButton(GdeStrings
                .getString("TOP_BTN_LBL")); //$NON-NLS-1$
        private JButton alignRightButton = new JButton(GdeStrings
                .getString("RIGHT_BTN_LBL")); //$NON-NLS-1$
        private JButton alignBottomButton = new JButton(GdeStrings
                .getString("BOTTOM_BTN_LBL")); //$NON-NLS-1$
        private JLabel alignCenterLbl = new JLabel(GdeStrings
                .getString("CENTER_PROMPT"), JLabel.LEFT); //$NON-NLS-1$
        private JButton alignHorzButton = new JButton(GdeStrings
                .getString("HORIZ_BTN_LBL")); //$NON-NLS-1$
        private JButton alignVertButton = new JButton(GdeStrings
                .getString("VERT_BTN_LBL")); //$NON-NLS-1$
        private JLabel spaceBeanLbl = new JLabel(GdeStrings
                .getString("SPACE_PROMPT"), JLabel.RIGHT); //$NON-NLS-1$
        private JButton spaceHorzButton = new JButton(GdeStrings
                .getString("HORIZ_BTN_LBL")); //$NON-NLS-1$
        private JButton spaceVertButton = new JButton(GdeStrings
                .getString("VERT_BTN_LBL")); //$NON-NLS-1$
        private JLabel matchLbl = new JLabel(GdeStrings
                .getString("MATCH_PROMPT"), JLabel.RIGHT); //$NON-NLS-1$
        private JButton matchWidthButton = new JButton(GdeStrings
                .getString("WIDTH_BTN_LBL")); //$NON-NLS-1$
        private JButton matchHeightButton = new JButton(GdeStrings
                .getString("HEIGHT_BTN_LBL")); //$NON-NLS-1$
        private JButton doneButton = new JButton(GdeStrings
                .getString("DONE_BTN_LBL")); //$NON-NLS-1$

        // ***********************************************************************
        //
        // ===========> LayoutCard <=============================================
        //
        // ***********************************************************************
        LayoutCard() {
            // ****** special fonts for display of Chinese characters ----------------
            // (no effect for other languages)
            unicodeFont(alignEdgesLbl);
            unicodeFont(alignLeftButton);
            unicodeFont(alignTopButton);
            unicodeFont(alignRightButton);
            unicodeFont(alignBottomButton);
            unicodeFont(alignCenterLbl);
            unicodeFont(alignHorzButton);
            unicodeFont(alignVertButton);
            unicodeFont(spaceBeanLbl);
            unicodeFont(spaceHorzButton);
            unicodeFont(spaceVertButton);
            unicodeFont(matchLbl);
            unicodeFont(matchWidthButton);
            unicodeFont(matchHeightButton);
            unicodeFont(doneButton);

            // ****** set initial modes ----------------
            alignLeftButton.setEnabled(false);
            alignTopButton.setEnabled(false);
            alignRightButton.setEnabled(false);
            alignBottomButton.setEnabled(false);
            alignVertButton.setEnabled(false);
            alignHorzButton.setEnabled(false);
            spaceHorzButton.setEnabled(false);
            spaceVertButton.setEnabled(false);
            matchWidthButton.setEnabled(false);
            matchHeightButton.setEnabled(false);

            // ****** add listeners ----------------
            alignLeftButton.addActionListener(new ActionListener() {
                // Each listener forwards directly to the bean box without taking the topCard lock.
                public void actionPerformed(ActionEvent event) {
                    applet.editorPanel.bb.alignLeft();
                }
            });
            alignTopButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    applet.editorPanel.bb.alignTop();
                }
            });
            alignRightButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    applet.editorPanel.bb.alignRight();
                }
            });
            alignBottomButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    applet.editorPanel.bb.alignBottom();
                }
            });
            alignHorzButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // The horizontal centre button calls alignCenter, and the vertical one calls
                    // alignMiddle.
                    applet.editorPanel.bb.alignCenter();
                }
            });
            alignVertButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    applet.editorPanel.bb.alignMiddle();
                }
            });
            spaceHorzButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    applet.editorPanel.bb.spaceHorz();
                }
            });
            spaceVertButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    applet.editorPanel.bb.spaceVert();
                }
            });
            matchWidthButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    applet.editorPanel.bb.matchWidth();
                }
            });
            matchHeightButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    applet.editorPanel.bb.matchHeight();
                }
            });
            doneButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Returns to the palette card; edit mode is still on, so display only switches
                    // cards.
                    paletteCard.display();
                }
            });

            // ****** place objects in panel ----------------
            setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets.left = 1;
            constraints.insets.right = 1;
            constraints.insets.top = 2;
            constraints.insets.bottom = 2;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            // ****** layout: lbl lft top rgt bot, spac j h
            // ****** row 1 ---------
            constraints.gridx = 0;
            constraints.gridy = 0;
            add(alignEdgesLbl, constraints);
            constraints.gridx++;
            add(alignRightButton, constraints);
            constraints.gridx++;
            add(alignBottomButton, constraints);
            constraints.gridx++;
            add(alignLeftButton, constraints);
            constraints.gridx++;
            add(alignTopButton, constraints);
            constraints.gridx++;
            constraints.insets.left = 0;
            add(spaceBeanLbl, constraints);
            constraints.gridx++;
            constraints.insets.left = 0;
            add(spaceHorzButton, constraints);
            constraints.gridx++;
            add(spaceVertButton, constraints);
            // ****** row 2 ---------
            constraints.gridx = 0;
            constraints.gridy = 1;
            add(alignCenterLbl, constraints);
            // This first increment leaves column 1 of row 2 empty, so the two centring buttons sit
            // in columns 2 and 3.
            constraints.gridx++;
            // ****** insert space between 3 and 4 ------------
            constraints.gridx++;
            add(alignHorzButton, constraints);
            constraints.gridx++;
            add(alignVertButton, constraints);
            constraints.gridx++;
            // gridx is set straight to 5, leaving column 4 empty, so the match label and buttons
            // fall in columns 5 to 7 and done in column 8.
            constraints.gridx = 5;
            // ****** insert space between 6 and 7 -----------
            constraints.insets.left = 0;
            add(matchLbl, constraints);
            constraints.gridx++;
            constraints.insets.left = 1;
            add(matchWidthButton, constraints);
            constraints.gridx++;
            add(matchHeightButton, constraints);
            constraints.gridx++;
            constraints.insets.left = 0;
            add(doneButton, constraints);
        }

        // ***********************************************************************
        //
        // ===========> LayoutCard: Actions and Refresh <====================
        //
        // ***********************************************************************
        void display() {
            // Only switches cards; the buttons' enabled state is already maintained by
            // selectionChanged.
            showCard("LAYOUT"); //$NON-NLS-1$
        }
    }

    /************************************************************************/
    /******************** Class GdeTopPanel.OptionsCard *********************/
    /************************************************************************/
    class OptionsCard extends JPanel implements ActionListener, TextListener {
        private static final long serialVersionUID = 1L;
        // ****** declarations -------------
        private final int MIN_GRID = 8;
        /**
         * Grid cells may be 8 to 100 pixels, inclusive. Both limits are also formatted into the
         * two field prompts.
         */
        private final int MAX_GRID = 100;
        // ****** objects ----------------
        private JCheckBox showGrid = new JCheckBox(GdeStrings
                .getString("SHOW_GRID_BOX_LBL")); //$NON-NLS-1$
        private JCheckBox snapToGrid = new JCheckBox(GdeStrings
                .getString("SNAP_GRID_BOX_LBL")); //$NON-NLS-1$
        private JLabel widthLbl = new JLabel("", JLabel.RIGHT); //$NON-NLS-1$
        private TextField widthInput = new TextField(6);
        private JLabel heightLbl = new JLabel("", JLabel.RIGHT); //$NON-NLS-1$
        private TextField heightInput = new TextField(6);
        private JButton applyButton = new JButton(GdeStrings
                .getString("OK_BTN_LBL")); //$NON-NLS-1$
        private JButton backButton = new JButton(GdeStrings
                .getString("CANCEL_BTN_LBL")); //$NON-NLS-1$
        /**
         * Validity of each field. OK is enabled only when both are true, and display sets both
         * true because it fills the fields from the editor's current values.
         */
        private boolean fHaveWidth, fHaveHeight;

        // ***********************************************************************
        //
        // ===========> OptionsCard <============================================
        //
        // ***********************************************************************
        OptionsCard() {
            // ****** special fonts for display of Chinese characters ----------------
            // (no effect for other languages)
            unicodeFont(showGrid);
            unicodeFont(snapToGrid);
            unicodeFont(widthLbl);
            unicodeFont(heightLbl);
            unicodeFont(applyButton);
            unicodeFont(backButton);

            // ****** add listeners ----------------
            applyButton.addActionListener(this);
            backButton.addActionListener(this);
            widthInput.addTextListener(this);
            // Pressing Enter in either field acts like OK, subject to the same enabled check.
            widthInput.addActionListener(this);
            heightInput.addTextListener(this);
            heightInput.addActionListener(this);

            // ****** initialize labels ----------------
            Object[] args = { String.valueOf(MIN_GRID),
                    String.valueOf(MAX_GRID) };
            // The same MIN_GRID and MAX_GRID arguments fill both prompts, so each prompt can show
            // the allowed range.
            widthLbl.setText(GdeStrings.getFormattedString(
                    "GRID_WIDTH_PROMPT", args)); //$NON-NLS-1$
            heightLbl.setText(GdeStrings.getFormattedString(
                    "GRID_HEIGHT_PROMPT", args)); //$NON-NLS-1$

            // ****** format buttons ----------------
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(applyButton);
            buttonPanel.add(backButton);

            // ****** place objects in panel ----------------
            setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.insets.left = 1;
            constraints.insets.right = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            // ****** row 1 ---------
            constraints.gridx = 0;
            constraints.gridy = 0;
            add(widthLbl, constraints);
            constraints.gridx++;
            add(widthInput, constraints);
            constraints.gridx++;
            constraints.insets.left = 15;
            add(showGrid, constraints);
            constraints.gridx++;
            constraints.insets.left = 4;
            add(snapToGrid, constraints);
            // ****** row 2 ---------
            constraints.insets.left = 1;
            constraints.gridx = 0;
            constraints.gridy = 1;
            add(heightLbl, constraints);
            constraints.gridx++;
            add(heightInput, constraints);
            constraints.gridx++;
            constraints.gridwidth = 2;
            constraints.insets.left = 0;
            add(buttonPanel, constraints);
        }

        // ***********************************************************************
        //
        // ===========> OptionsCard: Actions and Refresh <===================
        //
        // ***********************************************************************
        void display() {
            // Loads the editor's current grid settings into the controls every time the card
            // opens, so earlier unsaved edits are discarded.
            showGrid.setSelected(applet.editorPanel.fGrid);
            snapToGrid.setSelected(applet.editorPanel.fSnap);
            widthInput.setText(String.valueOf(applet.editorPanel.cxGrid));
            heightInput.setText(String.valueOf(applet.editorPanel.cyGrid));
            fHaveWidth = true;
            fHaveHeight = true;
            applyButton.setEnabled(true);
            showCard("OPTIONS"); //$NON-NLS-1$
        }

        // ***********************************************************************
        //
        // ===========> OptionsCard:TextListener <===========================
        //
        // ***********************************************************************

        public void textValueChanged(TextEvent event) {
            // Only the changed field is re-checked; the other keeps its previous verdict. For
            // example, " 12 " trims to 12 and is valid, "7" is below 8, and "abc" throws
            // NumberFormatException; the last two clear the flag.
            if (event.getSource() == widthInput) {
                try {
                    int width = Integer
                            .parseInt(widthInput.getText().trim());
                    fHaveWidth = (width >= MIN_GRID && width <= MAX_GRID);
                } catch (NumberFormatException e) {
                    fHaveWidth = false;
                }
            } else if (event.getSource() == heightInput) {
                try {
                    int height = Integer.parseInt(heightInput.getText()
                            .trim());
                    fHaveHeight = (height >= MIN_GRID && height <= MAX_GRID);
                } catch (NumberFormatException e) {
                    fHaveHeight = false;
                }
            }
            applyButton.setEnabled(fHaveWidth && fHaveHeight);
        }

        // ***********************************************************************
        //
        // ===========> OptionsCard:ActionListener <==========================
        //
        // ***********************************************************************

        public void actionPerformed(ActionEvent event) {
            // OK and Enter in either field reach this branch. When OK is disabled, the early
            // return keeps the card open, so an invalid grid is never applied.
            if (event.getSource() != backButton) {
                // ****** protect against multiple mouse clicks ----------------
                if (!applyButton.isEnabled())
                    return;
                // ****** set option values and update display ----------------
                try {
                    int cxGridNew = Integer.parseInt(widthInput
                            .getText().trim());
                    int cyGridNew = Integer.parseInt(heightInput
                            .getText().trim());
                    // A new size resets the grid and repaints. Toggling only show-grid just
                    // repaints. Changing only snap stores the value with no repaint. For example,
                    // going from 10 x 10 to 20 x 10 gives bNewGrid true, so both happen.
                    boolean bNewGrid = cxGridNew != applet.editorPanel.cxGrid
                            || cyGridNew != applet.editorPanel.cyGrid;
                    boolean bShowChanged = bNewGrid
                            || applet.editorPanel.fGrid != showGrid
                                    .isSelected();
                    applet.editorPanel.cxGrid = cxGridNew;
                    applet.editorPanel.cyGrid = cyGridNew;
                    applet.editorPanel.fGrid = showGrid.isSelected();
                    applet.editorPanel.fSnap = snapToGrid.isSelected();
                    if (bNewGrid)
                        applet.editorPanel.bb.resetGrid();
                    if (bShowChanged)
                        applet.editorPanel.bb.repaint();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Both OK and cancel go back to the palette card, which stays in edit mode.
            paletteCard.display();
        }
    }

    /************************************************************************/
    /****************** Class GdeTopPanel.PasswordCard **********************/
    /************************************************************************/
    class PasswordCard extends JPanel implements ActionListener {
        private static final long serialVersionUID = 1L;
        // ****** declarations -------------
        private String password;

        /**
         * Enter in this field acts like OK, because it shares the card's action listener.
         */
        private JPasswordField pwEntered = new JPasswordField(16);
        private JButton applyButton = new JButton(GdeStrings
                .getString("OK_BTN_LBL")); //$NON-NLS-1$
        private JButton backButton = new JButton(GdeStrings
                .getString("CANCEL_BTN_LBL")); //$NON-NLS-1$
        private JLabel pwLbl = new JLabel(GdeStrings
                .getString("PASSWORD_PROMPT")); //$NON-NLS-1$

        // ***********************************************************************
        //
        // ===========> PasswordCard <===========================================
        //
        // ***********************************************************************
        PasswordCard() {
            // ****** special fonts for display of Chinese characters ----------------
            // (no effect for other languages)
            unicodeFont(applyButton);
            unicodeFont(backButton);
            unicodeFont(pwLbl);

            // ****** add listeners ----------------
            pwEntered.addActionListener(this);
            applyButton.addActionListener(this);
            backButton.addActionListener(this);

            // ****** format buttons ----------------
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(applyButton);
            buttonPanel.add(backButton);

            // ****** obscure password area ----------------
            pwEntered.setEchoChar('*');

            // ****** place objects in panel ----------------
            GridBagConstraints constraints = new GridBagConstraints();
            setLayout(new GridBagLayout());
            constraints.gridheight = 1;
            constraints.gridwidth = 1;
            constraints.weightx = 1.0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.EAST;
            constraints.gridx = 0;
            add(pwLbl, constraints);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx++;
            add(pwEntered, constraints);
            // ****** row 2 ---------
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 2.0;
            constraints.gridwidth = 2;
            constraints.gridx = 0;
            constraints.gridy++;
            add(buttonPanel, constraints);
        }

        // ***********************************************************************
        //
        // ===========> PasswordCard <===========================================
        //
        // ***********************************************************************
        void connect(boolean fConnected) throws IOException {
            // A true flag marks the session as authorized before the password is read: the editor
            // and top card are told at once. The stored password is then fetched from gdtFiles,
            // and if that throws, the exception reaches GdeTopPanel.connect.
            if (fConnected) {
                applet.editorPanel.passwordEntered(true);
                topCard.passwordEntered(true);
            }
            password = applet.gdtFiles.getPassword();
        }

        /**
         * Dropping the stored password means actionPerformed skips any check until the next
         * connect.
         */
        void disconnect() {
            password = null;
            applet.editorPanel.passwordEntered(false);
            topCard.passwordEntered(false);
        }

        /**
         * Clears any earlier entry each time the card is shown, then focuses the field once it is
         * visible.
         */
        void display() {
            pwEntered.setText(""); //$NON-NLS-1$
            showCard("PASSWORD"); //$NON-NLS-1$
            pwEntered.requestFocus();
        }

        // ***********************************************************************
        //
        // ===========> PasswordCard:ActionListener <=========================
        //
        // ***********************************************************************

        public synchronized void actionPerformed(ActionEvent event) {
            // The entry is checked only for OK or Enter and only once a password has been loaded.
            // A failed entry also revokes any earlier authorization, since false is passed to both
            // receivers. An empty entry reports "cancelled" rather than "invalid".
            if (event.getSource() != backButton && password != null) {
                // ****** check result ----------------
                boolean ok = password.equals(pwEntered.getText());
                applet.editorPanel.passwordEntered(ok);
                topCard.passwordEntered(ok);
                if (!ok) {
                    if (pwEntered.getText().length() > 0)
                        statusOut.printErr(GdeStrings.getString("PASSWORD_INVALID")); //$NON-NLS-1$
                    else
                        statusOut.printMsg(GdeStrings.getString("PASSWORD_CANCELLED")); //$NON-NLS-1$
                } else
                    statusOut.printMsg(GdeStrings.getString("PASSWORD_OK")); //$NON-NLS-1$
            }
            // Every path, including cancel, returns to the top card and focuses the password
            // button.
            showTopCard();
            topCard.pwordButton.requestFocus();
        }
    }

}//end of GdeTopPanel class
