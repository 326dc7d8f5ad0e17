package com.prinofen.misc;

import java.util.Locale;

public class GlobalConfig {
    // ****** the locale of labels and messages: the JVM's default ----------------
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
