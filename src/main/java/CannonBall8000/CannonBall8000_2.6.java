package CannonBall8000;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class CannonBall8000_2 extends MIDlet {
	public Display a = Display.getDisplay(this);

	/**
	 * このゲーム画面のキャンバスクラス
	 */
	final class _1 extends FullCanvas implements Runnable {
		public byte[][] a;
		public int a_3;
		public int b;
		public int c;
		public int d;
		public String[] e;
		public String[] f;
		public String[] g;
		public String[] h;
		public String[] i;
		public String[] j;
		public String[] k;
		public String[] l;
		public short a_8;
		public int e_6;
		public int j_4;
		public int k_4;
		public Graphics a_13;
		public DirectGraphics a_14;
		public char b_10;
		public Image j_5;
		public Image n_2;
		public Image[] c_9;
		public byte[] a_18;
		public final char[] a_19;
		public int m_4;
		public int n_3;
		public short[] a_20;
		public short[] b_13;
		public int o_4;
		public int p_3;
		public int q_2;
		public int r;
		public int s;
		public int t;
		public int v;
		public int w;
		public int x;
		public int y;
		public int z;
		public int A;
		public int B;
		public int C;
		public int D;
		public int E;
		public int L;
		public int M;
		public int R;
		public int S;
		public int T;
		public int U;
		public int af;
		public int[] e_8;
		public int[] f_7;
		public int[] g_7;
		public int[] h_7;
		public int[] i_6;
		public int[] j_6;
		public int[] k_6;
		public int[] l_5;
		public int ag;
		public int ah;
		public int ai;
		public int aj;
		public int ak;
		public int al;
		public int am;
		public int an;
		public int ao;
		public int ap;
		public int aq;
		public int ar;
		public int as;
		public int at;
		public int au;
		public int av;
		public int aw;
		public int ax;
		public int ay;
		public int az;
		public int aA;
		public int aB;
		public int aI;
		public int[] o_5;	// ボール ステータスの一時保存用。1個につき34項目。
		public byte[] f_9;
		public int[] q_3;

		// ボールの状態を o_5 の slot 番目の領域へ保存する。
		private void i(final int slot) {
			// Only indices 0..14 and 21 are saved. Indices 20, 22 and 32, which k reads, are left
			// untouched by both save and restore.
			o_5[slot * 34 +  0] = v;
			o_5[slot * 34 +  1] = w;
			o_5[slot * 34 +  2] = y;
			o_5[slot * 34 +  3] = z;
			o_5[slot * 34 +  4] = L;
			o_5[slot * 34 +  5] = C;
			o_5[slot * 34 +  6] = M;
			o_5[slot * 34 +  7] = T;
			o_5[slot * 34 +  8] = U;
			o_5[slot * 34 +  9] = R;
			o_5[slot * 34 + 10] = S;
			o_5[slot * 34 + 11] = A;
			o_5[slot * 34 + 12] = B;
			o_5[slot * 34 + 13] = D;
			o_5[slot * 34 + 14] = E;
			o_5[slot * 34 + 21] = x;
		}
		// o_5 の slot 番目の領域からボールの状態を戻す。
		private void j(final int slot) {
			v		= o_5[slot * 34 +  0];
			w		= o_5[slot * 34 +  1];
			y		= o_5[slot * 34 +  2];
			z		= o_5[slot * 34 +  3];
			L		= o_5[slot * 34 +  4];
			C		= o_5[slot * 34 +  5];
			M		= o_5[slot * 34 +  6];
			T		= o_5[slot * 34 +  7];
			U		= o_5[slot * 34 +  8];
			R		= o_5[slot * 34 +  9];
			S		= o_5[slot * 34 + 10];
			A		= o_5[slot * 34 + 11];
			B		= o_5[slot * 34 + 12];
			D		= o_5[slot * 34 + 13];
			E		= o_5[slot * 34 + 14];
			x		= o_5[slot * 34 + 21];
		}

		// slot 番目のボールを画面に描く。
		private void k(final int slot) {
			final int depth = s - o_5[slot * 34 + 21];
			// depth must never be 0 or the division throws. Subtracting 12 centres the 24-pixel
			// sprite. Example: v - q_2 = 30 and depth 8 give 30 * 256 / 4 / 8 = 240, so px = c +
			// 228.
			final int px = c + (o_5[slot * 34 + 0] - q_2) * 256 / 4 / depth - 12;
			final int py = d + (o_5[slot * 34 + 1] - r) * 256 / 4 / depth - 12;

			// 角度から16方向のアニメーションコマを求める。9以上は反転して描く。
			a_13.setClip(px, py, 24, 24);
			// With 16 frames of 5760 units, 92160 units make one cycle. Subtracting 2880 (half a
			// frame) rounds to the nearest frame, and adding 184320 (two cycles) keeps the
			// dividend positive. Example: C = 0 gives 187200 / 5760 = 32, frame 0; C = 5760 gives
			// 31, frame 15. The frame stays in 0..15 only while 184320 - (C - 2880) is not
			// negative.
			int frame = (184320 - (o_5[slot * 34 + 5] - 2880)) / 5760 % 16;
			// The strip holds frames 0..8 side by side, 24 pixels each, and the 24x24 clip picks
			// one by shifting the image left. Frames 9..15 are drawn as frame 16 - frame, flipped.
			if (frame < 9) {
				a_13.drawImage(c_9[o_5[slot * 34 + 20]], px - frame * 24, py, Graphics.TOP | Graphics.LEFT);
			} else {
				a_14.drawImage(c_9[o_5[slot * 34 + 20]], px - (16 - frame) * 24, py, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
			}

			// A negative value at index 32 means no overlay. Overlay cells in j_5 start 98 pixels
			// in and are 18 pixels apart.
			if (o_5[slot * 34 + 32] >= 0) {
				a_13.setClip(px + 2, py + 2, 18, 18);
				a_13.drawImage(j_5, px + 2 - 49 * 2 - 18 * o_5[slot * 34 + 32], py + 2, Graphics.TOP | Graphics.LEFT);
			}

			// 点滅する2つのマーカー。
			if (slot == 0 && aI > 0 || o_5[slot * 34 + 22] == 1) {
				// This maps 9..15 to 1..7, so f_9 is read only for frames 0..8, with four offsets
				// (x1, y1, x2, y2) per frame.
				if (frame >= 9) frame -= 8;
				final int x1 = px + f_9[frame * 4];
				final int y1 = py + f_9[frame * 4 + 1];
				final int x2 = px + f_9[frame * 4 + 2];
				final int y2 = py + f_9[frame * 4 + 3];
				// This flips every 2 ticks of e_6. The two markers take opposite cells of n_2, so
				// they blink alternately.
				final int pattern = e_6 / 2 % 2;
				a_13.setClip(x1, y1, 8, 8);
				if (pattern == 0) a_13.drawImage(n_2, x1 - 8, y1, Graphics.TOP | Graphics.LEFT);
				else a_13.drawImage(n_2, x1, y1, Graphics.TOP | Graphics.LEFT);
				a_13.setClip(x2, y2, 8, 8);
				if (pattern == 1) a_13.drawImage(n_2, x2 - 8, y2, Graphics.TOP | Graphics.LEFT);
				else a_13.drawImage(n_2, x2, y2, Graphics.TOP | Graphics.LEFT);
			}

			if (slot == 0) {
				j_4 = px;
				k_4 = py;
			}
			// Resets the clip to a_3 by b so later drawing is not cut to this sprite's box.
			a_13.setClip(0, 0, a_3, b);
		}

		// 種類 af + 3 の壁面を描画リストに追加する。
		private void d(final int from, final int to) {
			for (int n = from; n < to; ++n) {
				// Adding 9 steps to the next column's or row's values in e_8 and f_7; adding 1
				// steps to the next level.
				am = e_8[ag + n + 9 + 1];
				ao = Math.min(f_7[ah + n], f_7[ah + n + 1]);
				an = e_8[ag + n + 9];
				ap = Math.max(f_7[ah + n + 9], f_7[ah + n + 9 + 1]);
				if (am < an) {
					// Each level owns 144 entries starting at n * 144, and g_7[n] counts them;
					// nothing here resets the count. Past 144, entries land in the next level's
					// block.
					final int ix = n * 144 + g_7[n]++;
					h_7[ix] = am;
					i_6[ix] = ao;
					j_6[ix] = an - am;
					k_6[ix] = ap - ao;
					l_5[ix] = af + 3;
				}
			}
		}
		// 種類 af + 2 の壁面を描画リストに追加する。
		private void e(final int from, int to) {
			if (to > t) to = t;
			for (int n = from; n < to; ++n) {
				am = e_8[ag + n];
				ao = Math.min(f_7[ah + n], f_7[ah + n + 1]);
				an = e_8[ag + n + 1];
				ap = Math.max(f_7[ah + n + 9], f_7[ah + n + 9 + 1]);
				if (am < an) {
					final int ix = n * 144 + g_7[n]++;
					h_7[ix] = am;
					i_6[ix] = ao;
					j_6[ix] = an - am;
					k_6[ix] = ap - ao;
					l_5[ix] = af + 2;
				}
			}
		}
		// 種類 af + 1 の壁面を描画リストに追加する。
		private void f(final int from, int to) {
			if (to > t) to = t;
			for (int n = from; n < to; ++n) {
				am = e_8[ag + n + 1];
				ao = f_7[ah + n + 9 + 1];
				an = e_8[ag + n + 9 + 1];
				ap = f_7[ah + n + 9];
				if (ao < ap) {
					final int ix = n * 144 + g_7[n]++;
					h_7[ix] = am;
					i_6[ix] = ao;
					j_6[ix] = an - am;
					k_6[ix] = ap - ao;
					l_5[ix] = af + 1;
				}
			}
		}
		// 種類 af の壁面を描画リストに追加する。
		private void g(final int from, int to) {
			if (to > t) to = t;
			for (int n = from; n < to; ++n) {
				am = e_8[ag + n];
				ao = f_7[ah + n];
				an = e_8[ag + n + 9];
				ap = f_7[ah + n + 1];
				if (ao < ap) {
					final int ix = n * 144 + g_7[n]++;
					h_7[ix] = am;
					i_6[ix] = ao;
					j_6[ix] = an - am;
					k_6[ix] = ap - ao;
					l_5[ix] = af;
				}
			}
		}
		// au〜aB の比率(256 = 1)で段ごとに補間した枠の壁面を追加する。
		private void h(final int from, int to) {
			if (to > t) to = t;
			if (from == to) return;
			for (int n = from; n <= to; ++n) {
				// Ratios run linearly from au..ax at from to ay..aB at to, and the check above
				// keeps the divisor nonzero. Example: au = 256, ay = 128, from 0, to 2 gives 192
				// at n = 1.
				final int pleft =   (au * (to - n) + ay * (n - from)) / (to - from);
				final int pright =  (av * (to - n) + az * (n - from)) / (to - from);
				final int ptop =    (aw * (to - n) + aA * (n - from)) / (to - from);
				final int pbottom = (ax * (to - n) + aB * (n - from)) / (to - from);
				am = e_8[ag + n];
				an = e_8[ag + n + 9];
				ao = f_7[ah + n];
				ap = f_7[ah + n + 9];
				final int left = am;
				final int top = ao;
				// A ratio of 256 keeps the edge in place and 128 moves it midway. With edges 40
				// and 80 and pleft = 128, am becomes 60.
				am = (am * pleft + an * (256 - pleft)) / 256;
				ao = (ao * ptop + ap * (256 - ptop)) / 256;
				an = (left * (256 - pright) + an * pright) / 256;
				ap = (top * (256 - pbottom) + ap * pbottom) / 256;
				// Walls are built between the previous step's outline (aq..at) and this one and
				// filed under level n - 1, so the first step only records the outline.
				if (n > from) {
					if (ai > 0 && an < ar) {
						final int ix = (n - 1) * 144 + g_7[n - 1]++;
						h_7[ix] = an;
						i_6[ix] = as;
						j_6[ix] = ar - an;
						k_6[ix] = at - as;
						l_5[ix] = af + 3;
					}
					if (ak > 0 && am > aq) {
						final int ix = (n - 1) * 144 + g_7[n - 1]++;
						h_7[ix] = aq;
						i_6[ix] = as;
						j_6[ix] = am - aq;
						k_6[ix] = at - as;
						l_5[ix] = af + 2;
					}
					if (aj > 0 && ap < at) {
						final int ix = (n - 1) * 144 + g_7[n - 1]++;
						h_7[ix] = aq;
						i_6[ix] = ap;
						j_6[ix] = ar - aq;
						k_6[ix] = at - ap;
						l_5[ix] = af + 1;
					}
					if (al > 0 && ao > as) {
						final int ix = (n - 1) * 144 + g_7[n - 1]++;
						h_7[ix] = aq;
						i_6[ix] = as;
						j_6[ix] = ar - aq;
						k_6[ix] = ao - as;
						l_5[ix] = af;
					}
				}
				// This must stay after the block above, which reads the previous outline.
				aq = am;
				ar = an;
				as = ao;
				at = ap;
			}
		}

		/**
		 * 隣接セルの高さから、描く壁の範囲 aj〜al を求める。
		 * @param cell a_20[]でのセル番号。
		 * @param offset 隣接セルへの増分。
		 */
		private void i(final int cell, final int offset) {
			// The wall runs from the neighbour's top level up to this cell's level ak. The
			// neighbour's top is two levels higher when its type matches this direction, and ai
			// sets the lower bound.
			aj = ai;
			al = a(cell + offset) * 2;
			switch (a_20[cell + offset]) {
			case 1: if (offset < -1) al += 2; break;
			case 2: if (offset > 1) al += 2; break;
			case 3: if (offset == -1) al += 2; break;
			case 4: if (offset == 1) al += 2; break;
			default: break;
			}
			if (aj < al) aj = al;

			al = ak;
		}
		private boolean a_8(final int cell, final int offset) {
			if (a(cell + offset) <= a(cell)) return true;
			return false;
		}

		/**
		 * セルの面を描画リストに追加する。
		 * @param kind 面の種類。
		 * @param level 高さ。
		 * @param cell セル番号。
		 */
		private void c(final int kind, final int level, final int cell) {
			// Kinds 22..25 get the base face b_10 first. If b_10 were itself in 22..25, this would
			// recurse without end.
			if (kind >= 22 && kind <= 25) {
				c(b_10, level, cell);
			}

			a_13.setColor(-1052688 + ak * 1052688);

			final int px = e_8[ag + level];
			final int py = f_7[ah + level];
			int faceKind = kind + a_18[level / 2];
			// Kinds 7 and 8 swap every 10 ticks of e_6.
			if (faceKind == 7 && (e_6 / 10 & 1) == 1) faceKind = 8;
			else if (faceKind == 8 && (e_6 / 10 & 1) == 1) faceKind = 7;
			final int ix = level * 144 + g_7[level]++;
			h_7[ix] = px;
			i_6[ix] = py;
			// Entries without a size keep a negative code in the width slot: -1 here, -10 in j,
			// and -level - 1 in k.
			j_6[ix] = -1;
			l_5[ix] = faceKind;

			final int extra;
			// A nonzero b(cell) adds an entry of kind b(cell) - 1, but only when level / 2 equals
			// c(cell).
			if ((extra = b(cell)) != 0 && level / 2 == c(cell)) {
				j(level, extra - 1);
			}
		}

		private void j(final int level, final int kind) {
			final int px = e_8[ag + level];
			final int py = f_7[ah + level];
			final int ix = level * 144 + g_7[level]++;
			h_7[ix] = px;
			i_6[ix] = py;
			j_6[ix] = -10;
			l_5[ix] = kind;
		}
		private void k(final int kind, final int level) {
			final int px = e_8[ag + level];
			final int py = f_7[ah + level];
			final int ix = level * 144 + g_7[level]++;
			h_7[ix] = px;
			i_6[ix] = py;
			j_6[ix] = -level - 1;
			l_5[ix] = kind;
		}
		private void d(final int level, final int kind, final int size) {
			final int px = e_8[ag + level];
			final int py = f_7[ah + level];
			final int ix = level * 144 + g_7[level]++;
			h_7[ix] = px;
			i_6[ix] = py;
			j_6[ix] = size;
			l_5[ix] = kind;
		}

		// マップ上のセルを描画リストに組み立てる。
		private void l(final int relX, final int relY) {
			// relX and relY must be at least -9, or the table index goes negative.
			ag = (relX + 9) * 9;
			ah = (relY + 9) * 9;
			final int mapX = relX + o_4;
			final int mapY = relY + p_3;
			// Cells outside the m_4 by n_3 map add nothing.
			if (mapX < 0 || mapY < 0 || mapX >= m_4 || mapY >= n_3) {
				return;
			}
			final int cell = mapY * m_4 + mapX;
			final short typeCode = a_20[cell];
			final short modifier = b_13[cell];

			// This is the default wall family, which uses kinds af..af + 3. Example: modifier 3
			// and a(cell) 4 give (7 % 5 + 6) * 4 = 32.
			af = ((modifier + a(cell)) % 5 + 6) * 4;
			switch (typeCode) {
			case 1:
			case 2:
			case 3:
			case 4:
				switch (modifier) {
				case 0: af = (typeCode - 1) * 4; break;
				case 1: af = 20; break;
				case 2: af = 16; break;
				default: break;
				}
				break;

			case 9: if (modifier == 14) af = -36; break;

			case 15: af = -12; break;
			case 16: af = -20; break;
			case 17: af = -24; break;
			default: break;
			}
			ai = 0;
			// A level is half a height step, so one step spans two levels. Walls are built only
			// when ak is above 0.
			ak = a(cell) * 2;
			if (ak > 0) {
				// Only the sides facing the centre cell (o_4, p_3) are built. A cell on the centre
				// column or row gets no wall on that axis.
				if (mapX < o_4) {
					i(cell, 1);
					if (al > aj) d(aj, al);
				}
				if (mapX > o_4) {
					i(cell, -1);
					if (al > aj) e(aj, al);
				}
				if (mapY < p_3) {
					i(cell, m_4);
					if (al > aj) f(aj, al);
				}
				if (mapY > p_3) {
					i(cell, -m_4);
					if (al > aj) g(aj, al);
				}
			}

			switch (typeCode) {
			case 0:
				if (modifier == 30 || modifier == 31) {
					c(modifier - 30, ak, cell);
					k(16777215, 2);
				}
				if (modifier != 32 && modifier != 33) {
					c(modifier, ak, cell);
					return;
				}
				c(b_10, ak, cell);
				c(modifier, ak, cell);
				return;

			case 1:
			case 2:
			case 3:
			case 4: {
				final int height = ak;
				ai = 0;
				ak = 0;
				aj = 0;
				al = 0;
				if (mapX < o_4 && a_8(cell, 1)) ai = 1;
				if (mapX > o_4 && a_8(cell, -1)) ak = 1;
				if (mapY < p_3 && a_8(cell, m_4)) aj = 1;
				if (mapY > p_3 && a_8(cell, -m_4)) al = 1;

				// Start from a full outline. Each slope type forces one side on and sets one far
				// ratio to 0, so that edge meets the opposite one at the top step.
				au = av = aw = ax = ay = az = aA = aB = 256;
				switch (typeCode) {
				case 1: aA = 0; al = 1; break;
				case 2: aB = 0; aj = 1; break;
				case 3: ay = 0; ak = 1; break;
				case 4: az = 0; ai = 1; break;
				default: break;
				}
				h(height, height + 2);

				final int extra;
				if ((extra = b(cell)) != 0) {
					j(a(cell) + 1, extra - 1);
					return;
				}
				break;
			}

			case 5:
			case 6:
			case 7:
			case 8:
				c(modifier % 16, ak, cell);
				ak = (a(cell) + typeCode - 4) * 2;

				ai = ak - 1;
				c(modifier / 16, ak, cell);
				return;

			case 9:
				if (a(cell) == 1 && modifier >= 2 && modifier <= 4) {
					c(modifier + 5, ak, cell);
					return;
				}
				if (modifier == 14) {
					c(modifier, 1, cell);
					return;
				}
				c(modifier, ak, cell);
				return;

			case 11: {
				final int height = ak;
				ai = 1;
				ak = 1;
				aj = 1;
				al = 1;
				au = 256; av = 256; aw = 256; ax = 256; ay = 128; az = 128; aA = 64; aB = 64;
				h(height, height + 2);
				return;
			}

			case 12: {
				final int height = ak;
				ai = 1;
				ak = 1;
				aj = 1;
				al = 1;
				af = -4;
				au = 256; av = 256; aw = 256; ax = 256; ay = 256; az = 256; aA = 256; aB = 256;
				// Two stages of four levels each; the upper one narrows to the centre.
				h(height, height + 4);
				ay = 128; az = 128; aA = 128; aB = 128;
				h(height + 4, height + 8);
				return;
			}

			case 13: {
				final int height = ak;
				ai = 1;
				ak = 1;
				aj = 1;
				al = 1;
				af = -4;
				au = 256; av = 256; aw = 256; ax = 256; ay = 256; az = 256; aA = 256; aB = 256;
				h(height, height + 2);
				k(q_3[6], height + 2);
				return;
			}

			case 14: {
				final int height = ak;
				ai = 1;
				ak = 1;
				aj = 1;
				al = 1;
				af = -8;
				au = 256; av = 256; aw = 256; ax = 256; ay = 256; az = 256; aA = 256; aB = 256;
				h(height, height + 2);
				aA = 128; aB = 128;
				h(height + 2, height + 4);
				return;
			}

			case 15:
			case 16:
			case 17: {
				if (a(cell) == 1) {
					c(2 + typeCode, ak, cell);
					return;
				}
				final int height = ak;
				ai = 1;
				ak = 1;
				aj = 1;
				al = 1;
				au = 256; av = 256; aw = 256; ax = 256; ay = 128; az = 128; aA = 128; aB = 128;
				h(height, height + 2);
				return;
			}

			case 18:
				c(modifier, ak, cell);
				return;

			case 19: {
				// The modifier packs a count in the tens and a level in the units. Example: 23
				// gives count 2 and level 3, so av = 192; level then drops to 2, giving az = 128
				// and 2/4 of a_19[2].
				final int count = modifier / 10;
				int level = modifier % 10;
				c(13, ak, cell);
				ai = 1;
				ak = 1;
				aj = 1;
				al = 1;
				af = -28;
				au = 256; aw = 256;
				av = 64 * level; ax = 256;
				ay = 256; aA = 256;
				// Level 4 is not decreased, so its ratio stays 256.
				if (level < 4) --level;
				az = 64 * level;
				aB = 256;
				h(0, count * 2);
				// The size packs two values into a high and a low byte, so each must fit in 8
				// bits.
				d(count * 2, (a_19[count] * level / 4 << 8) + a_19[count], -16);
				return;
			}
			case 20: {
				final int count = modifier / 10;
				int level = modifier % 10;
				c(13, ak, cell);
				ai = 1;
				ak = 1;
				aj = 1;
				al = 1;
				af = -28;
				av = 256; ax = 256;
				au = 64 * level; aw = 256;
				az = 256; aB = 256;
				if (level < 4) --level;
				ay = 64 * level; aA = 256;
				h(0, count * 2);
				d(count * 2, (a_19[count] * level / 4 << 8) + a_19[count], -17);
				return;
			}
			case 21: {
				final int count = modifier / 10;
				int level = modifier % 10;
				c(13, ak, cell);
				ai = 1;
				ak = 1;
				aj = 1;
				al = 1;
				af = -28;
				au = 256; aw = 256;
				av = 256; ax = 64 * level;
				ay = 256; aA = 256;
				az = 256;
				if (level < 4) --level;
				aB = 64 * level;
				h(0, count * 2);
				d(count * 2, (a_19[count] << 8) + a_19[count] * level / 4, -16);
				return;
			}
			case 22: {
				final int count = modifier / 10;
				int level = modifier % 10;
				c(13, ak, cell);
				ai = 1;
				ak = 1;
				aj = 1;
				al = 1;
				af = -28;
				av = 256; ax = 256;
				au = 256; aw = 64 * level;
				az = 256; aB = 256;
				if (level < 4) --level;
				ay = 256;
				aA = 64 * level;
				h(0, count * 2);
				d(count * 2, (a_19[count] << 8) + a_19[count] * level / 4, -18);
				return;
			}

			case 24:
				ai = 1;
				ak = 1;
				aj = 1;
				al = 1;
				af = -32;
				au = 256; av = 256; aw = 256; ax = 256; ay = 256; az = 256; aA = 256; aB = 256;
				h(0, 2);
				k(16777215, 2);
				break;

			default: break;
			}
		}

	}
}
