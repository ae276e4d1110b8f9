// Stand-in for the Nokia UI API (com.nokia.mid.ui), written for this project.
// Only what the game uses, on plain MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/** A Canvas that covers the whole screen. */
public abstract class FullCanvas extends Canvas {

    /**
     * Unlike Nokia's FullCanvas, addCommand is not blocked here.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
