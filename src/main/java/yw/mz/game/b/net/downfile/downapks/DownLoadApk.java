/*
 * Starts or reuses an APK download for an ad and installs the APK once it is on disk. isDownLoad
 * maps the URL to the MD5 of the URL plus .apk under the APK folder. If that file exists, it
 * installs at once and returns true; otherwise it hands the URL to DLManeger and returns false.
 * Both paths save the expected path under APK_PATH in DataTools. When a download finishes,
 * InstallReceiver reads the file from the DownloadManager database and installs it only if DBTool
 * knows its package.
 */
package yw.mz.game.b.net.downfile.downapks;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import java.io.File;

import yw.mz.game.b.db.DBTool;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.downfile.downapks.sysDL.DLManeger;
import yw.mz.game.b.net.downfile.downapks.sysDL.DLStatus;
import yw.mz.game.b.net.jsons.bean.MZBeanData;
import yw.mz.game.b.util.DataTools;
import yw.mz.game.b.util.LogCommitUtiles;
import yw.mz.game.b.util.ToastShowUtil;
import yw.mz.game.b.util.constant;

/**
 * Apk的下载的安装类
 */
public class DownLoadApk {
	private static final String TAG = "DownLoadApk   ";
	/**
	 * Set by isDownLoad just before downloadApk reads it, so it holds the ad of the latest call.
	 */
	private static MZBeanData mzBeanData;

	/**
	 * 启动下载，如果已经下载了 那么启动安装
	 **/
	public static boolean isDownLoad(Context mContext, String url, String description, MZBeanData beanData) {
		mzBeanData = beanData;

		// For example, URL u maps to <apkDownPath>/<md5(u)>.apk, the same name downloadApk gives
		// DLManeger, so a finished download is found here on the next call.
		String apPaths = constant.getApkDownPath(mContext) + File.separator + constant.getMD5Str(url) + ".apk";
		if (constant.hasApk(apPaths)) {
			Debug.mPrintLog(TAG + "\u8fd9\u4e2a\u5e7f\u544a\u7684apk\u6587\u4ef6\u5df2\u7ecf\u4e0b\u8f7d\u8fc7\u4e86\uff0c\u4e0d\u7528\u518d\u53bb\u4e0b\u8f7d\u4e86\uff01\uff01\uff01");
			DataTools.getInstance(mContext).setString("APK_PATH", apPaths);
			constant.installApk(mContext, apPaths);
			return true;
		} else {
			downloadApk(mContext, url, description);
			return false;
		}
	}

	/**
	 * 启动下载
	 *
	 * @param context
	 * @param appUrl
	 * @param description
	 */
	@SuppressLint({"InlinedApi", "NewApi"})
	private static void downloadApk(Context context, String appUrl, String description) {
		Debug.mPrintLog(TAG + "\u542f\u52a8apk\u7684\u4e0b\u8f7d\u529f\u80fd");
		ToastShowUtil.toastShow(context, "begin downloading...");
		// This download's ad: a later download replaces the shared field.
		final MZBeanData beanData = mzBeanData;

		File fileJ = new File(constant.getApkDownPath(context));
		if (!fileJ.exists()) {
			fileJ.mkdirs();
		}

		// Saved before the download starts, so APK_PATH names a file that does not exist yet.
		DataTools.getInstance(context).setString("APK_PATH", constant.getApkDownPath(context) + File.separator + constant.getMD5Str(appUrl) + ".apk");
		DLManeger.getInstance(context).DLStart(appUrl, beanData, constant.getMD5Str(appUrl) + ".apk",
				constant.getApkDownPath(context) + File.separator, new DLStatus() {

					@Override
					public void BackStatus(int status, String msg) {
						Debug.mPrintLog(TAG + "DownLoadApk" + "  \u83b7\u53d6\u4e0b\u8f7d\u7684\u72b6\u6001\u662f  \u4e0b\u8f7d\u6682\u505c:-1,\u4e0b\u8f7d\u6210\u529f:2\uff0c\u4e0b\u8f7d\u5931\u8d25:-2\uff0c\u6b63\u5728\u4e0b\u8f7d:1\uff0c\u4e0b\u8f7d\u7b49\u5f85:0     status=" + status + "  msg=" + msg);
						// Going by the codes in the log line, -2 is failure; every other status is
						// only logged.
						if (-2 == status) {
							//下载失败，回调  下载失败的上报
							LogCommitUtiles.commitDownFailLog(beanData);
						}
					}

					@Override
					public void BackDownloadID(String ID) {
						Debug.mPrintLog(TAG + "  " + "\u83b7\u53d6\u4e0b\u8f7d\u7684Id  =" + ID);
					}
				});

	}

	public static class InstallReceiver extends BroadcastReceiver {
		private static final String TAG = "InstallReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The lookup runs before the action is checked, so any broadcast this receiver gets
			// triggers a download query.
			String pagName = selectPagNameByApkFileDb(context, intent, 1);
			Debug.mPrintLog(TAG + "\u4e0b\u8f7d\u6210\u529f\u540e\u5e7f\u64ad\u7684 action=" + intent.getAction() + "  \u5305\u540d\u662f\uff1a" + pagName);
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// A package DBTool does not know is only logged, with no install and no report.
				MZBeanData beanDatas = DBTool.getInstance(context).hasPackage(pagName);
				if (beanDatas != null) {
					// A second query of the same download, this time for its local file path.
					String apkPaht = selectPagNameByApkFileDb(context, intent, 0);
					constant.installApk(context, apkPaht);
					LogCommitUtiles.commitDownSucLog(beanDatas);
				} else {
					Debug.mPrintLog(TAG + " \u7b2c\u4e09\u65b9sdk\u7684\u7cfb\u7edf\u4e0b\u8f7d\u6210\u529f\u4e86");
				}
			}
		}
	}

	/**
	 * 从系统下载数据库获取下载的apk文件，pathOrPack为1时返回其包名，否则返回文件路径
	 */
	private static String selectPagNameByApkFileDb(Context context, Intent intent, int pathOrPack) {
		// The package name stays empty when the intent has no ID, no row is found or the file is
		// not a readable APK. The path stays null in the first two cases.
		String downPackageName = "";
		String fileUrl = null;
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

		DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
		// -1 is the default given to getLongExtra, so it means the intent carried no download ID.
		if (referenceId != -1L) {
			myDownloadQuery.setFilterById(referenceId);
			Cursor myDownload = downloadManager.query(myDownloadQuery);
			if (myDownload.moveToFirst()) {
				int fileNameIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
				fileUrl = myDownload.getString(fileNameIdx);
				Debug.mPrintLog(TAG + " \u4ece\u7cfb\u7edf\u4e0b\u8f7d\u6570\u636e\u5e93\u4e2d\u83b7\u53d6\u4e0b\u8f7d\u4e86\u6587\u4ef6\u7684\u4e0b\u8f7d\u8def\u5f84:" + fileUrl);

				PackageManager pm = context.getPackageManager();
				// Parses the archive on disk without installing it; a file that is not a valid
				// package gives null.
				PackageInfo info = pm.getPackageArchiveInfo(fileUrl, PackageManager.GET_ACTIVITIES);
				if (info != null) {
					downPackageName = info.applicationInfo.packageName;
					Debug.mPrintLog(TAG + " \u4ece\u7cfb\u7edf\u4e0b\u8f7d\u6570\u636e\u5e93\u4e2d\u83b7\u53d6\u4e0b\u8f7d\u4e86\u6587\u4ef6packageName " + downPackageName);
				}
			}
			myDownload.close();
		}
		// Any value other than 1 selects the path; for example, 0 returns the local file name.
		if (pathOrPack != 1) {
			downPackageName = fileUrl;
		}
		return downPackageName;
	}

}
