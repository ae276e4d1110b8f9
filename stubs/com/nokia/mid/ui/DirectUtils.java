// Stand-in for the Nokia UI API (com.nokia.mid.ui), written for this project.
// Only what the game uses, on plain MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

    private DirectUtils() {
    }

    /** Returns a DirectGraphics that draws on g. */
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new Direct(g);
    }

    private static final class Direct implements DirectGraphics {
        private final Graphics g;

        Direct(Graphics g) {
            this.g = g;
        }

        public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
            if (manipulation == FLIP_VERTICAL) {
                // A vertical flip is a horizontal mirror turned by 180 degrees.
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(),
                        Sprite.TRANS_MIRROR_ROT180, x, y, anchor);
            } else {
                // Any manipulation except exactly FLIP_VERTICAL draws unflipped here; Nokia's
                // DirectGraphics applies other flips and rotations.
                g.drawImage(img, x, y, anchor);
            }
        }
    }
}
