/*
 * Groups the game's shared numeric codes and text lines as constants of one interface. They cover
 * direction, animation, flip and layer codes, colours, field positions inside item, skill, enemy,
 * boss, task and XX records, hero state numbers, game state and menu codes, and several arrays of
 * escaped text lines. Interface fields are implicitly public, static and final, so an implementing
 * class can use every name unqualified, and each primitive constant is a compile-time value
 * inlined where it is read. Several groups reuse the same numbers, so a value only means something
 * together with the group it was taken from.
 */
package com.MIDENIA;

public interface CWAGlobal {
	/**
	 * Codes 1 to 4 are the four straight directions, and 5 to 8 are diagonals that each join two
	 * neighbours in the order up, left, down, right, so 6 is LEFTDOWN. BAR sits at 0 and OUT at
	 * -2, outside that range.
	 */
	static final byte PYSICAL_LEVEL_BAR = 0;
	static final byte PYSICAL_LEVEL_UP = 1;
	static final byte PYSICAL_LEVEL_LEFT = 2;
	static final byte PYSICAL_LEVEL_DOWN = 3;
	static final byte PYSICAL_LEVEL_RIGHT = 4;
	static final byte PYSICAL_LEVEL_UPLEFT = 5;
	static final byte PYSICAL_LEVEL_LEFTDOWN = 6;
	static final byte PYSICAL_LEVEL_DOWNRIGHT = 7;
	static final byte PYSICAL_LEVEL_RIGHTUP = 8;
	static final byte PYSICAL_LEVEL_OUT = -2;

	/**
	 * ONCE is 0 while REPEAT and HOLD are negative; the casts only make the byte type explicit,
	 * because -1 and -2 already fit in a byte.
	 */
	static final byte ANIMATE_ONCE = (byte)0;
	static final byte ANIMATE_REPEAT = (byte)-1;
	static final byte ANIMATE_HOLD = (byte)-2;

	/**
	 * Only 0, 1, 3 and 4 are named in this group; no constant here takes the value 2.
	 */
	static final byte SPRITE_TRANS_NO = 0;
	static final byte SPRITE_TRANS_RIGHT = 1;
	static final byte SPRITE_TRANS_DOWN_RIGHT = 3;
	static final byte SPRITE_TRANS_DOWN = 4;

	/**
	 * Colours are packed 24-bit 0xRRGGBB values with no alpha byte; for example, YELLOW is full
	 * red plus full green, 0xFF0000 | 0x00FF00 = 0xFFFF00.
	 */
	static final int COLOR_WHITE = 0xFFFFFF;
	static final int COLOR_GREEN = 0x00FF00;
	static final int COLOR_RED = 0xFF0000;
	static final int COLOR_YELLOW = 0xFFFF00;
	static final int COLOR_BLACK = 0x000000;
	static final int COLOR_BAR = 0x260044;
	static final int COLOR_WORDS = 0xd2f5ff;

	/**
	 * The first four codes work as two bits, X = 1 and Y = 2, so XY = 3 = X | Y. Codes 4 to 7 add
	 * the quarter-turn forms, giving eight orientations in all.
	 */
	static final int FLIP_NONE = 0;
	static final int FLIP_X = 1;
	static final int FLIP_Y = 2;
	static final int FLIP_XY = 3;
	static final int FLIP_90 = 4;
	static final int FLIP_90_X = 5;
	static final int FLIP_90_Y = 6;
	static final int FLIP_270 = 7;

	/**
	 * These are the same eight orientation names under a second numbering: X and Y trade values
	 * (R_FLIP_X is 2, R_FLIP_Y is 1), and the four turned forms are reordered, so FLIP_90 = 4
	 * pairs with R_FLIP_90 = 5. Never mix a value from one numbering with the other.
	 */
	static final int R_FLIP_NONE = 0;
	static final int R_FLIP_X = 2;
	static final int R_FLIP_Y = 1;
	static final int R_FLIP_XY = 3;
	static final int R_FLIP_90 = 5;
	static final int R_FLIP_90_X = 7;
	static final int R_FLIP_90_Y = 4;
	static final int R_FLIP_270 = 6;

	static final short TILE_WIDTH = 0;
	/**
	 * Layer numbers run 0 to 4 in this order, so comparing two layer codes also compares their
	 * position in that sequence.
	 */
	static final byte LAYER_GROUND = 0;
	static final byte LAYER_COLLIDE = 1;
	static final byte LAYER_SURFACE = 2;
	static final byte LAYER_HIDE = 3;
	static final byte LAYER_SKY = 4;

	static final byte CAMERA_COMMON = 0;
	static final byte CAMERA_TARGET = 1;
	static final byte CAMERA_TRACK = 2;

	/**
	 * Buff and debuff entries use the same three positions, type at 0, value at 1 and icon at 2,
	 * so code that reads one can read the other.
	 */
	static final byte BUFF_TYPE = 0;
	static final byte BUFF_VALUSE = 1;
	static final byte BUFF_ICON = 2;
	static final byte DEBUFF_TYPE = 0;
	static final byte DEBUFF_VALUSE = 1;
	static final byte DEBUFF_ICON = 2;

	static final byte BUFF_STATE_OFF = 0;
	static final byte BUFF_STATE_CH = 1;
	static final byte BUFF_STATE_UNCH = 2;

	/**
	 * The bag layout keeps a count at position 0, which shifts each shared field up by one. BAG_ID
	 * is 1 while EQU_ID is 0, and BAG_EQU_LV is 9 while EQU_LV is 8.
	 */
	static final byte BAG_COUNT = 0;
	static final byte BAG_ID = 1;
	static final byte BAG_PRISE = 2;
	static final byte BAG_ICON = 3;
	static final byte BAG_PRO1 = 4;
	static final byte BAG_PRO_VAL1 = 5;
	static final byte BAG_PRO2 = 6;
	static final byte BAG_PRO_VAL2 = 7;
	static final byte BAG_ADD_TYPE = 8;
	static final byte BAG_EQU_LV = 9;
	static final byte BAG_FM_DATA = 11;

	/**
	 * Equipment positions run 0 to 10 with no gaps, so an equipment entry needs at least 11 slots
	 * to hold EQU_QH_DATA.
	 */
	static final byte EQU_ID = 0;
	static final byte EQU_PRISE = 1;
	static final byte EQU_ICON = 2;
	static final byte EQU_PRO1 = 3;
	static final byte EQU_PRO_VAL1 = 4;
	static final byte EQU_PRO2 = 5;
	static final byte EQU_PRO_VAL2 = 6;
	static final byte EQU_ADD_TYPE = 7;
	static final byte EQU_LV = 8;
	static final byte EQU_TILE = 9;
	static final byte EQU_QH_DATA = 10;

	/**
	 * Positions 0 to 7 are common to items; from 8 on, two layouts overlap. In one, 8 is the
	 * weapon show flag, the FM block follows at 9 to 19, and the LH block at 20 to 31. In the
	 * other, MED_DATA takes 8 and every MED field sits one below the FM field with the same role.
	 * For example, ITEM_MED_CD is 9 where ITEM_FM_CD is 10, so an item entry must be read with
	 * exactly one of these layouts.
	 */
	static final byte ITEM_PRISE = 0;
	static final byte ITEM_ICON = 1;
	static final byte ITEM_PRO1 = 2;
	static final byte ITEM_PRO_VAL1 = 3;
	static final byte ITEM_PRO_VAL2 = 4;
	static final byte ITEM_PRO_VAL3 = 5;
	static final byte ITEM_ADD_TYPE = 6;
	static final byte ITEM_USE_LV = 7;
	static final byte ITEM_WEAPON_SHOW = 8;
	static final byte ITEM_MED_DATA = 8;
	static final byte ITEM_FM_DATA = 9;
	static final byte ITEM_FM_CD = 10;
	static final byte ITEM_FM_COST = 11;
	/**
	 * Materials come in id and count pairs, with the count right after its id. MAT2 at 14 has its
	 * count at 15, so material n's id is at 12 + 2(n - 1).
	 */
	static final byte ITEM_FM_MAT1 = 12;
	static final byte ITEM_FM_MAT1_COUNT = 13;
	static final byte ITEM_FM_MAT2 = 14;
	static final byte ITEM_FM_MAT2_COUNT = 15;
	static final byte ITEM_FM_MAT3 = 16;
	static final byte ITEM_FM_MAT3_COUNT = 17;
	static final byte ITEM_FM_MAT4 = 18;
	static final byte ITEM_FM_MAT4_COUNT = 19;
	/**
	 * LH_ICON is declared first but holds the highest position, 31, after the LH block at 20 to
	 * 30, so an entry with the full FM and LH layout needs 32 slots.
	 */
	static final byte ITEM_LH_ICON = 31;
	static final byte ITEM_LH_DATA = 20;
	static final byte ITEM_LH_CD = 21;
	static final byte ITEM_LH_COST = 22;
	static final byte ITEM_LH_MAT1 = 23;
	static final byte ITEM_LH_MAT1_COUNT = 24;
	static final byte ITEM_LH_MAT2 = 25;
	static final byte ITEM_LH_MAT2_COUNT = 26;
	static final byte ITEM_LH_MAT3 = 27;
	static final byte ITEM_LH_MAT3_COUNT = 28;
	static final byte ITEM_LH_MAT4 = 29;
	static final byte ITEM_LH_MAT4_COUNT = 30;
	static final byte ITEM_MED_CD = 9;
	static final byte ITEM_MED_COST = 10;
	static final byte ITEM_MED_MAT1 = 11;
	static final byte ITEM_MED_MAT1_COUNT = 12;
	static final byte ITEM_MED_MAT2 = 13;
	static final byte ITEM_MED_MAT2_COUNT = 14;
	static final byte ITEM_MED_MAT3 = 15;
	static final byte ITEM_MED_MAT3_COUNT = 16;
	static final byte ITEM_MED_MAT4 = 17;
	static final byte ITEM_MED_MAT4_COUNT = 18;
	/**
	 * The medicine layout ends here at 19, so a medicine entry needs 20 slots.
	 */
	static final byte ITEM_MED_LH_IOCN = 19;

	/**
	 * Category codes 0 to 9 and 15; QIN and SHAN are declared out of numeric order, with SHAN = 1
	 * and QIN = 2.
	 */
	static final byte ITEM_JIAN = 0;
	static final byte ITEM_QIN = 2;
	static final byte ITEM_SHAN = 1;
	static final byte ITEM_CLOTHSE = 3;
	static final byte ITEM_YAODAI = 4;
	static final byte ITEM_SHOOSE = 5;
	static final byte ITEM_NECKLACE = 6;
	static final byte ITEM_RING = 7;
	static final byte ITEM_MEDICINE = 8;
	static final byte ITEM_MATERIAL = 9;
	static final byte ITEM_SKILL = 15;

	static final byte ITEM_MAT_PRISE = 0;
	static final byte ITEM_MAT_ICON = 1;
	static final byte ITEM_MAT_TIME = 2;
	static final byte ITEM_MAT_LH_ICON = 3;

	/**
	 * Sprite kinds are shorts numbered 0 to 6.
	 */
	static final short SPR_TYPE_NPC = 0;
	static final short SPR_TYPE_DOOR = 1;
	static final short SPR_TYPE_ENEMY = 2;
	static final short SPR_TYPE_PROP = 3;
	static final short SPR_TYPE_HERO = 4;
	static final short SPR_TYPE_BIULD = 5;
	static final short SPR_TYPE_TRIGGER = 6;

	static final byte OBJECTSPRITE_SPRITE_ID = 0;
	static final byte OBJECTSPRITE_IMAGE_ID = 1;

	/**
	 * Fixed element counts per kind of entry. In a flat array of four-element entries, entry k
	 * starts at 4 * k, so entry 3 starts at 12.
	 */
	static final byte FRMAEDATALENGTH = 4;
	static final byte MODULEDATALENGTH = 5;
	static final byte ACTIONDATALENGTH = 2;
	static final byte ACTIONDATALENGTHSP = 4;

	/**
	 * Skill positions run 0 to 13, so a skill entry needs 14 slots.
	 */
	static final byte SKILL_H_TYPE = 0;
	static final byte SKILL_H_XISHU = 1;
	static final byte SKILL_H_ACTION = 2;
	static final byte SKILL_DOUBLE_SIGN = 3;
	static final byte SKILL_H_WEIZHI = 4;
	static final byte SKILL_ATK_NUM = 5;
	static final byte SKILL_ACT_ID = 6;
	static final byte SKILL_BG_BLACK = 7;
	static final byte SKILL_COST_MP = 8;
	static final byte SKILL_PRO_TYPE = 9;
	static final byte SKILL_BUFF_TYPE = 10;
	static final byte SKILL_BUFF_PER = 11;
	static final byte SKILL_ICON = 12;
	static final byte SKILL_COLLO = 13;

	/**
	 * Effect codes run 0 to 17; no constant in this group takes 5.
	 */
	static final byte MDE_ADD_HP = 0;
	static final byte MDE_ADD_MP = 1;
	static final byte MDE_ADD_EXP = 2;
	static final byte MDE_MAX_HP = 3;
	static final byte MDE_MAX_MP = 4;
	static final byte MDE_REMOVE_BUFF = 6;
	static final byte MDE_REMOVE_DEBUFF = 7;
	static final byte MDE_RELIVE = 8;
	static final byte MDE_MAX_PA = 9;
	static final byte MDE_MAX_PD = 10;
	static final byte MDE_MAX_MA = 11;
	static final byte MDE_MAX_MD = 12;
	static final byte MDE_MAX_RELIVEALL = 13;
	static final byte MDE_MAX_KILLALL = 14;
	static final byte MDE_ADD_XXHP_L = 15;
	static final byte MDE_ADD_XXHP_M = 16;
	static final byte MDE_ADD_XXHP_B = 17;

	/**
	 * The 24 hero states form six groups of four, each ordered up, down, left, right, matching the
	 * HERO_*_DIR values 0 to 3. So state = group * 4 + direction: HERO_LEFT_FLY is 3 * 4 + 2 = 14,
	 * and HERO_RIGHT_FLY_S is 5 * 4 + 3 = 23.
	 */
	static final byte HERO_UP_STAND = 0;
	static final byte HERO_DOWN_STAND = 1;
	static final byte HERO_LEFT_STAND = 2;
	static final byte HERO_RIGHT_STAND = 3;
	static final byte HERO_UP_RUN = 4;
	static final byte HERO_DOWN_RUN = 5;
	static final byte HERO_LEFT_RUN = 6;
	static final byte HERO_RIGHT_RUN = 7;
	static final byte HERO_UP_FLY_STAND = 8;
	static final byte HERO_DOWN_FLY_STAND = 9;
	static final byte HERO_LEFT_FLY_STAND = 10;
	static final byte HERO_RIGHT_FLY_STAND = 11;
	static final byte HERO_UP_FLY = 12;
	static final byte HERO_DOWN_FLY = 13;
	static final byte HERO_LEFT_FLY = 14;
	static final byte HERO_RIGHT_FLY = 15;
	static final byte HERO_UP_FLY_STAND_S = 16;
	static final byte HERO_DOWN_FLY_STAND_S = 17;
	static final byte HERO_LEFT_FLY_STAND_S = 18;
	static final byte HERO_RIGHT_FLY_STAND_S = 19;
	static final byte HERO_UP_FLY_S = 20;
	static final byte HERO_DOWN_FLY_S = 21;
	static final byte HERO_LEFT_FLY_S = 22;
	static final byte HERO_RIGHT_FLY_S = 23;

	/**
	 * Declared in reverse, but the values are up 0, down 1, left 2, right 3, the offsets used
	 * inside each group of four hero states above.
	 */
	static final byte HERO_RIGHT_DIR = 3;
	static final byte HERO_LEFT_DIR = 2;
	static final byte HERO_DOWN_DIR = 1;
	static final byte HERO_UP_DIR = 0;

	static final byte HERO_SPEED = 8;
	static final byte HERO_RUN_SPEED = 7;
	static final byte HERO_FLY_SPEED = 14;

	/**
	 * Stat positions skip 2; HP and MP are 0 and 1, and the four attack and defence stats run 3 to
	 * 6.
	 */
	static final byte HERO_HP = 0;
	static final byte HERO_MP = 1;
	static final byte HERO_P_ATK = 3;
	static final byte HERO_P_DEF = 4;
	static final byte HERO_M_ATK = 5;
	static final byte HERO_M_DEF = 6;
	static final byte HERO_SCIT = 7;

	/**
	 * Fight states continue further down with HURT 2, DEAD 3, SKILL 4 and WEAKNESS 5, giving 0 to
	 * 5 in all.
	 */
	static final byte HERO_FIGHT_WAIT = 0;
	static final byte HERO_FIGHT_HIT = 1;

	//星宿
	static final int BITE_LEN = 60;
	/**
	 * XX entry positions run 0 to 9, with four buff slots at 5 to 8.
	 */
	static final byte XX_LV = 0;
	static final byte XX_STATE = 1;
	static final byte XX_RTIG_PRO = 2;
	static final byte XX_AP = 3;
	static final byte XX_SKILL = 4;
	static final byte XX_BUFF1 = 5;
	static final byte XX_BUFF2 = 6;
	static final byte XX_BUFF3 = 7;
	static final byte XX_BUFF4 = 8;
	static final byte XX_XML_ID = 9;

	/**
	 * Each array element is one line of escaped text, kept as its own string and read by position.
	 */
	public static final String[] helpWords = { "\u5e2e\u52a9", "\u53ea\u652f\u6301\u6a2a\u7248\u6e38\u620f\u3002",
			"\u79fb\u52a8\u65b9\u5f0f1\uff1a\u70b9\u51fb\u60f3\u53bb\u7684\u5730",
			"\u70b9\uff0c\u89d2\u8272\u81ea\u52a8\u5bfb\u8def\u3002",
			"\u79fb\u52a8\u65b9\u5f0f2\uff1a\u70b9\u51fb\u5c4f\u5e55\u62d6\u52a8\uff0c",
			"\u5c06\u51fa\u73b0\u865a\u62df\u6447\u6746\uff0c\u63a7\u5236\u89d2", "\u8272\u79fb\u52a8\u3002",
			"\u8d2d\u4e70\u6750\u6599\uff1a\u70bc\u5316\u754c\u9762\u65f6\u70b9",
			"\u51fb\u6750\u6599\u56fe\u6807\u4fbf\u53ef\u70bc\u5316\u6216\u8d2d", "\u4e70\u6750\u6599\u3002",
			"\u72b6\u6001\u201c\u88c2\u201d\uff1a\u53d7\u5230\u7684\u7269\u7406\u4f24",
			"\u5bb3\u589e\u52a025%\uff0c\u53e0\u52a0\u6548\u679c\u52a0\u500d\u3002",
			"\u72b6\u6001\u201c\u4e71\u201d\uff1a\u53d7\u5230\u7684\u6cd5\u672f\u4f24",
			"\u5bb3\u589e\u52a025%\uff0c\u53e0\u52a0\u6548\u679c\u52a0\u500d\u3002",
			"\u72b6\u6001\u201c\u68d8\u201d\uff1a\u666e\u901a\u653b\u51fb\u65f6\u4f1a",
			"\u53d7\u5230\u5bf9\u654c\u4f24\u5bb35%\u7684\u53cd\u566c\uff0c",
			"\u53e0\u52a0\u6548\u679c\u52a0\u500d\u3002",
			"\u72b6\u6001\u201c\u5931\u201d\uff1a\u6cd5\u672f\u653b\u51fb\u65f6\u4f1a",
			"\u53d7\u5230\u5bf9\u654c\u4f24\u5bb35%\u7684\u53cd\u566c\uff0c",
			"\u53e0\u52a0\u6548\u679c\u52a0\u500d\u3002",
			"\u72b6\u6001\u201c\u51bb\u201d\uff1a\u964d\u4f4e5%\u547d\u4e2d\u7387\uff0c",
			"\u53e0\u52a0\u6548\u679c\u52a0\u500d\u3002",
			"\u72b6\u6001\u201c\u707c\u201d\uff1a\u6bcf\u56de\u5408\u7ed3\u675f\u65f6",
			"\u53d7\u5230\u4e4b\u524d\u706b\u4f24\u5bb310%\u7684\u707c\u4f24\uff0c",
			"\u53e0\u52a0\u6548\u679c\u52a0\u500d\u3002",
			"\u72b6\u6001\u201c\u6ce5\u201d\uff1a\u964d\u4f4e10%\u884c\u52a8\u901f",
			"\u5ea6\uff0c\u53e0\u52a0\u6548\u679c\u52a0\u500d\u3002",
			"\u72b6\u6001\u201c\u7761\u201d\uff1a\u65e0\u6cd5\u884c\u52a8\uff0c\u53d7",
			"\u5230\u4f24\u5bb3\u540e\u4f1a\u7acb\u523b\u89e3\u9664\u3002",
			"\u72b6\u6001\u201c\u5b9a\u201d\uff1a\u65e0\u6cd5\u4f7f\u7528\u666e\u901a", "\u653b\u51fb\u3002",
			"\u72b6\u6001\u201c\u5c01\u201d\uff1a\u65e0\u6cd5\u4f7f\u7528\u6cd5\u672f\u3002",
			"\u72b6\u6001\u201c\u7981\u201d\uff1a\u65e0\u6cd5\u4f7f\u7528\u4e39\u836f\u3002",
			"\u72b6\u6001\u201c\u906e\u201d\uff1a\u5931\u53bb\u88c5\u5907\u661f\u5bbf",
			"\u6240\u6709\u6280\u80fd\u3002" };

	/**
	 * Values stored at position XX_STATE (1) of an XX entry.
	 */
	static final byte XX_STATE_UNGET = 0;
	static final byte XX_STATE_UNEQU = 1;
	static final byte XX_STATE_EQUED = 2;
	
	//星宿常量
	static final short[] XXEnergyReturnVal = { 10, 10, 10, 10 };
	static final byte  HERO_FIGHT_HURT = 2;
	static final byte  HERO_FIGHT_DEAD = 3;
	/**
	 * HERO_ANGER is 2, the same number as HERO_FIGHT_HURT, so comparing a value against one cannot
	 * tell it apart from the other.
	 */
	static final byte  HERO_ANGER = 2;
	static final byte  HERO_FIGHT_SKILL = 4;
	static final byte  HERO_FIGHT_WEAKNESS = 5;

	/**
	 * Enemy positions run 0 to 18, with five item slots at 14 to 18.
	 */
	static final byte  ENEMY_LV = 0;
	static final byte  ENEMY_HP = 1;
	static final byte  ENEMY_ATK = 2;
	static final byte  ENEMY_DEF = 3;
	static final byte  ENEMY_MO_ATK = 4;
	static final byte  ENEMY_MO_DEF = 5;
	static final byte  ENEMY_SPEED = 6;
	static final byte  ENEMY_MINGZ = 7;
	static final byte  ENEMY_CRIT = 8;
	static final byte  ENEMY_RES_ID = 9;
	static final byte  ENEMY_SKILL_PER = 10;
	static final byte  ENEMY_ELEM_PRO = 11;
	static final byte  ENEMY_SKILL1 = 12;
	static final byte  ENEMY_BUFF = 13;
	static final byte  ENEMY_ITEM1 = 14;
	static final byte  ENEMY_ITEM2 = 15;
	static final byte  ENEMY_ITEM3 = 16;
	static final byte  ENEMY_ITEM4 = 17;
	static final byte  ENEMY_ITEM5 = 18;

	//五行属性
	static final byte  ELE_JIN = 0;
	/**
	 * Eight element codes numbered 0 to 7 with no gaps.
	 */
	static final byte  ELE_MU = 1;
	static final byte  ELE_SHUI = 2;
	static final byte  ELE_HUO = 3;
	static final byte  ELE_TU = 4;
	static final byte  ELE_PHY = 5;
	static final byte  ELE_YIN = 6;
	static final byte  ELE_YANG = 7;

	//商店
	static final byte  SHOP_EQU = 0;
	/**
	 * Two shop numberings sit side by side: the SHOP values start at 0, while the SHORP values
	 * start at 1. So SHORP_EQU = SHOP_EQU + 1, and SHORP_MAT (3) lines up with SHOP_CAILIAO (2)
	 * plus one.
	 */
	static final byte  SHOP_MED = 1;
	static final byte  SHOP_CAILIAO = 2;
	static final byte  SHOP_FIGHT = 3;
	static final byte  SHORP_EQU = 1;
	static final byte  SHORP_MED = 2;
	static final byte  SHORP_MAT = 3;
	
	//boss常量
	static final byte  BOSS_LV = 0;
	/**
	 * Boss positions 0 to 10 match the enemy positions with the same names and values; after that
	 * the layouts differ. The boss has three skills, two buffs, EXP, MONEY and three items, for 21
	 * slots.
	 */
	static final byte  BOSS_HP = 1;
	static final byte  BOSS_ATK = 2;
	static final byte  BOSS_DEF = 3;
	static final byte  BOSS_MO_ATK = 4;
	static final byte  BOSS_MO_DEF = 5;
	static final byte  BOSS_SPEED = 6;
	static final byte  BOSS_MINGZ = 7;
	static final byte  BOSS_CRIT = 8;
	static final byte  BOSS_RES_ID = 9;
	static final byte  BOSS_SKILL_PER = 10;
	static final byte  BOSS_SKILL1 = 11;
	static final byte  BOSS_SKILL2 = 12;
	static final byte  BOSS_SKILL3 = 13;
	static final byte  BOSS_BUFF1 = 14;
	static final byte  BOSS_BUFF2 = 15;
	static final byte  BOSS_EXP = 16;
	static final byte  BOSS_MONEY = 17;
	static final byte  BOSS_ITEM1 = 18;
	static final byte  BOSS_ITEM2 = 19;
	static final byte  BOSS_ITEM3 = 20;

	/**
	 * MONEY through SYSTEM take the consecutive codes 10 to 14.
	 */
	static final int MAX_BOX = 20;
	static final byte  MONEY = 10;
	static final byte  GAME_CION = 11;

   	static final byte  EXCEPTION = 12;
   	static final byte  TASK = 13;
   	static final byte  SYSTEM = 14;
   	//游戏状态
   	static final byte  GAMESTATE_MAX = 27;
   	/**
   	 * State codes run 0 to 25 with no gaps, so a table sized by GAMESTATE_MAX (27) has a slot for
   	 * each of them.
   	 */
   	static final byte  GAMESTATE_STANDBY = 0;
   	static final byte  GAMESTATE_EXIT = 1;
   	static final byte  GAMESTATE_PAUSE = 2;
   	static final byte  GAMESTATE_FIRSTINIT = 3;
   	static final byte  GAMESTATE_EXITREQUEST = 4;
   	static final byte  GAMESTATE_CAUTION = 5;
   	static final byte  GAMESTATE_SOUNDOPEN = 6;
   	static final byte  GAMESTATE_INIT_MENU = 7;
   	static final byte  GAMESTATE_RUN_MENU = 8;
   	static final byte  GAMESTATE_INIT_BATTLE = 9;
   	static final byte  GAMESTATE_RUN_BATTLE = 10;
   	static final byte  GAMESTATE_LOADGAME = 11;
   	static final byte  GAMESTATE_SPLOGO = 12;
   	static final byte  GAMESTATE_CWALOGO = 13;
   	static final byte  GAMESTATE_INIT_CG = 14;
   	static final byte  GAMESTATE_RUN_CG = 15;
   	static final byte  GAMESTATE_INIT_FILM = 16;
   	static final byte  GAMESTATE_RUN_FILM = 17;
   	static final byte  GAMESTATE_INIT_SCENE = 18;
   	static final byte  GAMESTATE_RUN_SCENE = 19;
   	static final byte  GAMESTATE_GAME_BUY = 20;
   	static final byte  GAMESTATE_GAME_RMS = 21;
   	static final byte  GAMESTATE_GAME_SET = 22;
   	static final byte  GAMESTATE_GAME_HELP = 23;
   	static final byte  GAMESTATE_GAME_ABOUT = 24;
   	static final byte  GAMESTATE_BLACK_FILM = 25;

   	//菜单
   	static final byte  MENU_START = 0;
   	/**
   	 * Menu codes run 0 to 6, then 8 and 9; no constant here takes 7.
   	 */
   	static final byte  MENU_EXIT = 1;
   	static final byte  MENU_SOUND = 2;
   	static final byte  MENU_HELP = 3;
   	static final byte  MENU_ABOUT = 4;
   	static final byte  MENU_MORE = 5;
   	static final byte  MENU_OTHER_MORE = 6;
   	static final byte  MENU_QQ_POINT = 8;
   	static final byte  MENU_QQ_REC = 9;
   	////////////CG文字////////////////////
   	static final String[] CG_words = {
			"\u4f20\u8bf4\u4f4f\u5728\u4ed9\u754c\u661f\u8fb0\u5bab\u7684\u661f\u541b",
			"\u638c\u7ba1\u7740\u5929\u4e0a\u4e8c\u5341\u516b\u661f\u5bbf\u3002", "\u4ed6\u4eec\u662f\uff1a",
			"\u9547\u5b88\u4e1c\u65b9\u7684\u89d2\u3001\u4ea2\u3001\u6c10\u3001",
			"\u623f\u3001\u5fc3\u3001\u5c3e\u3001\u7b95\u4e03\u5bbf\uff1b",
			"\u9547\u5b88\u5357\u65b9\u7684\u4e95\u3001\u9b3c\u3001\u67f3\u3001",
			"\u661f\u3001\u5f20\u3001\u7ffc\u3001\u8f78\u4e03\u5bbf\uff1b",
			"\u9547\u5b88\u897f\u65b9\u7684\u594e\u3001\u5a04\u3001\u80c3\u3001",
			"\u6634\u3001\u6bd5\u3001\u89dc\u3001\u53c2\u4e03\u5bbf\uff1b",
			"\u9547\u5b88\u5317\u65b9\u7684\u6597\u3001\u725b\u3001\u5973\u3001",
			"\u865a\u3001\u5371\u3001\u5ba4\u3001\u58c1\u4e03\u5bbf\u3002",
			"\u6bcf\u9694\u4e0d\u4e45\u4fbf\u4f1a\u6709\u661f\u5bbf\u9075\u7167\u661f\u541b\u7684\u6307\u5f15\uff0c",
			"\u4e0b\u51e1\u4eba\u95f4\u65a9\u5996\u4f0f\u9b54\u3001\u5b88\u62a4\u4e00\u65b9\u5e73\u5b89\u3002",
			"\u7136\u800c\u4e00\u65e5\uff0c",
			"\u4e8c\u5341\u516b\u661f\u5bbf\u7a81\u7136\u8131\u79bb\u4e86\u661f\u541b\u7684\u638c\u63a7\uff0c",
			"\u7eb7\u7eb7\u5760\u843d\u4eba\u95f4\u2026\u2026"
   		};
	///////////////////关于//////////////////////////
   	static final String[] aboutWords={
   			"\u5173\u4e8e", ">- \u6e38\u620f\u540d\u79f0 -<", "\u987d\u4e3b\u4fee\u4ed9\u4f20",
   			">-\u53d1\u884c\u5546-<", "\u67d0\u53d1\u884c\u5546", ">-\u5f00\u53d1\u5546-<",
   			"\u67d0\u5de5\u4f5c\u5ba4", ">-\u5ba2\u670d\u7535\u8bdd-<", "10000000000",
   			">-\u5ba2\u670dEmail-<", "service@mail.example"
   		};

   	//任务常量
   	static final byte  TASK_STATE = 0;
   	/**
   	 * Task positions run 0 to 12, so a task entry needs 13 slots.
   	 */
   	static final byte  TASK_CUR_NUM = 1;
   	static final byte  TASK_GET_SIGN = 2;
   	static final byte  TASK_COM_TYPE = 3;
   	static final byte  TASK_COM_ID = 4;
   	static final byte  TASK_ALL_NUM = 5;
   	static final byte  TASK_CD = 6;
   	static final byte  TASK_JL_TYPE = 7;
   	static final byte  TASK_JL_ID = 8;
   	static final byte  TASK_JL_NUM = 9;
   	static final byte  TASK_MONEY_NUM = 10;
   	static final byte  TASK_TYPE = 11;
   	static final byte  TASK_ID = 12;

   	/**
   	 * Values stored at position TASK_STATE (0) of a task entry, numbered 0 to 3.
   	 */
   	static final byte  TASK_STATE_NOREC = 0;
   	static final byte  TASK_STATE_COMP = 1;
   	static final byte  TASK_STATE_RECED = 2;
   	static final byte  TASK_STATE_RECED2 = 3;
}
