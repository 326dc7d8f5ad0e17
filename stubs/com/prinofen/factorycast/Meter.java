/*
 * Stand-in for a widget of the device's widget library: a bar meter with a
 * title and a value from 0 to 100. Its BeanInfo names MeterCustomizer.
 */
package com.prinofen.factorycast;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class Meter extends JComponent {
    private static final long serialVersionUID = 1L;
    private String title = "Meter";
    private int value = 50;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        repaint();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        repaint();
    }

    public Dimension getPreferredSize() {
        return new Dimension(120, 40);
    }

    protected void paintComponent(Graphics g) {
        g.setColor(Color.darkGray);
        g.drawRect(0, 20, getWidth() - 1, getHeight() - 21);
        g.setColor(Color.green.darker());
        g.fillRect(1, 21, (getWidth() - 2) * value / 100, getHeight() - 22);
        g.setColor(Color.black);
        g.drawString(title + ": " + value, 2, 15);
    }
}
