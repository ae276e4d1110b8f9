package CannonBall8000;

import org.junit.Test;

import static org.junit.Assert.*;

/** Stages, the finish, items, pause and the career, with the rules they rest on. */
public class StageTest extends Phone {

    @Test
    public void quickRaceStartsOnAStageOfEachLocation() throws Exception {
        start("memory");
        press(DOWN, DOWN, SELECT, STAR, STAR, STAR, LEFT_SOFT);
        for (int location = 0; location < 5; location++) {
            quickRace(location, location % 3, 0);
            int level = location * 3 + location % 3;
            assertEquals(level, game.b_5 * 3 + game.slotIndex);
            assertEquals(game.directionHeadings[game.stageStartDirs[level]] * 256, game.carData[5]);
            assertEquals(0, game.cellTypes[cellOf(0)]);
            assertEquals(9, game.cellCodes[cellOf(0)]);
            assertTrue(game.c_10.length > 6 * 10);
            press(RIGHT_SOFT, DOWN, DOWN, SELECT);
            assertEquals(3, game.a_15);
        }
    }

    @Test
    public void finishLineEndsTheRaceAndAKeyReturnsToTheLocations() throws Exception {
        start("memory");
        quickRace(0, 0, 0);
        finishRace();
        assertEquals(1, game.n_4);
        press(SELECT);
        assertEquals(5, game.a_15);
    }

    @Test
    public void itemBoxAddsOneAndUsingItemsSpendsThem() throws Exception {
        start("memory");
        quickRace(0, 0, 1);
        assertEquals(1, game.item1Type);
        assertEquals(2, game.item2Type);
        assertEquals(2, game.a_8);
        until(() -> game.a_8 == 3, () -> {
            int cell = cellOf(0);
            if (game.cellItems[cell] == 0)
                game.cellItems[cell] = 1;
        });
        press(ITEM_1);
        assertEquals(2, game.a_8);
        press(ITEM_2);
        assertEquals(1, game.b_6);
        boolean mine = false;
        for (byte item : game.cellItems)
            mine |= (item & 15) == 4;
        assertTrue(mine);
    }

    @Test
    public void pauseContinuesRestartsAndExitsToMenu() throws Exception {
        start("memory");
        quickRace(0, 0, 0);
        press(RIGHT_SOFT);
        assertEquals(13, game.a_15);
        press(SELECT);
        assertEquals(4, game.a_15);
        Thread.sleep(300);
        press(RIGHT_SOFT, DOWN, SELECT);
        assertEquals(8, game.a_15);
        assertEquals(9, game.cellCodes[cellOf(0)]);
        waitFor(() -> game.a_15 == 4);
        press(RIGHT_SOFT, DOWN, DOWN, DOWN, SELECT);
        assertEquals(3, game.a_15);
    }

    @Test
    public void careerGoesFromRaceToResultsToNextStageAndLastPlaceRepeats() throws Exception {
        start("memory");
        press(SELECT, SELECT);
        assertEquals(14, game.a_15);
        press(SELECT, SELECT);
        waitFor(() -> game.a_15 == 4);
        assertTrue(game.d_6);
        finishRace();
        int score = game.g_5;
        press(SELECT);
        assertEquals(16, game.a_15);
        press(SELECT);
        assertEquals(14, game.a_15);
        assertEquals(1, game.h_2);
        assertEquals(score + 15000, game.careerScore);

        press(SELECT, SELECT);
        waitFor(() -> game.a_15 == 4);
        assertEquals(1, game.slotIndex);
        int finish = find(0, 10);
        for (int car = 1; car < 4; car++) {
            int rival = car;
            until(() -> game.carData[rival * 34 + 27] == 255, () -> moveTo(rival, finish));
        }
        finishRace();
        press(SELECT, SELECT);
        assertEquals(21, game.a_15);
        press(SELECT, SELECT);
        assertEquals(14, game.a_15);
        assertEquals(1, game.h_2);
    }

    @Test
    public void placeFollowsWaypointsAndOpponentsFinishingFirst() throws Exception {
        start("memory");
        quickRace(0, 0, 0);
        press(RIGHT_SOFT);
        game.waypointsPassed = new byte[] {3, 5, 2, 4};
        call("updatePlace");
        assertEquals(3, game.racePosition);
        game.waypointsPassed = new byte[] {6, 5, 2, 4};
        call("updatePlace");
        assertEquals(1, game.racePosition);

        press(SELECT);
        int finish = find(0, 10);
        until(() -> game.carData[34 + 27] == 255, () -> moveTo(1, finish));
        assertEquals(2, game.n_4);
        finishRace();
        until(() -> game.carData[2 * 34 + 27] == 255, () -> moveTo(2, finish));
        assertEquals(2, game.n_4);
    }

    @Test
    public void raceEndAddsScoreUnlocksGirlsAndRecordsHiScores() throws Exception {
        start("memory");
        game.careerScore = 30000;
        game.g_5 = 1000;
        game.n_4 = 4;
        call("finishRace");
        assertEquals(30000, game.careerScore);
        assertEquals(0, game.h_2);

        game.n_4 = 1;
        game.h_2 = 14;
        game.d_6 = true;
        game.hiScores = new int[] {50000, 20000, 0, 0};
        call("finishRace");
        assertTrue(game.a_10[1]);
        assertFalse(game.a_10[2]);
        assertArrayEquals(new int[] {50000, 46000, 20000, 1}, game.hiScores);
        assertEquals(0, game.h_2);
        assertFalse(game.d_6);
            }
}
