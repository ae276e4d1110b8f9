package CannonBall8000;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class CannonBall8000_2 extends MIDlet {

    public Display display = Display.getDisplay( this ); 

    /* The game canvas, created once */
    public GameCanvas canvas = null;

    public void startApp() {

        if (canvas == null) {

            canvas = new GameCanvas();
            new Thread(canvas).start();
        }

        display.setCurrent(canvas);
    }

    public void pauseApp() {
    }

    /* Ends the game loop, which saves and leaves */
    public void destroyApp(boolean unconditional) {

        if (canvas != null)
            canvas.gameRunning = false;
    }

    /* Reads a resource of the jar whole; throws when it is missing */
    static byte[] loadResource(String name) throws IOException {

        InputStream in = CannonBall8000_2.class.getResourceAsStream(name);

        if (in == null)
            throw new IOException(name);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        for (int count; (count = in.read(buffer)) > 0; )
            out.write(buffer, 0, count);

        in.close();

        return out.toByteArray();
    }

    final class GameCanvas extends FullCanvas implements Runnable 
    {

        /* Music data and player */
        public byte[][] songs = new byte[5][];
        public Player musicPlayer = null;

        /* Screen size and centre */
        public int screenWidth = 176;
        public int screenHeight = 208;
        public int screenCenterX = screenWidth >> 1;
        public int screenCenterY = screenHeight >> 1;

        public final Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        public final Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        public final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

        /* Credits */
        public String creditsText = "(C) 2006 Example Games\n\nDeveloped by Example Studio\n\nCannonball8000 used under licence from Example Licensing Ltd.\n" +
                            "KZ1 featured under licence from Ascari Cars Ltd.\nM400 featured under licence from Noble Automotive Ltd.\n" +
                            "Speedster featured under licence from Chesil Motor Company.\nAll rights reserved by their respective owners.\n" +            
                            "\nVersion 1.0.9";

        /* Flirt messages */
        public String[] girlFlirtTexts = new String[] {

                "Hi handsome. Why don't you show me what this car can actually do?",
                "Nice car. I'd like to see how you handle it!",
                "Hey good looking. Want to drive me to the moon?",
                "Hi darling. You and your car are the winners for me!",
                "Hi sweetie. I'll be your dream girl for your next ride!"

        };

        /* Reject responses */
        public String[] girlRejectTexts = new String[] {

                "",
                "I don't ride with boy racers. Come back when you're a man!",
                "A ride with you? I'd rather walk home!",
                "No thanks, I'm in a hurry!",
                "I fancy a ride, but not with a loser!"

        };

        public String carUnlockedText = "You have unlocked a new car, the Chesil Speedster!";
        public String careerDoneText = "Congratulations! You've finished Cannonball 8000 career mode!\nTotal score: ";
        public String finishedLastText = "You have finished last! You have to restart this stage and finish in better place in order to continue!";

        /* Option items */
        public String[] optionLabels = new String[] {

                "Auto acceleration: ",
                "Sound:",
                "Difficulty:",
                "Reset Game"

        };

        public String[] difficultyNames = new String[] {

                "Easy",
                "Normal",
                "Hard"

        };

        public String[] careerMenuItems = new String[] {
                "Continue", "New Career"
        };

        /* Help text */
        public String helpText = "Win all career races to become the Cannonball 8000 champion.\n\nUnlock a bonus car by completing the career mode.\n\n" +
                "Unlock new girls for every 40,000 points won.\n\nEach girl brings you extra items to use in the race!\n\nItems:\n" +
                "\nMine:\nStop your opponents by deploying mines on the road!\n" +
                "\nNitro:\nGo faster for a few seconds!\n" +
                "\nOil splash:\nKnock out the competitors by dropping oil on the road!\n" +
                "\nSwitch plates:\nGet rid of the cops by switching your license plate!\n" +
                "\nFake Cop Blinkers:\nUse fake cop blinkers to make your opponents slow down!\n" +
                "\nControl:\nAccelerate 2 or Joystick Up\nBrake: 8 or Joystick Down\nTurn anticlockwise: 4 or Joystick Left\nTurn clockwise: 6 or Joystick Right\nUse item #1: 1 or 7\nUse item #2: 3 or 9" +
                "\nPause: Right softkey";

        /* Main menu items */
        public String[] mainMenuItems = new String[] {"Career", "Quick Race", "Options", "Help", "Hi-Score", "Exit"};
        /* Location names */
        public String[] locationNames = new String[] {"London", "Brussel", "Germany", "Alps", "Rome"};
        /* Stage names */
        public String[] stageNames = new String[] {"Stage 1", "Stage 2", "Stage 3"};
        /* Pause menu items */
        public String[] pauseMenuItems = new String[] {"Paused", "Continue Race", "Restart Race", "Exit Game"};
        /* About menu items */
        public String[] aboutItems = new String[] {"Help", "Credits"};
        /* Car names */
        public String[] carNames = new String[] {"Noble M400", "Ascari KZ1", "Noble M400", "Ascari KZ1", "Chesil Speedster"};
        /* Button labels */
        public String[] buttonLabels = new String[] {"Exit", "", "Off", "Start race", "Back", "Continue", "Leave Career", "Replay"};
        public String[] resultPromptTexts = new String[] {"", "", "", "", "", "", "", "",
                ""};
        /* Result labels */
        public String[] resultLabels = new String[] {"Location:", "Bonus: ", "Total: ", "Career Mode finished", " times"};
        /* Bonus names */
        public String[] bonusNames = new String[] {"Jumping!", "Knock Out!", "Cop Knock Out!", "Sliding!", "Powerslide!", "Item Usage!"};
        public String[] unusedBlankTexts = new String[] {"", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                ""};

        public byte menuCursor;
        public byte selectedLocation;
        /* Selected stage inside the location. */
        public byte selectedStage;
        public byte selectedGirl;
        public byte careerCar;
        public byte quickRaceCar;
        public byte careerGridPlace = 1;

        public short item1Count;
        public short item2Count;
        public short item1Type;
        public short item2Type;

        public boolean gameRunning = true;
        public boolean careerMode = false;
        public boolean cheatUnlockAll = false;
        public boolean careerInProgress = false;
        public boolean bonusCarUnlocked = false;
        public boolean confirmOpen = false;

        public boolean[] girlUnlocked = new boolean[5];

        public byte careerStage = 0;
        public byte difficulty = 1; /* Difficulty */
        public byte maxUnlockedStage = 0;

        public boolean autoAcceleration = true;
        public boolean arrowBobUp = false;
        public boolean useItem1 = false;
        public boolean useItem2 = false;
        public boolean soundOn = true;

        public short arrowBob = 0;
        public short arrowTimer = 0;

        public int[] rivalSpeedCaps = {
            0x4000, 0x5100, 0x6400
        };

        public short bgScrollX = 0;
        public short bgScrollY = 0;

        public byte followedCar = 0;
        public byte textScrollLine = 0;
        public byte cheatPresses = 0;

        public boolean[] keyDown = new boolean[10];
        public int[] wallColors = new int[] {
            0x707070, 0x7a7a7a, 0x848484, 0x8e8e8e, 0x989898, 0xa2a2a2, 0xacacac, 0xb6b6b6, 0xc0c0c0, 0xc0c0c0, 0xc0c0c0, 0xc0c0c0,
            0x8a5a3a, 0x946444, 0x9e6e4e, 0xa87858, 0xb28262, 0xbc8c6c, 0xc69676, 0xd0a080, 0xdaaa8a, 0xdaaa8a, 0xdaaa8a, 0xdaaa8a,
            0x6a6a9a, 0x7474a4, 0x7e7eae, 0x8888b8, 0x9292c2, 0x9c9ccc, 0xa6a6d6, 0xb0b0e0, 0xbabaea, 0xbabaea, 0xbabaea, 0xbabaea,
            0x9a8a6a, 0xa49474, 0xae9e7e, 0xb8a888, 0xc2b292, 0xccbc9c, 0xd6c6a6, 0xe0d0b0, 0xeadaba, 0xeadaba, 0xeadaba, 0xeadaba,
            0x5a8a5a, 0x649464, 0x6e9e6e, 0x78a878, 0x82b282, 0x8cbc8c, 0x96c696, 0xa0d0a0, 0xaadaaa, 0xaadaaa, 0xaadaaa, 0xaadaaa,
            0xa06050, 0xaa6a5a, 0xb47464, 0xbe7e6e, 0xc88878, 0xd29282, 0xdc9c8c, 0xe6a696, 0xf0b0a0, 0xf0b0a0, 0xf0b0a0, 0xf0b0a0,
            0x8080a0, 0x8a8aaa, 0x9494b4, 0x9e9ebe, 0xa8a8c8, 0xb2b2d2, 0xbcbcdc, 0xc6c6e6, 0xd0d0f0, 0xd0d0f0, 0xd0d0f0, 0xd0d0f0,
            0xa0a080, 0xaaaa8a, 0xb4b494, 0xbebe9e, 0xc8c8a8, 0xd2d2b2, 0xdcdcbc, 0xe6e6c6, 0xf0f0d0, 0xf0f0d0, 0xf0f0d0, 0xf0f0d0,
            0x7a6a5a, 0x847464, 0x8e7e6e, 0x988878, 0xa29282, 0xac9c8c, 0xb6a696, 0xc0b0a0, 0xcabaaa, 0xcabaaa, 0xcabaaa, 0xcabaaa,
            0x6a8aa0, 0x7494aa, 0x7e9eb4, 0x88a8be, 0x92b2c8, 0x9cbcd2, 0xa6c6dc, 0xb0d0e6, 0xbadaf0, 0xbadaf0, 0xbadaf0, 0xbadaf0
        };
        public int careerScore = 0;
        public int raceScore = 0;
        public int popupTimer = 0;
        public int bonusPoints;
        public int bonusKind;
        public int frameCount;

        public Random random;
        public Graphics offscreenGraphics = null;
        public DirectGraphics directGraphics;

        public char gameState = '\0'; /* Game state */
        public char baseTileKind;

        /* Images */
        public Image screenBuffer;
        public Image logoImage;
        public Image titleImage;
        public Image menuLogo;
        public Image panelImage;
        public Image cursorImage;
        public Image finishImage;
        public Image hudImage;
        public Image gaugeOverlayImage;
        public Image iconStrip;
        public Image arrowImage;
        public Image[] girlImages;
        public Image lockedGirlImage;
        public Image splashImage;
        public Image lampImage;
        public Image lockedCarImage;
        public Image[] carPictures;
        public Image girlBackground;
        public Image digitsImage;
        public Image[] carSprites = new Image[7];
        public Image[] tileImages = new Image[100];

        public byte[] levelTileOffsets = new byte[] {0, 20, 40, 60, 80, 80, 80, 80, 80};
        public final char[] levelTileSizes = new char[] {29, 33, 38, 44, 53};

        /* Track width and height in tiles */
        public int mapWidth;
        public int mapHeight;

        public short[] cellTypes;
        public short[] cellCodes;
        public short[] waypoints;
        public byte[] waypointsPassed;

        public byte finishPlace = 1;
        public byte racePosition = 1;

        public int cameraX;
        public int cameraY;
        public int cameraHeight = 2260;
        public int raceTicks;
        public int carX;
        public int carY;
        public int carHeight;
        public int carVelX;
        public int carVelY;
        public int forwardDirX;
        public int forwardDirY;
        public int carHeading;
        public int sideDirX;
        public int sideDirY;
        public int carHalfLength = 256;
        public int carHalfWidth = 128;
        public int rearGripLimit = 24576;
        public int rearSlideForce = 8192;
        public int frontGripLimit = rearGripLimit * 2;
        public int frontSlideForce = rearSlideForce;
        public int carSpin = 0;
        public int steerAngle = 0;
        public int rearTyreForce1 = 0;
        public int rearTyreForce2 = 0;
        public int frontTyreForce1 = 0;
        public int frontTyreForce2 = 0;
        public int absRearForce1 = 0;
        public int absRearForce2 = 0;
        public int frontTyreSlip1 = 0;
        public int frontTyreSlip2 = 0;
        public int playerTopSpeed = 150;
        public int cappedPlayerSpeed;
        public int playerSpeed;
        public int wallHitRatio;
        public int impulseX;
        public int impulseY;
        public int yawTorque;
        public int wallPushSumX;
        public int wallPushSumY;
        public int tyreForceBalance;

        /* Renderer: view centre, depth and wall outline */
        public int viewCellX;
        public int viewCellY;
        public int visibleLevels;
        public int playerScreenX;
        public int playerScreenY;
        public int wallKind;
        public int gridColBase;
        public int gridRowBase;
        public int wallBaseLevel;
        public int wallFromLevel;
        public int cellLevel;
        public int wallToLevel;
        public int wallLeft;
        public int wallRight;
        public int wallTop;
        public int wallBottom;
        public int prevWallLeft;
        public int prevWallRight;
        public int prevWallTop;
        public int prevWallBottom;
        public int leftRatioFrom;
        public int rightRatioFrom;
        public int topRatioFrom;
        public int bottomRatioFrom;
        public int leftRatioTo;
        public int rightRatioTo;
        public int topRatioTo;
        public int bottomRatioTo;

        public int[] cornerOverlap = new int[8];
        public int[] cornerCoords = new int[16];
        public int[] gridScreenX = new int[180];
        public int[] gridScreenY = new int[180];
        public int[] drawCounts = new int[9];
        public int[] drawX = new int[1296];
        public int[] drawY = new int[1296];
        public int[] drawWidth = new int[1296];
        public int[] drawHeight = new int[1296];
        public int[] drawKind = new int[1296];

        public int historyLength = 0;
        public int historyRows = historyLength * 4 + 2;
        public int[] carHistory = new int[historyRows * 9];

        /* Score steps that unlock new girls */
        public final int[] girlUnlockScores = new int[] {
            0, 40000, 80000, 120000, 160000
        };

        public int lastSlideTick = -1;
        public int lastPowerslideTick = -1;
        public int carCount; /* Number of cars in the race */
        public int countdownTicks;
        public int fakeBlinkerTicks;

        /* Car data, 34 ints per car */
        public int[] carData;
        public int[] hiScores = new int[4];

        /* Per map cell of the loaded stage: height and arrow (cellHeights), item type and its level (cellItems) */
        public short[] cellHeights = new short[] {};
        public final byte[] unusedBytes = new byte[] {};
        public byte[] cellItems = new byte[] {};
        /* Start direction of each stage, and heading of each direction code (0 up, 1 left, 2 down, 3 right) */
        public char[] stageStartDirs = new char[] {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0};
        public short[] directionHeadings = new short[] {270, 180, 90, 0};
        public char[] stageBaseKinds = new char[] {
            '\u0002', '\u0002', '\r', '\r', '\r', '\r', '\r', '\r', '\r', '\r', '\r', '\r', '\r',
            '\r', '\r'
        };
        public byte[] carSpriteIndexes = new byte[] {0, 3, 4, 5, 6};
        /* Blinker offsets (x1, y1, x2, y2) on the 24x24 car for frames 0 to 8 */
        public byte[] blinkerOffsets = new byte[] {
            8, 11, 8, 5,  9, 11, 7, 5,  10, 10, 6, 6,  11, 9, 5, 7,  11, 8, 5, 8,  11, 7, 5, 9,  10, 6, 6, 10,  9, 5, 7, 11,  8, 5, 8, 11
        };

        /* Colors */
        public int[] greyShades = new int[] {0x505050, 0x5a5a5a, 0x646464, 0x6e6e6e, 0x787878, 0x828282, 0x8c8c8c, 0x969696, 0xa0a0a0, 0xaaaaaa, 0xb4b4b4};
        public int[] sandShades = new int[] {8420686, 9275994, 11118183, 13552261, 16381356, 16776672};
        public int[] blueShades = new int[] {0x305080, 0x3c5c8c, 0x486898, 0x5474a4, 0x6080b0, 0x6c8cbc, 0x7898c8, 0x84a4d4, 0x90b0e0};
        public int[] redShades = new int[] {0x803030, 0x8c3c3c, 0x984848, 0xa45454, 0xb06060, 0xbc6c6c, 0xc87878, 0xd48484, 0xe09090};
        public int[] greenShades = new int[] {0x308030, 0x3c8c3c, 0x489848, 0x54a454, 0x60b060, 0x6cbc6c, 0x78c878, 0x84d484, 0x90e090};
        public int[] paleGreyShades = new int[] {0x606060, 0x6c6c6c, 0x787878, 0x848484, 0x909090, 0x9c9c9c, 0xa8a8a8, 0xb4b4b4, 0xc0c0c0};
        public int[] alternatingShades = new int[] {13024870, 13024870};
        /* Start lamp rings: off, red, amber, green */
        public final int[] startLampColors = new int[] {
            0x202020, 0x404040, 0x303030, 0x383838, 0x505050, 0x808080,
            0x400000, 0x800000, 0xc00000, 0xe00000, 0xff6060, 0xffffff,
            0x403000, 0x806000, 0xc09000, 0xe0b000, 0xffe060, 0xffffff,
            0x004000, 0x008000, 0x00c000, 0x00e000, 0x60ff60, 0xffffff
        };

        public boolean moreTextBelow = false;
        public String wrappedText = null;
        public int[] wrapLineStarts = new int[100];

        public int wrapLineCount = Integer.MIN_VALUE;
        public int wrapWidth = Integer.MIN_VALUE;
        public int wrapHeight = Integer.MIN_VALUE;

        private final CannonBall8000_2 midlet;

        public GameCanvas() 
        {

            midlet = CannonBall8000_2.this;

            for (int key = 0; key < 10; key++)
                keyDown[key] = false;

            loadImages(0);

            loadProgress();

            screenBuffer = Image.createImage(screenWidth, screenHeight);
            offscreenGraphics = screenBuffer.getGraphics();
            directGraphics = DirectUtils.getDirectGraphics(offscreenGraphics);

            try 
            {

                for (int song = 0; song < 5; song++)
                  songs[song] = CannonBall8000_2.loadResource("/" + song + ".mid");   
                
            } catch (Exception ex) {
                /* Missing songs are skipped */
            }

        }

        /* Loads the splash image for sets 0 to 2, otherwise all game images */
        private void loadImages(int set) {

            try {

                if (set == 0) {
                    splashImage = Image.createImage("/finesse.png");
                    return;
                }

                if (set == 1) {
                    logoImage = Image.createImage("/logo_mg.png");
                    return;
                }

                if (set == 2) {
                    titleImage = Image.createImage("/title.png");
                    return;
                }

                panelImage = Image.createImage("/panel.png");
                menuLogo = Image.createImage("/cannonlogo.png");
                iconStrip = Image.createImage("/stuff.png");
                arrowImage = Image.createImage("/arrow.png");
                hudImage = Image.createImage("/gui0.png");
                gaugeOverlayImage = Image.createImage("/gui1.png");
                finishImage = Image.createImage("/finish.png");
                cursorImage = Image.createImage("/cursor.png");

                carPictures = new Image[5];

                for (int index = 0; index < carPictures.length; index++)
                    carPictures[index] = Image.createImage("/car" + index + ".png");

                girlImages = new Image[5];

                for (int index = 0; index < girlImages.length; index++)
                    girlImages[index] = Image.createImage("/girl" + index + ".png");

                lockedGirlImage = Image.createImage("/locked.png");
                lockedCarImage = Image.createImage("/autosziluett.png");
                girlBackground = Image.createImage("/barhatter2.png");
                digitsImage = Image.createImage("/60.png");
                lampImage = Image.createImage("/lampa.png");

                /* Load cars */
                for (int index = 0; index < 7; index++)
                    carSprites[index] = Image.createImage("/auto_" + index + ".png");

            }

            catch (Exception ex) 
            {

                ex.printStackTrace();
            }

            /* Missing tiles are left null */
            for (int index = 0; index < 100; index++)
                try { tileImages[index] = Image.createImage("/tile_" + ((index < 10) ? "0" : "") + index + ".png"); }
                catch (Exception ex) { tileImages[index] = null; }

        }

        /* Resets the race state and places the cars on the start tiles */
        private void setupRace(int level) {

            random = new Random(System.currentTimeMillis());

            cameraX = 0;
            cameraY = 0;
            countdownTicks = 0;
            cappedPlayerSpeed = 0;
            raceScore = 0;
            raceTicks = 0;
            fakeBlinkerTicks = 0;
            racePosition = 1;
            popupTimer = 0;
            finishPlace = 1;

            int firstCop = 0;

            switch (difficulty) {

                case 0:
                {

                    carCount = 10;
                    firstCop = 8;

                    break;
                }

                case 1:
                {

                    carCount = 12;
                    firstCop = 10;

                    break;
                }

                case 2:
                {

                    carCount = 14;
                    firstCop = 10;

                    break;
                }

                default:
                    break;

            }

            baseTileKind = stageBaseKinds[level];

            loadStage(level);

            resetRaceProgress();

            placePickups();

            item1Type = (short) (selectedGirl % 5 + 1);
            item2Type = (short) ((careerMode ? careerCar : quickRaceCar) % 5 + 1);

            item1Count = 2;
            item2Count = 2;

            carData = new int[carCount * 34];            

            for (int index = 0; index < carCount * 34; index++)
                carData[index] = -1;                

            int tile = 0, placed = 0, opponent = 0;

            for (int row = 0; row < mapHeight; row++) 
            {

                for (int col = 0; col < mapWidth; col++, tile++)
                    if (cellTypes[tile] == 0 && cellCodes[tile] == 9) 
                    {

                        int offset;

                        if (!careerMode && placed == 0 || careerMode && cellHeight(tile) == careerGridPlace - 1) 
                        {

                            /* Player */
                            carData[0] = col * UNITS_PER_TILE + 512; /* X */
                            carData[1] = row * UNITS_PER_TILE + 512; /* Y */

                            carData[22] = 0; /* Type */
                            carData[20] = carSpriteIndexes[careerMode ? careerCar : quickRaceCar];

                            offset = 0;

                        } 
                        else 
                        {

                            offset = (opponent + 1) * 34;

                            carData[offset] = col * UNITS_PER_TILE + 512;
                            carData[offset + 1] = row * UNITS_PER_TILE + 512;

                            carData[offset + 22] = 3;
                            carData[offset + 27] = Math.abs(opponent % 3) * 2; /* Start lane */

                            /* Skip lanes without a waypoint */
                            while (waypoints[carData[offset + 27]] == -1)
                                carData[offset + 27] -= 2;

                            carData[offset + 20] = carSpriteIndexes[((careerMode ? careerCar : quickRaceCar) + opponent + 1) % carSpriteIndexes.length];

                            carData[offset + 23] = waypoints[carData[offset + 27]] * UNITS_PER_TILE + 512;
                            carData[offset + 24] = waypoints[carData[offset + 27] + 1] * UNITS_PER_TILE + 512;

                            carData[offset + 27] += 6;

                            opponent++;
                        }

                        setCellHeight(tile, 0);

                        carData[offset + 25] = stageStartDirs[level];
                        carData[offset + 5] = directionHeadings[stageStartDirs[level]] * 256;

                        placed++;

                    }

            }

            /* Cars without a start tile */
            for (int car = placed; car < carCount; car++) 
            {

                if (car >= firstCop) 
                {

                    carData[car * 34 + 22] = 1;
                    carData[car * 34 + 20] = 1;

                } 
                else 
                {

                    carData[car * 34 + 22] = 2;
                    carData[car * 34 + 20] = 2;

                }

                placeNpcCar(car, true);

                findRoadTarget(car);

            }

            cameraX = carData[followedCar * 34];
            cameraY = carData[followedCar * 34 + 1];
        }        

        /* Pauses the game when the canvas is hidden */
        public final void hideNotify() {

            stopSong();

            if (gameState == '\u0004' || gameState == '\b') {

                menuCursor = 0;
                gameState = '\r';

            }

        }


		private boolean isWallBetween(int cellA, int cellB, int side) {
			if (cellTypes[cellA] >= 9) {
				return true;
			}
			int heightA = cellHeight(cellA) * 256;
			int heightB = cellHeight(cellB) * 256;
			switch (cellTypes[cellA]) {
			case 1:
				if (side == 1) {
					heightA += 256;
				}
				if (side > 2) {
					heightA += 128;
				}
				break;
			case 2:
				if (side == 2) {
					heightA += 256;
				}
				if (side > 2) {
					heightA += 128;
				}
				break;
			case 3:
				if (side == 3) {
					heightA += 256;
				}
				if (side < 3) {
					heightA += 128;
				}
				break;
			case 4:
				if (side == 4) {
					heightA += 256;
				}
				if (side < 3) {
					heightA += 128;
				}
				break;
			case 5:
			case 6:
			case 7:
				if (carHeight > heightA + 128) {
					heightA += 256 * (cellTypes[cellA] - 4);
				}
				break;
			}
			switch (cellTypes[cellB]) {
			case 1:
				if (side == 2) {
					heightB += 256;
				}
				if (side > 2) {
					heightB += 128;
				}
				break;
			case 2:
				if (side == 1) {
					heightB += 256;
				}
				if (side > 2) {
					heightB += 128;
				}
				break;
			case 3:
				if (side == 4) {
					heightB += 256;
				}
				if (side < 3) {
					heightB += 128;
				}
				break;
			case 4:
				if (side == 3) {
					heightB += 256;
				}
				if (side < 3) {
					heightB += 128;
				}
				break;
			case 5:
			case 6:
			case 7:
				if (carHeight > heightB + 128) {
					heightB += 256 * (cellTypes[cellB] - 4);
				}
				break;
			}
			if (heightB != heightA) {
				return true;
			}
			return false;
		}

		private void checkCornerCrossing(int corner) {
			cornerOverlap[corner] = 0;
			int offset = 0;
			if (cornerCoords[corner] < cornerCoords[corner + 8]) {
				offset = 8;
			}
			int edge;
			if ((edge = cornerCoords[corner + offset] / UNITS_PER_TILE * UNITS_PER_TILE) > cornerCoords[corner + 8 - offset]) {
				if (cornerCoords[corner] == cornerCoords[corner + 8]) {
					return;
				}
				int ratio = (edge - cornerCoords[corner]) * 256 / (cornerCoords[corner + 8] - cornerCoords[corner]);
				int pairIdx;
				if ((corner & 1) == 1) {
					pairIdx = corner - 1;
				} else {
					pairIdx = corner + 1;
				}
				int crossOther = ratio * (cornerCoords[pairIdx + 8] - cornerCoords[pairIdx]) / 256 + cornerCoords[pairIdx];
				int fromTile = cornerCoords[corner] / UNITS_PER_TILE;
				int toTile = fromTile + (offset / 4 - 1);
				int crossSideTile = crossOther / UNITS_PER_TILE;
				int fromSideTile = cornerCoords[pairIdx] / UNITS_PER_TILE;
				if (cornerCoords[pairIdx + 8] > cornerCoords[pairIdx]) {
					if (fromSideTile * UNITS_PER_TILE == cornerCoords[pairIdx]) {
						fromSideTile--;
					}
				}
				int sideKey = (offset >> 3) + 1;
				if (pairIdx > corner) {
					sideKey += 2;
				}
				int fromCell;
				if (pairIdx > corner) {
					fromCell = fromSideTile * mapWidth + fromTile;
				} else {
					fromCell = fromTile * mapWidth + fromSideTile;
				}
				if (fromSideTile != crossSideTile
						&& (pairIdx > corner && isWallBetween(crossSideTile * mapWidth + fromTile, fromCell, sideKey)
								|| pairIdx < corner && isWallBetween(fromTile * mapWidth + crossSideTile, fromCell, sideKey))) {
					crossSideTile = fromSideTile;
				}
				if (!(pairIdx > corner && isWallBetween(crossSideTile * mapWidth + toTile, fromCell, sideKey)
						|| pairIdx < corner && isWallBetween(toTile * mapWidth + crossSideTile, fromCell, sideKey))) {
					return;
				}
				if (ratio < wallHitRatio) {
					wallHitRatio = ratio;
				}
				cornerOverlap[corner] = (cornerCoords[corner + 8] - edge) + offset / 4 - 1;
			}
		}

		private void moveCar(int car) {
			int offX = forwardDirX * carHalfLength / 256;
			int offY = forwardDirY * carHalfLength / 256;
			int sideX = sideDirX * carHalfWidth / 256;
			int sideY = sideDirY * carHalfWidth / 256;
			cornerCoords[0] = carX + offX + sideX;
			cornerCoords[1] = carY + offY + sideY;
			cornerCoords[2] = carX + offX - sideX;
			cornerCoords[3] = carY + offY - sideY;
			cornerCoords[4] = carX - offX - sideX;
			cornerCoords[5] = carY - offY - sideY;
			cornerCoords[6] = carX - offX + sideX;
			cornerCoords[7] = carY - offY + sideY;
			carX += carVelX / 256 * 1;
			carY += carVelY / 256 * 1;
			carHeading += carSpin * 64 / 256;
			forwardDirX = cosDeg(carHeading >> 8) >> 4;
			forwardDirY = sinDeg(carHeading >> 8) >> 4;
			sideDirX = cosDeg((carHeading >> 8) + 90) >> 4;
			sideDirY = sinDeg((carHeading >> 8) + 90) >> 4;
			int offX2 = forwardDirX * carHalfLength / 256;
			int offY2 = forwardDirY * carHalfLength / 256;
			int sideX2 = sideDirX * carHalfWidth / 256;
			int sideY2 = sideDirY * carHalfWidth / 256;
			cornerCoords[8] = carX + offX2 + sideX2;
			cornerCoords[9] = carY + offY2 + sideY2;
			cornerCoords[10] = carX + offX2 - sideX2;
			cornerCoords[11] = carY + offY2 - sideY2;
			cornerCoords[12] = carX - offX2 - sideX2;
			cornerCoords[13] = carY - offY2 - sideY2;
			cornerCoords[14] = carX - offX2 + sideX2;
			cornerCoords[15] = carY - offY2 + sideY2;
			wallHitRatio = 100000;
			for (int k = 0; k < 8; k++) {
				checkCornerCrossing(k);
			}
			if (wallHitRatio < 100000) {
				int count = 0;
				int maxX = 0;
				int maxY = 0;
				for (int c = 0; c < 4; c++) {
					if (Math.abs(cornerOverlap[c * 2]) > Math.abs(maxX)) {
						maxX = cornerOverlap[c * 2];
					}
					if (Math.abs(cornerOverlap[c * 2 + 1]) > Math.abs(maxY)) {
						maxY = cornerOverlap[c * 2 + 1];
					}
				}
				carX -= maxX;
				carY -= maxY;
				yawTorque = 0;
				impulseY = 0;
				impulseX = 0;
				wallPushSumY = 0;
				wallPushSumX = 0;
				for (int c = 0; c < 8; c++) {
					if (c % 2 == 0 && Math.abs(maxX) * 95 < Math.abs(cornerOverlap[c]) * 100
							|| c % 2 == 1 && Math.abs(maxY) * 95 < Math.abs(cornerOverlap[c]) * 100) {
						int headingC = carHeading;
						if (c > 3) {
							headingC += 46080;
						}
						int probe;
						if ((c & 2) == 2) {
							probe = headingC - 6656;
						} else {
							probe = headingC + 6656;
						}
						int cosP = cosDeg(probe / 256) / 16;
						int sinP = -sinDeg(probe / 256) / 16;
						int axisVal = cosP;
						if ((c & 1) == 0) {
							axisVal = sinP;
						}
						int diff = (cornerCoords[c] - cornerCoords[c + 8]) * 256 / 1;
						int term = axisVal * diff * 4 / 256 / 4;
						yawTorque += term;
						if ((c & 1) == 0) {
							impulseX += diff * (256 - Math.abs(axisVal)) / 64;
							wallPushSumX += diff * 4;
						} else {
							impulseY += diff * (256 - Math.abs(axisVal)) / 64;
							wallPushSumY += diff * 4;
						}
						count++;
					}
				}
				if (count > 1) {
					impulseX = wallPushSumX / count * 3 / 4;
					impulseY = wallPushSumY / count * 3 / 4;
				}
				carVelX += impulseX * 384 / 4 / 256;
				carVelY += impulseY * 384 / 4 / 256;
				carSpin += yawTorque / 4;
			}
		}

		private void updateCarPhysics(int car) {
			forwardDirX = cosDeg(carHeading >> 8) >> 4;
			forwardDirY = sinDeg(carHeading >> 8) >> 4;
			sideDirX = cosDeg((carHeading >> 8) + 90) >> 4;
			sideDirY = sinDeg((carHeading >> 8) + 90) >> 4;
			int fwdSpeed = (carVelX * forwardDirX + carVelY * forwardDirY) / 256;
			int latSpeed = (carVelX * sideDirX + carVelY * sideDirY) / 256;
			int totalSpeed;
			if ((totalSpeed = Math.abs(fwdSpeed) + Math.abs(latSpeed)) > 100) {
				if (frontTyreSlip1 <= frontGripLimit || frontTyreSlip2 <= frontGripLimit) {
					int slipFrac = totalSpeed / 256;
					int angle;
					if (fwdSpeed > 0) {
						angle = atan2Fine(latSpeed, fwdSpeed);
					} else {
						angle = atan2Fine(-latSpeed, -fwdSpeed);
					}
					if (angle > 46080) {
						angle -= 92160;
					}
					steerAngle = (angle * slipFrac + steerAngle * 128) / (128 + slipFrac);
				}
			}
			if (carSpin > 32768) {
				carSpin = 32768;
			}
			if (carSpin < -32768) {
				carSpin = -32768;
			}
			if (steerAngle > 16640) {
				steerAngle = 16640;
			}
			if (steerAngle < -16640) {
				steerAngle = -16640;
			}
			impulseY = 0;
			impulseX = 0;
			yawTorque = 0;
			wallPushSumY = 0;
			wallPushSumX = 0;
			tyreForceBalance = 0;
			int steerSin = -sinDeg(steerAngle / 256) / 16;
			int steerCos = cosDeg(steerAngle / 256) / 16;
			int sinZero = -sinDeg(0) / 16;
			int cosZero = cosDeg(0) / 16;
			rearTyreForce1 = -(latSpeed - cosDeg(26) * carSpin / 4096);
			rearTyreForce2 = -(latSpeed - cosDeg(26) * carSpin / 4096);
			frontTyreForce1 = -(steerSin * (fwdSpeed + sinDeg(26) * carSpin / 4096) + steerCos * (latSpeed + cosDeg(26) * carSpin / 4096)) / 256;
			frontTyreForce2 = -(steerSin * (fwdSpeed - sinDeg(26) * carSpin / 4096) + steerCos * (latSpeed + cosDeg(26) * carSpin / 4096)) / 256;
			absRearForce1 = Math.abs(rearTyreForce1);
			absRearForce2 = Math.abs(rearTyreForce2);
			frontTyreSlip1 = Math.abs(frontTyreForce1);
			frontTyreSlip2 = Math.abs(frontTyreForce2);
			if (rearTyreForce1 > rearGripLimit) {
				rearTyreForce1 = rearSlideForce;
			}
			if (rearTyreForce1 < -rearGripLimit) {
				rearTyreForce1 = -rearSlideForce;
			}
			if (rearTyreForce2 > rearGripLimit) {
				rearTyreForce2 = rearSlideForce;
			}
			if (rearTyreForce2 < -rearGripLimit) {
				rearTyreForce2 = -rearSlideForce;
			}
			if (frontTyreForce1 > frontGripLimit) {
				frontTyreForce1 = frontSlideForce;
			}
			if (frontTyreForce1 < -frontGripLimit) {
				frontTyreForce1 = -frontSlideForce;
			}
			if (frontTyreForce2 > frontGripLimit) {
				frontTyreForce2 = frontSlideForce;
			}
			if (frontTyreForce2 < -frontGripLimit) {
				frontTyreForce2 = -frontSlideForce;
			}
			int rearWeight1 = Math.abs(cosDeg(26) / 16);
			int rearWeight2 = Math.abs(cosDeg(26) / 16);
			int frontWeight1 = Math.abs(sinDeg(90 - (steerAngle + 6656) / 256) / 16);
			int frontWeight2 = Math.abs(sinDeg(90 - (steerAngle - 6656) / 256) / 16);
			int rearTorque1 = -rearWeight1 * rearTyreForce1 / 1024;
			tyreForceBalance += Math.abs(rearTorque1);
			yawTorque += rearTorque1;
			int rearTorque2 = -rearWeight2 * rearTyreForce2 / 1024;
			tyreForceBalance += Math.abs(rearTorque2);
			yawTorque += rearTorque2;
			int frontTorque1 = frontWeight1 * frontTyreForce1 / 1024;
			tyreForceBalance += Math.abs(frontTorque1);
			yawTorque += frontTorque1;
			int frontTorque2 = frontWeight2 * frontTyreForce2 / 1024;
			tyreForceBalance += Math.abs(frontTorque2);
			yawTorque += frontTorque2;
			if (tyreForceBalance > 0) {
				tyreForceBalance = 256 - 256 * Math.abs(yawTorque) / tyreForceBalance;
			}
			impulseX += rearTyreForce1 * ((sinZero * (256 - rearWeight1 + tyreForceBalance * rearWeight1 / 256)) / 256) / 1024;
			impulseY += rearTyreForce1 * ((cosZero * (256 - rearWeight1 + tyreForceBalance * rearWeight1 / 256)) / 256) / 1024;
			impulseX += rearTyreForce2 * ((sinZero * (256 - rearWeight2 + tyreForceBalance * rearWeight2 / 256)) / 256) / 1024;
			impulseY += rearTyreForce2 * ((cosZero * (256 - rearWeight2 + tyreForceBalance * rearWeight2 / 256)) / 256) / 1024;
			impulseX += frontTyreForce1 * ((steerSin * (256 - frontWeight1 + tyreForceBalance * frontWeight1 / 256)) / 256) / 1024;
			impulseY += frontTyreForce1 * ((steerCos * (256 - frontWeight1 + tyreForceBalance * frontWeight1 / 256)) / 256) / 1024;
			impulseX += frontTyreForce2 * ((steerSin * (256 - frontWeight2 + tyreForceBalance * frontWeight2 / 256)) / 256) / 1024;
			impulseY += frontTyreForce2 * ((steerCos * (256 - frontWeight2 + tyreForceBalance * frontWeight2 / 256)) / 256) / 1024;
			int newFwd = fwdSpeed + impulseX / 2;
			int newLat = latSpeed + impulseY / 2;
			carSpin += yawTorque / 4;
			carVelX = (newFwd * forwardDirX + newLat * sideDirX) / 256;
			carVelY = (newFwd * forwardDirY + newLat * sideDirY) / 256;
			moveCar(car);
			int cell = carY / UNITS_PER_TILE * mapWidth + carX / UNITS_PER_TILE;
			int newHeight = cellHeight(cell) * 256;
			if (cellTypes[cell] >= 5 && cellTypes[cell] <= 8) {
				if (carHeight - newHeight > (cellTypes[cell] - 4) * 128) {
					newHeight += 256 * (cellTypes[cell] - 4);
				}
			}
			if (cellTypes[cell] != 9) {
				carHeight = newHeight;
			}
			switch (cellTypes[cell]) {
			case 1:
				carVelY -= 512;
				carHeight += carY / 4 % 256;
				return;
			case 2:
				carVelY += 512;
				carHeight += 256 - carY / 4 % 256;
				return;
			case 3:
				carVelX -= 512;
				carHeight += carX / 4 % 256;
				return;
			case 4:
				carVelX += 512;
				carHeight += 256 - carX / 4 % 256;
				return;
			default:
				return;
			}
		}

		private void updateCars() {
			for (int car = 0; car < carCount; car++) {
				forwardDirX = cosDeg(carData[car * 34 + 5] >> 8) >> 4;
				forwardDirY = sinDeg(carData[car * 34 + 5] >> 8) >> 4;
				for (int otherCar = car + 1; otherCar < carCount; otherCar++) {
					int dxP = carData[car * 34] - carData[otherCar * 34];
					int dyP = carData[car * 34 + 1] - carData[otherCar * 34 + 1];
					if (Math.abs(dxP) + Math.abs(dyP) <= carHalfLength * 3 + carHalfWidth * 3
							&& Math.abs(carData[car * 34 + 21] - carData[otherCar * 34 + 21]) <= 128) {
						int cosO = cosDeg(carData[otherCar * 34 + 5] >> 8) >> 4;
						int sinO = sinDeg(carData[otherCar * 34 + 5] >> 8) >> 4;
						int rx = dxP - (forwardDirX - cosO) / 2;
						int ry = dyP - (forwardDirY - sinO) / 2;
						for (int iy = 0; iy < 2; iy++) {
							for (int ix = 0; ix < 2; ix++) {
								if (rx * rx + ry * ry < carHalfLength * carHalfLength * 3 / 2) {
									if (car != 0 && otherCar != 0 && (Math.abs(carData[car * 34 + 0] - carData[0]) > 8192
											|| Math.abs(carData[car * 34 + 1] - carData[1]) > 8192)) {
										continue;
									}
									int contactX = carData[otherCar * 34] + ((ix * 2 - 1) * cosO + rx) / 2;
									int contactY = carData[otherCar * 34 + 1] + ((ix * 2 - 1) * sinO + ry) / 2;
									int velDiffX = carData[otherCar * 34 + 2] - carData[car * 34 + 2];
									int relVelY = carData[otherCar * 34 + 3] - carData[car * 34 + 3];
									int relVelX = (velDiffX
											- ((carData[otherCar * 34 + 1] - contactY) * carData[otherCar * 34 + 4]
													- (carData[car * 34 + 1] - contactY) * carData[car * 34 + 4]) / 256)
											+ ((carData[otherCar * 34] - contactX) * carData[otherCar * 34 + 4]
													- (carData[car * 34] - contactX) * carData[car * 34 + 4])
													/ 256;
									short rot = atan2Deg(rx, ry);
									int sideForce;
									if ((sideForce = (relVelX * (sinDeg(rot) / 16) + relVelY * (cosDeg(rot) / 16)) / 256) > 0) {
										int spinA = 0;
										int dxA = carData[car * 34] - contactX;
										int dyA = carData[car * 34 + 1] - contactY;
										if (Math.abs(dxA) > 4 || Math.abs(dyA) > 4) {
											int angleA = atan2Fine(dxA, dyA);
											int ratioA;
											if (Math.abs(dxA) > Math.abs(dyA)) {
												ratioA = sinDeg(angleA / 256) * 16 / dxA;
											} else {
												ratioA = cosDeg(angleA / 256) * 16 / dyA;
											}
											int angleDiffA;
											if ((angleDiffA = angleA - atan2Fine(rx, ry)) > 46080) {
												angleDiffA -= 92160;
											}
											if (angleDiffA < -46080) {
												angleDiffA += 92160;
											}
											spinA = sinDeg(angleDiffA / 256) * 16 / ratioA;
										}
										carData[car * 34 + 2] += relVelX * (256 - Math.abs(spinA)) / 256;
										carData[car * 34 + 3] += relVelY * (256 - Math.abs(spinA)) / 256;
										carData[car * 34 + 4] -= spinA * sideForce * 4 / 256 / 4;
										int spinB = 0;
										int dxB = carData[otherCar * 34] - contactX;
										int dyB = carData[otherCar * 34 + 1] - contactY;
										if (Math.abs(dxB) > 4 || Math.abs(dyB) > 4) {
											int angleB = atan2Fine(dxB, dyB);
											int ratioB;
											if (Math.abs(dxB) > Math.abs(dyB)) {
												ratioB = sinDeg(angleB / 256) * 16 / dxB;
											} else {
												ratioB = cosDeg(angleB / 256) * 16 / dyB;
											}
											int angleDiffB;
											if ((angleDiffB = angleB - atan2Fine(-rx, -ry)) > 46080) {
												angleDiffB -= 92160;
											}
											if (angleDiffB < -46080) {
												angleDiffB += 92160;
											}
											spinB = sinDeg(angleDiffB / 256) * 16 / ratioB;
										}
										carData[otherCar * 34 + 2] -= relVelX * (256 - Math.abs(spinB)) / 256;
										carData[otherCar * 34 + 3] -= relVelY * (256 - Math.abs(spinB)) / 256;
										carData[otherCar * 34 + 4] -= spinB * sideForce * 4 / 256 / 4;
										if (car != 0) {
											carData[car * 34 + 28] = 50;
										}
										if (otherCar != 0) {
											carData[otherCar * 34 + 28] = 50;
										}
										carData[car * 34 + 29] = otherCar;
										carData[otherCar * 34 + 29] = car;
										int hitIdx = -1;
										if (car == 0) {
											hitIdx = otherCar;
										}
										if (otherCar == 0) {
											hitIdx = car;
										}
										int impact;
										if (gameState == '\u0004' && hitIdx != -1 && carData[hitIdx * 34 + 22] != 2
												&& Math.abs(raceTicks - carData[hitIdx * 34 + 30]) > 20
												&& (impact = Math.abs(relVelX) + Math.abs(relVelY)) >> 10 > 20) {
											bonusPoints = impact >> 10;
											bonusKind = 1;
											if (carData[hitIdx * 34 + 22] == 1) {
												bonusPoints <<= 1;
												bonusKind = 2;
												carData[hitIdx * 34 + 27] = 2;
											}
											raceScore += bonusPoints;
											playSong(2, 1);
											popupTimer = 20;
											carData[hitIdx * 34 + 30] = raceTicks;
										}
										if (car != 0 && otherCar != 0) {
											if (carData[car * 34 + 22] != 3) {
												carData[car * 34 + 26] = 250;
											} else if (carData[otherCar * 34 + 22] != 3) {
												carData[otherCar * 34 + 26] = 250;
											}
										}
									}
								}
								rx -= cosO;
								ry -= sinO;
							}
							rx += forwardDirX + 2 * cosO;
							ry += forwardDirY + 2 * sinO;
						}
					}
				}
			}
			loadCar(0);
			updateCarPhysics(0);
			if (carHeading > 92160) {
				carHeading -= 92160;
			}
			if (carHeading < 0) {
				carHeading += 92160;
			}
			if (steerAngle < 0) {
				steerAngle = -(-steerAngle * 224 / 256);
			} else {
				steerAngle = steerAngle * 224 / 256;
			}
			for (int historyCar = 0; historyCar < 4; historyCar++) {
				if (carHistory[historyLength * 9 * historyCar + 8] > 0) {
					for (int historyIndex = historyLength * 9 * (historyCar + 1) - 1; historyIndex >= historyLength * 9 * historyCar + 9; historyIndex--) {
						carHistory[historyIndex] = carHistory[historyIndex - 9];
					}
				}
			}
			int axis = 2;
			if (Math.abs(carData[3]) > Math.abs(carData[2])) {
				axis = 3;
			}
			cappedPlayerSpeed = 0;
			if (Math.abs(carData[axis]) > 0) {
				int angle = atan2Fine(carData[2], carData[3]);
				if (axis == 2) {
					cappedPlayerSpeed = carData[axis] * 16 / sinDeg(angle / 256);
				}
				if (axis == 3) {
					cappedPlayerSpeed = carData[axis] * 16 / cosDeg(angle / 256);
				}
				if (cappedPlayerSpeed > 150) {
					cappedPlayerSpeed = (cappedPlayerSpeed - 150) * 31 / 32 + 150;
					if (cappedPlayerSpeed >= playerTopSpeed) {
						cappedPlayerSpeed = playerTopSpeed;
					}
					carData[2] = sinDeg(angle / 256) * cappedPlayerSpeed / 16;
					carData[3] = cosDeg(angle / 256) * cappedPlayerSpeed / 16;
				}
			}
			saveCar(0);
			if (gameState != '\u0006') {
				int tx = carData[followedCar * 34 + 0] + carData[followedCar * 34 + 2] * 8 / 256;
				int ty = carData[followedCar * 34 + 1] + carData[followedCar * 34 + 3] * 8 / 256;
				cameraX = (3 * cameraX + tx) / 4;
				cameraY = (3 * cameraY + ty) / 4;
			}
			if (cameraX < 4) {
				cameraX = 4;
			}
			if (cameraY < 4) {
				cameraY = 4;
			}
			if (cameraX >= mapWidth * UNITS_PER_TILE - 2) {
				cameraX = mapWidth * UNITS_PER_TILE - 3;
			}
			if (cameraY >= mapHeight * UNITS_PER_TILE - 2) {
				cameraY = mapHeight * UNITS_PER_TILE - 3;
			}
			for (int otherCar = 1; otherCar < carCount; otherCar++) {
				loadCar(otherCar);
				updateCarPhysics(otherCar);
				if (steerAngle < 0) {
					steerAngle = -(-steerAngle * 224 / 256);
				} else {
					steerAngle = steerAngle * 224 / 256;
				}
				if (carHeading > 92160) {
					carHeading -= 92160;
				}
				if (carHeading < 0) {
					carHeading += 92160;
				}
				saveCar(otherCar);
			}
		}

		// classifies a map cell for a car at the given height (slot 21)
		private int classify(int cell, int walkHeight) {
			int heightStep = cellHeight(cell);
			if (cellTypes[cell] >= 5 &&
					cellTypes[cell] <= 8) {
				// For types 5..8 the threshold grows with heightStep and type. For example, type 6 with
				// heightStep 1 gives (2 + 2) * 128 = 512, so walkHeight 600 takes this branch.
				if ((2 * heightStep + (cellTypes[cell] - 4)) * 128 < walkHeight) {
					if (heightStep + cellTypes[cell] - 4 == 1)
						return cellCodes[cell] / 16;
					return 1;
				} else if (heightStep != 2) {
					return cellCodes[cell] % 16;
				}
				return 1;
			}
			if (cellTypes[cell] == 1 ||
					cellTypes[cell] == 2) {
				return 0;
			}
			if (cellTypes[cell] == 3 ||
					cellTypes[cell] == 4) return 1;
			if (heightStep == 2 && cellCodes[cell] == 0) return 1;
			// 127 matches no case in findRoadTarget, so the walk stops there and no target is written.
			if (heightStep >= 2) return 127;

			return cellCodes[cell];
		}

		// walks car from its current cell along its direction (slot 25)
		// and stores the next target position in slots 23, 24 and the new direction in slot 25
		private void findRoadTarget(int car) {
			// Cell coordinates come from 1/1024 fixed point. Targets are written at +256 or +768
			// inside a cell, for example x = 3 gives 3328 or 3840.
			int x = carData[34 * car] / UNITS_PER_TILE;
			int y = carData[34 * car + 1] / UNITS_PER_TILE;
			int walkHeight = carData[34 * car + 21];
			int roadCode;
			// Each branch steps cell by cell until classify returns something other than the
			// loop's continue code. Some results leave slots 23..25 unchanged.
			switch (carData[34 * car + 25]) { // 16..19 are diagonal movements
				case 16:
					do {
						x++;
						y--;
						int cell = y * mapWidth + x;
						roadCode = classify(cell, walkHeight);
						switch (roadCode) {
							case 0:
								carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 256;
								carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 256;
								carData[car * 34 + 25] = 1;
								break;
							case 1:
							case 3:
								carData[car * 34 + 23] = (x - 1) * UNITS_PER_TILE + 512 + 256;
								carData[car * 34 + 24] = (y + 1) * UNITS_PER_TILE + 512 + 256;
								carData[car * 34 + 25] = 3;
								break;
							case 21:
								break;
							// 22 and 25 are treated like 21, so the diagonal walk keeps going
							// through these cells.
							case 22:
							case 25:
								roadCode = 21;
								break;
							default:
								// Only this neighbour lookup checks the map bounds. The stepped
								// cell itself is indexed unchecked.
								if (y - 1 >= 0 && x - 1 >= 0 && classify(cell - mapWidth - 1, walkHeight) == 0) {
									carData[car * 34 + 23] = (x - 1) * UNITS_PER_TILE + 512 + 256;
									carData[car * 34 + 24] = (y + 1) * UNITS_PER_TILE + 256;
									carData[car * 34 + 25] = 0;
								} else if (y + 1 < mapHeight && classify(cell + mapWidth, walkHeight) == 1) {
									carData[car * 34 + 23] = (x - 1) * UNITS_PER_TILE + 512 + 256;
									carData[car * 34 + 24] = (y + 1) * UNITS_PER_TILE + 256;
									carData[car * 34 + 25] = 3;
								}
								break;
						}
					} while (roadCode == 21);
					return;
				case 17:
					do {
						x++;
						y++;
						roadCode = classify(y * mapWidth + x, walkHeight);
						switch (roadCode) {
							case 0:
								carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 256;
								carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
								carData[car * 34 + 25] = 2;
								break;
							case 1:
								carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 512 + 256;
								carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
								carData[car * 34 + 25] = 3;
								break;
							// For this diagonal 24 counts as passable, and the continue code is 20
							// here rather than 21.
							case 24:
								roadCode = 20;
								break;
							default:
								break;
						}
					} while (roadCode == 20);
					return;
				case 18:
					do {
						x--;
						y++;
						roadCode = classify(y * mapWidth + x, walkHeight);
						// Any result other than 1, 21 or 25 ends this walk with direction 2. Here
						// 21 continues without writing a target.
						if (roadCode == 1) {
							carData[car * 34 + 23] = (x + 1) * UNITS_PER_TILE + 256;
							carData[car * 34 + 24] = (y - 1) * UNITS_PER_TILE + 256;
							carData[car * 34 + 25] = 1;
						} else if (roadCode == 25) roadCode = 21;
						else if (roadCode != 21) {
							carData[car * 34 + 23] = (x + 1) * UNITS_PER_TILE + 256;
							carData[car * 34 + 24] = (y - 1) * UNITS_PER_TILE + 512 + 256;
							carData[car * 34 + 25] = 2;
						}
					} while (roadCode == 21);
					return;
				case 19:
					do {
						x--;
						y--;
						roadCode = classify(y * mapWidth + x, walkHeight);
						switch (roadCode) {
							case 0:
								carData[car * 34 + 23] = (x + 1) * UNITS_PER_TILE + 512 + 256;
								carData[car * 34 + 24] = (y + 1) * UNITS_PER_TILE + 256;
								carData[car * 34 + 25] = 0;
								break;
							case 1:
								carData[car * 34 + 23] = (x + 1) * UNITS_PER_TILE + 256;
								carData[car * 34 + 24] = (y + 1) * UNITS_PER_TILE + 256;
								carData[car * 34 + 25] = 1;
								break;
							case 20:
								break;
							case 23:
								roadCode = 20;
								break;
							default:
								carData[car * 34 + 23] = (x + 1) * UNITS_PER_TILE + 256;
								carData[car * 34 + 24] = (y + 1) * UNITS_PER_TILE + 256;
								carData[car * 34 + 25] = 1;
								break;
						}
					} while (roadCode == 20);
					return;
				default:
					// Slot 25 values 4..7 turn dir back one step and 8 and above turn it forward
					// one step. For example, 5 gives (1 + 3) % 4 = 0 and 10 gives 3.
					int dir = carData[34 * car + 25] % 4;

					if (carData[34 * car + 25] >= 8) {
						dir++;
						dir %= 4;
					}
					else if (carData[34 * car + 25] >= 4) {
						dir += 3;
						dir %= 4;
					}
					int delta;
					switch (dir) {
						case 0:
						case 2: // vertical movement
							delta = dir - 1;
							// For slot 25 of 12 and above, one extra cell is skipped before the
							// walk starts (y moves by delta).
							if (carData[34 * car + 25] >= 12) y = y + dir - 1;
							do {
								y += delta;
								int cell = y * mapWidth + x;
								roadCode = classify(cell, walkHeight);
								// walkHeight is changed only after this cell is classified, so the change
								// affects the following cells. Slot 21 itself is never written
								// back.
								if (cellTypes[cell] == 1) {
									walkHeight += 256 * delta;
								}
								if (cellTypes[cell] == 2) {
									walkHeight -= 256 * delta;
								}
								switch (roadCode) {
									case 1:
										carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 512 + 256;
										carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
										carData[car * 34 + 25] = 4 + dir;
										break;
									case 2:
									case 9:
									case 10:
										// 2, 9 and 10 become 0, the vertical continue code. Types
										// 1 and 2 already classify as 0, so the walk passes over
										// them.
										roadCode = 0;
										break;
									case 3:
										if (dir == 0) {
											carData[car * 34 + 23] = x * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 24] = y * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 25] = 4 + dir;
										}
										break;
									case 4:
										if (dir == 0) {
											carData[car * 34 + 23] = x * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 24] = y * UNITS_PER_TILE + 256;
											carData[car * 34 + 25] = 8 + dir;
										}
										break;
									case 5:
										if (dir == 2) {
											carData[car * 34 + 23] = x * UNITS_PER_TILE + 256;
											carData[car * 34 + 24] = y * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 25] = 8 + dir;
										}
										break;
									case 6:
										if (dir == 2) {
											carData[car * 34 + 23] = x * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 24] = y * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 25] = 4 + dir;
										}
										break;
									case 21:
										if (dir == 0) {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 25] = 16;
										} else {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 256;
											carData[car * 34 + 25] = 18;
										}
										break;
									case 22:
										if (dir == 2) {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 256;
											carData[car * 34 + 25] = 18;
										}
										break;
									case 25:
										if (dir == 0) {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 25] = 16;
										}
										break;
									case 23:
										if (dir != 2) {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 25] = 19;
										}
										break;
									case 20:
									case 24:
										if (dir == 2) {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 256;
											carData[car * 34 + 25] = 17;
										} else {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 25] = 16;
										}
										break;
									default:
								}
							} while (roadCode == 0);
							return;

						case 1:
						case 3: // horizontal movement
							delta = dir - 2;
							// The same extra-cell skip applies to horizontal walks for slot 25 of
							// 12 and above.
							if (carData[34 * car + 25] >= 12) x += delta;
							do {
								x += delta;
								int cell = y * mapWidth + x;
								roadCode = classify(cell, walkHeight);
								// Horizontal walks adjust walkHeight on types 3 and 4, which classify as
								// 1, the horizontal continue code.
								if (cellTypes[cell] == 3)
									walkHeight += 256 * delta;
								if (cellTypes[cell] == 4) walkHeight -= 256 * delta;
								switch (roadCode) {
									case 0:
									case 6:
										if (delta == 1) {
											carData[car * 34 + 23] = x * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 24] = y * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 25] = 8 + dir;
										} else {
											carData[car * 34 + 23] = x * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 24] = y * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 25] = 0;
										}
										break;
									case 3:
										if (delta == -1) {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 256;
											carData[car * 34 + 25] = 2;
										}
										break;
									case 4:
										if (delta == 1) {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 25] = 4 + dir;
										} else {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 25] = 8 + dir;
										}
										break;
									case 5:
										if (delta == -1) {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 256 + 512;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 256;
											carData[car * 34 + 25] = 4 + dir;
										}
										break;
									case 7:
									case 2:
									case 9:
									case 10:
										// These results are folded into 1, so the horizontal walk
										// continues through them.
										roadCode = 1;
										break;

									case 21:
									case 25:
										if (dir == 3) {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 512;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 25] = 16;
										} else {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 25] = 18;
										}
										break;
									case 22:
										if (dir == 3) {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 512;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 25] = 16;
										}
										break;
									case 23:
										if (dir == 3) {
											carData[car * 34 + 23] = (x - 1) * UNITS_PER_TILE + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 25] = 17;
										} else {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 256;
											carData[car * 34 + 25] = 19;
										}
										break;
									case 20:
									case 24:
										if (dir == 3) {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 512 + 256;
											carData[car * 34 + 25] = 17;
										} else {
											carData[car * 34 + 23] = (x) * UNITS_PER_TILE + 256;
											carData[car * 34 + 24] = (y) * UNITS_PER_TILE + 256;
											carData[car * 34 + 25] = 19;
										}
										break;
									default:
								}
							} while (roadCode == 1);
							break;
						default:
							break;
					}
					return;
			}
		}

		private void updatePlace() {
			// place ends between 1 and 4. It gains one for each of waypointsPassed[1..3] that is greater
			// than waypointsPassed[0]. For example, waypointsPassed {3, 5, 2, 4} gives 3.
			byte place = 1;
			// gameState is a char compared with the value 4, not the digit '4'. In that state, car
			// n's slot 27 equal to 255 also counts for index n.
			if ((waypointsPassed[1] > waypointsPassed[0]) ||
					(gameState == 4 && carData[34 + 27] == 255))
				place = 2;
			if ((waypointsPassed[2] > waypointsPassed[0]) || (gameState == 4 && carData[2 * 34 + 27] == 255))
				place++;
			if ((waypointsPassed[3] > waypointsPassed[0]) || (gameState == 4 && carData[3 * 34 + 27] == 255))
				place++;
			racePosition = place;
		}

		// AI step for one car: 1 = cop (chaser), 2 = traffic, 3 = rival (path follower)
		private void updateAiCar(int car){
			// Each car owns 34 consecutive ints. Slots 0/1 are position, 2/3 velocity, 5
			// heading in degrees x256, 22 AI type, 23/24 target, 26 tick count, 27 state and 28
			// cooldown.
			int base = car * 34;
			int chaseAllowed = 0;
			switch(carData[base + 22]){
			case 1:
				// Chasing may start only once the cooldown has reached zero, and only while raceTicks
				// exceeds 100.
				if(carData[base + 28] > 0){
					carData[base + 28]--;
				}else{
					chaseAllowed = raceTicks > 100 ? 1 : 0;
				}
				// After 200 ticks, a car more than 8192 from the player on either axis goes
				// through findRoadTarget instead of steering, if placeNpcCar(car, false) agrees.
				if(carData[base + 26] > 200
						&& (Math.abs(carData[base] - carData[0]) > 8192 || Math.abs(carData[base + 1] - carData[1]) > 8192)
						&& placeNpcCar(car, false)){
					findRoadTarget(car);
					return;
				}
				switch(carData[base + 27]){
				case 0:
					{
						// The chase state starts only when the player is within 4096 on both axes.
						if(chaseAllowed != 0 && Math.abs(carData[0] - carData[base]) < 4096
								&& Math.abs(carData[1] - carData[base + 1]) < 4096){
							carData[base + 27] = 1;
						}
						int distance;
						if((distance = Math.abs(carData[base + 23] - carData[base + 0]) + Math.abs(carData[base + 24] - carData[base + 1]))
								< 256){
							findRoadTarget(car);
							return;
						}
						int targetSpeed;
						// Target speed scales with Manhattan distance and is clamped to 20..200.
						// For example, distance 5120 gives 100, compared against speed as 25600.
						if((targetSpeed = distance * 5 / 256) > 200){
							targetSpeed = 200;
						}
						if(targetSpeed < 20){
							targetSpeed = 20;
						}
						int speed = Math.abs(carData[base + 2]) + Math.abs(carData[base + 3]);
						int angleDiff;
						// Wrap the bearing error into -180..180, so a target at 350° with heading
						// 10° gives -20 and the car turns the short way.
						if((angleDiff = atan2Deg(carData[base + 24] - carData[base + 1], carData[base + 23] - carData[base]) - carData[base + 5] / 256)
								> 180){
							angleDiff -= 360;
						}
						if(angleDiff < -180){
							angleDiff += 360;
						}
						int thrust = 0;
						int turn = 0;
						if(angleDiff > 2){
							turn = 0 + angleDiff;
						}else if(angleDiff < -2){
							turn = 0 + angleDiff;
						}
						if(speed < targetSpeed * 256){
							thrust += 2;
						}
						if(speed > (targetSpeed + 1) * 256){
							thrust -= 3;
						}
						if(speed < 2560){
							thrust += 4;
						}
						if(turn < -48){
							turn = -48;
						}
						if(turn > 48){
							turn = 48;
						}
						// Thrust is applied along the heading in whole degrees. The >>4 scales the
						// per-tick impulse.
						carData[base + 2] += thrust * cosDeg(carData[base + 5] >> 8) >> 4;
						carData[base + 3] += thrust * sinDeg(carData[base + 5] >> 8) >> 4;
						carData[base + 6] += turn << 8;
						carData[base + 26]++;
						return;
					}
				case 1:
					{
						int speed = Math.abs(carData[base + 2]) + Math.abs(carData[base + 3]);
						int angleDiff;
						if((angleDiff = atan2Deg(carData[1] - carData[base + 1], carData[0] - carData[base]) - carData[base + 5] / 256) > 180){
							angleDiff -= 360;
						}
						if(angleDiff < -180){
							angleDiff += 360;
						}
						int thrust = 0;
						int turn = 0;
						// Within 20° of the player it only accelerates, and only below speed
						// 65536. Otherwise it turns by at least 32.
						if(Math.abs(angleDiff) < 20){
							if(speed < 65536){
								thrust = 0 + (randomInt(2) + 8);
							}
						}else if(angleDiff > 0){
							turn = 0 + (32 + randomInt(2));
						}else{
							turn = 0 - (32 + randomInt(2));
						}
						if(speed < 2048){
							thrust += randomInt(2) + 6;
						}
						carData[base + 2] += thrust * cosDeg(carData[base + 5] >> 8) >> 4;
						carData[base + 3] += thrust * sinDeg(carData[base + 5] >> 8) >> 4;
						carData[base + 6] += turn << 8;
						carData[base + 26]++;
						return;
					}
				// State 2 returns the car to state 0 with a 100-tick cooldown before it may
				// chase again.
				case 2:
					findRoadTarget(car);
					carData[base + 28] = 100;
					carData[base + 27] = 0;
					carData[base + 26]++;
					return;
				default:
					carData[base + 26]++;
					return;
				}
			case 2:
				{
					if(carData[base + 28] > 0){
						carData[base + 28]--;
						return;
					}
					if(carData[base + 26] > 200
							&& (Math.abs(carData[base] - carData[0]) > 8192 || Math.abs(carData[base + 1] - carData[1]) > 8192)
							&& placeNpcCar(car, false)){
						findRoadTarget(car);
						return;
					}
					int distance;
					if((distance = Math.abs(carData[base + 23] - carData[base + 0]) + Math.abs(carData[base + 24] - carData[base + 1])) < 256){
						findRoadTarget(car);
						return;
					}
					int targetSpeed;
					if((targetSpeed = distance * 5 / 256) > 200){
						targetSpeed = 200;
					}
					if(targetSpeed < 20){
						targetSpeed = 20;
					}
					int speed = Math.abs(carData[base + 2]) + Math.abs(carData[base + 3]);
					int angleDiff;
					if((angleDiff = atan2Deg(carData[base + 24] - carData[base + 1], carData[base + 23] - carData[base]) - carData[base + 5] / 256) > 180){
						angleDiff -= 360;
					}
					if(angleDiff < -180){
						angleDiff += 360;
					}
					int thrust = 0;
					int turn = 0;
					if(angleDiff > 2){
						turn = 0 + angleDiff;
					}else if(angleDiff < -2){
						turn = 0 + angleDiff;
					}
					if(speed < targetSpeed * 256){
						thrust += 2;
					}
					if(speed > (targetSpeed + 1) * 256){
						thrust -= 3;
					}
					if(speed < 2560){
						thrust += 4;
					}
					if(turn < -48){
						turn = -48;
					}
					if(turn > 48){
						turn = 48;
					}
					carData[base + 2] += thrust * cosDeg(carData[base + 5] >> 8) >> 4;
					carData[base + 3] += thrust * sinDeg(carData[base + 5] >> 8) >> 4;
					carData[base + 6] += turn << 8;
					break;
				}
			case 3:
				{
					// State 255 means the path has ended, so the car no longer steers.
					if(carData[base + 27] == 255){
						return;
					}
					int distance;
					// Path followers accept a 2048 radius, wider than the 256 used by the other
					// types.
					if((distance = Math.abs(carData[base + 23] - carData[base + 0]) + Math.abs(carData[base + 24] - carData[base + 1])) < 2048){
						// waypoint reached: step to the next one on the path
						waypointsPassed[car]++;
						updatePlace();
						// -1 entries are skipped by stepping back two slots until a usable
						// coordinate pair is found.
						while(waypoints[carData[base + 27]] == -1){
							carData[base + 27] -= 2;
						}
						// Tile coordinates map to tile centres, so tile 3 becomes 3x1024+512 =
						// 3584.
						carData[base + 23] = waypoints[carData[base + 27]] * UNITS_PER_TILE + 512;
						carData[base + 24] = waypoints[carData[base + 27] + 1] * UNITS_PER_TILE + 512;
						carData[base + 27] += 6;
						return;
					}
					int targetSpeed;
					if((targetSpeed = distance * 5 / 256) > 200){
						targetSpeed = 200;
					}
					if(targetSpeed < 20){
						targetSpeed = 20;
					}
					int angleDiff = atan2Deg(carData[base + 24] - carData[base + 1], carData[base + 23] - carData[base]) - carData[base + 5] / 256;
					int turn = 0;
					if(angleDiff > 180){
						angleDiff -= 360;
					}
					if(angleDiff < -180){
						angleDiff += 360;
					}
					if(angleDiff > 2){
						turn = 0 + angleDiff;
					}else if(angleDiff < -2){
						turn = 0 + angleDiff;
					}
					if(turn < -48){
						turn = -48;
					}
					if(turn > 48){
						turn = 48;
					}
					int thrust = 3;
					// While fakeBlinkerTicks is positive, followers within 4096 of the player brake.
					if(fakeBlinkerTicks > 0){
						if(Math.abs(carData[base + 0] - carData[0]) + Math.abs(carData[base + 1] - carData[1]) < 4096){
							thrust = -1;
						}
					}else{
						int speed;
						if((speed = Math.abs(carData[base + 2]) + Math.abs(carData[base + 3])) < 2 * targetSpeed * 256){
							thrust += 2;
						}else if(speed < 3 * targetSpeed * 256){
							// Lower indices push harder: index 1 gets 15 and index 4 gets 6.
							thrust = 3 + (3 + 3 * (4 - car));
						}
						if(speed > targetSpeed * 256){
							thrust -= 3;
						}
					}
					int velocityX = carData[base + 2] >> 8;
					int velocityY = carData[base + 3] >> 8;
					// Half the squared speed, in units of >>8, is capped by rivalSpeedCaps[difficulty]. Above the
					// cap the car brakes.
					if(velocityX * velocityX + velocityY * velocityY >> 1 > rivalSpeedCaps[difficulty]){
						thrust = -1;
					}
					carData[base + 2] += thrust * cosDeg(carData[base + 5] >> 8) >> 4;
					carData[base + 3] += thrust * sinDeg(carData[base + 5] >> 8) >> 4;
					carData[base + 6] += turn << 8;
					break;
				}
			default:
				break;
			}
			// Types 2 and 3 reach here. Type 1 counts its own ticks before returning.
			carData[base + 26]++;
		}

		// uses one item of the given type; returns the remaining count
		private short useItem(int itemType, short count){
			// With a zero count nothing is used and 0 is returned. An unknown type returns the
			// count unchanged.
			if(count != 0){
				// Row-major tile index with mapWidth tiles per row and 1024 units per tile.
				int tile = carData[1] / UNITS_PER_TILE * mapWidth + carData[0] / UNITS_PER_TILE;
				switch(itemType){
				case 1:
					// Pushes each axis 12800 further from zero, keeping its sign.
					if(carData[2] < 0){
						carData[2] -= 12800;
					}else{
						carData[2] += 12800;
					}
					if(carData[3] < 0){
						carData[3] -= 12800;
					}else{
						carData[3] += 12800;
					}
					count--;
					break;
				case 2:
				case 3:
					if(cellItem(tile) == 0){
						carData[33] = tile;
						putCellItem(tile, itemType + 2, carData[21] / 256);
						count--;
					}
					break;
				case 4:
					{
						int base = 0;
						int car = 0;
						// Only cars of AI type 1 (cops) are affected. They get a 150-tick cooldown and
						// are put back into state 0.
						while(car < carCount){
							if(carData[base + 22] == 1){
								findRoadTarget(car);
								carData[base + 28] = 150;
								carData[base + 27] = 0;
							}
							car++;
							base += 34;
						}
						count--;
						break;
					}
				case 5:
					fakeBlinkerTicks = 75;
					count--;
					break;
				default:
					break;
				}
			}
			return count;
		}

		// race finished: add score, unlock girls and update the high score table
		private void finishRace(){
			// When finishPlace is 4 no score is added. Otherwise the bonus is (4-finishPlace)x5000, for example
			// 15000 when finishPlace is 1.
			if(finishPlace != 4){
				careerStage++;
				careerScore += raceScore + (4 - finishPlace) * 5000;
				careerGridPlace = finishPlace;
				for(int index = 0; index < girlUnlocked.length; index++){
					if(girlUnlockScores[index] <= careerScore){
						girlUnlocked[index] = true;
					}
				}
			}
			// After 15 races the total is inserted into the top three. Ties rank above the equal
			// entry, and hiScores[3] counts finished careers.
			if(careerStage == 15){
				if(careerScore >= hiScores[0]){
					hiScores[2] = hiScores[1];
					hiScores[1] = hiScores[0];
					hiScores[0] = careerScore;
				}else if(careerScore >= hiScores[1]){
					hiScores[2] = hiScores[1];
					hiScores[1] = careerScore;
				}else if(careerScore >= hiScores[2]){
					hiScores[2] = careerScore;
				}
				hiScores[3]++;
				careerInProgress = false;
				careerStage = 0;
				careerGridPlace = 1;
			}
			if(maxUnlockedStage < careerStage){
				maxUnlockedStage = careerStage;
			}
			saveProgress();
		}

        /**
         * Number of fixed-point units per tile in positions.
         */
        public static final int UNITS_PER_TILE = 1024;

        /**
         * Handles one frame of input for the current state. Each key it acts on is cleared, so one
         * press acts once. The movement keys in state 4 are left set and act on every frame while
         * held.
         */
        private void updateState() {
            boolean pedalPressed = false;
            switch (gameState) {
                case 0:
                case 1:
                case 2:
                    // Each splash screen lasts 32 frames, and the chain ends in state 3, the main
                    // menu. Because it counts frames, its length depends on how fast the loop
                    // runs.
                    if ((frameCount & 0x1F) == 0) {
                        loadImages(gameState + 1);
                        ++gameState;
                    }
                    break;

                case 3: // main menu
                    if (keyDown[0]) {
                        if (menuCursor > 0) {
                            --menuCursor;
                        }
                        keyDown[0] = false;
                    }
                    if (keyDown[1]) {
                        if (menuCursor < mainMenuItems.length - 1) {
                            ++menuCursor;
                        }
                        keyDown[1] = false;
                    }
                    // && binds tighter than ||, so keyDown[4] always reaches the switch, while
                    // keyDown[6] reaches it only when no prompt is open.
                    if (keyDown[4] || keyDown[6] && !confirmOpen) {
                        switch (menuCursor) {
                            case 1: {
                                gameState = 5;
                                careerMode = false;
                                menuCursor = 0;
                                break;
                            }

                            case 3: {
                                menuCursor = 0;
                                gameState = 19;
                                break;
                            }

                            case 2: {
                                gameState = 10;
                                confirmOpen = false;
                                menuCursor = 0;
                                break;
                            }

                            case 0: {
                                careerMode = true;
                                if (careerInProgress) {
                                    gameState = 17;
                                } else {
                                    gameState = 11;
                                }
                                break;
                            }

                            case 5: {
                                confirmOpen = true;
                                break;
                            }

                            case 4: {
                                gameState = 7;
                                break;
                            }

                        }
                        // Both flags are cleared before the prompt block below. Because of this,
                        // the same keyDown[6] press that opened the prompt through case 5 cannot
                        // close it again in this frame.
                        keyDown[4] = false;
                        keyDown[6] = false;
                    }
                    // In the exit prompt, keyDown[6] cancels and keyDown[5] sets gameRunning to false. The
                    // loop in run() then ends after the current frame.
                    if (confirmOpen) {
                        if (keyDown[6]) {
                            keyDown[6] = false;
                            confirmOpen = false;
                        }
                        if (keyDown[5]) {
                            keyDown[5] = false;
                            gameRunning = false;
                            confirmOpen = false;
                        }
                    }
                    break;

                case 4: // race in progress
                    if (useItem1) {
                        item1Count = useItem(item1Type, item1Count);
                        useItem1 = false;
                    }
                    if (useItem2) {
                        item2Count = useItem(item2Type, item2Count);
                        useItem2 = false;
                    }
                    if (keyDown[6]) {
                        menuCursor = 0;
                        gameState = 13;
                        keyDown[6] = false;
                    }
                    if (keyDown[3]) {
                        // keyDown[2] and keyDown[3] are not cleared in this state, so holding one
                        // changes carData[6] by 12288 on every frame.
                        carData[6] += 12 * (1 << 10);
                    }
                    if (keyDown[2]) {
                        carData[6] -= 12 * (1 << 10);
                    }
                    if (keyDown[1]) {
                        // This parses as (4 * value) >> 4, a quarter of the table value rounded
                        // toward minus infinity. Like the turn keys, these keys repeat while held.
                        carData[2] -= 4 * cosDeg(carData[5] >> 8) >> 4;
                        carData[3] -= 4 * sinDeg(carData[5] >> 8) >> 4;
                        pedalPressed = true;
                    }
                    if (keyDown[0]) {
                        carData[2] += 4 * cosDeg(carData[5] >> 8) >> 4;
                        carData[3] += 4 * sinDeg(carData[5] >> 8) >> 4;
                        pedalPressed = true;
                    }
                    // Auto acceleration works only on frames with no pedal press and only while
                    // playerSpeed is under 130.
                    if (!pedalPressed && autoAcceleration && playerSpeed < 130) {
                        carData[2] += 4 * cosDeg(carData[5] >> 8) >> 4;
                        carData[3] += 4 * sinDeg(carData[5] >> 8) >> 4;
                    }
                    break;

                case 5: // location selection
                    if (keyDown[0]) {
                        if (menuCursor > 0) {
                            --menuCursor;
                        }
                        keyDown[0] = false;
                    }
                    if (keyDown[1]) {
                        // Stages come in locations of three. The cursor may enter the next location only
                        // once its first stage number, menuCursor*3+3, is at most maxUnlockedStage.
                        // Example: maxUnlockedStage 3 allows location 1 but not location 2.
                        if (menuCursor < locationNames.length - 1 && (menuCursor * 3 + 3 <= maxUnlockedStage || cheatUnlockAll)) {
                            ++menuCursor;
                        }
                        keyDown[1] = false;
                    }
                    if (keyDown[4] || keyDown[6]) {
                        selectedLocation = menuCursor;
                        gameState = 12;
                        menuCursor = 0;
                        selectedStage = 0;
                        keyDown[4] = false;
                        keyDown[6] = false;
                    }
                    if (keyDown[5]) {
                        gameState = 3;
                        menuCursor = 1;
                        keyDown[5] = false;
                    }
                    break;

                case 6: // player car crossed the finish line
                    if (keyDown[6] || keyDown[4]) {
                        if (careerMode) {
                            gameState = 16;
                        } else {
                            menuCursor = 0;
                            gameState = 5;
                        }
                        menuCursor = 0;
                        keyDown[6] = false;
                        keyDown[4] = false;
                    }
                    break;

                case 7:
                    if (keyDown[5]) {
                        gameState = 3;
                        menuCursor = 0;
                        keyDown[5] = false;
                    }
                    break;

                case 8:
                    return;

                case 9: // girl selection
                    if (keyDown[6] || keyDown[4]) {
                        if (girlUnlockScores[selectedGirl] <= careerScore || cheatUnlockAll || girlUnlocked[selectedGirl]) {
                            setupRace(selectedLocation * 3 + selectedStage);
                            if (careerMode && !careerInProgress) {
                                careerInProgress = true;
                            }
                            gameState = 8;
                        }
                        keyDown[6] = false;
                        keyDown[4] = false;
                    }
                    if (keyDown[5]) {
                        if (careerMode) {
                            gameState = 14;
                        } else {
                            gameState = 11;
                        }
                        keyDown[5] = false;
                    }
                    if (keyDown[0]) {
                        // Here keyDown[0] raises the index and keyDown[1] lowers it, the reverse of the
                        // menus. Both directions wrap around.
                        if (selectedGirl == girlImages.length - 1) {
                            selectedGirl = 0;
                        } else {
                            ++selectedGirl;
                        }
                        keyDown[0] = false;
                    }
                    if (keyDown[1]) {
                        if (selectedGirl == 0) {
                            selectedGirl = (byte) (girlImages.length - 1);
                        } else {
                            --selectedGirl;
                        }
                        keyDown[1] = false;
                    }
                    break;

                case 10: // settings
                    if (keyDown[7]) {
                        // Unlocking happens only when the count reaches exactly 3. The reset below
                        // sets it back to 0.
                        ++cheatPresses;
                        if (cheatPresses == 3) {
                            cheatUnlockAll = true;
                        }
                        keyDown[7] = false;
                    }
                    if (keyDown[0] && !confirmOpen) {
                        if (menuCursor > 0) {
                            --menuCursor;
                        }
                        keyDown[0] = false;
                    }
                    if (keyDown[1] && !confirmOpen) {
                        if (menuCursor < optionLabels.length - 1) {
                            ++menuCursor;
                        }
                        keyDown[1] = false;
                    }
                    if (keyDown[4] && !confirmOpen) {
                        switch (menuCursor) {
                            case 0: {
                                autoAcceleration = !autoAcceleration;
                                break;
                            }

                            case 3: {
                                confirmOpen = true;
                                break;
                            }

                            case 2: {
                                ++difficulty;
                                // Difficulty cycles 0, 1, 2, 0.
                                if (difficulty == 3) {
                                    difficulty = 0;
                                }
                                break;
                            }

                            case 1: {
                                soundOn = !soundOn;
                                break;
                            }

                        }
                        keyDown[4] = false;
                    }
                    if (keyDown[5]) {
                        // keyDown[5] confirms the reset only while the prompt is open. Otherwise it
                        // leaves settings. The reset restores the defaults: difficulty 1, sound on, and
                        // only girl 0 unlocked.
                        if (confirmOpen) {
                            // reset progress
                            maxUnlockedStage = 0;
                            careerInProgress = false;
                            careerStage = 0;
                            careerScore = 0;
                            difficulty = 1;
                            bonusCarUnlocked = false;
                            cheatUnlockAll = false;
                            careerGridPlace = 1;
                            cheatPresses = 0;
                            soundOn = true;
                            confirmOpen = false;
                            for (int i = 0; i < girlUnlocked.length; ++i) {
                                girlUnlocked[i] = (i == 0);
                            }
                            for (int i = 0; i < hiScores.length; ++i) {
                                hiScores[i] = 0;
                            }
                        } else {
                            gameState = 3;
                            menuCursor = 2;
                        }
                        keyDown[5] = false;
                    }
                    if (keyDown[6]) {
                        if (confirmOpen) {
                            confirmOpen = false;
                        }
                        keyDown[6] = false;
                    }
                    break;

                case 11: // car selection
                    if (keyDown[5]) {
                        if (careerMode) {
                            if (careerInProgress) {
                                gameState = 17;
                            } else {
                                gameState = 3; // return to menu
                            }
                        } else {
                            menuCursor = 0;
                            selectedStage = 0;
                            gameState = 12;
                        }
                        menuCursor = 0;
                        keyDown[5] = false;
                    } else {
                        if (keyDown[6] || keyDown[4]) {
                            // The cursor can still move onto the locked last car. Only
                            // selecting it is refused.
                            if (menuCursor < carPictures.length - (bonusCarUnlocked || cheatUnlockAll ? 0 : 1)) { // the last car needs the bonus car or the cheat
                                if (careerMode) {
                                    careerCar = menuCursor; // save the index
                                    gameState = 14;
                                } else {
                                    quickRaceCar = menuCursor;
                                    playSong(4, 1);
                                    gameState = 9; // select girl
                                    selectedGirl = lastUnlockedGirl();
                                }
                            }
                            keyDown[6] = false;
                            keyDown[4] = false;
                        }
                    }
                    if (keyDown[0]) {
                        if (menuCursor > 0) {
                            --menuCursor;
                        } else {
                            menuCursor = (byte) (carPictures.length - 1);
                        }
                        keyDown[0] = false;
                    }
                    if (keyDown[1]) {
                        if (menuCursor < carPictures.length - 1) {
                            ++menuCursor;
                        } else {
                            menuCursor = 0;
                        }
                        keyDown[1] = false;
                    }
                    break;

                case 12: // stage selection inside a location
                    if (keyDown[0]) {
                        if (menuCursor > 0) {
                            --menuCursor;
                        }
                        keyDown[0] = false;
                    }
                    if (keyDown[1]) {
                        // Stage is locked before showing it
                        if (menuCursor < stageNames.length - 1 && (selectedLocation * 3 + menuCursor + 1 <= maxUnlockedStage || cheatUnlockAll)) {
                            ++menuCursor;
                        }
                        keyDown[1] = false;
                    }
                    if (keyDown[4] || keyDown[6]) {
                        selectedStage = menuCursor;
                        gameState = 11;
                        keyDown[4] = false;
                        keyDown[6] = false;
                    }
                    if (keyDown[5]) {
                        menuCursor = 0;
                        gameState = 5;
                        keyDown[5] = false;
                    }
                    break;

                case 13: // pause menu
                    if (keyDown[0]) {
                        if (menuCursor > 0) {
                            --menuCursor;
                        }
                        keyDown[0] = false;
                    }
                    if (keyDown[1]) {
                        if (menuCursor < pauseMenuItems.length - 2) {
                            ++menuCursor;
                        }
                        keyDown[1] = false;
                    }
                    if (!keyDown[4] && !keyDown[6]) {
                        break;
                    }
                    // Resume clears the item flags so that digit presses made while paused do not
                    // use an item. Restart goes through state 8 and waits there before play
                    // resumes.
                    switch (menuCursor) {
                        case 0:
                            useItem1 = false;
                            useItem2 = false;
                            gameState = 4;
                            break;
                        case 1:
                            setupRace(selectedLocation * 3 + selectedStage);
                            gameState = 8;
                            break;
                        case 2:
                            menuCursor = 0;
                            gameState = 3;
                            break;
                        case 3:
                            gameRunning = false;
                            break;
                        default:
                            break;
                    }
                    keyDown[6] = false;
                    keyDown[4] = false;
                    return;

                case 14:
                    if (cheatUnlockAll) {
                        if (keyDown[0]) {
                            if (careerStage > 0) {
                                --careerStage;
                            }
                            keyDown[0] = false;
                        }
                    }
                    if (cheatUnlockAll) {
                        if (keyDown[1]) {
                            if (careerStage < 14) {
                                ++careerStage;
                            }
                            keyDown[1] = false;
                        }
                    }
                    if (keyDown[5]) {
                        menuCursor = 0;
                        if (careerInProgress) {
                            gameState = 17;
                        } else {
                            gameState = 11;
                        }
                        keyDown[5] = false;
                    }
                    if (keyDown[6] || keyDown[4]) {
                        // careerStage runs from 0 to 14 and is split into location and stage. Example:
                        // 14 gives location 4, stage 2.
                        selectedLocation = (byte) (careerStage / 3);
                        selectedStage = (byte) (careerStage % 3);
                        playSong(4, 1);
                        gameState = 9;
                        selectedGirl = lastUnlockedGirl();
                        keyDown[6] = false;
                        keyDown[4] = false;
                    }
                    break;

                case 15:
                case 20:
                    if (keyDown[5]) {
                        // Going back highlights the entry that led here: 0 for help pages (15), 1
                        // for credits (20).
                        menuCursor = (byte) (gameState == 15 ? 0 : 1);
                        gameState = 19;
                        keyDown[5] = false;
                    }
                    if (keyDown[0]) {
                        if (textScrollLine > 0) {
                            --textScrollLine;
                        }
                        keyDown[0] = false;
                    }
                    if (keyDown[1]) {
                        if (moreTextBelow) {
                            ++textScrollLine;
                        }
                        keyDown[1] = false;
                        break;
                    }
                    break;

                case 16:
                    if (keyDown[6] || keyDown[4]) {
                        finishRace();
                        // With careerStage 0 and no career in progress (career just finished), the screen moves on to 18.
                        // After finishing 4th it moves on to 21.
                        if (careerStage == 0 && !careerInProgress) {
                            gameState = 18;
                        } else if (finishPlace == 4) {
                            gameState = 21;
                        } else {
                            gameState = 14;
                        }
                        keyDown[6] = false;
                        keyDown[4] = false;
                    } else {
                        if (keyDown[5]) {
                            // In that same case the back key is ignored, so the player must go
                            // forward.
                            if (careerStage == 0 && !careerInProgress) {
                                break;
                            }
                            finishRace();
                            gameState = 3;
                            keyDown[5] = false;
                        }
                    }
                    break;

                case 17:
                    if (keyDown[6] || keyDown[4]) {
                        switch (menuCursor) {
                            case 0: {
                                gameState = 14; // continue
                                break;
                            }

                            case 1: {
                                // A new career drops the saved career along with the career stage
                                // and points.
                                careerInProgress = false;
                                careerStage = 0;
                                careerScore = 0;
                                gameState = 11; // new game
                                break;
                            }

                        }
                        keyDown[6] = false;
                        keyDown[4] = false;
                    } else {
                        if (keyDown[5]) {
                            gameState = 3;
                            menuCursor = 0;
                            keyDown[5] = false;
                        } else {
                            if (keyDown[0]) {
                                if (menuCursor > 0) {
                                    --menuCursor;
                                }
                                keyDown[0] = false;
                            }
                            if (keyDown[1]) {
                                if (menuCursor < careerMenuItems.length - 1) {
                                    ++menuCursor;
                                }
                                keyDown[1] = false;
                            }
                        }
                    }
                    break;

                case 18:
                    if (keyDown[6] || keyDown[4]) {
                        careerScore = 0;
                        // The bonus car screen appears once. bonusCarUnlocked then opens the last car in
                        // the car selection.
                        if (!bonusCarUnlocked) {
                            gameState = 22;
                            bonusCarUnlocked = true;
                        } else {
                            gameState = 3;
                        }
                        keyDown[6] = false;
                        keyDown[4] = false;
                    }
                    break;

                case 19: // help menu
                    if (keyDown[5]) {
                        menuCursor = 3;
                        gameState = 3;
                        keyDown[5] = false;
                    }
                    if (keyDown[0]) {
                        if (menuCursor > 0) {
                            --menuCursor;
                        }
                        keyDown[0] = false;
                    }
                    if (keyDown[1]) {
                        if (menuCursor < aboutItems.length - 1) {
                            ++menuCursor;
                        }
                        keyDown[1] = false;
                    }

                    //If Enter/Select is pressed
                    if (keyDown[4] || keyDown[6]) {
                        switch (menuCursor) {
                            case 0:
                                textScrollLine = 0;
                                gameState = 15;
                                break;
                            case 1:
                                textScrollLine = 0;
                                gameState = 20;
                                break;
                            default:
                                break;
                        }
                        keyDown[4] = false;
                        keyDown[6] = false;
                    }
                    break;

                case 21:
                    if (keyDown[6] || keyDown[4]) {
                        gameState = 11;
                        keyDown[6] = false;
                        keyDown[4] = false;
                    }
                    break;

                case 22:
                    if (keyDown[6] || keyDown[4]) {
                        gameState = 3;
                        keyDown[6] = false;
                        keyDown[4] = false;
                    }
                    break;
            }
        }

        private byte lastUnlockedGirl() {
            byte girlIndex;
            // Steps forward while the next girl's unlock score is within careerScore or she is unlocked, and
            // stops at the first that is neither. Example: scores {0, 100, 500}, careerScore 200 and
            // only girl 0 unlocked give 1. A single-entry score array gives 0.
            for (girlIndex = 0; girlIndex < girlUnlockScores.length - 1 && (girlUnlockScores[girlIndex + 1] <= careerScore || girlUnlocked[girlIndex + 1]); ++girlIndex) {
            }
            return girlIndex;
        }

        private void updateGame() {
            // Only states 4 and 6 run the simulation. State 8 waits until countdownTicks passes 40,
            // then resumes play with both item flags cleared so that earlier presses are dropped.
            // Other states only advance bgScrollX and bgScrollY, which wrap into 1..40 (41 becomes 1).
            if (gameState != 4 && gameState != 6) {
                if (gameState == 8) {
                    countdownTicks++;
                    if (countdownTicks > 40) {
                        useItem1 = false;
                        useItem2 = false;
                        gameState = 4;
                        return;
                    }
                } else {
                    bgScrollX++;
                    bgScrollY++;
                    if (bgScrollX > 40) {
                        bgScrollX -= 40;
                    }
                    if (bgScrollY > 40) {
                        bgScrollY -= 40;
                    }
                }
                return;
            }
            int velocityX = carData[2] >> 8;
            int velocityY = carData[3] >> 8;
            // Velocities are shifted right by 8 before squaring, which keeps the products small.
            // Example: carData[2] = 25600 and carData[3] = 0 give velocityX = 100, so playerSpeed is
            // isqrt(10000) >> 1.
            playerSpeed = isqrt(velocityX * velocityX + velocityY * velocityY) >> 1;

            if (gameState == 4) {
                // Positions in carData[0] and carData[1] are fixed point with UNITS_PER_TILE units
                // per tile, so dividing gives the tile column and row. The terrain arrays are
                // row-major, mapWidth entries per row. Example: x = 5*1024+300, y = 2*1024 and
                // mapWidth 40 give index 2*40+5 = 85.
                int playerCell = carData[1] / UNITS_PER_TILE * mapWidth + carData[0] / UNITS_PER_TILE;
                if (cellTypes[playerCell] == 0 && cellCodes[playerCell] == 10) {
                    gameState = 6;
                }
                // Terrain 1..4 hit at playerSpeed 135 or more pays 200, at most once per 5 ticks. A
                // value of -1 in slot 31 means it has not yet paid in this race.
                if (cellTypes[playerCell] >= 1 && cellTypes[playerCell] <= 4 && playerSpeed >= 135) {
                    if (carData[31] == -1) {
                        bonusKind = 0;
                        bonusPoints = 200;
                        raceScore += 200;
                        playSong(3, 1);
                        popupTimer = 20;
                        carData[31] = raceTicks;
                    } else if (raceTicks - carData[31] >= 5) {
                        carData[31] = raceTicks;
                        bonusKind = 0;
                        bonusPoints = 200;
                        playSong(3, 1);
                        popupTimer = 20;
                        raceScore += 200;
                    }
                }
                // see whether the player car reached one of the next waypoints
                int waypointSlot = waypointsPassed[0] * 6 + 4;
                if (waypoints[waypointSlot] != -1
                        && Math.abs(waypoints[waypointSlot] - carData[0] / UNITS_PER_TILE) + Math.abs(waypoints[waypointSlot + 1] - carData[1] / UNITS_PER_TILE) <= 2) {
                    waypointsPassed[0]++;
                } else {
                    waypointSlot -= 2;
                    if (waypoints[waypointSlot] != -1
                            && Math.abs(waypoints[waypointSlot] - carData[0] / UNITS_PER_TILE) + Math.abs(waypoints[waypointSlot + 1] - carData[1] / UNITS_PER_TILE) <= 2) {
                        waypointsPassed[0]++;
                    } else {
                        waypointSlot -= 2;
                        if (waypoints[waypointSlot] != -1
                                && Math.abs(waypoints[waypointSlot] - carData[0] / UNITS_PER_TILE) + Math.abs(waypoints[waypointSlot + 1] - carData[1] / UNITS_PER_TILE) <= 2) {
                            waypointsPassed[0]++;
                        }
                    }
                }
            }

            // Rival cars that crossed the finish line are counted
            int carBase = 0, carIndex = 0;
            // carData is a flat array of 34 ints per car, and waypointsPassed has one counter per car,
            // kept in step by carIndex. Unlike the updateAiCar loop, this loop includes car 0.
            while (carBase < carCount * 34) {
                if (carData[carBase + 22] == 3) {
                    int carCell = carData[carBase + 1] / UNITS_PER_TILE * mapWidth + carData[carBase + 0] / UNITS_PER_TILE;
                    // Slot 27 is set to 255 so that a car on the finish line is counted once, not on
                    // every frame it stays there. While the player has not finished (gameState is not
                    // 6), each rival that finishes moves the player's finishPlace one back.
                    if (carData[carBase + 27] != 255 && cellTypes[carCell] == 0 && cellCodes[carCell] == 10) {
                        carData[carBase + 27] = 255;
                        waypointsPassed[carIndex]++;
                        updatePlace();
                        if (gameState != 6) {
                            finishPlace++;
                        }
                    }
                }

                // Slot 32 counts down each tick and stops at -1.
                if (carData[carBase + 32] >= 0) {
                    carData[carBase + 32]--;
                }
                carBase += 34;
                carIndex++;
            }

            // -1 in lastSlideTick means the award has not been given yet. After that, the award
            // repeats at most once every 21 ticks. The same rule applies to lastPowerslideTick below.
            if (Math.abs(carData[4]) > 10000 && (lastSlideTick == -1 || raceTicks - lastSlideTick > 20)) {
                bonusPoints = 300;
                bonusKind = 3;
                raceScore += bonusPoints;
                popupTimer = 20;
                lastSlideTick = raceTicks;
            }

            if ((Math.abs(carData[7]) + Math.abs(carData[8]) + Math.abs(carData[9]) + Math.abs(carData[10])) > 130000
                    && (lastPowerslideTick == -1 || raceTicks - lastPowerslideTick > 20)) {
                bonusPoints = 450;
                bonusKind = 4;
                raceScore += bonusPoints;
                popupTimer = 20;
                lastPowerslideTick = raceTicks;
            }

            /* Bob the road arrow up-down. */
            if (arrowBobUp) {
                arrowBob--;
                if (arrowBob < -3) {
                    arrowBobUp = !arrowBobUp;
                }
            } else {
                arrowBob++;
                if (arrowBob > 3) {
                    arrowBobUp = !arrowBobUp;
                }
            }
            ++raceTicks;
            if (fakeBlinkerTicks > 0) {
                --fakeBlinkerTicks;
            }
            // Car 0 (the player) is left out of this loop.
            for (int i = 1; i < carCount; ++i) {
                updateAiCar(i);
            }
            updateCars();
        }

        /**
         * Each pass updates, draws into offscreenGraphics if it is set, asks for a repaint and sleeps 5 ms.
         * serviceRepaints() then blocks until the pending paint is done. An interrupted sleep is
         * ignored.
         */
        public final void run() {
            while (gameRunning) {
                ++frameCount;
                updateState();
                updateGame();
                if (offscreenGraphics != null) {
                    drawScreen(offscreenGraphics);
                }
                repaint();
                try {
                    Thread.sleep(5L);
                } catch (Exception exception) {
                }
                serviceRepaints();
            }
            // saveProgress() runs only after the loop has ended, and before the MIDlet is destroyed.
            saveProgress();
            midlet.notifyDestroyed(); // exit the application
        }

        /**
         * keyDown[0..4] are up, down, left, right and select, fed by the device codes -1..-5 or by
         * the digits '2', '8', '4', '6', '5' (codes 50, 56, 52, 54, 53). -6 sets keyDown[5] and -7
         * sets keyDown[6]. '*' sets keyDown[7], '#' sets keyDown[8] and '0' sets keyDown[9]. '1' and '7' set
         * useItem1, and '3' and '9' set useItem2.
         */
        public final void keyPressed(int keyCode) {
            switch (keyCode) {
                case -7:
                    keyDown[6] = true;
                    break;
                case -6:
                    keyDown[5] = true;
                    break;
                case -5:
                case 53:
                    keyDown[4] = true;
                    break;
                case -4:
                case 54:
                    keyDown[3] = true;
                    break;
                case -3:
                case 52:
                    keyDown[2] = true;
                    break;
                case -2:
                case 56:
                    keyDown[1] = true;
                    break;
                case -1:
                case 50:
                    keyDown[0] = true;
                    break;
                case 35:
                    keyDown[8] = true;
                    break;
                case 42:
                    keyDown[7] = true;
                    break;
                case 48:
                    keyDown[9] = true;
                    break;
                case 49:
                case 55:
                    useItem1 = true;
                    break;
                case 51:
                case 57:
                    useItem2 = true;
                    break;
            }
        }

        /**
         * Releasing a key clears its flag. '*' and '#' are not cleared here, and useItem1 and useItem2
         * are cleared by the states that consume them.
         */
        public final void keyReleased(int keyCode) {
            switch (keyCode) {
                case -7:
                    keyDown[6] = false;
                    break;
                case -6:
                    keyDown[5] = false;
                    break;
                case -5:
                case 53:
                    keyDown[4] = false;
                    break;
                case -4:
                case 54:
                    keyDown[3] = false;
                    break;
                case -3:
                case 52:
                    keyDown[2] = false;
                    break;
                // There is no break, so '7' clears keyDown[2] and then keyDown[1].
                case 55:
                    keyDown[2] = false;
                case -2:
                case 56:
                    keyDown[1] = false;
                    break;
                // There is no break, so '1' clears keyDown[2] and then keyDown[0].
                case 49:
                    keyDown[2] = false;
                case -1:
                case 50:
                    keyDown[0] = false;
                    break;
                case 48:
                    keyDown[9] = false;
                    break;
                // '3' clears both right and up, and '9' below clears both right and down.
                case 51:
                    keyDown[3] = false;
                    keyDown[0] = false;
                    break;
                case 57:
                    keyDown[3] = false;
                    keyDown[1] = false;
                    break;
            }
        }

		// Saves the car's state into the slot-th record of carData.
		private void saveCar(final int slot) {
			// Only indices 0..14 and 21 are saved. Indices 20, 22 and 32, which drawCar reads, are left
			// untouched by both save and restore.
			carData[slot * 34 +  0] = carX;
			carData[slot * 34 +  1] = carY;
			carData[slot * 34 +  2] = carVelX;
			carData[slot * 34 +  3] = carVelY;
			carData[slot * 34 +  4] = carSpin;
			carData[slot * 34 +  5] = carHeading;
			carData[slot * 34 +  6] = steerAngle;
			carData[slot * 34 +  7] = frontTyreSlip1;
			carData[slot * 34 +  8] = frontTyreSlip2;
			carData[slot * 34 +  9] = absRearForce1;
			carData[slot * 34 + 10] = absRearForce2;
			carData[slot * 34 + 11] = forwardDirX;
			carData[slot * 34 + 12] = forwardDirY;
			carData[slot * 34 + 13] = sideDirX;
			carData[slot * 34 + 14] = sideDirY;
			carData[slot * 34 + 21] = carHeight;
		}
		// Restores the car's state from the slot-th record of carData.
		private void loadCar(final int slot) {
			carX		= carData[slot * 34 +  0];
			carY		= carData[slot * 34 +  1];
			carVelX		= carData[slot * 34 +  2];
			carVelY		= carData[slot * 34 +  3];
			carSpin		= carData[slot * 34 +  4];
			carHeading		= carData[slot * 34 +  5];
			steerAngle		= carData[slot * 34 +  6];
			frontTyreSlip1		= carData[slot * 34 +  7];
			frontTyreSlip2		= carData[slot * 34 +  8];
			absRearForce1		= carData[slot * 34 +  9];
			absRearForce2		= carData[slot * 34 + 10];
			forwardDirX		= carData[slot * 34 + 11];
			forwardDirY		= carData[slot * 34 + 12];
			sideDirX		= carData[slot * 34 + 13];
			sideDirY		= carData[slot * 34 + 14];
			carHeight		= carData[slot * 34 + 21];
		}

		// Draws the slot-th car on the screen.
		private void drawCar(final int slot) {
			final int depth = cameraHeight - carData[slot * 34 + 21];
			// depth must never be 0 or the division throws. Subtracting 12 centres the 24-pixel
			// sprite. Example: carX - cameraX = 30 and depth 8 give 30 * 256 / 4 / 8 = 240, so px = screenCenterX +
			// 228.
			final int px = screenCenterX + (carData[slot * 34 + 0] - cameraX) * 256 / 4 / depth - 12;
			final int py = screenCenterY + (carData[slot * 34 + 1] - cameraY) * 256 / 4 / depth - 12;

			// Finds the animation frame of 16 directions from the angle. Frames 9 and up are drawn flipped.
			offscreenGraphics.setClip(px, py, 24, 24);
			// With 16 frames of 5760 units, 92160 units make one cycle. Subtracting 2880 (half a
			// frame) rounds to the nearest frame, and adding 184320 (two cycles) keeps the
			// dividend positive. Example: carHeading = 0 gives 187200 / 5760 = 32, frame 0; carHeading = 5760 gives
			// 31, frame 15. The frame stays in 0..15 only while 184320 - (carHeading - 2880) is not
			// negative.
			int frame = (184320 - (carData[slot * 34 + 5] - 2880)) / 5760 % 16;
			// The strip holds frames 0..8 side by side, 24 pixels each, and the 24x24 clip picks
			// one by shifting the image left. Frames 9..15 are drawn as frame 16 - frame, flipped.
			if (frame < 9) {
				offscreenGraphics.drawImage(carSprites[carData[slot * 34 + 20]], px - frame * 24, py, Graphics.TOP | Graphics.LEFT);
			} else {
				directGraphics.drawImage(carSprites[carData[slot * 34 + 20]], px - (16 - frame) * 24, py, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
			}

			// A negative value at index 32 means no overlay. Overlay cells in iconStrip start 98 pixels
			// in and are 18 pixels apart.
			if (carData[slot * 34 + 32] >= 0) {
				offscreenGraphics.setClip(px + 2, py + 2, 18, 18);
				offscreenGraphics.drawImage(iconStrip, px + 2 - 49 * 2 - 18 * carData[slot * 34 + 32], py + 2, Graphics.TOP | Graphics.LEFT);
			}

			// The two blinking markers.
			if (slot == 0 && fakeBlinkerTicks > 0 || carData[slot * 34 + 22] == 1) {
				// This maps 9..15 to 1..7, so blinkerOffsets is read only for frames 0..8, with four offsets
				// (x1, y1, x2, y2) per frame.
				if (frame >= 9) frame -= 8;
				final int x1 = px + blinkerOffsets[frame * 4];
				final int y1 = py + blinkerOffsets[frame * 4 + 1];
				final int x2 = px + blinkerOffsets[frame * 4 + 2];
				final int y2 = py + blinkerOffsets[frame * 4 + 3];
				// This flips every 2 ticks of frameCount. The two markers take opposite cells of lampImage, so
				// they blink alternately.
				final int pattern = frameCount / 2 % 2;
				offscreenGraphics.setClip(x1, y1, 8, 8);
				if (pattern == 0) offscreenGraphics.drawImage(lampImage, x1 - 8, y1, Graphics.TOP | Graphics.LEFT);
				else offscreenGraphics.drawImage(lampImage, x1, y1, Graphics.TOP | Graphics.LEFT);
				offscreenGraphics.setClip(x2, y2, 8, 8);
				if (pattern == 1) offscreenGraphics.drawImage(lampImage, x2 - 8, y2, Graphics.TOP | Graphics.LEFT);
				else offscreenGraphics.drawImage(lampImage, x2, y2, Graphics.TOP | Graphics.LEFT);
			}

			if (slot == 0) {
				playerScreenX = px;
				playerScreenY = py;
			}
			// Resets the clip to screenWidth by screenHeight so later drawing is not cut to this sprite's box.
			offscreenGraphics.setClip(0, 0, screenWidth, screenHeight);
		}

		// Adds the walls of kind wallKind + 3 to the draw list.
		private void addRightWalls(final int from, int to) {
			if (to > visibleLevels) to = visibleLevels;
			for (int n = from; n < to; ++n) {
				// Adding 9 steps to the next column's or row's values in gridScreenX and gridScreenY; adding 1
				// steps to the next level.
				wallLeft = gridScreenX[gridColBase + n + 9 + 1];
				wallTop = Math.min(gridScreenY[gridRowBase + n], gridScreenY[gridRowBase + n + 1]);
				wallRight = gridScreenX[gridColBase + n + 9];
				wallBottom = Math.max(gridScreenY[gridRowBase + n + 9], gridScreenY[gridRowBase + n + 9 + 1]);
				if (wallLeft < wallRight) {
					// Each level owns 144 entries starting at n * 144, and drawCounts[n] counts them;
					// nothing here resets the count. Past 144, entries land in the next level's
					// block.
					final int ix = n * 144 + drawCounts[n]++;
					drawX[ix] = wallLeft;
					drawY[ix] = wallTop;
					drawWidth[ix] = wallRight - wallLeft;
					drawHeight[ix] = wallBottom - wallTop;
					drawKind[ix] = wallKind + 3;
				}
			}
		}
		// Adds the walls of kind wallKind + 2 to the draw list.
		private void addLeftWalls(final int from, int to) {
			if (to > visibleLevels) to = visibleLevels;
			for (int n = from; n < to; ++n) {
				wallLeft = gridScreenX[gridColBase + n];
				wallTop = Math.min(gridScreenY[gridRowBase + n], gridScreenY[gridRowBase + n + 1]);
				wallRight = gridScreenX[gridColBase + n + 1];
				wallBottom = Math.max(gridScreenY[gridRowBase + n + 9], gridScreenY[gridRowBase + n + 9 + 1]);
				if (wallLeft < wallRight) {
					final int ix = n * 144 + drawCounts[n]++;
					drawX[ix] = wallLeft;
					drawY[ix] = wallTop;
					drawWidth[ix] = wallRight - wallLeft;
					drawHeight[ix] = wallBottom - wallTop;
					drawKind[ix] = wallKind + 2;
				}
			}
		}
		// Adds the walls of kind wallKind + 1 to the draw list.
		private void addBottomWalls(final int from, int to) {
			if (to > visibleLevels) to = visibleLevels;
			for (int n = from; n < to; ++n) {
				wallLeft = gridScreenX[gridColBase + n + 1];
				wallTop = gridScreenY[gridRowBase + n + 9 + 1];
				wallRight = gridScreenX[gridColBase + n + 9 + 1];
				wallBottom = gridScreenY[gridRowBase + n + 9];
				if (wallTop < wallBottom) {
					final int ix = n * 144 + drawCounts[n]++;
					drawX[ix] = wallLeft;
					drawY[ix] = wallTop;
					drawWidth[ix] = wallRight - wallLeft;
					drawHeight[ix] = wallBottom - wallTop;
					drawKind[ix] = wallKind + 1;
				}
			}
		}
		// Adds the walls of kind wallKind to the draw list.
		private void addTopWalls(final int from, int to) {
			if (to > visibleLevels) to = visibleLevels;
			for (int n = from; n < to; ++n) {
				wallLeft = gridScreenX[gridColBase + n];
				wallTop = gridScreenY[gridRowBase + n];
				wallRight = gridScreenX[gridColBase + n + 9];
				wallBottom = gridScreenY[gridRowBase + n + 1];
				if (wallTop < wallBottom) {
					final int ix = n * 144 + drawCounts[n]++;
					drawX[ix] = wallLeft;
					drawY[ix] = wallTop;
					drawWidth[ix] = wallRight - wallLeft;
					drawHeight[ix] = wallBottom - wallTop;
					drawKind[ix] = wallKind;
				}
			}
		}
		// Adds the walls of an outline interpolated level by level with the ratios leftRatioFrom..bottomRatioTo (256 = 1).
		private void addTaperedWalls(final int from, int to) {
			if (to > visibleLevels) to = visibleLevels;
			if (from == to) return;
			for (int n = from; n <= to; ++n) {
				// Ratios run linearly from leftRatioFrom..bottomRatioFrom at from to leftRatioTo..bottomRatioTo at to, and the check above
				// keeps the divisor nonzero. Example: leftRatioFrom = 256, leftRatioTo = 128, from 0, to 2 gives 192
				// at n = 1.
				final int pleft =   (leftRatioFrom * (to - n) + leftRatioTo * (n - from)) / (to - from);
				final int pright =  (rightRatioFrom * (to - n) + rightRatioTo * (n - from)) / (to - from);
				final int ptop =    (topRatioFrom * (to - n) + topRatioTo * (n - from)) / (to - from);
				final int pbottom = (bottomRatioFrom * (to - n) + bottomRatioTo * (n - from)) / (to - from);
				wallLeft = gridScreenX[gridColBase + n];
				wallRight = gridScreenX[gridColBase + n + 9];
				wallTop = gridScreenY[gridRowBase + n];
				wallBottom = gridScreenY[gridRowBase + n + 9];
				final int left = wallLeft;
				final int top = wallTop;
				// A ratio of 256 keeps the edge in place and 128 moves it midway. With edges 40
				// and 80 and pleft = 128, wallLeft becomes 60.
				wallLeft = (wallLeft * pleft + wallRight * (256 - pleft)) / 256;
				wallTop = (wallTop * ptop + wallBottom * (256 - ptop)) / 256;
				wallRight = (left * (256 - pright) + wallRight * pright) / 256;
				wallBottom = (top * (256 - pbottom) + wallBottom * pbottom) / 256;
				// Walls are built between the previous step's outline (prevWallLeft..prevWallBottom) and this one and
				// filed under level n - 1, so the first step only records the outline.
				if (n > from) {
					if (wallBaseLevel > 0 && wallRight < prevWallRight) {
						final int ix = (n - 1) * 144 + drawCounts[n - 1]++;
						drawX[ix] = wallRight;
						drawY[ix] = prevWallTop;
						drawWidth[ix] = prevWallRight - wallRight;
						drawHeight[ix] = prevWallBottom - prevWallTop;
						drawKind[ix] = wallKind + 3;
					}
					if (cellLevel > 0 && wallLeft > prevWallLeft) {
						final int ix = (n - 1) * 144 + drawCounts[n - 1]++;
						drawX[ix] = prevWallLeft;
						drawY[ix] = prevWallTop;
						drawWidth[ix] = wallLeft - prevWallLeft;
						drawHeight[ix] = prevWallBottom - prevWallTop;
						drawKind[ix] = wallKind + 2;
					}
					if (wallFromLevel > 0 && wallBottom < prevWallBottom) {
						final int ix = (n - 1) * 144 + drawCounts[n - 1]++;
						drawX[ix] = prevWallLeft;
						drawY[ix] = wallBottom;
						drawWidth[ix] = prevWallRight - prevWallLeft;
						drawHeight[ix] = prevWallBottom - wallBottom;
						drawKind[ix] = wallKind + 1;
					}
					if (wallToLevel > 0 && wallTop > prevWallTop) {
						final int ix = (n - 1) * 144 + drawCounts[n - 1]++;
						drawX[ix] = prevWallLeft;
						drawY[ix] = prevWallTop;
						drawWidth[ix] = prevWallRight - prevWallLeft;
						drawHeight[ix] = wallTop - prevWallTop;
						drawKind[ix] = wallKind;
					}
				}
				// This must stay after the block above, which reads the previous outline.
				prevWallLeft = wallLeft;
				prevWallRight = wallRight;
				prevWallTop = wallTop;
				prevWallBottom = wallBottom;
			}
		}

		/**
		 * Finds the range of wall levels to draw, wallFromLevel..wallToLevel, from the neighbouring cell's height.
		 * @param cell the cell's number in cellTypes[].
		 * @param offset the step to the neighbouring cell.
		 */
		private void computeWallRange(final int cell, final int offset) {
			// The wall runs from the neighbour's top level up to this cell's level cellLevel. The
			// neighbour's top is two levels higher when its type matches this direction, and wallBaseLevel
			// sets the lower bound.
			wallFromLevel = wallBaseLevel;
			wallToLevel = cellHeight(cell + offset) * 2;
			switch (cellTypes[cell + offset]) {
			case 1: if (offset < -1) wallToLevel += 2; break;
			case 2: if (offset > 1) wallToLevel += 2; break;
			case 3: if (offset == -1) wallToLevel += 2; break;
			case 4: if (offset == 1) wallToLevel += 2; break;
			default: break;
			}
			if (wallFromLevel < wallToLevel) wallFromLevel = wallToLevel;

			wallToLevel = cellLevel;
		}
		private boolean neighbourNotHigher(final int cell, final int offset) {
			if (cellHeight(cell + offset) <= cellHeight(cell)) return true;
			return false;
		}

		/**
		 * Adds the cell's face to the draw list.
		 * @param kind the kind of face.
		 * @param level the height.
		 * @param cell the cell number.
		 */
		private void addTileFace(final int kind, final int level, final int cell) {
			// Kinds 22..25 get the base face baseTileKind first. If baseTileKind were itself in 22..25, this would
			// recurse without end.
			if (kind >= 22 && kind <= 25) {
				addTileFace(baseTileKind, level, cell);
			}

			offscreenGraphics.setColor(-1052688 + cellLevel * 1052688);

			final int px = gridScreenX[gridColBase + level];
			final int py = gridScreenY[gridRowBase + level];
			int faceKind = kind + levelTileOffsets[level / 2];
			// Kinds 7 and 8 swap every 10 ticks of frameCount.
			if (faceKind == 7 && (frameCount / 10 & 1) == 1) faceKind = 8;
			else if (faceKind == 8 && (frameCount / 10 & 1) == 1) faceKind = 7;
			final int ix = level * 144 + drawCounts[level]++;
			drawX[ix] = px;
			drawY[ix] = py;
			// Entries without a size keep a negative code in the width slot: -1 here, -10 in addItemIcon,
			// and -level - 1 in addColorSquare.
			drawWidth[ix] = -1;
			drawKind[ix] = faceKind;

			final int itemType;
			// A nonzero cellItem(cell) adds an entry of kind cellItem(cell) - 1, but only when level / 2 equals
			// cellItemLevel(cell).
			if ((itemType = cellItem(cell)) != 0 && level / 2 == cellItemLevel(cell)) {
				addItemIcon(level, itemType - 1);
			}
		}

		private void addItemIcon(final int level, final int kind) {
			final int px = gridScreenX[gridColBase + level];
			final int py = gridScreenY[gridRowBase + level];
			final int ix = level * 144 + drawCounts[level]++;
			drawX[ix] = px;
			drawY[ix] = py;
			drawWidth[ix] = -10;
			drawKind[ix] = kind;
		}
		private void addColorSquare(final int kind, final int level) {
			final int px = gridScreenX[gridColBase + level];
			final int py = gridScreenY[gridRowBase + level];
			final int ix = level * 144 + drawCounts[level]++;
			drawX[ix] = px;
			drawY[ix] = py;
			drawWidth[ix] = -level - 1;
			drawKind[ix] = kind;
		}
		private void addClippedTile(final int level, final int packedSize, final int clipCode) {
			final int px = gridScreenX[gridColBase + level];
			final int py = gridScreenY[gridRowBase + level];
			final int ix = level * 144 + drawCounts[level]++;
			drawX[ix] = px;
			drawY[ix] = py;
			drawWidth[ix] = clipCode;
			drawKind[ix] = packedSize;
		}

		// Builds a map cell into the draw list.
		private void addMapCell(final int relX, final int relY) {
			// relX and relY must be at least -9, or the table index goes negative.
			gridColBase = (relX + 9) * 9;
			gridRowBase = (relY + 9) * 9;
			final int mapX = relX + viewCellX;
			final int mapY = relY + viewCellY;
			// Cells outside the mapWidth by mapHeight map add nothing.
			if (mapX < 0 || mapY < 0 || mapX >= mapWidth || mapY >= mapHeight) {
				return;
			}
			final int cell = mapY * mapWidth + mapX;
			final short typeCode = cellTypes[cell];
			final short modifier = cellCodes[cell];

			// This is the default wall family, which uses kinds wallKind..wallKind + 3. Example: modifier 3
			// and cellHeight(cell) 4 give (7 % 5 + 6) * 4 = 32.
			wallKind = ((modifier + cellHeight(cell)) % 5 + 6) * 4;
			switch (typeCode) {
			case 1:
			case 2:
			case 3:
			case 4:
				switch (modifier) {
				case 0: wallKind = (typeCode - 1) * 4; break;
				case 1: wallKind = 20; break;
				case 2: wallKind = 16; break;
				default: break;
				}
				break;

			case 9: if (modifier == 14) wallKind = -36; break;

			case 15: wallKind = -12; break;
			case 16: wallKind = -20; break;
			case 17: wallKind = -24; break;
			default: break;
			}
			wallBaseLevel = 0;
			// A level is half a height step, so one step spans two levels. Walls are built only
			// when cellLevel is above 0.
			cellLevel = cellHeight(cell) * 2;
			if (cellLevel > 0) {
				// Only the sides facing the centre cell (viewCellX, viewCellY) are built. A cell on the centre
				// column or row gets no wall on that axis.
				if (mapX < viewCellX) {
					computeWallRange(cell, 1);
					if (wallToLevel > wallFromLevel) addRightWalls(wallFromLevel, wallToLevel);
				}
				if (mapX > viewCellX) {
					computeWallRange(cell, -1);
					if (wallToLevel > wallFromLevel) addLeftWalls(wallFromLevel, wallToLevel);
				}
				if (mapY < viewCellY) {
					computeWallRange(cell, mapWidth);
					if (wallToLevel > wallFromLevel) addBottomWalls(wallFromLevel, wallToLevel);
				}
				if (mapY > viewCellY) {
					computeWallRange(cell, -mapWidth);
					if (wallToLevel > wallFromLevel) addTopWalls(wallFromLevel, wallToLevel);
				}
			}

			switch (typeCode) {
			case 0:
				if (modifier == 30 || modifier == 31) {
					addTileFace(modifier - 30, cellLevel, cell);
					addColorSquare(16777215, 2);
				}
				if (modifier != 32 && modifier != 33) {
					addTileFace(modifier, cellLevel, cell);
					return;
				}
				addTileFace(baseTileKind, cellLevel, cell);
				addTileFace(modifier, cellLevel, cell);
				return;

			case 1:
			case 2:
			case 3:
			case 4: {
				final int height = cellLevel;
				wallBaseLevel = 0;
				cellLevel = 0;
				wallFromLevel = 0;
				wallToLevel = 0;
				if (mapX < viewCellX && neighbourNotHigher(cell, 1)) wallBaseLevel = 1;
				if (mapX > viewCellX && neighbourNotHigher(cell, -1)) cellLevel = 1;
				if (mapY < viewCellY && neighbourNotHigher(cell, mapWidth)) wallFromLevel = 1;
				if (mapY > viewCellY && neighbourNotHigher(cell, -mapWidth)) wallToLevel = 1;

				// Start from a full outline. Each slope type forces one side on and sets one far
				// ratio to 0, so that edge meets the opposite one at the top step.
				leftRatioFrom = rightRatioFrom = topRatioFrom = bottomRatioFrom = leftRatioTo = rightRatioTo = topRatioTo = bottomRatioTo = 256;
				switch (typeCode) {
				case 1: topRatioTo = 0; wallToLevel = 1; break;
				case 2: bottomRatioTo = 0; wallFromLevel = 1; break;
				case 3: leftRatioTo = 0; cellLevel = 1; break;
				case 4: rightRatioTo = 0; wallBaseLevel = 1; break;
				default: break;
				}
				addTaperedWalls(height, height + 2);

				final int itemType;
				if ((itemType = cellItem(cell)) != 0) {
					addItemIcon(cellHeight(cell) * 2, itemType - 1);
					return;
				}
				break;
			}

			case 5:
			case 6:
			case 7:
			case 8:
				addTileFace(modifier % 16, cellLevel, cell);
				cellLevel = (cellHeight(cell) + typeCode - 4) * 2;

				wallBaseLevel = cellLevel - 1;
				addTileFace(modifier / 16, cellLevel, cell);
				return;

			case 9:
				if (cellHeight(cell) == 1 && modifier >= 2 && modifier <= 4) {
					addTileFace(modifier + 5, cellLevel, cell);
					return;
				}
				if (modifier == 14) {
					addTileFace(modifier, 1, cell);
					return;
				}
				addTileFace(modifier, cellLevel, cell);
				return;

			case 11: {
				final int height = cellLevel;
				wallBaseLevel = 1;
				cellLevel = 1;
				wallFromLevel = 1;
				wallToLevel = 1;
				leftRatioFrom = 256; rightRatioFrom = 256; topRatioFrom = 256; bottomRatioFrom = 256; leftRatioTo = 128; rightRatioTo = 128; topRatioTo = 64; bottomRatioTo = 64;
				addTaperedWalls(height, height + 2);
				return;
			}

			case 12: {
				final int height = cellLevel;
				wallBaseLevel = 1;
				cellLevel = 1;
				wallFromLevel = 1;
				wallToLevel = 1;
				wallKind = -4;
				leftRatioFrom = 256; rightRatioFrom = 256; topRatioFrom = 256; bottomRatioFrom = 256; leftRatioTo = 256; rightRatioTo = 256; topRatioTo = 256; bottomRatioTo = 256;
				// Two stages of four levels each; the upper one narrows to the centre.
				addTaperedWalls(height, height + 4);
				leftRatioTo = 128; rightRatioTo = 128; topRatioTo = 128; bottomRatioTo = 128;
				addTaperedWalls(height + 4, height + 8);
				return;
			}

			case 13: {
				final int height = cellLevel;
				wallBaseLevel = 1;
				cellLevel = 1;
				wallFromLevel = 1;
				wallToLevel = 1;
				wallKind = -4;
				leftRatioFrom = 256; rightRatioFrom = 256; topRatioFrom = 256; bottomRatioFrom = 256; leftRatioTo = 256; rightRatioTo = 256; topRatioTo = 256; bottomRatioTo = 256;
				addTaperedWalls(height, height + 2);
				addColorSquare(greyShades[6], height + 2);
				return;
			}

			case 14: {
				final int height = cellLevel;
				wallBaseLevel = 1;
				cellLevel = 1;
				wallFromLevel = 1;
				wallToLevel = 1;
				wallKind = -8;
				leftRatioFrom = 256; rightRatioFrom = 256; topRatioFrom = 256; bottomRatioFrom = 256; leftRatioTo = 256; rightRatioTo = 256; topRatioTo = 256; bottomRatioTo = 256;
				addTaperedWalls(height, height + 2);
				topRatioTo = 128; bottomRatioTo = 128;
				addTaperedWalls(height + 2, height + 4);
				return;
			}

			case 15:
			case 16:
			case 17: {
				if (cellHeight(cell) == 1) {
					addTileFace(2 + typeCode, cellLevel, cell);
					return;
				}
				final int height = cellLevel;
				wallBaseLevel = 1;
				cellLevel = 1;
				wallFromLevel = 1;
				wallToLevel = 1;
				leftRatioFrom = 256; rightRatioFrom = 256; topRatioFrom = 256; bottomRatioFrom = 256; leftRatioTo = 128; rightRatioTo = 128; topRatioTo = 128; bottomRatioTo = 128;
				addTaperedWalls(height, height + 2);
				return;
			}

			case 18:
				addTileFace(modifier, cellLevel, cell);
				return;

			case 19: {
				// The modifier packs a count in the tens and a level in the units. Example: 23
				// gives count 2 and level 3, so rightRatioFrom = 192; level then drops to 2, giving rightRatioTo = 128
				// and 2/4 of levelTileSizes[2].
				final int count = modifier / 10;
				int level = modifier % 10;
				addTileFace(13, cellLevel, cell);
				wallBaseLevel = 1;
				cellLevel = 1;
				wallFromLevel = 1;
				wallToLevel = 1;
				wallKind = -28;
				leftRatioFrom = 256; topRatioFrom = 256;
				rightRatioFrom = 64 * level; bottomRatioFrom = 256;
				leftRatioTo = 256; topRatioTo = 256;
				// Level 4 is not decreased, so its ratio stays 256.
				if (level < 4) --level;
				rightRatioTo = 64 * level;
				bottomRatioTo = 256;
				addTaperedWalls(0, count * 2);
				// The size packs two values into a high and a low byte, so each must fit in 8
				// bits.
				addClippedTile(count * 2, (levelTileSizes[count] * level / 4 << 8) + levelTileSizes[count], -16);
				return;
			}
			case 20: {
				final int count = modifier / 10;
				int level = modifier % 10;
				addTileFace(13, cellLevel, cell);
				wallBaseLevel = 1;
				cellLevel = 1;
				wallFromLevel = 1;
				wallToLevel = 1;
				wallKind = -28;
				rightRatioFrom = 256; bottomRatioFrom = 256;
				leftRatioFrom = 64 * level; topRatioFrom = 256;
				rightRatioTo = 256; bottomRatioTo = 256;
				if (level < 4) --level;
				leftRatioTo = 64 * level; topRatioTo = 256;
				addTaperedWalls(0, count * 2);
				addClippedTile(count * 2, (levelTileSizes[count] * level / 4 << 8) + levelTileSizes[count], -17);
				return;
			}
			case 21: {
				final int count = modifier / 10;
				int level = modifier % 10;
				addTileFace(13, cellLevel, cell);
				wallBaseLevel = 1;
				cellLevel = 1;
				wallFromLevel = 1;
				wallToLevel = 1;
				wallKind = -28;
				leftRatioFrom = 256; topRatioFrom = 256;
				rightRatioFrom = 256; bottomRatioFrom = 64 * level;
				leftRatioTo = 256; topRatioTo = 256;
				rightRatioTo = 256;
				if (level < 4) --level;
				bottomRatioTo = 64 * level;
				addTaperedWalls(0, count * 2);
				addClippedTile(count * 2, (levelTileSizes[count] << 8) + levelTileSizes[count] * level / 4, -16);
				return;
			}
			case 22: {
				final int count = modifier / 10;
				int level = modifier % 10;
				addTileFace(13, cellLevel, cell);
				wallBaseLevel = 1;
				cellLevel = 1;
				wallFromLevel = 1;
				wallToLevel = 1;
				wallKind = -28;
				rightRatioFrom = 256; bottomRatioFrom = 256;
				leftRatioFrom = 256; topRatioFrom = 64 * level;
				rightRatioTo = 256; bottomRatioTo = 256;
				if (level < 4) --level;
				leftRatioTo = 256;
				topRatioTo = 64 * level;
				addTaperedWalls(0, count * 2);
				addClippedTile(count * 2, (levelTileSizes[count] << 8) + levelTileSizes[count] * level / 4, -18);
				return;
			}

			case 24:
				wallBaseLevel = 1;
				cellLevel = 1;
				wallFromLevel = 1;
				wallToLevel = 1;
				wallKind = -32;
				leftRatioFrom = 256; rightRatioFrom = 256; topRatioFrom = 256; bottomRatioFrom = 256; leftRatioTo = 256; rightRatioTo = 256; topRatioTo = 256; bottomRatioTo = 256;
				addTaperedWalls(0, 2);
				addColorSquare(16777215, 2);
				break;

			default: break;
			}
		}

		private void drawTrack(Graphics graphics) {
			this.viewCellX = (this.cameraX / 4) >> 8;
			this.viewCellY = (this.cameraY / 4) >> 8;
			int max = Math.max(this.screenWidth, this.screenHeight);
			// Example: max = 176, cameraHeight = 512 gives (176*512 >> 16) = 1, then (1+1)/2+1 = 2, reduced
			// below to 1.
			int range = (((max * this.cameraHeight) >> 0x10) + 1) / 2 + 1;
			range--;
			// The cap of 9 matches the stride of 9 used for base, so k never spills into the next
			// row's slots.
			this.visibleLevels = (this.cameraHeight * 2) / 0x100;
			if (this.visibleLevels >= 9) {
				this.visibleLevels = 9;
			}
			for (int row = -range; row < range + 2; row++) {
				int tileX = this.viewCellX + row;
				int tileY = this.viewCellY + row;
				int dx = (tileX * UNITS_PER_TILE) - this.cameraX;
				int dy = (tileY * UNITS_PER_TILE) - this.cameraY;
				// Rows are offset by 9, so range must stay at or below 9 to keep base
				// non-negative.
				int base = (row + 9) * 9;
				for (int k = 0; k < this.visibleLevels; k++) {
					// Both divisors stay positive because visibleLevels is cameraHeight/128 and k < visibleLevels, so cameraHeight - k*128 > 0;
					// if visibleLevels is 0 or negative the loop draws nothing. Example: cameraHeight = 640 gives visibleLevels = 5
					// and divisors 4*(640 - 0..512).
					this.gridScreenX[base + k] = (((dx * 0x100) / (4 * (this.cameraHeight - ((k * 0x100) / 2)))) + this.screenCenterX);
					this.gridScreenY[base + k] = (((dy * 0x100) / (4 * (this.cameraHeight - ((k * 0x100) / 2)))) + this.screenCenterY);
				}
			}
			for (int row = 0; row < 9; row++) {
				this.drawCounts[row] = 0;
			}
			// Collect cells ring by ring, from the outermost ring in to the centre
			for (int ring = range; ring > 0; ring--) {
				// These eight calls cover each cell of the square ring exactly once (8*ring
				// cells), including all four corners.
				for (int j = ring; j >= 1; j--) {
					this.addMapCell(j, ring);
					this.addMapCell(-j, -ring);
					this.addMapCell(ring, -j);
					this.addMapCell(-ring, j);
					this.addMapCell(-j + 1, ring);
					this.addMapCell(j - 1, -ring);
					this.addMapCell(ring, j - 1);
					this.addMapCell(-ring, -j + 1);
				}
			}
			// The centre is visited last because the ring loop stops at 1, so it is painted over
			// everything around it.
			this.addMapCell(0, 0);
			for (int row = 0; row < 9; row++) {
				for (int n = 0; n < this.drawCounts[row]; n++) {
					// Each layer has 144 slots, so drawCounts[row] must not exceed 144.
					int idx = row * 144 + n;
					// drawWidth is either a negative kind code or, in the default case, the rectangle
					// width.
					switch (this.drawWidth[idx]) {
						case -1:
							if (this.tileImages[this.drawKind[idx]] == null) {
								break;
							}
							this.offscreenGraphics.drawImage(this.tileImages[this.drawKind[idx]], this.drawX[idx],
									this.drawY[idx], Graphics.TOP | Graphics.LEFT);
							break;
						case -3:
						case -4:
							this.offscreenGraphics.setColor(this.drawKind[idx]);
							this.offscreenGraphics.fillRect(this.drawX[idx], this.drawY[idx], 0x21, 0x21);
							break;
						case -5:
						case -6:
							this.offscreenGraphics.setColor(this.drawKind[idx]);
							this.offscreenGraphics.fillRect(this.drawX[idx], this.drawY[idx], 0x26, 0x26);
							break;
						case -7:
						case -8:
							this.offscreenGraphics.setColor(this.drawKind[idx]);
							this.offscreenGraphics.fillRect(this.drawX[idx], this.drawY[idx], 0x2c, 0x2c);
							break;
						case -10:
							// Shows a 14-pixel frame of the strip iconStrip by shifting the image left
							// by 14 per frame index.
							this.offscreenGraphics.setClip(this.drawX[idx] + 7, this.drawY[idx] + 7, 0xe, 0xe);
							this.offscreenGraphics.drawImage(this.iconStrip,((this.drawX[idx] + 7) - (this.drawKind[idx] * 0xe)),
									this.drawY[idx] + 7, Graphics.TOP | Graphics.LEFT);
							this.offscreenGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
							break;
						case -16:
							int x = this.drawX[idx];
							int y = this.drawY[idx];
							// drawKind packs width in the high bits and height in the low byte, with 2
							// added first. Example: 0x0A0C gives a 10 by 14 clip.
							this.offscreenGraphics.setClip(x, y, (2 + this.drawKind[idx]) >> 8,
									(2 + this.drawKind[idx]) & 0xff);
							this.offscreenGraphics.drawImage(this.tileImages[65], x, y, Graphics.TOP | Graphics.LEFT);
							this.offscreenGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
							break;
						case -17:
							x = this.drawX[idx] + ((this.drawKind[idx] & 0xff) - (this.drawKind[idx] >> 8));
							y = this.drawY[idx];
							this.offscreenGraphics.setClip(x, y, (2 + this.drawKind[idx]) >> 8,
									(2 + this.drawKind[idx]) & 0xff);
							this.offscreenGraphics.drawImage(this.tileImages[65], x, y, Graphics.TOP | Graphics.LEFT);
							this.offscreenGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
							break;
						case -18:
							x = this.drawX[idx];
							y = (this.drawY[idx] + (this.drawKind[idx] >> 8)) -
									(this.drawKind[idx] & 0xff);
							this.offscreenGraphics.setClip(x, y, (2 + this.drawKind[idx]) >> 8,
									(2 + this.drawKind[idx]) & 0xff);
							this.offscreenGraphics.drawImage(this.tileImages[65], x, y, Graphics.TOP | Graphics.LEFT);
							this.offscreenGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
							break;
						default:
							if (this.drawKind[idx] < 0)
							{
								// Negative codes fall into groups of four by truncating division:
								// -1..-4 give 0, -5..-8 give 1, -9..-12 give 2.
								switch(((drawKind[idx] + 1) / -4))
								{
									case 0:
										this.offscreenGraphics.setColor(this.greyShades[row]);
										break;
									case 1:
										// Rows 2 and up skip two entries, so greyShades needs at least 11
										// colours.
										this.offscreenGraphics.setColor(this.greyShades[row < 2 ? row : row + 2]);
										break;
									case 2:
										this.offscreenGraphics.setColor(this.sandShades[row]);
										break;
									case 3:
										this.offscreenGraphics.setColor(this.greenShades[row]);
										break;
									case 4:
										this.offscreenGraphics.setColor(this.blueShades[row]);
										break;
									case 5:
										this.offscreenGraphics.setColor(this.redShades[row]);
										break;
									case 6:
										this.offscreenGraphics.setColor(this.paleGreyShades[row]);
										break;
									case 7:
										this.offscreenGraphics.setColor(row%2==0 ? 0xffffff : 0);
										break;
									case 8:
										this.offscreenGraphics.setColor(this.alternatingShades[row%2]);
										break;
									default: break;
								}
							}
							else
							{
								int group = drawKind[idx] / 4;
								// Example: drawKind = 25 gives group 6 and shade 231 % 4 = 3, so the
								// colour is 3*0x101010 darker than table entry 5*12+row.
								int shade = (256 - drawKind[idx]) % 4; 
								switch(group)
								{
									case 4:
										// Codes 16..19 pick table blocks 1..4, each 12 colours
										// long and indexed by layer.
										this.offscreenGraphics.setColor(this.wallColors[(drawKind[idx] % 4 + 1) * 12 + row]);
										break;
									case 5:
										// Example: row 2 gives 0x4090c0 - 0x2040 = 0x407080.
										this.offscreenGraphics.setColor(0x4090c0 - row * 0x1020);
										break;
									default:
										// This branch handles codes 0..15 and 24 and up; 0, 5, 10
										// and 15 take the plain layer colour, the others below 15
										// are yellow.
										if(drawKind[idx] == 0 || drawKind[idx] == 5 || 
											drawKind[idx] == 10 || drawKind[idx] == 15)
										{
											this.offscreenGraphics.setColor(this.wallColors[row]);
										}
										else if(drawKind[idx] > 0 && drawKind[idx] < 15)
										{
												this.offscreenGraphics.setColor(0xf0f010);
										}
										else
										{
											this.offscreenGraphics.setColor(this.wallColors[(group - 1) * 12 + row] - ((shade) * 0x101010));
										}	
								}								
							}
							this.offscreenGraphics.fillRect(this.drawX[idx], this.drawY[idx], this.drawWidth[idx],this.drawHeight[idx]);
							break;
					}
				}
				int carBase = 0;
				int car = 0;
				while (car < this.carCount) {
					// Records are 34 ints apart. A car is handled in the pass whose row is
					// field21*2/256 + 1, e.g. field21 = 300 goes in row 3.
					if((carData[car * 34 + 21] * 2) / 256 == row - 1)
					{
						int tx = (this.carData[car * 34 + 0] / UNITS_PER_TILE);
						int ty = (this.carData[car * 34 + 1] / UNITS_PER_TILE);
						int tile = ty * mapWidth + tx;
						int itemType;
						if (((itemType = this.cellItem(tile)) != 0) &&
							(carData[car * 34 + 21] / 256) == this.cellItemLevel(tile))
						{
							if (car == 0)
							{
								switch(itemType)
								{
									case 1:
										if (this.item1Count < 9) {
											this.item1Count++;
											this.putCellItem(tile, 0, 0);
										}
										break;
									case 2:
										if (this.item2Count < 9) {
											this.item2Count++;
											this.putCellItem(tile, 0, 0);
										}
										break;
									case 4:
									case 5:
										// Skipped while car 0 (the player) still stands on the tile held in
										// carData[33]; that field is reset to -1 below once it is
										// elsewhere.
										if (tile != this.carData[33]) {
											if (itemType == 5) {
												this.carData[32] = 3;
											}
											// Adds 24000 to the magnitude and keeps the sign.
											if (this.carData[4] < 0) {
												this.carData[4] -= 24000;
											} else {
												this.carData[4] += 24000;
											}
											this.putCellItem(tile, 0, 0);
										}
										break;									
								}
							}
							else if(itemType == 4 || itemType == 5)
							{
								if (itemType == 5) {
									this.carData[carBase + 32] = 3;
								}
								if (this.carData[carBase + 4] < 0) {
									this.carData[carBase + 4] -= 24000;
								} else {
									this.carData[carBase + 4] += 24000;
								}
								// Sets up the "+200" popup: bonusKind picks the message in bonusNames, and popupTimer
								// counts 20 frames.
								if (this.carData[carBase + 22] != 2) {
									bonusPoints = 200;
									bonusKind = 5;
									raceScore += bonusPoints;
									popupTimer = 20;
								}
								this.putCellItem(tile, 0, 0);
							}
						}
						this.drawCar(car);
					}
					car++;
					carBase += 34;
				}
			}
			int playerTile = (this.carData[1] / UNITS_PER_TILE) * mapWidth + (this.carData[0] / UNITS_PER_TILE);
			if(this.cellTypes[playerTile] == 5)
				this.drawPlayerMarker(graphics);
			if (playerTile != this.carData[33]) {
				this.carData[33] = -1;
			}
			int arrow = this.cellArrow(playerTile);
			if ((arrowTimer > 0) || (arrow != 0))
			{
				if(arrow != 0)
					arrowTimer = 10;
				else
					arrowTimer--;
				this.drawDirectionArrow(graphics, arrow);
			}
			offscreenGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			if ((this.popupTimer > 0) && (this.bonusPoints != 0))
			{
				offscreenGraphics.setFont(this.smallFont);
				offscreenGraphics.setColor(0xffffff);
				// As popupTimer counts down, both lines rise one pixel per frame.
				offscreenGraphics.drawString(this.bonusNames[this.bonusKind],this.playerScreenX, 
					(this.playerScreenY - 0x37) + this.popupTimer, Graphics.TOP | Graphics.LEFT);
				offscreenGraphics.drawString("+" + this.bonusPoints, this.playerScreenX, 
					(this.playerScreenY - 40) + this.popupTimer, Graphics.TOP | Graphics.LEFT);
				this.popupTimer--;
			}
		}

		private void drawDirectionArrow(Graphics graphics, int direction) {
			if (this.gameState == '\006')	return;
			graphics.setColor(0xff0000);
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			switch (direction)
			{
				case 0:
						break;
				case 1:
						// Cases 1 and 2 draw a vertical shaft with a 20-pixel triangle below or
						// above it; cases 3 and 4 draw a horizontal one with the triangle to the
						// right or left. arrowBob shifts each along its axis.
						graphics.fillRect(this.screenCenterX - 5, this.screenHeight - 40 + this.arrowBob, 10, 20);
						for(int i = 10;i>0;i--)
						{
							graphics.drawLine(this.screenCenterX-i,this.screenHeight-20+this.arrowBob+10-i,this.screenCenterX+i-1,this.screenHeight-20+this.arrowBob+10-i);
						}
						break;
				case 2:
						graphics.fillRect(this.screenCenterX - 5, this.screenHeight - 40 + this.arrowBob, 10, 20);
						for(int i = 10;i>0;i--)
						{
							graphics.drawLine(this.screenCenterX - i, this.screenHeight - 40 + this.arrowBob - 10 + i, this.screenCenterX + i - 1, this.screenHeight - 40 + this.arrowBob - 10 + i);
						}
						break;			
				case 3:
						graphics.fillRect(this.screenCenterX - 10 + this.arrowBob, this.screenHeight - 40, 20, 10);
						for(int i = 10;i>0;i--)
						{
							graphics.drawLine(((this.screenCenterX + 10) + this.arrowBob) + 10 - i, (this.screenHeight - 0x23) - i, ((this.screenCenterX + 10) + this.arrowBob) + 10 - i, (this.screenHeight - 0x23) + i);
						}
						break;
				case 4:
						graphics.fillRect(this.screenCenterX - 10 + this.arrowBob, this.screenHeight - 40, 20, 10);
						for(int i = 10;i>0;i--)
						{
							graphics.drawLine(((this.screenCenterX - 10) + this.arrowBob) - 10 + i, (this.screenHeight - 0x23) - i, ((this.screenCenterX - 10) + this.arrowBob) - 10 + i, (this.screenHeight - 0x23) + i);
						}				
						break;
			}
		}

		/**
		 * Digits come from strip digitsImage, 6 pixels per glyph with a 7-pixel advance. value must not be
		 * negative, because "-" would reach Integer.parseInt.
		 */
		private void drawNumber(Graphics graphics, int x, int y, int value)
		{
			String text = "" + value;
			for (int k = 0; k < text.length(); k++)
			{
				graphics.setClip(x, y, 6, 10);
				graphics.drawImage(this.digitsImage, x - (Integer.parseInt(text.substring(k,k + 1)) * 6), y, Graphics.TOP | Graphics.LEFT);
				x += 7;
			}
		}

		/**
		 * Draws right to left from x, lowest digit first. Example: 305 at x = 100 puts 5, 0, 3 at
		 * 94, 87, 80.
		 */
		private void drawNumberRight(Graphics graphics, int x, int y, int value)
		{
			String text = "" + value;
			x -= 6;
			for (int k = 0; k < text.length(); k++)
			{
				graphics.setClip(x, y, 6, 10);
				graphics.drawImage(this.digitsImage, x - (value % 10) * 6, y, Graphics.TOP | Graphics.LEFT);
				x -= 7;
				value /= 10;
			}
		}

		private void drawHud(Graphics graphics) {
	        
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			graphics.drawImage(hudImage, this.screenWidth - this.hudImage.getWidth(),0, Graphics.TOP | Graphics.LEFT);
			this.drawNumber(graphics, 5, 5, this.careerScore + this.raceScore);
			this.drawNumber(graphics, 55, 5, this.racePosition);
			this.drawNumber(graphics, 65, 5, 4);
			graphics.setClip(0x3b, 5, 6, 10);
			graphics.drawImage(this.digitsImage, -1, 5, Graphics.TOP | Graphics.LEFT);
			
			//  Left icon			
			graphics.setClip(0x50, 10, 14, 14);			
			// Frame item1Type+1 of the 14-pixel strip lands in the clip at 80; item1Type = 1 gives x = 52.
			graphics.drawImage(this.iconStrip, 80 - 14 * (item1Type - 1) - 28, 0x09, Graphics.TOP | Graphics.LEFT);
			this.drawNumber(graphics, 94, 12, this.item1Count);
			//  Right icon
			graphics.setClip(0x6f, 10, 14, 14);
			graphics.drawImage(this.iconStrip, (111 - (14 * (item2Type - 1))) - 28, 0x09, Graphics.TOP | Graphics.LEFT);
			this.drawNumber(graphics, 0x7d, 12, this.item2Count);
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			graphics.setColor(0xffffff);
			graphics.setFont(this.smallFont);
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			graphics.setColor(0xffffff);
	        
			// The index runs from 255 to 505. The >> 12 treats sinDeg and cosDeg as 12-bit fixed point,
			// so 4096 gives 25 pixels.
			int angleIndex = 255 + Math.min(playerSpeed >> 1, 250);
			int dx = this.sinDeg(angleIndex) * 25 >> 0xc;
			int dy = this.cosDeg(angleIndex) * 25 >> 0xc;
			// Three offset lines make the needle thicker.
			graphics.drawLine(this.screenWidth - 10, 8, (this.screenWidth - 10) + dx, 8 + dy);
			graphics.drawLine(this.screenWidth - 10, 8, 1 + (this.screenWidth - 10) + dx, 8 + dy);
			graphics.drawLine(this.screenWidth - 10, 8, (this.screenWidth - 10) + dx, 9 + dy);
			graphics.drawImage(this.gaugeOverlayImage, this.screenWidth - 20, 0, Graphics.TOP | Graphics.LEFT);
			this.drawNumberRight(graphics, this.screenWidth - 5, 5, playerSpeed);
		}

		private void drawMenuFrame(Graphics graphics, boolean showCursor) {
			int tone = 0;
			// tone carries over between rows, so this stays a checkerboard only with an odd cell
			// count per row. Example: screenWidth = 176 gives 13 cells.
			for (int y = -40; y < screenHeight + 40; y += 20) {
				int x = -40;
				while (x < screenWidth + 40) {
					graphics.setColor((tone & 1) == 0 ? 16777215 : 0);
					graphics.fillRect(x + this.bgScrollX, y + this.bgScrollY, 20, 20);
					x += 20;
					tone++;
				}
			}
			graphics.setColor(0x676767);
			graphics.fillRect(0, 0, 20, screenHeight);
			graphics.fillRect(screenWidth - 20, 0, 20, screenHeight);
			graphics.drawImage(menuLogo, (screenWidth -
					this.menuLogo.getWidth() - 30) >> 1, 5, Graphics.TOP | Graphics.LEFT);
			int topY = this.menuLogo.getHeight() + 20;
			graphics.setClip(20, topY, 90, 120);
			graphics.drawImage(this.panelImage, 20, topY, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(this.panelImage, 20, topY + this.panelImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(this.panelImage, 20 + this.panelImage.getWidth(), topY + this.panelImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(this.panelImage, 20 + this.panelImage.getWidth(), topY, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(this.panelImage, 20, topY + (2 * this.panelImage.getHeight()), Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(this.panelImage, 20 + this.panelImage.getWidth(), topY + (2 * this.panelImage.getHeight()), Graphics.TOP | Graphics.LEFT);
			graphics.setColor(0);
			// drawRect covers w+1 by h+1 pixels, so 89 by 119 exactly outlines the 90 by 120 clip.
			graphics.drawRect(20, topY, 0x59, 0x77);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.drawImage(girlImages[4], screenWidth - this.girlImages[4].getWidth(), screenHeight - this.girlImages[4].getHeight(), Graphics.TOP | Graphics.LEFT);
			if (showCursor) {
				// The 17-pixel step matches the line spacing of the menu text.
				graphics.drawImage(this.cursorImage, 20, (topY + 5) + (0x11 * menuCursor), Graphics.TOP | Graphics.LEFT);
			}
		}

		private void drawStartLamp(Graphics graphics, int x, int y, int lampState) {
			graphics.setColor(this.startLampColors[lampState * 6 + 0]);
			graphics.fillArc(x, y, 27, 27, 0, 360);
			graphics.setColor(this.startLampColors[lampState * 6 + 1]);
			graphics.fillArc(x + 1, y + 1, 25, 25, 0, 360);
			graphics.setColor(this.startLampColors[lampState * 6 + 2]);
			graphics.fillArc(x + 2, y + 2, 0x17, 0x17, 0, 360);
			graphics.setColor(this.startLampColors[lampState * 6 + 3]);
			graphics.fillArc(x + 3, y + 7, 0x11, 0x11, 0, 360);
			graphics.fillArc(x + 14, y + 5, 10, 9, 0, 360);
			graphics.setColor(this.startLampColors[lampState * 6 + 4]);
			graphics.fillArc(x + 5, y + 13, 10, 10, 0, 360);
			graphics.fillArc(x + 0x11, y + 6, 5, 5, 0, 360);
			graphics.setColor(this.startLampColors[lampState * 6 + 5]);
			graphics.fillArc(x + 0x13, y + 7, 2, 2, 0, 360);
		}

		private void drawMenuItems(Graphics graphics, String[] items, int x, int y) {
			graphics.setFont(this.smallFont);
			for (int idx = 0; idx < items.length; idx++,y += 0x11)
			{
				graphics.setColor(0);
				graphics.drawString(items[idx],(x + 1),(y + 1),Graphics.TOP | Graphics.LEFT);
				// The selected item is white (0xffffff), the others grey (0x808080).
				graphics.setColor((this.menuCursor == idx) ? 16777215 : 8421504);
				graphics.drawString(items[idx],x,y,Graphics.TOP | Graphics.LEFT);
			}
		}

		private void drawSoftKeys(Graphics graphics, String left, String right) {
			graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			graphics.setFont(this.smallFont);
			graphics.setColor(0);
			graphics.drawString(left, 3, ( 1 + this.screenHeight) - 12, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(right, ((1 + this.screenWidth) - 2) - this.smallFont.stringWidth(right), (1 + this.screenHeight) - 12, Graphics.TOP | Graphics.LEFT);
			graphics.setColor(16777215);
			graphics.drawString(left, 2, this.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(right, (this.screenWidth - 2) - this.smallFont.stringWidth(right), this.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
		}

		private void drawTextFrame(Graphics graphics) {

			int tone = 0;
			for (int y = -40; y < screenHeight + 40; y += 20)
			{
				int x = -20*2;
				while (x < screenWidth + 20 * 2)
				{
					graphics.setColor((tone & 1) == 0 ? 16777215 : 0);
					graphics.fillRect(x + this.bgScrollX, y + this.bgScrollY, 20, 20);
					x += 20;
					tone++;
				}
			}
			graphics.setColor(0x676767);
			graphics.fillRect(0, 0, 20, screenHeight);
			graphics.fillRect(screenWidth - 20, 0, 20, screenHeight);
			graphics.drawImage(menuLogo, (screenWidth - this.menuLogo.getWidth()) >> 1, 5, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(panelImage, 20, 60, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(panelImage, 20, 60 + this.panelImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(panelImage, 20 + this.panelImage.getWidth(), 60, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(panelImage, 20 + this.panelImage.getWidth(), 60 + this.panelImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			graphics.setColor(0);
			graphics.drawRect(20, 60, screenWidth - 41, (this.panelImage.getHeight() * 2) - 1);
		}

		private static int drawTextLine(Graphics graphics, String text, int x, int y)
		{
			graphics.setColor(0);
			graphics.drawString(text, 1 + x, 1 + y, Graphics.TOP | Graphics.LEFT);
			graphics.setColor(16777215);
			graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
			// Returns the y for the next line, 17 pixels down.
			return y + 0x11;
		}

		private void drawConfirmBar(Graphics graphics)
		{
			graphics.setColor(0x696969);
			graphics.fillRect(0, this.screenHeight - 35, screenWidth, 35);
			graphics.setColor(0);
			graphics.drawRect(0, this.screenHeight - 35, screenWidth, 35);
			drawTextLine(graphics, this.resultPromptTexts[6], (screenWidth - this.smallFont.stringWidth(resultPromptTexts[6])) >> 1, screenHeight - 30);
			this.drawSoftKeys(graphics, this.resultPromptTexts[7], this.resultPromptTexts[8]);
		}

		private void drawPlayerMarker(Graphics graphics) {
			// The same projection as in drawCar with field 21 as height; cameraHeight must differ from carData[21] or
			// this divides by zero.
			int depth = this.cameraHeight - this.carData[0x15];
			int markerX = (((this.screenCenterX + (((this.carData[0] - this.cameraX) * 256) / 4 / depth)) - 4));
			int markerY = (((this.screenCenterY + (((this.carData[1] - this.cameraY) * 256) / 4 / depth)) - 4)) - 6;
			int wobble;
			// Triangle wave of period 16: frameCount = 13 gives 3.
			if ((wobble = this.frameCount % 16) >= 8) {
				wobble = (16 - wobble);
			}
			int py = markerY - wobble;
			graphics.setClip(markerX, py, 8, 8);
			graphics.drawImage(arrowImage, markerX, py, Graphics.TOP | Graphics.LEFT);
			py -= 5;
			graphics.setClip(markerX, py, 8, 8);
			graphics.drawImage(arrowImage, markerX, py, Graphics.TOP | Graphics.LEFT);
		}

    public final void paint(Graphics g) {
      // Copies the off-screen buffer to the display
      g.drawImage(screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // Paints the screen selected by gameState
    private void drawScreen(Graphics graphics) {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      switch (gameState) {
        case '\0':
          graphics.setClip(0, 0, screenWidth, screenHeight);
          graphics.setColor(0);
          graphics.fillRect(0, 0, screenWidth, screenHeight);
          graphics.drawImage(splashImage, screenCenterX - (splashImage.getWidth() >> 1), screenCenterY - (splashImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
          break;

        case '\u0001':
          graphics.setColor(16777215);
          graphics.fillRect(0, 0, screenWidth, screenHeight);
          graphics.drawImage(logoImage, screenWidth - logoImage.getWidth() >> 1, screenHeight - logoImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
          break;

        case '\u0002':
          graphics.setColor(0);
          graphics.fillRect(0, 0, screenWidth, screenHeight);
          graphics.drawImage(titleImage, screenWidth - titleImage.getWidth() >> 1, screenHeight - titleImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
          break;

        case '\u0003':
          drawMenuFrame(graphics, true);
          drawMenuItems(graphics, mainMenuItems, 40, menuLogo.getHeight() + 30);
          if (confirmOpen)
            drawConfirmBar(graphics);
          else
            drawSoftKeys(graphics, "", "OK");
          break;

        case '\u0004':
          drawTrack(graphics);
          drawHud(graphics);
          graphics.setClip(screenWidth - 12, screenHeight - 10, 8, 8);
          graphics.drawImage(arrowImage, screenWidth - 12, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
          break;

        case '\u0005': {
          drawMenuFrame(graphics, true);
          int y = menuLogo.getHeight() + 30;
          graphics.setFont(smallFont);
          for (int row = 0; row < locationNames.length; row++, y += 17) {
            graphics.setColor(0);
            // Only the entries already unlocked are shown
            if (cheatUnlockAll || maxUnlockedStage >= row * 3) {
              String text = locationNames[row];
              graphics.drawString(text, 41, y + 1, Graphics.TOP | Graphics.LEFT);
              graphics.setColor(menuCursor == row ? 16777215 : 8421504);
              graphics.drawString(text, 40, y, Graphics.TOP | Graphics.LEFT);
            }
          }
          drawSoftKeys(graphics, buttonLabels[4], buttonLabels[5]);
          break;
        }

        case '\u0006': {
          drawTrack(graphics);
          graphics.setClip(0, 0, screenWidth, screenHeight);
          graphics.drawImage(finishImage, -15 + (screenWidth - finishImage.getWidth()) >> 1, 30 + (screenHeight - finishImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(girlImages[selectedGirl], screenWidth - 75, screenHeight - 160, Graphics.TOP | Graphics.LEFT);
          drawSoftKeys(graphics, "", buttonLabels[5]);
          graphics.setFont(largeFont);
          graphics.setColor(0);
          graphics.drawString(resultPromptTexts[0], 1 + (screenWidth - largeFont.stringWidth(resultPromptTexts[0])) >> 1, 6, Graphics.TOP | Graphics.LEFT);
          graphics.drawString(resultPromptTexts[0], 1 + (screenWidth - largeFont.stringWidth(resultPromptTexts[0])) >> 1, 5, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16736352);
          graphics.drawString(resultPromptTexts[0], screenWidth - largeFont.stringWidth(resultPromptTexts[0]) >> 1, 5, Graphics.TOP | Graphics.LEFT);
          String text = resultPromptTexts[1] + resultPromptTexts[1 + finishPlace];
          graphics.setColor(0);
          graphics.drawString(text, 1 + (screenWidth - largeFont.stringWidth(text)) >> 1, 26, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16736352);
          graphics.drawString(text, screenWidth - largeFont.stringWidth(text) >> 1, 25, Graphics.TOP | Graphics.LEFT);
          break;
        }

        case '\u0007': {
          drawTextFrame(graphics);
          graphics.setFont(smallFont);
          int y = 80;
          for (int rank = 0; rank < 3; rank++) {
            String text = "#" + (rank + 1) + ": " + hiScores[rank];
            y = drawTextLine(graphics, text, screenWidth - smallFont.stringWidth(text) >> 1, y);
          }
          y += 17;
          String text = resultLabels[3];
          y = drawTextLine(graphics, text, screenWidth - smallFont.stringWidth(text) >> 1, y);
          String last = hiScores[3] + resultLabels[4];
          drawTextLine(graphics, last, screenWidth - smallFont.stringWidth(last) >> 1, y);
          drawSoftKeys(graphics, buttonLabels[4], "");
          break;
        }

        case '\b':
          drawTrack(graphics);
          graphics.setClip(0, 0, screenWidth, screenHeight);
          graphics.setColor(8618883);
          graphics.fillRect(screenCenterX - 44 - 1, 9, 91, 33);
          graphics.setColor(0);
          graphics.fillRect(screenCenterX - 44, 10, 88, 30);
          if (countdownTicks == 10 || countdownTicks == 20)
            playSong(0, 1);
          else if (countdownTicks == 30)
            playSong(1, 1);
          drawStartLamp(graphics, screenCenterX - 42, 12, countdownTicks > 10 ? 1 : 0);
          drawStartLamp(graphics, screenCenterX - 42 + 28, 12, countdownTicks > 20 ? 2 : 0);
          drawStartLamp(graphics, screenCenterX - 42 + 28 + 28, 12, countdownTicks > 30 ? 3 : 0);
          drawPlayerMarker(graphics);
          break;

        case '\t': {
          graphics.setColor(0);
          graphics.fillRect(0, 0, screenWidth, screenHeight);
          graphics.drawImage(girlBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16777215);
          graphics.setFont(smallFont);
          boolean locked = girlUnlockScores[selectedGirl] > careerScore && !cheatUnlockAll && !girlUnlocked[selectedGirl];
          String text = locked ? girlRejectTexts[selectedGirl] : girlFlirtTexts[selectedGirl];
          graphics.setClip(0, 35, 110, 110);
          graphics.drawImage(panelImage, 0, 35, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(panelImage, 70, 35, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(panelImage, 0, 35 + panelImage.getHeight(), Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(panelImage, 70, 35 + panelImage.getHeight(), Graphics.TOP | Graphics.LEFT);
          graphics.setColor(0);
          graphics.drawRect(0, 35, 109, 109);
          graphics.setClip(0, 0, screenWidth, screenHeight);
          drawWrappedText(text, 5, 37, 90, 108, 0, Graphics.TOP | Graphics.LEFT, false);
          if (girlUnlockScores[selectedGirl] > careerScore && !cheatUnlockAll && !girlUnlocked[selectedGirl]) {
            graphics.drawImage(lockedGirlImage, screenWidth - lockedGirlImage.getWidth(), screenHeight - lockedGirlImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            drawSoftKeys(graphics, buttonLabels[4], "");
          } else {
            graphics.drawImage(girlImages[selectedGirl], screenWidth - girlImages[selectedGirl].getWidth(), screenHeight - girlImages[selectedGirl].getHeight(), Graphics.TOP | Graphics.LEFT);
            drawSoftKeys(graphics, buttonLabels[4], buttonLabels[3]);
          }
          graphics.setClip(screenCenterX - 8, screenHeight - 10, 16, 8);
          graphics.drawImage(arrowImage, screenCenterX - 8, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
          break;
        }

        case '\n': {
          drawTextFrame(graphics);
          graphics.setFont(smallFont);
          int y = 80;
          String label = "";
          for (int row = 0; row < optionLabels.length; row++, y += 17) {
            graphics.setColor(0);
            switch (row) {
              case 0:
                label = optionLabels[row] + " " + buttonLabels[autoAcceleration ? 1 : 2];
                break;
              case 1:
                label = optionLabels[row] + " " + buttonLabels[soundOn ? 1 : 2];
                break;
              case 2:
                label = optionLabels[row] + " " + difficultyNames[difficulty];
                break;
              case 3:
              case 4:
                label = optionLabels[row];
                break;
              default:
                break;
            }
            int x = screenWidth - smallFont.stringWidth(label) >> 1;
            graphics.drawString(label, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(menuCursor == row ? 16777215 : 8421504);
            graphics.drawString(label, x, y, Graphics.TOP | Graphics.LEFT);
            if (menuCursor == row)
              graphics.drawImage(cursorImage, x - 22, 80 + 17 * menuCursor, Graphics.TOP | Graphics.LEFT);
          }
          if (confirmOpen)
            drawConfirmBar(graphics);
          else
            drawSoftKeys(graphics, buttonLabels[4], "");
          break;
        }

        case '\u000b': {
          // Scrolling checkerboard background
          int tile = 0;
          for (int y = -40; y < screenHeight + 40; y += 20) {
            for (int x = -40; x < screenWidth + 40; x += 20, tile++) {
              graphics.setColor((tile & 1) == 0 ? 16777215 : 0);
              graphics.fillRect(x + bgScrollX, y + bgScrollY, 20, 20);
            }
          }
          graphics.drawImage(menuLogo, screenWidth - menuLogo.getWidth() >> 1, 5, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(6776679);
          graphics.fillRect(0, 0, 20, screenHeight);
          graphics.fillRect(screenWidth - 20, 0, 20, screenHeight);
          graphics.setColor(10063499);
          graphics.fillArc(5, screenCenterY + 5, 100, 15, 0, 360);
          graphics.fillRect(5, screenCenterY + 5 + 2, 100, 5);
          graphics.setColor(16777215);
          graphics.fillArc(5, screenCenterY, 100, 15, 0, 360);
          graphics.setClip(5, 133, 101, 16);
          graphics.drawImage(panelImage, 5, 133, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(panelImage, 5 + panelImage.getWidth(), 133, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(0);
          graphics.drawRect(5, 133, 100, 15);
          graphics.setClip(0, 0, screenWidth, screenHeight);
          drawTextLine(graphics, carNames[menuCursor], 60 - (smallFont.stringWidth(carNames[menuCursor]) >> 1), 135);
          graphics.drawImage(girlImages[4], screenWidth - girlImages[4].getWidth(), screenHeight - girlImages[4].getHeight(), Graphics.TOP | Graphics.LEFT);
          if (menuCursor == carPictures.length - 1 && !bonusCarUnlocked && !cheatUnlockAll) {
            graphics.drawImage(lockedCarImage, 15, screenCenterY - 20, Graphics.TOP | Graphics.LEFT);
            graphics.setFont(largeFont);
            graphics.setColor(0);
            graphics.drawString("?", 46, screenCenterY - 15 + 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(16711680);
            graphics.drawString("?", 45, screenCenterY - 15, Graphics.TOP | Graphics.LEFT);
            graphics.setFont(smallFont);
            drawSoftKeys(graphics, buttonLabels[4], "");
          } else {
            graphics.drawImage(carPictures[menuCursor], 15, screenCenterY - 20, Graphics.TOP | Graphics.LEFT);
            drawSoftKeys(graphics, buttonLabels[4], buttonLabels[5]);
          }
          graphics.setClip(screenCenterX - 8, screenHeight - 10, 16, 8);
          graphics.drawImage(arrowImage, screenCenterX - 8, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
          break;
        }

        case '\f': {
          drawMenuFrame(graphics, true);
          int y = menuLogo.getHeight() + 30;
          graphics.setFont(smallFont);
          graphics.setClip(0, 0, screenWidth, screenHeight);
          for (int row = 0; row < stageNames.length; row++, y += 17) {
            graphics.setColor(0);
            if (cheatUnlockAll || maxUnlockedStage >= selectedLocation * 3 + row) {
              String text = stageNames[row];
              graphics.drawString(text, 41, y + 1, Graphics.TOP | Graphics.LEFT);
              graphics.setColor(menuCursor == row ? 16777215 : 8421504);
              graphics.drawString(text, 40, y, Graphics.TOP | Graphics.LEFT);
            }
          }
          drawSoftKeys(graphics, buttonLabels[4], buttonLabels[5]);
          break;
        }

        case '\r': {
          drawTrack(graphics);
          drawHud(graphics);
          graphics.setClip(screenCenterX - 70, screenCenterY - 60, 140, 120);
          graphics.drawImage(panelImage, screenCenterX - panelImage.getWidth(), screenCenterY - panelImage.getHeight(), Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(panelImage, screenCenterX, screenCenterY, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(panelImage, screenCenterX, screenCenterY - panelImage.getHeight(), Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(panelImage, screenCenterX - panelImage.getWidth(), screenCenterY, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(0);
          graphics.drawRect(screenCenterX - 70, screenCenterY - 60, 139, 119);
          String title = this.pauseMenuItems[0];
          graphics.setFont(mediumFont);
          graphics.setColor(0);
          graphics.drawString(title, 1 + screenCenterX - (mediumFont.stringWidth(title) >> 1), 1 + screenCenterY - 60 + 10, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16777215);
          graphics.drawString(title, screenCenterX - (mediumFont.stringWidth(title) >> 1), screenCenterY - 60 + 10, Graphics.TOP | Graphics.LEFT);
          graphics.setFont(smallFont);
          int y = screenCenterY - 60 + 50;
          for (int row = 0; row < this.pauseMenuItems.length - 1; row++, y += 17) {
            graphics.setColor(0);
            String item = this.pauseMenuItems[row + 1];
            graphics.drawString(item, 1 + screenCenterX - (smallFont.stringWidth(item) >> 1), y + 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(menuCursor == row ? 16777215 : 8421504);
            graphics.drawString(item, screenCenterX - (smallFont.stringWidth(item) >> 1), y, Graphics.TOP | Graphics.LEFT);
          }
          graphics.drawImage(cursorImage, screenCenterX - 70 + 5, screenCenterY - 60 + 45 + 17 * menuCursor, Graphics.TOP | Graphics.LEFT);
          drawSoftKeys(graphics, "", "OK");
          break;
        }

        case '\u000e':
          drawMenuFrame(graphics, false);
          drawSoftKeys(graphics, buttonLabels[4], buttonLabels[5]);
          graphics.setFont(smallFont);
          graphics.setColor(0);
          graphics.drawString(resultLabels[0], 31, 66, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16777215);
          graphics.drawString(resultLabels[0], 30, 65, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(0);
          graphics.drawString(locationNames[careerStage / 3], 41, 83, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16777215);
          graphics.drawString(locationNames[careerStage / 3], 40, 82, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(0);
          graphics.drawString(stageNames[careerStage % 3], 41, 100, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16777215);
          graphics.drawString(stageNames[careerStage % 3], 40, 99, Graphics.TOP | Graphics.LEFT);
          break;

        case '\u000f':
        case '\u0014':
          drawTextFrame(graphics);
          drawSoftKeys(graphics, buttonLabels[4], "");
          moreTextBelow = drawWrappedText(gameState == '\u0014' ? creditsText : helpText, screenCenterX, 60, screenWidth - 44, panelImage.getHeight() * 2, textScrollLine, Graphics.TOP | Graphics.HCENTER, false);
          // Scroll arrows: down while text remains, up once scrolled
          if (moreTextBelow) {
            graphics.setClip(screenCenterX - 8, screenHeight - 10, 8, 8);
            graphics.drawImage(arrowImage, screenCenterX - 8, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
          }
          if (textScrollLine > 0) {
            graphics.setClip(screenCenterX, screenHeight - 10, 8, 8);
            graphics.drawImage(arrowImage, screenCenterX - 8, screenHeight - 10, Graphics.TOP | Graphics.LEFT);
          }
          break;

        case '\u0010': {
          drawMenuFrame(graphics, false);
          if (careerStage == 0 && !careerInProgress)
            drawSoftKeys(graphics, "", buttonLabels[5]);
          else
            drawSoftKeys(graphics, buttonLabels[6], buttonLabels[5]);
          graphics.setFont(smallFont);
          int y = drawTextLine(graphics, resultPromptTexts[1] + ":", 25, 65);
          y = drawTextLine(graphics, resultPromptTexts[1 + finishPlace], 40, y);
          if (finishPlace != 4) {
            y = drawTextLine(graphics, resultLabels[1], 25, y);
            y = drawTextLine(graphics, "" + ((4 - finishPlace) * 5000), 40, y);
            y = drawTextLine(graphics, resultLabels[2], 25, y);
            drawTextLine(graphics, "" + (careerScore + raceScore + (4 - finishPlace) * 5000), 40, y);
          }
          break;
        }

        case '\u0011': {
          drawMenuFrame(graphics, false);
          int y = menuLogo.getHeight() + 40;
          graphics.setFont(smallFont);
          for (int row = 0; row < careerMenuItems.length; row++, y += 17) {
            graphics.setColor(0);
            graphics.drawString(careerMenuItems[row], 31, y + 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(menuCursor == row ? 16777215 : 8421504);
            graphics.drawString(careerMenuItems[row], 30, y, Graphics.TOP | Graphics.LEFT);
          }
          drawSoftKeys(graphics, buttonLabels[6], buttonLabels[5]);
          break;
        }

        case '\u0012':
        case '\u0015':
          drawTextFrame(graphics);
          graphics.setFont(smallFont);
          drawWrappedText(gameState == '\u0015' ? finishedLastText : careerDoneText + String.valueOf(careerScore), screenCenterX, 70, screenWidth - 44, screenHeight, 0, Graphics.TOP | Graphics.HCENTER, false);
          drawSoftKeys(graphics, "", buttonLabels[5]);
          break;

        case '\u0013':
          drawMenuFrame(graphics, true);
          drawMenuItems(graphics, aboutItems, 40, menuLogo.getHeight() + 30);
          drawSoftKeys(graphics, buttonLabels[4], "OK");
          break;

        case '\u0016':
          drawTextFrame(graphics);
          graphics.setFont(smallFont);
          drawWrappedText(carUnlockedText, screenCenterX, 70, screenWidth - 44, screenHeight, 0, Graphics.TOP | Graphics.HCENTER, false);
          graphics.drawImage(carPictures[4], screenCenterX - (carPictures[4].getWidth() >> 1), screenCenterY + 30, Graphics.TOP | Graphics.LEFT);
          drawSoftKeys(graphics, "", buttonLabels[5]);
          break;

        default:
          break;
      }
    }

    // Wraps text to the given width (cached in wrapLineStarts/wrapLineCount) and draws it with a shadow, starting at
    // line firstLine. Returns true when lines remain below the visible area.
    private boolean drawWrappedText(String text, int x, int y, int maxWidth, int maxHeight, int firstLine, int anchor, boolean measureOnly) {
      if (text != wrappedText || maxWidth != wrapWidth || maxHeight != wrapHeight) {
        wrapLineStarts[0] = 0;
        int lines = 0;
        int start = 0;
        int pos = -1;
        int lastSpace = -1;
        boolean done = false;

        while (!done) {
          boolean newline = false;
          while (offscreenGraphics.getFont().stringWidth(text.substring(start, pos + 1)) < maxWidth && !newline && !done) {
            pos++;
            if (pos + 1 == text.length())
              done = true;
            else if (text.charAt(pos) == '\n')
              newline = true;
            else if (text.charAt(pos) == ' ')
              lastSpace = pos;
          }

          lines++;
          if (done)
            wrapLineStarts[lines] = pos + 1;
          else
            wrapLineStarts[lines] = newline ? pos + 1 : lastSpace + 1;
          start = wrapLineStarts[lines];
          pos = start - 1;
        }
        wrapLineCount = lines;
        wrappedText = text;
        wrapWidth = maxWidth;
        wrapHeight = maxHeight;
      }
      if (measureOnly) {
        return false;
      }

      int height = offscreenGraphics.getFont().getHeight();
      int line;
      for (line = firstLine; line < firstLine + maxHeight / height && line < wrapLineCount; line++) {
        if (line != wrapLineCount - 1) {
          offscreenGraphics.setColor(0);
          offscreenGraphics.drawString(text.substring(wrapLineStarts[line], wrapLineStarts[line + 1] - 1), x + 1, 1 + y + height * (line - firstLine), anchor);
          offscreenGraphics.setColor(16777215);
          offscreenGraphics.drawString(text.substring(wrapLineStarts[line], wrapLineStarts[line + 1] - 1), x, y + height * (line - firstLine), anchor);
        } else {
          offscreenGraphics.setColor(0);
          offscreenGraphics.drawString(text.substring(wrapLineStarts[line]), x + 1, 1 + y + height * (line - firstLine), anchor);
          offscreenGraphics.setColor(16777215);
          offscreenGraphics.drawString(text.substring(wrapLineStarts[line]), x, y + height * (line - firstLine), anchor);
        }
      }

      return line != wrapLineCount;
    }

        /* Sine of whole degrees, any int, scaled by 4096 */
        private int sinDeg(int deg) {

            return (int) Math.floor(Math.sin(Math.toRadians(deg)) * 4096 + 0.5);
        }

        /* Cosine of whole degrees, any int, scaled by 4096 */
        private int cosDeg(int deg) {

            return (int) Math.floor(Math.cos(Math.toRadians(deg)) * 4096 + 0.5);
        }

        /* The angle in whole degrees 0 to 359 whose sine goes with sinPart and cosine with cosPart */
        private short atan2Deg(int sinPart, int cosPart) {

            return (short) ((atan2Fine(sinPart, cosPart) + 128) / 256 % 360);
        }

        /* The same angle in 1/256 degree, 0 to 92159; CLDC has no atan2 */
        private int atan2Fine(int sinPart, int cosPart) {

            double sine = Math.abs((double) sinPart);
            double cosine = Math.abs((double) cosPart);

            if (sine == 0 && cosine == 0)
                return 0;

            /* atan of 0..1, reduced below tan(15) and summed as a series */
            double ratio = Math.min(sine, cosine) / Math.max(sine, cosine);
            double angle = 0;

            if (ratio > 0.2679491924311227) {

                ratio = (ratio * 1.7320508075688772 - 1) / (1.7320508075688772 + ratio);
                angle = Math.PI / 6;
            }

            double square = ratio * ratio;

            angle += ratio * (1 - square * (1.0 / 3 - square * (1.0 / 5 - square * (1.0 / 7 - square / 9))));

            if (sine > cosine)
                angle = Math.PI / 2 - angle;

            if (cosPart < 0)
                angle = Math.PI - angle;

            if (sinPart < 0)
                angle = 2 * Math.PI - angle;

            return (int) Math.floor(angle * 92160 / (2 * Math.PI) + 0.5) % 92160;
        }

        private int isqrt(int value) {

            return (int) Math.sqrt(value);
        }

        /* A random int from 0 to n - 1 */
        private int randomInt(int n) {

            return random.nextInt(n);
        }

        /* Height of a map cell in whole steps; on a start cell, its grid slot */
        private int cellHeight(int cell) {

            return cellHeights[cell] & 0xff;
        }

        private void setCellHeight(int cell, int value) {

            cellHeights[cell] = (short) ((cellHeights[cell] & 0xff00) | value);
        }

        /* Arrow shown while the player stands on the cell: 0 none, 1 down, 2 up, 3 right, 4 left */
        private int cellArrow(int cell) {

            return cellHeights[cell] >> 8;
        }

        /* Item lying on the cell: 0 none, 1 and 2 pickup boxes, 4 mine, 5 oil */
        private int cellItem(int cell) {

            return cellItems[cell] & 15;
        }

        /* Height level the item lies at */
        private int cellItemLevel(int cell) {

            return cellItems[cell] >> 4;
        }

        /* Puts an item on the cell; type 0 takes it away */
        private void putCellItem(int cell, int type, int level) {

            cellItems[cell] = (byte) (type | level << 4);
        }

        /* Loads stage 0 to 14: size, cell types, cell data, heights, arrows, then the waypoints */
        private void loadStage(int level) {

            try {

                byte[] data = CannonBall8000_2.loadResource("/stage" + level + ".txt");
                int[] values = new int[data.length / 2 + 1];
                int count = 0, value = 0, sign = 1;
                boolean inNumber = false;

                for (int pos = 0; pos <= data.length; pos++) {

                    int ch = pos < data.length ? data[pos] : ' ';

                    if (ch == '-') {
                        sign = -1;
                    } else if (ch >= '0' && ch <= '9') {
                        value = value * 10 + ch - '0';
                        inNumber = true;
                    } else if (inNumber) {
                        values[count++] = sign * value;
                        value = 0;
                        sign = 1;
                        inNumber = false;
                    }
                }

                mapWidth = values[0];
                mapHeight = values[1];

                int cells = mapWidth * mapHeight;

                cellTypes = new short[cells];
                cellCodes = new short[cells];
                cellHeights = new short[cells];
                cellItems = new byte[cells];

                for (int cell = 0; cell < cells; cell++) {

                    cellTypes[cell] = (short) values[2 + cell];
                    cellCodes[cell] = (short) values[2 + cells + cell];
                    cellHeights[cell] = (short) (values[2 + 2 * cells + cell] | values[2 + 3 * cells + cell] << 8);
                }

                waypoints = new short[count - 2 - 4 * cells];

                for (int index = 0; index < waypoints.length; index++)
                    waypoints[index] = (short) values[2 + 4 * cells + index];

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }

        /* Race bookkeeping: a waypoint count for each car, and no bonus given yet */
        private void resetRaceProgress() {

            waypointsPassed = new byte[carCount];
            lastSlideTick = -1;
            lastPowerslideTick = -1;
        }

        /* Puts the pickup boxes on road cells with the straight road codes 0 and 1 */
        private void placePickups() {

            for (int box = 0; box < 10; ) {

                int cell = randomInt(mapWidth * mapHeight);

                if (cellTypes[cell] == 0 && cellCodes[cell] <= 1 && cellItem(cell) == 0)
                    putCellItem(cell, 1 + box++ % 2, cellHeight(cell));
            }
        }

        /* Puts a cop or traffic car on a road cell; after the start, only out of the player's sight */
        private boolean placeNpcCar(int car, boolean start) {

            for (int attempt = 0; start || attempt < 20; attempt++) {

                int cell = randomInt(mapWidth * mapHeight);
                int col = cell % mapWidth;
                int row = cell / mapWidth;

                if (cellTypes[cell] != 0 || cellCodes[cell] > 1 || !start && Math.abs(col - carData[0] / UNITS_PER_TILE) < 6 && Math.abs(row - carData[1] / UNITS_PER_TILE) < 6)
                    continue;

                int base = car * 34;

                carData[base] = col * UNITS_PER_TILE + 512;
                carData[base + 1] = row * UNITS_PER_TILE + 512;
                carData[base + 21] = cellHeight(cell) * 256;
                carData[base + 25] = cellCodes[cell] + 2 * randomInt(2);
                carData[base + 5] = directionHeadings[carData[base + 25]] * 256;
                carData[base + 26] = 0;
                carData[base + 27] = 0;

                return true;
            }

            return false;
        }

        /* Plays a song while sound is on: 0, 1 start lights, 2 knock-out, 3 jump, 4 selection */
        private void playSong(int song, int loops) {

            if (!soundOn || songs[song] == null)
                return;

            stopSong();

            try {

                musicPlayer = Manager.createPlayer(new ByteArrayInputStream(songs[song]), "audio/midi");
                musicPlayer.setLoopCount(loops);
                musicPlayer.start();

            } catch (Exception ex) {
                /* Media errors are skipped */
            }
        }

        /* Stops and closes the player */
        private void stopSong() {

            if (musicPlayer == null)
                return;

            try {
                musicPlayer.stop();
            } catch (Exception ex) {
            }

            musicPlayer.close();
            musicPlayer = null;
        }

        /* Loads the saved progress and settings; a first start keeps the initial values */
        private void loadProgress() {

            try {

                RecordStore store = RecordStore.openRecordStore("CannonBall8000", false);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));

                store.closeRecordStore();

                maxUnlockedStage = in.readByte();
                careerInProgress = in.readBoolean();
                careerStage = in.readByte();
                careerScore = in.readInt();
                difficulty = in.readByte();
                bonusCarUnlocked = in.readBoolean();
                cheatUnlockAll = in.readBoolean();
                careerGridPlace = in.readByte();
                cheatPresses = in.readByte();
                soundOn = in.readBoolean();

                for (int index = 0; index < girlUnlocked.length; index++)
                    girlUnlocked[index] = in.readBoolean();

                for (int index = 0; index < hiScores.length; index++)
                    hiScores[index] = in.readInt();

                autoAcceleration = in.readBoolean();
                careerCar = in.readByte();

            } catch (Exception ex) {
                /* No saved game yet */
            }
        }

        /* Saves the progress and settings */
        private void saveProgress() {

            try {

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);

                out.writeByte(maxUnlockedStage);
                out.writeBoolean(careerInProgress);
                out.writeByte(careerStage);
                out.writeInt(careerScore);
                out.writeByte(difficulty);
                out.writeBoolean(bonusCarUnlocked);
                out.writeBoolean(cheatUnlockAll);
                out.writeByte(careerGridPlace);
                out.writeByte(cheatPresses);
                out.writeBoolean(soundOn);

                for (int index = 0; index < girlUnlocked.length; index++)
                    out.writeBoolean(girlUnlocked[index]);

                for (int index = 0; index < hiScores.length; index++)
                    out.writeInt(hiScores[index]);

                out.writeBoolean(autoAcceleration);
                out.writeByte(careerCar);

                byte[] record = bytes.toByteArray();
                RecordStore store = RecordStore.openRecordStore("CannonBall8000", true);

                if (store.getNumRecords() == 0)
                    store.addRecord(record, 0, record.length);
                else
                    store.setRecord(1, record, 0, record.length);

                store.closeRecordStore();

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }

    }

}
