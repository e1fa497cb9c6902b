package com.zaltalio.hanafuda.player;

import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Kyokumen;
import com.zaltalio.simulation.Yaku;

/**
 * 花札人クラスの抽象
 *
 */
public interface Player{
	/**
	 * getType returns one of these to tell player kinds apart, so the values must stay distinct.
	 */
	public int PLAYER_HUMAN = 0;
	/**
	 * Sikou reports this type. Its level is fixed when it is constructed.
	 */
	public int PLAYER_SIKOU = 1;
	
	/**
	 * Remote reports this type.
	 */
	public int PLAYER_REMOTE = 2;
	/**
	 * プレイヤー順を示す。親が0で子が1
	 * 
	 * @return
	 */
	public int getTurn();

	/**
	 * プレイヤー順によってフィールド上の配置などが変わる
	 * @param _turn
	 */
	public void setTurn(int _turn);

	/**
	 * @return ユーザータイプ識別ID
	 */
	public int getType();

	/**
	 * 一時停止
	 */
	public void pause();

	/**
	 * 開始
	 */
	public void resume();

	/**
	 *終了
	 */
	public void dispose();

	/**
	 * 思考中かを調べる 人の場合は常にFALSEとなる
	 * 
	 * @return
	 */
	public boolean isWaiting();

	/**
	 * 人が選択したコマを返す
	 * 
	 * @return
	 */
	public int getSelectedValue();

	/**
	 * 手札のコマを捨てることを知らせる。 選択している間はisWaitingはtrueとなる。
	 */
	public void getDiscardTeFuda(Kyokumen k, Yaku upYaku, Yaku downYaku,
			int turn);

	/**
	 * 選択して取るべき場札を選ぶことを知らせる。 選択している間はisWaitingはtrueとなる。
	 * 
	 * @param candidate
	 */
	public void getSelectBaFuda(int[] candidate, Fuda sutefuda,
			Yaku upYaku, Yaku downYaku, int turn);

	/**
	 * 役が出来たのでこいこいするかしないかを決めることを伝える。 選択している間はisWaitingはtrueとなる。
	 */
	public void getKoiKoi(Kyokumen k, Yaku upYaku, Yaku downYaku,
			int upPoint, int downPoint, float progress);
	/**
	 * 選択結果を消去
	 */
	public void clearSelected();
}
