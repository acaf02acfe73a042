/*
 * Shows one URL in a WebView, taken either from a deep-link URI or from a "url" extra such as the
 * one set by MyGcmListenerService. Deep links to BASE_URL's host get the stored session token
 * appended when user information exists. Back always leaves for MainActivity or LoginActivity,
 * depending on stored user information, and finishes this screen.
 */
package tr.com.dramevo.root;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class PopupWebviewActivity extends Activity {

    WebView webviewFragment;
    LinearLayout waitContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_webview);

        webviewFragment = findViewById(R.id.webviewFragment);
        waitContainer = findViewById(R.id.waitContainer);

        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            String urlString = data.toString();
            // The token is added only when user information is stored and the link's host equals
            // BASE_URL's host. Links to any other host load unchanged.
            if (HelpersRoot.getUserInformation(PopupWebviewActivity.this) != null
                    && Uri.parse(ConstantsRoot.BASE_URL).getHost().equals(data.getHost())) {
                String token = HelpersRoot.getUserInformation(PopupWebviewActivity.this).getToken();
                // Replaces only the first "root" anywhere in the string, so a path ending in
                // /root/page becomes /approot/page.
                urlString = urlString.replaceFirst("root", "approot");
                // Picks & or ? so the token becomes one more query parameter: /page?x=1 gives
                // /page?x=1&token=T, and /page gives /page?token=T.
                if (urlString.contains("?")) {
                    urlString += "&token=" + token;
                } else {
                    urlString += "?token=" + token;
                }
            }
            Log.d(ConstantsRoot.LOG_TAG, " deep link urlString=" + data.toString());
            setWebView(urlString);
        } else {
            // With no URI, the intent must carry a "url" extra.
            String urlString = intent.getExtras().getString("url");
            Log.d(ConstantsRoot.LOG_TAG, " inner urlString=" + urlString);
            setWebView(urlString);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        if (HelpersRoot.getUserInformation(PopupWebviewActivity.this) != null) {
            intent = new Intent(PopupWebviewActivity.this, MainActivity.class);
        } else {
            intent = new Intent(PopupWebviewActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    public void setWebView(String urlString) {
        // Finds the view again if setWebView is called while the field is still unset.
        if (webviewFragment == null) webviewFragment = findViewById(R.id.webviewFragment);

        // wait animation begin
        waitContainer.setVisibility(View.VISIBLE);
        webviewFragment.setVisibility(View.GONE);
        // JavaScript is enabled for every URL loaded here. onReceivedError is empty, so load
        // errors show no message.
        webviewFragment.getSettings().setJavaScriptEnabled(true);
        webviewFragment.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //wait animation end
                waitContainer.setVisibility(View.GONE);
                webviewFragment.setVisibility(View.VISIBLE);
            }
        });
        webviewFragment.loadUrl(urlString);
    }
}
