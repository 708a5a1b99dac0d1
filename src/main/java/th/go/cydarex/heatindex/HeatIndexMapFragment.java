package th.go.cydarex.heatindex;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The heat index map page of the web service. A place picked on the page calls
 * Android.getResult, and the activity adds that place's forecast over the map.
 */
public class HeatIndexMapFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    String title = "แผนที่ดัชนีความร้อน";
    String page = "map";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainTitleBarInterface titleBar = (MainTitleBarInterface) getActivity();
        titleBar.setTitleBarText(title);
        titleBar.setTitleBarImage("");

        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface((WebAppInterface.WebAppCallBack) getActivity()), "Android");
        webView.loadUrl(getString(R.string.server_url) + page);
        return webView;
    }
}
