/*
 * Hosts the hanafuda game as a BaseGameActivity with ads. The constructor creates the
 * HanafudaGame, installs a HanafudaHandler and a HanafudaCommunicator, and sets banner, immersive
 * mode and finish time before onCreate runs. onCreate locks orientation from the saved setting,
 * hides the info panel and starts loading an interstitial ad. HanafudaHandler calls showInfo,
 * showBigAd and showHelp on this activity in response to game messages. The back button asks for
 * confirmation before telling the game to finish.
 */
package com.zenlelin.hanafudafree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.multiplayer.Participant;
import com.zaltalio.android.base.BaseGameActivity;
import com.zaltalio.baseframe.BaseGame;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.IGameCallbacks;
import com.zaltalio.hanafuda.HanafudaGame;
import com.zaltalio.hanafuda.HanafudaSettingInfo;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;

public class HanafudaActivity extends BaseGameActivity{
	
	private static final boolean SHOW_AD = true;

	private final static String TAG = "HanafudaActivity";
	private final static boolean D = false;
	
    private static final String ADMOB_INTERSTITIAL_UNITID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private InterstitialAd interstitial;
	private static final String ADMOB_BANNER_UNITID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	
    /**
     * The field is static, so each new activity replaces the game that earlier instances returned.
     */
    private static HanafudaGame game;
    
    /**
     * Created lazily in isAutoSignIn. onCreate reads it for the screen mode.
     */
    HanafudaSettingInfo info;
	
	@Override
    protected boolean isAd(){
		return SHOW_AD;
	};
    @Override
    protected ApplicationListener getGame() {
        return game;
    };
    @Override
    protected IGameCallbacks getGameCallback(){
    	return game;
    }
    // ANDROID STUFF

    public HanafudaActivity() {
        // The game, handler and communicator are wired here, before onCreate, so the base class
        // can reach them through getGame and getGameCallback.
        super(2);
        mUnitId = ADMOB_BANNER_UNITID;

        setSmartBanner(true);
        
        game = new HanafudaGame(true,this);
        setGameHandler(new HanafudaHandler(this,getGameHelper()));
        CommunicatorManager.getInstance().initialize(new HanafudaCommunicator());
        getGameHelper().setToastInvitation(true);
        
        // A finish time of 3.0 is set here and reset to 0.0 at the end of onCreate.
        GameState.getInstance().setFinishTime(3.0f);
        setImmersiveMode(true);
    }
    @Override
    protected boolean isAutoSignIn(){
    	if(info==null){
    		info=new HanafudaSettingInfo("SettingPrefs");
    	}
		return info.isAutoSignIn();
	}
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// Uses the screen mode saved in the settings.
    	lockOrientation(info.getScreenMode());
    	
        RelativeLayout layoutInfo=findViewById(R.id.layout_info);
        layoutInfo.bringToFront();
        // The panel is brought to front so it draws over the game when shown, but it starts
        // hidden.
        layoutInfo.setVisibility(View.GONE);
        
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(ADMOB_INTERSTITIAL_UNITID);
		// The interstitial starts loading here; showBigAd shows it only after loading completes.
		interstitial.loadAd(new AdRequest.Builder().build());
		
		GameState.getInstance().setFinishTime(0.0f);
    }
    public void showInfo(boolean show){

    	Gdx.app.log(TAG,"    showInfo:");
    	
    	RelativeLayout layout=findViewById(R.id.layout_info);

    	if(show){
    		// The participant at the local index is placed in the bottom views (posNum 1) and
    		// every other participant in the top views. With no participant list, the panel is
    		// shown without updating names.
    		int index=getGameHelper().getParticipantIndex();
    		if(getGameHelper().getParticipants()!=null){
	    		for(int i=0;i<getGameHelper().getParticipants().size();i++){
			        if(i==index){
			        	setInfoImage(1,(Participant)getGameHelper().getParticipants().get(i));
			        }else{
			        	setInfoImage(0,(Participant)getGameHelper().getParticipants().get(i));
			        }
		        }
    		}
    		layout.setVisibility(View.VISIBLE);
    	}else{
    		layout.setVisibility(View.GONE);
    	}
    }

    public synchronized void showBigAd(){
    	Gdx.app.log(TAG,"showBigAd");
        if(interstitial!=null){
        	if (interstitial.isLoaded()) {

        		// Hides the banner before the full-screen ad. Nothing happens if the ad is not
        		// loaded yet.
        		getDefaultAdView().setVisibility(View.GONE);
        		
        	    interstitial.show();
        	}
    	}
    }
    private void setInfoImage(int posNum,Participant participant){
    	setInfoImage(posNum,participant.getDisplayName(),participant.getIconImageUri(),0);
    }
    /**
     * posNum 0 selects the top views and any other value the bottom views. type 0 uses face1 as
     * the placeholder and any other value face2. The Participant overload always passes 0.
     */
    private void setInfoImage(int posNum,String name,Uri uri,int type){
    	Gdx.app.log(TAG,"setInfoImage:"+posNum+", "+name);
        ImageView image=null;
        TextView text=null;
        int imgId=0;
        int txtId=0;
        switch(posNum){
        case 0:
        	imgId=R.id.ImageViewTop;
        	txtId=R.id.TextViewTop;
        	break;
        default:
        	imgId=R.id.ImageViewBottom;
        	txtId=R.id.TextViewBottom;
            break;
        }
        image=findViewById(imgId);
        text=findViewById(txtId);
        image.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
        text.setText(name);
        ImageManager imageManager = ImageManager.create(this);
	    if(type==0){
		    imageManager.loadImage(image, uri,R.drawable.face1);
	    }else{
		    imageManager.loadImage(image, uri,R.drawable.face2);
	    }
	    try {
	      // Copies the drawable currently on the view back as a bitmap. If there is no drawable
	      // yet, the NullPointerException is printed and the image is left as it is.
	      BitmapDrawable bmpDraw = (BitmapDrawable) image.getDrawable();
	      Bitmap bmp = bmpDraw.getBitmap();
	      image.setImageBitmap(bmp);
	    }catch(NullPointerException ex) {
	    	ex.printStackTrace();
	    }
	}

    /**
     * Id 0 maps to the player name resource and any other id to "CPU".
     */
    private String getNameById(int id){
    	if(id==0){
    		return getString(R.string.player_name);
    	}else{
    		return"CPU";
    	}
    }
    
    @Override
    public void onBackPressed(){
    	// Locks the current orientation while the dialog is up.
    	lockOrientation();
    	AlertDialog.Builder builder = new AlertDialog.Builder(this)
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.setTitle(getString(R.string.close_game_title))
    	.setMessage(getString(R.string.close_game_message))
    	.setPositiveButton(getString(R.string.close_game_yes), new DialogInterface.OnClickListener() {	
    		public void onClick(DialogInterface dialog, int which) {
    			try{
    				// RECEIVE_FINISH asks the game to close. If that call throws, the activity is finished
    				// directly.
    				game.receive(BaseGame.RECEIVE_FINISH,null);
    			}catch(Exception e){
    	    		finish();
    			}
    		}
    	})
    	.setNegativeButton(getString(R.string.close_game_no), new DialogInterface.OnClickListener() {	
    		public void onClick(DialogInterface dialog, int which) {	
    			//None
    		}
    	});
    	builder.create().show();
    }
	// Opens the help page in a browser
	public void showHelp() {
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://maker.example/index.php?act=hanafuda"));
		startActivity(browserIntent);
	}
}
