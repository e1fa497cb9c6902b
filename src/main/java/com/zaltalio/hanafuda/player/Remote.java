/*
 * A Player standing for the opponent over a connection. Each of the three decision callbacks
 * resets selectedValue to -1 and sets waitThinking. isWaiting returns false regardless of that
 * flag. -1 is the only value this class itself assigns to selectedValue, so getSelectedValue
 * reports -1 after any callback or clearSelected.
 */
package com.zaltalio.hanafuda.player;

import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;
import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Kyokumen;
import com.zaltalio.simulation.Yaku;

/**
 * 通信相手のプレイヤークラス
 *
 */
public class Remote implements Player,Constants{
	private int turn;
	/**
	 * Package-visible. The constructor casts the given Communicator, so passing any other
	 * Communicator type throws ClassCastException.
	 */
	HanafudaCommunicator com;
	private int selectedValue;
	private boolean waitThinking;

	public Remote(Communicator c){
		com = (HanafudaCommunicator)c;
		// -1 means nothing selected, matching the getSelectedValue doc.
		selectedValue = -1;
		waitThinking = false;
	}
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
		return PLAYER_REMOTE;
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
	 * @return 常にfalse
	 */
	@Override public boolean isWaiting() {
		return false;
	}

	/**
	 * @return 選択結果 未選択なら-1
	 */
	@Override public int getSelectedValue() {
		return selectedValue;
	}

	@Override public void getDiscardTeFuda(Kyokumen k, Yaku upYaku,
			Yaku downYaku, int turn) {
		// Cleared at the start of each request so an index left from an earlier decision is not
		// read back.
		selectedValue = -1;
		waitThinking = true;
	}

	@Override public void getSelectBaFuda(int[] selectableFudaList,
			Fuda selectFuda, Yaku upYaku, Yaku downYaku, int turn) {
		waitThinking = true;
		selectedValue = -1;
	}

	@Override public void getKoiKoi(Kyokumen k, Yaku upYaku, Yaku downYaku,
			int upPoint, int downPoint, float progress) {
		waitThinking = true;
		selectedValue = -1;
	}

	@Override
	public void clearSelected() {
		selectedValue = -1;
	}
}
