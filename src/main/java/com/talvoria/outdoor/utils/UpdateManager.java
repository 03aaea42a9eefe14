/*
 * Checks the installed version against the version the server reports, offers an upgrade dialog,
 * and downloads the new APK on a background thread while a progress notification is updated. The
 * constructor reads the installed versionCode. getVersion fetches the server response, and on a
 * code of "200" parses its content into UpdateInfo and compares the two versions. Accepting the
 * dialog runs createNotification before startDownload, because createNotification sets the save
 * paths, the URL, the notification manager and the pending intent that the thread and the handler
 * use. The thread posts a completion or failure message to updateHandler, which then launches the
 * installer or shows a failure notice.
 */
package com.talvoria.outdoor.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.UpdateInfo;
import com.talvoria.outdoor.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类作用为整个应用安装Apk文件的管理类
 * 
 */
public class UpdateManager {
	/* 定义常量 */
	// 应用程序存放程序的路径
	public static final String APP_FILE_PATH = File.separator + "TOCOutdoor"+ File.separator;
	/**
	 * Download address that createNotification copies into apkUrl, which the download thread then
	 * reads.
	 */
	public static final String DOWNLOAD_APK_URL = "http://files.example/apk/outdoor_app.apk";
	
	private static final String APP_NAME = "TOCOutdoor";
	/* 定义字段 */
	private Context mContext;// 定义上下文
	/**
	 * Installed versionCode, set in the constructor; it stays 0 if the package lookup fails, so
	 * any positive server version then counts as newer.
	 */
	private int mVersionCode;// 定义当前版本，默认为0
	private Thread mDownloadThread;
	/**
	 * Assigned by createNotification; the handler and the download loop both call notify on it, so
	 * they rely on that call having run first.
	 */
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	/**
	 * Layout holding progressbar_update, reused as the custom content of each progress
	 * notification.
	 */
	private RemoteViews contentView;
	private String apkUrl;
	/**
	 * Download target, assigned only when external storage reports mounted, even though the path
	 * is under internal app storage.
	 */
	private File saveFile;
	private File saveDir;
	/**
	 * Message codes for updateHandler; the download thread starts with COMPLETE and switches to
	 * FAIL on an exception or a failed signature check.
	 */
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;

	/* 创建用于更新UI的Handler */
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that builds the manager, so
		// the installer launch and the notifications run there, not on the download thread.
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void handleMessage(Message msg) {
			// 判断当前消息
			switch (msg.what) {
			// 当前消息为下载完毕时
			case DOWNLOAD_COMPLETE:
				// The file is in the app's own folder, so the installer reads it through the
				// FileProvider and the read grant on the intent.
				Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", saveFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets a non-Activity context start the installer, and the read grant
				// lets the installer open the content URI.
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				// The installer opens at once; the notification below offers the same intent again
				// if that screen is dismissed.
				mContext.startActivity(installIntent);
				// FLAG_IMMUTABLE fixes the wrapped intent, including its read grant, for when the
				// user taps the notification.
				updatePendingIntent = PendingIntent.getActivity(mContext, 0,
						installIntent, PendingIntent.FLAG_IMMUTABLE);
				updateNotification = new Notification.Builder(mContext)
						.setAutoCancel(true)
						.setContentTitle(mContext.getResources().getString(R.string.app_name))
						.setContentText("下载完成,点击安装")
						.setContentIntent(updatePendingIntent)
						.setSmallIcon(R.drawable.ic_launcher)
						.setWhen(System.currentTimeMillis()).build();
				updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
				// ID 0 is shared with the progress notifications, so this replaces the progress
				// entry instead of adding a second one.
				updateNotificationManager.notify(0, updateNotification);
				break;
			// The content intent is whatever updatePendingIntent holds at this point, normally the
			// empty-Intent one from createNotification.
			case DOWNLOAD_FAIL:
				// 下载失败
				updateNotification = new Notification.Builder(mContext)
						.setAutoCancel(true)
						.setContentTitle(mContext.getResources().getString(R.string.app_name))
						.setContentText("下载失败")
						.setContentIntent(updatePendingIntent)
						.setSmallIcon(R.drawable.ic_launcher)
						.setWhen(System.currentTimeMillis()).build();
				updateNotificationManager.notify(0, updateNotification);
			default:
				break;
			}
		}
	};

	/* 构造函数 */
	public UpdateManager(Context context) {
		// Reading the version here means mVersionCode is ready before getVersion's callback
		// compares it.
		this.mContext = context;
		// 获得当前版本
		checkVersion();
	}

	/**
	 * Prepares a download: resolves the save directory and file, stores the URL, gets the
	 * NotificationManager and posts a 0% notification under ID 0. It throws if the package lookup
	 * fails; the dialog's caller catches that and still starts the download.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void createNotification() throws PackageManager.NameNotFoundException {
		contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_app_update);
		String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        // The file always lands at <app files>/TOCOutdoor/outdoor.apk, so each download
        // overwrites the previous one. Other apps cannot write there, so the file that passes the
        // signature check is the file installed.
        String downloadDir = APP_FILE_PATH;
        apkUrl = DOWNLOAD_APK_URL;

        // 存储目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        	// getFilesDir is app-private internal storage, and File normalises the separators
        	// around "TOCOutdoor", giving <files>/TOCOutdoor.
        	saveDir = new File(mContext.getFilesDir(), downloadDir);
            saveFile = new File(saveDir.getPath(), "outdoor" + ".apk");
        }

		updateNotificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		updateIntent = new Intent();
		// Wraps an empty Intent so that the progress notifications have a content intent to carry.
		updatePendingIntent = PendingIntent.getActivity(mContext, 0, updateIntent, PendingIntent.FLAG_IMMUTABLE);

		updateNotification.icon = android.R.drawable.stat_sys_download;
		updateNotification.tickerText = "开始下载";
		updateNotification.contentView = contentView;
		updateNotification.contentView.setProgressBar(R.id.progressbar_update, 100, 0, true);
		updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
		updateNotification = new Notification.Builder(mContext).setAutoCancel(true).setContentTitle(mContext.getResources().getString(R.string.app_name)).setContentText("0%").setContentIntent(updatePendingIntent).setSmallIcon(android.R.drawable.stat_sys_download).setWhen(System.currentTimeMillis()).build();
		// The initial 0% entry; later progress, completion and failure notifications all reuse ID
		// 0 and replace it.
		updateNotificationManager.notify(0, updateNotification);
	}

	/**
	 * 开启下载线程
	 * 
	 */
	public void startDownload() {
		// Each call builds a fresh DownloadThread, whose Message is obtained from updateHandler at
		// construction.
		mDownloadThread = new Thread(new DownloadThread());
		mDownloadThread.start();
	}

	/**
	 * 校验下载的Apk与当前应用为同一包名且签名一致
	 * 
	 */
	private boolean isSignedLikeInstalledApp(File file) {
		// A missing file, an unparsable archive, a different package name or an archive without
		// signatures each return false before the installed package is read.
		if (file == null || !file.exists()) {
			return false;
		}
		PackageManager pm = mContext.getPackageManager();
		// Parses the archive's manifest and signing certificates without installing it.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !mContext.getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the Signature arrays in order, so both the count and each
			// certificate must match.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 获得当前版本
	 * 
	 */
	public void checkVersion() {
		try {
			mVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/*
     * 获取服务器上的版本
     * */
    public void getVersion(){
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
        // Socket read timeout of 60,000 ms, that is 60 seconds.
        http.configSoTimeout(60000);
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
        // The callback runs later; only a body whose code field is "200" reaches
        // doGetVersionSuccess, and any other code is dropped without a message.
        http.send(HttpRequest.HttpMethod.GET, YDUtils.GET_APPUPDATE, null,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("responseInfo===",""+info.result);
                JSONObject jsonObject = null;
                try {
                    // A body that is not JSON, or lacks code or content, throws JSONException,
                    // which is logged and ends the check silently.
                    jsonObject = new JSONObject(info.result) ;
                    String code = jsonObject.getString("code");
                    if(code.equals("200") || code == "200"){
                    	doGetVersionSuccess(jsonObject.getString("content")); 
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so neither the dialog nor the up-to-date toast
            // appears.
            @Override
            public void onFailure(HttpException error, String msg) {

            }

        });
    }
	
	/**
	 * 获取服务器端版本值
	 * @param result
	 */
	private void doGetVersionSuccess(String result) {
		Log.d("DHY", "getVersion = " + result);
		// fastjson maps the content string onto UpdateInfo; the comparison uses the integer
		// versioncode, not the version name.
		UpdateInfo mUpdateInfo = JSON.parseObject(result, UpdateInfo.class);
		// For example, installed 12 and server 13 shows the dialog, while server 12 or lower shows
		// the up-to-date toast.
		if (mVersionCode < mUpdateInfo.getVersioncode()) {
			showUpgradeDialog(mUpdateInfo);
		}else {
			Toast.makeText(mContext, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 提示更新的对话框
	 * 
	 * @param update
	 */
	private void showUpgradeDialog(UpdateInfo update) {
		String strDescription = update.getDescription();
		// The server separates description lines with '#', so "fix A#fix B" is shown on two lines.
		strDescription = strDescription.replace("#", "\n");
		update.setDescription(strDescription);
		StringBuilder str = new StringBuilder();
		str.append("新版本信息：");
		str.append("拓世户外");
		str.append(" ");
		str.append("v").append(update.getVersionname());
		str.append("\n");
		str.append(update.getDescription());
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("发现新版本");
		builder.setMessage(str.toString());
		builder.setPositiveButton("立即更新",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismissing first, then preparing paths and notifications, then starting
						// the thread keeps the order the download needs.
						try {
							createNotification();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						startDownload();// 开始下载
					}
				});
		builder.setNegativeButton("以后再说",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();// 显示对话框
	}

	/* 定义下载类 */
	private class DownloadThread implements Runnable {
		/**
		 * Obtained once when the Runnable is constructed, and sent at most once per run.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			// Defaults to success; the later branches switch it to FAIL.
			message.what = DOWNLOAD_COMPLETE;
			// 创建保存目录和文件
			if (saveDir != null && !saveDir.exists()) {
                // Creates the directory chain so that the FileOutputStream below can open the
                // file.
                saveDir.mkdirs();
            }
            if (saveFile != null && !saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            }
			try {
                // Only a download of more than 0 bytes is checked and reported, and the handler
                // receives COMPLETE only when the signature check passes.
                if (downloadFile(apkUrl, saveFile) > 0) {
                    if (!isSignedLikeInstalledApp(saveFile)) {
                        // A file that fails the check is removed, so the installer is never given
                        // it.
                        saveFile.delete();
                        message.what = DOWNLOAD_FAIL;
                    }
                    updateHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                // A 404, a connection or read error, or a write error all end here as
                // DOWNLOAD_FAIL.
                ex.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }

		}

		/**
         * 下载文件并返回下载文件大小
         * 
         * @param urlStr
         * @param file
         * @return
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public long downloadFile(String urlStr, File file) throws Exception {
            HttpURLConnection conn = null;
            long totalSize = 0;
            FileOutputStream fos = null;
            InputStream is = null;
            int count = 0;
            int length = 0;
            try {
                URL url = new URL(urlStr);
                long offset = 0;
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "PacificHttpClient");
                if (offset > 0)
                    conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
                // Connect and read each time out after 200,000 ms, that is 200 seconds.
                conn.setConnectTimeout(200 * 1000);
                conn.setReadTimeout(200 * 1000);
                // This is -1 when the server sends no Content-Length; the percent calculation
                // below treats that as unknown.
                length = conn.getContentLength();
                // Only 404 is turned into an exception here; other 4xx and 5xx codes make
                // getInputStream throw an IOException.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
                    throw new Exception("fail!");
                is = conn.getInputStream();
                // Append is false, so an earlier download at this path is truncated.
                fos = new FileOutputStream(file, false);
                // A 3 MB read buffer; each read may return fewer bytes than that.
                byte buffer[] = new byte[3 * 1024 * 1024];
                int readSize = 0;
                while ((readSize = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, readSize);
                    totalSize += readSize;
                    // For example, 1,500,000 of 6,000,000 bytes gives 150,000,000 / 6,000,000 =
                    // 25. The long multiply keeps totalSize * 100 from overflowing int. Without a
                    // length (-1 or 0) the notification stays at 0%.
                    int percent = length > 0 ? (int) ((totalSize * 100) / length) : 0;
                    // count rises by one per posted update, and updates post only while percent
                    // exceeds it, so about 101 go out at most. If percent jumps from 1 to 40, each
                    // following read posts until count catches up.
                    if (count == 0 || percent > count) {
                    	count++;
                        // Each update builds a new Notification around contentView under ID 0,
                        // replacing the previous one.
                        updateNotification = new Notification.Builder(mContext).setAutoCancel(true).setContent(contentView).setContentTitle(mContext.getResources().getString(R.string.app_name) + " 正在下载更新").setContentText(percent + "%").setContentIntent(updatePendingIntent).setSmallIcon(android.R.drawable.stat_sys_download).setWhen(System.currentTimeMillis()).build();
                        updateNotification.contentView.setProgressBar(R.id.progressbar_update, 100, percent, true);
                        updateNotificationManager.notify(0, updateNotification);
                    }
                }
            } finally {
                // Releases the connection and the streams whether the loop finishes or throws; an
                // exception then propagates to run.
                if (conn != null) {
                    conn.disconnect();
                }
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
            // Bytes actually written, which run compares against zero.
            return totalSize;
        }
	}
}
