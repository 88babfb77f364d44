/*
 * Displays a web page named by intent extras in a WebView, with the page title in the action bar
 * and an up arrow that closes the screen.
 */
package jp.Obmetra.PanecalST;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public final class WebViewActivity extends AppCompatActivity {

    public WebViewActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
    }

    @Override
    public void onStart() {
        // Setup runs in onStart rather than onCreate, so the page loads again each time the
        // activity becomes visible.
        super.onStart();
        // String.valueOf turns a missing extra into the text "null", so a missing URL loads "null"
        // and a missing title shows it.
        final String url = String.valueOf(getIntent().getStringExtra("URL"));
        String title = getIntent().getStringExtra("TITLE");
        String javaScriptExtra = getIntent().getStringExtra("JAVASCRIPT");

        title = String.valueOf(title);
        // Only a case-insensitive "true" enables JavaScript; a missing extra gives false.
        boolean javaScript = Boolean.parseBoolean(javaScriptExtra);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        WebView webView = findViewById(R.id.web_view);
        Objects.requireNonNull(webView);
        webView.getSettings().setJavaScriptEnabled(javaScript);
        webView.loadUrl(url);
    }

    /** The up arrow closes the page. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
