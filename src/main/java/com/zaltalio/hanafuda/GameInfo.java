/*
 * Holds the mutable state of one hanafuda match: game mode, the turn values of the two seats, the
 * seat players, the board (Kyokumen), one Yaku per seat, bonus flags, names and lifecycle state.
 * initPlayers always puts the opponent (Remote or Sikou) in seat 0 and the Human in seat 1, and
 * turnPlayer indexes player[] to mark whose move it is. setTurn and both initKyokumen overloads
 * recompute turnPlayer. initPlayers must run before getTurn, initKyokumen() or getTebanPlayer,
 * since they dereference player[]. gameStart and gameOver toggle the flags that setPause and
 * startConnected read.
 */
package com.zaltalio.hanafuda;

import com.badlogic.gdx.Gdx;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.hanafuda.player.Human;
import com.zaltalio.hanafuda.player.Player;
import com.zaltalio.hanafuda.player.Remote;
import com.zaltalio.hanafuda.player.Sikou;
import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Kyokumen;
import com.zaltalio.simulation.Yaku;

public class GameInfo implements Constants{

	private final static String TAG="GameInfo";
	public static final int STATE_NONE = 0;
	public static final int STATE_INIT = 1;
	public static final int STATE_READY = 2;
	public static final int STATE_RUN = 3;
	public static final int STATE_PAUSE = 4;
	public static final int STATE_RESUME = 5;
	public static final int STATE_GAMEOVER = 6;
	public static final int STATE_FINISH = 7;

	public final static int GAME_CPU = 0;
	public final static int GAME_REMOTE = 1;

	public final static int GAMEOVER_NONE = 0;
	public final static int GAMEOVER_WINOYA = 101;
	public final static int GAMEOVER_WINKO = 102;
	public final static int GAMEOVER_RESIGN = 105;

	public final static int AGARI_STATE_NAGARE = 0;
	public final static int AGARI_STATE_PLAYER = 1;
	public final static int AGARI_STATE_CPU = 2;

	public final static int DEFAULT_LIMIT_TIME= 1500;
	public final static int MAX_TRY_COUNT= 3;
	public final static long MAX_RESUME_TIMELIMIT=10000;

	/**
	 * One of the STATE_* values; setState and setGameState both write it.
	 */
	public int state;
	public int lang;
	public boolean timeLimit;

	public int mode;
	public int turnUp;
	public int turnDown;
	/**
	 * Index into player[] (0 or 1) of the seat that is to move.
	 */
	public int turnPlayer;
	public int sikouLevel;
	
	public Player player[];
	public Kyokumen kyokumen;
	public Yaku yaku[];
	
	public boolean over7;
	public boolean advantage;  //アドバンテージ
	public boolean oyaken;
	public boolean toryoFlg;
	public boolean tsukiHanami;
	public boolean successiveWinBonus;
	public int successiveWinUp;
	public int successiveWinDown;
	public String userName;
	public String opponentName;
	public String userNameE;
	public String opponentNameE;
	
	public int limitTime;
	public boolean isHost;
	public String address;
	public String connectedAddress;
	
	public boolean btSecure;
	public boolean btInsecure;
	
	public boolean requestEnableBluetooth;
	
	private boolean gameStartFlg;
	private boolean gameOverFlg;
	/**
	 * Meant to hold a GAMEOVER_* value; only reset to GAMEOVER_NONE in this class.
	 */
	public int gameOverType;
	
	public int screenId;

	public int byoyomi;	
	public int tryConnect;		  
	public int gameRound;
	
	public GameInfo(){
		player = new Player[2];
		yaku = new Yaku[2];
		setDefaultValues();
	}

	/**
	 * Sets values for a fresh instance; clear later resets only the per-game subset of these,
	 * keeping names, lang, turns, limitTime, sikouLevel and addresses.
	 */
	private void setDefaultValues(){
		lang =LANG_ENG;
		mode = GAME_CPU;
		turnUp =0;
		turnDown =1;
		turnPlayer = 1;
		limitTime= DEFAULT_LIMIT_TIME;
		userName = "あなた";
		userNameE = "You";
		opponentName = "あいて";
		opponentNameE = "Opponent";
		isHost = false;
		address="";
		connectedAddress="";
		sikouLevel=1;
		gameOverFlg=false;
		gameOverType=GAMEOVER_NONE;
		
		btSecure = true;
		btInsecure= false;
		
		successiveWinBonus = true;
		
		this.successiveWinUp =0;
		this.successiveWinDown =0;
		this.byoyomi =0;
		
		tryConnect=0;
		this.state = STATE_NONE;
		timeLimit = false;
	}
	
	/**
	 * Resets the per-game flags, the state, the board, the connect counter and the win streaks,
	 * but leaves players, names, turn values, level and language untouched.
	 */
	public void clear(){
		gameOverFlg=false;
		gameOverType=GAMEOVER_NONE;
		toryoFlg=false;

		gameStartFlg=false;
		this.state = STATE_NONE;

		this.kyokumen = null;
		tryConnect=0;
		this.requestEnableBluetooth=false;
		mode = GAME_CPU;
		timeLimit = false;

		successiveWinBonus =true;
		successiveWinUp =0;
		successiveWinDown =0;
	}
	
    /**
     * Copies only match settings from g; players, board, state, names and gameStartFlg are not
     * copied, though the private gameOverFlg is.
     */
    public void set(GameInfo g)
    {
    	mode = g.mode;
    	turnUp = g.turnUp;
    	turnDown = g.turnDown;
    	limitTime= g.limitTime;
    	isHost = g.isHost;
    	connectedAddress = g.connectedAddress;
    	address = g.address;
    	gameOverFlg = g.gameOverFlg;
    	sikouLevel = g.sikouLevel;
    	timeLimit = g.timeLimit ;
    }
    
    /**
     * On (re)connection, a game already in progress goes to STATE_PAUSE, and anything else goes
     * back to STATE_NONE.
     */
    public void startConnected(){
        if(gameStartFlg)
        {
        	this.state = STATE_PAUSE;
        }
        else{
        	this.state = STATE_NONE;
        }
    }
    
    public boolean isGameStart(){
    	return gameStartFlg;
    }
    
    public void gameStart(){
    	gameStartFlg = true;
    	gameOverFlg = false;
    }
    
    public boolean isGameOver(){
    	return gameOverFlg;
    }
    
    public void gameOver(){
    	this.state = STATE_GAMEOVER;
    	gameOverFlg = true;
    	gameStartFlg = false;
    }
    
    public void setGameState(int _state){
    	this.state = _state;
    }
    
    public int getGameState(){
    	return this.state;
    }
    
    public int getState(){
    	return this.state;
    }
    
    public void setState(int _state){
    	state = _state;
    }
    
    /**
     * Seat 0 gets the up turn and seat 1 the down turn, but only if both seats exist; turnPlayer
     * is set even when they don't. Example: setTurn(0,1) gives turnDown 0, so turnPlayer becomes 1
     * (the Human seat). setTurn(1,0) gives turnPlayer 0.
     */
    public void setTurn(int down,int up)
    {
    	turnDown = down;
    	turnUp = up;
    	
    	if(player[0] != null && player[1]!=null){
    		player[0].setTurn(turnUp);
    		player[1].setTurn(turnDown);
    	}
    	
    	if(turnDown==0)
    		this.turnPlayer = 1;
    	else
    		this.turnPlayer = 0;
    }
       
    /**
     * Both branches give seat 0 to the opponent and seat 1 to the Human, then hand out turnUp and
     * turnDown and make one fresh Yaku per seat. Any mode other than GAME_REMOTE falls to the
     * Sikou branch.
     */
    public void initPlayers()
    {
        switch(mode)
        {
        case GAME_REMOTE:	//通信対戦
        	player[0] = new Remote(CommunicatorManager.getInstance().getCommunicator());
        	player[1] = new Human();
        	
        	player[0].setTurn(turnUp);
        	player[1].setTurn(turnDown);
                
             yaku[0] = new Yaku();
             yaku[1] = new Yaku();
             break;
        default:	//シコウモード、ストーリーモード
        	player[0] = new Sikou(sikouLevel);
        	player[1] = new Human();
            
        	player[0].setTurn(turnUp);
        	player[1].setTurn(turnDown);
            
             yaku[0] = new Yaku();
             yaku[1] = new Yaku();
             break;
        }
    }
    
    /**
     * Takes the board's turn from the player currently at turnPlayer. turnPlayer is then
     * re-derived as the first seat whose turn matches, so seat 0 wins if both seats hold the same
     * value.
     */
    public void initKyokumen()
    {
       kyokumen = new Kyokumen();
       kyokumen.initYamafuda();
       kyokumen.turn = this.getTurn();
       kyokumen.turnCount =1;
       
       if(getTurn(0)==kyokumen.turn)
       {
           turnPlayer = 0;
       }else{
           turnPlayer = 1;
       }
    }
    
    /**
     * Unlike the overload above, the board always starts at turn 0 and turnPlayer goes to
     * whichever side was given turn 0. Example: upTurn 1 with downTurn 0 gives turnPlayer 1.
     * Players are not updated here.
     */
    public void initKyokumen(int upTurn,int downTurn){
        kyokumen = new Kyokumen();
        kyokumen.initYamafuda();
        kyokumen.turn = 0;
        
        turnUp=upTurn;
        turnDown=downTurn;
        
        if(upTurn==kyokumen.turn)
            turnPlayer = 0;
        else
            turnPlayer = 1;
        
        kyokumen.yamaIndex=0;
    }
    
    /**
     * Requires an existing kyokumen. It reshuffles and clears the same board object instead of
     * replacing it.
     */
    public void resetKyokumen(){
    	kyokumen.initYamafuda();
    	kyokumen.clearFuda();
    	kyokumen.turnCount=0;
        kyokumen.yamaIndex=0;
    }
       
    public int getTurn(int turn)
    {
        return player[turn].getTurn();
    }
    
    public int getTurn()
    {
        return player[turnPlayer].getTurn();
    }
       
	/**
	 * Returns the other seat index; any argument other than 1 yields 1.
	 */
	public int uraTurnPlayer(int turnPlayer){
		return (turnPlayer==1?0:1);
	}
	    
    public int getTebanPlayerType(){
        return player[turnPlayer].getType();
    }
    
    public Player getTebanPlayer(){
        return player[turnPlayer];
    }
        
    /**
     * True only when the libGDX application version is at least 10.
     */
    public static boolean isAvailableSecureBtSocket(){
    	return Gdx.app.getVersion() != 0 && Gdx.app.getVersion() >= 10;
    }

    public void printGameInfo(){
    	 Gdx.app.log(TAG , "Player UP :"+turnUp  );
         Gdx.app.log(TAG , "     Down :"+turnDown );
         Gdx.app.log(TAG ,"tebanPlayer:"+turnPlayer);
         
         if(kyokumen != null){
	         Gdx.app.log(TAG , "kyokumen turn:"+kyokumen.turn);
	         Gdx.app.log(TAG , "kyokumen turnCount:"+kyokumen.turnCount);
         }
    }

    /**
     * Both seats are nulled after dispose, so getTurn and getTebanPlayer fail until initPlayers
     * runs again. yaku[] is not cleared.
     */
    public void dispose(){
        if(player[0]!=null){
            player[0].dispose();
            player[0]=null;
        }

        if(player[1]!=null){
            player[1].dispose();
            player[1]=null;
        }
    }
    
    
    /**
     * Pauses only a game that has started and is not over; otherwise the state is left as is.
     */
    public void setPause(){
        if(!this.gameOverFlg){
            if(gameStartFlg)
            {
            	this.state = STATE_PAUSE;
            }
        }
    }
    
    public String getTsukiTitle()
    {
    	return getTsukiTitle(this.lang);
    }
    
    /**
     * With no board, the month counts as 0, giving January. A month outside 0–11 leaves both
     * titles empty. Any lang other than LANG_ENG gets the Japanese title.
     */
    public String getTsukiTitle(int lang)
    {
    	String tsukiTitle ="";
    	String tsukiTitleEng ="";
    	int month=0;
    	if(kyokumen!=null){
    		month=kyokumen.month;
    	}
    	
		switch(month){
		case 0: tsukiTitle = "一 月"; tsukiTitleEng ="January"; break;
		case 1: tsukiTitle = "二 月"; tsukiTitleEng ="February"; break;
		case 2: tsukiTitle = "三 月"; tsukiTitleEng ="March"; break;
		case 3: tsukiTitle = "四 月"; tsukiTitleEng ="April"; break;
		case 4: tsukiTitle = "五 月"; tsukiTitleEng ="May"; break;
		case 5: tsukiTitle = "六 月"; tsukiTitleEng ="June"; break;
		case 6: tsukiTitle = "七 月"; tsukiTitleEng ="July"; break;
		case 7: tsukiTitle = "八 月"; tsukiTitleEng ="August"; break;
		case 8: tsukiTitle = "九 月"; tsukiTitleEng ="September"; break;
		case 9: tsukiTitle = "十 月"; tsukiTitleEng ="October"; break;
		case 10: tsukiTitle = "十一月"; tsukiTitleEng ="November"; break;
		case 11: tsukiTitle = "十二月"; tsukiTitleEng ="December"; break;
		}									 	
			
		if(lang != LANG_ENG){
			return tsukiTitle;
		}else{
			return tsukiTitleEng;
		}
    }

    public String getCPUFaceName(){
    	return getCPUFaceName(this.sikouLevel);
    }
    
    public void setTimeLimit(boolean val){
    	this.timeLimit = val;
    }
    
    public boolean isTimeLimit(){
    	return this.timeLimit;
    }
    
    /**
     * Levels outside 0–5 fall back to the level-0 face.
     */
    public static String getCPUFaceName(int level){
    	String faceName;
    	switch(level)
		{
		case 0: faceName ="facemasamune" ; break;
		case 1: faceName ="facekenshin" ; break;
		case 2: faceName ="faceshingen" ; break;
		case 3: faceName ="facenobunaga" ; break;
		case 4: faceName ="facehideyoshi" ; break;
		case 5: faceName ="faceieyasu" ; break;
		default : faceName ="facemasamune" ; break;
		}
    	return faceName;
	}

    public String getCPUName(){
		return getCPUName(this.sikouLevel,this.lang);
	}
    
    /**
     * An unknown level returns the English "Masamune" even when lang is not LANG_ENG.
     */
    public static String getCPUName(int level, int lang){
		if(lang==LANG_ENG){   //英語化
			switch(level)
			{
			case 0: return "Masamune";
			case 1: return "Kenshin";
			case 2: return "Shingen";
			case 3: return "Nobunaga";
			case 4: return "Hideyoshi";
			case 5: return "Ieyasu";
			}
		}else{


			switch(level)
			{
			case 0: return "政宗";
			case 1: return "謙信";
			case 2: return "信玄";
			case 3: return "信長";
			case 4: return "秀吉";
			case 5: return "家康";
			}
		}
		
		return "Masamune";
	}

    
    public static String getModeName(int mode)
	{
    	String modeName;
	    switch ( mode ){
			case GAME_CPU:
				modeName =  "[CPU対戦]"; 
				break;
			case GAME_REMOTE:
				modeName =  "[通信対戦]"; 
				break;
			default:
				modeName =  "[   ]"; 
				break;
		}
	    return modeName;
	}
    
    /**
     * The base bonus by sikouLevel is scaled by gameRound: 1× through round 3, 1.5× for rounds 4–6
     * and 2× after that, then truncated to an int. Example: level 2 in round 5 gives 15*1.5 =
     * 22.5, returned as 22. In round 7 it gives 30. Levels outside 0–5, or advantage off, give 0.
     */
    public int getAdvantagePoint()
    {
        if(advantage)
        {
            float gR=1;
            if(this.gameRound > 6){
            	gR =2;
            }else if(this.gameRound > 3){
            	gR =1.5f;
            }
            
        	switch(this.sikouLevel)
            {
            case 0: return (int)(5*gR);
            case 1: return (int)(8*gR);
            case 2: return (int)(15*gR);
            case 3: return (int)(20*gR);
            case 4: return (int)(30*gR);
            case 5: return (int)(50*gR);
            }
            
            return 0;
        }else{
            return 0;
        }        
    }

}
