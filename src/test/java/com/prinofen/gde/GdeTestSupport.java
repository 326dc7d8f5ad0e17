/*
 * Gives each UI test a fresh store folder with a password file, a server for it on a free local
 * port at url, and helpers that start the program and drive it. Every action runs on the AWT event
 * thread through onEdt, which also waits for events left queued, so a test can read state right
 * after a call. Components are found by walking all showing windows, and buttons by the localized
 * text of a GdeStrings key. After each test all windows are disposed.
 */
package com.prinofen.gde;

import com.prinofen.factorycast.DeviceServer;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

// Starts the device stand-in on a new folder, and the program on it as its
// own start joins it; drives the program through its components.
public abstract class GdeTestSupport {
    protected File store;
    protected String url;
    protected GdeApplet applet;

    /**
     * Like Runnable but allowed to throw checked exceptions, so onEdt can hand them back to the
     * test thread.
     */
    interface Step {
        void run() throws Exception;
    }

    @Before
    public void startStore() throws Exception {
        // A new temporary folder for each test keeps one test's displays out of the next; the
        // tests log in with "secret", so the program is expected to ignore the line break after
        // it.
        store = Files.createTempDirectory("gde").toFile();
        Files.write(new File(store, GdtFiles.PASSWORD_FILE).toPath(), "secret\n".getBytes());
        // The socket only finds a free port: it is closed before DeviceServer binds that port,
        // because the resource block would close it only after main, and main returns once the
        // server is started.
        try (ServerSocket socket = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
            socket.close();
            DeviceServer.main(new String[] { String.valueOf(socket.getLocalPort()), store.getPath() });
        }
    }

    @After
    public void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    /**
     * Runs the step with invokeAndWait and keeps any exception in an array, since the Runnable
     * cannot throw checked ones; the empty invokeAndWait after it returns only once events queued
     * before it, such as follow-ups the step caused, have been dispatched.
     */
    static void onEdt(Step step) throws Exception {
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        Toolkit.getDefaultToolkit().sync();
        EventQueue.invokeAndWait(() -> { });
        if (failure[0] != null)
            throw failure[0];
    }

    /**
     * main runs on the event thread; the applet is taken from the showing frame whose first child
     * is a GdeApplet, so a disposed frame from an earlier start is passed over, and applet keeps
     * its old value if none is found.
     */
    void startApplication(String... args) throws Exception {
        onEdt(() -> GdeApplet.main(args));
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f.getComponent(0) instanceof GdeApplet)
                applet = (GdeApplet) f.getComponent(0);
    }

    // ****** as an applet host does: stub, init, show, start ----------------
    void startApplet(Map<String, String> params) throws Exception {
        // The static flag is set before the applet is built; the stub then gives url as both code
        // base and document base, and each parameter from the map, null when absent.
        GdeApplet.m_isApplet = true;
        applet = new GdeApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return getCodeBase(); }
            public URL getCodeBase() {
                try {
                    return new URL(url);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            public String getParameter(String name) { return params.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        // init runs after the applet is added to its frame, and start only once the 900 by 600
        // frame is visible.
        onEdt(() -> {
            Frame frame = new Frame();
            frame.add(applet);
            applet.init();
            frame.setSize(900, 600);
            frame.setVisible(true);
            applet.start();
        });
    }

    /**
     * Walks every window depth first in child order, so list indexes used by the tests follow the
     * order components sit in their containers; disposed windows are no longer showing and add
     * nothing.
     */
    static <T extends Component> List<T> showing(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Window w : Window.getWindows())
            collect(w, type, found);
        return found;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
        // A hidden container is skipped with all its children, even those that are visible
        // themselves.
        if (!c.isShowing())
            return;
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collect(child, type, found);
    }

    /**
     * Matches buttons by the localized text of key; index tells apart buttons that share a label,
     * such as the two HORIZ_BTN_LBL buttons, and a button that is not showing gives
     * IndexOutOfBoundsException.
     */
    static AbstractButton button(String key, int index) {
        List<AbstractButton> found = new ArrayList<>();
        for (AbstractButton b : showing(AbstractButton.class))
            if (b.getText().equals(GdeStrings.getString(key)))
                found.add(b);
        return found.get(index);
    }

    static void click(String key) throws Exception {
        onEdt(() -> button(key, 0).doClick());
    }

    static void type(int field, String text) throws Exception {
        onEdt(() -> showing(TextField.class).get(field).setText(text));
    }

    /**
     * setText alone fires no action, so each ActionListener is called with the event that Enter in
     * the field would produce.
     */
    static void enter(TextField field, String text) throws Exception {
        onEdt(() -> {
            field.setText(text);
            for (ActionListener l : field.getActionListeners())
                l.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
        });
    }

    /**
     * Choice.select fires no item event, so each ItemListener is called directly with a SELECTED
     * event for the item.
     */
    static void choose(Choice choice, String item) throws Exception {
        onEdt(() -> {
            choice.select(item);
            for (ItemListener l : choice.getItemListeners())
                l.itemStateChanged(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
        });
    }

    // ****** a mouse press where a user's would land in the editor ----------------
    void press(int x, int y, int modifiers) throws Exception {
        onEdt(() -> {
            // The point is in bb's coordinates; the press goes to the deepest component there,
            // with the point converted into that component's own coordinates, so it reaches a bean
            // or whatever covers it; a point outside bb leaves c null.
            Component c = SwingUtilities.getDeepestComponentAt(applet.editorPanel.bb, x, y);
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, modifiers,
                    SwingUtilities.convertPoint(applet.editorPanel.bb, x, y, c).x,
                    SwingUtilities.convertPoint(applet.editorPanel.bb, x, y, c).y, 1, false, MouseEvent.BUTTON1));
        });
    }

    static void pressPalette(int id, int type) throws Exception {
        onEdt(() -> {
            Canvas palette = showing(Canvas.class).get(0);
            // The press lands at x = id * 32 + 4, y 4 on the first showing canvas, for example x
            // 68 for id 2; type picks a press or a plain move.
            palette.dispatchEvent(new MouseEvent(palette, type, 0, 0, id * 32 + 4, 4, 1, false, MouseEvent.BUTTON1));
        });
    }

    // ****** in edit mode: a bean from a palette, placed by a click ----------------
    Component insert(String palette, int id, int x, int y) throws Exception {
        choose(showing(Choice.class).get(0), palette);
        pressPalette(id, MouseEvent.MOUSE_PRESSED);
        press(x, y, 0);
        // The new bean is expected to be selected as the reference, which is where it is read
        // from.
        return applet.editorPanel.bb.reference.getBean();
    }

    // ****** the display's beans, in the order they were added ----------------
    List<Component> beans() {
        // Children without a name are left out, and the list is reversed because the editor is
        // expected to hold the newest bean first.
        List<Component> beans = new ArrayList<>();
        for (Component c : applet.editorPanel.bb.getComponents())
            if (c.getName() != null)
                beans.add(c);
        Collections.reverse(beans);
        return beans;
    }

    String message() {
        return applet.msgArea.getText();
    }
}
