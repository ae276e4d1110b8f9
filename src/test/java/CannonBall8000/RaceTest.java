/*
 * Checks driving in a running quick race: acceleration along the heading, steering, the cop's
 * chase, wall cells and ramps, plus the game's integer angle and square-root helpers called by
 * reflection. The heading is carData offset 5, in degrees times 256, and positions use 1024 units
 * per map cell, as Phone.moveTo writes them. Most tests keep putting cars back in place inside
 * until, because the game thread moves them every frame.
 */
package CannonBall8000;

import org.junit.Test;

import static org.junit.Assert.*;

/** Driving: the keys, the angle helpers and the walls. */
public class RaceTest extends Phone {

    @Test
    public void acceleratingMovesAlongHeadingAndSteeringTurns() throws Exception {
        start("memory");
        // Turns auto-acceleration off in the options and returns to the menu, so the car moves
        // only while UP is held.
        press(DOWN, DOWN, SELECT, SELECT, LEFT_SOFT);
        assertFalse(game.autoAcceleration);
        quickRace(0, 0, 0);
        assertEquals(270 * 256, game.carData[5]);
        int x = game.carData[0], y = game.carData[1];

        game.keyPressed(UP);
        // Heading 270 moves toward smaller y: the car must pass half a cell up, while x drifts
        // less than a quarter of a cell.
        waitFor(() -> game.playerSpeed > 0 && game.carData[1] < y - 512);
        game.keyReleased(UP);
        assertTrue(Math.abs(game.carData[0] - x) < 256);

        game.keyPressed(UP);
        hold(RIGHT, 200);
        game.keyReleased(UP);
        assertNotEquals(270 * 256, game.carData[5]);
    }

    @Test
    public void angleHelpersAgreeWithSineAndCosineInEveryQuadrant() throws Exception {
        start("memory");
        for (int deg : new int[] {0, 1, 45, 89, 90, 135, 180, 200, 269, 270, 300, 359}) {
            // sinDeg and cosDeg scale by 4096; atan2Deg takes the sine first and returns a short,
            // and atan2Fine returns degrees times 256, within 40 (about 0.16 degree) on inputs
            // scaled by 100.
            int sine = (Integer) call("sinDeg", deg), cosine = (Integer) call("cosDeg", deg);
            assertEquals(deg, (short) (Short) call("atan2Deg", sine, cosine));
            assertEquals(deg * 256, (Integer) call("atan2Fine", sine * 100, cosine * 100), 40);
        }
        assertEquals(4096, call("sinDeg", 90));
        assertEquals(-4096, call("sinDeg", -90));
        // Angles wrap: 505 - 360 = 145. atan2Fine(0, -5) is 180 * 256 = 46080, and isqrt rounds
        // down, since 5 * 5 = 25 <= 35 < 36.
        assertEquals(call("cosDeg", 505), call("cosDeg", 145));
        assertEquals(0, call("atan2Fine", 0, 5));
        assertEquals(46080, call("atan2Fine", 0, -5));
        assertEquals(5, call("isqrt", 35));
    }

    @Test
    public void copNearThePlayerGivesChaseOnceTheRaceIsUnderWay() throws Exception {
        start("memory");
        press(DOWN, DOWN, SELECT, SELECT, LEFT_SOFT);
        quickRace(0, 0, 0);
        int cop = game.carCount - 1;
        // The last car has 1 at offset 22; offset 27 turning to 1 is the chase the test waits for.
        assertEquals(1, game.carData[cop * 34 + 22]);
        int road = cellOf(0);
        // Walks up one row at a time from the player's start cell, whose data is 9, to the first
        // type-0 cell with data 0 or 1, and holds the cop there once more than 100 race ticks have
        // passed.
        while (game.cellTypes[road] != 0 || game.cellCodes[road] > 1)
            road -= game.mapWidth;
        int cell = road;
        waitFor(() -> game.raceTicks > 100);
        until(() -> game.carData[cop * 34 + 27] == 1, () -> moveTo(cop, cell));
    }

    @Test
    public void carStopsAtWallCell() throws Exception {
        start("memory");
        quickRace(0, 0, 0);
        game.keyPressed(UP);
        // Drives up until the cell above is a wall (type 9) and the car sits in the top 400 units
        // of its own cell, checking at every poll that it never entered a wall cell; the loop
        // below keeps UP held for 50 more checks.
        until(() -> game.cellTypes[cellOf(0) - game.mapWidth] == 9 && game.carData[1] % 1024 < 400,
                () -> assertNotEquals(9, game.cellTypes[cellOf(0)]));
        for (int i = 0; i < 50; i++, Thread.sleep(10))
            assertNotEquals(9, game.cellTypes[cellOf(0)]);
        game.keyReleased(UP);
    }

    @Test
    public void rampDrawsItsItemOnItsLevelAndATallRampLeftOfTheCarKeepsTheGameDrawing() throws Exception {
        start("memory");
        quickRace(0, 0, 0);
        // The first type-1 cell with data 0 is the ramp; the car is kept one row above it and two
        // columns to the right.
        int cell = find(1, 0), road = cell - game.mapWidth + 2;
        assertEquals(0, call("cellHeight", cell));
        // Item code 5 placed on the ramp must show in draw level 0's list, where each level has
        // 144 slots and a width of -10 marks an item entry of the given kind.
        until(() -> itemDrawnOnLevel(0, 4), () -> {
            moveTo(0, road);
            game.cellItems[cell] = 5;
        });

        game.cellItems[cell] = 0;
        // With a height-5 ramp and no item, the view must move past the ramp's column and 50 more
        // frames must be drawn, so a stall in drawing ends in a time-out.
        call("setCellHeight", cell, 5);
        int frame = game.frameCount;
        until(() -> game.viewCellX > cell % game.mapWidth && game.frameCount > frame + 50, () -> moveTo(0, road));
    }

    private boolean itemDrawnOnLevel(int level, int kind) {
        for (int n = 0; n < game.drawCounts[level]; n++)
            if (game.drawWidth[level * 144 + n] == -10 && game.drawKind[level * 144 + n] == kind)
                return true;
        return false;
    }
}
