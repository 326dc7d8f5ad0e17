/*
 * Reads the palette list from a resource beside this class and, through JavaBeans introspection,
 * builds one PaletteDescriptor per line with an ObjectDescriptor per named class; it also looks up
 * a bean class's customizer.
 */
package com.prinofen.gde;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class BeanLoader {
    /**
     * Looked up relative to this class's package and read as UTF-8.
     */
    static final String PALETTE_FILE = "palettes.txt"; //$NON-NLS-1$

    // ****** read the palettes' data file: "name=class class ..." a line ----------------
    static Vector loadPalettes() throws IOException, ClassNotFoundException, IntrospectionException {
        Vector palettes = new Vector();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BeanLoader.class.getResourceAsStream(PALETTE_FILE), "UTF-8"))) { //$NON-NLS-1$
            for (String s; (s = in.readLine()) != null;) {
                int eq = s.indexOf('=');
                // Lines starting with # and lines without = are skipped; the text before = is the
                // palette name and the rest is a list of class names split on whitespace.
                if (s.startsWith("#") || eq < 0) //$NON-NLS-1$
                    continue;
                PaletteDescriptor dscr = new PaletteDescriptor(s.substring(0, eq).trim());
                for (StringTokenizer st = new StringTokenizer(s.substring(eq + 1)); st.hasMoreTokens();) {
                    // An unknown class or an introspection failure ends the whole load through the
                    // declared exceptions.
                    Class c = Class.forName(st.nextToken());
                    BeanInfo bi = Introspector.getBeanInfo(c);
                    dscr.objects.addElement(new ObjectDescriptor(c, bi.getBeanDescriptor().getDisplayName(),
                            bi.getIcon(BeanInfo.ICON_COLOR_32x32)));
                }
                palettes.addElement(dscr);
            }
        }
        return palettes;
    }

    static Class getCustomizerClass(Class beanClass) {
        try {
            return Introspector.getBeanInfo(beanClass).getBeanDescriptor().getCustomizerClass();
        } catch (IntrospectionException e) {
            // Null both when introspection fails and when the bean names no customizer.
            return null;
        }
    }
}
