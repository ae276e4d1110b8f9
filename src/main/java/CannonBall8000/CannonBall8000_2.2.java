package CannonBall8000;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

// Main MIDlet class. Its inner full-screen canvas holds the per-frame vehicle physics,
// corner probing against the tile map and object contact handling.
public class CannonBall8000_2 extends MIDlet {

	public Display a = Display.getDisplay(this);

	final class _1 extends FullCanvas implements Runnable {
		public byte[][] a;
		public Player a_2;
		public int a_3;
		public final Font a_4;
		public final Font b_2;
		public String[] a_6;
		public String d_2;
		public String e_2;
		public String[] f;
		public String[] i;
		public String[] j;
		public byte f_2;
		public byte k_3;
		public int g_5;
		public int h_5;
		public int i_4;
		public int l_3;
		public char a_15;
		public int m_4;
		public int n_3;
		public short[] a_20;
		public int q_2;
		public int r;
		public int u;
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
		public int F;
		public int G;
		public int H;
		public int I;
		public int J;
		public int K;
		public int L;
		public int M;
		public int N;
		public int O;
		public int P;
		public int Q;
		public int R;
		public int S;
		public int T;
		public int U;
		public int V;
		public int W;
		public int Y;
		public int[] c_11;
		public int[] d_10;
		public int Z;
		public int aa;
		public int ab;
		public int ac;
		public int ad;
		public int ae;
		public int aC;
		public int[] m_5;
		public int aG;
		// Object records: 34 ints per object.
		public int[] o_5;

		private boolean a_6(int cellA, int cellB, int side) {
			if (a_20[cellA] >= 9) {
				return true;
			}
			int valueA = a(cellA) * 256;
			int valueB = a(cellB) * 256;
			switch (a_20[cellA]) {
			case 1:
				if (side == 1) {
					valueA += 256;
				}
				if (side > 2) {
					valueA += 128;
				}
				break;
			case 2:
				if (side == 2) {
					valueA += 256;
				}
				if (side > 2) {
					valueA += 128;
				}
				break;
			case 3:
				if (side == 3) {
					valueA += 256;
				}
				if (side < 3) {
					valueA += 128;
				}
				break;
			case 4:
				if (side == 4) {
					valueA += 256;
				}
				if (side < 3) {
					valueA += 128;
				}
				break;
			case 5:
			case 6:
			case 7:
				if (x > valueA + 128) {
					valueA += 256 * (a_20[cellA] - 4);
				}
				break;
			}
			switch (a_20[cellB]) {
			case 1:
				if (side == 2) {
					valueB += 256;
				}
				if (side > 2) {
					valueB += 128;
				}
				break;
			case 2:
				if (side == 1) {
					valueB += 256;
				}
				if (side > 2) {
					valueB += 128;
				}
				break;
			case 3:
				if (side == 4) {
					valueB += 256;
				}
				if (side < 3) {
					valueB += 128;
				}
				break;
			case 4:
				if (side == 3) {
					valueB += 256;
				}
				if (side < 3) {
					valueB += 128;
				}
				break;
			case 5:
			case 6:
			case 7:
				if (x > valueB + 128) {
					valueB += 256 * (a_20[cellB] - 4);
				}
				break;
			}
			if (valueB != valueA) {
				return true;
			}
			return false;
		}

		private void d_2(int corner) {
			c_11[corner] = 0;
			int offset = 0;
			if (d_10[corner] < d_10[corner + 8]) {
				offset = 8;
			}
			int edge;
			if ((edge = d_10[corner + offset] / 1024 * 1024) > d_10[corner + 8 - offset]) {
				if (d_10[corner] == d_10[corner + 8]) {
					return;
				}
				int ratio = (edge - d_10[corner]) * 256 / (d_10[corner + 8] - d_10[corner]);
				int pairIdx;
				if ((corner & 1) == 1) {
					pairIdx = corner - 1;
				} else {
					pairIdx = corner + 1;
				}
				int mixed = ratio * (d_10[pairIdx + 8] - d_10[pairIdx]) / 256 + d_10[pairIdx];
				int tileX = d_10[corner] / 1024;
				int tileXAlt = tileX + (offset / 4 - 1);
				int tileYHi = mixed / 1024;
				int tileYLo = d_10[pairIdx] / 1024;
				if (d_10[pairIdx + 8] > d_10[pairIdx]) {
					if (tileYLo * 1024 == d_10[pairIdx]) {
						tileYLo--;
					}
				}
				int sideKey = (offset >> 3) + 1;
				if (pairIdx > corner) {
					sideKey += 2;
				}
				int cellIdx;
				if (pairIdx > corner) {
					cellIdx = tileYLo * m_4 + tileX;
				} else {
					cellIdx = tileX * m_4 + tileYLo;
				}
				if (tileYLo != tileYHi
						&& (pairIdx > corner && a_6(tileYHi * m_4 + tileX, cellIdx, sideKey)
								|| pairIdx < corner && a_6(tileX * m_4 + tileYHi, cellIdx, sideKey))) {
					tileYHi = tileYLo;
				}
				if (!(pairIdx > corner && a_6(tileYHi * m_4 + tileXAlt, cellIdx, sideKey)
						|| pairIdx < corner && a_6(tileXAlt * m_4 + tileYHi, cellIdx, sideKey))) {
					return;
				}
				if (ratio < Y) {
					Y = ratio;
				}
				c_11[corner] = (d_10[corner + 8] - edge) + offset / 4 - 1;
			}
		}

		private void e_2(int objIndex) {
			int offX = A * F / 256;
			int offY = B * F / 256;
			int sideX = D * G / 256;
			int sideY = E * G / 256;
			d_10[0] = v + offX + sideX;
			d_10[1] = w + offY + sideY;
			d_10[2] = v + offX - sideX;
			d_10[3] = w + offY - sideY;
			d_10[4] = v - offX - sideX;
			d_10[5] = w - offY - sideY;
			d_10[6] = v - offX + sideX;
			d_10[7] = w - offY + sideY;
			v += y / 256 * 1;
			w += z / 256 * 1;
			int turnStep = L * 64 / 256;
			C += turnStep;
			A = b_2(C >> 8) >> 4;
			B = a_2(C >> 8) >> 4;
			D = b_2((C >> 8) + 90) >> 4;
			E = a_2((C >> 8) + 90) >> 4;
			int offX2 = A * F / 256;
			int offY2 = B * F / 256;
			int sideX2 = D * G / 256;
			int sideY2 = E * G / 256;
			d_10[8] = v + offX2 + sideX2;
			d_10[9] = w + offY2 + sideY2;
			d_10[10] = v + offX2 - sideX2;
			d_10[11] = w + offY2 - sideY2;
			d_10[12] = v - offX2 - sideX2;
			d_10[13] = w - offY2 - sideY2;
			d_10[14] = v - offX2 + sideX2;
			d_10[15] = w - offY2 + sideY2;
			int corners = 0;
			Y = 100000;
			for (int k = 0; k < 8; k++) {
				d_2(k);
			}
			if (Y < 100000) {
				int idxA = 0;
				int idxB = 0;
				int count = 0;
				int maxX = 0;
				int maxY = 0;
				for (int c = 0; c < 4; c++) {
					if (Math.abs(c_11[c * 2]) > Math.abs(maxX)) {
						maxX = c_11[c * 2];
					}
					if (Math.abs(c_11[c * 2 + 1]) > Math.abs(maxY)) {
						maxY = c_11[c * 2 + 1];
					}
				}
				v -= maxX;
				w -= maxY;
				ab = 0;
				aa = 0;
				Z = 0;
				ad = 0;
				ac = 0;
				for (int c = 0; c < 8; c++) {
					if (c % 2 == 0 && Math.abs(maxX) * 95 < Math.abs(c_11[c]) * 100
							|| c % 2 == 1 && Math.abs(maxY) * 95 < Math.abs(c_11[c]) * 100) {
						int headingC = C;
						if (c > 3) {
							headingC += 46080;
						}
						int probe;
						if ((c & 2) == 2) {
							probe = headingC - 6656;
						} else {
							probe = headingC + 6656;
						}
						int cosP = b_2(probe / 256) / 16;
						int sinP = -a_2(probe / 256) / 16;
						int axisVal = cosP;
						if ((c & 1) == 0) {
							axisVal = sinP;
						}
						int diff = (d_10[c] - d_10[c + 8]) * 256 / 1;
						int term = axisVal * diff * 4 / 256 / 4;
						ab += term;
						if ((c & 1) == 0) {
							Z += diff * (256 - Math.abs(axisVal)) / 64;
							ac += diff * 4;
						} else {
							aa += diff * (256 - Math.abs(axisVal)) / 64;
							ad += diff * 4;
						}
						count++;
					}
				}
				if (count > 1) {
					Z = ac / count * 3 / 4;
					aa = ad / count * 3 / 4;
				}
				y += Z * 384 / 4 / 256;
				z += aa * 384 / 4 / 256;
				L += ab / 4;
			}
		}

		private void f_2(int objIndex) {
			int tmp1 = 0;
			int tmp2 = 0;
			int tmp3 = 0;
			int tmp4 = 0;
			A = b_2(C >> 8) >> 4;
			B = a_2(C >> 8) >> 4;
			D = b_2((C >> 8) + 90) >> 4;
			E = a_2((C >> 8) + 90) >> 4;
			int fwdSpeed = (y * A + z * B) / 256;
			int latSpeed = (y * D + z * E) / 256;
			int totalSpeed;
			if ((totalSpeed = Math.abs(fwdSpeed) + Math.abs(latSpeed)) > 100) {
				if (T <= J || U <= J) {
					int slide = 0;
					int slipFrac = totalSpeed / 256;
					int angle;
					if (fwdSpeed > 0) {
						angle = a_4(latSpeed, fwdSpeed);
					} else {
						angle = a_4(-latSpeed, -fwdSpeed);
					}
					if (angle > 46080) {
						angle -= 92160;
					}
					M = (angle * slipFrac + M * 128) / (128 + slipFrac);
				}
			}
			if (L > 32768) {
				L = 32768;
			}
			if (L < -32768) {
				L = -32768;
			}
			if (M > 16640) {
				M = 16640;
			}
			if (M < -16640) {
				M = -16640;
			}
			aa = 0;
			Z = 0;
			ab = 0;
			ad = 0;
			ac = 0;
			ae = 0;
			int steerSin = -a_2(M / 256) / 16;
			int steerCos = b_2(M / 256) / 16;
			int sinZero = -a_2(0) / 16;
			int cosZero = b_2(0) / 16;
			int zeroTmp = 0;
			N = -(latSpeed - b_2(26) * L / 4096);
			O = -(latSpeed - b_2(26) * L / 4096);
			P = -(steerSin * (fwdSpeed + a_2(26) * L / 4096) + steerCos * (latSpeed + b_2(26) * L / 4096)) / 256;
			Q = -(steerSin * (fwdSpeed - a_2(26) * L / 4096) + steerCos * (latSpeed + b_2(26) * L / 4096)) / 256;
			R = Math.abs(N);
			S = Math.abs(O);
			T = Math.abs(P);
			U = Math.abs(Q);
			if (N > H) {
				N = I;
			}
			if (N < -H) {
				N = -I;
			}
			if (O > H) {
				O = I;
			}
			if (O < -H) {
				O = -I;
			}
			if (P > J) {
				P = K;
			}
			if (P < -J) {
				P = -K;
			}
			if (Q > J) {
				Q = K;
			}
			if (Q < -J) {
				Q = -K;
			}
			int absA = Math.abs(b_2(26) / 16);
			int absB = Math.abs(b_2(26) / 16);
			int absC = Math.abs(a_2(90 - (M + 6656) / 256) / 16);
			int absD = Math.abs(a_2(90 - (M - 6656) / 256) / 16);
			int dragLatL = -absA * N / 1024;
			ae += Math.abs(dragLatL);
			ab += dragLatL;
			int dragLatR = -absB * O / 1024;
			ae += Math.abs(dragLatR);
			ab += dragLatR;
			int dragLongL = absC * P / 1024;
			ae += Math.abs(dragLongL);
			ab += dragLongL;
			int dragLongR = absD * Q / 1024;
			ae += Math.abs(dragLongR);
			ab += dragLongR;
			if (ae > 0) {
				ae = 256 - 256 * Math.abs(ab) / ae;
			}
			Z += N * ((sinZero * (256 - absA + ae * absA / 256)) / 256) / 1024;
			aa += N * ((cosZero * (256 - absA + ae * absA / 256)) / 256) / 1024;
			Z += O * ((sinZero * (256 - absB + ae * absB / 256)) / 256) / 1024;
			aa += O * ((cosZero * (256 - absB + ae * absB / 256)) / 256) / 1024;
			Z += P * ((steerSin * (256 - absC + ae * absC / 256)) / 256) / 1024;
			aa += P * ((steerCos * (256 - absC + ae * absC / 256)) / 256) / 1024;
			Z += Q * ((steerSin * (256 - absD + ae * absD / 256)) / 256) / 1024;
			aa += Q * ((steerCos * (256 - absD + ae * absD / 256)) / 256) / 1024;
			int newFwd = fwdSpeed + Z / 2;
			int newLat = latSpeed + aa / 2;
			L += ab / 4;
			y = (newFwd * A + newLat * D) / 256;
			z = (newFwd * B + newLat * E) / 256;
			e_2(objIndex);
			int cell = w / 1024 * m_4 + v / 1024;
			int newHeight = a(cell) * 256;
			if (a_20[cell] >= 5 && a_20[cell] <= 8) {
				if (x - newHeight > (a_20[cell] - 4) * 128) {
					newHeight += 256 * (a_20[cell] - 4);
				}
			}
			if (a_20[cell] != 9) {
				x = newHeight;
			}
			switch (a_20[cell]) {
			case 1:
				z -= 512;
				x += w / 4 % 256;
				return;
			case 2:
				z += 512;
				x += 256 - w / 4 % 256;
				return;
			case 3:
				y -= 512;
				x += v / 4 % 256;
				return;
			case 4:
				y += 512;
				x += 256 - v / 4 % 256;
				return;
			default:
				return;
			}
		}

		private void f() {
			for (int p = 0; p < aG; p++) {
				A = b_2(o_5[p * 34 + 5] >> 8) >> 4;
				B = a_2(o_5[p * 34 + 5] >> 8) >> 4;
				for (int o = p + 1; o < aG; o++) {
					int dxP = o_5[p * 34] - o_5[o * 34];
					int dyP = o_5[p * 34 + 1] - o_5[o * 34 + 1];
					if (Math.abs(dxP) + Math.abs(dyP) <= F * 3 + G * 3
							&& Math.abs(o_5[p * 34 + 21] - o_5[o * 34 + 21]) <= 128) {
						int cosO = b_2(o_5[o * 34 + 5] >> 8) >> 4;
						int sinO = a_2(o_5[o * 34 + 5] >> 8) >> 4;
						int rx = dxP - (A - cosO) / 2;
						int ry = dyP - (B - sinO) / 2;
						for (int iy = 0; iy < 2; iy++) {
							for (int ix = 0; ix < 2; ix++) {
								if (rx * rx + ry * ry < F * F * 3 / 2) {
									if (p != 0 && o != 0 && (Math.abs(o_5[p * 34 + 0] - o_5[0]) > 8192
											|| Math.abs(o_5[p * 34 + 1] - o_5[1]) > 8192)) {
										continue;
									}
									int contactX = o_5[o * 34] + ((ix * 2 - 1) * cosO + rx) / 2;
									int contactY = o_5[o * 34 + 1] + ((ix * 2 - 1) * sinO + ry) / 2;
									int relDx = o_5[o * 34 + 2] - o_5[p * 34 + 2];
									int relDy = o_5[o * 34 + 3] - o_5[p * 34 + 3];
									int lateral;
									int distance = (lateral = relDx
											- ((o_5[o * 34 + 1] - contactY) * o_5[o * 34 + 4]
													- (o_5[p * 34 + 1] - contactY) * o_5[p * 34 + 4]) / 256)
											+ ((o_5[o * 34] - contactX) * o_5[o * 34 + 4]
													- (o_5[p * 34] - contactX) * o_5[p * 34 + 4])
													/ 256;
									short rot = a_3(rx, ry);
									int sideForce;
									if ((sideForce = (distance * (a_2(rot) / 16) + relDy * (b_2(rot) / 16)) / 256) > 0) {
										int spinA = 0;
										int dxA = o_5[p * 34] - contactX;
										int dyA = o_5[p * 34 + 1] - contactY;
										if (Math.abs(dxA) > 4 || Math.abs(dyA) > 4) {
											int angleA = a_4(dxA, dyA);
											int ratioA;
											if (Math.abs(dxA) > Math.abs(dyA)) {
												ratioA = a_2(angleA / 256) * 16 / dxA;
											} else {
												ratioA = b_2(angleA / 256) * 16 / dyA;
											}
											int angleDiffA;
											if ((angleDiffA = angleA - a_4(rx, ry)) > 46080) {
												angleDiffA -= 92160;
											}
											if (angleDiffA < -46080) {
												angleDiffA += 92160;
											}
											spinA = a_2(angleDiffA / 256) * 16 / ratioA;
										}
										o_5[p * 34 + 2] += distance * (256 - Math.abs(spinA)) / 256;
										o_5[p * 34 + 3] += relDy * (256 - Math.abs(spinA)) / 256;
										o_5[p * 34 + 4] -= spinA * sideForce * 4 / 256 / 4;
										int spinB = 0;
										int dxB = o_5[o * 34] - contactX;
										int dyB = o_5[o * 34 + 1] - contactY;
										if (Math.abs(dxB) > 4 || Math.abs(dyB) > 4) {
											int angleB = a_4(dxB, dyB);
											int ratioB;
											if (Math.abs(dxB) > Math.abs(dyB)) {
												ratioB = a_2(angleB / 256) * 16 / dxB;
											} else {
												ratioB = b_2(angleB / 256) * 16 / dyB;
											}
											int angleDiffB;
											if ((angleDiffB = angleB - a_4(-rx, -ry)) > 46080) {
												angleDiffB -= 92160;
											}
											if (angleDiffB < -46080) {
												angleDiffB += 92160;
											}
											spinB = a_2(angleDiffB / 256) * 16 / ratioB;
										}
										o_5[o * 34 + 2] -= distance * (256 - Math.abs(spinB)) / 256;
										o_5[o * 34 + 3] -= relDy * (256 - Math.abs(spinB)) / 256;
										o_5[o * 34 + 4] -= spinB * sideForce * 4 / 256 / 4;
										if (p != 0) {
											o_5[p * 34 + 28] = 50;
										}
										if (o != 0) {
											o_5[o * 34 + 28] = 50;
										}
										o_5[p * 34 + 29] = o;
										o_5[o * 34 + 29] = p;
										int hitIdx = -1;
										if (p == 0) {
											hitIdx = o;
										}
										if (o == 0) {
											hitIdx = p;
										}
										int impact;
										if (a_15 == '\u0004' && hitIdx != -1 && o_5[hitIdx * 34 + 22] != 2
												&& Math.abs(u - o_5[hitIdx * 34 + 30]) > 20
												&& (impact = Math.abs(distance) + Math.abs(relDy)) >> 10 > 20) {
											h_5 = impact >> 10;
											l_3 = 1;
											if (o_5[hitIdx * 34 + 22] == 1) {
												h_5 <<= 1;
												l_3 = 2;
												o_5[hitIdx * 34 + 27] = 2;
											}
											g_5 += h_5;
											a(2, 1);
											i_4 = 20;
											o_5[hitIdx * 34 + 30] = u;
										}
										if (p != 0 && o != 0) {
											if (o_5[p * 34 + 22] != 3) {
												o_5[p * 34 + 26] = 250;
											} else if (o_5[o * 34 + 22] != 3) {
												o_5[o * 34 + 26] = 250;
											}
										}
									}
								}
								rx -= cosO;
								ry -= sinO;
							}
							rx += A + 2 * cosO;
							ry += B + 2 * sinO;
						}
					}
				}
			}
			j(0);
			f_2(0);
			if (C > 92160) {
				C -= 92160;
			}
			if (C < 0) {
				C += 92160;
			}
			if (M < 0) {
				M = -(-M * 224 / 256);
			} else {
				M = M * 224 / 256;
			}
			for (int t = 0; t < 4; t++) {
				if (m_5[aC * 9 * t + 8] > 0) {
					for (int t2 = aC * 9 * (t + 1) - 1; t2 >= aC * 9 * t + 9; t2--) {
						m_5[t2] = m_5[t2 - 9];
					}
				}
			}
			int axis = 2;
			if (Math.abs(o_5[3]) > Math.abs(o_5[2])) {
				axis = 3;
			}
			W = 0;
			if (Math.abs(o_5[axis]) > 0) {
				int angle = a_4(o_5[2], o_5[3]);
				if (axis == 2) {
					W = o_5[axis] * 16 / a_2(angle / 256);
				}
				if (axis == 3) {
					W = o_5[axis] * 16 / b_2(angle / 256);
				}
				if (W > 150) {
					W = (W - 150) * 31 / 32 + 150;
					if (W >= V) {
						W = V;
					}
					o_5[2] = a_2(angle / 256) * W / 16;
					o_5[3] = b_2(angle / 256) * W / 16;
				}
			}
			i(0);
			if (a_15 != '\u0006') {
				int tx = o_5[k_3 * 34 + 0] + o_5[k_3 * 34 + 2] * 8 / 256;
				int ty = o_5[k_3 * 34 + 1] + o_5[k_3 * 34 + 3] * 8 / 256;
				q_2 = (3 * q_2 + tx) / 4;
				r = (3 * r + ty) / 4;
			}
			if (q_2 < 4) {
				q_2 = 4;
			}
			if (r < 4) {
				r = 4;
			}
			if (q_2 >= m_4 * 1024 - 2) {
				q_2 = m_4 * 1024 - 3;
			}
			if (r >= n_3 * 1024 - 2) {
				r = n_3 * 1024 - 3;
			}
			for (int o = 1; o < aG; o++) {
				j(o);
				f_2(o);
				if (M < 0) {
					M = -(-M * 224 / 256);
				} else {
					M = M * 224 / 256;
				}
				if (C > 92160) {
					C -= 92160;
				}
				if (C < 0) {
					C += 92160;
				}
				i(o);
			}
		}

	}

}
