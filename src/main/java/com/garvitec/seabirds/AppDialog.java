/*
 * Builds the game's dialogs from string-table ids or from a plain text. A caller that must wait
 * gets an indeterminate progress dialog with no buttons; every other caller gets an alert with a
 * single OK button.
 */
package com.garvitec.seabirds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.garvitec.seabirds.social.binStringReader;

/**
 * Builds the game's dialogs. Title and text ids index the game's strings; -1 means none.
 */
public class AppDialog {

	/**
	 * Both ids index binStringReader.m_strings, so any id other than -1 needs that table filled
	 * first. An id past the table's end throws ArrayIndexOutOfBoundsException.
	 */
	public static Dialog createDialog(int titleId, int textId, Activity activity, boolean wait) {

		String title = (titleId == -1) ? null : binStringReader.m_strings[titleId];
		String text = (textId == -1) ? null : binStringReader.m_strings[textId];

		if (wait) {
			ProgressDialog dialog = new ProgressDialog(activity);
			dialog.setTitle(title);
			dialog.setMessage(text);
			dialog.setIndeterminate(true);
			return dialog;
		}

		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	public static Dialog createDialog(String text, Activity activity) {

		return new AlertDialog.Builder(activity)
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
