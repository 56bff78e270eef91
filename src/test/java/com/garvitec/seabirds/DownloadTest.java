/*
 * Drives GameActivity's asset download from end to end and follows what the activity shows.
 * shownTexts records the overlay text, and childOf finds the progress bar and button in
 * GameActivity.layout. The first test serves a 1.5 MB file. It checks the file lands on external
 * storage, reaches the engine through reloadAPK and downloadComplete, and leaves no controls
 * behind. The second runs with no server: it checks the error text and button appear, and that
 * pressing the button ends the game loop with status 0.
 */
package com.garvitec.seabirds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The download's hosts point at this machine through the test hosts file: the size comes from an
 * HTTP server on port 80, the file from an FTP server on port 21.
 */
public class DownloadTest extends GameTest {

	/** Records each text that the overlay shows. */
	private static List<String> shownTexts() {
		// Call this before the download starts, since only texts set after the watcher is added
		// are recorded.
		List<String> shown = new ArrayList<>();
		overlay().addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		return shown;
	}

	private static View childOf(Class<? extends View> type) {
		// Returns the first child of that type, or null; the tests read null as the control having
		// been removed.
		for (int i = 0; i < GameActivity.layout.getChildCount(); i++)
			if (type.isInstance(GameActivity.layout.getChildAt(i)))
				return GameActivity.layout.getChildAt(i);
		return null;
	}

	@Test
	public void downloadFetchesTheAssetsAndReloads() throws Exception {
		// 1536 KB is the 1.5 MB the progress text reports, and the byte pattern lets
		// assertArrayEquals catch a lost or shifted block.
		byte[] assets = new byte[1536 * 1024];
		for (int i = 0; i < assets.length; i++)
			assets[i] = (byte) i;

		HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
		http.createContext("/zed/assets.zip", exchange -> {
			exchange.sendResponseHeaders(200, assets.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(assets);
			}
		});
		FakeFtpServer ftp = new FakeFtpServer();
		// Anonymous login with no password and / as home lets the download fetch /zed/assets.zip
		// without credentials.
		UserAccount anonymous = new UserAccount("anonymous", "", "/");
		anonymous.setPasswordRequiredForLogin(false);
		ftp.addUserAccount(anonymous);
		UnixFakeFileSystem files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/zed"));
		FileEntry zip = new FileEntry("/zed/assets.zip");
		zip.setContents(assets);
		files.add(zip);
		ftp.setFileSystem(files);
		http.start();
		ftp.start();
		// The finally block stops both servers even when an assertion fails, freeing ports 80 and
		// 21 for later tests.
		try {
			start(0);
			List<String> shown = shownTexts();

			GameActivity.requestUpdate();
			await(() -> engine().contains("downloadComplete()"));

			File out = new File(Environment.getExternalStorageDirectory(), "assets.zip");
			assertArrayEquals(assets, Files.readAllBytes(out.toPath()));
			assertTrue(engine().contains("reloadAPK(" + out + ")"));
			assertTrue(shown.contains("Downloading 1.5 MB / 1.5 MB..."));
			assertEquals(null, childOf(ProgressBar.class));
			assertEquals(null, childOf(Button.class));
		} finally {
			ftp.stop();
			http.stop(0);
		}
	}

	@Test
	public void unreachableServerShowsTheErrorAndCancelQuits() throws InterruptedException {
		start(0);
		List<String> shown = shownTexts();

		GameActivity.requestUpdate();
		await(() -> shown.contains("Downloading error"));
		assertTrue(childOf(ProgressBar.class) != null);

		childOf(Button.class).performClick();
		assertEquals(null, childOf(ProgressBar.class));
		assertEquals(null, childOf(Button.class));
		assertEquals(0, frameUntilExit());
	}
}
