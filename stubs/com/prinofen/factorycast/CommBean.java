/*
 * Stand-in for the device's comm link (CommBean), which feeds the beans with
 * the PLC's live data. There is no device here: it only keeps its state.
 */
package com.prinofen.factorycast;

public class CommBean {
    private boolean fRunning;

    public void start() {
        fRunning = true;
    }

    public void stop() {
        fRunning = false;
    }

    public boolean isRunning() {
        return fRunning;
    }
}
