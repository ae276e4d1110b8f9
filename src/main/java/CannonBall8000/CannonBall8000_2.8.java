package CannonBall8000;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class CannonBall8000_2 extends MIDlet {

  public Display a = Display.getDisplay(this);

  final class _1 extends FullCanvas implements Runnable {

    public final void paint(Graphics g) {
      // Copies the off-screen buffer to the display
      g.drawImage(a_16, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // Paints the screen selected by a_15
    private void f(Graphics graphics) {
      graphics.setClip(0, 0, a_3, b);
      switch (a_15) {
        case '\0':
          graphics.setClip(0, 0, a_3, b);
          graphics.setColor(0);
          graphics.fillRect(0, 0, a_3, b);
          graphics.drawImage(m_3, c - (m_3.getWidth() >> 1), d - (m_3.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
          break;

        case '\u0001':
          graphics.setColor(16777215);
          graphics.fillRect(0, 0, a_3, b);
          graphics.drawImage(b_11, a_3 - b_11.getWidth() >> 1, b - b_11.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
          break;

        case '\u0002':
          graphics.setColor(0);
          graphics.fillRect(0, 0, a_3, b);
          graphics.drawImage(c_8, a_3 - c_8.getWidth() >> 1, b - c_8.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
          break;

        case '\u0003':
          a(graphics, true);
          a(graphics, f, 40, d_7.getHeight() + 30);
          if (f_3)
            d(graphics);
          else
            a(graphics, "", "OK");
          break;

        case '\u0004':
          a(graphics);
          b(graphics);
          graphics.setClip(a_3 - 12, b - 10, 8, 8);
          graphics.drawImage(k_5, a_3 - 12, b - 10, Graphics.TOP | Graphics.LEFT);
          break;

        case '\u0005': {
          a(graphics, true);
          int y = d_7.getHeight() + 30;
          graphics.setFont(c_2);
          for (int row = 0; row < g.length; row++, y += 17) {
            graphics.setColor(0);
            // Only the entries already unlocked are shown
            if (c_7 || j_2 >= row * 3) {
              String text = g[row];
              graphics.drawString(text, 41, y + 1, Graphics.TOP | Graphics.LEFT);
              graphics.setColor(a_7 == row ? 16777215 : 8421504);
              graphics.drawString(text, 40, y, Graphics.TOP | Graphics.LEFT);
            }
          }
          a(graphics, l[4], l[5]);
          break;
        }

        case '\u0006': {
          a(graphics);
          graphics.setClip(0, 0, a_3, b);
          graphics.drawImage(g_6, -15 + (a_3 - g_6.getWidth()) >> 1, 30 + (b - g_6.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(a_17[d_4], a_3 - 75, b - 160, Graphics.TOP | Graphics.LEFT);
          a(graphics, "", l[5]);
          graphics.setFont(a_4);
          graphics.setColor(0);
          graphics.drawString(m[0], 1 + (a_3 - a_4.stringWidth(m[0])) >> 1, 6, Graphics.TOP | Graphics.LEFT);
          graphics.drawString(m[0], 1 + (a_3 - a_4.stringWidth(m[0])) >> 1, 5, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16736352);
          graphics.drawString(m[0], a_3 - a_4.stringWidth(m[0]) >> 1, 5, Graphics.TOP | Graphics.LEFT);
          String text = m[1] + m[1 + n_4];
          graphics.setColor(0);
          graphics.drawString(text, 1 + (a_3 - a_4.stringWidth(text)) >> 1, 26, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16736352);
          graphics.drawString(text, a_3 - a_4.stringWidth(text) >> 1, 25, Graphics.TOP | Graphics.LEFT);
          break;
        }

        case '\u0007': {
          c(graphics);
          graphics.setFont(c_2);
          int y = 80;
          for (int rank = 0; rank < 3; rank++) {
            String text = "#" + (rank + 1) + ": " + p_4[rank];
            y = a(graphics, text, a_3 - c_2.stringWidth(text) >> 1, y);
          }
          y += 17;
          String text = n[3];
          y = a(graphics, text, a_3 - c_2.stringWidth(text) >> 1, y);
          String last = p_4[3] + n[4];
          a(graphics, last, a_3 - c_2.stringWidth(last) >> 1, y);
          a(graphics, l[4], "");
          break;
        }

        case '\b':
          a(graphics);
          graphics.setClip(0, 0, a_3, b);
          graphics.setColor(8618883);
          graphics.fillRect(c - 44 - 1, 9, 91, 33);
          graphics.setColor(0);
          graphics.fillRect(c - 44, 10, 88, 30);
          if (aH == 10 || aH == 20)
            a(0, 1);
          else if (aH == 30)
            a(1, 1);
          c(graphics, c - 42, 12, aH > 10 ? 1 : 0);
          c(graphics, c - 42 + 28, 12, aH > 20 ? 2 : 0);
          c(graphics, c - 42 + 28 + 28, 12, aH > 30 ? 3 : 0);
          e(graphics);
          break;

        case '\t': {
          graphics.setColor(0);
          graphics.fillRect(0, 0, a_3, b);
          graphics.drawImage(p_2, 0, 0, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16777215);
          graphics.setFont(c_2);
          boolean locked = n_5[d_4] > f_5 && !c_7 && !a_10[d_4];
          String text = locked ? b_3[d_4] : a_6[d_4];
          graphics.setClip(0, 35, 110, 110);
          graphics.drawImage(e_7, 0, 35, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(e_7, 70, 35, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(e_7, 0, 35 + e_7.getHeight(), Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(e_7, 70, 35 + e_7.getHeight(), Graphics.TOP | Graphics.LEFT);
          graphics.setColor(0);
          graphics.drawRect(0, 35, 109, 109);
          graphics.setClip(0, 0, a_3, b);
          a(text, 5, 37, 90, 108, 0, Graphics.TOP | Graphics.LEFT, false);
          if (n_5[d_4] > f_5 && !c_7 && !a_10[d_4]) {
            graphics.drawImage(l_4, a_3 - l_4.getWidth(), b - l_4.getHeight(), Graphics.TOP | Graphics.LEFT);
            a(graphics, l[4], "");
          } else {
            graphics.drawImage(a_17[d_4], a_3 - a_17[d_4].getWidth(), b - a_17[d_4].getHeight(), Graphics.TOP | Graphics.LEFT);
            a(graphics, l[4], l[3]);
          }
          graphics.setClip(c - 8, b - 10, 16, 8);
          graphics.drawImage(k_5, c - 8, b - 10, Graphics.TOP | Graphics.LEFT);
          break;
        }

        case '\n': {
          c(graphics);
          graphics.setFont(c_2);
          int y = 80;
          String label = "";
          for (int row = 0; row < c_4.length; row++, y += 17) {
            graphics.setColor(0);
            switch (row) {
              case 0:
                label = c_4[row] + " " + l[g_3 ? 1 : 2];
                break;
              case 1:
                label = c_4[row] + " " + l[k_2 ? 1 : 2];
                break;
              case 2:
                label = c_4[row] + " " + d_3[i_2];
                break;
              case 3:
              case 4:
                label = c_4[row];
                break;
              default:
                break;
            }
            int x = a_3 - c_2.stringWidth(label) >> 1;
            graphics.drawString(label, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(a_7 == row ? 16777215 : 8421504);
            graphics.drawString(label, x, y, Graphics.TOP | Graphics.LEFT);
            if (a_7 == row)
              graphics.drawImage(f_6, x - 22, 80 + 17 * a_7, Graphics.TOP | Graphics.LEFT);
          }
          if (f_3)
            d(graphics);
          else
            a(graphics, l[4], "");
          break;
        }

        case '\u000b': {
          // Scrolling checkerboard background
          int tile = 0;
          for (int y = -40; y < b + 40; y += 20) {
            for (int x = -40; x < a_3 + 40; x += 20, tile++) {
              graphics.setColor((tile & 1) == 0 ? 16777215 : 0);
              graphics.fillRect(x + g_4, y + h_4, 20, 20);
            }
          }
          graphics.drawImage(d_7, a_3 - d_7.getWidth() >> 1, 5, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(6776679);
          graphics.fillRect(0, 0, 20, b);
          graphics.fillRect(a_3 - 20, 0, 20, b);
          graphics.setColor(10063499);
          graphics.fillArc(5, d + 5, 100, 15, 0, 360);
          graphics.fillRect(5, d + 5 + 2, 100, 5);
          graphics.setColor(16777215);
          graphics.fillArc(5, d, 100, 15, 0, 360);
          graphics.setClip(5, 133, 101, 16);
          graphics.drawImage(e_7, 5, 133, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(e_7, 5 + e_7.getWidth(), 133, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(0);
          graphics.drawRect(5, 133, 100, 15);
          graphics.setClip(0, 0, a_3, b);
          a(graphics, k[a_7], 60 - (c_2.stringWidth(k[a_7]) >> 1), 135);
          graphics.drawImage(a_17[4], a_3 - a_17[4].getWidth(), b - a_17[4].getHeight(), Graphics.TOP | Graphics.LEFT);
          if (a_7 == b_12.length - 1 && !e_4 && !c_7) {
            graphics.drawImage(o_2, 15, d - 20, Graphics.TOP | Graphics.LEFT);
            graphics.setFont(a_4);
            graphics.setColor(0);
            graphics.drawString("?", 46, d - 15 + 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(16711680);
            graphics.drawString("?", 45, d - 15, Graphics.TOP | Graphics.LEFT);
            graphics.setFont(c_2);
            a(graphics, l[4], "");
          } else {
            graphics.drawImage(b_12[a_7], 15, d - 20, Graphics.TOP | Graphics.LEFT);
            a(graphics, l[4], l[5]);
          }
          graphics.setClip(c - 8, b - 10, 16, 8);
          graphics.drawImage(k_5, c - 8, b - 10, Graphics.TOP | Graphics.LEFT);
          break;
        }

        case '\f': {
          a(graphics, true);
          int y = d_7.getHeight() + 30;
          graphics.setFont(c_2);
          graphics.setClip(0, 0, a_3, b);
          for (int row = 0; row < h.length; row++, y += 17) {
            graphics.setColor(0);
            if (c_7 || j_2 >= b_5 * 3 + row) {
              String text = h[row];
              graphics.drawString(text, 41, y + 1, Graphics.TOP | Graphics.LEFT);
              graphics.setColor(a_7 == row ? 16777215 : 8421504);
              graphics.drawString(text, 40, y, Graphics.TOP | Graphics.LEFT);
            }
          }
          a(graphics, l[4], l[5]);
          break;
        }

        case '\r': {
          a(graphics);
          b(graphics);
          graphics.setClip(c - 70, d - 60, 140, 120);
          graphics.drawImage(e_7, c - e_7.getWidth(), d - e_7.getHeight(), Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(e_7, c, d, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(e_7, c, d - e_7.getHeight(), Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(e_7, c - e_7.getWidth(), d, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(0);
          graphics.drawRect(c - 70, d - 60, 139, 119);
          String title = this.i[0];
          graphics.setFont(b_2);
          graphics.setColor(0);
          graphics.drawString(title, 1 + c - (b_2.stringWidth(title) >> 1), 1 + d - 60 + 10, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16777215);
          graphics.drawString(title, c - (b_2.stringWidth(title) >> 1), d - 60 + 10, Graphics.TOP | Graphics.LEFT);
          graphics.setFont(c_2);
          int y = d - 60 + 50;
          for (int row = 0; row < this.i.length - 1; row++, y += 17) {
            graphics.setColor(0);
            String item = this.i[row + 1];
            graphics.drawString(item, 1 + c - (c_2.stringWidth(item) >> 1), y + 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(a_7 == row ? 16777215 : 8421504);
            graphics.drawString(item, c - (c_2.stringWidth(item) >> 1), y, Graphics.TOP | Graphics.LEFT);
          }
          graphics.drawImage(f_6, c - 70 + 5, d - 60 + 45 + 17 * a_7, Graphics.TOP | Graphics.LEFT);
          a(graphics, "", "OK");
          break;
        }

        case '\u000e':
          a(graphics, false);
          a(graphics, l[4], l[5]);
          graphics.setFont(c_2);
          graphics.setColor(0);
          graphics.drawString(n[0], 31, 66, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16777215);
          graphics.drawString(n[0], 30, 65, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(0);
          graphics.drawString(g[h_2 / 3], 41, 83, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16777215);
          graphics.drawString(g[h_2 / 3], 40, 82, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(0);
          graphics.drawString(h[h_2 % 3], 41, 100, Graphics.TOP | Graphics.LEFT);
          graphics.setColor(16777215);
          graphics.drawString(h[h_2 % 3], 40, 99, Graphics.TOP | Graphics.LEFT);
          break;

        case '\u000f':
        case '\u0014':
          c(graphics);
          a(graphics, l[4], "");
          l_6 = a(a_15 == '\u0014' ? a_5 : e_2, c, 60, a_3 - 44, e_7.getHeight() * 2, l_2, Graphics.TOP | Graphics.HCENTER, false);
          // Scroll arrows: down while text remains, up once scrolled
          if (l_6) {
            graphics.setClip(c - 8, b - 10, 8, 8);
            graphics.drawImage(k_5, c - 8, b - 10, Graphics.TOP | Graphics.LEFT);
          }
          if (l_2 > 0) {
            graphics.setClip(c, b - 10, 8, 8);
            graphics.drawImage(k_5, c - 8, b - 10, Graphics.TOP | Graphics.LEFT);
          }
          break;

        case '\u0010': {
          a(graphics, false);
          if (h_2 == 0 && !d_6)
            a(graphics, "", l[5]);
          else
            a(graphics, l[6], l[5]);
          graphics.setFont(c_2);
          int y = a(graphics, m[1] + ":", 25, 65);
          y = a(graphics, m[1 + n_4], 40, y);
          if (n_4 != 4) {
            y = a(graphics, n[1], 25, y);
            y = a(graphics, "" + ((4 - n_4) * 5000), 40, y);
            y = a(graphics, n[2], 25, y);
            a(graphics, "" + (f_5 + g_5 + (4 - n_4) * 5000), 40, y);
          }
          break;
        }

        case '\u0011': {
          a(graphics, false);
          int y = d_7.getHeight() + 40;
          graphics.setFont(c_2);
          for (int row = 0; row < e.length; row++, y += 17) {
            graphics.setColor(0);
            graphics.drawString(e[row], 31, y + 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(a_7 == row ? 16777215 : 8421504);
            graphics.drawString(e[row], 30, y, Graphics.TOP | Graphics.LEFT);
          }
          a(graphics, l[6], l[5]);
          break;
        }

        case '\u0012':
        case '\u0015':
          c(graphics);
          graphics.setFont(c_2);
          a(a_15 == '\u0015' ? d_2 : c_3 + String.valueOf(f_5), c, 70, a_3 - 44, b, 0, Graphics.TOP | Graphics.HCENTER, false);
          a(graphics, "", l[5]);
          break;

        case '\u0013':
          a(graphics, true);
          a(graphics, j, 40, d_7.getHeight() + 30);
          a(graphics, l[4], "OK");
          break;

        case '\u0016':
          c(graphics);
          graphics.setFont(c_2);
          a(b_4, c, 70, a_3 - 44, b, 0, Graphics.TOP | Graphics.HCENTER, false);
          graphics.drawImage(b_12[4], c - (b_12[4].getWidth() >> 1), d + 30, Graphics.TOP | Graphics.LEFT);
          a(graphics, "", l[5]);
          break;

        default:
          break;
      }
    }

    // Wraps text to the given width (cached in y_2/aJ) and draws it with a shadow, starting at
    // line firstLine. Returns true when lines remain below the visible area.
    private boolean a(String text, int x, int y, int maxWidth, int maxHeight, int firstLine, int anchor, boolean measureOnly) {
      if (text != f_10 || maxWidth != aK || maxHeight != aL) {
        y_2[0] = 0;
        int lines = 0;
        int start = 0;
        int pos = -1;
        int lastSpace = -1;
        boolean done = false;

        while (!done) {
          boolean newline = false;
          while (a_13.getFont().stringWidth(text.substring(start, pos + 1)) < maxWidth && !newline && !done) {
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
            y_2[lines] = pos + 1;
          else
            y_2[lines] = newline ? pos + 1 : lastSpace + 1;
          start = y_2[lines];
          pos = start - 1;
        }
        aJ = lines;
        f_10 = text;
        aK = maxWidth;
        aL = maxHeight;
      }
      if (measureOnly) {
        return false;
      }

      int height = a_13.getFont().getHeight();
      int line;
      for (line = firstLine; line < firstLine + maxHeight / height && line < aJ; line++) {
        if (line != aJ - 1) {
          a_13.setColor(0);
          a_13.drawString(text.substring(y_2[line], y_2[line + 1] - 1), x + 1, 1 + y + height * (line - firstLine), anchor);
          a_13.setColor(16777215);
          a_13.drawString(text.substring(y_2[line], y_2[line + 1] - 1), x, y + height * (line - firstLine), anchor);
        } else {
          a_13.setColor(0);
          a_13.drawString(text.substring(y_2[line]), x + 1, 1 + y + height * (line - firstLine), anchor);
          a_13.setColor(16777215);
          a_13.drawString(text.substring(y_2[line]), x, y + height * (line - firstLine), anchor);
        }
      }

      return line != aJ;
    }

    public byte[][] a;
    public int a_3;
    public int b;
    public int c;
    public int d;
    public final Font a_4;
    public final Font b_2;
    public final Font c_2;
    public String a_5;
    public String[] a_6;
    public String[] b_3;
    public String b_4;
    public String c_3;
    public String d_2;
    public String[] c_4;
    public String[] d_3;
    public String[] e;
    public String e_2;
    public String[] f;
    public String[] g;
    public String[] h;
    public String[] i;
    public String[] j;
    public String[] k;
    public String[] l;
    public String[] m;
    public String[] n;
    public byte a_7;
    public byte b_5;
    public byte d_4;
    public boolean c_7;
    public boolean d_6;
    public boolean e_4;
    public boolean f_3;
    public boolean[] a_10;
    public byte h_2;
    public byte i_2;
    public byte j_2;
    public boolean g_3;
    public boolean k_2;
    public short g_4;
    public short h_4;
    public byte l_2;
    public int f_5;
    public int g_5;
    public Graphics a_13;
    public char a_15;
    public Image a_16;
    public Image b_11;
    public Image c_8;
    public Image d_7;
    public Image e_7;
    public Image f_6;
    public Image g_6;
    public Image k_5;
    public Image[] a_17;
    public Image l_4;
    public Image m_3;
    public Image o_2;
    public Image[] b_12;
    public Image p_2;
    public byte n_4;
    public int s;
    public final int[] n_5;
    public int aH;
    public int[] p_4;
    public boolean l_6;
    public String f_10;
    public int[] y_2;
    public int aJ;
    public int aK;
    public int aL;
  }

}
