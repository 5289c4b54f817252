/*
 * Shows a title-less dialog whose web view loads a bundled credits HTML page from the app's
 * assets, with a button that closes the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.galbedex.podomoro.R;

public class CreditsDialog extends Dialog {
    private WebView webView;
    private Button closeButton;

    public CreditsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_credit_layout);
        this.setTitle("Credits");

        webView = (WebView) findViewById(R.id.creaditView);
        closeButton = (Button) findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreditsDialog.this.dismiss();
            }
        });

        // A plain WebViewClient keeps link navigation inside this web view instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl("file:///android_asset/html/credits.html");

    }
}
