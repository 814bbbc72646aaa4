/*
 * Shows one of several web pages in a WebView under a title bar; the integer "which" extra picks
 * the title, the right-hand button and the URL. Values 1 and 4 load the user agreement with a
 * confirm button, 2 loads the fly-screen help, 3 and 6 load Record.htmlUrl titled
 * Record.videoTypeName, and 5 loads a notice from Record.htmlUrl. For value 4 only, the confirm
 * button saves the agreement and opens PulishActivity before closing. Downloads are passed to the
 * system as view intents.
 */
package com.renrirex.vrbox.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.constants.LocalManager;
import com.renrirex.vrbox.tools.Record;

public class WebViewActivity extends BaseActivity {
    private LinearLayout top_left;
    private TextView top_right_text;
    private TextView top_center;
    private RelativeLayout top_right;
    //加载网页
    private WebView webView;
    /**
     * Defaults to 0 when the extra is missing; 0 or any value outside 1–6 matches no switch case,
     * so no title is set and no page loads.
     */
    private int which;

    @Override
    protected void init() {
        which = getIntent().getIntExtra("which", 0);
        // The layout must be in place before findView runs its findViewById lookups, or they
        // return null.
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void findView() {
        top_right_text = (TextView) findViewById(R.id.top_right_text);
        top_center = (TextView) findViewById(R.id.top_center);
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_right = (RelativeLayout) findViewById(R.id.top_right_layout);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void setDefault() {
        webView.setWebChromeClient(new WebChromeClient());
        //当加载的网页需要重新在当前应用中打开时就调用
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new MyDownloadStart());
        // This client replaces the plain one set just above. Case 6 swaps it again for a client
        // with its own rules.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = true;
                // http and https pages stay in this WebView. tel, smsto and mailto go to the
                // system, and are dropped when no app takes them. Any other scheme returns true
                // and is dropped.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    ret = false;
                    view.loadUrl(url);
                } else if (url.startsWith("tel:") || url.startsWith("smsto:") || url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return ret;
            }
        });
        // Cases 2, 3 and 6 hide the right button with INVISIBLE, so it keeps its space but cannot
        // be tapped. Cases 3, 5 and 6 read shared Record fields, which must be set before this
        // activity starts.
        switch (which) {
            case 1:
                top_right_text.setText(R.string.sure);
                top_right_text.setTextColor(getResources().getColor(R.color.progress_down));
                top_center.setText(getString(R.string.user_agree2));
                webView.loadUrl(Constants.GetUserAgreement());
                break;
            case 2:
                top_right.setVisibility(View.INVISIBLE);
                top_center.setText(getString(R.string.fly_screen_use_help));
                webView.loadUrl(Constants.GetFlyScreenHelp());
                break;
            case 3:
                top_right.setVisibility(View.INVISIBLE);
                top_center.setText(Record.videoTypeName);
                webView.loadUrl(Record.htmlUrl);
                break;
            case 4:
                top_right_text.setText(R.string.sure);
                top_right_text.setTextColor(getResources().getColor(R.color.progress_down));
                top_center.setText(getString(R.string.user_agree2));
                webView.loadUrl(Constants.GetUserAgreement());
                break;
            case 5://公告
                top_right_text.setText(R.string.sure);
                top_right_text.setTextColor(getResources().getColor(R.color.progress_down));
                top_center.setText(getString(R.string.notice));
                webView.loadUrl(Record.htmlUrl);
                break;
            case 6:
                top_right.setVisibility(View.INVISIBLE);
                top_center.setText(Record.videoTypeName);
                //不使用缓存
                WebSettings webSettings = webView.getSettings();
                // Makes every load in case 6 fetch from the network instead of the WebView cache.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean override = false;
                        // The prefix "http" also matches "https", so both load inside the WebView
                        // when false is returned. Any other scheme goes to the system in a new
                        // task, and true stops the WebView from trying to load it.
                        if (!url.startsWith("http")) {
                            override = true;
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return override;
                    }
                });
                webView.loadUrl(Record.htmlUrl);
                break;
        }
    }

    @Override
    protected void setListener() {
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case 1 shows the same agreement page and button, but tapping it only closes the
                // activity without recording consent.
                if (which == 4) {
                    LocalManager.saveUserAgree(WebViewActivity.this, true);
                    startActivity(new Intent(WebViewActivity.this, PulishActivity.class));
                }
                finish();
            }
        });
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Ignores the MIME type, size and headers. It opens the download URL with whichever app
     * handles ACTION_VIEW for it, so the WebView itself never downloads.
     */
    class MyDownloadStart implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
