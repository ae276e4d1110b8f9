package CannonBall8000;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class CannonBall8000_2 extends MIDlet{
	public Display a = Display.getDisplay(this);

	final class _1 extends FullCanvas implements Runnable{
		public byte[][] a;
		public Player a_2;
		public int a_3;
		public int b;
		public int c;
		public final Font b_2;
		public String[] f;
		public String[] g;
		public String[] h;
		public String[] i;
		public byte g_2;
		public boolean d_6;
		public boolean[] a_10;
		public byte h_2;
		public byte i_2;
		public byte j_2;
		public int[] a_11;
		public int f_5;
		public int g_5;
		public int m_4;
		public short[] c_10;
		public byte[] b_14;
		public byte n_4;
		public int u;
		public final int[] n_5;
		public int aG;
		public int aI;
		// object data, 34 ints per object; object 0 is the player
		public int[] o_5;
		public int[] p_4;

		// AI step for one object: 1 = chaser, 2 = patroller, 3 = path follower
		private void h(int objectIndex){
			// Each object owns 34 consecutive ints. Slots 0/1 are position, 2/3 velocity, 5
			// heading in degrees×256, 22 AI type, 23/24 target, 26 tick count, 27 state and 28
			// cooldown.
			int base = objectIndex * 34;
			int unusedOffset = 0;
			int chaseAllowed = 0;
			switch(o_5[base + 22]){
			case 1:
				// Chasing may start only once the cooldown has reached zero, and only while u
				// exceeds 100.
				if(o_5[base + 28] > 0){
					o_5[base + 28]--;
				}else{
					chaseAllowed = u > 100 ? 1 : 0;
				}
				// After 200 ticks, an object more than 8192 from the player on either axis goes
				// through g instead of steering, if a(objectIndex, false) agrees.
				if(o_5[base + 26] > 200
						&& (Math.abs(o_5[base] - o_5[0]) > 8192 || Math.abs(o_5[base + 1] - o_5[1]) > 8192)
						&& a(objectIndex, false)){
					g(objectIndex);
					return;
				}
				switch(o_5[base + 27]){
				case 0:
					{
						// The chase state starts only when the player is within 4096 on both axes.
						if(chaseAllowed != 0 && Math.abs(o_5[0] - o_5[base]) < 4096
								&& Math.abs(o_5[1] - o_5[base + 1]) < 4096){
							o_5[base + 27] = 1;
						}
						int distance;
						if((distance = Math.abs(o_5[base + 23] - o_5[base + 0]) + Math.abs(o_5[base + 24] - o_5[base + 1]))
								< 256){
							g(objectIndex);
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
						int speed = Math.abs(o_5[base + 2]) + Math.abs(o_5[base + 3]);
						int angleDiff;
						// Wrap the bearing error into -180..180, so a target at 350° with heading
						// 10° gives -20 and the object turns the short way.
						if((angleDiff = a_3(o_5[base + 24] - o_5[base + 1], o_5[base + 23] - o_5[base]) - o_5[base + 5] / 256)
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
						o_5[base + 2] += thrust * b_2(o_5[base + 5] >> 8) >> 4;
						o_5[base + 3] += thrust * a_2(o_5[base + 5] >> 8) >> 4;
						o_5[base + 6] += turn << 8;
						o_5[base + 26]++;
						return;
					}
				case 1:
					{
						int speed = Math.abs(o_5[base + 2]) + Math.abs(o_5[base + 3]);
						int angleDiff;
						if((angleDiff = a_3(o_5[1] - o_5[base + 1], o_5[0] - o_5[base]) - o_5[base + 5] / 256) > 180){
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
								thrust = 0 + (f(2) + 8);
							}
						}else if(angleDiff > 0){
							turn = 0 + (32 + f(2));
						}else{
							turn = 0 - (32 + f(2));
						}
						if(speed < 2048){
							thrust += f(2) + 6;
						}
						o_5[base + 2] += thrust * b_2(o_5[base + 5] >> 8) >> 4;
						o_5[base + 3] += thrust * a_2(o_5[base + 5] >> 8) >> 4;
						o_5[base + 6] += turn << 8;
						o_5[base + 26]++;
						return;
					}
				// State 2 returns the object to state 0 with a 100-tick cooldown before it may
				// chase again.
				case 2:
					g(objectIndex);
					o_5[base + 28] = 100;
					o_5[base + 27] = 0;
					o_5[base + 26]++;
					return;
				default:
					o_5[base + 26]++;
					return;
				}
			case 2:
				{
					if(o_5[base + 28] > 0){
						o_5[base + 28]--;
						return;
					}
					if(o_5[base + 26] > 200
							&& (Math.abs(o_5[base] - o_5[0]) > 8192 || Math.abs(o_5[base + 1] - o_5[1]) > 8192)
							&& a(objectIndex, false)){
						g(objectIndex);
						return;
					}
					int distance;
					if((distance = Math.abs(o_5[base + 23] - o_5[base + 0]) + Math.abs(o_5[base + 24] - o_5[base + 1])) < 256){
						g(objectIndex);
						return;
					}
					int targetSpeed;
					if((targetSpeed = distance * 5 / 256) > 200){
						targetSpeed = 200;
					}
					if(targetSpeed < 20){
						targetSpeed = 20;
					}
					int speed = Math.abs(o_5[base + 2]) + Math.abs(o_5[base + 3]);
					int angleDiff;
					if((angleDiff = a_3(o_5[base + 24] - o_5[base + 1], o_5[base + 23] - o_5[base]) - o_5[base + 5] / 256) > 180){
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
					o_5[base + 2] += thrust * b_2(o_5[base + 5] >> 8) >> 4;
					o_5[base + 3] += thrust * a_2(o_5[base + 5] >> 8) >> 4;
					o_5[base + 6] += turn << 8;
					break;
				}
			case 3:
				{
					// State 255 means the path has ended, so the object no longer steers.
					if(o_5[base + 27] == 255){
						return;
					}
					int distance;
					// Path followers accept a 2048 radius, wider than the 256 used by the other
					// types.
					if((distance = Math.abs(o_5[base + 23] - o_5[base + 0]) + Math.abs(o_5[base + 24] - o_5[base + 1])) < 2048){
						// waypoint reached: step to the next one on the path
						b_14[objectIndex]++;
						g();
						// -1 entries are skipped by stepping back two slots until a usable
						// coordinate pair is found.
						while(c_10[o_5[base + 27]] == -1){
							o_5[base + 27] -= 2;
						}
						// Tile coordinates map to tile centres, so tile 3 becomes 3×1024+512 =
						// 3584.
						o_5[base + 23] = c_10[o_5[base + 27]] * 1024 + 512;
						o_5[base + 24] = c_10[o_5[base + 27] + 1] * 1024 + 512;
						o_5[base + 27] += 6;
						return;
					}
					int targetSpeed;
					if((targetSpeed = distance * 5 / 256) > 200){
						targetSpeed = 200;
					}
					if(targetSpeed < 20){
						targetSpeed = 20;
					}
					int angleDiff = a_3(o_5[base + 24] - o_5[base + 1], o_5[base + 23] - o_5[base]) - o_5[base + 5] / 256;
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
					// While aI is positive, followers within 4096 of the player brake.
					if(aI > 0){
						int playerDistance;
						if((playerDistance = Math.abs(o_5[base + 0] - o_5[0]) + Math.abs(o_5[base + 1] - o_5[1])) < 4096){
							thrust = -1;
						}
					}else{
						int speed;
						if((speed = Math.abs(o_5[base + 2]) + Math.abs(o_5[base + 3])) < 2 * targetSpeed * 256){
							thrust += 2;
						}else if(speed < 3 * targetSpeed * 256){
							// Lower indices push harder: index 1 gets 15 and index 4 gets 6.
							thrust = 3 + (3 + 3 * (4 - objectIndex));
						}
						if(speed > targetSpeed * 256){
							thrust -= 3;
						}
					}
					int velocityX = o_5[base + 2] >> 8;
					int velocityY = o_5[base + 3] >> 8;
					// Half the squared speed, in units of >>8, is capped by a_11[i_2]. Above the
					// cap the object brakes.
					if(velocityX * velocityX + velocityY * velocityY >> 1 > a_11[i_2]){
						thrust = -1;
					}
					o_5[base + 2] += thrust * b_2(o_5[base + 5] >> 8) >> 4;
					o_5[base + 3] += thrust * a_2(o_5[base + 5] >> 8) >> 4;
					o_5[base + 6] += turn << 8;
					break;
				}
			default:
				break;
			}
			// Types 2 and 3 reach here. Type 1 counts its own ticks before returning.
			o_5[base + 26]++;
		}

		// uses one item of the given type; returns the remaining count
		private short a(int itemType, short count){
			// With a zero count nothing is used and 0 is returned. An unknown type returns the
			// count unchanged.
			if(count != 0){
				// Row-major tile index with m_4 tiles per row and 1024 units per tile.
				int tile = o_5[1] / 1024 * m_4 + o_5[0] / 1024;
				switch(itemType){
				case 1:
					// Pushes each axis 12800 further from zero, keeping its sign.
					if(o_5[2] < 0){
						o_5[2] -= 12800;
					}else{
						o_5[2] += 12800;
					}
					if(o_5[3] < 0){
						o_5[3] -= 12800;
					}else{
						o_5[3] += 12800;
					}
					count--;
					break;
				case 2:
				case 3:
					if(b(tile) == 0){
						o_5[33] = tile;
						a(tile, itemType + 2, o_5[21] / 256);
						count--;
					}
					break;
				case 4:
					{
						int base = 0;
						int enemy = 0;
						// Only objects of AI type 1 are affected. They get a 150-tick cooldown and
						// are put back into state 0.
						while(enemy < aG){
							if(o_5[base + 22] == 1){
								g(enemy);
								o_5[base + 28] = 150;
								o_5[base + 27] = 0;
							}
							enemy++;
							base += 34;
						}
						count--;
						break;
					}
				case 5:
					aI = 75;
					count--;
					break;
				default:
					break;
				}
			}
			return count;
		}

		// round finished: add score, unlock ships and update the high score table
		private void h(){
			// When n_4 is 4 no score is added. Otherwise the bonus is (4-n_4)×5000, for example
			// 15000 when n_4 is 1.
			if(n_4 != 4){
				h_2++;
				f_5 += g_5 + (4 - n_4) * 5000;
				g_2 = n_4;
				for(int index = 0; index < a_10.length; index++){
					if(n_5[index] <= f_5){
						a_10[index] = true;
					}
				}
			}
			// After 15 rounds the total is inserted into the top three. Ties rank above the equal
			// entry, and p_4[3] counts finished runs.
			if(h_2 == 15){
				if(f_5 >= p_4[0]){
					p_4[2] = p_4[1];
					p_4[1] = p_4[0];
					p_4[0] = f_5;
				}else if(f_5 >= p_4[1]){
					p_4[2] = p_4[1];
					p_4[1] = f_5;
				}else if(f_5 >= p_4[2]){
					p_4[2] = f_5;
				}
				p_4[3]++;
				d_6 = false;
				h_2 = 0;
				g_2 = 1;
			}
			if(j_2 < h_2){
				j_2 = h_2;
			}
			c();
		}
	}
}
