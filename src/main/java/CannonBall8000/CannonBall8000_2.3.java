package CannonBall8000;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.midlet.MIDlet;

public class CannonBall8000_2 extends MIDlet {
	final class GameCanvas extends FullCanvas implements Runnable {

		// TOOLS
		public String text;
		public String[] lines;
		public char mode;
		public int width; // width of current map
		public int height; // height of current map

		// MAP AND OBJECTS
		public short[] cellType; // [y * width + x]
		public short[] cellData;
		public byte[] counts;
		public byte level;
		public int[] entities; // 34 ints per object, positions in 1/1024 of a cell

		// classifies a map cell for an object with the given value at slot 21
		private int classify(int cell, int rot) {
			int part = cellPart(cell);
			if (cellType[cell] >= 5 &&
					cellType[cell] <= 8) {
				// For types 5..8 the threshold grows with part and type. For example, type 6 with
				// part 1 gives (2 + 2) * 128 = 512, so rot 600 takes this branch.
				if ((2 * part + (cellType[cell] - 4)) * 128 < rot) {
					if (part + cellType[cell] - 4 == 1)
						return cellData[cell] / 16;
					return 1;
				} else if (part != 2) {
					return cellData[cell] % 16;
				}
				return 1;
			}
			if (cellType[cell] == 1 ||
					cellType[cell] == 2) {
				return 0;
			}
			if (cellType[cell] == 3 ||
					cellType[cell] == 4) return 1;
			if (part == 2 && cellData[cell] == 0) return 1;
			// 127 matches no case in move2the, so the walk stops there and no target is written.
			if (part >= 2) return 127;

			return cellData[cell];
		}

		// walks object id from its current cell along its direction (slot 25)
		// and stores the next target position in slots 23, 24 and the new direction in slot 25
		private void move2the(int id) {
			// Cell coordinates come from 1/1024 fixed point. Targets are written at +256 or +768
			// inside a cell, for example x = 3 gives 3328 or 3840.
			int x = entities[34 * id] / 1024;
			int y = entities[34 * id + 1] / 1024;
			int obj = entities[34 * id + 21];
			int sobj;
			// Each branch steps cell by cell until classify returns something other than the
			// loop's continue code. Some results leave slots 23..25 unchanged.
			switch (entities[34 * id + 25]) { // 16..19 are diagonal movements
				case 16:
					do {
						x++;
						y--;
						int cell = y * width + x;
						sobj = classify(cell, obj);
						switch (sobj) {
							case 0:
								entities[id * 34 + 23] = (x) * 1024 + 256;
								entities[id * 34 + 24] = (y) * 1024 + 256;
								entities[id * 34 + 25] = 1;
								break;
							case 1:
							case 3:
								entities[id * 34 + 23] = (x - 1) * 1024 + 512 + 256;
								entities[id * 34 + 24] = (y + 1) * 1024 + 512 + 256;
								entities[id * 34 + 25] = 3;
								break;
							case 21:
								break;
							// 22 and 25 are treated like 21, so the diagonal walk keeps going
							// through these cells.
							case 22:
							case 25:
								sobj = 21;
								break;
							default:
								// Only this neighbour lookup checks the map bounds. The stepped
								// cell itself is indexed unchecked.
								if (y - 1 >= 0 && x - 1 >= 0 && classify(cell - width - 1, obj) == 0) {
									entities[id * 34 + 23] = (x - 1) * 1024 + 512 + 256;
									entities[id * 34 + 24] = (y + 1) * 1024 + 256;
									entities[id * 34 + 25] = 0;
								} else if (y + 1 < height && classify(cell + width, obj) == 1) {
									entities[id * 34 + 23] = (x - 1) * 1024 + 512 + 256;
									entities[id * 34 + 24] = (y + 1) * 1024 + 256;
									entities[id * 34 + 25] = 3;
								}
								break;
						}
					} while (sobj == 21);
					return;
				case 17:
					do {
						x++;
						y++;
						sobj = classify(y * width + x, obj);
						switch (sobj) {
							case 0:
								entities[id * 34 + 23] = (x) * 1024 + 256;
								entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
								entities[id * 34 + 25] = 2;
								break;
							case 1:
								entities[id * 34 + 23] = (x) * 1024 + 512 + 256;
								entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
								entities[id * 34 + 25] = 3;
								break;
							// For this diagonal 24 counts as passable, and the continue code is 20
							// here rather than 21.
							case 24:
								sobj = 20;
								break;
							default:
								break;
						}
					} while (sobj == 20);
					return;
				case 18:
					do {
						x--;
						y++;
						sobj = classify(y * width + x, obj);
						// Any result other than 1, 21 or 25 ends this walk with direction 2. Here
						// 21 continues without writing a target.
						if (sobj == 1) {
							entities[id * 34 + 23] = (x + 1) * 1024 + 256;
							entities[id * 34 + 24] = (y - 1) * 1024 + 256;
							entities[id * 34 + 25] = 1;
						} else if (sobj == 25) sobj = 21;
						else if (sobj != 21) {
							entities[id * 34 + 23] = (x + 1) * 1024 + 256;
							entities[id * 34 + 24] = (y - 1) * 1024 + 512 + 256;
							entities[id * 34 + 25] = 2;
						}
					} while (sobj == 21);
					return;
				case 19:
					do {
						x--;
						y--;
						sobj = classify(y * width + x, obj);
						switch (sobj) {
							case 0:
								entities[id * 34 + 23] = (x + 1) * 1024 + 512 + 256;
								entities[id * 34 + 24] = (y + 1) * 1024 + 256;
								entities[id * 34 + 25] = 0;
								break;
							case 1:
								entities[id * 34 + 23] = (x + 1) * 1024 + 256;
								entities[id * 34 + 24] = (y + 1) * 1024 + 256;
								entities[id * 34 + 25] = 1;
								break;
							case 20:
								break;
							case 23:
								sobj = 20;
								break;
							default:
								entities[id * 34 + 23] = (x + 1) * 1024 + 256;
								entities[id * 34 + 24] = (y + 1) * 1024 + 256;
								entities[id * 34 + 25] = 1;
								break;
						}
					} while (sobj == 20);
					return;
				default:
					// Slot 25 values 4..7 turn dir back one step and 8 and above turn it forward
					// one step. For example, 5 gives (1 + 3) % 4 = 0 and 10 gives 3.
					int dir = entities[34 * id + 25] % 4;

					if (entities[34 * id + 25] >= 8) {
						dir++;
						dir %= 4;
					}
					else if (entities[34 * id + 25] >= 4) {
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
							if (entities[34 * id + 25] >= 12) y = y + dir - 1;
							do {
								y += delta;
								int cell = y * width + x;
								sobj = classify(cell, obj);
								// obj is changed only after this cell is classified, so the change
								// affects the following cells. Slot 21 itself is never written
								// back.
								if (cellType[cell] == 1) {
									obj += 256 * delta;
								}
								if (cellType[cell] == 2) {
									obj -= 256 * delta;
								}
								switch (sobj) {
									case 1:
										entities[id * 34 + 23] = (x) * 1024 + 512 + 256;
										entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
										entities[id * 34 + 25] = 4 + dir;
										break;
									case 2:
									case 9:
									case 10:
										// 2, 9 and 10 become 0, the vertical continue code. Types
										// 1 and 2 already classify as 0, so the walk passes over
										// them.
										sobj = 0;
										break;
									case 3:
										if (dir == 0) {
											entities[id * 34 + 23] = x * 1024 + 256 + 512;
											entities[id * 34 + 24] = y * 1024 + 256 + 512;
											entities[id * 34 + 25] = 4 + dir;
										}
										break;
									case 4:
										if (dir == 0) {
											entities[id * 34 + 23] = x * 1024 + 256 + 512;
											entities[id * 34 + 24] = y * 1024 + 256;
											entities[id * 34 + 25] = 8 + dir;
										}
										break;
									case 5:
										if (dir == 2) {
											entities[id * 34 + 23] = x * 1024 + 256;
											entities[id * 34 + 24] = y * 1024 + 256 + 512;
											entities[id * 34 + 25] = 8 + dir;
										}
										break;
									case 6:
										if (dir == 2) {
											entities[id * 34 + 23] = x * 1024 + 512 + 256;
											entities[id * 34 + 24] = y * 1024 + 512 + 256;
											entities[id * 34 + 25] = 4 + dir;
										}
										break;
									case 21:
										if (dir == 0) {
											entities[id * 34 + 23] = (x) * 1024 + 512 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
											entities[id * 34 + 25] = 16;
										} else {
											entities[id * 34 + 23] = (x) * 1024 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 256;
											entities[id * 34 + 25] = 18;
										}
										break;
									case 22:
										if (dir == 2) {
											entities[id * 34 + 23] = (x) * 1024 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 256;
											entities[id * 34 + 25] = 18;
										}
										break;
									case 25:
										if (dir == 0) {
											entities[id * 34 + 23] = (x) * 1024 + 512 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
											entities[id * 34 + 25] = 16;
										}
										break;
									case 23:
										if (dir != 2) {
											entities[id * 34 + 23] = (x) * 1024 + 512 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
											entities[id * 34 + 25] = 19;
										}
										break;
									case 20:
									case 24:
										if (dir == 2) {
											entities[id * 34 + 23] = (x) * 1024 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 256;
											entities[id * 34 + 25] = 17;
										} else {
											entities[id * 34 + 23] = (x) * 1024 + 512 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
											entities[id * 34 + 25] = 16;
										}
										break;
									default:
								}
							} while (sobj == 0);
							return;

						case 1:
						case 3: // horizontal movement
							delta = dir - 2;
							// The same extra-cell skip applies to horizontal walks for slot 25 of
							// 12 and above.
							if (entities[34 * id + 25] >= 12) x += delta;
							do {
								x += delta;
								int cell = y * width + x;
								sobj = classify(cell, obj);
								// Horizontal walks adjust obj on types 3 and 4, which classify as
								// 1, the horizontal continue code.
								if (cellType[cell] == 3)
									obj += 256 * delta;
								if (cellType[cell] == 4) obj -= 256 * delta;
								switch (sobj) {
									case 0:
									case 6:
										if (delta == 1) {
											entities[id * 34 + 23] = x * 1024 + 256 + 512;
											entities[id * 34 + 24] = y * 1024 + 256 + 512;
											entities[id * 34 + 25] = 8 + dir;
										} else {
											entities[id * 34 + 23] = x * 1024 + 256 + 512;
											entities[id * 34 + 24] = y * 1024 + 256 + 512;
											entities[id * 34 + 25] = 0;
										}
										break;
									case 3:
										if (delta == -1) {
											entities[id * 34 + 23] = (x) * 1024 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 256;
											entities[id * 34 + 25] = 2;
										}
										break;
									case 4:
										if (delta == 1) {
											entities[id * 34 + 23] = (x) * 1024 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 256 + 512;
											entities[id * 34 + 25] = 4 + dir;
										} else {
											entities[id * 34 + 23] = (x) * 1024 + 256 + 512;
											entities[id * 34 + 24] = (y) * 1024 + 256 + 512;
											entities[id * 34 + 25] = 8 + dir;
										}
										break;
									case 5:
										if (delta == -1) {
											entities[id * 34 + 23] = (x) * 1024 + 256 + 512;
											entities[id * 34 + 24] = (y) * 1024 + 256;
											entities[id * 34 + 25] = 4 + dir;
										}
										break;
									case 7:
									case 2:
									case 9:
									case 10:
										// These results are folded into 1, so the horizontal walk
										// continues through them.
										sobj = 1;
										break;

									case 21:
									case 25:
										if (dir == 3) {
											entities[id * 34 + 23] = (x) * 1024 + 512;
											entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
											entities[id * 34 + 25] = 16;
										} else {
											entities[id * 34 + 23] = (x) * 1024 + 512 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
											entities[id * 34 + 25] = 18;
										}
										break;
									case 22:
										if (dir == 3) {
											entities[id * 34 + 23] = (x) * 1024 + 512;
											entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
											entities[id * 34 + 25] = 16;
										}
										break;
									case 23:
										if (dir == 3) {
											entities[id * 34 + 23] = (x - 1) * 1024 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
											entities[id * 34 + 25] = 17;
										} else {
											entities[id * 34 + 23] = (x) * 1024 + 512 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 256;
											entities[id * 34 + 25] = 19;
										}
										break;
									case 20:
									case 24:
										if (dir == 3) {
											entities[id * 34 + 23] = (x) * 1024 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 512 + 256;
											entities[id * 34 + 25] = 17;
										} else {
											entities[id * 34 + 23] = (x) * 1024 + 256;
											entities[id * 34 + 24] = (y) * 1024 + 256;
											entities[id * 34 + 25] = 19;
										}
										break;
									default:
								}
							} while (sobj == 1);
							break;
						default:
							break;
					}
					return;
			}
		}

		private void computeLevel() {
			// level ends between 1 and 4. It gains one for each of counts[1..3] that is greater
			// than counts[0]. For example, counts {3, 5, 2, 4} gives 3.
			byte result = 1;
			// mode is a char compared with the value 4, not the digit '4'. In that mode, object
			// n's slot 27 equal to 255 also counts for index n.
			if ((counts[1] > counts[0]) ||
					(mode == 4 && entities[34 + 27] == 255))
				result = 2;
			if ((counts[2] > counts[0]) || (mode == 4 && entities[2 * 34 + 27] == 255))
				result++;
			if ((counts[3] > counts[0]) || (mode == 4 && entities[3 * 34 + 27] == 255))
				result++;
			level = result;
		}
	}
}
