/*
 * Stand-in: the Customizer of the stand-in widget Meter; edits its title and
 * value and tells its listeners of each change.
 */
package com.prinofen.factorycast;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.beans.Customizer;

import javax.swing.JPanel;

public class MeterCustomizer extends JPanel implements Customizer {
    private static final long serialVersionUID = 1L;
    private final TextField title = new TextField(16);
    private final TextField value = new TextField(4);
    private Meter meter;

    public MeterCustomizer() {
        super(new GridLayout(2, 2));
        add(new Label("Title"));
        add(title);
        add(new Label("Value (0 to 100)"));
        add(value);
        title.addActionListener(e -> {
            String old = meter.getTitle();
            meter.setTitle(title.getText());
            firePropertyChange("title", old, meter.getTitle());
        });
        value.addActionListener(e -> {
            int old = meter.getValue();
            try {
                meter.setValue(Integer.parseInt(value.getText().trim()));
            } catch (NumberFormatException ex) {
            }
            value.setText(String.valueOf(meter.getValue()));
            firePropertyChange("value", old, meter.getValue());
        });
    }

    public void setObject(Object bean) {
        meter = (Meter) bean;
        title.setText(meter.getTitle());
        value.setText(String.valueOf(meter.getValue()));
    }
}
