/*
 * Downloads a video over HTTP into an app-specific folder, names it by the MD5 of its URL plus
 * .mp4, and reports the outcome through a callback. downVideos stores the callback and the
 * expected path on the shared MZBeanData singleton. It then runs getInternetRes on an AsyncTask
 * worker thread. getInternetRes skips the network when the file already exists and otherwise
 * streams the response body to disk. Either way it posts a status code to the handler. The
 * callback is one shared field that each downVideos call overwrites.
 */
package yw.mz.game.b.net.downfile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.jsons.bean.MZBeanData;
import yw.mz.game.b.util.constant;

/**
 * 下载文件工具类
 */
public class DownVideo {
	//	单例实例
	private static DownVideo downVideo = null;
	private Context mContext;
	IBanck mBanck;
	/**
	 * Code 1 means the file is on disk, either found or fully written; 0 comes from the failure
	 * paths in getInternetRes. The no-argument Handler binds to the Looper of the thread that
	 * builds this singleton, so the callbacks run there and not on the download thread. With no
	 * callback set, a success is only logged and a failure is dropped.
	 */
	Handler handler = new Handler() {//处理视频下载结果的状态码，1为成功，其余为失败
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (mBanck != null) {
					mBanck.backOK();
				} else {
					Debug.mPrintLog("\u5927\u7237\u7684\u89c6\u9891\u4e0b\u8f7d\u6210\u529f\u7684\u56de\u8c03\u5bf9\u8c61\u662f\u7a7a\u7684\uff01\uff01");
				}
			} else {
				if (mBanck != null) {
					mBanck.backFail();
				}
			}
		}
	};

	/**
	 * 私有构造，单例
	 *
	 * @param context
	 */
	private DownVideo(Context context) {
		this.mContext = context;
	}


	/**
	 * Creates the single instance on first use; the Context of that first call is kept, and later
	 * arguments are ignored.
	 */
	public static DownVideo getInstance(Context c) {
		if (downVideo == null) {
			downVideo = new DownVideo(c);
		}
		return downVideo;
	}

	//下载方法
	public void downVideos(String url, final IBanck iBanck) {
		mBanck = iBanck;
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... parms) {
				String localfilepath = constant.getMovePath(mContext);
				// The path is set before downloading, so MZBeanData points at the target while it
				// is still being written. For example, URL u gives <movePath>/<md5(u)>.mp4, the
				// same name passed to getInternetRes below.
				String result = localfilepath + File.separator + constant.getMD5Str(parms[0]) + ".mp4";
				MZBeanData.getInstance().setMovie_files(result);
				Debug.mPrintLog("onPostExecute  \u89c6\u9891\u540d\u5b57\u64ad\u653e\u5730\u5740\u662f=" + result);
				Debug.mPrintLog("onPostExecute  \u89c6\u9891\u540d\u5b57\u64ad\u653e\u5730\u5740\u662f=" + MZBeanData.getInstance().getMovie_files());

				getInternetRes(localfilepath, parms[0], constant.getMD5Str(parms[0]) + ".mp4");
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		}.execute(url);
	}

	//通过http方式下载视频文件，已存在则直接回调成功
	public void getInternetRes(String savepath, String ruqURL, String fileName) {
		Debug.mPrintLog("\u89c6\u9891 savepath!+++" + savepath);
		File file = new File(savepath);
		// A folder that has to be created cannot hold the file yet, so the existence check runs
		// only when the folder was already there.
		if (!file.exists()) {
			Debug.mPrintLog("\u89c6\u9891 savepath \u521b\u5efafile!+++" + file);
			file.mkdirs();
		} else {
			File filesile = new File(savepath + "/" + fileName);
			if (filesile.exists()) {
				Debug.mPrintLog("\u89c6\u9891 \u89c6\u9891\u5b58\u5728file!+++" + filesile);
				// An existing file counts as complete; its size and content are not checked.
				handler.sendEmptyMessage(1);
				return;
			}
		}
		File targetFile = new File(file + File.separator + fileName);
		FileOutputStream out = null;
		InputStream in = null;
		try {
			URL url = new URL(ruqURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			in = con.getInputStream();
			Debug.mPrintLog("\u89c6\u9891 savepath \u521b\u5efares!+++" + targetFile);
			out = new FileOutputStream(targetFile);
			getByteData(in, out);
			Debug.mPrintLog("\u4e0b\u89c6\u9891\u6210\u529f  downloaded   successfully!");
			handler.sendEmptyMessage(1);
		} catch (MalformedURLException e) {
			Debug.mPrintLog("DownVideo   MalformedURLException    +++" + e.toString());
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			Debug.mPrintLog("DownVideo   IOException  +++" + e.toString());
			e.printStackTrace();
			// A partly written file would pass for a whole one on the next call.
			targetFile.delete();
			handler.sendEmptyMessage(0);
		} finally {
			// Runs on success and after either exception, so both streams are closed on every
			// path.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Debug.mPrintLog("DownVideo out.close();  IOException  +++" + e.toString());
				e.printStackTrace();
			}
		}
	}

	private void getByteData(InputStream in, OutputStream bos) throws IOException {
		// Copies in 100 KB chunks until read returns -1, writing only len bytes each time because
		// a read may fill the buffer partly.
		byte[] b = new byte[100 * 1024];
		int len;
		while ((len = in.read(b)) != -1) {
			bos.write(b, 0, len);
		}
	}

	public interface IBanck {
		void backOK();

		void backFail();
	}
}
