/*
 * Routes Android messages to HanafudaActivity. The base GameHandler handles each message first,
 * then codes 40 and 42 show or hide the info panel, 50 shows the interstitial and 80 opens help.
 * Any exception is printed, not rethrown.
 */
package com.zenlelin.hanafudafree;

import android.os.Message;

import com.zaltalio.android.base.BaseGameActivity;
import com.zaltalio.android.base.BaseGameHelper;
import com.zaltalio.android.base.GameHandler;

public class HanafudaHandler extends GameHandler{
	private static final boolean D = false;
	private static final String TAG = "HanafudaHandler";
	
	public HanafudaHandler(BaseGameActivity activity,	BaseGameHelper gameHelper) {
		super(activity, gameHelper);
	}
	@Override
	public void handleMessage(Message msg){
		try{
        	super.handleMessage(msg);
        	// Runs after the base handler, so these codes get both base handling and the actions
        	// below.
        	switch(msg.what){
        		
	        case 40:
	        ((HanafudaActivity) getActivity()).showInfo(true);
	        break;
	        
	        case 42:
	        ((HanafudaActivity) getActivity()).showInfo(false);
	        break;
	        
	        case 50:
	        ((HanafudaActivity) getActivity()).showBigAd();
	        break;
	        
	        case 80:
	        ((HanafudaActivity) getActivity()).showHelp();
	        break;
        }
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    }		
	}
}
