/*
 * Shows a server page inside a WebView, with the stored user's token appended, and keeps a wait
 * view visible until the page finishes loading. Links containing "win=popup" are opened in
 * PopupWebviewActivity instead of in place. After each page load, injected JavaScript hands the
 * page markup to MyJavaScriptInterface, which logs the user out when the markup contains "logout".
 * newInstance puts the URL in the arguments, and onCreateView reads it back and calls setWebView.
 */
package tr.com.dramevo.root.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import tr.com.dramevo.root.ConstantsRoot;
import tr.com.dramevo.root.HelpersRoot;
import tr.com.dramevo.root.LoginActivity;
import tr.com.dramevo.root.PopupWebviewActivity;
import tr.com.dramevo.root.R;

public class FragmentListItem extends Fragment {
    View rootView;
    LinearLayout waitContainer;
    WebView webviewFragment;

    /**
     * Keeping the URL in the arguments Bundle lets it be restored when the fragment is recreated,
     * unlike a constructor parameter.
     */
    public static FragmentListItem newInstance(String urlString) {
        FragmentListItem fragmentListItem = new FragmentListItem();
        Bundle args = new Bundle();
        args.putString("urlString", urlString);
        fragmentListItem.setArguments(args);
        return fragmentListItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_item, container, false);
        webviewFragment = rootView.findViewById(R.id.webviewFragment);
        waitContainer = rootView.findViewById(R.id.waitContainer);

        String urlString = getArguments().getString("urlString");
        // Requires a stored user. The token is joined with "?", so "list.php" becomes
        // "list.php?token=abc".
        String token = HelpersRoot.getUserInformation(getActivity()).getToken();
        urlString += "?token=" + token;

        setWebView(urlString);
        return rootView;
    }

    /**
     * Each call registers the JavaScript interface and a new WebViewClient again before loading.
     * rootView must already be inflated because waitContainer is used directly.
     */
    public void setWebView(String urlString) {
        if(webviewFragment == null) {
            webviewFragment = rootView.findViewById(R.id.webviewFragment);
        }
        waitContainer.setVisibility(View.VISIBLE);
        webviewFragment.setVisibility(View.GONE);
        webviewFragment.getSettings().setJavaScriptEnabled(true);
        // The name "HtmlViewer" must match window.HtmlViewer in the script injected by
        // onPageFinished.
        webviewFragment.addJavascriptInterface(new MyJavaScriptInterface(getActivity()), "HtmlViewer");
        webviewFragment.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.d(ConstantsRoot.LOG_TAG, "onReceivedError url=" + error.toString());
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, so the logout check is repeated on each page the
                // WebView shows.
                webviewFragment.loadUrl("javascript:window.HtmlViewer.showHTML('&lt;html&gt;'+document.getElementsByTagName('html')[0].innerHTML+'&lt;/html&gt;');");

                // The content is revealed only once loading finishes; until then the wait
                // container covers it.
                waitContainer.setVisibility(View.GONE);
                webviewFragment.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(ConstantsRoot.LOG_TAG, "shouldOverrideUrlLoading url=" + url);
                boolean urlHandled = false;
                // Matches anywhere in the URL; "page?id=3&win=popup" opens the popup, and
                // returning true keeps the WebView from loading it.
                if (isURLMatching(url)) {
                    urlHandled = true;
                    openNextActivity(url);
                } else {
                    // The default returns false, so the WebView loads non-popup links itself.
                    urlHandled = super.shouldOverrideUrlLoading(view, url);
                }
                return urlHandled;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        webviewFragment.loadUrl(urlString);
    }

    private void openNextActivity(String url) {
        Intent intent = new Intent(getActivity(), PopupWebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Protected so that a subclass can choose which links open the popup.
     */
    protected boolean isURLMatching(String url) {
        return url.contains("win=popup");
    }

    class MyJavaScriptInterface {

        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showHTML(String html) {
            // Any occurrence counts, including visible text. ctx is the hosting activity from
            // getActivity(), so the cast below holds.
            if(html.contains("logout")) {
                HelpersRoot.setUserInformations(ctx, null);
                Intent intent = new Intent(ctx, LoginActivity.class);
                ctx.startActivity(intent);
                ((Activity) ctx).finish();
            }
        }

    }

}
