/*
 * Downloads one asset archive on a background thread and reports each stage to
 * AndroidFileDownloader.activityHandler. It first reads the expected size from a separate URL and
 * then streams the download URL into a file in external storage. It sends, in order, a connecting
 * message, a start message with the size, progress messages and then a complete message. Any
 * exception instead ends in an error message. Cancelling works by interrupting the thread; the
 * file it made is then deleted and no complete message is sent.
 */
package com.garvitec.seabirds.downloader;

import android.app.Activity;
import android.os.Environment;
import android.os.Message;

import com.garvitec.seabirds.GameActivity;
import com.garvitec.seabirdsfree.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloaderThread extends Thread {
	private Activity parentActivity;
	/**
	 * These empty defaults stand when null is passed, and new URL on an empty string throws
	 * MalformedURLException, reported below as a bad URL.
	 */
	private String downloadUrl = "";
	private String fileSizeUrl = "";
	AndroidFileDownloader parent;

	// -- this is the size of the chunks that will be read from the Inputstream --
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;
	/**
	 * Static so that AndroidFileDownloader.installApp can read the path; it is set only once a
	 * download has started.
	 */
	public static File outFile;
	
	public DownloaderThread(AndroidFileDownloader parent, Activity parentActivity, String downloadUrl, String fileSizeUrl) {
		if (downloadUrl != null) {
			this.downloadUrl = downloadUrl;
		}
		if (fileSizeUrl != null) {
			this.fileSizeUrl = fileSizeUrl;
		}
		this.parentActivity = parentActivity;
		this.parent = parent;
	}
	
	public void run() {
		try {
			// -- send a connecting message --
			Message msg;
			// Sent first so the handler builds the progress views before any size or progress
			// arrives.
			msg = Message.obtain(
					parent.activityHandler, 
					AndroidFileDownloader.MESSAGE_CONNECTING_STARTED, 0, 0, "");
			parent.activityHandler.sendMessage(msg);

			
			String fileName = "";
			// -- fall back to an assumed size when the real one is unknown --
			int fileSize = getFileSize();
			// getFileSize gives -1 when the request fails or the server sends no length, so the
			// size falls back to this assumed value.
			if (fileSize == -1) {
				fileSize = 40000000;
			}
			
			// -- open the connection --
			URL url = new URL(downloadUrl);

			URLConnection conn = url.openConnection();
			conn.setUseCaches(false);
			
			
				// -- prepare the output file --
				fileName = GameActivity.assetsFileName;
				// Saved to the root of external storage under GameActivity.assetsFileName,
				// replacing any file of that name.
				outFile = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
				
				// -- send the message saying the file download started --
				msg = Message.obtain(
						parent.activityHandler, 
						AndroidFileDownloader.MESSAGE_DOWNLOAD_STARTED, fileSize/1024, 0, fileName);
				// -- send the message --
				parent.activityHandler.sendMessage(msg);
				
				// -- wrap the open streams with buffers --
				BufferedInputStream inStream = new BufferedInputStream(conn.getInputStream());
				// A FileNotFoundException from opening this file or the connection stream is
				// reported with the file-not-found text.
				FileOutputStream fileStream = new FileOutputStream(outFile);
				BufferedOutputStream outStream = new BufferedOutputStream(fileStream, DOWNLOAD_BUFFER_SIZE);
				
				// -- allocate the bytes needed for reading the bytes from the URL --
				byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
				
				// -- keep track of the amount of bytes currently read --
				int bytesCurrentRead = 0;
				int totalRead = 0;
				// -- keep reading from the inputstream and send updates using the handler --
				try {
					// The interrupt is checked before each read, so a cancel takes effect within
					// one chunk of 4096 bytes; a read of -1 ends the loop.
					while((!isInterrupted()) && (bytesCurrentRead =
						inStream.read(data, 0, data.length)) >= 0) {
						
						outStream.write(data, 0, bytesCurrentRead);
						// The running total goes out as whole kilobytes, so three full chunks send
						// 12288/1024 = 12.
						totalRead += bytesCurrentRead;
						// -- inform the receiving handler of the download progress --
						msg = Message.obtain(parent.activityHandler, AndroidFileDownloader.MESSAGE_UPDATE_PROGRESS_BAR,
								totalRead/1024, 0);
						// -- send the message --
						parent.activityHandler.sendMessage(msg);
					}
				} finally {
					// -- ensure the bytes are written to the file, also when a read or write fails --
					outStream.close();
					// Closing the buffered stream flushes its last partial buffer to the file.
					fileStream.close();
					// -- close the input stream --
					inStream.close();
				}
				// An interrupt during the last read still counts as a cancel, so the file is
				// deleted rather than installed.
				if(isInterrupted()) {
					// -- the user cancelled the download, delete the file --
					outFile.delete();
				} else {
					// -- inform the receiving handler you are finished downloading the file --
					msg = Message.obtain(
							parent.activityHandler, 
							AndroidFileDownloader.MESSAGE_DOWNLOAD_COMPLETE);
					// -- send the message --
					parent.activityHandler.sendMessage(msg);
				}
		} catch(MalformedURLException e) {
			// Each failure becomes a MESSAGE_ENCOUNTERED_ERROR. The catch order matters, since
			// FileNotFoundException is a subclass of Exception.
			String msgStr = parentActivity.getString(R.string.error_message_bad_url);
			Message msg = Message.obtain(
					parent.activityHandler, 
					AndroidFileDownloader.MESSAGE_ENCOUNTERED_ERROR, 0, 0, msgStr);
			parent.activityHandler.sendMessage(msg);
		}
		catch (FileNotFoundException e) {
			String msgStr = parentActivity.getString(R.string.error_message_file_not_found);
			Message msg = Message.obtain(
					parent.activityHandler, 
					AndroidFileDownloader.MESSAGE_ENCOUNTERED_ERROR, 0, 0, msgStr);
			parent.activityHandler.sendMessage(msg);
		}
		catch(Exception e) {
			String msgStr = parentActivity.getString(R.string.error_message_general);
			Message msg = Message.obtain(
					parent.activityHandler, 
					AndroidFileDownloader.MESSAGE_ENCOUNTERED_ERROR, 0, 0, msgStr);
			parent.activityHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Opens its own connection to fileSizeUrl, separate from the download, and swallows every
	 * failure so the caller only sees -1.
	 */
	private int getFileSize() {
		int size = -1;
		try {
				URL url = new URL(fileSizeUrl);

				URLConnection conn = url.openConnection();
				conn.setUseCaches(false);
				// getContentLength returns -1 when the length is unknown, and the result is an
				// int.
				size = conn.getContentLength();
		}
		catch (Exception e) {
		}
		
		return size;
	}
}
