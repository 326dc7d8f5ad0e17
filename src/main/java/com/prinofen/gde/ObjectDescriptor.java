/*
 * One palette entry: the bean class to instantiate, its display name and its 32x32 color icon,
 * which can be null.
 */
package com.prinofen.gde;

import java.awt.Image;

public class ObjectDescriptor {
    Image icon;
    String label;
    Class beanClass;

    ObjectDescriptor(Class beanClass, String label, Image icon) {
        this.beanClass = beanClass;
        this.label = label;
        this.icon = icon;
    }
}
