/*
 * Holds the beans of one display at absolute positions, each bean paired with a Wrapper kept in
 * wrappers, and keeps a selection whose last-chosen member, reference, is the target for alignment
 * and sizing. Mouse presses reach click only through the cover, which either creates a bean from
 * the palette entry the applet has marked for insertion or changes the selection. connect must run
 * before painting or clicking, since both read the applet and editor fields it sets, and
 * disconnect clears them. Copy, cut and paste go through Java serialization and a clipboard shared
 * by every BeanBox, and each change to the beans sets the applet's modified flag through changed.
 */
package com.prinofen.gde;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

// ***********************************************************************
// The display: beans in Wrappers at absolute positions. While user input is
// off, a transparent cover on top of the beans takes the mouse, so that a
// click in edit mode inserts or selects a bean instead of operating it.
// ***********************************************************************
public class BeanBox extends JPanel {
    private static final long serialVersionUID = 1L;
    // ****** layout operations ----------------
    private static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3, CENTER = 4,
            MIDDLE = 5, WIDTH = 6, HEIGHT = 7;
    /**
     * Floor for a new bean's size, so a bean whose preferred size is tiny or zero can still be
     * seen and clicked.
     */
    private static final Dimension MIN_SIZE = new Dimension(60, 20);
    // ****** copies of the beans last cut or copied ----------------
    private static Vector clipboard = new Vector();

    /**
     * The selected Wrapper the layout operations align to, drawn red; null when nothing is
     * selected.
     */
    Wrapper reference;
    /**
     * Kept in stacking order with later elements on top, which click relies on when it searches
     * from the end.
     */
    private Vector wrappers = new Vector();
    private Vector selected = new Vector();
    /**
     * Counter for generated bean names; it only grows, so a name is not handed out twice by this
     * box.
     */
    private int nextId;
    private GdeApplet applet;
    private GdeEditor editor;
    private GdeMsgArea statusOut;
    /**
     * Transient, so it is not written with the display; connect makes a new one after a BeanBox
     * has been read back.
     */
    private transient JComponent cover;
    private transient Image gridImage;

    BeanBox() {
        // With no layout manager, beans keep the bounds set on them and doLayout only stretches
        // the cover.
        setLayout(null);
        setBackground(Color.white);
    }

    // ***********************************************************************
    //
    // ===========> BeanBox: links to the applet <===========================
    //
    // ***********************************************************************
    void connect(GdeApplet applet, GdeEditor editor, GdeMsgArea statusOut) {
        this.applet = applet;
        this.editor = editor;
        this.statusOut = statusOut;
        // Created once per instance, so connecting the same box again reuses the cover and its
        // listener.
        if (cover == null) {
            cover = new JComponent() {
                private static final long serialVersionUID = 1L;
            };
            cover.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent event) {
                    click(event);
                }

                public void mouseEntered(MouseEvent event) {
                    // Crosshair while an insert is pending, the default cursor otherwise; checked
                    // at each entry because the pending insert can change between entries.
                    cover.setCursor(BeanBox.this.applet.idBeanInsert >= 0 ? GdeEditor.INSERT_CURSOR : null);
                }
            });
        }
        // Index 0 puts the cover in front of every bean, so it receives the mouse first.
        add(cover, 0);
        doLayout();
    }

    void disconnect() {
        remove(cover);
        applet = null;
        editor = null;
        statusOut = null;
    }

    public void doLayout() {
        if (cover != null)
            cover.setBounds(0, 0, getWidth(), getHeight());
    }

    void setUserInputEnabled(boolean fEnabled) {
        // Showing the cover keeps the mouse from the beans; hiding it lets them handle input as at
        // run time.
        cover.setVisible(!fEnabled);
    }

    // ***********************************************************************
    //
    // ===========> BeanBox: painting <======================================
    //
    // ***********************************************************************
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The grid shows only in edit mode with the grid option on, and only for a non-zero size,
        // which the image constructor requires.
        if (applet.fEditMode && editor.fGrid && getWidth() > 0 && getHeight() > 0) {
            // The grid image is cached and rebuilt only when the size changes or after resetGrid
            // cleared it.
            if (gridImage == null || gridImage.getWidth(null) != getWidth()
                    || gridImage.getHeight(null) != getHeight()) {
                gridImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics gi = gridImage.getGraphics();
                gi.setColor(getBackground());
                gi.fillRect(0, 0, getWidth(), getHeight());
                gi.setColor(Color.gray);
                // One gray point at each grid crossing: with cxGrid 10 and a width of 35 the
                // columns are at 0, 10, 20 and 30.
                for (int x = 0; x < getWidth(); x += editor.cxGrid)
                    for (int y = 0; y < getHeight(); y += editor.cyGrid)
                        gi.drawLine(x, y, x, y);
                gi.dispose();
            }
            g.drawImage(gridImage, 0, 0, null);
        }
    }

    protected void paintChildren(Graphics g) {
        // Marks are drawn after the children so they lie over the beans.
        super.paintChildren(g);
        if (applet.fEditMode) {
            for (int i = 0; i < selected.size(); i++) {
                Wrapper w = (Wrapper) selected.elementAt(i);
                Rectangle r = w.getBounds();
                g.setColor(w == reference ? Color.red : Color.blue);
                // One pixel outside the bean's bounds, so the mark does not hide the bean's own
                // border.
                g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
            }
        }
    }

    void resetGrid() {
        gridImage = null;
    }

    // ***********************************************************************
    //
    // ===========> BeanBox: insert and select <=============================
    //
    // ***********************************************************************
    private void click(MouseEvent event) {
        if (!applet.fEditMode)
            return;
        int x = event.getX(), y = event.getY();
        if (applet.idBeanInsert >= 0) {
            // The pending insert is named by a palette index and a bean index into that palette's
            // objects.
            PaletteDescriptor dscr = (PaletteDescriptor) applet.palettes.elementAt(applet.idPaletteInsert);
            ObjectDescriptor obj = (ObjectDescriptor) dscr.objects.elementAt(applet.idBeanInsert);
            try {
                // Needs a public no-argument constructor; a missing or throwing one ends in the
                // catch below.
                Component bean = (Component) obj.beanClass.getConstructor().newInstance();
                if (editor.fSnap) {
                    x = snap(x, editor.cxGrid);
                    y = snap(y, editor.cyGrid);
                }
                Dimension d = bean.getPreferredSize();
                bean.setBounds(x, y, Math.max(d.width, MIN_SIZE.width), Math.max(d.height, MIN_SIZE.height));
                // Clears the old selection so the new bean ends up as the only selected one.
                setCurrentComponent(null, true);
                addBean(bean);
            } catch (ReflectiveOperationException e) {
                Object[] args = { obj.label, e.toString() };
                statusOut.printErr(GdeStrings.getFormattedString("INSERT_ERROR", args)); //$NON-NLS-1$
            }
            // The pending insert is cleared whether or not the bean could be made, so each palette
            // choice inserts at most one bean.
            applet.topPanel.clearInsertBean();
            return;
        }
        Wrapper w = null;
        // Searches from the topmost wrapper down and stops at the first whose bounds contain the
        // point.
        for (int i = wrappers.size() - 1; i >= 0 && w == null; i--)
            if (((Wrapper) wrappers.elementAt(i)).getBounds().contains(x, y))
                w = (Wrapper) wrappers.elementAt(i);
        // Shift-click on a selected bean drops it and the most recently added of the rest becomes
        // the reference; a plain click selects only the hit bean or clears all on empty space, and
        // shift-click on an unselected bean adds it as the reference.
        if (w != null && event.isShiftDown() && selected.contains(w)) {
            selected.removeElement(w);
            reference = selected.isEmpty() ? null : (Wrapper) selected.lastElement();
            selectionChanged();
        } else
            setCurrentComponent(w, w == null || !event.isShiftDown());
    }

    private static int snap(int pos, int grid) {
        // Rounds to the nearest multiple: with grid 10, 14 gives (14 + 5) / 10 * 10 = 10 and 15
        // gives 20.
        return (pos + grid / 2) / grid * grid;
    }

    // ****** add a bean on top of the others, selected ----------------
    private void addBean(Component bean) {
        bean.setName(bean.getClass().getSimpleName() + (++nextId));
        Wrapper w = new Wrapper(bean);
        wrappers.addElement(w);
        // Index 1 places the bean just behind the cover and in front of all earlier beans,
        // matching its place at the end of wrappers.
        add(bean, 1);
        // Adds without clearing, so all beans of one paste stay selected together.
        setCurrentComponent(w, false);
        changed();
    }

    /**
     * fClear false extends the selection; w becomes the reference either way, and null with fClear
     * true leaves nothing selected.
     */
    void setCurrentComponent(Wrapper w, boolean fClear) {
        if (fClear)
            selected.removeAllElements();
        if (w != null)
            selected.addElement(w);
        reference = w;
        selectionChanged();
    }

    private void selectionChanged() {
        applet.topPanel.selectionChanged(selected.size());
        repaint();
    }

    private void changed() {
        applet.fModified = true;
        validate();
        repaint();
    }

    // ***********************************************************************
    //
    // ===========> BeanBox: clipboard <=====================================
    //
    // ***********************************************************************
    // ****** a new instance with the same properties, through serialization --------
    private Component copy(Component bean) throws IOException, ClassNotFoundException {
        // Writing the bean to memory and reading it back gives a separate object with the same
        // serialized state; a bean that cannot be serialized raises an IOException.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(bean);
        }
        return (Component) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    void copySelected() {
        try {
            Vector copies = new Vector();
            for (int i = 0; i < selected.size(); i++)
                copies.addElement(copy(((Wrapper) selected.elementAt(i)).getBean()));
            // The clipboard is replaced only after every selected bean was copied, so a failure
            // leaves the previous contents.
            clipboard = copies;
            applet.topPanel.setPasteEnabled(true);
        } catch (IOException | ClassNotFoundException e) {
            Object[] args = { e.toString() };
            statusOut.printErr(GdeStrings.getFormattedString("CLIPBOARD_ERROR", args)); //$NON-NLS-1$
        }
    }

    void cutSelected() {
        copySelected();
        // Each bean leaves both wrappers and the container; the selection is emptied after the
        // loop, which walks it.
        for (int i = 0; i < selected.size(); i++) {
            Wrapper w = (Wrapper) selected.elementAt(i);
            wrappers.removeElement(w);
            remove(w.getBean());
        }
        setCurrentComponent(null, true);
        changed();
    }

    void paste() {
        try {
            setCurrentComponent(null, true);
            for (int i = 0; i < clipboard.size(); i++) {
                // Copied again on each paste, so the clipboard's beans are never placed themselves
                // and can be pasted any number of times.
                Component bean = copy((Component) clipboard.elementAt(i));
                // Shifted one grid step right and down from the copied position; since the
                // clipboard keeps the original positions, every paste lands at the same offset.
                bean.setLocation(bean.getX() + editor.cxGrid, bean.getY() + editor.cyGrid);
                addBean(bean);
            }
        } catch (IOException | ClassNotFoundException e) {
            Object[] args = { e.toString() };
            statusOut.printErr(GdeStrings.getFormattedString("CLIPBOARD_ERROR", args)); //$NON-NLS-1$
        }
    }

    // ***********************************************************************
    //
    // ===========> BeanBox: layout, to the reference bean <=================
    //
    // ***********************************************************************
    void alignLeft() {
        arrange(LEFT);
    }

    void alignTop() {
        arrange(TOP);
    }

    void alignRight() {
        arrange(RIGHT);
    }

    void alignBottom() {
        arrange(BOTTOM);
    }

    void alignCenter() {
        arrange(CENTER);
    }

    void alignMiddle() {
        arrange(MIDDLE);
    }

    void matchWidth() {
        arrange(WIDTH);
    }

    void matchHeight() {
        arrange(HEIGHT);
    }

    private void arrange(int op) {
        // Every selected bean, the reference included, is moved or sized against the reference's
        // bounds taken once here.
        Rectangle ref = reference.getBounds();
        for (int i = 0; i < selected.size(); i++) {
            Component bean = ((Wrapper) selected.elementAt(i)).getBean();
            Rectangle r = bean.getBounds();
            switch (op) {
            case LEFT: r.x = ref.x; break;
            case TOP: r.y = ref.y; break;
            // Right edges meet: with the reference at x 100, width 80 and a bean of width 50, the
            // bean moves to x 130.
            case RIGHT: r.x = ref.x + ref.width - r.width; break;
            case BOTTOM: r.y = ref.y + ref.height - r.height; break;
            // Centres meet: the same numbers give 100 + (80 - 50) / 2 = 115, with integer division
            // truncating odd differences.
            case CENTER: r.x = ref.x + (ref.width - r.width) / 2; break;
            case MIDDLE: r.y = ref.y + (ref.height - r.height) / 2; break;
            case WIDTH: r.width = ref.width; break;
            case HEIGHT: r.height = ref.height; break;
            }
            bean.setBounds(r);
        }
        changed();
    }

    void spaceHorz() {
        space(true);
    }

    void spaceVert() {
        space(false);
    }

    // ****** equal gaps between the beans; the outer two stay in place ----------------
    private void space(final boolean fHorz) {
        Component[] beans = new Component[selected.size()];
        for (int i = 0; i < beans.length; i++)
            beans[i] = ((Wrapper) selected.elementAt(i)).getBean();
        // Ordered by left or top edge, so the first and last are the outer pair whatever order
        // they were selected in.
        Arrays.sort(beans, new Comparator() {
            public int compare(Object a, Object b) {
                return start((Component) a, fHorz) - start((Component) b, fHorz);
            }
        });
        int n = beans.length;
        // free is the span from the first bean's start to the last bean's end minus all extents:
        // beans at x 0, 30, 100 with widths 20, 10, 20 give 120 - 50 = 70.
        int free = start(beans[n - 1], fHorz) + extent(beans[n - 1], fHorz) - start(beans[0], fHorz);
        for (int i = 0; i < n; i++)
            free -= extent(beans[i], fHorz);
        int pos = start(beans[0], fHorz);
        for (int i = 1; i < n - 1; i++) {
            pos += extent(beans[i - 1], fHorz);
            // pos is the end of the beans before bean i laid end to end, and free * i / (n - 1)
            // adds i equal gaps: for the middle bean above, 20 + 70 / 2 = 55, leaving gaps of 35
            // and 35.
            int at = pos + free * i / (n - 1);
            beans[i].setLocation(fHorz ? at : beans[i].getX(), fHorz ? beans[i].getY() : at);
        }
        changed();
    }

    private static int start(Component c, boolean fHorz) {
        return fHorz ? c.getX() : c.getY();
    }

    private static int extent(Component c, boolean fHorz) {
        return fHorz ? c.getWidth() : c.getHeight();
    }
}
