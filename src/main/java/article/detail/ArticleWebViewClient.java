/*
 * Once the template page finishes loading, injects the article HTML by calling the page's
 * insertArticleContent script function. Tapped links open outside the view through an ACTION_VIEW
 * intent.
 */
package article.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zoho.support.articles.view.article_data_display.ArticleWebview;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ArticleWebViewClient extends WebViewClient {
    /**
     * A weak reference, so the client does not keep the context alive.
     */
    WeakReference contextRef;
    String html;

    public ArticleWebViewClient(Context context, String html) {
        contextRef = new WeakReference<>(context);
        this.html = html;
    }

    private void injectArticle(WebView webView) {
        // JSONObject.quote turns the HTML into a quoted, escaped script string, so quotes or
        // newlines cannot break the call.
        webView.evaluateJavascript("insertArticleContent("+ JSONObject.quote(html) +")", null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        injectArticle(view);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        // The view must be an ArticleWebview. During multi-touch zoom it lays out now and again
        // after 200 ms.
        if (((ArticleWebview) view).isMultiTouch) {
            view.postDelayed(view::requestLayout, 200L);
            view.requestLayout();

        }
        super.onScaleChanged(view, oldScale, newScale);
    }

    /**
     * Always returns true, so the web view never navigates itself; any failure to start the intent
     * is ignored.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (contextRef.get() != null) {
                ((Context) contextRef.get()).startActivity(browserIntent);
            }
        } catch (Exception ignored) {
        }
        return true;
    }

}
