/*
 * Shows an on-screen progress bar, status text and cancel button while a DownloaderThread fetches
 * a game asset archive, then hands the saved file to TowersLib. The constructor starts the thread
 * right away, and the thread reports back only by posting messages to activityHandler. The handler
 * builds the views on the connecting or error message, updates them per chunk, and removes them on
 * completion or cancel. The views, the status prefix and the layout values are shared state that
 * createProgress sets and dismissCurrentProgressDialog tears down.
 */
package com.garvitec.seabirds.downloader;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.garvitec.seabirds.GameActivity;
import com.garvitec.seabirds.TowersLib;
import com.garvitec.seabirdsfree.R;

public class AndroidFileDownloader implements View.OnClickListener {
	/**
	 * Message codes shared with DownloaderThread; sizes travel in arg1 as kilobytes.
	 */
	public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
	public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
	public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
	public static final int MESSAGE_CONNECTING_STARTED = 1004;
	public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;
	public static final int MESSAGE_FILE_EXISTS = 1006;

	private ProgressBar progressBar;
	private Thread downloaderThread;
	private GameActivity thisActivity;

	/**
	 * Total download size in kilobytes, taken from MESSAGE_DOWNLOAD_STARTED and used both as the
	 * percentage divisor and as the total in the status line.
	 */
	private int maxValue;
	/**
	 * Localized downloading prefix picked in createProgress; every status line starts with it.
	 */
	private String text;
	private Button cancelButton;

	private int screenSizeX;
	private int screenSizeY;
	private int textW;
	private int shiftY;
	private int textH = 50;

	private String downloadUrl = "ftp://anonymous@ftp.game-assets.example/zed/assets.zip";
	private String downloadUrl2x =
					"ftp://anonymous@ftp.game-assets.example/zed/assets2x.zip";
	private String fileSizeUrl = "http://game-assets.example/zed/assets.zip";
	private String fileSizeUrl2x = "http://game-assets.example/zed/assets2x.zip";

	
	/**
	 * Made with the no-argument Handler constructor, so messages run on the thread that builds
	 * this object, which needs a Looper; the download thread never touches views itself.
	 */
	public Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// createProgress must run before any case that reads text or progressParams.
			case MESSAGE_CONNECTING_STARTED:
				if (msg.obj != null && msg.obj instanceof String) {
					createProgress();
					GameActivity.setText(text,  screenSizeX/2, progressParams.topMargin - shiftY, textW, textH, Color.WHITE);
				}
				break;
			case MESSAGE_FILE_EXISTS:
				dismissCurrentProgressDialog();
				installApp();
				break;
			case MESSAGE_DOWNLOAD_STARTED:
				if (msg.obj != null && msg.obj instanceof String) {
					// For the fallback size of 40000000 bytes this is 40000000/1024 = 39062.
					maxValue = msg.arg1;
				}
				break;
			case MESSAGE_UPDATE_PROGRESS_BAR:
				// Once the bar has been dismissed, late progress messages change nothing.
				if (progressBar != null) {
					int currentProgress = msg.arg1;
					// Example: 512 KB read out of 2048 KB gives 512*100/2048 = 25 percent, and the
					// text reads 0.5 MB / 2.0 MB.
					progressBar.setProgress(currentProgress * 100/maxValue);
					GameActivity.setText(text + " " + getMB(currentProgress) + " / " + getMB(maxValue) + "...",  screenSizeX/2, progressParams.topMargin - shiftY, textW, textH, Color.WHITE);
				}
				break;
			case MESSAGE_ENCOUNTERED_ERROR:
				// An error can come before the connecting message has been handled, so the views
				// and text are created here as well.
				createProgress();
				String errorStr;
				try {
					// Looks up a string field named error_ plus the country code by reflection; a
					// missing field or an empty string falls back to the literal.
					int resId = R.string.class.getField("error_" + GameActivity.getCountry()).getInt(null);
					errorStr = thisActivity.getString(resId);
					if ((errorStr == null) || (errorStr.length() == 0)) {
						throw new Exception();
					}
				}
				catch (Throwable e) {
					errorStr = "error";
				}
				
				GameActivity.setText(text + " " + errorStr, screenSizeX/2, progressParams.topMargin - shiftY, textW, textH, Color.WHITE);
				break;
			case MESSAGE_DOWNLOAD_CANCELED:
				// The thread sees the interrupt at its next loop check and deletes the partial
				// file.
				if (downloaderThread != null) {
					downloaderThread.interrupt();
				}
				dismissCurrentProgressDialog();
				displayMessage(thisActivity.getString(R.string.user_message_download_canceled));
				break;
			case MESSAGE_DOWNLOAD_COMPLETE:
				// -- so it's complete, dismiss the current dialog --
				dismissCurrentProgressDialog();
				// -- perform any other updates needed once the file has downloaded
				installApp();
				break;
			}
		}
	};
	
	LayoutParams progressParams;

	/**
	 * The thread starts here, so messages may queue as soon as the object exists; the 2x URL pair
	 * is chosen when the activity reports a 2x screen.
	 */
	public AndroidFileDownloader(GameActivity activity, int screenSizeX, int screenSizeY) {
		
		this.screenSizeX = screenSizeX;
		this.screenSizeY = screenSizeY;
		
		this.thisActivity = activity;
		
		downloaderThread = null;

		progressBar = null;
		
		if (activity.is2xScreen()) {
			downloaderThread = new DownloaderThread(this, thisActivity, downloadUrl2x, fileSizeUrl2x);
		} else {
			downloaderThread = new DownloaderThread(this, thisActivity, downloadUrl, fileSizeUrl);
		}
		
		downloaderThread.start();
	}

	// --------------
	// When the cancel button is clicked, we will attempt to dismiss the progress dialog
	// and cancel the download of the file if possible.

	@Override
	public void onClick(View v) {
		// -- stop downloading the file --
		if (downloaderThread != null) {
			// Interrupt first so the thread stops writing and sends no completion message, then
			// remove the views and close the activity.
			downloaderThread.interrupt();
		}
		// -- dismiss the dialog --
		dismissCurrentProgressDialog();
		
		thisActivity.exit();
	}
	
	/**
	 * The null check makes repeated calls do nothing, as when installApp runs after the complete
	 * case. Clearing progressBar also lets createProgress build the views again.
	 */
	public void dismissCurrentProgressDialog() {
		if (progressBar != null) {
			GameActivity.layout.removeView(progressBar);
			// Clears the overlay status text drawn through GameActivity.setText.
			GameActivity.setText("", 0, 0, 0, 0, 0);
			GameActivity.layout.removeView(cancelButton);
			progressBar = null;
		}
	}
	
	/**
	 * Helper method that responds to the successful download of this file.
	 * 
	 */
	private void installApp() {
		dismissCurrentProgressDialog();

		// outFile is the static path that DownloaderThread sets before it writes.
		String apkPath = DownloaderThread.outFile.toString();
		TowersLib.reloadAPK(apkPath);
        
        TowersLib.downloadComplete();
	}
	// -- this will display a message using a toast (temporary message) --
	public void displayMessage(String message) {
		if (message != null) {
			Toast.makeText(thisActivity, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	private String getMB(int v) {
		String unit;
		try {
			// Same reflective lookup as for errors, with MB as the fallback unit; v is in
			// kilobytes, so 1536 becomes 1.5 MB.
			int resId = R.string.class.getField("megabites_" + GameActivity.getCountry()).getInt(null);
			unit = thisActivity.getString(resId);
			if ((unit == null) || (unit.length() == 0)) {
				throw new Exception();
			}
		}
		catch (Throwable e) {
			unit = "MB";
		}
		
		return String.format("%.1f %s", v/1024.0f, unit);
	}
	
	private void createProgress() {
		if (progressBar == null) {
			progressBar = new ProgressBar(thisActivity, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setProgress(0);

			progressParams = new LayoutParams(
			        LayoutParams.MATCH_PARENT,
			        LayoutParams.WRAP_CONTENT);
			
			// Wider screens get a taller text box and a larger gap above the bar.
			if (screenSizeX > 800) {
				shiftY = 40;
				textH = 80;
			} else {
				shiftY = 30;
				textH = 40;
			}
			
			// Example on a 1280x720 screen: textW 853, bar height 36, left margin 640-426 = 214,
			// top margin 576+10 = 586, and the text drawn 40 above it.
			textW = screenSizeX * 2 / 3;

			String country = GameActivity.getCountry();
			String downloading_string = thisActivity.getString(R.string.downloading_en);
			String cancel_string = thisActivity.getString(R.string.downloading_cancel_en);

			// English is the default; only these five codes replace it.
			if (country.equals("ru")) {
				// russian
				downloading_string = thisActivity.getString(R.string.downloading_ru);
				cancel_string = thisActivity.getString(R.string.downloading_cancel_ru);
			} else if (country.equals("de")) {
				downloading_string = thisActivity.getString(R.string.downloading_de);
				cancel_string = thisActivity.getString(R.string.downloading_cancel_de);
			} else if (country.equals("es")) {
				downloading_string = thisActivity.getString(R.string.downloading_es);
				cancel_string = thisActivity.getString(R.string.downloading_cancel_es);
			} else if (country.equals("it")) {
				downloading_string = thisActivity.getString(R.string.downloading_it);
				cancel_string = thisActivity.getString(R.string.downloading_cancel_it);
			} else if (country.equals("fr")) {
				downloading_string = thisActivity.getString(R.string.downloading_fr);
				cancel_string = thisActivity.getString(R.string.downloading_cancel_fr);
			}

			text = downloading_string;

			progressParams.width = textW;
			progressParams.height = screenSizeY / 20;
			progressParams.leftMargin = screenSizeX / 2 - textW / 2;
			progressParams.topMargin = screenSizeY * 4/5 + 10;

			cancelButton = new Button(thisActivity);
			cancelButton.setOnClickListener(this);
			cancelButton.setText(cancel_string);
			cancelButton.setLayoutParams(new LayoutParams(
			        LayoutParams.MATCH_PARENT,
			        LayoutParams.WRAP_CONTENT));
			LayoutParams cancelParams = new LayoutParams(
			        LayoutParams.MATCH_PARENT,
			        LayoutParams.WRAP_CONTENT);

			// On 1280x720 the button is 256 by 102, with left 640-128 = 512 and top 576+51 = 627,
			// so it sits below the bar.
			cancelParams.width = screenSizeX * 1/5;
			cancelParams.height = screenSizeY / 7;
			cancelParams.leftMargin = screenSizeX / 2 - cancelParams.width / 2;
			cancelParams.topMargin = screenSizeY * 4/5 + cancelParams.height / 2;
			
			// The views go into the shared GameActivity.layout, and dismissCurrentProgressDialog
			// removes these same instances.
			GameActivity.layout.addView(cancelButton, cancelParams);
	 
			GameActivity.layout.addView(progressBar, progressParams);
		}
	}
}
