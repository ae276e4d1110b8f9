/*
 * Checks that the music player follows the Sound option and is closed when another screen replaces
 * the canvas. A started player is expected only on state 9 with sound on, and hiding the canvas
 * must give the pause state 13.
 */
package CannonBall8000;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import org.junit.Test;

import static org.junit.Assert.*;

/** Music and sound effects follow the Sound option and stop when the canvas is hidden. */
public class SoundTest extends Phone {

    @Test
    public void selectionPlaysSongFourOnlyWhileSoundIsOn() throws Exception {
        start("memory");
        press(DOWN, DOWN, SELECT, DOWN, SELECT, LEFT_SOFT);
        assertFalse(game.soundOn);
        press(UP, SELECT, SELECT, SELECT, SELECT);
        assertEquals(9, game.gameState);
        assertNull(game.musicPlayer);

        // Four LEFT_SOFT presses lead back to the main menu, where sound is switched on again.
        press(LEFT_SOFT, LEFT_SOFT, LEFT_SOFT, LEFT_SOFT, DOWN, SELECT, DOWN, SELECT, LEFT_SOFT);
        assertTrue(game.soundOn);
        press(UP, SELECT, SELECT, SELECT);
        assertEquals(11, game.gameState);
        assertNull(game.musicPlayer);
        press(SELECT);
        assertEquals(9, game.gameState);
        assertEquals(Player.STARTED, game.musicPlayer.getState());
    }

    @Test
    public void hidingTheCanvasStopsTheSongAndPausesTheRace() throws Exception {
        start("memory");
        quickRace(0, 0, 0);
        // A reference is kept because hiding the canvas sets the field to null.
        Player song = game.musicPlayer;
        assertEquals(Player.STARTED, song.getState());
        Display.getDisplay(midlet).setCurrent(new Form(""));
        waitFor(() -> game.gameState == 13);
        assertNull(game.musicPlayer);
        assertEquals(Player.CLOSED, song.getState());
    }
}
