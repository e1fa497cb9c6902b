package com.zaltalio.hanafuda.net;

import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Kyokumen;

/**
 * Command ids for resume and play. HanafudaCommunicator registers these together with the
 * HanafudaInitCommand ids, so each value must differ from those and match the id used by the peer.
 */
public interface HanafudaGameCommand {
	/**	再開データ送信  */
	static final int COMMAND_SENDRESUMEDATA = 34;
	/**	再開データリクエスト  */
	static final int COMMAND_REQUESTRESUMEDATA = 32;
	/**	捨て札の送信  */
	static final int COMMAND_SENDDISCARDTEFUDA = 310;
	/**	取り札選択の送信(第1引数用)  */
	static final int COMMAND_SENDSELECTBAFUDA1 = 312;
	/**	取り札選択の送信(第2引数用)  */
	static final int COMMAND_SENDSELECTBAFUDA2 = 322;
	/** こいこい用のコマンドを追加 */
	static final int COMMAND_KOIKOI = 340;
	/** ゲーム終了用のコマンドを追加 */
	static final int COMMAND_GAMEOVER = 350;
	/** ゲーム終了用のコマンドを追加 */
	static final int COMMAND_SENDEND = 360;
	/**
	 * 機能：再開時のデータ送信用プロトコル。
	 * @param kyokumen
	 * @param round
	 * @param limit
	 * @param flags
	 * @param enableIzuken
	 */
	public void sendResumeData(Kyokumen kyokumen, int round, boolean limit, boolean flags, boolean enableIzuken);
	/**
	 * 機能：再開時のデータリクエスト用プロトコル。
	 */
	public void requestResumeData();
	/**
	 * 機能：捨て札情報の送信コマンド
	 * @param discardFuda
	 */
	public void sendDiscardTefuda(Fuda discardFuda);
	/**
	 * 機能：第1引数の取り札の送信コマンド
	 * @param selectFuda
	 */
	public void sendSelectBafuda1(Fuda selectFuda);
	/**
	 * 機能：第2引数の取り札の送信コマンド
	 * @param selectFuda
	 */
	public void sendSelectBafuda2(Fuda selectFuda);
	/**
	 * 機能：こいこいコマンドの送信
	 * @param flg
	 */
	void sendKoiKoi(int flg);
	/**
	 * 機能：クライアントの接続を待機する
	 */
	void waitClient();
}
