/*
 * Wraps one MediaPlayer for a single raw resource and tracks whether it has to be prepared again
 * before it can play. realize loads the resource and prepares it synchronously. start stops any
 * current playback, calls revalidate to re-prepare if needed, and plays only when prepared is
 * true. The listener callbacks update mpState, needPrepare and prepared; onPrepared and
 * onCompletion ignore calls from a player other than the current one. When re-preparing fails,
 * reload swaps in a new MediaPlayer.
 */
package com.garvitec.seabirds;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	/**
	 * Values for mpState, which is read here only in the error log.
	 */
	public static final int STATE_IDLE		= -1;
	public static final int STATE_PREPARED	= 0;
	public static final int STATE_COMPLETED	= 1;
	public static final int STATE_ERROR		= -2;
	
	Resources resources;
	
	MediaPlayer mp;

	private int mpState = STATE_IDLE;
	private int resId = 0;
	/**
	 * needPrepare is set by stop, errors and completion and cleared by a successful prepare;
	 * prepared decides whether start actually plays.
	 */
	private boolean needPrepare=false;
	private boolean prepared=false;
	
	public Player(Resources res, int id, String mediaType) {
		
		resId = id;
		resources=res;
		
		mp = new MediaPlayer();
		
		mp.setOnPreparedListener(this);
		mp.setOnErrorListener(this);
		mp.setOnCompletionListener(this);
		
		needPrepare=true;
	}

	/**
	 * Exceptions from opening the resource or preparing are passed to the caller; prepared is left
	 * as it is and is set only by onPrepared or reload.
	 */
	public void realize() throws Exception, IOException {
		
		mp.reset();
		
		AssetFileDescriptor afd = resources.openRawResourceFd(resId);		
		
		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		
		mp.prepare();		
		
		needPrepare=false;
	}

	public void setLoopCount(int loop) {
		// Any count above 1 loops without end; 0 or 1 plays once.
		mp.setLooping(loop > 1);
	}

	public void prefetch() throws Exception, IOException {
	}

	public String getState() {
		
		// Returns STARTED while playing and null otherwise.
		return (isPlaying() ? STARTED : null);
	}

	public static final String STARTED = "STARTED";
	
	/**
	 * Stopping first sets needPrepare while the player is playing, so revalidate prepares again
	 * and the sound restarts from the beginning.
	 */
	public void start() {
		
		Log.d(this.getClass().getSimpleName(), "start("+resId+")");
		
		stop();
		
		revalidate();
		
		if (prepared)
			mp.start();
	}

	public void stop() {

		Log.d(this.getClass().getSimpleName(), "stop("+resId+")");
		
		if (isPlaying()) {
			mp.stop();
			// A stopped MediaPlayer must be prepared again before it can start.
			needPrepare=true;
		}
	}

	public boolean isPlaying() {
		
		boolean res=false;
		
		try {
			res=mp.isPlaying();				
		} catch (IllegalStateException e) {			
			e.printStackTrace();
		}
		
		return res;
	}	

	
	public void revalidate() {
		
		if( needPrepare ) {		
			try {
				
				Log.d(this.getClass().getSimpleName(), "REVALIDATING "+resId);
				
				// prepared stays false unless onPrepared or reload sets it again.
				prepared=false;
				
				mp.reset();
				
				mp.prepare();

				needPrepare=false;
				
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// Any failure of reset or prepare rebuilds the player from the resource.
				reload();
			} catch (IOException e) {
				e.printStackTrace();
				reload();
			}
		}
	}
	
	/**
	 * prepared becomes true only if the whole rebuild succeeds, and the loop setting is kept.
	 * Callbacks from the released player are ignored by the identity checks below.
	 */
	private void reload() {
		boolean looping = mp.isLooping();
		mp.release();
		
		mp = new MediaPlayer();
		
		mp.setOnPreparedListener(this);
		mp.setOnErrorListener(this);
		mp.setOnCompletionListener(this);
		mp.setLooping(looping);
		
		AssetFileDescriptor afd = resources.openRawResourceFd(resId);
		try {
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.prepare();			
			needPrepare=false;
			prepared=true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A prepare finished by the current player clears the re-prepare need and allows start to
	 * play.
	 */
	public void onPrepared(MediaPlayer mp) {
		if (mp==this.mp) {
			mpState = STATE_PREPARED;
			needPrepare=false;
			prepared=true;
		}
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion;
	 * the flag forces a prepare before the next start.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(this.getClass().getSimpleName(), "Error: "+what+" "+extra+" state: "+mpState+" resId: "+resId);
		
		mpState = STATE_ERROR;
		needPrepare=true;
		
		return true;
	}

	public void onCompletion(MediaPlayer mp) {
		Log.d(this.getClass().getSimpleName(), "COMPLITED "+resId);
		// A finished player must be prepared again before start can replay it.
		if (mp==this.mp) {
			mpState = STATE_COMPLETED;			
			needPrepare=true;
		}
	}

	
}
