/*
 * Builds the message area, editor and top panel and holds the state they share: the palettes, the
 * pending insert, and the password, modified and edit-mode flags that the other classes read and
 * write through this object. As a desktop program, main does the browser's part, calling init,
 * then showing the frame, then start, and calling stop when the frame closes. start connects the
 * top panel, loads the start display if one was given and starts the CommBean. It also opens the
 * property sheet and the customizer for the reference bean, one window of each kind at a time.
 */
package com.prinofen.gde;

import com.prinofen.factorycast.CommBean;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.ScrollPane;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

// ***********************************************************************
// The editor's start: an applet served by the device, or (main) a desktop
// program whose first argument is the display store's base URL. An optional
// display name (applet parameter "display", or the second argument) opens
// at start.
// ***********************************************************************
public class GdeApplet extends Applet {
    private static final long serialVersionUID = 1L;
    /**
     * Cleared by main before any instance exists, so init takes the base URL and start display
     * that main set instead of the applet context.
     */
    static boolean m_isApplet = true;
    // ****** parts ----------------
    CommBean comm = new CommBean();
    GdeMsgArea msgArea;
    GdeEditor editorPanel;
    GdeTopPanel topPanel;
    GdtFiles gdtFiles;
    Vector palettes = new Vector(); // of PaletteDescriptor
    /**
     * The open property sheet and customizer windows, kept so that opening another disposes the
     * old one.
     */
    Window ps, cs;
    // ****** state ----------------
    int idPaletteInsert = 0;
    int idBeanInsert = -1;
    boolean fPasswordOK, fModified, fEditMode;
    private URL storeBase;
    private String startDisplay;

    public static void main(String[] args) throws MalformedURLException {
        m_isApplet = false;
        final GdeApplet applet = new GdeApplet();
        // args[0] must be an absolute URL, or the program ends with MalformedURLException before
        // any window opens.
        applet.storeBase = new URL(args[0]);
        applet.startDisplay = args.length > 1 ? args[1] : null;
        final Frame frame = new Frame(GdeStrings.getString("PROGRAM_TITLE")); //$NON-NLS-1$
        frame.add(applet);
        // init runs before the frame is shown and start after it, in the order a browser would
        // call them.
        applet.init();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                applet.stop();
                frame.dispose();
            }
        });
        frame.setSize(900, 600);
        frame.setVisible(true);
        applet.start();
    }

    public String getAppletInfo() {
        return GdeStrings.getString("PROGRAM_INFO"); //$NON-NLS-1$
    }

    public void init() {
        if (m_isApplet) {
            storeBase = getCodeBase();
            startDisplay = getParameter("display"); //$NON-NLS-1$
        }
        // Created first because any display other than the empty one is fetched through it.
        gdtFiles = new GdtFiles(storeBase);
        msgArea = new GdeMsgArea();
        editorPanel = new GdeEditor(this, msgArea);
        topPanel = new GdeTopPanel(this, msgArea);
        setLayout(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);
        add(editorPanel, BorderLayout.CENTER);
        add(msgArea, BorderLayout.SOUTH);
        // Starts with an empty display, so the editor has a BeanBox before start may replace it.
        editorPanel.loadDisplay(null);
        try {
            // On failure palettes keeps its empty initial Vector and the error shows in the
            // message area.
            palettes = BeanLoader.loadPalettes();
        } catch (Exception e) {
            Object[] args = { e.toString() };
            msgArea.printErr(GdeStrings.getFormattedString("PALETTE_ERROR", args)); //$NON-NLS-1$
        }
        topPanel.beanInitDone();
    }

    public void start() {
        topPanel.connect(true, !m_isApplet);
        if (startDisplay != null && startDisplay.length() > 0) {
            topPanel.setDisplay(startDisplay);
            // The top panel gets the name before the editor loads that display.
            editorPanel.loadDisplay(startDisplay);
        }
        comm.start();
        topPanel.showProgramInfo(getAppletInfo());
    }

    public void stop() {
        comm.stop();
        topPanel.disconnect();
    }

    void setWaitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    void setDefaultCursor() {
        setCursor(null);
        topPanel.setCursor(null);
    }

    void loadDisplay(String gdtName) {
        // The editor loads the display only when the top panel's loadDisplay returns true.
        if (topPanel.loadDisplay(gdtName))
            editorPanel.loadDisplay(gdtName);
    }

    // ***********************************************************************
    //
    // ===========> GdeApplet: windows on the reference bean <===============
    //
    // ***********************************************************************
    void showPropertySheet() {
        // Nothing to show when no bean is selected.
        if (editorPanel.bb.reference == null)
            return;
        Component bean = editorPanel.bb.reference.getBean();
        try {
            ScrollPane scroll = new ScrollPane();
            scroll.setPreferredSize(new Dimension(360, 420));
            scroll.add(new PropertySheet(this, bean));
            ps = showWindow(ps, "PROP_TITLE", bean, scroll); //$NON-NLS-1$
        } catch (Exception e) {
            Object[] args = { bean.getName(), e.toString() };
            msgArea.printErr(GdeStrings.getFormattedString("WINDOW_ERROR", args)); //$NON-NLS-1$
        }
    }

    void showCustomizer() {
        final Component bean = editorPanel.bb.reference.getBean();
        try {
            // For a bean class without a customizer the lookup gives null, and the resulting
            // exception is caught below and reported as WINDOW_ERROR.
            Customizer c = (Customizer) BeanLoader.getCustomizerClass(bean.getClass())
                    .getConstructor().newInstance();
            c.setObject(bean);
            // Changes made in the customizer mark the display modified and repaint the bean.
            c.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    fModified = true;
                    bean.repaint();
                }
            });
            cs = showWindow(cs, "CSTM_TITLE", bean, (Component) c); //$NON-NLS-1$
        } catch (Exception e) {
            Object[] args = { bean.getName(), e.toString() };
            msgArea.printErr(GdeStrings.getFormattedString("WINDOW_ERROR", args)); //$NON-NLS-1$
        }
    }

    // ****** a new window in place of the old one ----------------
    private Window showWindow(Window old, String titleKey, Component bean, Component content) {
        // The previous window of this kind is disposed before the new one opens.
        if (old != null)
            old.dispose();
        Object[] args = { bean.getName() };
        final Frame frame = new Frame(GdeStrings.getFormattedString(titleKey, args));
        frame.add(content);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                frame.dispose();
            }
        });
        frame.pack();
        frame.setVisible(true);
        return frame;
    }
}
