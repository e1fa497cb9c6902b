/*
 * Declares the callbacks through which received game-play events reach a handler: game start, hand
 * discards, field card picks, koi-koi calls, game over, exit and a resume-data request, each
 * returning an int.
 */
package com.zaltalio.hanafuda;

import com.zaltalio.baseframe.net.CommunicatorEventListener;
import com.zaltalio.simulation.Kyokumen;

/**
 * 通信などから受け取ったイベントを受け取る処理を記述したリスナークラス
 *
 */
public interface HanafudaGameEventListener extends CommunicatorEventListener {
	//戦闘開始受信
	public int receiveGameStart();

	//戦闘開始受信
	public int receiveGameStart(Kyokumen kyokumen,
			int firstTurn, boolean userPlayer, boolean suggest, boolean undo);

	//花捨て受信
	public int receiveDiscardTefuda(int cardIndex);

	//場のカード選択１受信
	public int receiveSelectBafuda1(int cardIndex);

	//場のカード選択２受信
	public int receiveSelectBafuda2(int cardIndex);

	//コイコイ受信
	public int receiveKoiKoi(int koikoiNum);

	//ゲームオーバー受信
	public int receiveGameOver(int cardIndex);

	//ゲーム中断受信
	public int receiveExitGame();

	public int requestResumeData();

}
