/*
 * Checks that options, career progress and hi-scores reach the file record store and are read back
 * when the MIDlet starts again. Each test begins with the store folder emptied, and restart ends
 * the game loop as quit does before starting again on the same files.
 */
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
        assertTrue(game.autoAcceleration);
        // Turns auto-acceleration and sound off and raises difficulty from 1 to 2, then backs out;
        // the next line exits through the last main-menu entry and accepts the prompt.
        press(DOWN, DOWN, SELECT, SELECT, DOWN, SELECT, DOWN, SELECT, LEFT_SOFT);
        press(DOWN, DOWN, DOWN, SELECT, LEFT_SOFT);
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
        start("file");
        assertFalse(game.autoAcceleration);
        assertFalse(game.soundOn);
        assertEquals(2, game.difficulty);
    }

    @Test
    public void finishedCareerStageIsOfferedToContinueAfterRestart() throws Exception {
        start("file");
        press(SELECT, SELECT, SELECT, SELECT);
        waitFor(() -> game.gameState == 4);
        finishRace();
        // Two presses after the finish lead to the career screen, state 14, where the score is
        // read before the restart.
        press(SELECT, SELECT);
        assertEquals(14, game.gameState);
        int points = game.careerScore;
        restart();
        assertEquals(points, game.careerScore);
        // With a stage done, state 17 offers to continue after a restart, and accepting resumes at
        // stage 1.
        press(SELECT);
        assertEquals(17, game.gameState);
        press(SELECT);
        assertEquals(14, game.gameState);
        assertEquals(1, game.careerStage);
    }

    @Test
    public void savedResetClearsHiScoresAndProgress() throws Exception {
        start("file");
        // These values go straight into the fields with no key pressed, and the first restart
        // shows they were stored anyway.
        game.hiScores[0] = 50000;
        game.careerStage = 3;
        game.careerInProgress = true;
        restart();
        assertEquals(50000, game.hiScores[0]);
        // Opens the options, moves to entry 3 and accepts the reset prompt.
        press(DOWN, DOWN, SELECT, DOWN, DOWN, DOWN, SELECT, LEFT_SOFT);
        restart();
        assertArrayEquals(new int[4], game.hiScores);
        assertEquals(0, game.careerStage);
        assertFalse(game.careerInProgress);
    }
}
