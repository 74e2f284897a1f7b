package yw.mz.game.b.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import yw.mz.game.b.net.downfile.downapks.DownLoadApk;
import yw.mz.game.b.util.PubBean;

/**
 * The own video ad's landing page: a WebView loaded while the video plays, shown over the screen
 * when the video ends or is skipped. Its downloads go to DownLoadApk with the current ad.
 */
public class QPView {
    private static QPView qpView;
    private Context mContext;
    WebView webView;
    /**
     * pOk is not reset by getView, so a loaded state carries over to the next page unless
     * setPOk(false) is called.
     */
    private boolean pOk;

    /**
     * The latest screen's context builds and shows the page.
     */
    public static QPView getInstance(Context context) {
        if (qpView == null) {
            qpView = new QPView();
        }
        // mContext is replaced on every call, so getView and show use the last caller's screen.
        // show needs that context to be an Activity.
        qpView.mContext = context;
        return qpView;
    }

    /**
     * Whether the page has loaded.
     */
    public void setPOk(boolean pOk) {
        this.pOk = pOk;
    }

    /**
     * Loads url in a new WebView. bCresult hears (true, false) when the page loaded, (false, true)
     * on a network error and (false, false) on an HTTP error.
     */
    public View getView(String url, final BCresult bCresult) {
        // Each load gets a new WebView. stopWebLoading and show act on the latest one.
        webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // This flag is per page. onPageFinished still runs after an error, and the flag stops
            // it from also reporting success.
            boolean fail;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                fail = true;
                // This overload is called only for errors loading the main page, so every call
                // fails the page.
                bCresult.backResultss(false, true);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP errors on sub-resources, such as an image 404, are ignored. Only the page
                // itself can fail.
                if (request.isForMainFrame()) {
                    fail = true;
                    bCresult.backResultss(false, false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can run more than once, for example on redirects, and success is
                // reported each time.
                if (!fail) {
                    pOk = true;
                    bCresult.backResultss(true, false);
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The ad is read when the download starts, so the download belongs to whichever ad
                // PubBean holds at that moment.
                DownLoadApk.isDownLoad(mContext, url, mimetype, PubBean.getInstance().getGgId());
            }
        });
        webView.loadUrl(url);
        return webView;
    }

    public void stopWebLoading() {
        // getView must have run first, or webView is null.
        webView.stopLoading();
    }

    /**
     * Shows the loaded page over the screen, with a close control that finishes the screen. A page
     * that has not loaded is not shown: the screen just finishes.
     */
    public void show() {
        final Activity act = (Activity) mContext;
        // A page that never finished loading is dropped, and the screen closes without showing it.
        if (!pOk) {
            act.finish();
            return;
        }
        FrameLayout layout = new FrameLayout(act);
        // The WebView must not already be in a layout, or addView throws IllegalStateException.
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(act);
        close.setText("X");
        close.setTextColor(Color.BLACK);
        // These padding values are raw pixels, not dp.
        close.setPadding(30, 20, 30, 20);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // This is added on top of the screen's existing content. Closing finishes the whole
        // screen.
        act.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface BCresult {
        /**
         * flag is true only for a loaded page. isNetFail only means something when flag is false.
         */
        void backResultss(boolean flag, boolean isNetFail);
    }
}
