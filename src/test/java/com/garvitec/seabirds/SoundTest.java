package com.garvitec.seabirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.garvitec.seabirdsfree.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.List;
import java.util.Vector;

public class SoundTest extends GameTest {

	@Before
	public void mediaOfTheHostAndNoSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		start(0);
		SoundManager.addSound("tone", 0);
		SoundManager.addMusic("tone", 0);
		SoundManager.free();
	}

	@Test
	public void soundEffectsPlayFromRaw() {
		assertEquals(0, SoundManager.addSound("tone", 0));
		assertEquals(1, SoundManager.addSound("tone", -1));
		SoundManager.stopSound(1);
		SoundManager.setVolumeSound(1, 0.5f);
		SoundManager.playSound(1, 0.8f);
		SoundManager.playSound(2, 1f);
		SoundManager.stopSound(1);
		SoundManager.setVolumeSound(1, 0.5f);

		List<ShadowSoundPool.Playback> plays = shadowOf((SoundPool) field(SoundManager.class, "pool")).getResourcePlaybacks(R.raw.tone);
		assertEquals(1, plays.size());
		assertEquals(-1, plays.get(0).loop);
		assertEquals(0.8f, plays.get(0).leftVolume, 0f);

		SoundManager.free();
		assertEquals(0, SoundManager.addSound("tone", 0));
	}

	@Test
	public void musicPlaysStopsAndRewinds() {
		assertEquals(0, SoundManager.addMusic("tone", 1));
		MediaPlayer music = ((Vector<MediaPlayer>) field(SoundManager.class, "m_music")).get(0);
		assertTrue(music.isLooping());

		SoundManager.playMusic(0, 0.5f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		assertTrue(music.isPlaying() && music.getCurrentPosition() > 0);
		SoundManager.stopMusic(0);
		idle();
		assertFalse(music.isPlaying());
		assertEquals(0, music.getCurrentPosition());
		SoundManager.playMusic(0, 1f);
		assertTrue(music.isPlaying());
		SoundManager.setVolumeMusic(0, 0.2f);

		SoundManager.playMusic(1, 1f);
		SoundManager.stopMusic(-1);
		SoundManager.setVolumeMusic(1, 1f);
	}

	@Test
	public void musicThatCannotBeMadeIsNotNumberedAndFreed() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		assertEquals(-1, SoundManager.addMusic("tone", 0));
		assertEquals(-1, SoundManager.addMusic("tone", 0));

		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		assertEquals(0, SoundManager.addMusic("tone", 0));
		assertEquals(1, SoundManager.addMusic("tone", 0));
		SoundManager.free();
	}

	@Test
	public void playerPlaysLoopsAndRecovers() throws Exception {
		ShadowMediaPlayer.setCreateListener((created, shadow) ->
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		Player player = new Player(RuntimeEnvironment.getApplication().getResources(), R.raw.tone, "audio/x-wav");

		player.realize();
		idle();
		player.setLoopCount(1);
		assertFalse(player.mp.isLooping());
		player.setLoopCount(2);
		player.start();
		player.start();
		assertEquals(Player.STARTED, player.getState());
		assertTrue(player.mp.isLooping());
		player.setLoopCount(1);
		player.stop();
		assertNull(player.getState());
		player.start();
		assertEquals(Player.STARTED, player.getState());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNull(player.getState());
		MediaPlayer completed = player.mp;
		player.start();
		assertNotSame(completed, player.mp);
		assertEquals(Player.STARTED, player.getState());

		shadowOf(player.mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		MediaPlayer failed = player.mp;
		player.start();
		assertNotSame(failed, player.mp);
		assertEquals(Player.STARTED, player.getState());
	}
}
