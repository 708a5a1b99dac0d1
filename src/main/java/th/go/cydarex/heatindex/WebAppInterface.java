package th.go.cydarex.heatindex;

import android.webkit.JavascriptInterface;

/**
 * Added to the map pages' WebView as "Android": a place picked on a page comes back through it.
 */
public class WebAppInterface {

    public interface WebAppCallBack {
        void callbackGetResultFromJavaScript(String result);

        void callbackGetResultFromJavaScriptHIAS(String result);
    }

    WebAppCallBack callBack;

    public WebAppInterface(WebAppCallBack callBack) {
        this.callBack = callBack;
    }

    @JavascriptInterface
    public void getResult(String result) {
        callBack.callbackGetResultFromJavaScript(result);
    }

    @JavascriptInterface
    public void getResultHIAS(String result) {
        callBack.callbackGetResultFromJavaScriptHIAS(result);
    }
}
