package com.zaltalio.hanafuda;

import com.zaltalio.baseframe.net.CommunicatorEventListener;

/**
 * 通信などから受け取ったイベントを受け取る処理を記述したリスナークラス
 *
 */
public interface HanafudaInitEventListener extends CommunicatorEventListener {
	//ルール通知
	public int requestRuleData(int userType);
	//ルール回答
	public int receiveRule(int userType, boolean gameMode, boolean matchMode,
			boolean playerType, int moveNum);
 //どちらやるかの回答
	public int receiveFudaIndex(int fudaIndex, int userType);
    //カートインデックス
	public int receiveCursor(int fudaIndex, int fudaType);	
	
}
