package CannonBall8000;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/** Start, main menu, help and credits, hi-score, options and exit. */
public class MenuTest extends Phone {

    @Test
    public void splashScreensLeadToMainMenu() throws Exception {
        start("memory");
        assertEquals("012", screens);
        assertEquals(3, game.a_15);
        assertNotNull(game.d_7);
        assertNotNull(game.c_9[6]);
    }

    @Test
    public void menuOpensOptionsHelpCreditsHiScoreAndBack() throws Exception {
        start("memory");
        press(DOWN, DOWN);
        assertEquals(2, game.a_7);
        press(SELECT);
        assertEquals(10, game.a_15);
        press(LEFT_SOFT);
        assertEquals(3, game.a_15);

        press(DOWN, SELECT);
        assertEquals(19, game.a_15);
        press(SELECT);
        assertEquals(15, game.a_15);
        waitFor(() -> game.l_6);
        press(DOWN, DOWN, UP);
        assertEquals(1, game.l_2);
        press(LEFT_SOFT, DOWN, SELECT);
        assertEquals(20, game.a_15);
        assertEquals(0, game.l_2);
        waitFor(() -> game.l_6);
        press(DOWN);
        assertEquals(1, game.l_2);
        press(LEFT_SOFT);
        assertEquals(19, game.a_15);
        assertEquals(1, game.a_7);
        press(LEFT_SOFT);
        assertEquals(3, game.a_15);
        assertEquals(3, game.a_7);

        press(DOWN, SELECT);
        assertEquals(7, game.a_15);
        press(LEFT_SOFT);
        assertEquals(3, game.a_15);
    }

    @Test
    public void optionsToggleCycleResetAndUnlock() throws Exception {
        start("memory");
        press(DOWN, DOWN, SELECT, SELECT);
        assertFalse(game.g_3);
        press(DOWN, SELECT);
        assertFalse(game.k_2);
        press(DOWN, SELECT);
        assertEquals(2, game.i_2);
        press(SELECT);
        assertEquals(0, game.i_2);
        press(STAR, STAR);
        assertFalse(game.c_7);
        press(STAR);
        assertTrue(game.c_7);

        press(DOWN, SELECT);
        assertTrue(game.f_3);
        press(RIGHT_SOFT);
        assertFalse(game.f_3);
        assertTrue(game.c_7);
        press(SELECT, LEFT_SOFT);
        assertFalse(game.f_3);
        assertFalse(game.c_7);
        assertEquals(1, game.i_2);
        assertTrue(game.k_2);
        assertEquals(0, game.m_2);
        assertEquals(10, game.a_15);
    }

    @Test
    public void exitPromptCancelsThenEndsTheMidlet() throws Exception {
        start("memory");
        press(DOWN, DOWN, DOWN, DOWN, DOWN, SELECT);
        assertTrue(game.f_3);
        press(RIGHT_SOFT);
        assertFalse(game.f_3);
        assertEquals(3, game.a_15);
        press(SELECT, LEFT_SOFT);
        assertFalse(game.a_9);
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
    }
}
