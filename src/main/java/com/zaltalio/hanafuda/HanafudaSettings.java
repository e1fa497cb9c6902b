/*
 * Holds the in-memory Hanafuda options as plain public fields, which HanafudaSettingInfo fills
 * from storage and writes back, and maps the game-length choice to a month count.
 */
package com.zaltalio.hanafuda;

import com.zaltalio.baseframe.Settings;

public class HanafudaSettings extends Settings {
	
	public boolean advantage;
	public int gameMonths;
	public boolean tsukiHanami;
	public boolean over7;
	public boolean oyaken;
	public boolean allclear;
	public boolean bgmEnabled;
	public int fudaSpeed;
	public boolean oneTap;

	public int bgIndexRemote;
	public int bgmType;
	public int lastStage;
	public int orientationType;
	
	public boolean successiveWinBonus;//連続和了ボーナス
	public boolean ruleDialogSingle;
	public boolean ruleDialogMulti;
	public boolean autoSignIn;
	
	public boolean advantageClear1;
	public boolean advantageClear2;
	public boolean advantageClear3;
	public boolean advantageClear4;
	public boolean advantageClear5;
	public boolean advantageClear6;
	
	public HanafudaSettings() {
	}
	
	// number of months per game for the selected game length
	public int getGameRound() {
		int round;
		// Choice 1 gives 6 months and choice 2 gives 3; any other value, 0 included, falls to the
		// default of 12.
		switch(gameMonths) {
		case 1  :		
			round = 6;	
			break;
		case 2  :		
			round = 3;	
			break;
		default:
			round = 12;	
			break;
		}
		return round;
	}
}
