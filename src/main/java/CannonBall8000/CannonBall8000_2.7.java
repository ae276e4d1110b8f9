package CannonBall8000;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class CannonBall8000_2 extends MIDlet
{

	public Display a = Display.getDisplay(this);
	
	
	final class _1 extends FullCanvas implements Runnable
	{
		public byte[][] a;
		public Player a_2;
		public int a_3,b;
		public int c,d;
		public final Font b_2,c_2;
		public String[] e;
		public String[] k;
		public String[] l;
		public String[] m;
		public String[] o;
		public byte a_7;
		public short a_8,b_6;
		public short c_6,d_5;
		public short e_5;
		public short f_4;
		public short g_4,h_4;
		public int[] b_9;
		public int e_6;
		public int f_5;
		public int g_5;
		public int h_5;
		public int i_4;
		public int j_4,k_4;
		public int l_3;		
		public Graphics a_13;
		public char a_15;
		public Image d_7;
		public Image e_7;
		public Image f_6;
		public Image h_6;
		public Image i_5;
		public Image j_5;
		public Image k_5;
		public Image[] a_17;
		public Image q;
		public Image[] d_8;
		public int m_4;
		public short[] a_20;
		public byte o_3;
		public int o_4,p_3;
		public int q_2,r;
		public int s;
		public int t;
		public int X;
		public int[] e_8;
		public int[] f_7;
		public int[] g_7;
		public int[] h_7;
		public int[] i_6;
		public int[] j_6;
		public int[] k_6;
		public int[] l_5;
		public int aG;
		public int[] o_5;
		public int[] q_3;
		public int[] r_2;
		public int[] s_2;
		public int[] t_2;
		public int[] u_2;
		public int[] v_2;
		public int[] w_2;
		public final int[] x_2;

		private void a(Graphics graphics) {
			this.o_4 = (this.q_2 / 4) >> 8;
			this.p_3 = (this.r / 4) >> 8;
			int max = Math.max(this.a_3, this.b);
			// Example: max = 176, s = 512 gives (176*512 >> 16) = 1, then (1+1)/2+1 = 2, reduced
			// below to 1.
			int range = (((max * this.s) >> 0x10) + 1) / 2 + 1;
			range--;
			// The cap of 9 matches the stride of 9 used for base, so k never spills into the next
			// row's slots.
			this.t = (this.s * 2) / 0x100;
			if (this.t >= 9) {
				this.t = 9;
			}
			for (int row = -range; row < range + 2; row++) {
				int tileX = this.o_4 + row;
				int tileY = this.p_3 + row;
				int dx = (tileX * 0x400) - this.q_2;
				int dy = (tileY * 0x400) - this.r;
				// Rows are offset by 9, so range must stay at or below 9 to keep base
				// non-negative.
				int base = (row + 9) * 9;
				for (int k = 0; k < this.t; k++) {
					// Both divisors stay positive because t is s/128 and k < t, so s - k*128 > 0;
					// if t is 0 or negative the loop draws nothing. Example: s = 640 gives t = 5
					// and divisors 4*(640 - 0..512).
					this.e_8[base + k] = (((dx * 0x100) / (4 * (this.s - ((k * 0x100) / 2)))) + this.c);
					this.f_7[base + k] = (((dy * 0x100) / (4 * (this.s - ((k * 0x100) / 2)))) + this.d);
				}
			}
			for (int row = 0; row < 9; row++) {
				this.g_7[row] = 0;
			}
			// Collect cells ring by ring, from the outermost ring in to the centre
			for (int ring = range; ring > 0; ring--) {
				// These eight calls cover each cell of the square ring exactly once (8*ring
				// cells), including all four corners.
				for (int j = ring; j >= 1; j--) {
					this.l(j, ring);
					this.l(-j, -ring);
					this.l(ring, -j);
					this.l(-ring, j);
					this.l(-j + 1, ring);
					this.l(j - 1, -ring);
					this.l(ring, j - 1);
					this.l(-ring, -j + 1);
				}
			}
			// The centre is visited last because the ring loop stops at 1, so it is painted over
			// everything around it.
			this.l(0, 0);
			for (int row = 0; row < 9; row++) {
				for (int n = 0; n < this.g_7[row]; n++) {
					// Each layer has 144 slots, so g_7[row] must not exceed 144.
					int idx = row * 144 + n;
					// j_6 is either a negative kind code or, in the default case, the rectangle
					// width.
					switch (this.j_6[idx]) {
						case -1:
							if (this.d_8[this.l_5[idx]] == null) {
								break;
							}
							this.a_13.drawImage(this.d_8[this.l_5[idx]], this.h_7[idx],
									this.i_6[idx], 0x14);
							break;
						case -3:
						case -4:
							this.a_13.setColor(this.l_5[idx]);
							this.a_13.fillRect(this.h_7[idx], this.i_6[idx], 0x21, 0x21);
							break;
						case -5:
						case -6:
							this.a_13.setColor(this.l_5[idx]);
							this.a_13.fillRect(this.h_7[idx], this.i_6[idx], 0x26, 0x26);
							break;
						case -7:
						case -8:
							this.a_13.setColor(this.l_5[idx]);
							this.a_13.fillRect(this.h_7[idx], this.i_6[idx], 0x2c, 0x2c);
							break;
						case -10:
							// Shows a 14-pixel frame of the strip j_5 by shifting the image left
							// by 14 per frame index.
							this.a_13.setClip(this.h_7[idx] + 7, this.i_6[idx] + 7, 0xe, 0xe);
							this.a_13.drawImage(this.j_5,((this.h_7[idx] + 7) - (this.l_5[idx] * 0xe)),
									this.i_6[idx] + 7, 0x14);
							this.a_13.setClip(0, 0, this.a_3, this.b);
							break;
						case -16:
							int x = this.h_7[idx];
							int y = this.i_6[idx];
							// l_5 packs width in the high bits and height in the low byte, with 2
							// added first. Example: 0x0A0C gives a 10 by 14 clip.
							this.a_13.setClip(x, y, (2 + this.l_5[idx]) >> 8,
									(2 + this.l_5[idx]) & 0xff);
							this.a_13.drawImage(this.d_8[65], x, y, 0x14);
							this.a_13.setClip(0, 0, this.a_3, this.b);
							break;
						case -17:
							x = this.h_7[idx] + ((this.l_5[idx] & 0xff) - (this.l_5[idx] >> 8));
							y = this.i_6[idx];
							this.a_13.setClip(x, y, (2 + this.l_5[idx]) >> 8,
									(2 + this.l_5[idx]) & 0xff);
							this.a_13.drawImage(this.d_8[65], x, y, 0x14);
							this.a_13.setClip(0, 0, this.a_3, this.b);
							break;
						case -18:
							x = this.h_7[idx];
							y = (this.i_6[idx] + (this.l_5[idx] >> 8)) -
									(this.l_5[idx] & 0xff);
							this.a_13.setClip(x, y, (2 + this.l_5[idx]) >> 8,
									(2 + this.l_5[idx]) & 0xff);
							this.a_13.drawImage(this.d_8[65], x, y, 0x14);
							this.a_13.setClip(0, 0, this.a_3, this.b);
							break;
						default:
							if (this.l_5[idx] < 0)
							{
								// Negative codes fall into groups of four by truncating division:
								// -1..-4 give 0, -5..-8 give 1, -9..-12 give 2.
								switch(((l_5[idx] + 1) / -4))
								{
									case 0:
										this.a_13.setColor(this.q_3[row]);
										break;
									case 1:
										// Rows 2 and up skip two entries, so q_3 needs at least 11
										// colours.
										this.a_13.setColor(this.q_3[row < 2 ? row : row + 2]);
										break;
									case 2:
										this.a_13.setColor(this.r_2[row]);
										break;
									case 3:
										this.a_13.setColor(this.u_2[row]);
										break;
									case 4:
										this.a_13.setColor(this.s_2[row]);
										break;
									case 5:
										this.a_13.setColor(this.t_2[row]);
										break;
									case 6:
										this.a_13.setColor(this.v_2[row]);
										break;
									case 7:
										this.a_13.setColor(row%2==0 ? 0xffffff : 0);
										break;
									case 8:
										this.a_13.setColor(this.w_2[row%2]);
										break;
									default: break;
								}
							}
							else
							{
								int group = l_5[idx] / 4;
								// Example: l_5 = 25 gives group 6 and shade 231 % 4 = 3, so the
								// colour is 3*0x101010 darker than table entry 5*12+row.
								int shade = (256 - l_5[idx]) % 4; 
								switch(group)
								{
									case 4:
										// Codes 16..19 pick table blocks 1..4, each 12 colours
										// long and indexed by layer.
										this.a_13.setColor(this.b_9[(l_5[idx] % 4 + 1) * 12 + row]);
										break;
									case 5:
										// Example: row 2 gives 0x4090c0 - 0x2040 = 0x407080.
										this.a_13.setColor(0x4090c0 - row * 0x1020);
										break;
									default:
										// This branch handles codes 0..15 and 24 and up; 0, 5, 10
										// and 15 take the plain layer colour, the others below 15
										// are yellow.
										if(l_5[idx] == 0 || l_5[idx] == 5 || 
											l_5[idx] == 10 || l_5[idx] == 15)
										{
											this.a_13.setColor(this.b_9[row]);
										}
										else if(l_5[idx] > 0 && l_5[idx] < 15)
										{
												this.a_13.setColor(0xf0f010);
										}
										else
										{
											this.a_13.setColor(this.b_9[(group - 1) * 12 + row] - ((shade) * 0x101010));
										}	
								}								
							}
							this.a_13.fillRect(this.h_7[idx], this.i_6[idx], this.j_6[idx],this.k_6[idx]);
							break;
					}
				}
				int objOffset = 0;
				int o = 0;
				while (o < this.aG) {
					// Records are 34 ints apart. An object is handled in the pass whose row is
					// field21*2/256 + 1, e.g. field21 = 300 goes in row 3.
					if((o_5[o * 34 + 21] * 2) / 256 == row - 1)
					{
						int tx = (this.o_5[o * 34 + 0] / 1024);
						int ty = (this.o_5[o * 34 + 1] / 1024);
						int tile = ty * m_4 + tx;
						int type;
						if (((type = this.b(tile)) != 0) &&
							(o_5[o * 34 + 21] / 256) == this.c(tile))
						{
							if (o == 0)
							{
								switch(type)
								{
									case 1:
										if (this.a_8 < 9) {
											this.a_8++;
											this.a(tile, 0, 0);
										}
										break;
									case 2:
										if (this.b_6 < 9) {
											this.b_6++;
											this.a(tile, 0, 0);
										}
										break;
									case 4:
									case 5:
										// Skipped while object 0 still stands on the tile held in
										// o_5[33]; that field is reset to -1 below once it is
										// elsewhere.
										if (tile != this.o_5[33]) {
											if (type == 5) {
												this.o_5[32] = 3;
											}
											// Adds 24000 to the magnitude and keeps the sign.
											if (this.o_5[4] < 0) {
												this.o_5[4] -= 24000;
											} else {
												this.o_5[4] += 24000;
											}
											this.a(tile, 0, 0);
										}
										break;									
								}
							}
							else if(type == 4 || type == 5)
							{
								if (type == 5) {
									this.o_5[objOffset + 32] = 3;
								}
								if (this.o_5[objOffset + 4] < 0) {
									this.o_5[objOffset + 4] -= 24000;
								} else {
									this.o_5[objOffset + 4] += 24000;
								}
								// Sets up the "+200" popup: l_3 picks the message in o, and i_4
								// counts 20 frames.
								if (this.o_5[objOffset + 22] != 2) {
									h_5 = 200;
									l_3 = 5;
									g_5 += h_5;
									i_4 = 20;
								}
								this.a(tile, 0, 0);
							}
						}
						this.k(o);
					}
					o++;
					objOffset += 34;
				}
			}
			int playerTile = (this.o_5[1] / 1024) * m_4 + (this.o_5[0] / 0x400);
			if(this.a_20[playerTile] == 5)
				this.e(graphics);
			if (playerTile != this.o_5[33]) {
				this.o_5[33] = -1;
			}
			int bonus = this.d(playerTile);
			if ((f_4 > 0) || (bonus != 0))
			{
				if(bonus != 0)
					f_4 = 10;
				else
					f_4--;
				this.a(graphics, bonus);
			}
			a_13.setClip(0, 0, this.a_3, this.b);
			if ((this.i_4 > 0) && (this.h_5 != 0))
			{
				a_13.setFont(this.c_2);
				a_13.setColor(0xffffff);
				// As i_4 counts down, both lines rise one pixel per frame.
				a_13.drawString(this.o[this.l_3],this.j_4, 
					(this.k_4 - 0x37) + this.i_4, 0x14);
				a_13.drawString("+" + this.h_5, this.j_4, 
					(this.k_4 - 40) + this.i_4, 0x14);
				this.i_4--;
			}
		}

		private void a(Graphics graphics, int direction) {
			if (this.a_15 == '\006')	return;
			graphics.setColor(0xff0000);
			graphics.setClip(0, 0, this.a_3, this.b);
			switch (direction)
			{
				case 0:
						break;
				case 1:
						// Cases 1 and 2 draw a vertical shaft with a 20-pixel triangle below or
						// above it; cases 3 and 4 draw a horizontal one with the triangle to the
						// right or left. e_5 shifts each along its axis.
						graphics.fillRect(this.c - 5, this.b - 40 + this.e_5, 10, 20);
						for(int i = 10;i>0;i--)
						{
							graphics.drawLine(this.c-i,this.b-20+this.e_5+10-i,this.c+i-1,this.b-20+this.e_5+10-i);
						}
						break;
				case 2:
						graphics.fillRect(this.c - 5, this.b - 40 + this.e_5, 10, 20);
						for(int i = 10;i>0;i--)
						{
							graphics.drawLine(this.c - i, this.b - 40 + this.e_5 - 10 + i, this.c + i - 1, this.b - 40 + this.e_5 - 10 + i);
						}
						break;			
				case 3:
						graphics.fillRect(this.c - 10 + this.e_5, this.b - 40, 20, 10);
						for(int i = 10;i>0;i--)
						{
							graphics.drawLine(((this.c + 10) + this.e_5) + 10 - i, (this.b - 0x23) - i, ((this.c + 10) + this.e_5) + 10 - i, (this.b - 0x23) + i);
						}
						break;
				case 4:
						graphics.fillRect(this.c - 10 + this.e_5, this.b - 40, 20, 10);
						for(int i = 10;i>0;i--)
						{
							graphics.drawLine(((this.c - 10) + this.e_5) - 10 + i, (this.b - 0x23) - i, ((this.c - 10) + this.e_5) - 10 + i, (this.b - 0x23) + i);
						}				
						break;
			}
		}

		/**
		 * Digits come from strip q, 6 pixels per glyph with a 7-pixel advance. value must not be
		 * negative, because "-" would reach Integer.parseInt.
		 */
		private void a(Graphics graphics, int x, int y, int value)
		{
			String text = "" + value;
			for (int k = 0; k < text.length(); k++)
			{
				graphics.setClip(x, y, 6, 10);
				graphics.drawImage(this.q, x - (Integer.parseInt(text.substring(k,k + 1)) * 6), y, 0x14);
				x += 7;
			}
		}

		/**
		 * Draws right to left from x, lowest digit first. Example: 305 at x = 100 puts 5, 0, 3 at
		 * 94, 87, 80.
		 */
		private void b(Graphics graphics, int x, int y, int value)
		{
			String text = "" + value;
			x -= 6;
			for (int k = 0; k < text.length(); k++)
			{
				graphics.setClip(x, y, 6, 10);
				graphics.drawImage(this.q, x - (value % 10) * 6, y, 0x14);
				x -= 7;
				value /= 10;
			}
		}

		private void b(Graphics graphics) {
	        
			graphics.setClip(0, 0, this.a_3, this.b);
			graphics.drawImage(h_6, this.a_3 - this.h_6.getWidth(),0, 20);
			this.a(graphics, 5, 5, this.f_5 + this.g_5);
			this.a(graphics, 55, 5, this.o_3);
			this.a(graphics, 65, 5, 4);
			graphics.setClip(0x3b, 5, 6, 10);
			graphics.drawImage(this.q, -1, 5, 0x14);
			
			//  Left icon			
			graphics.setClip(0x50, 10, 14, 14);			
			// Frame c_6+1 of the 14-pixel strip lands in the clip at 80; c_6 = 1 gives x = 52.
			graphics.drawImage(this.j_5, 80 - 14 * (c_6 - 1) - 28, 0x09, 0x14);
			this.a(graphics, 94, 12, this.a_8);
			//  Right icon
			graphics.setClip(0x6f, 10, 14, 14);
			graphics.drawImage(this.j_5, (111 - (14 * (d_5 - 1))) - 28, 0x09, 0x14);
			this.a(graphics, 0x7d, 12, this.b_6);
			graphics.setClip(0, 0, this.a_3, this.b);
			graphics.setColor(0xffffff);
			graphics.setFont(this.c_2);
			graphics.setClip(0, 0, this.a_3, this.b);
			graphics.setColor(0xffffff);
	        
			// The index runs from 255 to 505. The >> 12 treats a_2 and b_2 as 12-bit fixed point,
			// so 4096 gives 25 pixels.
			int angleIndex = 255 + Math.min(X >> 1, 250);
			int dx = this.a_2(angleIndex) * 25 >> 0xc;
			int dy = this.b_2(angleIndex) * 25 >> 0xc;
			// Three offset lines make the needle thicker.
			graphics.drawLine(this.a_3 - 10, 8, (this.a_3 - 10) + dx, 8 + dy);
			graphics.drawLine(this.a_3 - 10, 8, 1 + (this.a_3 - 10) + dx, 8 + dy);
			graphics.drawLine(this.a_3 - 10, 8, (this.a_3 - 10) + dx, 9 + dy);
			graphics.drawImage(this.i_5, this.a_3 - 20, 0, 20);
			this.b(graphics, this.a_3 - 5, 5, X);
		}

		private void a(Graphics graphics, boolean showCursor) {
			int tone = 0;
			// tone carries over between rows, so this stays a checkerboard only with an odd cell
			// count per row. Example: a_3 = 176 gives 13 cells.
			for (int y = -40; y < b + 40; y += 20) {
				int x = -40;
				while (x < a_3 + 40) {
					graphics.setColor((tone & 1) == 0 ? 16777215 : 0);
					graphics.fillRect(x + this.g_4, y + this.h_4, 20, 20);
					x += 20;
					tone++;
				}
			}
			graphics.setColor(0x676767);
			graphics.fillRect(0, 0, 20, b);
			graphics.fillRect(a_3 - 20, 0, 20, b);
			graphics.drawImage(d_7, (a_3 -
					this.d_7.getWidth() - 30) >> 1, 5, 20);
			int topY = this.d_7.getHeight() + 20;
			graphics.setClip(20, topY, 90, 120);
			graphics.drawImage(this.e_7, 20, topY, 20);
			graphics.drawImage(this.e_7, 20, topY + this.e_7.getHeight(), 20);
			graphics.drawImage(this.e_7, 20 + this.e_7.getWidth(), topY + this.e_7.getHeight(), 20);
			graphics.drawImage(this.e_7, 20 + this.e_7.getWidth(), topY, 20);
			graphics.drawImage(this.e_7, 20, topY + (2 * this.e_7.getHeight()), 20);
			graphics.drawImage(this.e_7, 20 + this.e_7.getWidth(), topY + (2 * this.e_7.getHeight()), 20);
			graphics.setColor(0);
			// drawRect covers w+1 by h+1 pixels, so 89 by 119 exactly outlines the 90 by 120 clip.
			graphics.drawRect(20, topY, 0x59, 0x77);
			graphics.setClip(0, 0, a_3, b);
			graphics.drawImage(a_17[4], a_3 - this.a_17[4].getWidth(), b - this.a_17[4].getHeight(), 20);
			if (showCursor) {
				// The 17-pixel step matches the line spacing of the menu text.
				graphics.drawImage(this.f_6, 20, (topY + 5) + (0x11 * a_7), 20);
			}
		}

		private void c(Graphics graphics, int x, int y, int colorIndex) {
			graphics.setColor(this.x_2[colorIndex * 6 + 0]);
			graphics.fillArc(x, y, 27, 27, 0, 360);
			graphics.setColor(this.x_2[colorIndex * 6 + 1]);
			graphics.fillArc(x + 1, y + 1, 25, 25, 0, 360);
			graphics.setColor(this.x_2[colorIndex * 6 + 2]);
			graphics.fillArc(x + 2, y + 2, 0x17, 0x17, 0, 360);
			graphics.setColor(this.x_2[colorIndex * 6 + 3]);
			graphics.fillArc(x + 3, y + 7, 0x11, 0x11, 0, 360);
			graphics.fillArc(x + 14, y + 5, 10, 9, 0, 360);
			graphics.setColor(this.x_2[colorIndex * 6 + 4]);
			graphics.fillArc(x + 5, y + 13, 10, 10, 0, 360);
			graphics.fillArc(x + 0x11, y + 6, 5, 5, 0, 360);
			graphics.setColor(this.x_2[colorIndex * 6 + 5]);
			graphics.fillArc(x + 0x13, y + 7, 2, 2, 0, 360);
		}

		private void a(Graphics graphics, String[] items, int x, int y) {
			graphics.setFont(this.c_2);
			for (int idx = 0; idx < items.length; idx++,y += 0x11)
			{
				graphics.setColor(0);
				graphics.drawString(items[idx],(x + 1),(y + 1),0x14);
				// The selected item is white (0xffffff), the others grey (0x808080).
				graphics.setColor((this.a_7 == idx) ? 16777215 : 8421504);
				graphics.drawString(items[idx],x,y,0x14);
			}
		}

		private void a(Graphics graphics, String left, String right) {
			graphics.setClip(0, 0, this.a_3, this.b);
			graphics.setFont(this.c_2);
			graphics.setColor(0);
			graphics.drawString(left, 3, ( 1 + this.b) - 12, 0x14);
			graphics.drawString(right, ((1 + this.a_3) - 2) - this.c_2.stringWidth(right), (1 + this.b) - 12, 0x14);
			graphics.setColor(16777215);
			graphics.drawString(left, 2, this.b - 12, 0x14);
			graphics.drawString(right, (this.a_3 - 2) - this.c_2.stringWidth(right), this.b - 12, 0x14);
		}

		private void c(Graphics graphics) {

			int tone = 0;
			for (int y = -40; y < b + 40; y += 20)
			{
				int x = -20*2;
				while (x < a_3 + 20 * 2)
				{
					graphics.setColor((tone & 1) == 0 ? 16777215 : 0);
					graphics.fillRect(x + this.g_4, y + this.h_4, 20, 20);
					x += 20;
					tone++;
				}
			}
			graphics.setColor(0x676767);
			graphics.fillRect(0, 0, 20, b);
			graphics.fillRect(a_3 - 20, 0, 20, b);
			graphics.drawImage(d_7, (a_3 - this.d_7.getWidth()) >> 1, 5, 20);
			graphics.drawImage(e_7, 20, 60, 20);
			graphics.drawImage(e_7, 20, 60 + this.e_7.getHeight(), 20);
			graphics.drawImage(e_7, 20 + this.e_7.getWidth(), 60, 20);
			graphics.drawImage(e_7, 20 + this.e_7.getWidth(), 60 + this.e_7.getHeight(), 20);
			graphics.setColor(0);
			graphics.drawRect(20, 60, a_3 - 41, (this.e_7.getHeight() * 2) - 1);
		}

		private static int a(Graphics graphics, String text, int x, int y)
		{
			graphics.setColor(0);
			graphics.drawString(text, 1 + x, 1 + y, 0x14);
			graphics.setColor(16777215);
			graphics.drawString(text, x, y, 0x14);
			// Returns the y for the next line, 17 pixels down.
			return y + 0x11;
		}

		private void d(Graphics graphics)
		{
			graphics.setColor(0x696969);
			graphics.fillRect(0, this.b - 35, a_3, 35);
			graphics.setColor(0);
			graphics.drawRect(0, this.b - 35, a_3, 35);
			a(graphics, this.m[6], (a_3 - this.c_2.stringWidth(m[6])) >> 1, b - 30);
			this.a(graphics, this.m[7], this.m[8]);
		}

		private void e(Graphics graphics) {
			// The same projection as above with field 21 as height; s must differ from o_5[21] or
			// this divides by zero.
			int scale = this.s - this.o_5[0x15];
			int ax = (((this.c + (((this.o_5[0] - this.q_2) * 256) / 4 / scale)) - 4));
			int ay = (((this.d + (((this.o_5[1] - this.r) * 256) / 4 / scale)) - 4)) - 6;
			int wobble;
			// Triangle wave of period 16: e_6 = 13 gives 3.
			if ((wobble = this.e_6 % 16) >= 8) {
				wobble = (16 - wobble);
			}
			int py = ay - wobble;
			graphics.setClip(ax, py, 8, 8);
			graphics.drawImage(k_5, ax, py, 20);
			py -= 5;
			graphics.setClip(ax, py, 8, 8);
			graphics.drawImage(k_5, ax, py, 20);
		}
	}
}
