/*
 * Plays quick races and career stages and checks each location's start, the finish, items, the
 * pause menu, race position and the bookkeeping at the end of a race. Some tests move through the
 * screens by key; others set fields and call updatePlace or finishRace by reflection to test the
 * rules with chosen numbers. A rival is made to finish by keeping it on the finish cell until its
 * offset 27 reads 255.
 */
package CannonBall8000;

import org.junit.Test;

import static org.junit.Assert.*;

/** Stages, the finish, items, pause and the career, with the rules they rest on. */
public class StageTest extends Phone {

    @Test
    public void quickRaceStartsOnAStageOfEachLocation() throws Exception {
        start("memory");
        // Turns on cheatUnlockAll with three STAR presses before locations past the first are
        // chosen.
        press(DOWN, DOWN, SELECT, STAR, STAR, STAR, LEFT_SOFT);
        for (int location = 0; location < 5; location++) {
            quickRace(location, location % 3, 0);
            // Each location has three stages; location 4 with stage 4 % 3 = 1 is level 13.
            int level = location * 3 + location % 3;
            assertEquals(level, game.selectedLocation * 3 + game.selectedStage);
            // The start heading comes from the level's start direction, in degrees times 256; the
            // car starts on a type-0 cell with data 9, and the waypoint list holds more than 60
            // entries.
            assertEquals(game.directionHeadings[game.stageStartDirs[level]] * 256, game.carData[5]);
            assertEquals(0, game.cellTypes[cellOf(0)]);
            assertEquals(9, game.cellCodes[cellOf(0)]);
            assertTrue(game.waypoints.length > 6 * 10);
            // Pause, then the third pause entry returns to the main menu.
            press(RIGHT_SOFT, DOWN, DOWN, SELECT);
            assertEquals(3, game.gameState);
        }
    }

    @Test
    public void finishLineEndsTheRaceAndAKeyReturnsToTheLocations() throws Exception {
        start("memory");
        quickRace(0, 0, 0);
        finishRace();
        // With no rival over the line, the player is first, and SELECT then leads to state 5.
        assertEquals(1, game.finishPlace);
        press(SELECT);
        assertEquals(5, game.gameState);
    }

    @Test
    public void itemBoxAddsOneAndUsingItemsSpendsThem() throws Exception {
        start("memory");
        quickRace(0, 0, 1);
        // Car 1 carries items of types 1 and 2, two of the first.
        assertEquals(1, game.item1Type);
        assertEquals(2, game.item2Type);
        assertEquals(2, game.item1Count);
        // An item box (code 1) is set under the car whenever its cell is empty, until the count
        // reaches 3.
        until(() -> game.item1Count == 3, () -> {
            int cell = cellOf(0);
            if (game.cellItems[cell] == 0)
                game.cellItems[cell] = 1;
        });
        press(ITEM_1);
        assertEquals(2, game.item1Count);
        press(ITEM_2);
        assertEquals(1, game.item2Count);
        boolean mine = false;
        // The low four bits of a cell item hold its kind; after item 2 is used, some cell holds
        // kind 4.
        for (byte item : game.cellItems)
            mine |= (item & 15) == 4;
        assertTrue(mine);
    }

    @Test
    public void pauseContinuesRestartsAndExitsToMenu() throws Exception {
        start("memory");
        quickRace(0, 0, 0);
        press(RIGHT_SOFT);
        assertEquals(13, game.gameState);
        press(SELECT);
        assertEquals(4, game.gameState);
        // Lets the race run before the restart, which goes through state 8 and puts the car back
        // on its start cell, data 9.
        Thread.sleep(300);
        press(RIGHT_SOFT, DOWN, SELECT);
        assertEquals(8, game.gameState);
        assertEquals(9, game.cellCodes[cellOf(0)]);
        waitFor(() -> game.gameState == 4);
        press(RIGHT_SOFT, DOWN, DOWN, DOWN, SELECT);
        assertEquals(3, game.gameState);
    }

    @Test
    public void careerGoesFromRaceToResultsToNextStageAndLastPlaceRepeats() throws Exception {
        start("memory");
        press(SELECT, SELECT);
        assertEquals(14, game.gameState);
        press(SELECT, SELECT);
        waitFor(() -> game.gameState == 4);
        assertTrue(game.careerInProgress);
        finishRace();
        int score = game.raceScore;
        press(SELECT);
        assertEquals(16, game.gameState);
        press(SELECT);
        assertEquals(14, game.gameState);
        assertEquals(1, game.careerStage);
        // Winning the stage adds the race score plus 15000, so a race score of 3000 adds 18000.
        assertEquals(score + 15000, game.careerScore);

        press(SELECT, SELECT);
        waitFor(() -> game.gameState == 4);
        assertEquals(1, game.selectedStage);
        int finish = find(0, 10);
        // Rivals 1 to 3 are put on the finish one by one, so the player comes fourth; that leads
        // to state 21 and leaves the career on stage 1, to be raced again.
        for (int car = 1; car < 4; car++) {
            int rival = car;
            until(() -> game.carData[rival * 34 + 27] == 255, () -> moveTo(rival, finish));
        }
        finishRace();
        press(SELECT, SELECT);
        assertEquals(21, game.gameState);
        press(SELECT, SELECT);
        assertEquals(14, game.gameState);
        assertEquals(1, game.careerStage);
    }

    @Test
    public void placeFollowsWaypointsAndOpponentsFinishingFirst() throws Exception {
        start("memory");
        quickRace(0, 0, 0);
        press(RIGHT_SOFT);
        // The race is paused so the game does not overwrite the set counts; with the player on 3
        // against 5, 2 and 4, two cars are ahead and the place is 3, and with 6 it is 1.
        game.waypointsPassed = new byte[] {3, 5, 2, 4};
        call("updatePlace");
        assertEquals(3, game.racePosition);
        game.waypointsPassed = new byte[] {6, 5, 2, 4};
        call("updatePlace");
        assertEquals(1, game.racePosition);

        press(SELECT);
        int finish = find(0, 10);
        until(() -> game.carData[34 + 27] == 255, () -> moveTo(1, finish));
        // One rival home makes finishPlace 2; once the player has finished, it stays 2 when a
        // second rival crosses.
        assertEquals(2, game.finishPlace);
        finishRace();
        until(() -> game.carData[2 * 34 + 27] == 255, () -> moveTo(2, finish));
        assertEquals(2, game.finishPlace);
    }

    @Test
    public void raceEndAddsScoreUnlocksGirlsAndRecordsHiScores() throws Exception {
        start("memory");
        game.careerScore = 30000;
        game.raceScore = 1000;
        game.finishPlace = 4;
        call("finishRace");
        // Fourth place leaves the career score and stage unchanged.
        assertEquals(30000, game.careerScore);
        assertEquals(0, game.careerStage);

        game.finishPlace = 1;
        game.careerStage = 14;
        game.careerInProgress = true;
        game.hiScores = new int[] {50000, 20000, 0, 0};
        call("finishRace");
        assertTrue(game.girlUnlocked[1]);
        assertFalse(game.girlUnlocked[2]);
        // First place adds 1000 + 15000 to 30000, giving 46000, which goes in below 50000 and
        // pushes 20000 down; finishing stage 14 ends the career and unlocks girl 1 only.
        assertArrayEquals(new int[] {50000, 46000, 20000, 1}, game.hiScores);
        assertEquals(0, game.careerStage);
        assertFalse(game.careerInProgress);
            }
}
