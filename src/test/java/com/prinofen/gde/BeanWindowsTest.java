/*
 * Checks the property sheet and the customizer, opened in edit mode on a bean just inserted.
 * Values are typed into a window row and entered. The tests expect an accepted value to reach the
 * bean and mark the display modified, a refused one to leave bean and row as they were with a
 * PROPERTY_ERROR message, and Done to dispose the window.
 */
package com.prinofen.gde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinofen.factorycast.Meter;

import java.awt.Component;
import java.awt.Label;
import java.awt.TextField;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

// The property and customizer windows on the reference bean.
public class BeanWindowsTest extends GdeTestSupport {

    @Before
    public void startInEditMode() throws Exception {
        startApplication(url);
        click("EDIT_BTN_LBL");
    }

    // ****** the value field of a window's row ----------------
    private static TextField row(String name) {
        // Pairs the row's Label with the TextField at the same index among all showing components,
        // so it relies on showing labels and text fields lining up one to one in walk order; an
        // unknown name throws AssertionError carrying that name.
        for (Label l : showing(Label.class))
            if (l.getText().equals(name))
                return showing(TextField.class).get(showing(Label.class).indexOf(l));
        throw new AssertionError(name);
    }

    @Test
    public void propertySheetAppliesValueToBean() throws Exception {
        JLabel bean = (JLabel) insert("Text", 0, 20, 20);
        // Inserting already marks the display modified, so the flag is cleared first; the check
        // after entering the value then shows that the property change set it.
        applet.fModified = false;
        click("PROP_BTN_LBL");
        assertTrue(applet.ps.isShowing());
        enter(row("text"), "Hello");
        assertEquals("Hello", bean.getText());
        assertTrue(applet.fModified);
        click("DONE_BTN_LBL");
        assertFalse(applet.ps.isDisplayable());
    }

    @Test
    public void refusedValueShowsErrorAndKeepsBean() throws Exception {
        JLabel bean = (JLabel) insert("Text", 0, 20, 20);
        click("PROP_BTN_LBL");
        // The text "wide" is not an int: the bean keeps the JLabel default gap of 4, the row shows
        // 4 again, and the message names the property and the refused text.
        enter(row("iconTextGap"), "wide");
        assertEquals(4, bean.getIconTextGap());
        assertEquals("4", row("iconTextGap").getText());
        Object[] args = { "iconTextGap", "wide" };
        assertEquals(GdeStrings.getFormattedString("PROPERTY_ERROR", args), message());
    }

    @Test
    public void customizerAppliesChangesToBean() throws Exception {
        // Device item 1 is a Meter, which has a customizer; item 0 of the same palette has none,
        // so its button stays disabled, as the last test checks.
        Meter meter = (Meter) insert("Device", 1, 20, 20);
        applet.fModified = false;
        assertTrue(button("CSTM_BTN_LBL", 0).isEnabled());
        click("CSTM_BTN_LBL");
        assertTrue(applet.cs.isShowing());
        // Customizer rows are found by their labels, like property rows; entering a title is
        // expected to reach the Meter and mark the display modified.
        enter(row("Title"), "Pressure");
        assertEquals("Pressure", meter.getTitle());
        assertTrue(applet.fModified);
        click("DONE_BTN_LBL");
        assertFalse(applet.cs.isDisplayable());
    }

    @Test
    public void customizerDisabledForBeanWithoutOne() throws Exception {
        Component bean = insert("Device", 0, 20, 20);
        assertFalse(button("CSTM_BTN_LBL", 0).isEnabled());
    }
}
