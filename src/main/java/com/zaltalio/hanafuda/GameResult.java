/*
 * Accumulates the player's lifetime statistics as public counters. gameEnd is called once per
 * month: it counts wins, losses and draws, and on a player win it tallies each yaku and updates
 * the best single score and the best streak. gameOver is called once per whole game: it counts
 * wins and losses overall, per stage and online, and keeps the best total for each game length.
 * The percentage methods turn those counts into rounded win rates. isHighScore and
 * isTotalHighScore compare a score with the stored records.
 */
package com.zaltalio.hanafuda;

import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Yaku;

public class GameResult implements Constants{

	private static final String TAG="GameResult";
	
    public int totalMonth;
    public int totalMonthWin;
    public int totalMonthLose;
    public int nagare;
    
    public int yakuGokou;
    public int yakuShikou;
    public int yakuAmeShikou;
    public int yakuSankou;
    public int yakuTsukimi;
    public int yakuHanami;
    public int yakuInoshikachou;
    public int yakuAkatan;
    public int yakuAotan;
    public int yakuTane;
    public int yakuTan;
    public int yakuKasu;
    public int yakuTeshi;
    public int yakuKuttuki;
    public int yakuOver7;
    public int yakuReverse;
    
    public int highestYakuDai;
    
    public int highestYakudai6Month;
    public int highestYakudai3Month;
    public int highestYakudai12Month;
    
    public int highestSuccesiveWin;
    public int totalGame;
    public int totalGameWin;
    public int totalGameLose;
    public int threeStraight;
    public int fiveStraight;
    
    public int onlineGame;
    public int onlineGameWin;
    public int onlineGameLose;
    
    public int totalStage1;
    public int totalStage1Win;
    public int totalStage1Lose;
    
    public int totalStage2;
    public int totalStage2Win;
    public int totalStage2Lose;
    
    public int totalStage3;
    public int totalStage3Win;
    public int totalStage3Lose;
    
    public int totalStage4;
    public int totalStage4Win;
    public int totalStage4Lose;
    
    public int totalStage5;
    public int totalStage5Win;
    public int totalStage5Lose;
    
    public int totalStage6;
    public int totalStage6Win;
    public int totalStage6Lose;
        
	/**
	 * Any agari other than CPU or NAGARE counts as a player win. yaku is only read in that branch,
	 * so it may be null for a loss or a draw. One month can raise several yaku counters at once.
	 */
	public void gameEnd(int agari, Yaku yaku, int point,int successiveWin){
		totalMonth++;
		
		if(agari == GameInfo.AGARI_STATE_CPU){
			totalMonthLose++;
		}else if(agari == GameInfo.AGARI_STATE_NAGARE){
			nagare++;
		}else{
			totalMonthWin++;
			
			if(yaku.go_kou)
				yakuGokou++;
			if(yaku.shi_kou)
				yakuShikou++;
			if(yaku.ame_shikou)
				yakuAmeShikou++;
			if(yaku.san_kou)
				yakuSankou++;
			if(yaku.hanami)
				yakuHanami++;
			if(yaku.tsukimi)
				yakuTsukimi++;
			if(yaku.inoshikachou)
				yakuInoshikachou++;
			if(yaku.aka_tan)
				yakuAkatan++;
			if(yaku.ao_tan)
				yakuAotan++;
			if(yaku.tane)
				yakuTane++;
			if(yaku.tan)
				yakuTan++;
			if(yaku.kasu)
				yakuKasu++;
			if(yaku.teshi)
				yakuTeshi++;
			if(yaku.kuttuki)
				yakuKuttuki++;
			if(yaku.over7)
				yakuOver7++;
			if(yaku.reverse)
				yakuReverse++;
			// Both records use strict comparison, so tying the current best leaves it unchanged.
			if(this.highestYakuDai < point)
				highestYakuDai  = point;
			if(this.highestSuccesiveWin < successiveWin)
				highestSuccesiveWin =  successiveWin;
		}
	}
    
	/**
	 * A player win needs totalPoint strictly greater than totalPointCPU. Equal totals only raise
	 * totalGame, with no stage or online counts. Stages 0–5 map to Stage1–6 and 999 means online;
	 * any other stageNo touches only the overall counters.
	 */
	public void gameOver( int stageNo, int totalPoint, int totalPointCPU, int gameMonths) {
		totalGame++;
		
		if(totalPoint > totalPointCPU){
			totalGameWin++;
			switch(stageNo){
			case 0: 
				totalStage1++;
				totalStage1Win++;
				break;				
			case 1: 
				totalStage2++;
				totalStage2Win++;
				break;				
			case 2: 
				totalStage3++;
				totalStage3Win++;
				break;
			case 3: 
				totalStage4++;
				totalStage4Win++;
				break;
			case 4: 
				totalStage5++;
				totalStage5Win++;
				break;
			case 5: 
				totalStage6++;
				totalStage6Win++;
				break;
			case 999:
				onlineGame++;
				onlineGameWin++;
				break;
			}
			
			// Best totals are recorded only for won games. gameMonths 1 is the 6-month game, 2 is
			// the 3-month game and any other value is the 12-month game.
			if(gameMonths == 1 ){ // 6ヶ月
				if(this.highestYakudai6Month < totalPoint)
					this.highestYakudai6Month = totalPoint;
			}else if(gameMonths == 2 ){  //3ヶ月
				if(this.highestYakudai3Month < totalPoint)
					this.highestYakudai3Month = totalPoint;
			}else{ //12ヶ月
				if(this.highestYakudai12Month < totalPoint)
					this.highestYakudai12Month = totalPoint;
			}
		}else if(totalPoint < totalPointCPU){
			totalGameLose++;
			switch(stageNo){
			case 0: 
				totalStage1++;
				totalStage1Lose++;
				break;				
			case 1: 
				totalStage2++;
				totalStage2Lose++;
				break;				
			case 2: 
				totalStage3++;
				totalStage3Lose++;
				break;				
			case 3: 
				totalStage4++;
				totalStage4Lose++;
				break;
			case 4: 
				totalStage5++;
				totalStage5Lose++;
				break;
			case 5: 
				totalStage6++;
				totalStage6Lose++;
				break;
			case 999:
				onlineGame++;
				onlineGameLose++;
				break;
			}
		}
	}
	
	/**
	 * Draws are excluded from the denominator. Example: 3 wins and 1 loss give 0.75, returned as
	 * 75. The zero-win guard returns 0 early and also avoids dividing by zero.
	 */
	public int totalPercentage(){
		if(totalGameWin == 0 || (totalGameWin + totalGameLose) == 0){
			return 0;
		}
		
		float val = (float)totalGameWin / (float)(totalGameWin + totalGameLose);
		
		return Math.round(val*100);
	}
	
	/**
	 * Same calculation as totalPercentage, using only games recorded with stageNo 999.
	 */
	public int onlinePercentage() {
		if(onlineGameWin == 0 || (onlineGameWin + onlineGameLose) == 0){
			return 0;
		}
		
		float val = (float)onlineGameWin / (float)(onlineGameWin + onlineGameLose);
		
		return Math.round(val*100);
	}
	
	/**
	 * Same calculation for stage index 0. The stage2 through stage6 methods below repeat it for
	 * indices 1–5.
	 */
	public int stage1Percentage() {
		if(this.totalStage1Win == 0 || (totalStage1Win + totalStage1Lose) == 0){
			return 0;
		}
		
		float val = (float)totalStage1Win / (float)(totalStage1Win + totalStage1Lose);
		
		return Math.round(val*100);
	}
	
	public int stage2Percentage() {
		if(this.totalStage2Win == 0 || (totalStage2Win + totalStage2Lose) == 0){
			return 0;
		}
		
		float val = (float)totalStage2Win / (float)(totalStage2Win + totalStage2Lose);
		
		return Math.round(val*100);
	}
	
	public int stage3Percentage() {
		if(this.totalStage3Win == 0 || (totalStage3Win + totalStage3Lose) == 0){
			return 0;
		}
		
		float val = (float)totalStage3Win / (float)(totalStage3Win + totalStage3Lose);
		
		return Math.round(val*100);
	}
	
	public int stage4Percentage() {
		if(this.totalStage4Win == 0 || (totalStage4Win + totalStage4Lose) == 0){
			return 0;
		}
		
		float val = (float)totalStage4Win / (float)(totalStage4Win + totalStage4Lose);
		
		return Math.round(val*100);
	}
	
	public int stage5Percentage() {
		if(this.totalStage5Win == 0 || (totalStage5Win + totalStage5Lose) == 0){
			return 0;
		}
		
		float val = (float)totalStage5Win / (float)(totalStage5Win + totalStage5Lose);
		
		return Math.round(val*100);
	}
	
	public int stage6Percentage() {
		if(this.totalStage6Win == 0 || (totalStage6Win + totalStage6Lose) == 0){
			return 0;
		}
		
		float val = (float)totalStage6Win / (float)(totalStage6Win + totalStage6Lose);
		
		return Math.round(val*100);
	}
	
	public boolean isHighScore(int score){
		return (score > this.highestYakuDai);
	}

	/**
	 * Uses the same gameMonths mapping as gameOver and strict comparison, so matching the stored
	 * best is not a new high score.
	 */
	public boolean isTotalHighScore(int score,int gameMonths){
		boolean ret;
		
		switch(gameMonths){
			case 2:  //3ヶ月
				ret= (score > this.highestYakudai3Month);
				break;
			case 1: //6ヶ月
				ret= (score > this.highestYakudai6Month);
				break;
			default:
				ret= (score > this.highestYakudai12Month);
				break;
		}
		return ret;
	}
}
