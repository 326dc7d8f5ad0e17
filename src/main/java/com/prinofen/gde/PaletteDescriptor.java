/*
 * A named palette and its ObjectDescriptors in file order.
 */
package com.prinofen.gde;

import java.util.Vector;

public class PaletteDescriptor {
    String name;
    Vector objects = new Vector(); // of ObjectDescriptor

    PaletteDescriptor(String name) {
        this.name = name;
    }
}
