package th.go.cydarex.heatindex;

import android.net.Uri;

/**
 * The HIAS map page of the web service. A reading picked on the page calls Android.getResultHIAS,
 * and the activity adds that reading over the map.
 */
public class HIASMapFragment extends HeatIndexMapFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public HIASMapFragment() {
        title = "แผนที่ HIAS";
        page = "hias";
    }
}
