/*
 * One static slot for the billing backend: init stores the backend and calls its init at once, and
 * get returns it or null.
 */
package com.garvitec.seabirds.InAP;

/**
 * Holds the billing backend that the build type picked; null when none was set.
 */
public class InAppManager
{
	private static InAppInterface inApp = null;

	public static void init(InAppInterface _inApp)
	{
		inApp = _inApp;
		inApp.init();
	}

	public static InAppInterface get()
	{
		return inApp;
	}
}
