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
        super.onStart();
        // String.valueOf turns a missing extra into the text "null", which is what gets loaded.
        final String URL = String.valueOf(getIntent().getStringExtra("URL"));
        String TITLE = getIntent().getStringExtra("TITLE");
        String JAVASCRIPT = getIntent().getStringExtra("JAVASCRIPT");

        TITLE = String.valueOf(TITLE);
        // This is false unless the extra is "true" ignoring case, so a missing extra leaves
        // JavaScript off.
        boolean javaScript = Boolean.parseBoolean(JAVASCRIPT);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(TITLE);
        }

        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayHomeAsUpEnabled(true);
        }

        WebView webView = (WebView) findViewById(R.id.web_view);
        // This fails fast if the layout lacks web_view.
        Objects.requireNonNull(webView);
        webView.getSettings().setJavaScriptEnabled(javaScript);
        webView.loadUrl(URL);
    }

    /** The up arrow closes the page. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
