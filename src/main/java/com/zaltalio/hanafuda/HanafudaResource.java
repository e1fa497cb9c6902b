/*
 * Maps numeric resource ids to asset paths under data/, to particle numbers and to colors, next to
 * the string ids for leaderboards and achievements. Each lookup is a static switch over the id
 * constants declared here. Every path lookup returns a path for any id, falling back to a default
 * file for ids it does not list, so a wrong id yields a real but unintended asset rather than an
 * error. getParticleIndex turns a yaku index into a particle number, and getColor builds libGDX
 * colors from packed ints.
 */
package com.zaltalio.hanafuda;

import com.badlogic.gdx.graphics.Color;

public class HanafudaResource {
	//ここにリソースのパスを記述する
	//id->ファイルパスの関係	
	//-----------------------------------------------------------
	//共通概定　パブリック
	//-----------------------------------------------------------
	/** Gamecenter - リーダーボード */
	/** Gamecenter - ID - ３ラウンド*/
	public static final String ID_LEADERBOAD_3ROUND = "YOUR_LEADERBOARD_ID_3ROUND";
	/** Gamecenter - ID - ６ラウンド*/
	public static final String ID_LEADERBOAD_6ROUND = "YOUR_LEADERBOARD_ID_6ROUND";
	/** Gamecenter - ID - １２ラウンド*/
	public static final String ID_LEADERBOAD_12ROUND = "YOUR_LEADERBOARD_ID_12ROUND";
	/** Gamecenter - ID - playerrenking */
	public static final String ID_LEADERBOAD_PLAYER = "YOUR_LEADERBOARD_ID_PLAYER";

	/** Gamecenter - リーダーボード - マルチ*/
	/** Gamecenter - ID - マルチ - ３ラウンド*/
	public static final String ID_LEADERBOAD_MULTI_3ROUND = "YOUR_LEADERBOARD_ID_MULTI_3ROUND";
	/** Gamecenter - ID - マルチ - ６ラウンド*/
	public static final String ID_LEADERBOAD_MULTI_6ROUND = "YOUR_LEADERBOARD_ID_MULTI_6ROUND";
	/** Gamecenter - ID - マルチ - １２ラウンド*/
	public static final String ID_LEADERBOAD_MULTI_12ROUND = "YOUR_LEADERBOARD_ID_MULTI_12ROUND";
	
	/** Game Center　- 達成實績 */
	/** Game Center　- 達成實績　- IDs*/
	public static final String ID_ACIVEMENT_BEGINNER = "YOUR_ACHIEVEMENT_ID_BEGINNER";
	public static final String ID_ACIVEMENT_EXPERT = "YOUR_ACHIEVEMENT_ID_EXPERT";
	public static final String ID_ACIVEMENT_GOKO = "YOUR_ACHIEVEMENT_ID_GOKO";
	public static final String ID_ACIVEMENT_HIDEYOSHI_STAGE = "YOUR_ACHIEVEMENT_ID_HIDEYOSHI_STAGE";
	public static final String ID_ACIVEMENT_HIDEYOSHI_STAGE_A = "YOUR_ACHIEVEMENT_ID_HIDEYOSHI_STAGE_A";
	public static final String ID_ACIVEMENT_IEYASU_STAGE = "YOUR_ACHIEVEMENT_ID_IEYASU_STAGE";
	public static final String ID_ACIVEMENT_IEYASU_STAGE_A = "YOUR_ACHIEVEMENT_ID_IEYASU_STAGE_A";
	public static final String ID_ACIVEMENT_KENSHIN_STAGE = "YOUR_ACHIEVEMENT_ID_KENSHIN_STAGE";
	public static final String ID_ACIVEMENT_KENSHIN_STAGE_A = "YOUR_ACHIEVEMENT_ID_KENSHIN_STAGE_A";
	public static final String ID_ACIVEMENT_LEGEND = "YOUR_ACHIEVEMENT_ID_LEGEND";
	public static final String ID_ACIVEMENT_MASAMUNE_STAGE = "YOUR_ACHIEVEMENT_ID_MASAMUNE_STAGE";
	public static final String ID_ACIVEMENT_MASAMUNE_STAGE_A = "YOUR_ACHIEVEMENT_ID_MASAMUNE_STAGE_A";
	public static final String ID_ACIVEMENT_MASTER = "YOUR_ACHIEVEMENT_ID_MASTER";
	public static final String ID_ACIVEMENT_NOBUNAGA_STAGE = "YOUR_ACHIEVEMENT_ID_NOBUNAGA_STAGE";
	public static final String ID_ACIVEMENT_NOBUNAGA_STAGE_A = "YOUR_ACHIEVEMENT_ID_NOBUNAGA_STAGE_A";
	public static final String ID_ACIVEMENT_ONLINE = "YOUR_ACHIEVEMENT_ID_ONLINE";
	public static final String ID_ACIVEMENT_POINT_GETTER = "YOUR_ACHIEVEMENT_ID_POINT_GETTER";
	public static final String ID_ACIVEMENT_SENIOR = "YOUR_ACHIEVEMENT_ID_SENIOR";
	public static final String ID_ACIVEMENT_SHINGEN_STAGE = "YOUR_ACHIEVEMENT_ID_SHINGEN_STAGE";
	public static final String ID_ACIVEMENT_SHINGEN_STAGE_A = "YOUR_ACHIEVEMENT_ID_SHINGEN_STAGE_A";
	public static final String ID_ACIVEMENT_VETERAN = "YOUR_ACHIEVEMENT_ID_VETERAN";

	/**
	 * Ids accepted by getColor; any other id gives black.
	 */
	public static final int COLOR_YAKU = 1;
	public static final int COLOR_MENUBTN = 2;

	/**
	 * Texture ids that getTexturePath resolves to atlas files.
	 */
	public static final int TEXTURE_TITLE = 10020;
	public static final int TEXTURE_FUDA = 10000;
	public static final int TEXTURE_MENU = 10040;
	public static final int TEXTURE_IMAGE = 10100;
	public static final int TEXTURE_HELP = 10300;
	public static final int TEXTURE_HELP_E = 10310;// 英語
	public static final int TEXTURE_GAMEOVER = 10150;

	/**
	 * Particle numbers returned by getParticleIndex; several constants share a value.
	 */
	public static final int PARTICLE_LOSE = 1;
	public static final int PARTICLE_WIN = 0;
	public static final int PARTICLE_HANAMI = 2;// 花見酒
	public static final int PARTICLE_TSUKIMI = 3;// 月見で一盃
	
	//雨四光
	public static final int PARTICLE_AMESHIKOU = 4;
	//猪鹿蝶
	public static final int PARTICLE_INOSHIKACHOU = 6;
	//五光
	public static final int PARTICLE_GOKOU = 5;
	/**
	 * SHIKOU, SANKOU and AMESHIKOU all equal 4, so yaku indexes 1, 2 and 3 show the same particle.
	 */
	public static final int PARTICLE_SHIKOU = 4;
	public static final int PARTICLE_SANKOU = 4;
	//赤短
	public static final int PARTICLE_AKATAN = 7;
	//青短
	public static final int PARTICLE_AOTAN = 8;
	public static final int PARTICLE_FINISH = 9;

	public static final int PARTICLE_SAKURA = 10;

	/**
	 * -1 marks a yaku with no particle; getParticleIndex also returns -1 for unknown indexes, so a
	 * caller cannot tell the two cases apart.
	 */
	public static final int PARTICLE_TANE = -1;
	public static final int PARTICLE_KASU = -1;
	public static final int PARTICLE_TAN = -1;
				
	/**
	 * Sound ids that getSoundPath resolves to files.
	 */
	public static final int SOUND_CLICK = 20000;
	// 花札ならしたことの音
	public static final int SOUND_FUDA1 = 20010;
	// 花札ならしたことの音	
	public static final int SOUND_FUDA2 = 20020;
	public static final int SOUND_MOVE = 20025;
	public static final int SOUND_KOIKOI = 20030;
	public static final int SOUND_KOIKOI1 = 20032;
	public static final int SOUND_KOIKOI2 = 20034;
	public static final int SOUND_LOSE = 20040;
	public static final int SOUND_WIN = 20050;
	public static final int SOUND_PLAYER_SELECT = 20060;
	//招待音
	public static final int SOUND_INVITATION = 20070;

	/**
	 * Music ids that getMusicPath resolves to files.
	 */
	public static final int MUSIC_BGM1 = 30020;
	public static final int MUSIC_BGM2 = 30030;
	public static final int MUSIC_LOGO = 30010;//ロゴ
	
	/**
	 * Unknown ids fall to the card atlas, the same file as TEXTURE_FUDA, e.g. id 10099 gives
	 * data/fuda2.atlas.
	 */
	public static String getTexturePath(int id) {
		String path = "";
		switch (id) {
		case TEXTURE_TITLE:
			path = "data/title.atlas";
			break;
		case TEXTURE_FUDA:
			path = "data/fuda2.atlas";
			break;
		case TEXTURE_MENU:
			path = "data/menu.atlas";
			break;
		case TEXTURE_IMAGE:
			path = "data/image.atlas";
			break;
		case TEXTURE_HELP:
			path = "data/help.atlas";
			break;
		case TEXTURE_HELP_E:
			path = "data/helpe.atlas";
			break;
		case TEXTURE_GAMEOVER:
			path = "data/gameover.atlas";
			break;
		default:
			path = "data/fuda2.atlas";
		}
		return path;
	}
	
	public static String getSkinPath(int id) {
		// The id is ignored, so every id gets the same UI skin file.
		return "data/uiskin.json";
	}
	
	/** フォントサイズ 大 */
	public static final int FONT_MEDIUM = 81002;
	/** フォントサイズ 小 */
	public static final int FONT_SMALL = 81001;
	/** フォントサイズ 役用 */
	public static final int FONT_YAKU = 81003;

	public static final int SKIN_UI = 80001;

	public static String getFontPath(int id) {
		String path = "";
		// The medium font path is the starting value, and the switch overrides it only for
		// FONT_SMALL and FONT_YAKU, so FONT_MEDIUM and any unknown id give data/hanafudafnt.fnt.
		path = "data/hanafudafnt.fnt";
		switch (id) {
		case FONT_SMALL:
			path = "data/hanafudafntS.fnt";
			break;
		case FONT_YAKU:
			path = "data/yaku.fnt";
			break;
		}
		return path;
	}

	/**
	 * Unknown ids get data/click.ogg, a different file from the data/click2.ogg used for
	 * SOUND_CLICK.
	 */
	public static String getSoundPath(int id) {
		String path = "";
		switch (id) {
		case SOUND_CLICK:
			path = "data/click2.ogg";
			break;
		case SOUND_FUDA1:
			path = "data/fuda1.ogg";
			break;
		case SOUND_FUDA2:
			path = "data/fuda2.ogg";
			break;
		case SOUND_MOVE:
			path = "data/move.mp3";
			break;
		case SOUND_KOIKOI:
			path = "data/koikoi.ogg";
			break;
		case SOUND_KOIKOI1:
			path = "data/koikoi1.ogg";
			break;
		case SOUND_KOIKOI2:
			path = "data/koikoi2.ogg";
			break;
		case SOUND_LOSE:
			path = "data/lose.ogg";
			break;
		case SOUND_WIN:
			path = "data/win.ogg";
			break;
		case SOUND_PLAYER_SELECT:
			path = "data/playerselect.ogg";
			break;
		case SOUND_INVITATION:
			path = "data/invitation.mp3";
			break;
		default:
			path = "data/click.ogg";
		}
		return path;
	}
	
	/**
	 * Unknown ids fall back to the first BGM file, the same one as MUSIC_BGM1.
	 */
	public static String getMusicPath(int id){
		String path = "";
		switch (id) {
		case MUSIC_BGM1:	
			path = "data/bgm3.ogg";
			break;
		case MUSIC_BGM2:
			path = "data/bgm4.ogg";
			break;
		case MUSIC_LOGO:
			path = "data/music.ogg";
		break;
		default:
		path = "data/bgm3.ogg";
		}
		return path;
	}

	// 役インデックスから表示するパーティクル番号を返す
	public static int getParticleIndex(int yakuIndex) {
		// Yaku indexes 0 to 11 have cases, e.g. 0 gives PARTICLE_GOKOU, which is 5, and 6 gives
		// PARTICLE_INOSHIKACHOU, which is 6; indexes 9 to 11 and anything outside 0 to 11 give -1.
		int index;
		switch (yakuIndex) {
		case 0:
			index = PARTICLE_GOKOU;
			break;
		case 1:
			index = PARTICLE_SHIKOU;
			break;
		case 2:
			index = PARTICLE_AMESHIKOU;
			break;
		case 3:
			index = PARTICLE_SANKOU;
			break;
		case 4:
			index = PARTICLE_HANAMI;
			break;
		case 5:
			index = PARTICLE_TSUKIMI;
			break;
		case 6:
			index = PARTICLE_INOSHIKACHOU;
			break;
		case 7:
			index = PARTICLE_AKATAN;
			break;
		case 8:
			index = PARTICLE_AOTAN;
			break;
		case 9:
			index = PARTICLE_TANE;
			break;
		case 10:
			index = PARTICLE_TAN;
			break;
		case 11:
			index = PARTICLE_KASU;
			break;
		default:
			index = -1;
		}
		return index;
	}

	/**
	 * Color(int) reads the packed value as RGBA8888, one byte per channel, and a new Color is
	 * built on each call for the two known ids; other ids get the shared Color.BLACK instance, so
	 * changing the returned object would change that constant for all its users.
	 */
	public static Color getColor(int id) {
		Color color;
		switch (id) {
		case COLOR_YAKU:
			color = new Color( 0xf0e68cff);
			break;
		case COLOR_MENUBTN:
			color = new Color( 0x461319ff);
			break;
		default:
			color = Color.BLACK;
		}
		return color;
	}
	
}
