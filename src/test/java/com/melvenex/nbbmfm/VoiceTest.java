/*
 * Robolectric tests of MainActivity's voice helpers: recording to a file under the folder given to
 * AudioRecordInit, saving received bytes, playing a saved file, and checking the record
 * permission.
 */
package com.melvenex.nbbmfm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void stopSendsRecordingPathAndCancelSendsNothing() {
		MainActivity activity = Game.launch();
		// Every later file name is resolved against this folder.
		activity.AudioRecordInit(folder.getRoot().getPath());
		activity.AudioRecordStart();
		// Cancelling sends nothing to the game.
		activity.AudioRecordCancel();
		activity.AudioRecordStart();
		activity.AudioRecordStop();

		File recording = new File(folder.getRoot(), "u3d_audio_record.amr");
		assertTrue(recording.exists());
		// Only the launch OnResume and one AudioRecordResult with the recording's absolute path
		// arrive, which shows that the cancelled take sent nothing.
		assertEquals(Arrays.asList("GameManager.OnResume: ", "GameManager.AudioRecordResult: " + recording.getAbsolutePath()),
				Game.messages());
	}

	@Test
	public void saveReplacesWholeFileAndPlayIsReportedWhilePlaying() throws Exception {
		MainActivity activity = Game.launch();
		activity.AudioRecordInit(folder.getRoot().getPath());
		activity.AudioRecordSave(new byte[] { 1, 2, 3, 4 }, "voice.amr");
		activity.AudioRecordSave(new byte[] { 5, 6 }, "voice.amr");
		File voice = new File(folder.getRoot(), "voice.amr");
		// The second save replaces the file instead of appending to it, so only 5 and 6 remain.
		assertArrayEquals(new byte[] { 5, 6 }, Files.readAllBytes(voice.toPath()));

		// Before any playback, AudioIsPlaying gives 0.
		assertEquals(0, activity.AudioIsPlaying());
		// Registers a 1000 ms clip for this path, so the shadow player can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity.AudioRecordPlay("voice.amr");
		assertEquals(1, activity.AudioIsPlaying());
	}

	@Test
	public void recordPermissionIsFalseUntilGranted() {
		MainActivity activity = Game.launch();
		// Robolectric grants the app each permission that its manifest requests, so a package that
		// does not request RECORD_AUDIO stands for one that has not been granted it yet.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		String[] requested = info.requestedPermissions;
		// An empty request list stands for a permission that has not been granted.
		info.requestedPermissions = new String[0];
		assertFalse(activity.isHaveRecordPermission());

		// Restoring the list grants RECORD_AUDIO again.
		info.requestedPermissions = requested;
		assertTrue(activity.isHaveRecordPermission());
	}
}
