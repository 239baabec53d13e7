/*
 * WebViewClient that loads each requested URL inside the same WebView.
 */
package app.pdf.interaction;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LinkWebViewClient extends WebViewClient {
    public LinkWebViewClient(PdfMediaController controller) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView wv, String url) {
        wv.loadUrl(url);
        // Returning true tells WebView the URL was handled here, which loadUrl above has done.
        return true;
    }
}
