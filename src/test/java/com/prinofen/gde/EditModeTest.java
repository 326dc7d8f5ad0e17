/*
 * Checks edit mode, which the setup enters with the Edit button: leaving it with Done, the palette
 * choice and canvas, inserting beans, and selecting with plain and shift clicks along with the
 * buttons that follow the selection count. It also checks the grid options and which component
 * receives mouse input over a bean. Editor clicks go through press, which sends a mouse press to
 * the deepest component at a point, so the program's own listeners decide what a click hits.
 */
package com.prinofen.gde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

// Edit mode: palettes, insert, select, options, bean input.
public class EditModeTest extends GdeTestSupport {

    @Before
    public void startInEditMode() throws Exception {
        startApplication(url);
        click("EDIT_BTN_LBL");
    }

    private boolean enabled(String key, int index) {
        return button(key, index).isEnabled();
    }

    @Test
    public void editStopsLinkAndInputDoneRestoresThem() throws Exception {
        // Entering edit mode stops the comm link; inserting a bean and leaving with Done restarts
        // it, clears the reference selection and shows the top card again.
        assertTrue(applet.fEditMode);
        assertFalse(applet.comm.isRunning());
        insert("Text", 1, 50, 50);
        click("DONE_BTN_LBL");
        assertFalse(applet.fEditMode);
        assertTrue(applet.comm.isRunning());
        assertNull(applet.editorPanel.bb.reference);
        assertTrue(applet.topPanel.topCard.isShowing());
    }

    @Test
    public void paletteChoiceShowsIconsAndMouseOverLabel() throws Exception {
        Choice palettes = showing(Choice.class).get(0);
        // The palette choice is expected to list Text, Controls and Device in that order; choosing
        // Controls sets idPaletteInsert to its index, 1.
        assertEquals("Text Controls Device", palettes.getItem(0) + " " + palettes.getItem(1) + " " + palettes.getItem(2));
        choose(palettes, "Controls");
        assertEquals(1, applet.idPaletteInsert);
        // A mouse move at palette index 2 lands at x 68, y 4; the canvas is then painted into an
        // image, and the pixel at x 65, y 1, just past 2 * 32, must have the colour (255, 255,
        // 226).
        pressPalette(2, MouseEvent.MOUSE_MOVED);
        Canvas palette = showing(Canvas.class).get(0);
        BufferedImage img = new BufferedImage(palette.getWidth(), palette.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> palette.paint(img.getGraphics()));
        assertEquals(new Color(255, 255, 226).getRGB(), img.getRGB(2 * 32 + 1, 1));
    }

    @Test
    public void insertPlacesBeanOnGridAndMarksModified() throws Exception {
        // A press on palette icon 0 arms an insert and sets INSERT_CURSOR on the top panel; the
        // next editor click places a JLabel, selects it, marks the display modified and resets
        // idBeanInsert to -1.
        pressPalette(0, MouseEvent.MOUSE_PRESSED);
        assertSame(GdeEditor.INSERT_CURSOR, applet.topPanel.getCursor());
        press(43, 57, 0);
        Component bean = applet.editorPanel.bb.reference.getBean();
        assertTrue(bean instanceof JLabel);
        // With snapping on, the click at (43, 57) is expected to place the bean at (40, 60), each
        // coordinate moved to a nearby grid line.
        assertEquals(new Point(40, 60), bean.getLocation());
        assertTrue(applet.fModified);
        assertEquals(-1, applet.idBeanInsert);
        // With fSnap off the bean lands on the clicked point unchanged, here (43, 157).
        applet.editorPanel.fSnap = false;
        assertEquals(new Point(43, 157), insert("Text", 0, 43, 157).getLocation());
    }

    @Test
    public void clicksSelectAndButtonsFollowTheCount() throws Exception {
        Component a = insert("Text", 0, 10, 10);
        insert("Text", 0, 10, 100);
        insert("Text", 0, 10, 200);
        // A click on empty space at (300, 300) selects nothing, so cut and copy stay disabled.
        press(300, 300, 0);
        assertFalse(enabled("CUT_BTN_LBL", 0) || enabled("COPY_BTN_LBL", 0));
        // A plain click inside a selects it as the reference, and the first showing JLabel reports
        // its name and size, 60 x 20 for a new text bean; cut and copy turn on, while the
        // customizer button stays off for a label.
        press(15, 15, 0);
        assertSame(a, applet.editorPanel.bb.reference.getBean());
        assertEquals(a.getName() + " (60 x 20)", showing(JLabel.class).get(0).getText());
        assertTrue(enabled("CUT_BTN_LBL", 0) && enabled("COPY_BTN_LBL", 0));
        assertFalse(enabled("CSTM_BTN_LBL", 0));
        // With one bean selected the layout buttons stay disabled; a shift-click adds a second,
        // which enables aligning and matching, while spacing (HORIZ index 0) waits for a third.
        click("LAYOUT_BTN_LBL");
        assertFalse(enabled("LEFT_BTN_LBL", 0) || enabled("WIDTH_BTN_LBL", 0));
        press(15, 105, InputEvent.SHIFT_DOWN_MASK);
        assertTrue(enabled("LEFT_BTN_LBL", 0) && enabled("VERT_BTN_LBL", 1) && enabled("HEIGHT_BTN_LBL", 0));
        assertFalse(enabled("HORIZ_BTN_LBL", 0));
        // The third bean enables both spacing buttons; shift-clicking it again removes it, which
        // disables spacing while align top still works for the two that are left.
        press(15, 205, InputEvent.SHIFT_DOWN_MASK);
        assertTrue(enabled("HORIZ_BTN_LBL", 0) && enabled("VERT_BTN_LBL", 0));
        press(15, 205, InputEvent.SHIFT_DOWN_MASK);
        assertFalse(enabled("HORIZ_BTN_LBL", 0));
        assertTrue(enabled("TOP_BTN_LBL", 0));
        // A plain click on empty space clears the selection: the reference is null and align top
        // is disabled.
        press(300, 300, 0);
        assertNull(applet.editorPanel.bb.reference);
        assertFalse(enabled("TOP_BTN_LBL", 0));
    }

    @Test
    public void optionsCheckGridBoundsAndApply() throws Exception {
        // The first text field is the grid width: 7 and 101 are refused, 8 and 100 accepted, and
        // the non-numeric x refused, so OK follows the range 8 to 100.
        click("OPTIONS_BTN_LBL");
        String[] widths = { "7", "8", "100", "101", "x" };
        boolean[] valid = { false, true, true, false, false };
        for (int i = 0; i < widths.length; i++) {
            type(0, widths[i]);
            assertEquals(widths[i], valid[i], enabled("OK_BTN_LBL", 0));
        }
        // Width 20, and height 30 in the second field; unchecking the second checkbox is expected
        // to turn snapping off, and OK returns to the top panel still in edit mode, with Done
        // showing.
        type(0, "20");
        type(1, "30");
        onEdt(() -> showing(JCheckBox.class).get(1).setSelected(false));
        click("OK_BTN_LBL");
        assertTrue(applet.topPanel.isShowing() && button("DONE_BTN_LBL", 0).isShowing());
        assertEquals(20, applet.editorPanel.cxGrid);
        assertEquals(30, applet.editorPanel.cyGrid);
        assertFalse(applet.editorPanel.fSnap);
        // Painting the editor into a 100 by 100 image must put a gray grid point at (20, 30), one
        // grid step in each direction, and leave (10, 10), which lies between points, white.
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> applet.editorPanel.bb.paint(img.getGraphics()));
        assertEquals(Color.gray.getRGB(), img.getRGB(20, 30));
        assertEquals(Color.white.getRGB(), img.getRGB(10, 10));
        // Cancel leaves the grid width at 20 although 50 was typed.
        click("OPTIONS_BTN_LBL");
        type(0, "50");
        click("CANCEL_BTN_LBL");
        assertEquals(20, applet.editorPanel.cxGrid);
    }

    @Test
    public void beansTakeInputOutsideEditModeWithPasswordOnly() throws Exception {
        // In edit mode the deepest component at (55, 55), inside the new Controls bean, is
        // expected to be something other than the bean; after Done it is the bean itself, and
        // after topPanel.disconnect something else covers it again.
        Component bean = insert("Controls", 0, 50, 50);
        assertFalse(bean == SwingUtilities.getDeepestComponentAt(applet.editorPanel.bb, 55, 55));
        click("DONE_BTN_LBL");
        assertSame(bean, SwingUtilities.getDeepestComponentAt(applet.editorPanel.bb, 55, 55));
        onEdt(() -> applet.topPanel.disconnect());
        assertFalse(bean == SwingUtilities.getDeepestComponentAt(applet.editorPanel.bb, 55, 55));
    }
}
