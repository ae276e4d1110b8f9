package CannonBall8000;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class CannonBall8000_2 extends MIDlet {
    public Display display = Display.getDisplay(this);

    final class GameCanvas
            extends FullCanvas implements Runnable {

        public byte[][] tileGrid;

        public Player player;

        public int selection;

        public final Font primaryFont;

        public final Font secondaryFont;

        public String[] messages;

        public String[] settingsItems;

        public String[] continueItems;

        public String[] mainItems;

        public String[] levelGroupItems;

        public String[] levelItems;

        public String[] pauseItems;

        public String[] helpItems;

        /* Shows the currently selected menu item. */
        public byte menuIndex;

        /* Selected group of three levels. */
        public byte groupIndex;

        /* Selected level inside the group. */
        public byte slotIndex;

        public byte cannonIndex;

        public byte savedIndex;

        public byte pendingSlot;

        public byte stage;

        public short angleA;

        public short angleB;

        public short goalA;

        public short goalB;

        /* Is the program still running? (If false, it terminates). */
        public boolean running;

        public boolean advanced;

        public boolean unlockAll;

        public boolean hasContinue;

        public boolean bonusUsed;

        /* A confirmation prompt is shown. */
        public boolean subMenuOpen;

        /* Cannons that may be used regardless of their cost. */
        public boolean[] owned;

        /* Level number chosen with the cheat slider. */
        public byte sliderValue;

        /* Difficulty, 0 to 2. */
        public byte speedLevel;

        /**
         * Compared against group*3+slot+1 when unlocking levels.
         */
        public byte maxLevel;

        public boolean autoAim;

        public boolean swayUp;

        public boolean fireA;

        public boolean fireB;

        public boolean soundOn;

        /* Used to shift the background up and down. */
        public short swayPhase;

        public short animA;

        public short animB;

        /* Page shown in the help and credits screens. */
        public byte optionIndex;

        public byte secretCount;

        /* Set to true when a key is pressed, and to false when "responded upon." */
        public boolean[] keys;

        /**
         * Advances once per loop pass in every state.
         */
        public int frameCount;

        public int points;

        public int score;

        public int popupValue;

        public int popupTimer;

        public int popupType;

        public Graphics graphics;

        /* Indicates whether we are in main menu, levels screen,
           or other game states */
        public char state;

        public Image[] cannonImages;

        public Image[] castleImages;

        public int mapWidth;

        public short[] terrain;

        public short[] terrainKind;

        /**
         * Holds (x, y) tile pairs, where an x of -1 marks an empty pair.
         */
        public short[] targets;

        public byte[] hits;

        /**
         * State 16 sends the player on to state 21 when this reaches 4.
         */
        public byte shotsUsed;

        /**
         * Advances only in states 4 and 6.
         */
        public int gameTicks;

        public int speed;

        public final int[] costs;

        /**
         * Holds -1 until the first award.
         */
        public int lastSpecialTick;

        public int lastBigTick;

        public int objectCount;

        public int idleTicks;

        public int cooldown;

        /**
         * Holds 34 ints per object, and object 0 is the player's ball.
         */
        public int[] objects;

        public int[] progress;

        public boolean hasNextOption;

        private final CannonBall8000_2 midlet;

        /**
         * Number of fixed-point units per tile in positions.
         */
        public static final int GRIDA_SCALE = 1024;

        /**
         * Handles one frame of input for the current state. Each key it acts on is cleared, so one
         * press acts once. The movement keys in state 4 are left set and act on every frame while
         * held.
         */
        private void updateState() {
            boolean shift = false;
            switch (state) {
                case 0:
                case 1:
                case 2:
                    // Each splash screen lasts 32 frames, and the chain ends in state 3, the main
                    // menu. Because it counts frames, its length depends on how fast the loop
                    // runs.
                    if ((frameCount & 0x1F) == 0) {
                        loadScreen(state + 1);
                        ++state;
                    }
                    break;

                case 3: // main menu
                    if (keys[0]) {
                        if (menuIndex > 0) {
                            --menuIndex;
                        }
                        keys[0] = false;
                    }
                    if (keys[1]) {
                        if (menuIndex < mainItems.length - 1) {
                            ++menuIndex;
                        }
                        keys[1] = false;
                    }
                    // && binds tighter than ||, so keys[4] always reaches the switch, while
                    // keys[6] reaches it only when no prompt is open.
                    if (keys[4] || keys[6] && !subMenuOpen) {
                        switch (menuIndex) {
                            case 1: {
                                state = 5;
                                advanced = false;
                                menuIndex = 0;
                                break;
                            }

                            case 3: {
                                menuIndex = 0;
                                state = 19;
                                break;
                            }

                            case 2: {
                                state = 10;
                                subMenuOpen = false;
                                menuIndex = 0;
                                break;
                            }

                            case 0: {
                                advanced = true;
                                if (hasContinue) {
                                    state = 17;
                                } else {
                                    state = 11;
                                }
                                break;
                            }

                            case 5: {
                                subMenuOpen = true;
                                break;
                            }

                            case 4: {
                                state = 7;
                                break;
                            }

                        }
                        // Both flags are cleared before the prompt block below. Because of this,
                        // the same keys[6] press that opened the prompt through case 5 cannot
                        // close it again in this frame.
                        keys[4] = false;
                        keys[6] = false;
                    }
                    // In the exit prompt, keys[6] cancels and keys[5] sets running to false. The
                    // loop in run() then ends after the current frame.
                    if (subMenuOpen) {
                        if (keys[6]) {
                            keys[6] = false;
                            subMenuOpen = false;
                        }
                        if (keys[5]) {
                            keys[5] = false;
                            running = false;
                            subMenuOpen = false;
                        }
                    }
                    break;

                case 4: // ball in play
                    if (fireA) {
                        angleA = approach(goalA, angleA);
                        fireA = false;
                    }
                    if (fireB) {
                        angleB = approach(goalB, angleB);
                        fireB = false;
                    }
                    if (keys[6]) {
                        menuIndex = 0;
                        state = 13;
                        keys[6] = false;
                    }
                    if (keys[3]) {
                        // keys[2] and keys[3] are not cleared in this state, so holding one
                        // changes objects[6] by 12288 on every frame.
                        objects[6] += 12 * (1 << 10);
                    }
                    if (keys[2]) {
                        objects[6] -= 12 * (1 << 10);
                    }
                    if (keys[1]) {
                        // This parses as (4 * value) >> 4, a quarter of the table value rounded
                        // toward minus infinity. Like the turn keys, these keys repeat while held.
                        objects[2] -= 4 * cosOf(objects[5] >> 8) >> 4;
                        objects[3] -= 4 * sinOf(objects[5] >> 8) >> 4;
                        shift = true;
                    }
                    if (keys[0]) {
                        objects[2] += 4 * cosOf(objects[5] >> 8) >> 4;
                        objects[3] += 4 * sinOf(objects[5] >> 8) >> 4;
                        shift = true;
                    }
                    // The automatic push works only on frames with no manual push and only while
                    // speed is under 130.
                    if (!shift && autoAim && speed < 130) {
                        objects[2] += 4 * cosOf(objects[5] >> 8) >> 4;
                        objects[3] += 4 * sinOf(objects[5] >> 8) >> 4;
                    }
                    break;

                case 5: // level group selection
                    if (keys[0]) {
                        if (menuIndex > 0) {
                            --menuIndex;
                        }
                        keys[0] = false;
                    }
                    if (keys[1]) {
                        // Levels come in groups of three. The cursor may enter the next group only
                        // once its first level number, menuIndex*3+3, is at most maxLevel.
                        // Example: maxLevel 3 allows group 1 but not group 2.
                        if (menuIndex < levelGroupItems.length - 1 && (menuIndex * 3 + 3 <= maxLevel || unlockAll)) {
                            ++menuIndex;
                        }
                        keys[1] = false;
                    }
                    if (keys[4] || keys[6]) {
                        groupIndex = menuIndex;
                        state = 12;
                        menuIndex = 0;
                        slotIndex = 0;
                        keys[4] = false;
                        keys[6] = false;
                    }
                    if (keys[5]) {
                        state = 3;
                        menuIndex = 1;
                        keys[5] = false;
                    }
                    break;

                case 6: // ball fell into the water
                    if (keys[6] || keys[4]) {
                        if (advanced) {
                            state = 16;
                        } else {
                            menuIndex = 0;
                            state = 5;
                        }
                        menuIndex = 0;
                        keys[6] = false;
                        keys[4] = false;
                    }
                    break;

                case 7:
                    if (keys[5]) {
                        state = 3;
                        menuIndex = 0;
                        keys[5] = false;
                    }
                    break;

                case 8:
                    return;

                case 9: // cannon selection
                    if (keys[6] || keys[4]) {
                        if (costs[cannonIndex] <= points || unlockAll || owned[cannonIndex]) {
                            fireShot(groupIndex * 3 + slotIndex);
                            if (advanced && !hasContinue) {
                                hasContinue = true;
                            }
                            state = 8;
                        }
                        keys[6] = false;
                        keys[4] = false;
                    }
                    if (keys[5]) {
                        if (advanced) {
                            state = 14;
                        } else {
                            state = 11;
                        }
                        keys[5] = false;
                    }
                    if (keys[0]) {
                        // Here keys[0] raises the index and keys[1] lowers it, the reverse of the
                        // menus. Both directions wrap around.
                        if (cannonIndex == cannonImages.length - 1) {
                            cannonIndex = 0;
                        } else {
                            ++cannonIndex;
                        }
                        keys[0] = false;
                    }
                    if (keys[1]) {
                        if (cannonIndex == 0) {
                            cannonIndex = (byte) (cannonImages.length - 1);
                        } else {
                            --cannonIndex;
                        }
                        keys[1] = false;
                    }
                    break;

                case 10: // settings
                    if (keys[7]) {
                        // Unlocking happens only when the count reaches exactly 3. The reset below
                        // sets it back to 0.
                        ++secretCount;
                        if (secretCount == 3) {
                            unlockAll = true;
                        }
                        keys[7] = false;
                    }
                    if (keys[0] && !subMenuOpen) {
                        if (menuIndex > 0) {
                            --menuIndex;
                        }
                        keys[0] = false;
                    }
                    if (keys[1] && !subMenuOpen) {
                        if (menuIndex < settingsItems.length - 1) {
                            ++menuIndex;
                        }
                        keys[1] = false;
                    }
                    if (keys[4] && !subMenuOpen) {
                        switch (menuIndex) {
                            case 0: {
                                autoAim = !autoAim;
                                break;
                            }

                            case 3: {
                                subMenuOpen = true;
                                break;
                            }

                            case 2: {
                                ++speedLevel;
                                // Difficulty cycles 0, 1, 2, 0.
                                if (speedLevel == 3) {
                                    speedLevel = 0;
                                }
                                break;
                            }

                            case 1: {
                                soundOn = !soundOn;
                                break;
                            }

                        }
                        keys[4] = false;
                    }
                    if (keys[5]) {
                        // keys[5] confirms the reset only while the prompt is open. Otherwise it
                        // leaves settings. The reset restores the defaults: speed 1, sound on, and
                        // only cannon 0 owned.
                        if (subMenuOpen) {
                            // reset progress
                            maxLevel = 0;
                            hasContinue = false;
                            sliderValue = 0;
                            points = 0;
                            speedLevel = 1;
                            bonusUsed = false;
                            unlockAll = false;
                            stage = 1;
                            secretCount = 0;
                            soundOn = true;
                            subMenuOpen = false;
                            for (int i = 0; i < owned.length; ++i) {
                                owned[i] = (i == 0);
                            }
                            for (int i = 0; i < progress.length; ++i) {
                                progress[i] = 0;
                            }
                        } else {
                            state = 3;
                            menuIndex = 2;
                        }
                        keys[5] = false;
                    }
                    if (keys[6]) {
                        if (subMenuOpen) {
                            subMenuOpen = false;
                        }
                        keys[6] = false;
                    }
                    break;

                case 11: // castle selection
                    if (keys[5]) {
                        if (advanced) {
                            if (hasContinue) {
                                state = 17;
                            } else {
                                state = 3; // return to menu
                            }
                        } else {
                            menuIndex = 0;
                            slotIndex = 0;
                            state = 12;
                        }
                        menuIndex = 0;
                        keys[5] = false;
                    } else {
                        if (keys[6] || keys[4]) {
                            // The cursor can still move onto the locked last castle. Only
                            // selecting it is refused.
                            if (menuIndex < castleImages.length - (bonusUsed || unlockAll ? 0 : 1)) { // the last castle needs the bonus or the cheat
                                if (advanced) {
                                    savedIndex = menuIndex; // save the index
                                    state = 14;
                                } else {
                                    pendingSlot = menuIndex;
                                    playEffect(4, 1);
                                    state = 9; // select cannon
                                    cannonIndex = findCannonIndex();
                                }
                            }
                            keys[6] = false;
                            keys[4] = false;
                        }
                    }
                    if (keys[0]) {
                        if (menuIndex > 0) {
                            --menuIndex;
                        } else {
                            menuIndex = (byte) (castleImages.length - 1);
                        }
                        keys[0] = false;
                    }
                    if (keys[1]) {
                        if (menuIndex < castleImages.length - 1) {
                            ++menuIndex;
                        } else {
                            menuIndex = 0;
                        }
                        keys[1] = false;
                    }
                    break;

                case 12: // level selection inside a group
                    if (keys[0]) {
                        if (menuIndex > 0) {
                            --menuIndex;
                        }
                        keys[0] = false;
                    }
                    if (keys[1]) {
                        // Level is locked before showing it
                        if (menuIndex < levelItems.length - 1 && (groupIndex * 3 + menuIndex + 1 <= maxLevel || unlockAll)) {
                            ++menuIndex;
                        }
                        keys[1] = false;
                    }
                    if (keys[4] || keys[6]) {
                        slotIndex = menuIndex;
                        state = 11;
                        keys[4] = false;
                        keys[6] = false;
                    }
                    if (keys[5]) {
                        menuIndex = 0;
                        state = 5;
                        keys[5] = false;
                    }
                    break;

                case 13: // pause menu
                    if (keys[0]) {
                        if (menuIndex > 0) {
                            --menuIndex;
                        }
                        keys[0] = false;
                    }
                    if (keys[1]) {
                        if (menuIndex < pauseItems.length - 2) {
                            ++menuIndex;
                        }
                        keys[1] = false;
                    }
                    if (!keys[4] && !keys[6]) {
                        break;
                    }
                    // Resume clears the turn flags so that digit presses made while paused do not
                    // turn the cannon. Restart goes through state 8 and waits there before play
                    // resumes.
                    switch (menuIndex) {
                        case 0:
                            fireA = false;
                            fireB = false;
                            state = 4;
                            break;
                        case 1:
                            fireShot(groupIndex * 3 + slotIndex);
                            state = 8;
                            break;
                        case 2:
                            menuIndex = 0;
                            state = 3;
                            break;
                        case 3:
                            running = false;
                            break;
                        default:
                            break;
                    }
                    keys[6] = false;
                    keys[4] = false;
                    return;

                case 14:
                    if (unlockAll) {
                        if (keys[0]) {
                            if (sliderValue > 0) {
                                --sliderValue;
                            }
                            keys[0] = false;
                        }
                    }
                    if (unlockAll) {
                        if (keys[1]) {
                            if (sliderValue < 14) {
                                ++sliderValue;
                            }
                            keys[1] = false;
                        }
                    }
                    if (keys[5]) {
                        menuIndex = 0;
                        if (hasContinue) {
                            state = 17;
                        } else {
                            state = 11;
                        }
                        keys[5] = false;
                    }
                    if (keys[6] || keys[4]) {
                        // sliderValue runs from 0 to 14 and is split into group and slot. Example:
                        // 14 gives group 4, slot 2.
                        groupIndex = (byte) (sliderValue / 3);
                        slotIndex = (byte) (sliderValue % 3);
                        playEffect(4, 1);
                        state = 9;
                        cannonIndex = findCannonIndex();
                        keys[6] = false;
                        keys[4] = false;
                    }
                    break;

                case 15:
                case 20:
                    if (keys[5]) {
                        // Going back highlights the entry that led here: 0 for help pages (15), 1
                        // for credits (20).
                        menuIndex = (byte) (state == 15 ? 0 : 1);
                        state = 19;
                        keys[5] = false;
                    }
                    if (keys[0]) {
                        if (optionIndex > 0) {
                            --optionIndex;
                        }
                        keys[0] = false;
                    }
                    if (keys[1]) {
                        if (hasNextOption) {
                            ++optionIndex;
                        }
                        keys[1] = false;
                        break;
                    }
                    break;

                case 16:
                    if (keys[6] || keys[4]) {
                        resetAim();
                        // With no level chosen and no saved game, the screen moves on to 18. After
                        // 4 shots it moves on to 21.
                        if (sliderValue == 0 && !hasContinue) {
                            state = 18;
                        } else if (shotsUsed == 4) {
                            state = 21;
                        } else {
                            state = 14;
                        }
                        keys[6] = false;
                        keys[4] = false;
                    } else {
                        if (keys[5]) {
                            // In that same case the back key is ignored, so the player must go
                            // forward.
                            if (sliderValue == 0 && !hasContinue) {
                                break;
                            }
                            resetAim();
                            state = 3;
                            keys[5] = false;
                        }
                    }
                    break;

                case 17:
                    if (keys[6] || keys[4]) {
                        switch (menuIndex) {
                            case 0: {
                                state = 14; // continue
                                break;
                            }

                            case 1: {
                                // A new game drops the saved continue along with the chosen level
                                // and points.
                                hasContinue = false;
                                sliderValue = 0;
                                points = 0;
                                state = 11; // new game
                                break;
                            }

                        }
                        keys[6] = false;
                        keys[4] = false;
                    } else {
                        if (keys[5]) {
                            state = 3;
                            menuIndex = 0;
                            keys[5] = false;
                        } else {
                            if (keys[0]) {
                                if (menuIndex > 0) {
                                    --menuIndex;
                                }
                                keys[0] = false;
                            }
                            if (keys[1]) {
                                if (menuIndex < continueItems.length - 1) {
                                    ++menuIndex;
                                }
                                keys[1] = false;
                            }
                        }
                    }
                    break;

                case 18:
                    if (keys[6] || keys[4]) {
                        points = 0;
                        // The bonus screen appears once. bonusUsed then opens the last castle in
                        // the castle selection.
                        if (!bonusUsed) {
                            state = 22;
                            bonusUsed = true;
                        } else {
                            state = 3;
                        }
                        keys[6] = false;
                        keys[4] = false;
                    }
                    break;

                case 19: // help menu
                    if (keys[5]) {
                        menuIndex = 3;
                        state = 3;
                        keys[5] = false;
                    }
                    if (keys[0]) {
                        if (menuIndex > 0) {
                            --menuIndex;
                        }
                        keys[0] = false;
                    }
                    if (keys[1]) {
                        if (menuIndex < helpItems.length - 1) {
                            ++menuIndex;
                        }
                        keys[1] = false;
                    }

                    //If Enter/Select is pressed
                    if (keys[4] || keys[6]) {
                        switch (menuIndex) {
                            case 0:
                                optionIndex = 0;
                                state = 15;
                                break;
                            case 1:
                                optionIndex = 0;
                                state = 20;
                                break;
                            default:
                                break;
                        }
                        keys[4] = false;
                        keys[6] = false;
                    }
                    break;

                case 21:
                    if (keys[6] || keys[4]) {
                        state = 11;
                        keys[6] = false;
                        keys[4] = false;
                    }
                    break;

                case 22:
                    if (keys[6] || keys[4]) {
                        state = 3;
                        keys[6] = false;
                        keys[4] = false;
                    }
                    break;
            }
        }

        private byte findCannonIndex() {
            byte cannonIndex;
            // Steps forward while the next cannon's cost is within points or it is owned, and
            // stops at the first that is neither. Example: costs {0, 100, 500}, points 200 and
            // only cannon 0 owned give 1. A single-entry costs array gives 0.
            for (cannonIndex = 0; cannonIndex < costs.length - 1 && (costs[cannonIndex + 1] <= points || owned[cannonIndex + 1]); ++cannonIndex) {
            }
            return cannonIndex;
        }

        private void updateGame() {
            // Only states 4 and 6 run the simulation. State 8 waits until idleTicks passes 40,
            // then resumes play with both turn flags cleared so that earlier presses are dropped.
            // Other states only advance animA and animB, which wrap into 1..40 (41 becomes 1).
            if (state != 4 && state != 6) {
                if (state == 8) {
                    idleTicks++;
                    if (idleTicks > 40) {
                        fireA = false;
                        fireB = false;
                        state = 4;
                        return;
                    }
                } else {
                    animA++;
                    animB++;
                    if (animA > 40) {
                        animA -= 40;
                    }
                    if (animB > 40) {
                        animB -= 40;
                    }
                }
                return;
            }
            int velocityX = objects[2] >> 8;
            int velocityY = objects[3] >> 8;
            // Velocities are shifted right by 8 before squaring, which keeps the products small.
            // Example: objects[2] = 25600 and objects[3] = 0 give velocityX = 100, so speed is
            // isqrt(10000) >> 1.
            speed = isqrt(velocityX * velocityX + velocityY * velocityY) >> 1;

            if (state == 4) {
                // Positions in objects[0] and objects[1] are fixed point with GRIDA_SCALE units
                // per tile, so dividing gives the tile column and row. The terrain arrays are
                // row-major, mapWidth entries per row. Example: x = 5*1024+300, y = 2*1024 and
                // mapWidth 40 give index 2*40+5 = 85.
                int tAi = objects[1] / GRIDA_SCALE * mapWidth + objects[0] / GRIDA_SCALE;
                if (terrain[tAi] == 0 && terrainKind[tAi] == 10) {
                    state = 6;
                }
                // Terrain 1..4 hit at speed 135 or more pays 200, at most once per 5 ticks. A
                // value of -1 in slot 31 means it has not yet paid in this shot.
                if (terrain[tAi] >= 1 && terrain[tAi] <= 4 && speed >= 135) {
                    if (objects[31] == -1) {
                        popupType = 0;
                        popupValue = 200;
                        score += 200;
                        playEffect(3, 1);
                        popupTimer = 20;
                        objects[31] = gameTicks;
                    } else if (gameTicks - objects[31] >= 5) {
                        objects[31] = gameTicks;
                        popupType = 0;
                        popupValue = 200;
                        playEffect(3, 1);
                        popupTimer = 20;
                        score += 200;
                    }
                }
                // see whether the ball reached one of the next targets
                int startIndex = hits[0] * 6 + 4;
                if (targets[startIndex] != -1
                        && Math.abs(targets[startIndex] - objects[0] / GRIDA_SCALE) + Math.abs(targets[startIndex + 1] - objects[1] / GRIDA_SCALE) <= 2) {
                    hits[0]++;
                } else {
                    startIndex -= 2;
                    if (targets[startIndex] != -1
                            && Math.abs(targets[startIndex] - objects[0] / GRIDA_SCALE) + Math.abs(targets[startIndex + 1] - objects[1] / GRIDA_SCALE) <= 2) {
                        hits[0]++;
                    } else {
                        startIndex -= 2;
                        if (targets[startIndex] != -1
                                && Math.abs(targets[startIndex] - objects[0] / GRIDA_SCALE) + Math.abs(targets[startIndex + 1] - objects[1] / GRIDA_SCALE) <= 2) {
                            hits[0]++;
                        }
                    }
                }
            }

            // Balls that fell into the water are counted
            int objI = 0, hitsI = 0;
            // objects is a flat array of 34 ints per object, and hits has one counter per object,
            // kept in step by hitsI. Unlike the updateObject loop, this loop includes object 0.
            while (objI < objectCount * 34) {
                if (objects[objI + 22] == 3) {
                    int indexAi = objects[objI + 1] / GRIDA_SCALE * mapWidth + objects[objI + 0] / GRIDA_SCALE;
                    // Slot 27 is set to 255 so that a ball in the water is counted once, not on
                    // every frame it stays there. checkHits() runs before state is read, so
                    // whatever it does to state decides whether shotsUsed grows.
                    if (objects[objI + 27] != 255 && terrain[indexAi] == 0 && terrainKind[indexAi] == 10) {
                        objects[objI + 27] = 255;
                        hits[hitsI]++;
                        checkHits();
                        if (state != 6) {
                            shotsUsed++;
                        }
                    }
                }

                // Slot 32 counts down each tick and stops at -1.
                if (objects[objI + 32] >= 0) {
                    objects[objI + 32]--;
                }
                objI += 34;
                hitsI++;
            }

            // -1 in lastSpecialTick means the award has not been given yet. After that, the award
            // repeats at most once every 21 ticks. The same rule applies to lastBigTick below.
            if (Math.abs(objects[4]) > 10000 && (lastSpecialTick == -1 || gameTicks - lastSpecialTick > 20)) {
                popupValue = 300;
                popupType = 3;
                score += popupValue;
                popupTimer = 20;
                lastSpecialTick = gameTicks;
            }

            if ((Math.abs(objects[7]) + Math.abs(objects[8]) + Math.abs(objects[9]) + Math.abs(objects[10])) > 130000
                    && (lastBigTick == -1 || gameTicks - lastBigTick > 20)) {
                popupValue = 450;
                popupType = 4;
                score += popupValue;
                popupTimer = 20;
                lastBigTick = gameTicks;
            }

            /* Shift background up-down. */
            if (swayUp) {
                swayPhase--;
                if (swayPhase < -3) {
                    swayUp = !swayUp;
                }
            } else {
                swayPhase++;
                if (swayPhase > 3) {
                    swayUp = !swayUp;
                }
            }
            ++gameTicks;
            if (cooldown > 0) {
                --cooldown;
            }
            // Object 0 is left out of this loop.
            for (int i = 1; i < objectCount; ++i) {
                updateObject(i);
            }
            updateObjects();
        }

        /**
         * Each pass updates, draws into graphics if it is set, asks for a repaint and sleeps 5 ms.
         * serviceRepaints() then blocks until the pending paint is done. An interrupted sleep is
         * ignored.
         */
        public final void run() {
            while (running) {
                ++frameCount;
                updateState();
                updateGame();
                if (graphics != null) {
                    drawFrame(graphics);
                }
                repaint();
                try {
                    Thread.sleep(5L);
                } catch (Exception exception) {
                }
                serviceRepaints();
            }
            // cleanup() runs only after the loop has ended, and before the MIDlet is destroyed.
            cleanup();
            midlet.notifyDestroyed(); // exit the application
        }

        /**
         * keys[0..4] are up, down, left, right and select, fed by the device codes -1..-5 or by
         * the digits '2', '8', '4', '6', '5' (codes 50, 56, 52, 54, 53). -6 sets keys[5] and -7
         * sets keys[6]. '*' sets keys[7], '#' sets keys[8] and '0' sets keys[9]. '1' and '7' set
         * fireA, and '3' and '9' set fireB.
         */
        public final void keyPressed(int keyCode) {
            switch (keyCode) {
                case -7:
                    keys[6] = true;
                    break;
                case -6:
                    keys[5] = true;
                    break;
                case -5:
                case 53:
                    keys[4] = true;
                    break;
                case -4:
                case 54:
                    keys[3] = true;
                    break;
                case -3:
                case 52:
                    keys[2] = true;
                    break;
                case -2:
                case 56:
                    keys[1] = true;
                    break;
                case -1:
                case 50:
                    keys[0] = true;
                    break;
                case 35:
                    keys[8] = true;
                    break;
                case 42:
                    keys[7] = true;
                    break;
                case 48:
                    keys[9] = true;
                    break;
                case 49:
                case 55:
                    fireA = true;
                    break;
                case 51:
                case 57:
                    fireB = true;
                    break;
            }
        }

        /**
         * Releasing a key clears its flag. '*' and '#' are not cleared here, and fireA and fireB
         * are cleared by the states that consume them.
         */
        public final void keyReleased(int keyCode) {
            switch (keyCode) {
                case -7:
                    keys[6] = false;
                    break;
                case -6:
                    keys[5] = false;
                    break;
                case -5:
                case 53:
                    keys[4] = false;
                    break;
                case -4:
                case 54:
                    keys[3] = false;
                    break;
                case -3:
                case 52:
                    keys[2] = false;
                    break;
                // There is no break, so '7' clears keys[2] and then keys[1].
                case 55:
                    keys[2] = false;
                case -2:
                case 56:
                    keys[1] = false;
                    break;
                // There is no break, so '1' clears keys[2] and then keys[0].
                case 49:
                    keys[2] = false;
                case -1:
                case 50:
                    keys[0] = false;
                    break;
                case 48:
                    keys[9] = false;
                    break;
                // '3' clears both right and up, and '9' below clears both right and down.
                case 51:
                    keys[3] = false;
                    keys[0] = false;
                    break;
                case 57:
                    keys[3] = false;
                    keys[1] = false;
                    break;
            }
        }
    }
}
