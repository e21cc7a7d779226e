package com.cwa.xcj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.CWAEventScript;
import com.GameBattle;
import com.GameManager;
import com.HeroControl;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwabase2d.CWADataManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The 640x360 dp landscape screen that the tap coordinates assume.
 */
@RunWith(LayerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class BattleRulesTest {

	/**
	 * Every random roll is 99 here: the rat fight has two wolves, enemies miss, the hero hits. At
	 * the first command: each of the wolves' drop columns is an item the bag takes; in a lost boss
	 * fight a hit of all an enemy's HP leaves 1, with or without buff 39; poison beside two other
	 * buffs takes one loss per update, from hero and enemy; a boss whose buff skills are on every
	 * enemy falls back to its attack skill; a debuff's strength counts its stacks. Made fastest,
	 * the hero acts first in round 2 and kills enemy 0 (its own hits made sure); enemy 1 holds the
	 * counterattack buff, and no counterattack comes.
	 */
	@Test
	public void battleRulesHold() throws Exception {
		XCJActivity activity = GameRunner.start();
		GameManager game = GameManager.getInstance();
		GameRunner.newGame(activity);
		// CWATools keeps its Random in a static field; it is swapped for one that returns 99 and
		// put back in finally.
		Field random = CWATools.class.getDeclaredField("random");
		random.setAccessible(true);
		Object roll = random.get(null);
		// Rows 6 and 7 of buffPro are changed below, so copies are kept to restore them.
		short[] buff6 = CWADataManager.buffPro[6].clone();
		short[] buff7 = CWADataManager.buffPro[7].clone();
		try {
			// Only the no-argument nextInt is fixed; nextInt(n) and the other methods still draw
			// from the real generator.
			random.set(null, new Random() {
				@Override
				public int nextInt() {
					return 99;
				}
			});
			GameRunner.walkTo(activity, 9, -10);
			assertTrue(GameRunner.waitFor(() -> game.getState() == 10 && GameBattle.curState == 1));

			GameBattle battle = GameBattle.getInstance();
			int[][] enemy = (int[][]) field(battle, "F_Enemy_Pro");
			int[][] enemyBuff = (int[][]) field(battle, "buff_Enemy");
			int[][] heroBuff = (int[][]) field(battle, "buff_Hero");
			// Two rows per enemy: enemy i's columns are read at row i*2, and row 1's HP is used to
			// refill row 0.
			assertEquals(4, enemy.length);
			// a win may drop any of columns 14..17: each is an item the bag takes
			for (int i = 0; i < enemy.length; i += 2) {
				for (int k = 14; k < 18; k++) {
					assertTrue(HeroControl.addItem((short) enemy[i][k], (short) 1));
				}
			}

			CWAEventScript.BOSSFightFail = true;
			enemy[0][1] = 40;
			// A hit of 40 on an enemy with 40 HP leaves 1 in a lost boss fight.
			call(battle, "atkEnemy", 1, 40, false);
			assertEquals(1, enemy[0][1]);
			// Buff 6 is made to act as buff 39 and put on enemy 0; the same hit still leaves 1.
			CWADataManager.buffPro[6][0] = 39;
			enemyBuff[0] = new int[] {6, 5, -1, -1, -1, -1, -1, -1};
			enemy[0][1] = 40;
			call(battle, "atkEnemy", 1, 40, false);
			assertEquals(1, enemy[0][1]);
			CWAEventScript.BOSSFightFail = false;

			int full = HeroControl.f_heroPro[0][0];
			HeroControl.n_heroPro[0][0] = full;
			// Poison (102) in the first of three id pairs, beside buffs 0 and 1.
			heroBuff[0] = new int[] {102, 1, 0, 5, 1, 5, -1, -1};
			call(battle, "updateBuff", 0);
			// One update takes a tenth of full HP, at least 1: 250 HP loses 25, and 5 HP loses 1.
			assertEquals(full - Math.max(1, full / 10), HeroControl.n_heroPro[0][0]);
			HeroControl.n_heroPro[0][0] = full;
			Arrays.fill(heroBuff[0], -1);
			enemy[0][1] = enemy[1][1];
			enemyBuff[0] = new int[] {102, 1, 0, 5, 1, 5, -1, -1};
			call(battle, "updateBuff", 1);
			// The enemy loses the same share of its full HP, row 1's value.
			assertEquals(enemy[1][1] - Math.max(1, enemy[1][1] / 10), enemy[0][1]);

			// 护体 and 会心 are on both wolves: the boss falls back to 撕咬 (14)
			int[] act = ((int[][]) field(battle, "sprAct"))[(Integer) field(battle, "sprActIndex")];
			int target = act[3];
			enemy[0][11] = 22;
			// Column 12 holds 14, the attack skill the boss falls back to.
			enemy[0][12] = 14;
			for (int i = 0; i < 2; i++) {
				enemyBuff[i] = new int[] {1, 5, 2, 5, -1, -1, -1, -1};
				enemy[i << 1][14] = enemy[i << 1][15] = -1;
			}
			CWAEventScript.isBOSSFight = true;
			try {
				assertEquals(14, call(battle, "enemyBuffSkillAI", 1, 3, -100));
			} finally {
				CWAEventScript.isBOSSFight = false;
			}
			act[3] = target;
			Field index = GameBattle.class.getDeclaredField("bossSkillIndex");
			index.setAccessible(true);
			// The boss's skill index goes back to 0 after the direct AI call.
			index.set(battle, 0);

			enemyBuff[0] = new int[] {100, 2, -1, -1, -1, -1, -1, -1};
			// Two stacks of debuff 100 give twice debuffPro[0][1].
			assertEquals(CWADataManager.debuffPro[0][1] * 2, call(battle, "CheckEnemyBuff", 0, 100));
			Arrays.fill(enemyBuff[0], -1);
			Arrays.fill(enemyBuff[1], -1);
			enemy[0][1] = enemy[1][1];

			// round 1: 回春 on the hero; round 2 starts with the hero
			HeroControl.f_heroPro[0][8] = 999;
			GameRunner.tap(activity, 245, 177);
			GameRunner.tap(activity, 387, 112);
			GameRunner.key(activity, "DPAD_CENTER");
			// First waits to leave the command state, then for the next command turn.
			assertTrue(GameRunner.waitFor(() -> GameBattle.curState != 1));
			assertTrue(GameRunner.waitFor(() -> GameBattle.curState == 1));
			// Action 0 of round 2 is the hero's.
			assertEquals(0, (int) (Integer) field(battle, "sprActIndex"));

			int hp = HeroControl.n_heroPro[0][0];
			// Enemy 0 has 1 HP, so the hero's hit kills it.
			enemy[0][1] = 1;
			// Buff 7 is made the counterattack buff (31) and given to enemy 1.
			CWADataManager.buffPro[7][0] = 31;
			enemyBuff[1] = new int[] {7, 5, -1, -1, -1, -1, -1, -1};
			enemy[0][7] = 100;
			GameRunner.tap(activity, 320, 177);
			GameRunner.key(activity, "DPAD_CENTER");
			assertTrue(GameRunner.waitFor(() -> GameBattle.curState != 1 && GameBattle.curState != 2));
			assertTrue(GameRunner.waitFor(() -> GameBattle.curState == 1 || GameBattle.curState == 12));
			assertEquals(0, enemy[0][1]);
			// No counterattack came, so the hero's HP is unchanged.
			assertEquals(hp, HeroControl.n_heroPro[0][0]);
		} finally {
			// Static state is put back so that later tests see the real random generator and buff
			// table.
			random.set(null, roll);
			CWADataManager.buffPro[6] = buff6;
			CWADataManager.buffPro[7] = buff7;
		}
	}

	/**
	 * Reads a GameBattle field by name, private ones included.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = GameBattle.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Calls a GameBattle method by name with int and boolean arguments. */
	private static Object call(Object o, String name, Object... args) throws Exception {
		// Takes the first method with that name and argument count; overloads that differ only in
		// types are not told apart.
		for (Method m : GameBattle.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

}
