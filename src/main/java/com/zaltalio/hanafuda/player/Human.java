/*
 * A Player for the person at the device. The decision callbacks and lifecycle methods do nothing,
 * because the human's choices come from screen handling. Only the turn order is stored. isWaiting
 * always reports false and getSelectedValue always returns 0, so a caller polling this player
 * never waits on it, and the returned value carries no choice.
 */
package com.zaltalio.hanafuda.player;

import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Kyokumen;
import com.zaltalio.simulation.Yaku;

/**
 * ユーザークラス
 * 画面操作をして決定するので真っ白で何もしない
 *
 */
public class Human implements Player,Constants{
	/**
	 * Holds 0 for the parent or 1 for the child; it is only written by setTurn.
	 */
	private int turn;

	/**
	 * @return プレイ中の順 0(親) or 1(子)
	 */
	@Override public int getTurn() {
		return turn;
	}

	/**
	 * @param _turn プレイ中の順固定
	 */
	@Override public void setTurn(int _turn) {
		turn = _turn;
	}

	/**
	 * @return ユーザータイプ識別ID
	 */
	@Override public int getType() {
		return PLAYER_HUMAN;
	}

	/**
	 * ユーザー側で何もすることなし
	 */
	@Override public void pause() {
	}

	/**
	 * ユーザー側で何もすることなし
	 */
	@Override public void resume() {
	}

	/**
	 * ユーザー側で何もすることなし
	 */
	@Override public void dispose() {
	}

	/**
	 * @return ユーザーの思考を待つ必要はないので常にfalse
	 */
	@Override public boolean isWaiting() {
		return false;
	}

	/**
	 * ユーザーにはvalueIndexを選択する機能はないので常に0を返す。
	 * @return 0
	 */
	@Override public int getSelectedValue() {
		return 0;
	}

	/**
	 * Left empty, unlike the computer player, which computes and stores an index inside this call.
	 */
	@Override public void getDiscardTeFuda(Kyokumen k, Yaku upYaku,
			Yaku downYaku, int turn) {
	}

	@Override public void getSelectBaFuda(int[] selectableFudaList,
			Fuda selectFuda, Yaku upYaku, Yaku downYaku, int turn) {
	}

	@Override public void getKoiKoi(Kyokumen k, Yaku upYaku, Yaku downYaku,
			int upPoint, int downPoint, float progress) {
	}

	@Override
	public void clearSelected() {		
	}
}
