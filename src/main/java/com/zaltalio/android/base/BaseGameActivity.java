/*
 * Hosts the libGDX game inside an Android activity and answers the game's requests. onCreate puts
 * the game view into the layout's game container. It adds the banner when isAd is true, starts
 * sign-in when isAutoSignIn is true, and listens for Bluetooth state changes until onDestroy.
 * onResume refreshes the Wi-Fi, offline and Bluetooth facts that the game reads from the GameState
 * singleton. Game requests arrive through showAds, sendEventMsg and getComService; sendEventMsg
 * does nothing until setGameHandler has supplied a handler, and Google Play games work goes to the
 * BaseGameHelper made in the constructor.
 */
package com.zaltalio.android.base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zaltalio.android.IActivityRequestHandler;
import com.zaltalio.android.R;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.IGameCallbacks;
import com.zaltalio.baseframe.net.BluetoothService;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.LanService;
import com.zaltalio.baseframe.net.Utility;

/**
 * The activity that runs a game: the libGDX view under the layout's overlays, the banner ad and
 * the link to Google Play games.
 */
public abstract class BaseGameActivity extends AndroidApplication implements IActivityRequestHandler {
	/**
	 * Ad unit id for the banner. addBanner reads it during onCreate, so a subclass must set it
	 * before then.
	 */
	protected String mUnitId;

	private final BaseGameHelper gameHelper;
	private GameHandler gameHandler;
	private boolean smartBanner;
	private boolean immersiveMode;
	private View adView;
	/**
	 * Any Bluetooth on/off change refreshes the device in GameState. The receiver is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver bluetoothState = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateBtDevice();
		}
	};

	/** clients: the Google Play services the game asks for. */
	public BaseGameActivity(int clients) {
		gameHelper = new BaseGameHelper(this);
	}

	protected abstract boolean isAd();

	protected abstract ApplicationListener getGame();

	protected abstract IGameCallbacks getGameCallback();

	/** Read once libGDX runs, during onCreate. */
	protected abstract boolean isAutoSignIn();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useImmersiveMode = immersiveMode;
		// initializeForView starts libGDX with getGame() and returns its view. Immersive mode is
		// read from the config here, so setImmersiveMode only has effect when called before
		// onCreate.
		View gameView = initializeForView(getGame(), config);
		// The layout supplies a root and a game container. The game view goes into the container
		// so that overlays such as the banner can sit on the root above it.
		setContentView(R.layout.main);
		((ViewGroup) findViewById(R.id.layout_game)).addView(gameView);
		if (isAd()) {
			addBanner();
		}
		if (isAutoSignIn()) {
			gameHelper.signIn();
		}
		registerReceiver(bluetoothState, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	/** The banner over the top of the game, where the portrait game stage keeps room for it. */
	private void addBanner() {
		AdView banner = new AdView(this);
		banner.setAdSize(smartBanner ? AdSize.SMART_BANNER : AdSize.BANNER);
		banner.setAdUnitId(mUnitId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		((ViewGroup) findViewById(R.id.layout_root)).addView(banner, params);
		banner.loadAd(new AdRequest.Builder().build());
		adView = banner;
	}

	@Override
	protected void onResume() {
		// Wi-Fi counts as connected when Utility returns a non-empty local address.
		GameState.getInstance().setWifiConnected(Utility.getLocalIpAddress().length() > 0);
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network, or one that is not connected, the game is marked offline.
		GameState.getInstance().setOffline(network == null || !network.isConnected());
		updateBtDevice();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		gameHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(bluetoothState);
		super.onDestroy();
	}

	/** This device's Bluetooth adapter, once it is on. */
	private void updateBtDevice() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter or with Bluetooth off, the device already in GameState stays as it was:
		// this method only replaces it and never clears it.
		if (adapter != null && adapter.isEnabled()) {
			ComDevice device = new ComDevice();
			device.address = adapter.getAddress();
			device.name = adapter.getName();
			device.bluetooth = true;
			GameState.getInstance().setBtDevice(device);
		}
	}

	/**
	 * Has effect only before onCreate, where addBanner reads it.
	 */
	public void setSmartBanner(boolean smartBanner) {
		this.smartBanner = smartBanner;
	}

	public void setImmersiveMode(boolean immersiveMode) {
		this.immersiveMode = immersiveMode;
	}

	public void setGameHandler(GameHandler gameHandler) {
		this.gameHandler = gameHandler;
	}

	public BaseGameHelper getGameHelper() {
		return gameHelper;
	}

	public View getDefaultAdView() {
		return adView;
	}

	/** 0 follows the sensor, 1 portrait, 2 landscape. */
	public void lockOrientation(int mode) {
		// Any mode other than 1 or 2, such as 0 or 5, falls to the sensor.
		setRequestedOrientation(mode == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: mode == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/** Keeps the orientation the screen has now. */
	public void lockOrientation() {
		// Only ORIENTATION_LANDSCAPE maps to mode 2, so a square or undefined orientation locks to
		// portrait.
		lockOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1);
	}

	@Override
	public void showAds(final boolean show) {
		// With no banner built (isAd false) the call is ignored. The visibility change is posted
		// to the UI thread because callers may be on the libGDX thread.
		if (adView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	@Override
	public void sendEventMsg(int what, int arg1, int arg2, Object obj) {
		if (gameHandler != null) {
			// obtainMessage binds the message to the handler. GameHandler is built on the main
			// looper, so the work runs on the UI thread.
			gameHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}

	@Override
	public ComService getComService(int serviceType) {
		// Type 10 returns the helper's shared room service, which is null until signIn has run.
		// Types 2 and 1 build a new service on each call, and any other type gives null.
		if (serviceType == 10) {
			return gameHelper.getRoomService();
		}
		if (serviceType == 2) {
			return new BluetoothService(this, BluetoothAdapter.getDefaultAdapter());
		}
		return serviceType == 1 ? new LanService(Utility.getLocalIpAddress()) : null;
	}
}
