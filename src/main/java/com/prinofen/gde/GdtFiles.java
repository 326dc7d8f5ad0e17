/*
 * Does each operation with one HTTP request to a URL resolved from the base: GET on the base to
 * list displays, GET, PUT and DELETE on the name plus GDT_EXT for one display, and GET on the
 * password file. Any response code of 300 or more becomes an IOException carrying the URL, the
 * code and the message.
 */
package com.prinofen.gde;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

// ***********************************************************************
// The device's display store: one file a display (name + GDT_EXT, the Java
// serialization of its BeanBox) and the password file, under a base URL.
// ***********************************************************************
public class GdtFiles {
    static final String GDT_EXT = ".gdt"; //$NON-NLS-1$
    static final String PASSWORD_FILE = "gde.pwd"; //$NON-NLS-1$
    private URL base;

    GdtFiles(URL base) {
        this.base = base;
    }

    private HttpURLConnection open(String file, String method) throws IOException {
        // The file is resolved against base, so a base without a trailing slash has its last path
        // segment replaced; caching is off so each request reaches the store.
        HttpURLConnection con = (HttpURLConnection) new URL(base, file).openConnection();
        con.setRequestMethod(method);
        con.setUseCaches(false);
        // Only PUT sends a body.
        con.setDoOutput(method.equals("PUT")); //$NON-NLS-1$
        return con;
    }

    private static void check(HttpURLConnection con) throws IOException {
        if (con.getResponseCode() >= 300)
            throw new IOException(con.getURL() + ": " + con.getResponseCode() //$NON-NLS-1$
                    + " " + con.getResponseMessage()); //$NON-NLS-1$
    }

    private static BufferedReader reader(HttpURLConnection con) throws IOException {
        check(con);
        return new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8")); //$NON-NLS-1$
    }

    String[] list() throws IOException {
        Vector names = new Vector();
        // The listing is read as text lines; only lines ending in .gdt count, with the extension
        // removed, so pump.gdt gives pump.
        try (BufferedReader in = reader(open("", "GET"))) { //$NON-NLS-1$ //$NON-NLS-2$
            for (String s; (s = in.readLine()) != null;)
                if (s.endsWith(GDT_EXT))
                    names.addElement(s.substring(0, s.length() - GDT_EXT.length()));
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        // Sorted in String order, which puts upper case before lower case.
        Arrays.sort(result);
        return result;
    }

    BeanBox get(String name) throws IOException {
        HttpURLConnection con = open(name + GDT_EXT, "GET"); //$NON-NLS-1$
        // Checked before reading, so an error status is reported rather than parsed as a
        // serialized object.
        check(con);
        try (ObjectInputStream in = new ObjectInputStream(con.getInputStream())) {
            return (BeanBox) in.readObject();
        } catch (ClassNotFoundException e) {
            // A class unknown on this side is reported as an IOException, so callers handle one
            // exception type.
            throw new IOException(e.getMessage());
        }
    }

    void put(String name, BeanBox bb) throws IOException {
        HttpURLConnection con = open(name + GDT_EXT, "PUT"); //$NON-NLS-1$
        try (ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream())) {
            out.writeObject(bb);
        }
        // The status is read only after the body is written and closed, since asking for the
        // response code completes the request.
        check(con);
    }

    void delete(String name) throws IOException {
        check(open(name + GDT_EXT, "DELETE")); //$NON-NLS-1$
    }

    String getPassword() throws IOException {
        try (BufferedReader in = reader(open(PASSWORD_FILE, "GET"))) { //$NON-NLS-1$
            String s = in.readLine();
            // An empty password file gives an empty string, and surrounding whitespace is dropped.
            return s == null ? "" : s.trim(); //$NON-NLS-1$
        }
    }
}
