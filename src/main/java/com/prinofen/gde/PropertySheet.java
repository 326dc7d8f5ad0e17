/*
 * Introspects the bean and adds a label and text field for each property that has both read and
 * write methods, is neither hidden nor expert, has a PropertyEditor for its type and gives text
 * for its current value. Pressing Enter converts the text through the editor and calls the write
 * method; on any failure the error is reported and the field shows the bean's current value again.
 */
package com.prinofen.gde;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

// ***********************************************************************
// The reference bean's properties that have a text editor, one a row;
// Enter in a row applies its value to the bean.
// ***********************************************************************
public class PropertySheet extends Panel {
    private static final long serialVersionUID = 1L;

    PropertySheet(final GdeApplet applet, final Component bean) throws IntrospectionException {
        // Zero rows lets the grid grow as rows are added, with two columns for label and value.
        setLayout(new GridLayout(0, 2));
        PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
        for (int i = 0; i < pds.length; i++) {
            final PropertyDescriptor pd = pds[i];
            // ed stays null for properties that are skipped.
            final PropertyEditor ed = pd.getReadMethod() == null || pd.getWriteMethod() == null
                    || pd.isHidden() || pd.isExpert() ? null : PropertyEditorManager.findEditor(pd.getPropertyType());
            final TextField value = new TextField(20);
            if (ed == null || !show(bean, pd, ed, value))
                continue;
            value.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    try {
                        // An editor that rejects the text throws here, which ends in the catch
                        // below.
                        ed.setAsText(value.getText());
                        pd.getWriteMethod().invoke(bean, ed.getValue());
                        applet.fModified = true;
                        bean.repaint();
                    } catch (Exception e) {
                        Object[] args = { pd.getName(), value.getText() };
                        applet.msgArea.printErr(GdeStrings.getFormattedString("PROPERTY_ERROR", args)); //$NON-NLS-1$
                        // Puts the bean's actual value back so the field does not keep rejected
                        // text.
                        show(bean, pd, ed, value);
                    }
                }
            });
            add(new Label(pd.getDisplayName()));
            add(value);
        }
    }

    // ****** put the property's value into the row; false when it has no text ----------
    private static boolean show(Component bean, PropertyDescriptor pd, PropertyEditor ed, TextField value) {
        try {
            ed.setValue(pd.getReadMethod().invoke(bean));
            value.setText(ed.getAsText());
        } catch (ReflectiveOperationException e) {
            return false;
        }
        // A property whose editor gives no text form, returning null, is left out of the sheet.
        return ed.getAsText() != null;
    }
}
