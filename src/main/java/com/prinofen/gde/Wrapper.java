/*
 * Keeps one AWT component in a serializable wrapper and returns it, or its bounds read from it at
 * each call.
 */
package com.prinofen.gde;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.Serializable;

public class Wrapper implements Serializable {
    private static final long serialVersionUID = 1L;
    private Component bean;

    Wrapper(Component bean) {
        this.bean = bean;
    }

    Component getBean() {
        return bean;
    }

    Rectangle getBounds() {
        return bean.getBounds();
    }
}
