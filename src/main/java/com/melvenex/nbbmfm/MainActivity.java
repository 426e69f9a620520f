/*
 * Connects a Unity game to Android services. Unity calls the public methods to record and play
 * voice clips, pick and crop a head picture, read or write the clipboard, query packages, battery
 * and storage paths, and open other apps. Results go back through UnityPlayer.UnitySendMessage to
 * the "GameManager" object. The voice methods share mVoicePath, mAudioFile, mRecorder and mPlayer,
 * so AudioRecordInit must set the directory before recording, saving or playing. The picture flow
 * chains activity results: a pick is shrunk and cropped, and the crop is saved under IMGSAVE_PATH,
 * which onCreate fills before anything else runs.
 */
package com.melvenex.nbbmfm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.melvenex.nbbmfm.netease.CaptchaModule;
import com.melvenex.nbbmfm.netease.MyWatchMan;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MainActivity extends UnityPlayerActivity {

	private final static String TAG = "UNITYJAVA";

	/**
	 * Side length in pixels of the square thumbnails that the image-sharing methods scale to.
	 */
	private final static int THUMB_SIZE = 150;

	private Context mContext = null;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private String mVoicePath;
	private String mAudioName;
	/**
	 * Made on the first AudioRecordStart and then reused, so a later change of mVoicePath does not
	 * move the recording file.
	 */
	private File mAudioFile = null;

	private String locResult = "";

	private double pos_longitude = 0;
	private double pos_latitude = 0;
	private String lbs_address = "";

	/**
	 * Query part of the launching view intent; getURLData sets it and getLaunchData hands it out
	 * and clears it.
	 */
	private String m_szLaunchData = "";

	/**
	 * Empty until GetGalleryPath or SetGalleryPath first fills it.
	 */
	private String androidGalleryPath = "";

	public CaptchaModule neteaseCaptchaModule;
	public MyWatchMan neteaseMyWatchMan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Log.i(TAG, "@@@@@@@@@@  UnityPlayerActivity start");
		// Runs first so IMGSAVE_PATH is set before any picture or download is written.
		SetImgPath();
		// Bound to the main looper, so clipboard writes queued by ClipDataToClipboard from any
		// thread run on the main thread.
		mClipboardHandler = new Handler(mContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.i(TAG, "@@@@@@@@@@  myClipboard:" + msg.obj.toString());
				try {
					// Stored in the field that GetTextFromClipboard also reuses.
					myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					String text = msg.obj.toString();
					myClip = ClipData.newPlainText("text", text);
					myClipboard.setPrimaryClip(myClip);
				} catch (Exception ex) {
					Log.i(TAG, "@@@@@@@@@@  myClipboard  ex:" + ex.getMessage() + "  myClipboard:" + String.valueOf(myClipboard));
				}
			}
		};
		// Reads the launching intent once here and again in every onResume.
		getURLData();
		// Registered on the application context rather than the activity, for connectivity
		// broadcasts.
		getApplicationContext().registerReceiver(new WiFiChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		PushAgent.getInstance(this).onAppStart();

		// Both helpers exist only after onCreate, so showVerifyCode, configWatchMan and
		// getWatchManToken depend on it.
		neteaseCaptchaModule = new CaptchaModule(this);
		neteaseMyWatchMan = new MyWatchMan();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs the GameManager's OnPause method on the Unity side, with an empty argument.
		UnityPlayer.UnitySendMessage("GameManager", "OnPause", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the intent first, so m_szLaunchData is already updated when the OnResume
		// message is sent.
		getURLData();
		UnityPlayer.UnitySendMessage("GameManager", "OnResume", "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initLocation() {
		Activity currentActivity = UnityPlayer.currentActivity;
	}

	public double GetLongitude() {
		return pos_longitude;
	}

	public double GetLatitude() {
		return pos_latitude;
	}

	public String GetLbsAddress() {
		return lbs_address;
	}

	/**
	 * Returns true only when RECORD_AUDIO is granted to this package; the permission is checked
	 * twice, once just for the log.
	 */
	public boolean isHaveRecordPermission() {
		PackageManager packageManager = getPackageManager();
		Log.i("Unity", "check permission.RECORD_AUDIO ==> " + packageManager.checkPermission("android.permission.RECORD_AUDIO", getPackageName()));

		if (packageManager.checkPermission("android.permission.RECORD_AUDIO", getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	/**
	 * path is a directory: recordings and saved clips go into it and AudioRecordPlay reads from
	 * it.
	 */
	public void AudioRecordInit(String path) {
		mVoicePath = path;
	}

	/**
	 * Always records to u3d_audio_record.amr in the voice directory. Each call builds a new
	 * MediaRecorder that takes the microphone and writes AMR narrowband at 8000 Hz and 4000 bit/s.
	 */
	public void AudioRecordStart() {
		final String SAVE_FILE_NAME = "u3d_audio_record";
		final String SAVE_FILE_SUFFIX = ".amr";
		// Only the first call deletes and recreates the file; later calls reuse mAudioFile and the
		// recorder overwrites its contents.
		if (mAudioFile == null) {
			if (!new File(mVoicePath).canWrite()) {
				// only a File object is made: nothing is created on disk and the voice path is left unchanged
				new File("/sdcard/sdcard");
			}
			try {
				Log.i(TAG, "voicePath=>" + mVoicePath);
				mAudioFile = new File(mVoicePath, SAVE_FILE_NAME + SAVE_FILE_SUFFIX);
				if (mAudioFile.exists())
					mAudioFile.delete();
				mAudioFile.createNewFile();
			} catch (IOException e) {
				Log.i(TAG, "mSampleFile error!");
				// mAudioFile is already assigned at this point, so after a failed createNewFile
				// the next call skips this whole block.
				return;
			}
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mAudioFile.getAbsolutePath());
		mRecorder.setAudioEncodingBitRate(4000);
		mRecorder.setAudioSamplingRate(8000);
		// When prepare or start throws, the recorder stays in mRecorder, and AudioRecordStop or
		// AudioRecordCancel later releases it.
		try {
			mRecorder.prepare();
			mRecorder.start();
			Log.i("Unity", "=====>开始录音");
		} catch (IllegalStateException e) {
			System.out.print(e.getMessage());
			e.printStackTrace();
			Log.i("Unity", "=====>录音初始化出错");
		} catch (IOException e) {
			System.out.print(e.getMessage());
			e.printStackTrace();
			Log.i("Unity", "=====>录音初始化出错");
		}
		mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			public void onInfo(MediaRecorder mr, int what, int extra) {
			}
		});
	}

	/**
	 * stop() throws IllegalStateException when the recorder is not recording. The recorder is
	 * released either way, and the field is null afterwards in every path.
	 */
	public void AudioRecordCancel() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (IllegalStateException ex) {
				// release() below still frees the recorder that was not recording.
			}
			mRecorder.release();
			mRecorder = null;
		}
		Log.i("Unity", "=====>录音取消");
	}

	/**
	 * Unlike AudioRecordCancel, this reports the recording's absolute path to Unity as
	 * AudioRecordResult. It needs mAudioFile, so AudioRecordStart must have run at least once.
	 */
	public void AudioRecordStop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (IllegalStateException ex) {
				// release() below still frees the recorder that was not recording.
			}
			mRecorder.release();
			mRecorder = null;
		}
		UnityPlayer.UnitySendMessage("GameManager", "AudioRecordResult", mAudioFile.getAbsolutePath());
		Log.i("Unity", "=====>结束录音");
	}

	/**
	 * fileName is relative to the voice path set by AudioRecordInit. Each call releases the
	 * previous player and creates a new MediaPlayer in mPlayer.
	 */
	public void AudioRecordPlay(String fileName) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		String audioPath = mVoicePath + "/" + fileName;
		Log.i("Unity", " audioPath=>" + audioPath);
		mPlayer.setDataSource(audioPath);
		mPlayer.prepare();
		mPlayer.start();

		Log.i("Unity", "=====>播放录音");
	}

	/**
	 * Returns 1 while the player is playing, and 0 when it is stopped or no player has been made
	 * yet.
	 */
	public int AudioIsPlaying() {
		if (mPlayer != null) {
			return mPlayer.isPlaying() ? 1 : 0;
		}
		return 0;
	}

	/**
	 * Replaces any file of that name in the voice directory with the given bytes. Only
	 * FileNotFoundException is caught and logged; other write errors reach the caller.
	 */
	public void AudioRecordSave(byte[] record, String FileName) throws IOException {
		try {
			File file = new File(mVoicePath + "/" + FileName);
			if (file.exists())
				file.delete();
			FileOutputStream out = new FileOutputStream(file);
			out.write(record);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Directory for the saved head picture and downloaded head images, set by SetImgPath.
	 */
	public static String IMGSAVE_PATH = "";
	public static final int NONE = 0;
	/**
	 * Request codes for startActivityForResult: camera capture, album pick, and crop result, in
	 * that order.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String FILE_NAME = "image.png";
	/**
	 * Where the crop writes its output; startPhotoZoom sets it and onActivityResult reads it for
	 * PHOTORESOULT.
	 */
	public Uri uritempFile;

	public static final String DATA_URL = "/data/data/";
	/**
	 * Builds the image directory from the package name as
	 * /mnt/sdcard/Android/data/<package>/files; the version values are only logged. If the lookup
	 * fails, IMGSAVE_PATH keeps its earlier value, initially empty.
	 */
	public void SetImgPath() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String versionName = pi.versionName;
			int versionCode = pi.versionCode;
			String packageNames = pi.packageName;

			Log.i("Unity", "versionName:" + versionName);
			Log.i("Unity", "versionCode:" + versionCode);
			Log.i("Unity", "packageNames:" + packageNames);

			IMGSAVE_PATH = "/mnt/sdcard/Android/data/" + pi.packageName + "/files";
			Log.i("Unity", "SetImgPath:IMGSAVE_PATH=>" + IMGSAVE_PATH);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Static, so the call dialog's button listener can read the number that CallPhone stored.
	 */
	public static String phoneNumber = "";

	/**
	 * Offers only the album; the picked image arrives in onActivityResult under PHOTOZOOM.
	 */
	public void TakePhoto() {
		new AlertDialog.Builder(this)
				.setTitle("Choose profile picture")
				.setPositiveButton("Select from phone album", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
								startActivityForResult(intent, PHOTOZOOM);
							}
						})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private String handleImageOnKitKat(Intent data) {
		String imagePath = null;
		Uri uri = data.getData();
		Log.d("TAG", "handleImageOnKitKat: uri is " + uri);
		Log.d("TAG", "handleImageOnKitKat : " + uri.getAuthority());
		Log.d("TAG", "handleImageOnKitKat urlPath: " + uri.getScheme());
		if (DocumentsContract.isDocumentUri(this, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			Log.d("TAG", "handleImageOnKitKat: docId" + docId);
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// A document id such as "image:42" gives "42"; an id without a colon throws
				// ArrayIndexOutOfBoundsException.
				String id = docId.split(":")[1];
				String selection = MediaStore.Images.Media._ID + "=" + id;
				imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// The document id must be a plain number here, or parseLong throws
				// NumberFormatException.
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
				imagePath = getImagePath(contentUri, null);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			imagePath = getImagePath(uri, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			imagePath = uri.getPath();
		}

		return imagePath;
	}

	private String handleImageBeforeKitKat(Intent data) {
		Uri uri = data.getData();
		return getImagePath(uri, null);
	}

	@SuppressLint("Range")
	private String getImagePath(Uri uri, String selection) {
		String path = null;
		Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		Log.e("TAG", "getImagePath: " + path);
		return path;
	}


	/**
	 * Sends "1" for true and "0" for false to the Unity WiFiChange handler.
	 */
	public static void WiFiChange(boolean wifiState) {

		UnityPlayer.UnitySendMessage("GameManager", "WiFiChange", wifiState ? "1" : "0");

	}

	public String GetPhoneIMEI() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and can return null.
		return tm.getDeviceId();
	}

	public String GetMetaData(String key) throws PackageManager.NameNotFoundException {
		PackageManager packageManager = getPackageManager();
		ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		// metaData is null when the manifest declares no meta-data, which makes this line throw
		// NullPointerException; a missing key returns null.
		return applicationInfo.metaData.getString(key);
	}

	private ClipboardManager myClipboard;
	private ClipData myClip;
	private Handler mClipboardHandler;

	/**
	 * Does not write the clipboard itself. It queues the text for mClipboardHandler, so the
	 * clipboard changes after this call returns.
	 */
	public void ClipDataToClipboard(String text) {
		Message message = new Message();
		message.obj = text;
		// The handler reads only obj, so this what value is not used to choose anything.
		message.what = 1;
		mClipboardHandler.sendMessage(message);
	}

	/**
	 * Returns the first item of the primary clip as text, such as a copied link's URI, or an empty
	 * string when there is no primary clip.
	 */
	public String GetTextFromClipboard() {
		// Fetched here when the clipboard handler has not run yet.
		if (myClipboard == null) {
			myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}

		if (myClipboard.hasPrimaryClip()) {
			ClipData.Item item = myClipboard.getPrimaryClip().getItemAt(0);

			return item.coerceToText(this).toString();
		}
		return "";
	}

	/**
	 * Returns "versionCode|versionName", for example "12|1.2.0", and "0|0" when the package is not
	 * installed, because the lookup exception is caught.
	 */
	public String GetVersionInfo(String packageName) {
		PackageManager pManager = getPackageManager();
		String versionInfo = "";
		try {
			PackageInfo packageInfo = pManager.getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				versionInfo = packageInfo.versionCode + "|" + packageInfo.versionName;
			} else {
				versionInfo = "0|0";
			}
		} catch (Exception e) {
			e.printStackTrace();
			versionInfo = "0|0";
		}
		return versionInfo;
	}

	public String GetPackagerName() {
		return getPackageName();
	}

	/**
	 * Returns 1 when the package manager knows the package and 0 when the lookup throws.
	 */
	public int CheckIsInstall(String packageName) {
		PackageManager pManager = getPackageManager();
		try {
			PackageInfo packageInfo = pManager.getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				return 1;
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void OpenWeiXin() {
	}

	public void StartWeiXin() {
	}

	public boolean isWXAppInstalled() {
		return true;
	}

	public void unregisterWXApp() {
	}

	public void AliPay(String pID, String appID, String apiKey, String cpKey, String ourKey, String money,
			String tradecount, String title, String info) {
	}

	public void WeChatPay(String appID, String mchID, String apiKey, String cpKey, String ourKey, String money,
			String tradecount, String title) {

		UnityPlayer.UnitySendMessage("GameManager", "Log", "Call Java PayMgr.WeChatPay");

	}

	public void ShareTextWithWeChat(String text) {
		;
	}

	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to type, for example "img" followed by the
		// millisecond count; a null type gives just the number.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public void ShareImgWithWeChat(byte[] body) {
		// decodeByteArray returns null on bytes it cannot decode, and createScaledBitmap then
		// throws.
		Bitmap bmp = BitmapFactory.decodeByteArray(body, 0, body.length);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
	}

	public void ShareImgWithWeChatCircle(byte[] body) {
		Bitmap bmp = BitmapFactory.decodeByteArray(body, 0, body.length);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
	}

	public void ShareAPPWithWeChat(String title, String desc, String url, byte[] thumData) {

	}

	public void ShareAPPWithWeChatCircle(String title, String desc, String url, byte[] thumData) {

	}

	public void StartQQ(String qqNumber) {
		// Builds a chat URL carrying the given number and opens it with ACTION_VIEW; when no app
		// handles it, the exception is caught and only logged.
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
		Log.i(TAG, "调用qq接口:" + url);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			Log.i(TAG, "打开qq异常:" + e.getMessage());
		}
	}

	/**
	 * A result code of 0 means the launched activity was cancelled, so nothing further runs. The
	 * camera and crop branches get past the null-data check because they read their pictures from
	 * fixed files and do not need the returned intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// The camera branch crops temp.jpg from the external storage root and starts a new crop
		// request.
		if (requestCode == PHOTOHRAPH) {
			Log.i("Unity", "WebviewAction:拍照...");
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null && requestCode != PHOTORESOULT) {
			return;
		}

		// The album pick is first reduced to about 300 pixels by CompressBitMapUri; nothing is
		// cropped when that returns null.
		if (requestCode == PHOTOZOOM) {
			Log.i("Unity", "WebviewAction:读取相册缩放图片...");
			Uri rcUri = CompressBitMapUri(data.getData());

			if (rcUri != null) {
				startPhotoZoom(rcUri);
			}

		}
		if (requestCode == PHOTORESOULT) {
			Log.i("Unity", "WebviewAction:处理图片结果");
			try {
				// A missing crop output makes openInputStream throw FileNotFoundException, which
				// the outer catch logs.
				InputStream cropped = getContentResolver().openInputStream(uritempFile);
				Bitmap photo = BitmapFactory.decodeStream(cropped);
				cropped.close();
				if (photo != null) {
					try {
						Log.i("Unity", "WebviewAction:SaveBitmap...");
						SaveBitmap(photo);
						// Unity is sent the path that SaveBitmap wrote to.
						String photoPath = getPhotoPath();
						Log.i("Unity", "WebviewAction:图片处理结果..." + photoPath);

						// Unity's LoadUserCustomizeHead receives the saved file path, for example
						// IMGSAVE_PATH followed by "/image.png".
						UnityPlayer.UnitySendMessage("GameManager", "LoadUserCustomizeHead", photoPath);
					} catch (IOException e) {
						e.printStackTrace();
						Log.i("Unity", "WebviewAction:getParcelable failed");
					}

				}

			} catch (IOException e) {
				e.printStackTrace();
				Log.i("Unity", "WebviewAction:getParcelable failed");
			}
		}

		// The early returns above skip this call.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes in two passes. The first pass reads only the bounds to pick a sample size, and the
	 * second decodes the reduced bitmap. The stream is opened twice because the first decode
	 * consumes it, and each stream is closed after its decode. The bitmap is inserted into
	 * MediaStore and that new entry's URI is returned. The method returns null when the source
	 * cannot be read or no MediaStore entry could be made, for example because it does not decode.
	 */
	public Uri CompressBitMapUri(Uri uri) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		try {
			InputStream source = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(source, null, opts);
			source.close();
			// Target size for the sample-size calculation is 300 by 300 pixels.
			opts.inSampleSize = calculateInSampleSize(opts, 300, 300);
			opts.inJustDecodeBounds = false;
			source = getContentResolver().openInputStream(uri);
			Bitmap dstBm = BitmapFactory.decodeStream(source, null, opts);
			source.close();
			// insertImage returns null when no entry could be made, and that null is passed on as
			// a null Uri.
			String insertedUri = MediaStore.Images.Media.insertImage(getContentResolver(), dstBm, null, null);
			return insertedUri == null ? null : Uri.parse(insertedUri);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a power-of-two sample size. Halving stops once another doubling would bring half the
	 * height or half the width below the request. For 2000x1500 with 300x300, the halves are 1000
	 * and 750: 1 and 2 pass, 4 gives 250 and fails, so the result is 4, a 500x375 decode. It
	 * returns 1 when neither side exceeds the request.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;
			while (heightRatio / inSampleSize >= reqHeight && widthRatio / inSampleSize >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Both the camera and album branches reach here. The crop is asked for a 1:1, 96x96 PNG
	 * written to small.png in the external storage root, and its result returns under
	 * PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Log.i("Unity", "WebviewAction:startPhotoZoom com.android.camera.action.CROP");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);

		// Overwritten on each call, so onActivityResult always reads the most recent crop's output
		// location.
		uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.png");
		intent.putExtra("output", uritempFile);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent, PHOTORESOULT);

	}

	/**
	 * Same path SaveBitmap writes to, so the caller can report where the picture went.
	 */
	public String getPhotoPath() {
		return IMGSAVE_PATH + "/" + FILE_NAME;
	}

	/**
	 * Always writes image.png under IMGSAVE_PATH, creating the directory first when it is missing.
	 * Any earlier file is overwritten. It throws when the file cannot be opened or closed.
	 */
	public void SaveBitmap(Bitmap bm) throws IOException {

		Log.i("Unity", "WebviewAction:path=>" + IMGSAVE_PATH);
		FileOutputStream fOut = null;
		try {
			File file = new File(IMGSAVE_PATH);
			if (!file.exists()) {
				file.mkdirs();
				Log.i("Unity", "WebviewAction");
			}
			fOut = new FileOutputStream(IMGSAVE_PATH + "/" + FILE_NAME);
			Log.i("Unity", "WebviewAction:");
		} catch (FileNotFoundException e) {
			Log.i("Unity", "WebviewAction:");
			e.printStackTrace();
			throw e;
		}
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			// A failed flush is only logged, while a failed close is rethrown to the caller.
			fOut.flush();
			Log.i("Unity", "WebviewAction:");
		} catch (IOException e) {
			Log.i("Unity", "WebviewAction:");
			e.printStackTrace();
		}
		try {
			fOut.close();
			Log.i("Unity", "WebviewAction:");
		} catch (IOException e) {
			Log.i("Unity", "WebviewAction:");
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
			}
		}
		// Every key, back included, goes on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Downloads the image at szUrl, decodes it, and writes it as JPEG to
	 * IMGSAVE_PATH/<userId>.jpg. Unity's HeadTextureFilePathFromDownLoad handler then receives the
	 * userId, not the path. A bad URL or failed read is only logged and leads to the save-failed
	 * log.
	 */
	public void DownLoadBmpFileAndSaveToJpg(String szUrl, String userId) {

		Bitmap bitmap = null;
		try {

			URL url = new URL(szUrl);
			URLConnection conn = url.openConnection();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// Reads from the raw stream; closing the buffered wrapper below also closes it.
			byte[] byteData = getBytes(is);
			bitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
			bis.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A userId of "42" gives IMGSAVE_PATH/42.jpg.
		File file = new File(IMGSAVE_PATH + "/" + userId + ".jpg");
		FileOutputStream fOut = null;
		try {
			if (bitmap != null) {
				fOut = new FileOutputStream(file);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Unity is told only when the bitmap decoded, the file opened and compress succeeded;
		// flush and close failures are only logged.
		if (bitmap != null && fOut != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			UnityPlayer.UnitySendMessage("GameManager", "HeadTextureFilePathFromDownLoad", userId);
		} else
			Log.i("Unity", "DownLoadBmpFileAndSaveToJpg:Save failed...");
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1; an empty stream
	 * gives an empty array, and the stream is left open.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		int len;
		int size = 1024;
		byte[] buf;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		buf = new byte[size];
		while ((len = is.read(buf, 0, size)) != -1) {
			bos.write(buf, 0, len);
			bos.flush();
		}
		return bos.toByteArray();
	}

	public int BatteryState() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver only returns the current sticky ACTION_BATTERY_CHANGED
		// intent; nothing stays registered.
		Intent batteryStatus = UnityPlayer.currentActivity.getApplicationContext().registerReceiver(null, ifilter);
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		int state = -1;
		// Maps charging to 1, discharging or not charging to 0, full to 2, and unknown or missing
		// status to -1.
		switch (status) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			state = 1;
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			state = 0;
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			state = 2;
			break;
		default:
			break;
		}
		return state;
	}

	public int BatteryLevel() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = UnityPlayer.currentActivity.getApplicationContext().registerReceiver(null, ifilter);
		// Raw EXTRA_LEVEL, not divided by EXTRA_SCALE; -1 when the extra is missing.
		return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	}

	public void CallPhone(String phoneNumber) {
		// Stored in the static field that the dialog listener reads when the call button is
		// pressed.
		MainActivity.phoneNumber = phoneNumber;
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
		builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + MainActivity.phoneNumber));
				// Without CALL_PHONE granted, the button silently does nothing.
				if (checkSelfPermission("android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setMessage(MainActivity.phoneNumber);
		builder.setTitle("客服电话");
		builder.show();
	}

	/**
	 * Returns the stored query once and clears it, so a second call gives "" until getURLData sets
	 * it again.
	 */
	public String getLaunchData() {
		String szRet = m_szLaunchData;
		m_szLaunchData = "";
		return szRet;
	}

	/**
	 * Only ACTION_VIEW intents that carry a data URI with a query are used, and only the URI's
	 * query part is kept. This also runs from onResume and reads getIntent(), so the launch data
	 * can be set again after it was consumed.
	 */
	private void getURLData() {
		// Reads the activity's current intent, so this picks up only data the activity was started
		// with or that has been set as its intent.
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			String query = null;
			Uri data = null;
			if (Intent.ACTION_VIEW.equals(action)) {
				data = intent.getData();
				if (data != null && data.getQuery() != null) {
					query = data.getQuery();
					Log.i("getURLData ==> ", query);
					m_szLaunchData = query;
				}
			}
		}
	}

	public void SetGalleryPath() {
		String szGalleryPath = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Uses the public Pictures directory when external storage is mounted, and the app's
			// internal files directory otherwise; a File with an empty child keeps the parent's
			// path.
			szGalleryPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "").getPath();
		} else {
			szGalleryPath = new File(UnityPlayer.currentActivity.getFilesDir(), "").getPath();
		}
		androidGalleryPath = szGalleryPath;
		Log.i("Unity", "初始化相册路径: " + szGalleryPath);
	}

	public String GetGalleryPath() {
		// This is a reference comparison: the field's initial literal matches, so the first call
		// fills the path, and later calls return the stored value.
		if (androidGalleryPath == "") {
			SetGalleryPath();
		}
		return androidGalleryPath;
	}

	/**
	 * Asks the media scanner to index the file so gallery apps can list it; a null MIME type lets
	 * the scanner infer it from the extension, and completion is only logged.
	 */
	public void RefreshGallery(String szFileName) {
		MediaScannerConnection.scanFile(UnityPlayer.currentActivity, new String[] { szFileName }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("Unity", "RefreshGallery Finished scanning " + path);
					}
				});
	}

	/**
	 * Returns true when some activity can handle a view intent for the URI, such as one with a
	 * custom scheme.
	 */
	public boolean isAppInstalled(String szUri) {

		Uri uri = Uri.parse(szUri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		PackageManager packageManager = getPackageManager();
		ComponentName componentName = intent.resolveActivity(packageManager);
		if (componentName != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Opens the URI with ACTION_VIEW; a failure to resolve or start is caught and only logged.
	 */
	public void OpenAppClient(String szCfg) {
		try {
			Uri uri = Uri.parse(szCfg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			Log.i("Unity", "打开APP异常:" + e.getMessage());
		}
	}

	public void RegisterWeiXin(String strAppId, String strAppSecret) {
		// Stores both values in static Constants fields; only the app id value is written to the
		// log.
		Constants.APP_ID = strAppId;
		Constants.APP_SECRET = strAppSecret;
		Log.i("Unity", "APP_ID=" + Constants.APP_ID);
		Log.i("Unity", "APP_SECRET set");

	}

	public void WXShareText(String text, int nSceneType) {
		;
	}

	public void WXShareImage(byte[] body, int nSceneType) {
		Bitmap bmp = BitmapFactory.decodeByteArray(body, 0, body.length);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
	}

	public void WXShareWebPage(String url, String title, String desc, byte[] thumData, int nSceneType) {
	}

	public void showVerifyCode() {
		Log.i("Unity", "网易易盾 调用网易的验证码检测 ");
		// Delegates to the captcha module made in onCreate.
		neteaseCaptchaModule.showCaptcha();
	}

	public void configWatchMan() {
		Log.i("Unity", "网易易盾 InitMyWatchMan 初始化反作弊 - ");
		// Initialises the helper made in onCreate; getWatchManToken runs through the same helper.
		neteaseMyWatchMan.init();
	}

	public void getWatchManToken() {
		Log.i("Unity", "网易易盾 GetWatchManToken 获取反作弊Token - ");
		neteaseMyWatchMan.doGetToken();
	}

}
