/*
 * Stand-in: the BeanInfo of the stand-in widget Meter, naming its Customizer
 * and drawing its palette icon.
 */
package com.prinofen.factorycast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class MeterBeanInfo extends SimpleBeanInfo {
    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(Meter.class, MeterCustomizer.class);
    }

    public Image getIcon(int kind) {
        BufferedImage icon = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics g = icon.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 32, 32);
        g.setColor(Color.green.darker());
        g.fillRect(3, 12, 18, 10);
        g.setColor(Color.black);
        g.drawRect(2, 11, 27, 11);
        g.dispose();
        return icon;
    }
}
