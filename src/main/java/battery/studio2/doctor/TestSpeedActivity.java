package battery.studio2.doctor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class TestSpeedActivity extends AppCompatActivity {
    WebView speedWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_speedtesst);
        speedWebView = ( WebView ) findViewById(R.id.wv_test) ;
        // The page loads into the WebView set in this layout, and JavaScript is switched on right
        // after the load call.
        speedWebView.loadUrl("http://openspeedtest.com/Get-widget.php");
        speedWebView.getSettings().setJavaScriptEnabled(true);


    }

    @Override
    public void onDestroy () {
        // The null check covers an onCreate that failed before the view was found. Child views are
        // removed before destroy() and before the superclass teardown.
        if (speedWebView != null) {
            speedWebView.removeAllViews();
            speedWebView.destroy();
        }
        super.onDestroy();
    }



}
