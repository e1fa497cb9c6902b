/*
 * Integer event codes for screen transitions, showing and hiding the information panel, the large
 * ad and the koi-koi help. Each code is EVENT_BASE plus a fixed, distinct offset, with gaps
 * between some of them. The codes are compared only as plain ints.
 */
package com.zaltalio.hanafuda;

public class HanafudaEvents {

	/**
	 * Every code below is built from this base, so changing it shifts all codes together while
	 * keeping them distinct.
	 */
	private static final int EVENT_BASE = 0;
	
	public static final int EVENT_TRANSITION_TO_DEFAULT	=EVENT_BASE+1;
	public static final int EVENT_TRANSITION_TO_LOGO	=EVENT_BASE+2;
	public static final int EVENT_TRANSITION_TO_TITLE	=EVENT_BASE+3;
	public static final int EVENT_TRANSITION_TO_MENU = EVENT_BASE+4;
	public static final int EVENT_TRANSITION_TO_GAME = EVENT_BASE+5;
	public static final int EVENT_TRANSITION_TO_NETGAME = EVENT_BASE+6;
	public static final int EVENT_TRANSITION_TO_GAMERESULT = EVENT_BASE+7;
	public static final int EVENT_TRANSITION_TO_GOOGLE = EVENT_BASE+8;
	
	public static final int EVENT_TRANSITION_TO_BLUETOOTH = EVENT_BASE+9;
	public static final int EVENT_TRANSITION_TO_LAN = EVENT_BASE+10;
	public static final int EVENT_TRANSITION_TO_RESULT = EVENT_BASE+11;
	public static final int EVENT_TRANSITION_TO_SETTING = EVENT_BASE+12;
	public static final int EVENT_TRANSITION_TO_HELP = EVENT_BASE+13;
	public static final int EVENT_TRANSITION_TO_SELECT = EVENT_BASE+15;
	public static final int EVENT_TRANSITION_TO_GAMEOVER = EVENT_BASE+20;
	public static final int EVENT_INFOMATION_SHOW = EVENT_BASE+40;
	public static final int EVENT_INFOMATION_HIDE = EVENT_BASE+42;
	public static final int EVENT_SHOW_BIG_AD    =EVENT_BASE+50;
	
	public static final int OPEN_KOIKOI_HELP = EVENT_BASE+80;
}
