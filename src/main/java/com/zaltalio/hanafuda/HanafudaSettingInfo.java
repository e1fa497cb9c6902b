/*
 * Maps Hanafuda options, a suspended single-player game and lifetime play statistics onto the
 * key-value store in the inherited settings field, using the SP_ key constants at the bottom.
 * Options travel as a HanafudaSettings object through loadSettings and saveSettings, and
 * statistics travel as a GameResult through loadResults and saveResult. A game in progress travels
 * as GameInfo, whose board is packed into one string by saveKyokumen and unpacked by loadKyokumen.
 * Many on/off options are stored inverted, with 0 meaning on. saveGameInfo, saveSettings and
 * saveResult end with flush(), while the single-value setters and saveKyokumen do not.
 */
package com.zaltalio.hanafuda;

import com.zaltalio.baseframe.SettingInfo;
import com.zaltalio.baseframe.Settings;
import com.zaltalio.baseframe.net.data.Code64;
import com.zaltalio.simulation.Kyokumen;

public class HanafudaSettingInfo extends SettingInfo {

	private static final String TAG = "HanafudaSettingInfo";
	private static final boolean D = false;
	
	/**
	 * prefName is passed straight to SettingInfo; the settings field used throughout comes from
	 * that superclass.
	 */
	public HanafudaSettingInfo(String prefName) {
		super(prefName);
	}

	/**
	 * A GameMode of -1 means there is no suspended game. It is written by saveGameInfo for a
	 * non-single game and is also the default when the key is absent. Any other value, 0 included,
	 * counts as saved data.
	 */
	public boolean hasSaveData() {
		int  mode = settings.getInteger( SP_GAME_MODE, -1);
		return (mode != -1);
	}
	
	/**
	 * Returns the stored orientation as is, defaulting to 0, whereas loadSettings caps the same
	 * key at 2.
	 */
	public int getScreenMode() {
		return settings.getInteger( SP_ORIENTATION_TYPE, 0 );
	}

	
	public boolean isBgmEnable() {
		int bgmMode = settings.getInteger( SP_BGM, 0 );
		// Inverted encoding: only a stored 1 disables BGM, so 0, a missing key or any other number
		// such as 2 reads as enabled.
		return (bgmMode == 1) ? false : true;
	}
	
	/**
	 * Writes the inverse of the flag, 0 for on and 1 for off, matching isBgmEnable and
	 * loadSettings. Unlike saveSettings, no flush() is issued here.
	 */
	public void setBgmEnable(boolean isEnable ) {
		if (isEnable) {
			settings.putInteger(SP_BGM, 0);	
		} else {
			settings.putInteger(SP_BGM, 1);	
		}
	}
	
	public void setBgmType( int bgmtype ) {
		// Only 1 is kept; any other value, for example 5 or -1, is stored as 0, so this setter
		// only ever writes 0 or 1.
		if (bgmtype != 1) {
			settings.putInteger(SP_BGM_TYPE, 0);	
		} else {
			settings.putInteger(SP_BGM_TYPE, 1);	
		}
	}
	
	public int getBgmType() {
		final int max_bgmtype = 1;
		final int min_bgmtype = 0;
		
		int bgmtype = settings.getInteger( SP_BGM_TYPE, min_bgmtype );
		// Normalizes the stored value, since saveSettings writes bgmType unchecked: a stored 1
		// yields 1, and 0, 3 or a missing key yield 0.
		return (bgmtype == max_bgmtype) ? max_bgmtype : min_bgmtype;
	}
	
	public void setFudaSpeed( int speed ) {
		final int max_speed = 2;
		final int default_speed = 0;
		
		// max_speed is exclusive, so the valid speeds are 0 and 1; a 2 or a -1 is replaced by 0
		// before storing.
		if (speed >= max_speed  || speed < 0) {
			speed = default_speed;
		}
		settings.putInteger(SP_FUDASPEED, speed);
	}
	
	public int getFudaSpeed() {
		final int max_speed = 2;
		final int default_speed = 0;
		int speed = settings.getInteger( SP_FUDASPEED, default_speed );
		// Applies the same 0..1 range on read, because saveSettings stores fudaSpeed unchecked; a
		// stored 2 reads back as 0.
		return (speed >= max_speed  || speed < 0) ? default_speed : speed;
	}
	
	public boolean isAutoSignIn() {
		int autosignOnMode = settings.getInteger( SP_AUTOSIGNIN, 0 );
		// Same inverted encoding as BGM: a stored 1 turns automatic sign-in off, and anything
		// else, including the default 0, leaves it on.
		return (autosignOnMode == 1) ? false : true;
	}
	
	public void saveGameInfo(GameInfo gameInfo, boolean forSingle) {
		// Single-player games store the mode, both turn values and the board, so loadGameInfo can
		// restore them. Any other game writes -1 as the mode, so hasSaveData reports no save, and
		// the earlier turn and board keys are left untouched.
		if (forSingle) {
			settings.putInteger(SP_GAME_MODE, gameInfo.mode);
			settings.putInteger(SP_UP_TURN	, gameInfo.turnUp);
			settings.putInteger(SP_DOWN_TURN , gameInfo.turnDown);
			
			saveKyokumen(gameInfo.kyokumen);
		} else {
			settings.putInteger(SP_GAME_MODE, -1);
		}
		
		// One flush covers both branches, including the board string that saveKyokumen writes
		// without flushing.
		settings.flush();
	}

	/**
	 * Restores the fields saveGameInfo wrote, from the same keys. It then rebuilds the board with
	 * loadKyokumen, because turnPlayer is chosen by comparing against the board's turn before
	 * gameStart runs.
	 */
	public void loadGameInfo(GameInfo gameInfo) {
		gameInfo.mode = getVal(SP_GAME_MODE);
		gameInfo.turnUp = getVal(SP_UP_TURN);
		gameInfo.turnDown = getVal(SP_DOWN_TURN);

		gameInfo.kyokumen = loadKyokumen();

		// Player 0 moves next when the board's turn equals the saved turnUp, otherwise player 1;
		// for example, turnUp 1 with kyokumen.turn 1 gives turnPlayer 0.
		if (gameInfo.turnUp == gameInfo.kyokumen.turn) {
			gameInfo.turnPlayer = 0;
		} else {
			gameInfo.turnPlayer = 1; 
		}
		gameInfo.gameStart();
	}

	/**
	 * Packs the board into one string: turn as a byte, then turnCount, then six arrays each
	 * preceded by its length, then koikoiOya, koikoiKo and month, and finally pointsUp and
	 * pointsDown. Every value is cast to short or byte, so numbers outside those ranges are
	 * truncated. The field order must stay identical to loadKyokumen, which reads by running
	 * offsets.
	 */
	public void saveKyokumen(Kyokumen kyokumen) {

		//局面情報を文字列にして保存
		StringBuilder kyokumentxt = Code64.encodeByte((byte)kyokumen.turn);
		kyokumentxt.append(Code64.encodeShort((short)kyokumen.turnCount));

		// loadKyokumen reads each array back as a 3-character length followed by 3 characters per
		// element, so a 2-card yamafuda takes 3 + 2×3 = 9 characters.
		kyokumentxt.append(Code64.encodeShort((short)kyokumen.yamafuda.length));
		for (int i=0; i<kyokumen.yamafuda.length; i++) {
			kyokumentxt.append(Code64.encodeShort((short)kyokumen.yamafuda[i])); 
		}
		kyokumentxt.append(Code64.encodeShort((short)kyokumen.bafuda.length));
		for (int i=0; i<kyokumen.bafuda.length; i++) {
			kyokumentxt.append(Code64.encodeShort((short)kyokumen.bafuda[i])); 
		}
		kyokumentxt.append(Code64.encodeShort((short)kyokumen.tefudaOya.length));
		for (int i=0; i<kyokumen.tefudaOya.length; i++) {
			kyokumentxt.append(Code64.encodeShort((short)kyokumen.tefudaOya[i])); 
		}
		kyokumentxt.append(Code64.encodeShort((short)kyokumen.tefudaKo.length));
		for (int i=0; i<kyokumen.tefudaKo.length; i++) {
			kyokumentxt.append(Code64.encodeShort((short)kyokumen.tefudaKo[i])); 
		}
		kyokumentxt.append(Code64.encodeShort((short)kyokumen.torifudaOya.length));
		for (int i=0; i<kyokumen.torifudaOya.length; i++) {
			kyokumentxt.append(Code64.encodeShort((short)kyokumen.torifudaOya[i])); 
		}
		kyokumentxt.append(Code64.encodeShort((short)kyokumen.torifudaKo.length));
		for (int i=0; i<kyokumen.torifudaKo.length; i++) {
			kyokumentxt.append(Code64.encodeShort((short)kyokumen.torifudaKo[i])); 
		}
		kyokumentxt.append(Code64.encodeShort((short)kyokumen.koikoiOya));
		kyokumentxt.append(Code64.encodeShort((short)kyokumen.koikoiKo));
		kyokumentxt.append(Code64.encodeShort((short)kyokumen.month));
		// The point arrays carry no length of their own, because loadKyokumen sizes both from
		// month. pointsUp and pointsDown must each hold exactly month entries for the string to
		// read back correctly.
		for (int i=0; i<kyokumen.pointsUp.length; i++) {
			kyokumentxt.append(Code64.encodeShort((short)kyokumen.pointsUp[i]));
		}
		for (int i=0; i<kyokumen.pointsDown.length; i++) {
			kyokumentxt.append(Code64.encodeShort((short)kyokumen.pointsDown[i]));
		}

		// This is not flushed here; saveGameInfo flushes after calling it. With all six arrays
		// empty and month 1, the string is 2 + 3 + 6×3 + 3×3 + 2×3 = 38 characters long.
		settings.putString(SP_KYOKUMEN, kyokumentxt.toString());
	}


	public Kyokumen loadKyokumen() {
		
		// The new Kyokumen is replaced by null when the stored string is empty, so the result is
		// either a board read field by field or null.
		Kyokumen kyokumen = new Kyokumen();
		String kyokumentxt = getStr(SP_KYOKUMEN);
		if (kyokumentxt.equals(""))  kyokumen = null; else {
			// i is a running character offset that advances by the width just consumed, 2 for the
			// byte and 3 for each short. One field read out of order shifts every later read.
			int i = 0;
			final int byteCharLen = 2;
			final int shortCharLen = 3;
			
			int txtlen = shortCharLen;
			int len =0;
			kyokumen.turn = Code64.decodeByte( kyokumentxt.substring(i,i+byteCharLen));	i += byteCharLen;
			kyokumen.turnCount = Code64.decodeShort( kyokumentxt.substring(i,i+shortCharLen));	i += shortCharLen;
			// Each array is rebuilt by reading its length and allocating that size; a length of 0
			// gives an empty array, and the loop reads nothing more for it.
			len =     Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			kyokumen.yamafuda = new int[len];
			for (int j=0; j<kyokumen.yamafuda.length; j++) {
				kyokumen.yamafuda[j] = Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			}
			len =     Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			kyokumen.bafuda = new int[len];
			for (int j=0; j<kyokumen.bafuda.length; j++) {
				kyokumen.bafuda[j] = Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			}
			len =     Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			kyokumen.tefudaOya = new int[len];
			for (int j=0; j<kyokumen.tefudaOya.length; j++) {
				kyokumen.tefudaOya[j] = Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			}
			len =     Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			kyokumen.tefudaKo = new int[len];
			for (int j=0; j<kyokumen.tefudaKo.length; j++) {
				kyokumen.tefudaKo[j] = Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			}
			len =     Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			kyokumen.torifudaOya = new int[len];
			for (int j=0; j<kyokumen.torifudaOya.length; j++) {
				kyokumen.torifudaOya[j] = Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			}
			len =     Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			kyokumen.torifudaKo = new int[len];
			for (int j=0; j<kyokumen.torifudaKo.length; j++) {
				kyokumen.torifudaKo[j] = Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			}
			kyokumen.koikoiOya = Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			kyokumen.koikoiKo  = Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			kyokumen.month = Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));	i += txtlen;
			// The point arrays are sized from month instead of a stored length, mirroring
			// saveKyokumen; with month 3, three values go into pointsUp, then three into
			// pointsDown.
			kyokumen.pointsUp = new int [kyokumen.month];
			kyokumen.pointsDown = new int [kyokumen.month];
			for (int j=0; j<kyokumen.pointsUp.length; j++) {
				kyokumen.pointsUp[j] = Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));  i += txtlen;
			}
			for (int j=0; j<kyokumen.pointsDown.length; j++) {
				kyokumen.pointsDown[j] = Code64.decodeShort( kyokumentxt.substring(i,i+txtlen));  i += txtlen;
			}
		}
		
		return kyokumen;
	}
	
	/**
	 * Returns the stored background index plus one while it does not exceed lastStage, and 1
	 * otherwise. With lastStage 3, a stored 2 gives 3, a stored 3 gives 4 and a stored 4 gives 1.
	 * The result is only returned, never written back.
	 */
	public int getBGIndexForRemote() {
		int bgIndexRemote = getVal( SP_BGFORREMOTE );
		int lastStageNo = getVal( SP_LASTSTAGE );
		
		if( bgIndexRemote <= lastStageNo ) {
			return bgIndexRemote + 1;
		} else {
			return 1;
		}
	}


	/**
	 * Decodes each boolean by its own convention. Keys compared with != 1 are on unless the stored
	 * value is exactly 1; keys compared with == 1 are on only when it is exactly 1. saveSettings
	 * writes the matching inverse, so the two methods must change together. The sound keys are
	 * literal strings, not SP_ constants.
	 */
	@Override
	public Settings loadSettings() {
		HanafudaSettings settings = new HanafudaSettings();
		settings.soundEnabled = getVal("SoundEnable") != 1;				
		settings.soundVol = getVal("SoundVol");

		settings.gameMonths = getVal(SP_GAME_MONTHS);
		settings.advantage  = getVal(SP_ADVANTAGE) == 1;;
		settings.tsukiHanami = getVal(SP_TSUKIHANAMI) != 1;
		settings.lastStage = getVal(SP_LASTSTAGE);
		settings.over7 = getVal(SP_OVER7)!= 1;
		settings.oyaken = getVal(SP_OYAKEN) == 1;
		settings.allclear = getVal(SP_ALL_CLEAR) == 1;
		
		settings.bgmEnabled = getVal(SP_BGM) != 1;
		// bgmType is forced to 0 or 1 here, while fudaSpeed just below is copied as stored,
		// without the range check that getFudaSpeed applies.
		settings.bgmType = (getVal( SP_BGM_TYPE ) == 1) ? 1 : 0;
		settings.fudaSpeed = getVal( SP_FUDASPEED );
		settings.bgIndexRemote = getVal( SP_BGFORREMOTE );
		
		settings.autoSignIn = getVal( SP_AUTOSIGNIN ) != 1;
		settings.oneTap = getVal( SP_ONE_TAP ) == 1;
		
		// Orientation is capped only from above: a stored 5 becomes 2, while a negative value
		// passes through unchanged.
		final int max_itype = 2;
		int itype = getVal( SP_ORIENTATION_TYPE );
		if (itype > max_itype) {
			itype = max_itype;
		}
		settings.orientationType = itype;

		
		settings.successiveWinBonus = getVal( SP_SUCCESIVE_WIN ) != 1;
		settings.ruleDialogSingle = getVal( SP_RULEDIALOG_SINGLE ) != 1;
		settings.ruleDialogMulti = getVal( SP_RULEDIALOG_MULTI ) != 1;

		settings.advantageClear1 = getVal(SP_ADVANTAGE_Cleared1) == 1;
		settings.advantageClear2 = getVal(SP_ADVANTAGE_Cleared2) == 1;
		settings.advantageClear3 = getVal(SP_ADVANTAGE_Cleared3) == 1;
		settings.advantageClear4 = getVal(SP_ADVANTAGE_Cleared4) == 1;
		settings.advantageClear5 = getVal(SP_ADVANTAGE_Cleared5) == 1;
		settings.advantageClear6 = getVal(SP_ADVANTAGE_Cleared6) == 1;

		
		return settings;
	}

	/**
	 * Casts to HanafudaSettings, so any other Settings subtype throws ClassCastException. Each
	 * field is written as the inverse of loadSettings' decoding; for example, soundEnabled true is
	 * stored as 0 and advantage true as 1. A single flush() follows the last write.
	 */
	@Override
	public void saveSettings(Settings aSettings) {
		HanafudaSettings settings = (HanafudaSettings)aSettings;
		this.settings.putInteger("SoundEnable", settings.soundEnabled ? 0 : 1);
		this.settings.putInteger("SoundVol", settings.soundVol);
		this.settings.putInteger(SP_GAME_MONTHS, settings.gameMonths);
		this.settings.putInteger(SP_ADVANTAGE, settings.advantage ? 1 : 0);
		this.settings.putInteger(SP_TSUKIHANAMI, settings.tsukiHanami ? 0 : 1);
		this.settings.putInteger(SP_LASTSTAGE, settings.lastStage);
		this.settings.putInteger(SP_OVER7, settings.over7 ? 0 : 1);
		this.settings.putInteger(SP_OYAKEN, settings.oyaken ? 1 : 0);
		this.settings.putInteger(SP_ALL_CLEAR, settings.allclear ? 1 : 0);

		this.settings.putInteger(SP_BGM, settings.bgmEnabled ? 0 : 1);
		// bgmType, fudaSpeed, bgIndexRemote and orientationType are stored without range checks;
		// the readers normalize bgmType, speed and orientation.
		this.settings.putInteger(SP_BGM_TYPE, settings.bgmType);
		this.settings.putInteger(SP_FUDASPEED, settings.fudaSpeed);
		this.settings.putInteger(SP_BGFORREMOTE, settings.bgIndexRemote);

		this.settings.putInteger(SP_ONE_TAP, settings.oneTap ? 1 : 0 );
		this.settings.putInteger(SP_ORIENTATION_TYPE, settings.orientationType);
		
		this.settings.putInteger( SP_SUCCESIVE_WIN, settings.successiveWinBonus ? 0 : 1 );
		this.settings.putInteger( SP_RULEDIALOG_SINGLE, settings.ruleDialogSingle ? 0 : 1 );
		this.settings.putInteger( SP_RULEDIALOG_MULTI, settings.ruleDialogMulti ? 0 : 1 );
		
		this.settings.putInteger( SP_AUTOSIGNIN, settings.autoSignIn ? 0 : 1 );

		this.settings.putInteger(SP_ADVANTAGE_Cleared1, settings.advantageClear1 ? 1 : 0);
		this.settings.putInteger(SP_ADVANTAGE_Cleared2, settings.advantageClear2 ? 1 : 0);
		this.settings.putInteger(SP_ADVANTAGE_Cleared3, settings.advantageClear3 ? 1 : 0);
		this.settings.putInteger(SP_ADVANTAGE_Cleared4, settings.advantageClear4 ? 1 : 0);
		this.settings.putInteger(SP_ADVANTAGE_Cleared5, settings.advantageClear5 ? 1 : 0);
		this.settings.putInteger(SP_ADVANTAGE_Cleared6, settings.advantageClear6 ? 1 : 0);

		
		this.settings.flush();
			
	}

	/**
	 * Copies each statistic from its SP_ key into a new GameResult. The key-to-field pairs must
	 * match saveResult exactly, or a counter would be read from a different key than the one it
	 * was written to.
	 */
	public GameResult loadResults() {
		GameResult result = new GameResult();
		result.totalGame		= getVal( SP_TOTAL );
		result.totalGameWin	  	= getVal( SP_TOTAL_WIN );
		result.totalGameLose	= getVal( SP_TOTAL_LOSE );
		result.onlineGame		= getVal( SP_ONLINE );
		result.onlineGameWin	= getVal( SP_ONLINE_WIN );
		result.onlineGameLose	= getVal( SP_ONLINE_LOSE );
		result.totalMonth		= getVal( SP_MONTH );
		result.totalMonthWin	= getVal( SP_MONTH_WIN );
		result.totalMonthLose	= getVal( SP_MONTH_LOSE );

		
		//1stStageAdv
		result.totalStage1	  	= getVal( SP_STG1 );
		result.totalStage1Win	= getVal( SP_STG1_WIN );
		result.totalStage1Lose	= getVal( SP_STG1_LOSE );
		//2ndStageAdv
		result.totalStage2	  	= getVal( SP_STG2 );
		result.totalStage2Win	= getVal( SP_STG2_WIN );
		result.totalStage2Lose	= getVal( SP_STG2_LOSE );
		//3rdStageAdv
		result.totalStage3	  	= getVal( SP_STG3 );
		result.totalStage3Win	= getVal( SP_STG3_WIN );
		result.totalStage3Lose	= getVal( SP_STG3_LOSE );
		//4thStageAdv
		result.totalStage4	  	= getVal( SP_STG4 );
		result.totalStage4Win	= getVal( SP_STG4_WIN );
		result.totalStage4Lose	= getVal( SP_STG4_LOSE );
		//5thStageAdv
		result.totalStage5	  	= getVal( SP_STG5 );
		result.totalStage5Win	= getVal( SP_STG5_WIN );
		result.totalStage5Lose	= getVal( SP_STG5_LOSE );
		//6thStageAdv
		result.totalStage6	  	= getVal( SP_STG6 );
		result.totalStage6Win	= getVal( SP_STG6_WIN );
		result.totalStage6Lose	= getVal( SP_STG6_LOSE );

		result.yakuGokou 		= getVal( SP_N_GOKOU );
		result.yakuShikou		= getVal( SP_N_SHIKOU );
		result.yakuAmeShikou	= getVal( SP_N_AMESHIKOU );
		result.yakuSankou		= getVal( SP_N_SANKOU );
		result.yakuHanami		= getVal( SP_N_HANAMI );
		result.yakuTsukimi		= getVal( SP_N_TSUKIMI );
		result.yakuInoshikachou	= getVal( SP_N_INOSHIKACHOU );
		result.yakuAkatan		= getVal( SP_N_AKATAN );
		result.yakuAotan		= getVal( SP_N_AOTAN );
		result.yakuTane			= getVal( SP_N_TANE );
		result.yakuTan			= getVal( SP_N_TAN );
		result.yakuKasu			= getVal( SP_N_KASU );
		result.yakuOver7		= getVal( SP_N_OVER7 );
		result.yakuReverse		= getVal( SP_N_REVERSE );
		result.threeStraight	= getVal( SP_N_3STRAIGHT );
		result.fiveStraight		= getVal( SP_N_5STRAIGHT );
		result.nagare			= getVal( SP_N_NAGARE );
		result.highestYakuDai	= getVal( SP_HIGHEST_YAKUDAI );
		result.highestYakudai3Month   = getVal( SP_HIGHEST_YAKUDAI_3 );
		result.highestYakudai6Month   = getVal( SP_HIGHEST_YAKUDAI_6 );
		result.highestYakudai12Month  = getVal( SP_HIGHEST_YAKUDAI_12 );

		return result;
	}	
	
	/**
	 * Writes every GameResult counter under the keys loadResults reads, then flushes once. Values
	 * replace what was stored and are not added to it.
	 */
	public void saveResult(GameResult result) {
		settings.putInteger(SP_TOTAL		 ,result.totalGame );
		settings.putInteger(SP_TOTAL_WIN	 ,result.totalGameWin );
		settings.putInteger(SP_TOTAL_LOSE	 ,result.totalGameLose );
		settings.putInteger(SP_ONLINE		 ,result.onlineGame );
		settings.putInteger(SP_ONLINE_WIN	 ,result.onlineGameWin );
		settings.putInteger(SP_ONLINE_LOSE	 ,result.onlineGameLose );

		settings.putInteger(SP_MONTH		 ,result.totalMonth );
		settings.putInteger(SP_MONTH_WIN	 ,result.totalMonthWin );
		settings.putInteger(SP_MONTH_LOSE	 ,result.totalMonthLose );

		//StageAdv
		settings.putInteger(SP_STG1	 	 ,result.totalStage1 );
		settings.putInteger(SP_STG1_WIN	 ,result.totalStage1Win );
		settings.putInteger(SP_STG1_LOSE ,result.totalStage1Lose );
		//2ndStageAdv
		settings.putInteger(SP_STG2	 	 	,result.totalStage2 );
		settings.putInteger(SP_STG2_WIN	 	,result.totalStage2Win );
		settings.putInteger(SP_STG2_LOSE 	,result.totalStage2Lose );
		//3rdStageAdv
		settings.putInteger(SP_STG3	 	 	,result.totalStage3 );
		settings.putInteger(SP_STG3_WIN	 	,result.totalStage3Win );
		settings.putInteger(SP_STG3_LOSE 	,result.totalStage3Lose );
		//4thStageAdv
		settings.putInteger(SP_STG4	 	 	,result.totalStage4 );
		settings.putInteger(SP_STG4_WIN	 	,result.totalStage4Win );
		settings.putInteger(SP_STG4_LOSE 	,result.totalStage4Lose );
		//5thStageAdv
		settings.putInteger(SP_STG5	 	 	,result.totalStage5 );
		settings.putInteger(SP_STG5_WIN	 	,result.totalStage5Win );
		settings.putInteger(SP_STG5_LOSE 	,result.totalStage5Lose );
		//6thStageAdv
		settings.putInteger(SP_STG6	 	 	,result.totalStage6 );
		settings.putInteger(SP_STG6_WIN	 	,result.totalStage6Win );
		settings.putInteger(SP_STG6_LOSE 	,result.totalStage6Lose );

		
		settings.putInteger(SP_N_GOKOU	 	,result.yakuGokou );
		settings.putInteger(SP_N_SHIKOU		,result.yakuShikou );
		settings.putInteger(SP_N_AMESHIKOU	,result.yakuAmeShikou );
		settings.putInteger(SP_N_SANKOU		,result.yakuSankou );
		settings.putInteger(SP_N_HANAMI		,result.yakuHanami );
		settings.putInteger(SP_N_TSUKIMI	,result.yakuTsukimi );
		settings.putInteger(SP_N_INOSHIKACHOU,result.yakuInoshikachou );
		settings.putInteger(SP_N_AKATAN		,result.yakuAkatan );
		settings.putInteger(SP_N_AOTAN		,result.yakuAotan );
		settings.putInteger(SP_N_TANE		,result.yakuTane );
		settings.putInteger(SP_N_TAN		,result.yakuTan );
		settings.putInteger(SP_N_KASU		,result.yakuKasu );
		settings.putInteger(SP_N_OVER7		,result.yakuOver7 );
		settings.putInteger(SP_N_REVERSE	,result.yakuReverse );
		settings.putInteger(SP_N_3STRAIGHT	,result.threeStraight );
		settings.putInteger(SP_N_5STRAIGHT	,result.fiveStraight );
		settings.putInteger(SP_N_NAGARE		,result.nagare );
		settings.putInteger(SP_HIGHEST_YAKUDAI,result.highestYakuDai );

		settings.putInteger(SP_HIGHEST_YAKUDAI_3,result.highestYakudai3Month );
		settings.putInteger(SP_HIGHEST_YAKUDAI_6,result.highestYakudai6Month );
		settings.putInteger(SP_HIGHEST_YAKUDAI_12,result.highestYakudai12Month );

		settings.flush();
	}
	
	/**
	 * The store is indexed by these string values, not by the constant names, so changing a value
	 * leaves data saved under the old string unread.
	 */
	public static final String SP_GAME_MODE  = "GameMode";
	public static final String SP_UP_TURN	  = "UpTurn";
	public static final String SP_DOWN_TURN  = "DownTurn";
	public static final String SP_LAST_TURN  = "LastTurn";
	
	public static final String SP_GAME_MONTHS  = "GameMonths";
	public static final String SP_ADVANTAGE	= "Advantage";
	public static final String SP_TSUKIHANAMI 	= "TsukiHanami";
	public static final String SP_LASTSTAGE 	= "LastStage";
	public static final String SP_OVER7 		= "Over7";
	public static final String SP_OYAKEN 		= "Oyaken";
	public static final String SP_ALL_CLEAR 	= "AllCleared";
	
	public static final String SP_BGM	   		= "BgmEnable";
	public static final String SP_BGM_TYPE   	= "BgmType";

	public static final String SP_KYOKUMEN	= "Kyokumen";
	public static final String SP_FUDASPEED    = "FudaSpeed";
	public static final String SP_BGFORREMOTE   = "BgForRemote";

	public static final String SP_ONLINE 		= "Online";
	public static final String SP_ONLINE_WIN 	= "OnlineWin";
	public static final String SP_ONLINE_LOSE 	= "OnlineLose";
	public static final String SP_TOTAL 		= "Total";
	public static final String SP_TOTAL_WIN 	= "TotalWin";
	public static final String SP_TOTAL_LOSE 	= "TotalLose";
	public static final String SP_STG1 	    = "TotalStage1";
	/**
	 * Stage win and loss keys add a suffix to the base key, so SP_STG1_WIN is TotalStage1Win;
	 * changing a base key also moves its two derived keys.
	 */
	public static final String SP_STG1_WIN 	= SP_STG1 + "Win";
	public static final String SP_STG1_LOSE 	= SP_STG1 + "Lose";
	public static final String SP_STG2 	    = "TotalStage2";
	public static final String SP_STG2_WIN 	= SP_STG2 + "Win";
	public static final String SP_STG2_LOSE 	= SP_STG2 + "Lose";
	public static final String SP_STG3 	    = "TotalStage3";
	public static final String SP_STG3_WIN 	= SP_STG3 + "Win";
	public static final String SP_STG3_LOSE 	= SP_STG3 + "Lose";
	public static final String SP_STG4 	    = "TotalStage4";
	public static final String SP_STG4_WIN 	= SP_STG4 + "Win";
	public static final String SP_STG4_LOSE 	= SP_STG4 + "Lose";
	public static final String SP_STG5 	    = "TotalStage5";
	public static final String SP_STG5_WIN 	= SP_STG5 + "Win";
	public static final String SP_STG5_LOSE 	= SP_STG5 + "Lose";
	public static final String SP_STG6 	    = "TotalStage6";
	public static final String SP_STG6_WIN 	= SP_STG6 + "Win";
	public static final String SP_STG6_LOSE 	= SP_STG6 + "Lose";
	public static final String SP_MONTH 		= "TotalMonth";
	public static final String SP_MONTH_WIN 	= "TotalMonthWin";
	public static final String SP_MONTH_LOSE 	= "TotalMonthLose";


	public static final String SP_N_GOKOU 	  = "NumGokou";
	public static final String SP_N_SHIKOU	  = "NumShikou";
	public static final String SP_N_AMESHIKOU= "NumAmeShikou";
	public static final String SP_N_SANKOU	  = "NumSankou";
	public static final String SP_N_HANAMI	  = "NumHanami";
	public static final String SP_N_TSUKIMI  = "NumTsukimi";
	public static final String SP_N_INOSHIKACHOU = "NumInoshika";
	public static final String SP_N_AKATAN	  = "NumAkatan";
	public static final String SP_N_AOTAN	  = "NumAotan";
	public static final String SP_N_TANE	  = "NumTane";
	public static final String SP_N_TAN	  = "NumTan";
	public static final String SP_N_KASU	  = "NumKasu";
	public static final String SP_N_OVER7	  = "NumOver7";
	public static final String SP_N_REVERSE  = "NumReverse";
	public static final String SP_N_3STRAIGHT = "Num3Straight";
	public static final String SP_N_5STRAIGHT = "Num5Straight";
	public static final String SP_N_NAGARE    = "NumNagare";
	public static final String SP_HIGHEST_YAKUDAI = "HighestYakudai";

	
	public static final String SP_HIGHEST_YAKUDAI_3 = "HighestYakudai_3";
	public static final String SP_HIGHEST_YAKUDAI_6 = "HighestYakudai_6";
	public static final String SP_HIGHEST_YAKUDAI_12 = "HighestYakudai_12";

	public static final String SP_ONE_TAP 		= "OneTap";
	public static final String SP_ORIENTATION_TYPE = "OrientationType";
	
	public static final String SP_SUCCESIVE_WIN = "SuccessiveWin";
	public static final String SP_RULEDIALOG_SINGLE = "RuleDialogSingle";
	public static final String SP_RULEDIALOG_MULTI = "RuleDialogMulti";
	/**
	 * The stored spelling AutoSingin must stay unchanged for values already saved under it to be
	 * found.
	 */
	public static final String SP_AUTOSIGNIN	 = "AutoSingin";
	public static final String SP_ADVANTAGE_Cleared1 = "ACleared1";
	public static final String SP_ADVANTAGE_Cleared2 = "ACleared2";
	public static final String SP_ADVANTAGE_Cleared3 = "ACleared3";
	public static final String SP_ADVANTAGE_Cleared4 = "ACleared4";
	public static final String SP_ADVANTAGE_Cleared5 = "ACleared5";
	public static final String SP_ADVANTAGE_Cleared6 = "ACleared6";
	
}
