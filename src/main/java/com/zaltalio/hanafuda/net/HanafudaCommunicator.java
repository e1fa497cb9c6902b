/*
 * Adapts the base Communicator to a two-player hanafuda match. The constructor registers one
 * handler per command id. Each handler decodes a received Code64 string of fixed-width fields and
 * passes the values to eventListener when it is the matching init or game listener. The send
 * methods encode values into a SendInfo and queue it with addSendInfo. Ints take 6 characters,
 * shorts 3 and the turn byte 2, so every reader moves its offset by those widths. Resume and rule
 * data each have a builder and a reader for their layout, and connection calls act only when the
 * service is a LocalService.
 */
package com.zaltalio.hanafuda.net;

import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.CommunicatorCommand;
import com.zaltalio.baseframe.net.LocalService;
import com.zaltalio.baseframe.net.SendInfo;
import com.zaltalio.baseframe.net.data.Code64;
import com.zaltalio.hanafuda.HanafudaGameEventListener;
import com.zaltalio.hanafuda.HanafudaInitEventListener;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Kyokumen;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing both command interfaces brings their COMMAND_ ids into scope for the addCommand and
 * addSendInfo calls, and makes this class the sender for both the setup phase and the game phase.
 */
public class HanafudaCommunicator extends Communicator implements HanafudaInitCommand, HanafudaGameCommand {
	public static final boolean D = false;
	public static final String TAG = "HanafudaCommunicator";

	private int maxGuestNumber = 1;
	/** ロックフラグ */
	private boolean lockRoomFlg = false;
	/** ルーム参加者 */
	private int roomMembers = 0;


	/**
	 *
	 * コンストラクタ。
	 *
	 */
	public HanafudaCommunicator() {
	    // Handlers are registered here, at construction, so a command arriving right after the
	    // object exists already has a handler.
	    initCommands();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.zaltalio.baseframe.net.Communicator#initCommands()
	 */
	@Override
	protected void initCommands() {
		// Calling the base registration first keeps the framework's own commands alongside the
		// hanafuda ones added below.
		super.initCommands();

		/** カーソル位置の受信 */
		addCommand(HanafudaCommunicator.COMMAND_SENDCURSOR, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
				// Two 6-character ints are needed, 12 characters in all; a null or shorter payload
				// returns 0 before substring could throw.
				if (!hasData(rcvData, 0, 2, 6)) {
					return 0;
				}
				int cursor = Code64.decodeInt(rcvData.substring(0, 6));
				int cursorAite = Code64.decodeInt(rcvData.substring(6, 12));
				// A listener of another type gets nothing, and the handler returns 0 as if the
				// payload were short.
				if (eventListener != null && eventListener instanceof HanafudaInitEventListener) {
					return ((HanafudaInitEventListener)eventListener).receiveCursor(cursor, cursorAite);
				}
				return 0;
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) { }
		});

		/** 札インデックスの受信 */
		addCommand(HanafudaCommunicator.COMMAND_SENDFUDAINDEX, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
				if (!hasData(rcvData, 0, 2, 6)) {
					return 0;
				}
				int fudaIndex = Code64.decodeInt(rcvData.substring(0, 6));
				int fudaIndexAite = Code64.decodeInt(rcvData.substring(6, 12));
				if (eventListener != null && eventListener instanceof HanafudaInitEventListener) {
					return ((HanafudaInitEventListener)eventListener).receiveFudaIndex(fudaIndex, fudaIndexAite);
				}
				return 0;
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) { }
		});

		/** ルールデータのリクエスト */
		addCommand(HanafudaCommunicator.COMMAND_REQUESTRULEDATA, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
				int version = 0;
				if (eventListener != null && eventListener instanceof HanafudaInitEventListener) {
					// Older or empty requests carry no version, so version stays 0; a payload of
					// at least 3 characters is decoded as a short.
					if (rcvData != null && rcvData.length() >= 3) {
						version = Code64.decodeShort(rcvData.substring(0, 3));
					}
					return ((HanafudaInitEventListener)eventListener).requestRuleData(version);
				}
				return 0;
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) { }
		});

		/** ルールデータの送信 */
		addCommand(HanafudaCommunicator.COMMAND_SENDRULEDATA, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
				int retVal = 0;
				if (eventListener != null) {
					// readRuleData does its own listener type check and length check, returning -1
					// when either fails.
					retVal = readRuleData(rcvData);
				}
				return retVal;
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) { }
		});

		/** 再開データのリクエスト */
		addCommand(HanafudaCommunicator.COMMAND_REQUESTRESUMEDATA, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
				if (eventListener != null && eventListener instanceof HanafudaGameEventListener) {
					return ((HanafudaGameEventListener)eventListener).requestResumeData();
				}
				// Unlike the other handlers, a missing game listener here yields -1 rather than 0.
				return -1;
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) { }
		});

		/** 再開データの送信 */
		addCommand(HanafudaCommunicator.COMMAND_SENDRESUMEDATA, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
				if (eventListener != null) {
					// The full resume layout is parsed by readResumeData, which returns -1 on any
					// truncated section.
					return readResumeData(rcvData);
				}
				return 0;
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) {
				printActives();
			}
		});

		/** 捨て札の札インデックスの受信 */
		addCommand(HanafudaCommunicator.COMMAND_SENDDISCARDTEFUDA, new CommunicatorCommand() {
			@Override
			public void receiveOk(int cmd, String rcvData) { }
			@Override
			public int readRcvData(String rcvData) {
				// Only one 6-character int is expected, so the payload must be at least 6
				// characters long.
				if (!hasData(rcvData, 0, 1, 6)) {
					return 0;
				}
				int fudaIndex = Code64.decodeInt(rcvData.substring(0, 6));
				if (eventListener != null && eventListener instanceof HanafudaGameEventListener) {
					return ((HanafudaGameEventListener)eventListener).receiveDiscardTefuda(fudaIndex);
				}
				return 0;
			}

			@Override
			public String getSndData() {
				return null;
			}
		});

		/** 取り札選択(第1引数用)の札インデックスの受信 */
		addCommand(HanafudaCommunicator.COMMAND_SENDSELECTBAFUDA1, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
				if (!hasData(rcvData, 0, 1, 6)) {
					return 0;
				}
				int fudaIndex = Code64.decodeInt(rcvData.substring(0, 6));
				if (eventListener != null && eventListener instanceof HanafudaGameEventListener) {
					return ((HanafudaGameEventListener)eventListener).receiveSelectBafuda1(fudaIndex);
				}
				return 0;
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) { }
		});

		/** 取り札選択(第2引数用)の札インデックスの受信 */
		addCommand(HanafudaCommunicator.COMMAND_SENDSELECTBAFUDA2, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
				if (!hasData(rcvData, 0, 1, 6)) {
					return 0;
				}
				int fudaIndex = Code64.decodeInt(rcvData.substring(0, 6));
				if (eventListener != null && eventListener instanceof HanafudaGameEventListener) {
					return ((HanafudaGameEventListener)eventListener).receiveSelectBafuda2(fudaIndex);
				}
				return 0;
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) { }
		});

		/** こいこい用のコマンドを追加 */
		addCommand(HanafudaCommunicator.COMMAND_KOIKOI, new CommunicatorCommand() {
			@Override
			public void receiveOk(int cmd, String rcvData) { }
			@Override
			public int readRcvData(String rcvData) {
				// printActives runs before the length check, so it runs even when the payload is
				// then rejected.
				printActives();
				if (!hasData(rcvData, 0, 1, 6)) {
					return 0;
				}
				int koikoi = Code64.decodeInt(rcvData.substring(0, 6));
				if (eventListener != null && eventListener instanceof HanafudaGameEventListener) {
					return ((HanafudaGameEventListener)eventListener).receiveKoiKoi(koikoi);
				}
				return 0;
			}

			@Override
			public String getSndData() {
				return null;
			}
		});

		/** ゲーム終了用のコマンドを追加 */
		addCommand(HanafudaCommunicator.COMMAND_GAMEOVER, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
				if (!hasData(rcvData, 0, 1, 6)) {
					return 0;
				}
				// The single decoded int is passed on unchanged as the game-over argument.
				int koikoi = Code64.decodeInt(rcvData.substring(0, 6));
				if (eventListener != null && eventListener instanceof HanafudaGameEventListener) {
					return ((HanafudaGameEventListener)eventListener).receiveGameOver(koikoi);
				}
				return 0;
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) { }
		});

		/** ゲーム終了用のコマンドを追加 */
		addCommand(HanafudaCommunicator.COMMAND_SENDEND, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
                // No payload is read; the command alone tells the listener to leave the game.
                if (eventListener != null && eventListener instanceof HanafudaGameEventListener) {
                    return ((HanafudaGameEventListener) eventListener).receiveExitGame();
                }
                return 0;
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) { }
		});
	}

	/**
	 * 機能：接続数を設定します。
	 * @param num
	 */
	public void setGuestNumber(int num) {
		this.maxGuestNumber = num;
	}

	/*
	 * 機能：接続中のデバイス一覧を返す
	 *
	 * @return
	 */
	public ArrayList<ComDevice> getConnectedDevices() {
		// Returns null when the service is not a LocalService, so callers must check before
		// iterating.
		if (getComService() instanceof LocalService) {
			return ((LocalService)getComService()).getConnectedDevices();
		}
		return null;
	}

	@Override
	public void connectServer(String address) {
        if (getComService() instanceof LocalService) {
        	((LocalService)getComService()).connect(address);
        }
	}

	@Override
	public void waitClient() {
        if (getComService() instanceof LocalService) {
            ((LocalService)getComService()).start();
        }
	}

	public void scanServer() {
        if (getComService() instanceof LocalService) {
            ((LocalService)getComService()).scan();
        }
	}

	public List<ComDevice> getDeviceList() {
        if (getComService() instanceof LocalService) {
        	return ((LocalService)getComService()).getDeviceList();
        }
		return null;
	}

	@Override
	public void sendDiscardTefuda(Fuda discardFuda) {
		// The card is sent as the ordinal of its fudaIndex enum, so both sides must share the same
		// enum order.
		StringBuilder sb = Code64.encodeInt(discardFuda.fudaIndex.ordinal());
		SendInfo si = new SendInfo();
		si.strData = sb.toString();
		addSendInfo(COMMAND_SENDDISCARDTEFUDA, si);
	}

	@Override
	public void sendSelectBafuda1(Fuda selectBafuda) {
		StringBuilder sb = Code64.encodeInt(selectBafuda.fudaIndex.ordinal());
		SendInfo si = new SendInfo();
		si.strData = sb.toString();
		addSendInfo(COMMAND_SENDSELECTBAFUDA1, si);
	}

	@Override
	public void sendSelectBafuda2(Fuda selectBafuda) {
		StringBuilder sb = Code64.encodeInt(selectBafuda.fudaIndex.ordinal());
		SendInfo si = new SendInfo();
		si.strData = sb.toString();
		addSendInfo(COMMAND_SENDSELECTBAFUDA2, si);
	}

	@Override
	public void sendKoiKoi(int flg) {
		printActives();
		StringBuilder sb = Code64.encodeInt(flg);
		SendInfo si = new SendInfo();
		si.strData = sb.toString();
		addSendInfo(COMMAND_KOIKOI, si);
	}

	@Override
	public void sendResumeData(Kyokumen kyokumen, int round, boolean limit, boolean flags, boolean enableIzuken) {
		printActives();
		SendInfo si = new SendInfo();
		si.strData = makeResumeData(kyokumen, round, limit, flags, enableIzuken);
		addSendInfo(HanafudaCommunicator.COMMAND_SENDRESUMEDATA, si);
	}

	@Override
	public void sendCursor(int cursor) {
		// The second slot is always -1 on send, so the receiving handler reads 12 characters with
		// -1 in the second 6-character half.
		int cursorAite = -1;
		StringBuilder sb = Code64.encodeInt(cursor).append(Code64.encodeInt(cursorAite));
		SendInfo si = new SendInfo();
		si.strData = sb.toString();
		addSendInfo(COMMAND_SENDCURSOR, si);
	}

	@Override
	public void sendFudaIndex(int fudaIndex, int fudaIndexAite) {
		StringBuilder sb = Code64.encodeInt(fudaIndex).append(Code64.encodeInt(fudaIndexAite));
		SendInfo si = new SendInfo();
		si.strData = sb.toString();
		addSendInfo(COMMAND_SENDFUDAINDEX, si);
	}

	@Override
	public void requestResumeData() {
		SendInfo si = new SendInfo();
		// Request commands carry no strData; the command id alone asks the peer to reply.
		addSendInfo(COMMAND_REQUESTRESUMEDATA, si);
	}

	@Override
	public void sendEndGame() {
		SendInfo si = new SendInfo();
		addSendInfo(COMMAND_SENDEND, si);
	}

	private int readResumeData(String rcvData) {
		Kyokumen kyokumen = new Kyokumen();
		int ptr = 0;
		int ofs = 0;
		int size = 0;
		// The 8 characters checked first cover the 2-character turn, the 3-character turnCount and
		// the 3-character yamafuda count, all read before the next check.
		if (!hasData(rcvData, ptr, 1, 8)) return -1;
		ofs = 2;kyokumen.turn = Code64.decodeByte(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		ofs = 3;kyokumen.turnCount = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		//	山札の数
		ofs = 3;int yamafudaSize = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		// Each list check uses the count just decoded: for example, 24 cards need 72 more
		// characters past ptr before the loop may call substring.
		if (!hasData(rcvData, ptr, yamafudaSize, 3)) return -1;
		kyokumen.yamafuda = new int[yamafudaSize];
		for (int i = 0; i < kyokumen.yamafuda.length; i++) {
			ofs = 3;kyokumen.yamafuda[i] = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		}
		// The remaining lists (bafuda, tefudaOya, tefudaKo, torifudaOya, torifudaKo) repeat one
		// pattern. First a check for a 3-character count, then a check for count times 3
		// characters, then the array fill.
		if (!hasData(rcvData, ptr, 1, 3)) return -1;
		ofs = 3;size = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		if (!hasData(rcvData, ptr, size, 3)) return -1;
		kyokumen.bafuda = new int[size];
		for (int i = 0; i < kyokumen.bafuda.length; i++) {
			ofs = 3;kyokumen.bafuda[i] = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		}
		if (!hasData(rcvData, ptr, 1, 3)) return -1;
		ofs = 3;size = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		if (!hasData(rcvData, ptr, size, 3)) return -1;
		kyokumen.tefudaOya = new int[size];
		for (int i = 0; i < kyokumen.tefudaOya.length; i++) {
			ofs = 3;kyokumen.tefudaOya[i] = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		}
		if (!hasData(rcvData, ptr, 1, 3)) return -1;
		ofs = 3;size = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		if (!hasData(rcvData, ptr, size, 3)) return -1;
		kyokumen.tefudaKo = new int[size];
		for (int i = 0; i < kyokumen.tefudaKo.length; i++) {
			ofs = 3;kyokumen.tefudaKo[i] = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		}
		if (!hasData(rcvData, ptr, 1, 3)) return -1;
		ofs = 3;size = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		if (!hasData(rcvData, ptr, size, 3)) return -1;
		kyokumen.torifudaOya = new int[size];
		for (int i = 0; i < kyokumen.torifudaOya.length; i++) {
			ofs = 3;kyokumen.torifudaOya[i] = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		}
		if (!hasData(rcvData, ptr, 1, 3)) return -1;
		ofs = 3;size = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		if (!hasData(rcvData, ptr, size, 3)) return -1;
		kyokumen.torifudaKo = new int[size];
		for (int i = 0; i < kyokumen.torifudaKo.length; i++) {
			ofs = 3;kyokumen.torifudaKo[i] = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		}
		// The 32 shorts checked here are the seven scalars koikoiOya, koikoiKo, month, yamaIndex,
		// round, limit and flags, then 12 plus 12 point values and the izuken flag. That is 96
		// characters in all, so no further check is needed below.
		if (!hasData(rcvData, ptr, 32, 3)) return -1;
		ofs = 3;kyokumen.koikoiOya = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		ofs = 3;kyokumen.koikoiKo = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		ofs = 3;kyokumen.month = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		ofs = 3;kyokumen.yamaIndex = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		int round = 0;
		ofs = 3;round = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		ofs = 3;int valLimit = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		ofs = 3;int valFlags = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		// Both point arrays are fixed at 12 entries, and no count is read from the payload for
		// them.
		kyokumen.pointsUp = new int[12];
		kyokumen.pointsDown = new int[12];
		for (int i = 0; i < kyokumen.pointsDown.length; i++) {
			ofs = 3;kyokumen.pointsDown[i] = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		}
		for (int i = 0; i < kyokumen.pointsUp.length; i++) {
			ofs = 3;kyokumen.pointsUp[i] = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		}
		ofs = 3;int valEnableIzuken = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;

		if (eventListener != null && eventListener instanceof HanafudaGameEventListener) {
			// Each flag becomes true only when its decoded value is exactly 1; 0 or any other
			// value gives false.
			return ((HanafudaGameEventListener)eventListener).receiveGameStart(kyokumen, round, (valLimit!=1?false:true), (valFlags!=1?false:true), (valEnableIzuken!=1?false:true));
		}
		return -1;
	}

	/**
	 * 機能：受信データの指定位置以降に、指定された個数・桁数分のデータがあるかを返す。
	 */
	private static boolean hasData(String rcvData, int ptr, int count, int unit) {
		// The long cast keeps count * unit from overflowing int, so a huge decoded count fails the
		// check instead of wrapping to a small or negative sum. Example: ptr 8, count 3, unit 3
		// needs length of at least 17.
		return rcvData != null && count >= 0 && ptr >= 0 && ptr + (long) count * unit <= rcvData.length();
	}

	private String makeResumeData(Kyokumen kyokumen, int round, boolean limit, boolean flags, boolean enableIzuken) {
    	StringBuilder sb;
    	// The turn is written as a 2-character byte and every later value as a 3-character short.
    	// Each list is preceded by its length, which is how readResumeData sizes its arrays.
    	sb = Code64.encodeByte((byte)kyokumen.turn).append(Code64.encodeShort((short)kyokumen.turnCount));
    	sb.append(Code64.encodeShort((short)kyokumen.yamafuda.length));
		for (int i = 0; i < kyokumen.yamafuda.length; i++) {
			sb.append(Code64.encodeShort((short)kyokumen.yamafuda[i]));
		}
		sb.append(Code64.encodeShort((short)kyokumen.bafuda.length));
		for (int i = 0; i < kyokumen.bafuda.length; i++) {
			sb.append(Code64.encodeShort((short)kyokumen.bafuda[i]));
		}
		sb.append(Code64.encodeShort((short)kyokumen.tefudaOya.length));
		for (int i = 0; i < kyokumen.tefudaOya.length; i++) {
			sb.append(Code64.encodeShort((short)kyokumen.tefudaOya[i]));
		}
		sb.append(Code64.encodeShort((short)kyokumen.tefudaKo.length));
		for (int i = 0; i < kyokumen.tefudaKo.length; i++) {
			sb.append(Code64.encodeShort((short)kyokumen.tefudaKo[i]));
		}
		sb.append(Code64.encodeShort((short)kyokumen.torifudaOya.length));
		for (int i = 0; i < kyokumen.torifudaOya.length; i++) {
			sb.append(Code64.encodeShort((short)kyokumen.torifudaOya[i]));
		}
		sb.append(Code64.encodeShort((short)kyokumen.torifudaKo.length));
		for (int i = 0; i < kyokumen.torifudaKo.length; i++) {
			sb.append(Code64.encodeShort((short)kyokumen.torifudaKo[i]));
		}
		sb.append(Code64.encodeShort((short)kyokumen.koikoiOya));
		sb.append(Code64.encodeShort((short)kyokumen.koikoiKo));
		sb.append(Code64.encodeShort((short)kyokumen.month));
		sb.append(Code64.encodeShort((short)kyokumen.yamaIndex));
		sb.append(Code64.encodeShort((short)round));
		// Booleans go out as the short 1 or 0, which the reader maps back by comparing with 1.
		sb.append(Code64.encodeShort((short)(limit?1:0)));
		sb.append(Code64.encodeShort((short)(flags?1:0)));
		for (int i = 0; i < kyokumen.pointsUp.length; i++) {
			sb.append(Code64.encodeShort((short)kyokumen.pointsUp[i]));
		}
		for (int i = 0; i < kyokumen.pointsDown.length; i++) {
			sb.append(Code64.encodeShort((short)kyokumen.pointsDown[i]));
		}
		sb.append(Code64.encodeShort((short)(enableIzuken?1:0)));
    	return sb.toString();
	}

	/**
	 * 機能：ホスト側から送信されたルール情報を画面に設定する。
	 */
	public int readRuleData(String rcvData) {
		int ptr = 0;
		int ofs = 0;
		// Four shorts, 12 characters, are required: round, limit, flags and enableIzuken.
		if (!hasData(rcvData, ptr, 4, 3)) {
			return -1;
		}
		ofs = 3;int round = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		ofs = 3;int limit = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		ofs = 3;int flags = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		ofs = 3;int enableIzuken = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		int version = 0;
		// The version is read only when the fifth short is present. A 12-character payload gives
		// version 0, and the 15-character form written by makeRuleData gives its encoded version.
		if (15 <= rcvData.length()) {
			ofs = 3;version = Code64.decodeShort(rcvData.substring(ptr, ptr+ofs));ptr += ofs;
		}
		if (eventListener != null && eventListener instanceof HanafudaInitEventListener) {
			return ((HanafudaInitEventListener)eventListener).receiveRule(round, (limit==1?true:false), (flags==1?true:false), (enableIzuken==1?true:false), version);
		}
		return -1;
	}

	/**
	 * 機能：ルールの情報を文字列に変換して返却する。
	 */
	private String makeRuleData(int round, boolean limit, boolean flags, boolean enableIzuken) {
    	StringBuilder sb;
    	sb = Code64.encodeShort((short) round);
    	sb.append(Code64.encodeShort((short) (limit ? 1 : 0)));
    	sb.append(Code64.encodeShort((short) (flags ? 1 : 0)));
    	sb.append(Code64.encodeShort((short) (enableIzuken ? 1 : 0)));
    	// Appending getVersion makes the rule payload 15 characters, which is the length
    	// readRuleData needs before it decodes a version.
    	sb.append(Code64.encodeShort((short) getVersion()));
    	return sb.toString();
	}

	public boolean isDiscoverable() {
		// Without a service the device is reported as not discoverable rather than throwing.
		return getComService() == null ? false : getComService().isDiscoverable();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.zaltalio.hanafuda.net.HanafudaInitCommand#requestRuleData()
	 */
	@Override
	public void requestRuleData() {
		SendInfo si = new SendInfo();
		// The request carries this side's version as one 3-character short, which the peer's
		// handler decodes and passes to requestRuleData.
		si.strData = Code64.encodeShort((short) getVersion()).toString();
		addSendInfo(HanafudaCommunicator.COMMAND_REQUESTRULEDATA, si);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.zaltalio.hanafuda.net.HanafudaInitCommand#sendRuleData(int, boolean,
	 * boolean, boolean)
	 */
	@Override
	public void sendRuleData(int round, boolean limit, boolean flags, boolean enableIzuken) {
		SendInfo si = new SendInfo();
		si.strData = makeRuleData(round, limit, flags, enableIzuken);
		addSendInfo(HanafudaCommunicator.COMMAND_SENDRULEDATA, si);
	}


	@Override
	public String getAppCode() {
		return "HANA";
	}

	@Override
	public int getVersion() {
		// This value is what requestRuleData and makeRuleData send, so the peer's listener
		// receives 2 from this side.
		return 2;
	}
}
