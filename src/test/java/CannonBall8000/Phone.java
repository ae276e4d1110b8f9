/*
 * Starts the game in MicroEmulator with no window and gives the tests helpers that press keys,
 * wait for conditions, move cars and call the game's private methods by reflection. Every helper
 * reads or writes fields of the running GameCanvas while its own game thread keeps going, so
 * checks go through until, which polls every 10 ms and fails after 20 seconds. Tests must call
 * start first, since it sets midlet and game; quit runs after each test, ending the game loop and
 * waiting until the MIDlet is gone.
 */
package CannonBall8000;

import java.io.File;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Starts the MIDlet in MicroEmulator inside the test JVM, with no window, and plays it by keys. */
abstract class Phone {

    /**
     * Negative key codes as the game receives them; press turns UP into keyDown index 0 through
     * RIGHT_SOFT into 6 by -1 - key.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * 49 and 51 are the character codes of '1' and '3', and 42 is '*'.
     */
    static final int ITEM_1 = 49, ITEM_2 = 51, STAR = 42;

    CannonBall8000_2 midlet;
    CannonBall8000_2.GameCanvas game;
    /* The screens (states) seen while starting */
    String screens = "";

    /** Starts the MIDlet as the host does and waits for the main menu; rms is "memory" or "file". */
    void start(String rms) throws Exception {
        // Runs the headless launcher in this JVM with the system class loader, so the MIDlet is
        // the same class the tests compile against and the cast and field reads below work.
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", CannonBall8000_2.class.getName()});
        midlet = (CannonBall8000_2) MIDletBridge.getCurrentMIDlet();
        game = midlet.canvas;
        // Polls for the main menu; a state that lasts less than one 10 ms poll can go unrecorded,
        // and a state of 10 or more adds two digits.
        until(() -> game.gameState == 3, () -> {
            if (!screens.endsWith("" + (int) game.gameState))
                screens += (int) game.gameState;
        });
    }

    static void clearSavedGames() {
        // listFiles gives null when the folder is missing, so a first run deletes nothing.
        File[] files = new File(Config.getConfigPath(), "suite-null").listFiles();
        if (files != null)
            for (File file : files)
                file.delete();
    }

    /** Ends the game loop, as Exit does, and waits until the MIDlet is gone. */
    @After
    public void quit() throws Exception {
        // Skipped when start never ran or the game already stopped, as after the Exit prompt.
        if (game != null && game.gameRunning) {
            game.gameRunning = false;
            waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
        }
    }

    /** Presses each key until the game has taken it, then lets it go. */
    void press(int... keys) throws Exception {
        for (int key : keys) {
            // STAR maps to keyDown index 7; item keys get an index too, but the wait below never
            // reads it for them.
            int flag = key == STAR ? 7 : -1 - key;
            game.keyPressed(key);
            // The game clears the key's flag, or the item request, once it has handled the press,
            // so a key is never released before the game has seen it.
            waitFor(() -> key == ITEM_1 ? !game.useItem1 : key == ITEM_2 ? !game.useItem2 : !game.keyDown[flag]);
            game.keyReleased(key);
            Thread.sleep(20);
        }
    }

    /**
     * Holds a key for a set time without waiting for the game to take it, so acceleration or
     * steering lasts several frames.
     */
    void hold(int key, long millis) throws Exception {
        game.keyPressed(key);
        Thread.sleep(millis);
        game.keyReleased(key);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        until(condition, () -> { });
    }

    /** Repeats the action (against the game thread overwriting it) until the condition holds. */
    static void until(BooleanSupplier condition, Runnable action) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before the action, so the action never runs when the condition
        // already holds.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            action.run();
            Thread.sleep(10);
        }
    }

    /** Main menu -> Quick Race -> location -> stage -> first car -> first girl; waits for the race. */
    void quickRace(int location, int stage, int car) throws Exception {
        while (game.menuCursor != 1)
            press(game.menuCursor > 1 ? UP : DOWN);
        press(SELECT);
        // Each count is the number of DOWN presses from the top of that list, so 0 picks the first
        // entry.
        for (int i = 0; i < location; i++) press(DOWN);
        press(SELECT);
        for (int i = 0; i < stage; i++) press(DOWN);
        press(SELECT);
        for (int i = 0; i < car; i++) press(DOWN);
        press(SELECT, SELECT);
        waitFor(() -> game.gameState == 4);
    }

    /** Puts a car, standing still, on the centre of a map cell. */
    void moveTo(int car, int cell) {
        // Cars take 34 ints each in carData, with x and y at offsets 0 and 1 in units of 1024 per
        // cell; on a map 40 wide, cell 85 gives x = 5 * 1024 + 512 = 5632 and y = 2 * 1024 + 512 =
        // 2560, the cell's centre.
        game.carData[car * 34] = cell % game.mapWidth * 1024 + 512;
        game.carData[car * 34 + 1] = cell / game.mapWidth * 1024 + 512;
        game.carData[car * 34 + 2] = 0;
        game.carData[car * 34 + 3] = 0;
    }

    /** Brings the player's car onto the finish line. */
    void finishRace() throws Exception {
        int finish = find(0, 10);
        // The finish is the first cell of type 0 with data 10; the player is put back on it at
        // every poll until state 6, because the game thread keeps moving the car.
        until(() -> game.gameState == 6, () -> moveTo(0, finish));
    }

    int cellOf(int car) {
        // Reverses moveTo: integer division drops the position within the cell, so x 5632 and y
        // 2560 on a map 40 wide give 2 * 40 + 5 = 85.
        return game.carData[car * 34 + 1] / 1024 * game.mapWidth + game.carData[car * 34] / 1024;
    }

    /** The first cell of the loaded stage with this type and data. */
    int find(int type, int data) {
        // Has no bound; if no cell matches, indexing past the end of cellTypes throws and the test
        // fails.
        for (int cell = 0; ; cell++)
            if (game.cellTypes[cell] == type && game.cellCodes[cell] == data)
                return cell;
    }

    Object call(String name, Object... args) throws Exception {
        // Searches only the methods declared on the game's own class and needs the parameter types
        // to match exactly; setAccessible lets private ones run.
        for (Method method : game.getClass().getDeclaredMethods())
            if (method.getName().equals(name) && java.util.Arrays.equals(method.getParameterTypes(), types(args))) {
                method.setAccessible(true);
                return method.invoke(game, args);
            }
        throw new NoSuchMethodException(name);
    }

    private static Class<?>[] types(Object[] args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++)
            types[i] = args[i] instanceof Short ? short.class : args[i] instanceof Boolean ? boolean.class : int.class;
        return types;
    }
}
