package CannonBall8000;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class CannonBall8000_2 extends MIDlet {

    public Display a = Display.getDisplay( this ); 

    final class _1 extends FullCanvas implements Runnable 
    {

        /* Music data and player */
        public byte[][] a = new byte[5][];
        public Player a_2 = null;

        /* Screen size and centre */
        public int a_3 = 176;
        public int b = 208;
        public int c = a_3 >> 1;
        public int d = b >> 1;

        public final Font a_4 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        public final Font b_2 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        public final Font c_2 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

        /* Credits */
        public String a_5 = "(C) 2006 Example Games\n\nDeveloped by Example Studio\n\nCannonball8000 used under licence from Example Licensing Ltd.\n" +
                            "KZ1 featured under licence from Ascari Cars Ltd.\nM400 featured under licence from Noble Automotive Ltd.\n" +
                            "Speedster featured under licence from Chesil Motor Company.\nAll rights reserved by their respective owners.\n" +            
                            "\nVersion 1.0.9";

        /* Flirt messages */
        public String[] a_6 = new String[] {

                "Hi handsome. Why don't you show me what this car can actually do?",
                "Nice car. I'd like to see how you handle it!",
                "Hey good looking. Want to drive me to the moon?",
                "Hi darling. You and your car are the winners for me!",
                "Hi sweetie. I'll be your dream girl for your next ride!"

        };

        /* Reject responses */
        public String[] b_3 = new String[] {

                "",
                "I don't ride with boy racers. Come back when you're a man!",
                "A ride with you? I'd rather walk home!",
                "No thanks, I'm in a hurry!",
                "I fancy a ride, but not with a loser!"

        };

        public String b_4 = "You have unlocked a new car, the Chesil Speedster!";
        public String c_3 = "Congratulations! You've finished Cannonball 8000 career mode!\nTotal score: ";
        public String d_2 = "You have finished last! You have to restart this stage and finish in better place in order to continue!";

        /* Option items */
        public String[] c_4 = new String[] {

                "Auto acceleration: ",
                "Sound:",
                "Difficulty:",
                "Reset Game"

        };

        public String[] d_3 = new String[] {

                "Easy",
                "Normal",
                "Hard"

        };

        public String[] e = new String[] {
                "Continue", "New Career"
        };

        /* Help text */
        public String e_2 = "Win all career races to become the Cannonball 8000 champion.\n\nUnlock a bonus car by completing the career mode.\n\n" +
                "Unlock new girls for every 40,000 points won.\n\nEach girl brings you extra items to use in the race!\n\nItems:\n" +
                "\nMine:\nStop your opponents by deploying mines on the road!\n" +
                "\nNitro:\nGo faster for a few seconds!\n" +
                "\nOil splash:\nKnock out the competitors by dropping oil on the road!\n" +
                "\nSwitch plates:\nGet rid of the cops by switching your license plate!\n" +
                "\nFake Cop Blinkers:\nUse fake cop blinkers to make your opponents slow down!\n" +
                "\nControl:\nAccelerate 2 or Joystick Up\nBrake: 8 or Joystick Down\nTurn anticlockwise: 4 or Joystick Left\nTurn clockwise: 6 or Joystick Right\nUse item #1: 1 or 7\nUse item #2: 3 or 9" +
                "\nPause: Right softkey";

        /* Main menu items */
        public String[] f = new String[] {"Career", "Quick Race", "Options", "Help", "Hi-Score", "Exit"};
        /* Level names */
        public String[] g = new String[] {"London", "Brussel", "Germany", "Alps", "Rome"};
        /* Stage names */
        public String[] h = new String[] {"Stage 1", "Stage 2", "Stage 3"};
        /* Pause menu items */
        public String[] i = new String[] {"Paused", "Continue Race", "Restart Race", "Exit Game"};
        /* About menu items */
        public String[] j = new String[] {"Help", "Credits"};
        /* Car names */
        public String[] k = new String[] {"Noble M400", "Ascari KZ1", "Noble M400", "Ascari KZ1", "Chesil Speedster"};
        /* Button labels */
        public String[] l = new String[] {"Exit", "", "Off", "Start race", "Back", "Continue", "Leave Career", "Replay"};
        public String[] m = new String[] {"", "", "", "", "", "", "", "",
                ""};
        /* Result labels */
        public String[] n = new String[] {"Location:", "Bonus: ", "Total: ", "Career Mode finished", " times"};
        /* Bonus names */
        public String[] o = new String[] {"Jumping!", "Knock Out!", "Cop Knock Out!", "Sliding!", "Powerslide!", "Item Usage!"};
        public String[] p = new String[] {"", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                ""};

        public byte a_7;
        public byte d_4;
        public byte e_3;
        public byte f_2;
        public byte g_2 = 1;

        public short a_8;
        public short b_6;
        public short c_6;
        public short d_5;

        public boolean a_9 = true;
        public boolean b_7 = false;
        public boolean c_7 = false;
        public boolean d_6 = false;
        public boolean e_4 = false;
        public boolean f_3 = false;

        public boolean[] a_10 = new boolean[5];

        public byte h_2 = 0;
        public byte i_2 = 1; /* Difficulty */
        public byte j_2 = 0;

        public boolean g_3 = true;
        public boolean h_3 = false;
        public boolean i_3 = false;
        public boolean j_3 = false;
        public boolean k_2 = true;

        public short e_5 = 0;
        public short f_4 = 0;

        public int[] a_11 = {
            0x4000, 0x5100, 0x6400
        };

        public short g_4 = 0;
        public short h_4 = 0;

        public byte k_3 = 0;
        public byte l_2 = 0;
        public byte m_2 = 0;

        public boolean[] b_8 = new boolean[10];
        public int[] b_9 = new int[] {};
        public int f_5 = 0;
        public int g_5 = 0;
        public int i_4 = 0;

        public Random a_12;
        public Graphics a_13 = null;
        public DirectGraphics a_14;

        public char a_15 = '\0'; /* Game state */
        public char b_10;

        /* Images */
        public Image a_16;
        public Image b_11;
        public Image c_8;
        public Image d_7;
        public Image e_7;
        public Image f_6;
        public Image g_6;
        public Image h_6;
        public Image i_5;
        public Image j_5;
        public Image k_5;
        public Image[] a_17;
        public Image l_4;
        public Image m_3;
        public Image n_2;
        public Image o_2;
        public Image[] b_12;
        public Image p_2;
        public Image q;
        public Image[] c_9 = new Image[7];
        public Image[] d_8 = new Image[100];

        public byte[] a_18 = new byte[] {};
        public final char[] a_19 = new char[] {};

        /* Track width and height in tiles */
        public int m_4;
        public int n_3;

        public short[] a_20;
        public short[] b_13;
        public short[] c_10;

        public byte n_4 = 1;
        public byte o_3 = 1;

        public int q_2;
        public int r;
        public int s = 2260;
        public int u;
        public int F = 256;
        public int G = 128;
        public int H = 24576;
        public int I = 8192;
        public int J = H * 2;
        public int K = I;
        public int L = 0;
        public int M = 0;
        public int N = 0;
        public int O = 0;
        public int P = 0;
        public int Q = 0;
        public int R = 0;
        public int S = 0;
        public int T = 0;
        public int U = 0;
        public int V = 150;
        public int W;

        public int[] c_11 = new int[8];
        public int[] d_10 = new int[16];
        public int[] e_8 = new int[180];
        public int[] f_7 = new int[180];
        public int[] g_7 = new int[9];
        public int[] h_7 = new int[1296];
        public int[] i_6 = new int[1296];
        public int[] j_6 = new int[1296];
        public int[] k_6 = new int[1296];
        public int[] l_5 = new int[1296];

        public int aC = 0;
        public int aD = aC * 4 + 2;
        public int[] m_5 = new int[aD * 9];

        /* Score steps that unlock new girls */
        public final int[] n_5 = new int[] {
            0, 40000, 80000, 120000, 160000
        };

        public int aE = -1;
        public int aF = -1;
        public int aG; /* Number of cars in the race */
        public int aH;
        public int aI;

        /* Car data, 34 ints per car */
        public int[] o_5;
        public int[] p_4 = new int[4];

        public short[] e_9 = new short[] {};
        public final byte[] c_12 = new byte[] {};
        public byte[] d_11 = new byte[] {};
        public char[] b_15 = new char[] {};
        public short[] f_8 = new short[] {};
        public char[] c_13 = new char[] {
            '\u0002', '\u0002', '\r', '\r', '\r', '\r', '\r', '\r', '\r', '\r', '\r', '\r', '\r',
            '\r', '\r'
        };
        public byte[] e_10 = new byte[] {};
        public byte[] f_9 = new byte[] {};

        /* Colors */
        public int[] q_3 = new int[] {};
        public int[] r_2 = new int[] {8420686, 9275994, 11118183, 13552261, 16381356, 16776672};
        public int[] s_2 = new int[] {};
        public int[] t_2 = new int[] {};
        public int[] u_2 = new int[] {};
        public int[] v_2 = new int[] {};
        public int[] w_2 = new int[] {13024870, 13024870};
        public final int[] x_2 = new int[] {};

        public boolean l_6 = false;
        public String f_10 = null;
        public int[] y_2 = new int[100];

        public int aJ = Integer.MIN_VALUE;
        public int aK = Integer.MIN_VALUE;
        public int aL = Integer.MIN_VALUE;

        private final CannonBall8000_2 a_22;

        public _1() 
        {

            a_22 = CannonBall8000_2.this;

            for (int key = 0; key < 10; key++)
                b_8[key] = false;

            c_2(0);

            b();

            a_16 = Image.createImage(a_3, b);
            a_13 = a_16.getGraphics();
            a_14 = DirectUtils.getDirectGraphics(a_13);

            try 
            {

                for (int song = 0; song < 5; song++)
                  a[song] = CannonBall8000_2.loadResource("/" + song + ".mid");   
                
            } catch (Exception ex) {
                /* Missing songs are skipped */
            }

        }

        /* Loads the splash image for sets 0 to 2, otherwise all game images */
        private void c_2(int set) {

            try {

                if (set == 0) {
                    m_3 = Image.createImage("/finesse.png");
                    return;
                }

                if (set == 1) {
                    b_11 = Image.createImage("/logo_mg.png");
                    return;
                }

                if (set == 2) {
                    c_8 = Image.createImage("/title.png");
                    return;
                }

                e_7 = Image.createImage("");
                d_7 = Image.createImage("/cannonlogo.png");
                j_5 = Image.createImage("/stuff.png");
                k_5 = Image.createImage("/arrow.png");
                h_6 = Image.createImage("/gui0.png");
                i_5 = Image.createImage("/gui1.png");
                g_6 = Image.createImage("");
                f_6 = Image.createImage("");

                b_12 = new Image[5];

                for (int index = 0; index < b_12.length; index++)
                    b_12[index] = Image.createImage("" + index + ".png");

                a_17 = new Image[5];

                for (int index = 0; index < a_17.length; index++)
                    a_17[index] = Image.createImage("" + index + ".png");

                l_4 = Image.createImage("");
                o_2 = Image.createImage("/autosziluett.png");
                p_2 = Image.createImage("/barhatter2.png");
                q = Image.createImage("/60.png");
                n_2 = Image.createImage("/lampa.png");

                /* Load cars */
                for (int index = 0; index < 7; index++)
                    c_9[index] = Image.createImage("/auto_" + index + ".png");

            }

            catch (Exception ex) 
            {

                ex.printStackTrace();
            }

            /* Missing tiles are left null */
            for (int index = 0; index < 100; index++)
                try { d_8[index] = Image.createImage("/tile_" + ((index < 10) ? "0" : "") + index + ".png"); }
                catch (Exception ex) { d_8[index] = null; }

        }

        /* Resets the race state and places the cars on the start tiles */
        private void b_3(int level) {

            a_12 = new Random(System.currentTimeMillis());

            q_2 = 0;
            r = 0;
            aH = 0;
            W = 0;
            g_5 = 0;
            u = 0;
            aI = 0;
            o_3 = 1;
            i_4 = 0;
            n_4 = 1;

            int movingStart = 0;

            switch (i_2) {

                case 0:
                {

                    aG = 10;
                    movingStart = 8;

                    break;
                }

                case 1:
                {

                    aG = 12;
                    movingStart = 10;

                    break;
                }

                case 2:
                {

                    aG = 14;
                    movingStart = 10;

                    break;
                }

                default:
                    break;

            }

            b_10 = c_13[level];

            a_5(level);

            e();

            d();

            c_6 = (short) (d_4 % 5 + 1);
            d_5 = (short) ((b_7 ? e_3 : f_2) % 5 + 1);

            a_8 = 2;
            b_6 = 2;

            o_5 = new int[aG * 34];            

            for (int index = 0; index < aG * 34; index++)
                o_5[index] = -1;                

            int tile = 0, placed = 0, opponent = 0;

            for (int row = 0; row < n_3; row++) 
            {

                for (int col = 0; col < m_4; col++, tile++)
                    if (a_20[tile] == 0 && b_13[tile] == 9) 
                    {

                        int offset;

                        if (!b_7 && placed == 0 || b_7 && a(tile) == g_2 - 1) 
                        {

                            /* Player */
                            o_5[0] = col * 1024 + 512; /* X */
                            o_5[1] = row * 1024 + 512; /* Y */

                            o_5[22] = 0; /* State */
                            o_5[20] = e_10[b_7 ? e_3 : f_2];

                            offset = 0;

                        } 
                        else 
                        {

                            offset = (opponent + 1) * 34;

                            o_5[offset] = col * 1024 + 512;
                            o_5[offset + 1] = row * 1024 + 512;

                            o_5[offset + 22] = 3;
                            o_5[offset + 27] = Math.abs(opponent % 3) * 2; /* Start dir */

                            /* Avoid blocked tiles */
                            while (c_10[o_5[offset + 27]] == -1)
                                o_5[offset + 27] -= 2;

                            o_5[offset + 20] = e_10[((b_7 ? e_3 : f_2) + opponent + 1) % e_10.length];

                            o_5[offset + 23] = c_10[o_5[offset + 27]] * 1024 + 512;
                            o_5[offset + 24] = c_10[o_5[offset + 27] + 1] * 1024 + 512;

                            o_5[offset + 27] += 6;

                            opponent++;
                        }

                        c(tile, 0);

                        o_5[offset + 25] = b_15[level];
                        o_5[offset + 5] = f_8[b_15[level]] * 256;

                        placed++;

                    }

            }

            /* Cars without a start tile */
            for (int car = placed; car < aG; car++) 
            {

                if (car >= movingStart) 
                {

                    o_5[car * 34 + 22] = 1;
                    o_5[car * 34 + 20] = 1;

                } 
                else 
                {

                    o_5[car * 34 + 22] = 2;
                    o_5[car * 34 + 20] = 2;

                }

                a(car, true);

                g(car);

            }

            q_2 = o_5[k_3 * 34];
            r = o_5[k_3 * 34 + 1];
        }        

        /* Pauses the game when the canvas is hidden */
        public final void hideNotify() {

            a();

            if (a_15 == '\u0004' || a_15 == '\b') {

                a_7 = 0;
                a_15 = '\r';

            }

        }

    }

}
