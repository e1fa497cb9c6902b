package com.zaltalio.hanafuda.net;

/**
 * Command ids for the setup phase. They share one registry with the HanafudaGameCommand ids, so
 * the values must not collide.
 */
public interface HanafudaInitCommand {
    /**	カーソルの位置を送信  */
    static final int COMMAND_SENDCURSOR = 330;
    /**	対戦相手に札インデックスを送信  */
    static final int COMMAND_SENDFUDAINDEX = 334;
    /**	ルールデータリクエスト  */
    static final int COMMAND_REQUESTRULEDATA = 36;
    /**	ルールの送信  */
    static final int COMMAND_SENDRULEDATA = 38;

	public void connectServer(String address);

	public void sendCursor(int cursor);

	public void sendFudaIndex(int fudaIndex, int fudaIndexAite);

	/**
	 * 機能：ホストにルールデータをリクエストする。
	 */
	public void requestRuleData();

	/**
	 * 機能：ルールデータを送信する。
	 *
	 * @param round 回数
	 * @param limit
	 * @param flags 月見・花見
	 * @param enableIzuken
	 */
	public void sendRuleData(int round, boolean limit, boolean flags, boolean enableIzuken);

	/**
	 * 機能：手動で終了した際に相手に切断されるテレグラム
	 * */
	public void sendEndGame();
}
