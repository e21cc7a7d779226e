package gen;

import java.awt.Color;

/**
 * Placeholder art: the images and sprites that code fetches by literal id, the logos and the sounds.
 * Every picture is one solid shape per cell, sized to the cells that the drawing code cuts.
 * Art's sprite sheets use image id 200 + sprite id.
 */
public class Art {
	static final Color GOLD = new Color(0xE0B040), BROWN = new Color(0x7A4A18), RED = new Color(0xC03030),
			GREEN = new Color(0x30A050), BLUE = new Color(0x3060C0), GREY = new Color(0x808080),
			DARK = new Color(0x303848), LIGHT = new Color(0xE8DDC0), SKY = new Color(0x70B0E0),
			PURPLE = new Color(0x8050B0), ORANGE = new Color(0xE08030), TEAL = new Color(0x209090),
			PINK = new Color(0xE070A0), YELLOW = new Color(0xF0E040), WHITE = Color.WHITE;

	/** Hero names as in data/d/HeroPro.cwa (World). */
	static final String[] HERO = {"阿青", "阿云", "阿月"};

	public static void write() {
		boot();
		mainMenu();
		world();
		gameMenu();
		battle();
		sounds();
	}

	/** n labels "prefix0".."prefix(n-1)". */
	static String[] names(String prefix, int n) {
		String[] s = new String[n];
		for (int i = 0; i < n; i++) s[i] = prefix + i;
		return s;
	}

	/** Digit strip: cells cw×ch with 0..9, then extra glyph cells given as {x, w, h} with their text. */
	static void digits(int id, int cw, int ch, Color c, int w, int h, String extra, int ex, int ew, int eh) {
		// Digit d starts at x = d × cw; e.g. strip 408 has digits over 0..109 and the slash at
		// 110, 10 wide, filling its 120 px.
		Png p = new Png(w, h);
		for (int d = 0; d < 10; d++) p.glyph(d * cw, 0, cw, ch, String.valueOf(d), c);
		if (extra != null) p.glyph(ex, 0, ew, eh, extra, c);
		p.save(id);
	}

	/** Images loaded at boot (GameManager.init): digit strips, scroll bar, dialog frame. */
	static void boot() {
		digits(408, 11, 14, WHITE, 120, 14, "/", 110, 10, 14);
		// Widths add up: 10 × 16 = 160 plus 16 for "×" gives 176; on the next strip, 160 plus 25
		// for "%" gives 185.
		digits(410, 16, 21, YELLOW, 176, 21, "×", 160, 16, 20);
		digits(411, 16, 27, ORANGE, 185, 27, "%", 160, 25, 24);
		digits(441, 12, 14, new Color(0x90F090), 120, 14, null, 0, 0, 0);
		digits(401, 15, 16, new Color(0xFF5050), 150, 16, null, 0, 0, 0);
		digits(402, 15, 16, new Color(0x50FF70), 150, 16, null, 0, 0, 0);
		digits(403, 18, 15, new Color(0xFFC020), 180, 15, null, 0, 0, 0);
		// scroll bar: top cap (0,0,15,9), bottom cap (15,0,14,9), thumb (0,9,29,51)
		new Png(29, 60).rect(0, 0, 15, 9, BROWN, null).rect(15, 0, 14, 9, BROWN, null).rect(0, 9, 29, 51, GOLD, "≡").save(431);
		// dialog frame: name-box corner (0,0,41,41), scroll-box corner (41,25,16,15)
		new Png(57, 41).oval(0, 0, 41, 41, BROWN, null).oval(41, 25, 16, 15, BROWN, null).save(700);
	}

	/** Main menu and its screens: sprite 171, caption strip, arrows, recommend icons, save rows, buttons. */
	static void mainMenu() {
		// sprite 171: the menu picture, actions 0 and 1 (chosen at random), drawn at the screen centre
		Spr.cells(171, 371, 600, 250, 1, new String[] {"主菜单 (画面一)", "主菜单 (画面二)"},
				new Color[] {SKY, new Color(0x90C080)}, false, 300, 150).write();
		// caption strip: row k = menu action k (0 start, 1 exit, 2 settings, 3 help, 4 about)
		String[] menu = {"开始游戏", "退出游戏", "游戏设置", "游戏帮助", "关于游戏"};
		Png m = new Png(118, 180);
		// Five rows of 36 px fill the 180-px height, in menu action order.
		for (int k = 0; k < 5; k++) m.rect(0, k * 36, 118, 36, GOLD, menu[k]);
		m.saveAs("data/logo/m_.png");
		new Png(320, 120).rect(0, 0, 320, 120, BLUE, "LOGO 1").saveAs("data/logo/01.png");
		new Png(320, 120).rect(0, 0, 320, 120, GREEN, "LOGO 2").saveAs("data/logo/02.png");
		// arrows: (0,0,33,36) drawn right of the caption, (33,0,33,36) left of it
		new Png(66, 36).rect(0, 0, 33, 36, ORANGE, ">").rect(33, 0, 33, 36, TEAL, "<").save(17);
		// three recommend icons of 40×40 (the code steps by the image height)
		new Png(120, 40).oval(0, 0, 40, 40, RED, "推荐").oval(40, 0, 40, 40, GREEN, "推荐").oval(80, 0, 40, 40, BLUE, "推荐").save(830);
		// save-slot row background (centred rows; delete button at its right end)
		Png.solid(701, 440, 80, LIGHT, null);
		// (0,0,49,49) return (top right), (50,0,49,49) forward/confirm (bottom left)
		new Png(99, 49).rect(0, 0, 49, 49, RED, "返回").rect(50, 0, 49, 49, GREEN, "确定").save(12);
		// settings / help / about / pay background, centred; text on it is black
		Png.solid(42, 400, 300, LIGHT, null);
		// volume bar of the settings (toggles at its two ends), count box of the number picker and battle shop
		new Png(180, 52).rect(0, 0, 180, 52, DARK, null).text(0, 0, 52, 52, "<", WHITE).text(128, 0, 52, 52, ">", WHITE).save(424);
		buttons();
	}

	/**
	 * Sprite 60: the buttons. Action (pressed ? 1 : 0) + 2 * offset, drawn centred on the point given
	 * (touch boxes are about 92×47 around it). Actions 32 and 33 are the task's "claimed" and "not done" marks.
	 */
	static void buttons() {
		String[] word = {"加速", "领取", "删除", "按钮3", "按钮4", "炼制", "更换", "卸下", "使用", "升级",
				"合成", "购买", "强化", "丢弃", "装备", "培养"};
		String[] labels = new String[34];
		Color[] colors = new Color[34];
		for (int k = 0; k < 16; k++) {
			// Action 2k is the released button and 2k + 1 the pressed one, so 16 words and the two
			// marks make 34 actions.
			labels[2 * k] = word[k];
			labels[2 * k + 1] = word[k];
			colors[2 * k] = GOLD;
			colors[2 * k + 1] = BROWN;
		}
		labels[32] = "已领取";
		labels[33] = "未完成";
		colors[32] = colors[33] = GREY;
		// Sheet image id 260 is 200 + sprite id 60.
		Spr.cells(60, 260, 90, 44, 6, labels, colors, false, 45, 22).write();
	}

	static Spr.Cell cell(int w, int h, int ax, int ay, Color c, String label) { return new Spr.Cell(w, h, ax, ay, c, label); }

	/** Centred cell. */
	static Spr.Cell mid(int w, int h, Color c, String label) { return new Spr.Cell(w, h, w / 2, h / 2, c, label); }

	/** Intro picture, world HUD, tracker, markers, event fog and faces, stove-done icon. */
	static void world() {
		// sprite 52: the intro picture, drawn with action 3 at (0, y) sliding down to y = 0 (clip: top 280 px)
		Spr cg = Spr.sheet(52, 252, cell(640, 235, 0, 0, new Color(0x405080), "序章"));
		// Adds actions 1 to 3, each one tick of frame 0, because the intro draws action 3.
		for (int a = 1; a < 4; a++) cg.action(1, 0);
		cg.write();
		// sprite 61: HUD, 0 stick base and 1 knob (at the touch point), 2 save (40,325), 3 menu (600,35), 4 fly (600,325)
		Spr.sheet(61, 261, mid(120, 120, new Color(0x607080), null).oval(), mid(50, 50, WHITE, null).oval(),
				mid(70, 70, GREEN, "存档"), mid(70, 70, BLUE, "菜单"), mid(70, 70, PURPLE, "飞行")).write();
		// sprite 143: task tracker arrow, actions 0..7 = up, up-right, right, down-right, down, down-left, left, up-left
		String[] dir = {"↑", "↗", "→", "↘", "↓", "↙", "←", "↖"};
		Spr.Cell[] arrows = new Spr.Cell[8];
		for (int a = 0; a < 8; a++) arrows[a] = mid(30, 30, YELLOW, dir[a]).oval();
		Spr.sheet(143, 343, arrows).write();
		// sprite 145: tap-to-walk destination marker; 146: hand pointing at a chest; 147: menu guide hand
		Spr.sheet(145, 345, mid(32, 16, SKY, null).oval()).write();
		// The anchor lies 70 px down a 30-px cell, so the hand floats 40 px above the point.
		Spr.sheet(146, 346, cell(30, 30, 15, 70, ORANGE, "手").oval()).write();
		Spr.sheet(147, 347, mid(36, 36, ORANGE, "手").oval()).write();
		// sprite 3: event fog (plays once, 20 ticks); sprite 4: event faces above an actor (also the path-finding face)
		Spr.sheet(3, 203, mid(120, 80, new Color(0xB0B0B0), "烟雾").oval().ticks(20), mid(120, 80, new Color(0x9090C0), "光").oval().ticks(20),
				mid(120, 80, new Color(0xC09090), "火").oval().ticks(20), mid(120, 80, new Color(0x90C090), "风").oval().ticks(20)).write();
		String[] faces = {"!", "?", "…", "怒", "汗", "喜"};
		Spr.Cell[] fc = new Spr.Cell[faces.length];
		// With the anchor 100 px down a 36-px cell, each face floats 64 px above the actor point.
		for (int a = 0; a < faces.length; a++) fc[a] = cell(36, 36, 18, 100, WHITE, faces[a]).oval().ticks(20);
		Spr.sheet(4, 204, fc).write();
		// stove finished: two flashing cells of 47×51 (tap box 290,0,60,58)
		new Png(94, 51).rect(0, 0, 47, 51, ORANGE, "丹").rect(47, 0, 47, 51, YELLOW, "丹").save(30);
		// path image: loaded, never drawn
		new Png(10, 6).oval(0, 0, 10, 6, SKY, null).save(824);
	}

	/** Icon colour by range: item icons 0..47, buff icons 48..63, skill icons 64.., lock. */
	static Color iconColor(int k) {
		// Ranges below 24, 24..39, 40..47, 48..63 and from 64 up each get one colour.
		return k < 24 ? new Color(0xD06060) : k < 40 ? new Color(0x8090A0) : k < 48 ? new Color(0xA08050) : k < 64 ? new Color(0x9060B0) : new Color(0x4080C0);
	}

	static String label62(int k) { return Gen.icons62.getOrDefault(k, "图" + k); }

	static String label58(int k) {
		String s = Gen.icons58.get(k);
		if (s != null) return s;
		// Menu copies from 96 on take the label of the battle icon 32 lower, e.g. 100 uses 68;
		// each step drops 32, so the recursion ends.
		if (k >= 96) return label58(k - 32);
		// Below 64, the battle sheet shares the bag sheet's labels.
		return k < 64 ? label62(k) : "技" + (k - 64);
	}

	/**
	 * Icon sprites, drawn after World.write() registered the labels: 62 (bag, shop, menus; 267 = locked slot) and
	 * 58 (battle: item and buff icons below 64, skill icons 64..95; the menu skill bag draws skill icon + 32).
	 * Icons are 40×40, centred on the point (a cell's centre), except 58's menu copies.
	 */
	public static void icons() {
		Spr.Cell[] ic = new Spr.Cell[268];
		// Cells 0..266 are icons and 267 is the locked slot, 268 in all.
		for (int k = 0; k < 267; k++) ic[k] = mid(40, 40, iconColor(k), label62(k));
		ic[267] = mid(40, 40, GREY, "锁");
		Spr.sheet(62, 262, ic).write();
		Spr.Cell[] sk = new Spr.Cell[128];
		for (int k = 0; k < 96; k++) sk[k] = mid(40, 40, iconColor(k), label58(k));
		// the menu skill bag draws these at the cell's top-left corner (cells of 50×51)
		for (int k = 96; k < sk.length; k++) sk[k] = cell(40, 40, -5, -5, iconColor(k - 32), label58(k));
		Spr.sheet(58, 258, sk).write();
	}

	/** In-game menu: portraits, hero icons 141 and the menu images. */
	static void gameMenu() {
		// portraits: bottom-right corner at the actor point (dialog: screen right edge above the dialog box)
		String[] ex = {"", "(喜)", "(怒)"};
		// Each pair is {sprite id, action count}; the count may not exceed ex.length, which is 3.
		int[][] heads = {{139, 3}, {148, 3}, {149, 3}, {150, 1}, {151, 1}, {152, 3}, {153, 1}, {154, 1}, {155, 1}, {156, 1}};
		Color[] hc = {RED, BLUE, GREEN, ORANGE, TEAL, PINK, PURPLE, BROWN, GREY, new Color(0x6080A0)};
		for (int i = 0; i < heads.length; i++) {
			Spr.Cell[] c = new Spr.Cell[heads[i][1]];
			String who = i < 3 ? HERO[i] : "人物" + (i + 1);
			// Anchor (150, 180) is the cell's bottom-right corner; action 0 keeps the base colour
			// and the others are darker.
			for (int a = 0; a < c.length; a++) c[a] = cell(150, 180, 150, 180, a == 0 ? hc[i] : hc[i].darker(), who + "\n头像" + ex[a]);
			Spr.sheet(heads[i][0], 200 + heads[i][0], c).write();
		}
		// sprite 141: menu hero icon (actions 0..2, 80×80 from the top-left point), battle head (3..5, 60×50)
		Spr.sheet(141, 341, cell(80, 80, 0, 0, RED, HERO[0]), cell(80, 80, 0, 0, BLUE, HERO[1]), cell(80, 80, 0, 0, GREEN, HERO[2]),
				cell(60, 50, 0, 0, RED, HERO[0]), cell(60, 50, 0, 0, BLUE, HERO[1]), cell(60, 50, 0, 0, GREEN, HERO[2])).write();

		Png.solid(41, 640, 360, new Color(0x5A6E80), null); // menu background
		Png.solid(422, 400, 220, new Color(0xD8E8F0), null); // hero chooser / count picker / battle shop panel
		new Png(335, 142).rect(304, 112, 31, 30, RED, "×").save(500); // popup close mark
		new Png(64, 65).frame(0, 0, 64, 65, YELLOW, null).save(142); // set-bonus frame round a bag cell
		Png.solid(141, 50, 50, GREY, "锁"); // locked cell
		new Png(50, 51).rect(0, 0, 50, 51, new Color(0, 0, 0, 0x90), null).save(145); // cover of a used cell
		String[] opt = {"装备", "技能", "星宿", "背包", "任务", "丹炉", "系统"};
		Png on = new Png(110, 266), off = new Png(110, 266);
		// Seven rows of 38 px fill the 266-px height; 405 gets black text, 404 white.
		for (int i = 0; i < 7; i++) {
			on.text(0, 38 * i, 110, 38, opt[i], Color.BLACK);
			off.text(0, 38 * i, 110, 38, opt[i], WHITE);
		}
		on.save(405);
		off.save(404);
		Png.solid(702, 130, 40, GOLD, null); // selected option
		Png.solid(703, 130, 40, DARK, null); // option
		new Png(117, 63).rect(0, 5, 50, 51, new Color(0xC8C0A8), null).frame(52, 0, 65, 63, ORANGE, null).save(7); // bag cell, selection
		new Png(33, 64).oval(0, 0, 33, 36, SKY, "石").oval(0, 36, 33, 28, GOLD, "金").save(407); // stones (costs), money
		new Png(72, 33).rect(0, 0, 36, 33, TEAL, "▼").rect(36, 0, 36, 33, TEAL, "▲").save(5); // list arrows
		// hero names: row 1 hero 0, row 0 hero 1, row 2 hero 2 (rows of 33 px, 32 drawn)
		new Png(100, 98).rect(0, 0, 100, 32, BLUE, HERO[1]).rect(0, 33, 100, 32, RED, HERO[0]).rect(0, 66, 100, 32, GREEN, HERO[2]).save(415);
		new Png(51, 64).rect(0, 0, 51, 32, GOLD, null).rect(0, 32, 51, 32, GREY, null).save(826); // name tab selected, normal
		new Png(60, 72).rect(0, 0, 60, 36, BLUE, null).rect(0, 36, 60, 36, LIGHT, null).save(416); // list tab selected, normal
		new Png(80, 80).frame(0, 0, 80, 80, BROWN, null).save(6); // frame over the hero icon
		new Png(188, 101).rect(0, 0, 94, 101, GREY, "丹炉").rect(94, 0, 94, 101, ORANGE, "炼制中").save(426);
		new Png(100, 107).frame(0, 0, 100, 107, YELLOW, null).save(425); // selected stove
		new Png(88, 104).rect(0, 50, 88, 54, GREEN, "完成").save(15);
		new Png(296, 56).rect(0, 8, 140, 40, DARK, null).frame(140, 0, 156, 56, YELLOW, null).save(428); // system button, selection
		Png.solid(16, 81, 13, DARK, null); // HP/MP bar frame
		Png.solid(417, 150, 20, DARK, null); // bar frame
		Png.solid(418, 150, 20, RED, null); // HP fill
		Png.solid(419, 150, 20, BLUE, null); // MP fill
		Png.solid(420, 150, 20, GREEN, null); // EXP fill
	}

	/**
	 * Battle sprites: background 57, hero bodies 64..66 with weapon layers 67/73/79, console 59, effects 54,
	 * kill-all/revive 63 and skill effects 82..86 (heroes face left, enemies stand on the left).
	 */
	static void battle() {
		Spr.sheet(57, 257, cell(640, 360, 320, 180, new Color(0x4A6A4A), "战斗背景")).write();
		int[] hit = {8, 12, 8};
		Color[] hc = {RED, BLUE, GREEN};
		for (int h = 0; h < 3; h++) {
			String n = HERO[h] + "\n";
			// 0 idle, 1 attack (wind-up, blow from record hit[h]), 2 hurt, 3 dead (once), 4 cast, 5 low HP
			Spr s = Spr.sheet(64 + h, 264 + h, cell(50, 80, 25, 80, hc[h], n + "待机"), cell(50, 80, 25, 80, hc[h].darker(), n + "蓄力"),
					cell(50, 80, 25, 80, GREY, n + "受伤"), cell(80, 40, 40, 40, DARK, n + "倒下"), cell(50, 80, 25, 80, PURPLE, n + "施法"),
					cell(50, 80, 25, 80, new Color(0xA07070), n + "虚弱"), cell(70, 80, 45, 80, ORANGE, n + "攻击"));
			// Cell 6 stays a frame for action 1's blow but is no longer an action, so the body
			// keeps actions 0..5, which the weapon layer matches.
			s.actions.remove(6);
			s.setAction(1, hit[h], 1, 6, 6);
			s.setAction(2, 8, 2);
			s.setAction(3, 10, 3);
			s.setAction(4, 10, 4);
			for (int f = 0; f < 7; f++) s.view(f, -25, -80, 50, 80);
			s.write();
			// weapon layer: action 2a in front of the body, 2a+1 behind it (empty), for body action a
			Spr w = new Spr(67 + 6 * h);
			int m = w.module(w.img(270 + h), 0, 0, 10, 44);
			new Png(10, 44).rect(0, 0, 10, 44, new Color(0xC0C8D0), null).save(270 + h);
			int blade = w.frame(m, -32, -70, 0), none = w.frame();
			// Each length matches the body action with the same index, as passed to setAction
			// above.
			int[] len = {1, hit[h] + 6, 8, 10, 10, 1};
			for (int a = 0; a < 6; a++) {
				// Action 2a shows the blade in front; 2a + 1 is an empty frame for the layer
				// behind the body.
				w.action(len[a], blade);
				w.action(len[a], none);
			}
			w.write();
		}
		// console: 0 cell frame (65 px grid), 1 spare, 2 back, 3 forward, 4..8 command wheel with 4 attack, 5 skill,
		// 6 item, 7 star skill, 8 kill-all selected (touch grid 75 px cells from 208,65), 9 panel, 10 bottom bar
		Spr c = new Spr(59);
		int slot = c.img(259);
		Png p = new Png(790, 300);
		p.frame(0, 0, 62, 62, GOLD, null);
		p.rect(62, 0, 50, 50, RED, "返回").rect(112, 0, 50, 50, GREEN, "确定");
		String[] cmd = {"攻击", "技能", "物品", "星宿", "破"};
		int[] grid = {4, 3, 5, 7, 1}; // touch-grid cell of each command (actions 4..8)
		// Cells are 70 px wide from x 162, so the five commands end at 512, where the 230-px panel
		// starts; the row below holds the selected versions.
		for (int k = 0; k < 5; k++) {
			p.rect(162 + 70 * k, 0, 70, 70, DARK, cmd[k]);
			p.rect(162 + 70 * k, 70, 70, 70, ORANGE, cmd[k]);
		}
		p.rect(512, 0, 230, 230, new Color(0x283040), null);
		p.rect(0, 240, 640, 60, new Color(0x202830), null);
		int mFrame = c.module(slot, 0, 0, 62, 62), mBack = c.module(slot, 62, 0, 50, 50), mFwd = c.module(slot, 112, 0, 50, 50);
		int[] mOff = new int[5], mOn = new int[5];
		for (int k = 0; k < 5; k++) {
			mOff[k] = c.module(slot, 162 + 70 * k, 0, 70, 70);
			mOn[k] = c.module(slot, 162 + 70 * k, 70, 70, 70);
		}
		int mPanel = c.module(slot, 512, 0, 230, 230), mBar = c.module(slot, 0, 240, 640, 60);
		// Action numbers follow the order of these calls, so the console's actions 0..10 depend on
		// it.
		c.action(1, c.frame(mFrame, -31, -31, 0));
		c.action(1, c.frame());
		c.action(1, c.frame(mBack, -25, -25, 0));
		c.action(1, c.frame(mFwd, -25, -25, 0));
		for (int sel = 0; sel < 5; sel++) {
			// Each module takes four ints: module, x, y and a fourth left 0, like the 0 in the
			// single-module frames.
			int[] q = new int[20];
			for (int k = 0; k < 5; k++) {
				q[4 * k] = k == sel ? mOn[k] : mOff[k];
				// Offsets are from the screen centre (320, 180); e.g. attack in grid cell 4
				// (column 1, row 1) gets x = 208 + 75 + 2 − 320 = −35 and y = 65 + 75 + 2 − 180 =
				// −38; the 2 centres a 70-px button in a 75-px cell.
				q[4 * k + 1] = 208 + 75 * (grid[k] % 3) + 2 - 320;
				q[4 * k + 2] = 65 + 75 * (grid[k] / 3) + 2 - 180;
			}
			c.action(1, c.frame(q));
		}
		c.action(1, c.frame(mPanel, -115, -115, 0));
		c.action(1, c.frame(mBar, -320, -60, 0));
		p.save(259);
		c.write();
		// 54: 0 critical word, 1 hit spark, 2 immune word, 3 miss word, 4 death
		Spr.sheet(54, 254, cell(60, 30, 30, 100, RED, "暴击").ticks(12), cell(50, 50, 25, 65, YELLOW, "击").oval().ticks(8),
				cell(60, 30, 30, 100, GREY, "免疫").ticks(12), cell(60, 30, 30, 100, SKY, "闪避").ticks(12),
				cell(80, 80, 40, 80, DARK, "消灭").oval().ticks(12)).write();
		// 63: 0 kill-all, 1 revive, at the screen centre
		Spr.sheet(63, 263, mid(300, 160, RED, "破").oval().ticks(20), mid(300, 160, GREEN, "复活").oval().ticks(20)).write();
		// skill effects: 40 actions of 16 records each on the target (even: effect, odd: ground layer)
		Color[] fc = {RED, BLUE, GREEN, PURPLE, GOLD};
		for (int k = 0; k < 5; k++) {
			Spr.Cell[] a = new Spr.Cell[40];
			for (int i = 0; i < 40; i++)
				a[i] = (i % 2 == 0 ? cell(90, 90, 45, 85, fc[k], "效" + i) : cell(100, 30, 50, 15, fc[k].darker(), null)).oval().ticks(16);
			Spr.sheet(82 + k, 282 + k, a).write();
		}
	}

	/** A short silent MPEG-1 Layer III file: frames of 128 kbit/s, 44.1 kHz, all side info and data zero. */
	static byte[] silentMp3() {
		Bin b = new Bin();
		for (int f = 0; f < 8; f++) {
			b.b(0xFF).b(0xFB).b(0x90).b(0x44);
			// Frame size 417 = 144 × 128000 / 44100, rounded down; it counts the 4 header bytes,
			// so 413 zero bytes follow.
			b.bytes(new byte[417 - 4]);
		}
		return b.toBytes();
	}

	static void sounds() {
		byte[] mp3 = silentMp3();
		// Effects 0..42 and music 0..5 all share the same silent bytes.
		for (int i = 0; i <= 42; i++) Gen.save("data/effect/" + i + ".mp3", mp3);
		for (int i = 0; i <= 5; i++) Gen.save("data/med/" + i + ".mp3", mp3);
	}
}
