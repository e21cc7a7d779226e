package gen;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The data-driven part of the game data: the tables in data/d, scene 7 (two rooms with their maps,
 * tiles, tracker and enemy lists, actors and events), the boss file and the sprites of the room
 * actors, battle enemies and star spirits. Layouts: GameWorld loaders, CWADataManager.loadRoomEvent,
 * CWAMap, com.CWAEvent.CWAEvent.init.
 */
public class World {

	public static void write() {
		items();
		heroes();
		ratios();
		enemies();
		skills();
		buffs();
		tasks();
		stars();
		shops();
		boss();
		sprites();
		scene();
	}

	// ---------------------------------------------------------------- tables

	/** Item row of 32 shorts (forge screens read up to [31]); unset material ids are -1. */
	static int[] row(int... head) {
		// Entries 0..11 and 31 start at 0, and 12..30 at -1. head then overwrites from index 0 and
		// may hold at most 32 values.
		int[] r = new int[32];
		for (int k = 12; k < 31; k++) r[k] = -1;
		System.arraycopy(head, 0, r, 0, head.length);
		return r;
	}

	/** Equipment: price, icon, two (stat, amount) pairs, buff, level, battle sprite; upgrade materials. */
	static int[] equ(int price, int icon, int s1, int a1, int s2, int a2, int lv, int spr) {
		// Item ids read as group*100 + index (the shop lists 800..823 for group 8), so 901 here is
		// the second material, with 2 beside it.
		int[] r = row(price, icon, s1, a1, s2, a2, -1, lv, spr, 0, 60, 1);
		r[12] = 901;
		r[13] = 2;
		r[21] = 120;
		r[31] = icon;
		return r;
	}

	/** Consumable: price, icon, effect type, percent, flat amount; a medicine recipe of two herbs. */
	static int[] med(int id, int price, int icon, int type, int pct, int flat) {
		// The item's own id goes to [8]. [11] and [12] hold material 900 and 2, the two-herb
		// recipe.
		int[] r = row(price, icon, type, pct, flat, 0, 0, 0, id, 120, 0);
		r[11] = 900;
		r[12] = 2;
		r[19] = icon;
		return r;
	}

	/**
	 * Name group k pairs with item group k, in order. A group with more names than items throws in
	 * the icon loop in items().
	 */
	static final String[][][] ITEM_NAMES = {
		{{"铁剑", "阿青的剑"}, {"青锋", "阿青的好剑"}},
		{{"木杖", "阿云的杖"}, {"玉杖", "阿云的好杖"}},
		{{"短刀", "阿月的刀"}, {"银刃", "阿月的好刀"}},
		{{"布衣", "护身衣"}},
		{{"布帽", "护头帽"}},
		{{"布靴", "护脚靴"}},
		{{"玉佩", "腰间玉佩"}},
		{{"戒指", "手上戒指"}},
		{{"回血丹", "恢复生命"}, {"回气丹", "恢复精元"}, {"大还丹", "大量恢复生命"}, {"凝神丹", "大量恢复精元"},
			{"清心丹", "解除不良状态"}, {"破法丹", "解除敌方增益"}, {"回魂丹", "复活一人"}, {"地覆丹", "敌方全灭"},
			{"经验丹", "获得经验"}, {"体力丹", "生命上限+20"}, {"灵力丹", "精元上限+10"}, {"力量丹", "攻击+2"},
			{"铁骨丹", "防御+2"}, {"慧心丹", "法攻+2"}, {"金刚丹", "法防+2"}, {"止血散", "少量恢复生命"},
			{"养气散", "少量恢复精元"}, {"续命丹", "完全恢复生命"}, {"补气丹", "完全恢复精元"}, {"灵芝", "恢复生命"},
			{"星辰砂", "星宿升二级"}, {"星辰露", "星宿升三级"}, {"星辰晶", "星宿升四级"}, {"还阳丹", "全体复活"}},
		{{"草药", "炼丹材料"}, {"铁矿", "炼器材料"}, {"灵石粉", "材料"}},
	};

	static void items() {
		List<List<int[]>> g = new ArrayList<>();
		// Ten groups: 0..2 hero weapons, 3..7 one gear slot each, 8 consumables, 9 materials.
		for (int k = 0; k < 10; k++) g.add(new ArrayList<>());
		// weapons of hero 0,1,2: battle sprite = the hero's default weapon layer
		int[] wspr = {67, 73, 79};
		for (int h = 0; h < 3; h++) {
			// Icons 24..29: hero h gets 24+2h for the first weapon and 25+2h for the second.
			g.get(h).add(equ(100, 24 + 2 * h, 3, 5, -1, 0, 1, wspr[h]));
			g.get(h).add(equ(500, 25 + 2 * h, 3, 12, 5, 6, 5, wspr[h]));
		}
		// slot 1..5 gear, one each (index 0 in every group: a full set gives equPackageBuff[0])
		int[][] gear = {{3, 80, 30, 6, 4}, {4, 60, 31, 0, 20}, {5, 60, 32, 8, 2}, {6, 150, 33, 5, 4}, {7, 150, 34, 7, 5}};
		// e[0] is the group, so gear lands in groups 3..7 with icons 30..34.
		for (int[] e : gear) g.get(e[0]).add(equ(e[1], e[2], e[3], e[4], -1, 0, 1, 0));
		// consumables 800..823 (800..807 battle grid, 820..822 star level-up, 823 revive all)
		int[][] m = {
			{20, 0, 0, 30, 20}, {20, 1, 1, 30, 10}, {60, 2, 0, 60, 50}, {60, 3, 1, 60, 30},
			{40, 4, 7, 0, 0}, {40, 5, 6, 0, 0}, {80, 6, 8, 0, 0}, {200, 7, 99, 0, 0},
			{50, 8, 2, 0, 50}, {100, 9, 3, 0, 20}, {100, 10, 4, 0, 10}, {100, 11, 9, 0, 2},
			{100, 12, 10, 0, 2}, {100, 13, 11, 0, 2}, {100, 14, 12, 0, 2}, {10, 15, 0, 10, 10},
			{10, 16, 1, 10, 10}, {120, 17, 0, 100, 0}, {120, 18, 1, 100, 0}, {40, 19, 0, 40, 0},
			{150, 20, 15, 0, 0}, {300, 21, 16, 0, 0}, {500, 22, 17, 0, 0}, {300, 23, 8, 0, 0},
		};
		// Ids 800..823 come from the row index, so new rows may only be appended.
		for (int i = 0; i < m.length; i++) g.get(8).add(med(800 + i, m[i][0], m[i][1], m[i][2], m[i][3], m[i][4]));
		// materials: [2] production time (s), [3] stove icon
		for (int i = 0; i < 3; i++) g.get(9).add(row(5 + 5 * i, 40 + i, 60, 40 + i, 0));
		// Layout: the group count, then for each group its row count and its rows (each prefixed
		// by its length), then the names per group, then the set bonus.
		Bin b = new Bin().s(g.size());
		for (List<int[]> grp : g) {
			b.s(grp.size());
			for (int[] r : grp) b.s(r.length).shorts(r);
		}
		for (int k = 0; k < ITEM_NAMES.length; k++)
			for (int i = 0; i < ITEM_NAMES[k].length; i++) Gen.icon(62, g.get(k).get(i)[1], ITEM_NAMES[k][i][0]);
		for (String[][] names : ITEM_NAMES) {
			b.s(names.length);
			for (String[] n : names) b.utf(n[0]).utf(n[1]);
		}
		// set bonus of the index-0 gear set
		b.s(1).s(3).utf("布衣套装:生命上限+10%");
		b.save("data/d/item.cwa");
	}

	static void heroes() {
		// Three names, then three rows of nine zero shorts.
		Bin b = new Bin().s(3).utf("阿青").utf("阿云").utf("阿月");
		b.s(3).s(9);
		for (int k = 0; k < 27; k++) b.s(0);
		// starting equipment: each hero holds its first weapon, hero 0 also the robe
		int[][] equ = {{0, 300, -1, -1, -1, -1}, {100, -1, -1, -1, -1, -1}, {200, -1, -1, -1, -1, -1}};
		b.s(3).s(6);
		for (int[] r : equ) b.shorts(r);
		// (skill id, learn level) x 8 per hero
		int[][] learn = {
			{0, 1, 1, 1, 2, 1, 3, 3, 20, 8, 21, 12, 22, 16, 23, 20},
			{4, 1, 5, 3, 6, 5, 7, 8, 24, 12, 25, 16, 26, 20, 27, 25},
			{8, 1, 9, 3, 10, 4, 11, 6, 12, 8, 28, 14, 29, 18, 30, 22},
		};
		// 16 shorts per row, eight (skill, level) pairs.
		b.s(3).s(16);
		for (int[] r : learn) b.shorts(r);
		b.save("data/d/HeroPro.cwa");
	}

	static void ratios() {
		// HP, MP, attack, defence (type-0 skills), skill power, defence, -, speed: base + growth*lv
		int[][] hero = {
			{100, 20, 30, 5, 16, 3, 8, 2, 14, 3, 8, 2, 0, 0, 10, 1},
			{90, 18, 50, 8, 12, 2, 7, 2, 20, 4, 7, 2, 0, 0, 9, 1},
			{95, 19, 40, 6, 15, 3, 7, 2, 16, 3, 7, 2, 0, 0, 12, 1},
		};
		// Hero 0 at level 10 has 100 + 20*10 = 300 HP.
		Bin b = new Bin().s(hero.length);
		for (int[] r : hero) b.s(r.length).shorts(r);
		b.save("data/d/heroRatio.cwa");
		// enemy groups 0 (weak) and 1 (strong), bands lv 1-26, 27-52, 53+; divisors c5,c8,c11,c14 non-zero
		int[] weak = {40, 15, 0, 5, 2, 10, 6, 2, 10, 8, 2, 10, 6, 2, 10, 5, 1};
		int[] strong = {500, 50, 1, 20, 5, 5, 30, 3, 5, 20, 5, 5, 30, 3, 5, 20, 2};
		// Six rows: weak for levels 1-26, 27-52 and 53+, then strong in the same bands, with each
		// group sharing one array for all three. [5], [8], [11] and [14] must stay non-zero.
		b = new Bin().s(6);
		for (int k = 0; k < 6; k++) {
			int[] r = k < 3 ? weak : strong;
			b.s(r.length).shorts(r);
		}
		b.save("data/d/enemyRatio.cwa");
	}

	static void enemies() {
		// [1] hit%, [2] crit%, [3] battle sprite, [4] skill%, [5] ratio group, [6] skill, [7] buff, [8..11] drops
		int[][] e = {
			{0, 90, 5, SPR_B_RAT, 20, 0, 14, -1, 800, 900, 800, 900},
			{0, 90, 5, SPR_B_WOLF, 25, 0, 15, 0, 801, 901, 805, 801},
			{0, 95, 10, SPR_B_GOLEM, 30, 1, 15, 1, 807, 807, 807, 807},
		};
		// [5] picks the enemyRatio group and [6] a skill row (14 and 15 are the enemy skills). Row
		// order gives the enemy ids used by the room lists and task 1.
		Bin b = new Bin().s(e.length);
		for (int[] r : e) b.s(r.length).shorts(r);
		b.utf("山鼠").utf("野狼").utf("石魔");
		b.save("data/d/enemy.cwa");
		// room enemy lists: weak ones in room 0, the strong one in room 1
		new Bin().i(2).shorts(0, 1).save("data/sEenemyID/7/0.cwa");
		new Bin().i(1).shorts(2).save("data/sEenemyID/7/1.cwa");
	}

	/**
	 * Rows past the named ones are filler, except row 84.
	 */
	static final int SKILLS = 85;

	static void skills() {
		// kind, power, -, ground, placement, target(2 all), FX action, black, MP, element, buff, chance, icon, hit record
		Object[][] s = {
			{"斩击", "单体物理攻击", 3, 150, 0, 0, 2, 1, 0, 0, 5, 5, -1, 0, 0, 4},
			{"横扫", "全体物理攻击", 3, 80, 0, 0, 1, 2, 1, 0, 10, 5, -1, 0, 1, 4},
			{"回春", "恢复一人生命", 2, -50, 0, 0, 1, 1, 0, 0, 8, -1, -1, 0, 2, 4},
			{"护体", "全体坚甲", 2, 0, 0, 0, 1, 2, 1, 0, 6, -1, 1, 100, 3, 4},
			{"雷击", "单体雷法", 3, 160, 0, 0, 1, 1, 0, 0, 8, 0, -1, 0, 4, 4},
			{"火雨", "全体火法", 3, 90, 0, 0, 1, 2, 1, 1, 15, 3, 100, 30, 5, 4},
			{"冰封", "单体冰法,迟缓", 3, 60, 0, 0, 1, 1, 0, 0, 10, 2, 101, 60, 6, 4},
			{"清心", "恢复全体生命", 2, -80, 0, 0, 1, 2, 1, 0, 15, -1, -1, 0, 7, 4},
			{"飞刀", "单体物理攻击", 3, 140, 0, 0, 2, 1, 0, 0, 5, 5, -1, 0, 8, 4},
			{"刀阵", "全体物理攻击", 3, 70, 0, 0, 1, 2, 1, 0, 12, 5, -1, 0, 9, 4},
			{"疗伤", "恢复一人生命", 2, -60, 0, 0, 1, 1, 0, 0, 8, -1, -1, 0, 10, 4},
			{"定身", "使敌人无法行动", 3, 30, 0, 0, 1, 1, 0, 0, 10, 4, 103, 50, 11, 4},
			{"妙手", "偷取物品", 3, 50, 0, 0, 2, 1, 0, 0, 5, 5, -1, 0, 12, 4},
			{"遁", "逃离战斗", 2, 0, 0, 0, 1, 1, 0, 0, 0, -1, -1, 0, 13, 4},
			{"撕咬", "单体攻击", 3, 120, 0, 0, 2, 1, 0, 0, 0, 5, -1, 0, 14, 4},
			{"毒雾", "全体中毒", 3, 60, 0, 0, 1, 2, 1, 0, 0, 4, 102, 40, 15, 4},
			{"星陨", "全体星法", 3, 120, 0, 0, 1, 2, 1, 0, 0, 1, -1, 0, 16, 4},
			{"星愈", "恢复全体生命", 2, -60, 0, 0, 1, 2, 1, 0, 0, -1, -1, 0, 17, 4},
			{"星盾", "全体坚甲", 2, 0, 0, 0, 1, 2, 1, 0, 0, -1, 1, 100, 18, 4},
			{"星芒", "单体星法", 3, 200, 0, 0, 1, 1, 0, 0, 0, 0, -1, 0, 19, 4},
			{"裂地", "单体物理攻击", 3, 200, 0, 0, 2, 1, 0, 0, 12, 5, -1, 0, 20, 4},
			{"剑雨", "全体物理攻击", 3, 120, 0, 0, 1, 2, 1, 0, 20, 5, -1, 0, 21, 4},
			{"会心", "全体会心", 2, 0, 0, 0, 1, 2, 0, 0, 10, -1, 2, 100, 22, 4},
			{"破军", "单体物理攻击", 3, 300, 0, 0, 2, 1, 0, 0, 25, 5, 100, 50, 23, 4},
			{"天雷", "全体雷法", 3, 140, 0, 0, 1, 2, 1, 1, 20, 0, -1, 0, 24, 4},
			{"寒冰", "全体冰法", 3, 120, 0, 0, 1, 2, 1, 0, 20, 2, 101, 40, 25, 4},
			{"回天", "恢复全体生命", 2, -120, 0, 0, 1, 2, 0, 0, 30, -1, -1, 0, 26, 4},
			{"聚灵", "全体聚灵", 2, 0, 0, 0, 1, 2, 0, 0, 15, -1, 6, 100, 27, 4},
			{"连斩", "单体物理攻击", 3, 220, 0, 0, 2, 1, 0, 0, 15, 5, -1, 0, 28, 4},
			{"疾风", "全体疾风", 2, 0, 0, 0, 1, 2, 0, 0, 15, -1, 4, 100, 29, 4},
			{"暗袭", "单体物理攻击", 3, 260, 0, 0, 2, 1, 0, 0, 20, 5, 102, 50, 30, 4},
		};
		Bin b = new Bin().s(SKILLS);
		for (int i = 0; i < SKILLS; i++) {
			// All 85 name pairs come first, then all data rows.
			if (i < s.length) b.utf((String) s[i][0]).utf((String) s[i][1]);
			else if (i == 84) b.utf("破").utf("敌方全灭");
			else b.utf("技" + i).utf("单体攻击");
		}
		for (int i = 0; i < SKILLS; i++) {
			int[] r = new int[14];
			// Columns 2..15 must all be Integers, 14 per skill.
			if (i < s.length) for (int k = 0; k < 14; k++) r[k] = (Integer) s[i][k + 2];
			else if (i == 84) r = new int[] {3, 9999, 0, 0, 1, 2, 0, 1, 0, -1, -1, 0, 31, 4};
			else r = new int[] {3, 100, 0, 0, 2, 1, 0, 0, 5, 5, -1, 0, 0, 4};
			// skill icons are sprite 58 actions 64..95 (items and buffs use 0..63)
			r[12] += 64;
			// Named skills take icons 64..94 and row 84 takes 95. Filler rows share 64 and
			// register no label.
			if (i < s.length) Gen.icon(58, r[12], (String) s[i][0]);
			else if (i == 84) Gen.icon(58, r[12], "破");
			b.s(r.length).shorts(r);
		}
		b.save("data/d/skill.cwa");
	}

	static void buffs() {
		// effect type, value, icon (sprite 58 in battle, 62 in menus; buff icons are 48..63)
		Object[][] buff = {
			{"回春", "每回合恢复生命", 21, 5, 48}, {"坚甲", "物理伤害减少", 48, 10, 49}, {"会心", "会心率提高", 20, 10, 50},
			{"体魄", "生命上限提高", 27, 10, 51}, {"疾风", "命中提高", 26, 10, 52}, {"灵动", "行走加快", 36, 1, 53},
			{"聚灵", "精元上限提高", 28, 10, 54}, {"破甲", "物理伤害提高", 5, 10, 55},
		};
		Object[][] debuff = {
			{"易伤", "受物理伤害增加", 100, 10, 56}, {"迟缓", "速度降低", 104, 5, 57}, {"中毒", "每回合损失生命", 106, 10, 58},
			{"定身", "无法行动", 105, 1, 59},
		};
		// The buff column in skills and stars reads 0..7 as buff.cwa rows. The debuffs pair with
		// 100..103 by name (迟缓 101, 中毒 102, 定身 103).
		table(buff, "data/d/buff.cwa");
		table(debuff, "data/d/debuff.cwa");
	}

	static void table(Object[][] t, String path) {
		Bin b = new Bin().s(t.length);
		for (Object[] r : t) {
			// Three shorts per row: effect type, value, icon. The icon is also labelled on sprite
			// 62.
			b.s(3).shorts((Integer) r[2], (Integer) r[3], (Integer) r[4]);
			Gen.icon(62, (Integer) r[4], (String) r[0]);
		}
		// Names and descriptions follow all the rows, in row order.
		for (Object[] r : t) b.utf((String) r[0]).utf((String) r[1]);
		b.save(path);
	}

	static void tasks() {
		// type, target, count, daily seconds, reward type, reward item, amount, stones, kind (0 main, 1 side, 2 daily)
		int[][] t = {
			{0, -1, 0, 0, 10, -1, 300, 10, 0},
			{2, 0, 3, 0, 8, 800, 3, 0, 1},
			{3, 900, 2, 600, 10, -1, 100, 0, 2},
			{0, -1, 0, 0, 10, -1, 500, 0, 1},
		};
		Bin b = new Bin().s(t.length);
		// Nine shorts per task. Task 1 is enemy 0 three times for three 800; task 2 is two 900
		// with a 600 s daily time.
		for (int[] r : t) b.s(9).shorts(r);
		b.utf("拜见村长").utf("去和村长说话,再去东边石室.");
		b.utf("除鼠").utf("打败三只山鼠.");
		b.utf("采药").utf("收集两份草药.");
		b.utf("讨伐魔王").utf("打败石室里的魔王.");
		b.save("data/d/task.cwa");
	}

	static final String[] STAR = {"角", "亢", "氐", "房", "心", "尾", "箕", "斗", "牛", "女", "虚", "危", "室", "壁"};
	static final int STAR_SPR = 100;

	static void stars() {
		Bin b = new Bin().s(STAR.length);
		// Each name gains the 宿 suffix.
		for (String n : STAR) b.utf(n + "宿");
		int[] skill = {16, 13, 17, 18, 19};
		// Skills cycle every five stars and buffs every eight, so star 7 gets buffs 7, 0, 1, 2.
		// Sprites run 100..113.
		for (int i = 0; i < STAR.length; i++)
			// AP cost, star skill, buffs at level 1..4, sprite
			b.s(7).shorts(10, skill[i % skill.length], i % 8, (i + 1) % 8, (i + 2) % 8, (i + 3) % 8, STAR_SPR + i);
		b.save("data/d/XingXiu.cwa");
	}

	static void shops() {
		int[][] shop = {
			{800, 801, 802, 803, 804, 805, 806, 807, 808, 820, 821, 822, 823, 1, 101, 201, 300, 400, 500, 600, 700, 900, 901},
			{800, 801, 900},
			{802, 803, 901},
		};
		// Counts are ints and item ids are shorts. Shop 0 also sells the second weapons 1, 101 and
		// 201 and gear 300..700.
		Bin b = new Bin().i(shop.length);
		for (int[] s : shop) b.i(s.length).shorts(s);
		b.save("data/d/shop.cwa");
	}

	/**
	 * The short 21 is the number of ints that follow, so the list must keep exactly 21 values.
	 * BOSS_ID 0 in room 1 names this file.
	 */
	static void boss() {
		// level, HP, atk (type-0), def, atk, def, speed, hit, crit, sprite, skill%, 3 skills, 2 buffs, exp, money, 3 drops
		new Bin().utf("魔王").s(21).ints(5, 300, 12, 12, 16, 12, 8, 90, 5, SPR_BOSS, 30, 14, 15, 14, 0, -1, 60, 200, 807, 823, -1)
			.save("data/boss/0.cwa");
	}

	// ---------------------------------------------------------------- sprites

	static final int SPR_NPC = 5, SPR_SHOP = 6, SPR_BOX = 7, SPR_HOUSE = 8, SPR_PAD = 9, SPR_DOOR = 10,
		SPR_RAT = 11, SPR_GOLEM = 12, SPR_DEMON = 13, SPR_SAGE = 14,
		SPR_B_RAT = 20, SPR_B_WOLF = 21, SPR_B_GOLEM = 22, SPR_BOSS = 24;
	/**
	 * Sprite images are IMG + sprite id. Sprite ids stay below 60 so these images miss the star
	 * images 660..673 and tiles 690 and 691.
	 */
	static final int IMG = 600;

	/**
	 * The top byte is alpha: 0x80ff40ff is the half-transparent pad.
	 */
	static Color c(int rgb) { return new Color(rgb, true); }

	static void sprites() {
		hero(0, "青", c(0xff3060d0));
		hero(1, "云", c(0xff30a040));
		hero(2, "月", c(0xff9040c0));
		figure(SPR_NPC, 32, 48, "村长", c(0xffe0c060));
		figure(SPR_SHOP, 32, 48, "商", c(0xffe08020));
		// chest: action 0 plain, action 1 premium (needs the paid unlock)
		Spr box = Spr.cells(SPR_BOX, IMG + SPR_BOX, 32, 32, 2, new String[] {"箱", "宝"},
			new Color[] {c(0xff8b5a2b), c(0xffffd700)}, false, 16, 32);
		// Each chest action has its own frame, so each needs its own body and view box.
		box.body(0, -16, -16, 32, 16).body(1, -16, -16, 32, 16).view(0, -16, -32, 32, 32).view(1, -16, -32, 32, 32).write();
		// building: box covers two full tiles across and down
		Spr.cells(SPR_HOUSE, IMG + SPR_HOUSE, 64, 80, 1, new String[] {"屋"}, new Color[] {c(0xffa05030)}, false, 32, 80)
			.body(0, -32, -64, 63, 63).view(0, -32, -80, 64, 80).write();
		// trigger pad: x,y of the area come from the body box, w,h from the actor
		Spr.cells(SPR_PAD, IMG + SPR_PAD, 64, 32, 1, new String[] {"阵"}, new Color[] {c(0x80ff40ff)}, true, 32, 16)
			.body(0, -32, -16, 64, 32).write();
		Spr.cells(SPR_DOOR, IMG + SPR_DOOR, 40, 56, 1, new String[] {"门"}, new Color[] {c(0xff604020)}, false, 20, 48)
			.body(0, -20, -20, 40, 40).view(0, -20, -48, 40, 56).write();
		// world enemies: a wide view box starts the chase, the body box starts the battle
		Spr.cells(SPR_RAT, IMG + SPR_RAT, 32, 32, 1, new String[] {"鼠"}, new Color[] {c(0xffd03030)}, true, 16, 30)
			.body(0, -12, -14, 24, 14).view(0, -80, -90, 160, 150).write();
		Spr.cells(SPR_GOLEM, IMG + SPR_GOLEM, 40, 48, 1, new String[] {"石魔"}, new Color[] {c(0xff707070)}, false, 20, 46)
			.body(0, -14, -14, 28, 14).view(0, -90, -100, 180, 160).write();
		figure(SPR_DEMON, 48, 64, "魔王", c(0xff801010));
		figure(SPR_SAGE, 32, 48, "道人", c(0xffd0d0f0));
		battler(SPR_B_RAT, "鼠", c(0xffd03030), 56, 48);
		battler(SPR_B_WOLF, "狼", c(0xff906040), 64, 56);
		battler(SPR_B_GOLEM, "石", c(0xff707070), 72, 80);
		battler(SPR_BOSS, "魔", c(0xff801010), 96, 96);
		Color[] sc = {c(0xffff6060), c(0xffffa040), c(0xffffe040), c(0xffa0ff40), c(0xff40ff80), c(0xff40ffe0), c(0xff40a0ff),
			c(0xff6060ff), c(0xffa040ff), c(0xffff40e0), c(0xffc0c0c0), c(0xff80c0a0), c(0xffc0a080), c(0xffa0a0ff)};
		for (int i = 0; i < STAR.length; i++)
			Spr.cells(STAR_SPR + i, 660 + i, 48, 48, 2, new String[] {STAR[i], STAR[i] + "光"},
				new Color[] {sc[i], sc[i].brighter()}, true, 24, 24).write();
		tiles(0, 690, new String[] {null, null, null, "墙"}, new Color[] {c(0xff58a848), c(0xff60b050), c(0xffc8b070), c(0xff505050)});
		tiles(1, 691, new String[] {null, null, null, "墙"}, new Color[] {c(0xff9090a0), c(0xff8888a0), c(0xffa05050), c(0xff303040)});
	}

	/**
	 * World hero: actions 0..3 stand (up, down, left, right), 4..7 walk, 8..11 fly stand, 12..23 fly
	 * moves; every frame has a body box at the feet and a view box.
	 */
	static void hero(int id, String name, Color col) {
		String[] dir = {"上", "下", "左", "右"};
		String[] labels = new String[16];
		Color[] colors = new Color[16];
		for (int k = 0; k < 16; k++) {
			labels[k] = name + "\n" + (k < 8 ? "" : "飞") + dir[k % 4] + (k % 8 < 4 ? "" : "·");
			colors[k] = k < 8 ? col : col.brighter();
		}
		// 16 cells in 8 columns make a 256x96 image.
		Spr s = Spr.cells(id, IMG + id, 32, 48, 8, labels, colors, false, 16, 46);
		// Drops the 16 one-frame actions that cells made, so action ids restart at 0.
		s.actions.clear();
		for (int d = 0; d < 4; d++) s.action(1, d);
		// Walking alternates walk frame 4+d and stand frame d, 4 ticks each.
		for (int d = 0; d < 4; d++) s.action(4, 4 + d, 4, d);
		for (int d = 0; d < 4; d++) s.action(1, 8 + d);
		// Three identical sets fill actions 12..23. Each alternates fly frames 12+d and 8+d.
		for (int r = 0; r < 3; r++)
			for (int d = 0; d < 4; d++) s.action(4, 12 + d, 4, 8 + d);
		for (int f = 0; f < 16; f++) s.body(f, -10, -12, 20, 12).view(f, -16, -46, 32, 48);
		s.write();
	}

	/** One-action standing figure with body box at the feet and a view box. */
	static void figure(int id, int w, int h, String label, Color col) {
		// The anchor is two pixels above the bottom centre; a 32x48 figure gets body
		// (-14,-14,28,14).
		Spr.cells(id, IMG + id, w, h, 1, new String[] {label}, new Color[] {col}, false, w / 2, h - 2)
			.body(0, -w / 2 + 2, -14, w - 4, 14).view(0, -w / 2, -h + 2, w, h).write();
	}

	/** Battle enemy: 0 idle, 1 attack (hit at record 2), 2 hurt, 3 dead, 4 cast. */
	static void battler(int id, String name, Color col, int w, int h) {
		String[] lab = {name, name + "\n攻", name + "\n伤", name + "\n亡", name + "\n法"};
		Color[] cs = {col, col.brighter(), c(0xffffb0b0), c(0xff404040), c(0xff4080ff)};
		Spr s = Spr.cells(id, IMG + id, w, h, 5, lab, cs, true, w / 2, h);
		// Attack plays frame 0 for 2 ticks, frame 1 for 6, then frame 0 for 2.
		s.setAction(1, 2, 0, 6, 1, 2, 0);
		s.setAction(2, 6, 2);
		s.setAction(3, 8, 3);
		s.setAction(4, 8, 4);
		// Battlers get view boxes only, no body boxes.
		for (int f = 0; f < 5; f++) s.view(f, -w / 2, -h, w, h);
		s.write();
	}

	/** Tile set: image of four 32x32 tiles, mod file with one slice per tile (image slot 1). */
	static void tiles(int modId, int imageId, String[] labels, Color[] colors) {
		Png p = new Png(128, 32);
		Bin m = new Bin().s(4);
		for (int k = 0; k < 4; k++) {
			p.rect(32 * k, 0, 32, 32, colors[k], labels[k]);
			// Per tile: image slot byte 1, then x, y, w, h.
			m.b(1).s(32 * k).s(0).s(32).s(32);
		}
		p.save(imageId);
		m.save("data/mod/mod_" + modId + ".mid");
		// The same image goes in slots 0 and 1, so slot 1 in the slices and slot 0 for the
		// collision layer both resolve to it.
		Gen.modImage(modId, imageId, imageId);
	}

	// ---------------------------------------------------------------- scene 7

	/** Map of w x h tiles of 32 px: layer 0 tiles, layer 1 collision (walls on the border and where wall[] says). */
	static void map(int mapId, int modId, int w, int h, int[][] path, int[][] wall) {
		boolean[][] solid = new boolean[w][h];
		// Border cells are always solid. Wall rectangles must lie inside w x h.
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++) solid[x][y] = x == 0 || y == 0 || x == w - 1 || y == h - 1;
		for (int[] r : wall)
			for (int x = r[0]; x < r[0] + r[2]; x++)
				for (int y = r[1]; y < r[1] + r[3]; y++) solid[x][y] = true;
		// Every header field is a single byte, so w and h stop at 255. 32 is the tile size and 2
		// the layer count.
		Bin b = new Bin().b(1).b(modId).b(w).b(h).b(32).b(2);
		// Layer 0 lists every cell: x and y as bytes and a tile as a short.
		b.b(0).b(0).s(w * h);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++) {
				// A checkerboard of tiles 0 and 1; path cells become 2, and solid cells become 3,
				// which wins over path.
				int t = (x + y) % 2;
				for (int[] r : path)
					if (x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3]) t = 2;
				if (solid[x][y]) t = 3;
				b.b(x).b(y).s(t);
			}
		// Layer 1 lists only the solid cells, after their count.
		int n = 0;
		for (boolean[] col : solid) for (boolean v : col) if (v) n++;
		b.b(1).b(1).s(n);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++) if (solid[x][y]) b.b(x).b(y).s(0);
		b.save("data/map/map_" + mapId + ".mid");
	}

	/** One room block of a scene file. */
	static class Room {
		final List<String> strs = new ArrayList<>();
		final Bin actors = new Bin();
		int actorCount;
		final List<String> npcNames = new ArrayList<>();
		final List<Bin> events = new ArrayList<>();
		final List<Integer> counts = new ArrayList<>();

		int str(String s) {
			strs.add(s);
			return strs.size() - 1;
		}

		/**
		 * Actor indexes follow call order. Events and doors name actors by index, so reordering
		 * actors breaks them.
		 */
		Room actor(int type, int spr, int action, int x, int y, int visible, int branch, int[] extra, boolean[] wide) {
			// len counts fields (seven fixed plus the extras), not bytes, although an extra may be
			// one or two bytes wide.
			int len = 7 + extra.length;
			actors.s(len).b(type).s(spr).s(action).s(x).s(y).b(visible).b(branch);
			for (int k = 0; k < extra.length; k++) {
				if (wide[k]) actors.s(extra[k]);
				else actors.b(extra[k]);
			}
			actorCount++;
			return this;
		}

		Room hero(int spr, int x, int y, int visible) {
			return actor(4, spr, 1, x, y, visible, 0, new int[] {0, 1}, new boolean[2]);
		}

		Room npc(int spr, int x, int y, int branch, int nameIdx) {
			return actor(0, spr, 0, x, y, 1, branch, new int[] {0, 1, 1, 0, 0, nameIdx},
				new boolean[] {false, false, false, false, true, true});
		}

		Room door(int x, int y, int visible, int room, int arrival) {
			// arrival is an actor index in the target room. Room 0's door names room 1 actor 5,
			// and room 1's door names room 0 actor 11.
			return actor(1, SPR_DOOR, 0, x, y, visible, 0, new int[] {0, 7, room, arrival}, new boolean[] {false, true, true, true});
		}

		Room enemy(int spr, int x, int y, int lv, int rx, int ry, int sx, int sy) {
			return actor(2, spr, 0, x, y, 1, 0, new int[] {1, lv, rx, ry, sx, sy}, new boolean[6]);
		}

		Room chest(int action, int x, int y, int count, int group, int boxId, int index) {
			// group and index pick the item as in item.cwa: group 8 index 7 is item 807.
			return actor(3, SPR_BOX, action, x, y, 1, 0, new int[] {count, 0, group, boxId, index},
				new boolean[] {false, false, false, true, true});
		}

		/** Starts an event record. */
		Room event() {
			events.add(new Bin());
			counts.add(0);
			return this;
		}

		/** Appends one item (type, params) to the current event. */
		Room it(int type, int... para) {
			// event() must be called first; otherwise the index is -1 and get throws.
			int e = events.size() - 1;
			events.get(e).b(type).s(para.length).shorts(para);
			counts.set(e, counts.get(e) + 1);
			return this;
		}

		byte[] bytes(String name, int mapId) {
			Bin b = new Bin().s(strs.size());
			// Each string is a short char count followed by UTF-16 code units, not readUTF.
			for (String s : strs) b.s(s.length()).chars(s);
			// The room name length is one byte, so at most 255 chars.
			b.b(name.length()).chars(name).s(mapId).s(0);
			b.s(actorCount).bytes(actors.toBytes());
			b.s(npcNames.size());
			for (String s : npcNames) b.b(s.length()).chars(s);
			b.s(events.size());
			// Each event is its item count followed by its items.
			for (int e = 0; e < events.size(); e++) b.s(counts.get(e)).bytes(events.get(e).toBytes());
			return b.toBytes();
		}
	}

	// event item types (CWAEventScript)
	static final int GAME_MODE = 0, OPEN_DIALOG = 1, RUN_TRIGGER = 2, TASK_JUDGE = 6, BREAK = 8, DIALOG = 9, OPTION = 10,
		RUN_OPTION = 11, CASE_OPTION = 13, ADD_MARK = 14, GOTO_MARK = 15, NPC_HIDE = 19, UPDATE_TASK = 25, ADD_HERO = 26,
		CHANGE_SCENE = 39, PRIZE = 40, PAY_SCENE = 41, BOSS_FIGHT = 42, INIT_NPC = 28, BOSS_ID = 44, BOSS_WAIT = 45,
		OPEN_TRIGGER = 46, CLOSE_TRIGGER = 47, GET_STAR = 61, SAVE = 75;

	static void scene() {
		// room 0: 22 x 13 tiles; room 1: 20 x 12 tiles (both about one screen, so every actor shows at once)
		map(0, 0, 22, 13, new int[][] {{1, 7, 20, 2}, {8, 1, 2, 6}}, new int[][] {{2, 10, 3, 1}});
		map(1, 1, 20, 12, new int[][] {{1, 6, 18, 1}}, new int[][] {{9, 2, 1, 2}});

		Room r0 = new Room();
		int heroName = r0.str("阿青");
		int chief = 0;
		r0.npcNames.add("村长");
		r0.npcNames.add("商人");
		r0.npcNames.add("道人");
		// Heroes are actors 0..2 in both rooms, and only hero 0 starts visible.
		for (int h = 0; h < 3; h++) r0.hero(h, 200, 300, h == 0 ? 1 : 0);    // 0..2
		r0.npc(SPR_NPC, 260, 150, 0, chief);                                 // 3 talks
		r0.npc(SPR_SHOP, 400, 150, 1, 1);                                    // 4 shop 0
		r0.chest(0, 100, 130, 2, 8, 0, 7);                                   // 5 two 807
		r0.chest(1, 480, 130, 1, 8, 1, 22);                                  // 6 premium: one 822
		r0.actor(5, SPR_HOUSE, 0, 576, 224, 1, 0, new int[] {0, 1}, new boolean[2]); // 7 building
		// The extras are the area's w and h and trigger id 0, which OPEN_TRIGGER 0 and RUN_TRIGGER
		// 0 use.
		r0.actor(6, SPR_PAD, 0, 330, 345, 1, 0, new int[] {64, 32, 0}, new boolean[] {true, true, true}); // 8 trigger 0
		r0.enemy(SPR_RAT, 470, 300, 2, 40, 15, 1, 1);                        // 9 chases
		r0.door(680, 240, 1, 1, 5);                                          // 10 to room 1
		r0.door(620, 240, 0, 1, 5);                                          // 11 arrival point from room 1
		r0.npc(SPR_SAGE, 48, 300, 0, 2);                                     // 12 story gate, west of the start
		// entry: accept task 0 (tracker target before the first world frame), open trigger 0
		r0.event().it(GAME_MODE, 1, 200, 300).it(TASK_JUDGE, 0, 0).it(OPEN_TRIGGER, 0)
			.it(DIALOG, r0.str("这里是试炼谷.先去找村长吧."), 1, heroName)
			.it(UPDATE_TASK, 0, 2).it(BREAK);
		// talking to the chief while the task runs: portrait, two-way choice, scene change
		int name = r0.str("村长");
		// TASK_JUDGE 0,2 ties this event to task 0 in state 2. CHANGE_SCENE sends the party to
		// room 1 at (90,200), the position of its actor 5.
		r0.event().it(OPEN_DIALOG, 1, 3).it(TASK_JUDGE, 0, 2)
			.it(DIALOG, r0.str("年轻人,要去东边的石室吗?"), 10, name)
			.it(RUN_OPTION, 0, 2).it(OPTION, r0.str("去")).it(OPTION, r0.str("不去"))
			.it(CASE_OPTION, 0)
			.it(DIALOG, r0.str("好,我送你过去."), 10, name)
			.it(UPDATE_TASK, 0, 1).it(UPDATE_TASK, 0, 3)
			.it(CHANGE_SCENE, 7, 1, 90, 200)
			.it(CASE_OPTION, 1)
			.it(DIALOG, r0.str("那就先四处看看吧."), 10, name).it(BREAK);
		// talking to the chief afterwards
		r0.event().it(OPEN_DIALOG, 1, 3).it(TASK_JUDGE, 0, 3)
			.it(DIALOG, r0.str("石室在东边的门后."), 10, name).it(BREAK);
		// trigger 0: prize, a star spirit, a companion, the side task, the save prompt
		r0.event().it(RUN_TRIGGER, 0, 0).it(CLOSE_TRIGGER, 0)
			.it(DIALOG, r0.str("地上的法阵亮了!"), 1, heroName)
			.it(PRIZE, 8, 0, 3).it(GET_STAR, 0).it(GET_STAR, 1).it(ADD_HERO, 1).it(UPDATE_TASK, 1, 2).it(SAVE).it(BREAK);
		// the story gate: unpaid (page -5 cancelled) runs the next item, paid skips it
		int sage = r0.str("道人");
		// GOTO_MARK 0 jumps to ADD_MARK 0. PRIZE 8,1,2 gives two 801.
		r0.event().it(OPEN_DIALOG, 0, 12)
			.it(DIALOG, r0.str("前路需正版激活."), 0, sage)
			.it(PAY_SCENE).it(GOTO_MARK, 0)
			.it(PRIZE, 8, 1, 2).it(BREAK)
			.it(ADD_MARK, 0).it(DIALOG, r0.str("那就改日再来吧."), 0, sage).it(BREAK);
		byte[] room0 = r0.bytes("试炼谷", 0);

		Room r1 = new Room();
		r1.npcNames.add("魔王");
		for (int h = 0; h < 3; h++) r1.hero(h, 90, 200, h == 0 ? 1 : 0);    // 0..2
		r1.door(24, 200, 1, 0, 11);                                          // 3 back to room 0
		r1.npc(SPR_DEMON, 400, 130, 0, 0);                                   // 4 boss
		r1.door(90, 200, 0, 0, 11);                                         // 5 arrival point from room 0
		r1.enemy(SPR_GOLEM, 440, 300, 20, 40, 15, 1, 0);                     // 6 strong enemy
		// The boss event judges task 3 at state 0 and sets it to 3. The INIT_NPC event judges
		// state 3, so it keeps actor 4 hidden afterwards.
		int demon = r1.str("魔王");
		// the boss fight, once (task 3)
		r1.event().it(OPEN_DIALOG, 1, 4).it(TASK_JUDGE, 3, 0)
			.it(DIALOG, r1.str("竟敢闯入石室!"), 0, demon)
			.it(BOSS_FIGHT, 1).it(BOSS_ID, 0).it(BOSS_WAIT)
			.it(DIALOG, r1.str("魔王被打败了."), 1, r1.str("阿青"))
			.it(UPDATE_TASK, 3, 3).it(NPC_HIDE, 4, 1).it(BREAK);
		// the beaten boss stays hidden when the room is entered again
		r1.event().it(INIT_NPC, 4, 1, 400, 130, -1).it(TASK_JUDGE, 3, 3);
		byte[] room1 = r1.bytes("石室", 1);

		// Room sizes are written as shorts, so each room block must stay under 65536 bytes.
		new Bin().s(2).s(room0.length).s(room1.length).bytes(room0).bytes(room1).save("data/world/Scenes/scene_7.mid");

		// tracker targets per task: (x,y) while accepted (state 2), (x,y) when done (state 3)
		Bin t0 = new Bin().i(4);
		// All four tasks share one row: the chief, then the east door in room 0.
		for (int k = 0; k < 4; k++) t0.i(4).shorts(260, 150, 680, 240);
		t0.save("data/t/7/0.cwa");
		Bin t1 = new Bin().i(4);
		// Room 1 points at the boss for both states.
		for (int k = 0; k < 4; k++) t1.i(4).shorts(400, 130, 400, 130);
		t1.save("data/t/7/1.cwa");
	}
}
