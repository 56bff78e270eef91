/*
 * Static registry of short sounds in a SoundPool and longer music in MediaPlayer objects, each
 * addressed by the index that addSound or addMusic returned. addSound loads a file into the pool
 * and stores its pool id and loop count at the next sound index. playSound starts it and keeps the
 * stream id at the same index in m_playerId, so stopSound and setVolumeSound reach the latest
 * stream. setContext must run before any add call, and free releases everything, so later adds
 * count again from 0.
 */
package com.garvitec.seabirds;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.Vector;

public class SoundManager {
	
	private static Context context;
	private static final String LOG_TAG = "TOWERS";
	private static SoundPool pool;
	private static int sndIndx;
	private static int musicIndx;
	private static Vector<Integer> m_soundId;
	private static Vector<Integer> m_playerId = null;
	private static Vector<Integer> m_loopArr;
	private static Vector<MediaPlayer> m_music;
	
	public static void setContext(Context _context) {
		
		context=_context;		
	}
	
	public static int addSound(String fileName, int loop){
		
		Log.d(LOG_TAG, "initSound "+fileName); 
		int resID = GameActivity.getResId(fileName); 
		
		if(pool == null){
			// At most four streams play at once; the sound tables are created together with the
			// pool.
			pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); 
			sndIndx = 0;
			m_soundId = new Vector<Integer>();
			m_loopArr = new Vector<Integer>();
			m_playerId = new Vector<Integer>();
		}
		
		Integer poolIndx = pool.load(context, resID, 1);
		// Inserting at sndIndx appends, because sndIndx always equals the table sizes.
		m_soundId.add(sndIndx, poolIndx);
		m_loopArr.add(sndIndx, loop);
		
		int res = sndIndx;
		
		Log.d(LOG_TAG, "resID = "+resID+" sndIndx="+res+" poolIndx="+poolIndx);
		
		sndIndx++;
		
		return res;
	}
	
	public static int addMusic(String fileName, int loop){
		
		Log.d(LOG_TAG, "initMusic "+fileName);
		int resID = GameActivity.getResId(fileName);
		if(m_music == null){
			m_music = new Vector<MediaPlayer>();
			musicIndx = 0;
		}
		int res = -1;

		// When create returns null, the null is still stored, musicIndx does not advance, and -1 is
		// returned, which playMusic, stopMusic and setVolumeMusic ignore.
		m_music.add(musicIndx, MediaPlayer.create(context, resID));

		if ((musicIndx < m_music.size()) && m_music.elementAt(musicIndx) != null) {
			m_music.elementAt(musicIndx).setLooping( loop != 0);
			res = musicIndx;
			musicIndx++;
		}
		
		return res;
	}
	
	public static void playSound(int index, float vol){
		
		// addSound must have run once first, since m_soundId is created there.
		if	(index < 0 || index >= m_soundId.size())
			return;
		Log.d(LOG_TAG, "playSound "+index);
		int soundId = m_soundId.elementAt(index);
		// Priority 1 and rate 1.0; the stored loop count goes to SoundPool, where 0 plays once and
		// -1 loops without end. A stream id of 0 means the sound did not start.
		int playId = pool.play(soundId, vol, vol, 1, m_loopArr.elementAt(index), 1);
		
		// Grows the table with nulls up to index: size 1 and index 3 sets size 4, then inserts at
		// 3, so the id sits at index 3 and size becomes 5.
		if( index >= m_playerId.size()){
			m_playerId.setSize( index+1 );
			m_playerId.add(index, playId);
		}
		else{
			// Remove then add replaces the id at index and keeps every other position.
			m_playerId.removeElementAt(index);
			m_playerId.add(index, playId);
		}

		Log.d(LOG_TAG, "playSound "+index+" playId="+playId);
	}

	public static void playMusic(int index, float volume){
		
		if (index < 0 || index >= m_music.size())
			return;
		try{
			MediaPlayer mp = m_music.elementAt(index);
			mp.start();
			mp.setVolume(volume, volume);
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
	}
	/**
	 * Stops only the latest stream of this sound; a null entry means it never played.
	 */
	public static void stopSound( int index){
		
		if	(index < 0 || index >= m_soundId.size())
			return;
		
		if( index >= m_playerId.size())
			return;
		
		if( m_playerId.elementAt(index) != null){
			int soundId = m_playerId.elementAt(index);
			pool.stop(soundId);
		}
		
	}
	
	public static void stopMusic(int index){
				
		
		if (index < 0 || index >= m_music.size()){
			return;
		}
		
		Log.i(LOG_TAG, "Stopping MUSIC "+index);
		MediaPlayer mp = m_music.elementAt(index);
		
		// Only logs which tracks are playing.
		for( int i=0; i<m_music.size(); i++){
			if( m_music.elementAt(i) != null && m_music.elementAt(i).isPlaying())
				Log.d(LOG_TAG, "MUSIC is playing "+i);
		}

		// Pause plus a seek to 0 acts as a stop that leaves the player prepared, so playMusic can
		// start it again directly.
		if( mp != null && mp.isPlaying()){
			mp.pause();
			mp.seekTo(0);
			Log.d(LOG_TAG, "MUSIC stopped"+index);
		}
	}

	public static void setVolumeMusic(int index, float volume){

		if (index < 0 || index >= m_music.size())
			return;
		
		try{
			MediaPlayer mp = m_music.elementAt(index);
			mp.setVolume(volume, volume);
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
	}
	public static void setVolumeSound(int index, float volume){

		if	(index < 0 || index >= m_soundId.size())
			return;
		
		if( index >= m_playerId.size())
			return;
		
		// Changes only the latest stream of this sound, as stopSound does.
		if( m_playerId.elementAt(index) != null){
			int soundId = m_playerId.elementAt(index);
			pool.setVolume(soundId, volume, volume);
		}		
	}
	
	public static void free(){
		Log.d(LOG_TAG, "Sound free.");
		// Sounds or music may never have been added, or may be freed already.
		if (pool != null) {
			pool.release();

			// With pool null, the next addSound builds a new pool and numbers sounds from 0 again.
			pool = null;
			m_soundId.clear();
			m_loopArr.clear();
		}
		if (m_music != null) {
			for(int i=0; i<m_music.size(); i++)
				if( m_music.elementAt(i) != null)
					m_music.elementAt(i).release();
			
			m_music.clear();
			// With m_music null, the next addMusic starts a new list at index 0.
			m_music = null;
		}
		
	}

}
