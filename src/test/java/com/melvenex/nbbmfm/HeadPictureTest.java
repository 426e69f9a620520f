/*
 * Robolectric tests of the custom head picture flow in MainActivity. Choosing the album in the
 * dialog starts a pick for PHOTOZOOM, and the picked image goes to a crop for PHOTORESOULT. The
 * cropped file is then saved as image.png under IMGSAVE_PATH and reported to GameManager. Further
 * tests cover unreadable input, a cancelled pick, the camera result, the sample size rule and
 * saving a downloaded head. IMGSAVE_PATH is static, so each test that saves points it at its own
 * temporary folder.
 */
package com.melvenex.nbbmfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class HeadPictureTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a blank ARGB bitmap of the given size as a PNG at quality 100 and returns the file,
	 * so the call can sit inside a URI.
	 */
	private File png(File file, int width, int height) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void albumPickIsShrunkCroppedAndSavedAsHead() throws IOException {
		MainActivity activity = Game.launch();
		// Set before the flow starts, because the save at the end reads this static path.
		MainActivity.IMGSAVE_PATH = folder.getRoot().getPath() + "/head";
		ShadowActivity shadow = shadowOf(activity);

		activity.TakePhoto();
		// The positive button chooses the album, as the ACTION_PICK that follows shows.
		Game.press(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MainActivity.PHOTOZOOM, pick.requestCode);

		// Returning a 1200x800 picture makes the activity start the crop at once.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(folder.newFile("album.png"), 1200, 800))));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(MainActivity.PHOTORESOULT, crop.requestCode);
		// The crop works on a MediaStore images URI rather than on the picked file URI.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(), crop.intent.getData().getAuthority());

		// The crop app writes its 96x96 result where the crop intent asked.
		png(new File(activity.uritempFile.getPath()), 96, 96);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// The saved head keeps the crop's 96 px width, so it is not scaled again.
		assertEquals(96, BitmapFactory.decodeFile(MainActivity.IMGSAVE_PATH + "/image.png").getWidth());
		// The game is told the path given by getPhotoPath.
		assertEquals("GameManager.LoadUserCustomizeHead: " + activity.getPhotoPath(), Game.lastMessage());
	}

	/**
	 * Native graphics make the text file really fail to decode.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureThatCannotBeReadOrSavedIsNotReported() throws IOException {
		MainActivity activity = Game.launch();
		// A file that is not an image gives no bitmap.
		assertNull(activity.CompressBitMapUri(Uri.fromFile(folder.newFile("notes.txt"))));

		// The head folder would sit under a plain file, so it cannot be created and the save
		// fails.
		MainActivity.IMGSAVE_PATH = folder.newFile("blocked").getPath() + "/head";
		activity.startPhotoZoom(Uri.fromFile(folder.newFile("album.png")));
		png(new File(activity.uritempFile.getPath()), 96, 96);
		activity.onActivityResult(MainActivity.PHOTORESOULT, Activity.RESULT_OK, new Intent());
		// The last message is still the OnResume from launch, so a failed save reports nothing.
		assertEquals("GameManager.OnResume: ", Game.lastMessage());
	}

	@Test
	public void cancelledPickDoesNothing() {
		MainActivity activity = Game.launch();
		activity.TakePhoto();
		Game.press(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();

		// A cancelled pick with no data starts no crop and sends no message.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("GameManager.OnResume: ", Game.lastMessage());
	}

	@Test
	public void cameraResultCropsTheTempPicture() {
		MainActivity activity = Game.launch();
		// The camera result carries no data, so the crop takes temp.jpg from the root of external
		// storage.
		activity.onActivityResult(MainActivity.PHOTOHRAPH, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MainActivity.PHOTORESOULT, crop.requestCode);
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")), crop.intent.getData());
	}

	@Test
	public void sampleSizeHalvesOnlyWhileImageStaysAtLeastRequested() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 1200;
		options.outHeight = 800;
		// For 1200x800 with a 300x300 request, halving once gives 600x400, which is still at least
		// 300 on both sides, so the size is 2. Halving again would give 300x200, below 300 in
		// height, so it stops there.
		assertEquals(2, MainActivity.calculateInSampleSize(options, 300, 300));
		options.outWidth = 200;
		options.outHeight = 100;
		// A 200x100 image is already smaller than the request, so it is not reduced and the size
		// is 1.
		assertEquals(1, MainActivity.calculateInSampleSize(options, 300, 300));
	}

	@Test
	public void downloadedHeadIsSavedAsUserJpg() throws IOException {
		MainActivity activity = Game.launch();
		MainActivity.IMGSAVE_PATH = folder.getRoot().getPath();
		// The file URI is read as the download, and the result is saved as <id>.jpg under
		// IMGSAVE_PATH before the id is sent.
		activity.DownLoadBmpFileAndSaveToJpg(Uri.fromFile(png(folder.newFile("remote.png"), 64, 64)).toString(), "42");
		assertTrue(new File(folder.getRoot(), "42.jpg").length() > 0);
		assertEquals("GameManager.HeadTextureFilePathFromDownLoad: 42", Game.lastMessage());

		activity.DownLoadBmpFileAndSaveToJpg(Uri.fromFile(new File(folder.getRoot(), "missing.png")).toString(), "43");
		// A download that cannot be read sends nothing, so the last message still names 42.
		assertEquals("GameManager.HeadTextureFilePathFromDownLoad: 42", Game.lastMessage());
	}
}
