/*
 * Calls that every billing backend implements. InAppManager holds the backend in use, and the game
 * polls inAppResponseOK.
 */
package com.garvitec.seabirds.InAP;

/**
 * A billing backend. inAppResponseOK() answers 1 for paid, 0 for failed, -1 for no answer yet,
 * and resets the answer to -1.
 */
public interface InAppInterface
{
	void init();

	void onStart();

	void onStop();

	void cancel();

	void end();

	int inAppResponseOK();

	void requestInAppBilling(String inAppId);
}
