package CannonBall8000;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/** Progress and settings kept in the record store across restarts. */
public class SaveTest extends Phone {

    @Before
    public void noSavedGame() {
        clearSavedGames();
    }

    void restart() throws Exception {
        quit();
        start("file");
    }

    @Test
    public void optionsSurviveExitAndRestart() throws Exception {
        start("file");
        assertTrue(game.g_3);
        press(DOWN, DOWN, SELECT, SELECT, DOWN, SELECT, DOWN, SELECT, LEFT_SOFT);
        press(DOWN, DOWN, DOWN, SELECT, LEFT_SOFT);
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
        start("file");
        assertFalse(game.g_3);
        assertFalse(game.k_2);
        assertEquals(2, game.i_2);
    }

    @Test
    public void finishedCareerStageIsOfferedToContinueAfterRestart() throws Exception {
        start("file");
        press(SELECT, SELECT, SELECT, SELECT);
        waitFor(() -> game.a_15 == 4);
        finishRace();
        press(SELECT, SELECT);
        assertEquals(14, game.a_15);
        int points = game.careerScore;
        restart();
        assertEquals(points, game.careerScore);
        press(SELECT);
        assertEquals(17, game.a_15);
        press(SELECT);
        assertEquals(14, game.a_15);
        assertEquals(1, game.h_2);
    }

    @Test
    public void savedResetClearsHiScoresAndProgress() throws Exception {
        start("file");
        game.hiScores[0] = 50000;
        game.h_2 = 3;
        game.d_6 = true;
        restart();
        assertEquals(50000, game.hiScores[0]);
        press(DOWN, DOWN, SELECT, DOWN, DOWN, DOWN, SELECT, LEFT_SOFT);
        restart();
        assertArrayEquals(new int[4], game.hiScores);
        assertEquals(0, game.h_2);
        assertFalse(game.d_6);
    }
}
