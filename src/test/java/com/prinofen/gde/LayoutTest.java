/*
 * Checks cut, copy, paste and the layout buttons on three text beans with fixed bounds A, B and C,
 * selected in that order so that C is the reference. Each layout test goes through layout(), which
 * expects A and B at the given bounds, C unchanged and the display marked modified; the worked
 * numbers below follow from C = (200, 120, 40, 40).
 */
package com.prinofen.gde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

// Clipboard and layout: three beans of unequal sizes, the last selected the reference.
public class LayoutTest extends GdeTestSupport {
    /**
     * A has the size of a new text bean, while B and C differ from it and from each other, so
     * every alignment or match gives bounds that tell the cases apart.
     */
    private static final Rectangle A = new Rectangle(10, 10, 60, 20), B = new Rectangle(100, 50, 80, 30),
            C = new Rectangle(200, 120, 40, 40);

    @Before
    public void selectThreeBeans() throws Exception {
        startApplication(url);
        click("EDIT_BTN_LBL");
        for (Rectangle r : new Rectangle[] { A, B, C }) {
            // The insert click only puts the bean near r with the default size, so setBounds sets
            // the exact rectangle.
            Component bean = insert("Text", 0, r.x, r.y);
            onEdt(() -> bean.setBounds(r));
        }
        // Each click lands 5 pixels inside a bean's corner; the shift-clicks add B and C, leaving
        // C as the reference, and the modified flag is cleared so that layout() can see each
        // change set it.
        press(15, 15, 0);
        press(105, 55, InputEvent.SHIFT_DOWN_MASK);
        press(205, 125, InputEvent.SHIFT_DOWN_MASK);
        applet.fModified = false;
    }

    private void layout(String key, int index, Rectangle a, Rectangle b) throws Exception {
        click("LAYOUT_BTN_LBL");
        // The layout button is clicked by index because HORIZ and VERT each label two buttons.
        onEdt(() -> button(key, index).doClick());
        List<Rectangle> bounds = new ArrayList<>();
        for (Component bean : beans())
            bounds.add(bean.getBounds());
        // Bounds are compared in insertion order A, B, C, and C, the reference, must not move.
        assertEquals(Arrays.asList(a, b, C), bounds);
        assertTrue(applet.fModified);
    }

    @Test
    public void alignLeft() throws Exception {
        // Left edges move to C's x, 200.
        layout("LEFT_BTN_LBL", 0, new Rectangle(200, 10, 60, 20), new Rectangle(200, 50, 80, 30));
    }

    @Test
    public void alignTop() throws Exception {
        // Top edges move to C's y, 120.
        layout("TOP_BTN_LBL", 0, new Rectangle(10, 120, 60, 20), new Rectangle(100, 120, 80, 30));
    }

    @Test
    public void alignRight() throws Exception {
        // C's right edge is 200 + 40 = 240, so A moves to 240 - 60 = 180 and B to 240 - 80 = 160.
        layout("RIGHT_BTN_LBL", 0, new Rectangle(180, 10, 60, 20), new Rectangle(160, 50, 80, 30));
    }

    @Test
    public void alignBottom() throws Exception {
        // C's bottom is 120 + 40 = 160, giving A y 160 - 20 = 140 and B y 160 - 30 = 130.
        layout("BOTTOM_BTN_LBL", 0, new Rectangle(10, 140, 60, 20), new Rectangle(100, 130, 80, 30));
    }

    @Test
    public void alignHorizontalCentres() throws Exception {
        // C's centre x is 220, so A moves to 220 - 30 = 190 and B to 220 - 40 = 180.
        layout("HORIZ_BTN_LBL", 1, new Rectangle(190, 10, 60, 20), new Rectangle(180, 50, 80, 30));
    }

    @Test
    public void alignVerticalCentres() throws Exception {
        // C's centre y is 140, so A moves to 140 - 10 = 130 and B to 140 - 15 = 125.
        layout("VERT_BTN_LBL", 1, new Rectangle(10, 130, 60, 20), new Rectangle(100, 125, 80, 30));
    }

    @Test
    public void spaceAcrossKeepsOuterBeans() throws Exception {
        // A spans 10 to 70 and C 200 to 240, leaving 130 - 80 = 50 pixels for B's two gaps; each
        // gap is 25, so B moves to 70 + 25 = 95.
        layout("HORIZ_BTN_LBL", 0, A, new Rectangle(95, 50, 80, 30));
    }

    @Test
    public void spaceDownKeepsOuterBeans() throws Exception {
        // A ends at 30 and C starts at 120, so the 90 pixels less B's height of 30 give two gaps
        // of 30, putting B at 60.
        layout("VERT_BTN_LBL", 0, A, new Rectangle(100, 60, 80, 30));
    }

    @Test
    public void matchWidth() throws Exception {
        // Widths take C's 40 while positions stay.
        layout("WIDTH_BTN_LBL", 0, new Rectangle(10, 10, 40, 20), new Rectangle(100, 50, 40, 30));
    }

    @Test
    public void matchHeight() throws Exception {
        // Heights take C's 40 while positions stay.
        layout("HEIGHT_BTN_LBL", 0, new Rectangle(10, 10, 60, 40), new Rectangle(100, 50, 80, 40));
    }

    @Test
    public void cutThenPasteAddsCopiesOffset() throws Exception {
        // Paste stays disabled until something is cut or copied.
        assertFalse(button("PASTE_BTN_LBL", 0).isEnabled());
        click("CUT_BTN_LBL");
        assertTrue(beans().isEmpty());
        assertTrue(applet.fModified);
        click("PASTE_BTN_LBL");
        // Pasting after the cut brings back three beans; C's copy, last in order, is expected at
        // (210, 130), offset by 10 each way, and becomes the reference.
        assertEquals(3, beans().size());
        assertEquals(new Rectangle(210, 130, 40, 40), beans().get(2).getBounds());
        assertEquals(beans().get(2), applet.editorPanel.bb.reference.getBean());
    }

    @Test
    public void pastedCopyIsASeparateBean() throws Exception {
        // Copy leaves all three beans in place; the pasted copy of A is a new JLabel with its own
        // name, whose text starts as "first" and then changes without touching A.
        JLabel original = (JLabel) beans().get(0);
        onEdt(() -> original.setText("first"));
        click("COPY_BTN_LBL");
        assertEquals(3, beans().size());
        click("PASTE_BTN_LBL");
        JLabel copy = (JLabel) beans().get(3);
        assertNotSame(original, copy);
        assertEquals("first", copy.getText());
        assertFalse(original.getName().equals(copy.getName()));
        onEdt(() -> copy.setText("second"));
        assertEquals("first", original.getText());
    }
}
