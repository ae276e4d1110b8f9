// Stand-in for the Nokia UI API (com.nokia.mid.ui), written for this project.
// Only what the game uses, on plain MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/** Extra drawing operations; get one from DirectUtils.getDirectGraphics. */
public interface DirectGraphics {

    /** Manipulation: mirror the image upside down. */
    int FLIP_VERTICAL = 16384;

    /** Draws img at (x, y) with the given anchor, flipped as manipulation says (0 = as is). */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
