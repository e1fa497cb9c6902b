/*
 * A computer opponent that answers each decision synchronously inside the callback. It sets
 * waitThinking, resets selectedValue to -1, and asks a FudaEvaluate built with the same level to
 * score the candidates. It then stores the returned index and clears the flag before returning.
 * Callers read the answer through getSelectedValue. For koi-koi, the evaluator's 0/1 answer may be
 * flipped at random when progress exceeds 1.0, with odds set by the level.
 */
package com.zaltalio.hanafuda.player;

import com.badlogic.gdx.math.MathUtils;
import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.FudaEvaluate;
import com.zaltalio.simulation.Kyokumen;
import com.zaltalio.simulation.Yaku;

import java.util.List;

public class Sikou implements Player, Constants{
	private final static String TAG = "Sikou";
	private int turn;
	/**
	 * Passed to FudaEvaluate and also selects the flip odds in getKoiKoi. Levels other than 1, 2
	 * and 3 never flip.
	 */
	private int sikouLevel;
	private int selectedValue;
	private boolean waitThinking;

	FudaEvaluate fudaEvaluate;

	public Sikou(int level){
		sikouLevel = level;
		selectedValue = -1;
		waitThinking = false;

		fudaEvaluate = new FudaEvaluate(level);
	}

	@Override
	public int getTurn() {
		return turn;
	}
	@Override
	public void setTurn(int _turn){
		turn = _turn;
	}

	/**
	 * @return ユーザータイプ識別ID
	 */
	@Override public int getType() {
		return PLAYER_SIKOU;
	}
	@Override
	public synchronized boolean isWaiting() {
		return waitThinking;
	}
	@Override
	public synchronized int getSelectedValue() {
	    return selectedValue;
	}

	@Override
	public void getDiscardTeFuda(Kyokumen k, Yaku upYaku, Yaku downYaku,
			int turn) {
		waitThinking = true;
		selectedValue = -1;
		int[] tefuda;
		// The hand is picked from the turn argument here, not from the stored field.
		if (turn == TURN_OYA)//turn=0:親プレイヤー 1:子プレイヤー
			tefuda = k.tefudaOya;
		else
			tefuda = k.tefudaKo;

		int[] bafuda = k.bafuda;

		//手札を評価して最も評価の高い札を選ぶ
		List<Integer> elist = fudaEvaluate.evaluateTefuda(tefuda,bafuda,downYaku,upYaku);
		// The index returned by the evaluator becomes the answer later read through
		// getSelectedValue.
		selectedValue = fudaEvaluate.getMaxValueIndex(elist);
		waitThinking = false;
	}

	@Override
	public void getSelectBaFuda(int[] selectableFudaList,Fuda selectFuda,Yaku upYaku, Yaku downYaku, int turn) {
		waitThinking = true;
		selectedValue = -1;

		List<Integer> elist = fudaEvaluate.evaluateBafuda(selectableFudaList, selectFuda, downYaku, upYaku);
		selectedValue = fudaEvaluate.getMaxValueIndex(elist);
		waitThinking = false;
	}

	@Override
	public void getKoiKoi(Kyokumen k, Yaku upYaku, Yaku downYaku, int upPoint, int downPoint,float progress) {
		waitThinking = true;
		selectedValue = -1;
		int[] tefuda;
		// This callback gets no turn argument, so the stored turn field decides which hand is
		// evaluated.
		if (turn == TURN_OYA)
			tefuda = k.tefudaOya;
		else
			tefuda = k.tefudaKo;

		int[] bafuda = k.bafuda;
		selectedValue = fudaEvaluate.evaluateKoiKoi(tefuda,bafuda,downYaku,upYaku,downPoint,upPoint,progress);

		//レベルに応じた確率で判断を反転させる
		if(progress > 1.0f){
			switch(sikouLevel){
			case 1:
				// MathUtils.random(3) returns 0 to 3 inclusive, so 2 of 4 outcomes flip, a 50%
				// chance.
				if(MathUtils.random(3) >= 2){
					// Any value other than 0 becomes 0, so a flipped answer is always 0 or 1.
					if(selectedValue == 0)
						selectedValue = 1;
					else
						selectedValue = 0;
				}
				break;
			case 2:
				// random(4) gives 0 to 4, so 2 of 5 outcomes flip, a 40% chance.
				if(MathUtils.random(4) >= 3){
					if(selectedValue == 0)
						selectedValue = 1;
					else
						selectedValue = 0;
				}
				break;
			case 3:
				// random(5) gives 0 to 5, so 2 of 6 outcomes flip, about 33%; higher levels flip
				// less often.
				if(MathUtils.random(5) >= 4){
					if(selectedValue == 0)
						selectedValue = 1;
					else
						selectedValue = 0;
				}
				break;
			}
		}

		waitThinking = false;
	}

	@Override
	public void pause() {
	}
	@Override
	public void resume() {
	}
	@Override
	public void dispose() {
	}

	@Override
	public void clearSelected() {
		selectedValue = -1;		
	}

}
