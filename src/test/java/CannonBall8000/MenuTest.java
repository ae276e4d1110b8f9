/*
 * Drives the menus by key presses and checks the state numbers and fields the game sets: the
 * start-up screens, the main menu's entries, the options screen and the exit prompt. Each test
 * starts a new MIDlet with an in-memory record store through Phone.start. The menu cursor carries
 * over between steps, so each press sequence depends on where the last one left it.
 */
package CannonBall8000;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/** Start, main menu, help and credits, hi-score, options and exit. */
public class MenuTest extends Phone {

    @Test
    public void splashScreensLeadToMainMenu() throws Exception {
        start("memory");
        // Each state is appended when it differs from the last one recorded, so "012" means states
        // 0, 1 and 2 came in that order before the main menu, state 3.
        assertEquals("012", screens);
        assertEquals(3, game.gameState);
        assertNotNull(game.menuLogo);
        assertNotNull(game.carSprites[6]);
    }

    @Test
    public void menuOpensOptionsHelpCreditsHiScoreAndBack() throws Exception {
        start("memory");
        // From cursor 0, two DOWN presses reach main-menu entry 2, which opens state 10, the
        // options screen the next test changes.
        press(DOWN, DOWN);
        assertEquals(2, game.menuCursor);
        press(SELECT);
        assertEquals(10, game.gameState);
        press(LEFT_SOFT);
        assertEquals(3, game.gameState);

        press(DOWN, SELECT);
        assertEquals(19, game.gameState);
        press(SELECT);
        assertEquals(15, game.gameState);
        waitFor(() -> game.moreTextBelow);
        press(DOWN, DOWN, UP);
        assertEquals(1, game.textScrollLine);
        press(LEFT_SOFT, DOWN, SELECT);
        assertEquals(20, game.gameState);
        assertEquals(0, game.textScrollLine);
        waitFor(() -> game.moreTextBelow);
        press(DOWN);
        assertEquals(1, game.textScrollLine);
        press(LEFT_SOFT);
        assertEquals(19, game.gameState);
        // Backing out restores the cursor each menu had: 1 in the submenu and 3 in the main menu,
        // so the next DOWN lands on entry 4.
        assertEquals(1, game.menuCursor);
        press(LEFT_SOFT);
        assertEquals(3, game.gameState);
        assertEquals(3, game.menuCursor);

        press(DOWN, SELECT);
        assertEquals(7, game.gameState);
        press(LEFT_SOFT);
        assertEquals(3, game.gameState);
    }

    @Test
    public void optionsToggleCycleResetAndUnlock() throws Exception {
        start("memory");
        press(DOWN, DOWN, SELECT, SELECT);
        assertFalse(game.autoAcceleration);
        press(DOWN, SELECT);
        assertFalse(game.soundOn);
        press(DOWN, SELECT);
        // Difficulty starts at 1 and SELECT cycles it 1, 2, 0; the reset below brings it back to
        // 1.
        assertEquals(2, game.difficulty);
        press(SELECT);
        assertEquals(0, game.difficulty);
        press(STAR, STAR);
        // Two STAR presses leave the unlock off; the third turns it on.
        assertFalse(game.cheatUnlockAll);
        press(STAR);
        assertTrue(game.cheatUnlockAll);

        press(DOWN, SELECT);
        assertTrue(game.confirmOpen);
        // RIGHT_SOFT dismisses the reset prompt with nothing changed; SELECT then LEFT_SOFT
        // reopens and accepts it, which clears the unlock and the STAR count, restores difficulty
        // 1 and sound, and stays on the options screen.
        press(RIGHT_SOFT);
        assertFalse(game.confirmOpen);
        assertTrue(game.cheatUnlockAll);
        press(SELECT, LEFT_SOFT);
        assertFalse(game.confirmOpen);
        assertFalse(game.cheatUnlockAll);
        assertEquals(1, game.difficulty);
        assertTrue(game.soundOn);
        assertEquals(0, game.cheatPresses);
        assertEquals(10, game.gameState);
    }

    @Test
    public void exitPromptCancelsThenEndsTheMidlet() throws Exception {
        start("memory");
        // Five DOWN presses reach the last main-menu entry, whose prompt RIGHT_SOFT cancels and
        // LEFT_SOFT accepts.
        press(DOWN, DOWN, DOWN, DOWN, DOWN, SELECT);
        assertTrue(game.confirmOpen);
        press(RIGHT_SOFT);
        assertFalse(game.confirmOpen);
        assertEquals(3, game.gameState);
        press(SELECT, LEFT_SOFT);
        assertFalse(game.gameRunning);
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
    }
}
