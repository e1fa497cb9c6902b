package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.games.GamesConnection;

/**
 * Stand-in for Google Play services' GoogleApiClient with the games API: connecting signs the
 * device's Google account (or the account named) in to the games service stand-in on this machine
 * (GamesConnection); the callbacks come on the main thread.
 */
public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public static class Builder {
		private final Context context;
		private String accountName;
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setAccountName(String accountName) {
			this.accountName = accountName;
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final String accountName;
	private final ConnectionCallbacks callbacks;
	private GamesConnection connection;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		accountName = builder.accountName;
		callbacks = builder.callbacks;
	}

	/** Signs in; without a Google account on the device nothing happens. */
	public void connect() {
		if (connection != null) {
			return;
		}
		String name = accountName;
		if (name == null) {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			if (accounts.length == 0) {
				return;
			}
			name = accounts[0].name;
		}
		connection = new GamesConnection(name, callbacks);
	}

	public void disconnect() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	/** The stand-in's link to the games service, for Games. */
	public GamesConnection getGamesConnection() {
		return connection;
	}
}
