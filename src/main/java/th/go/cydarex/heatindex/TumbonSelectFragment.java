/*
 * Lists one province's tumbons through ProvinceListFragment's view and click flow. The PROVINCE
 * text is parsed in onCreate, which runs before onCreateView calls title() and items(). A tap
 * opens MainResultFragment with that tumbon's lat, lon and name as strings.
 */
package th.go.cydarex.heatindex;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tumbons of one province, argument PROVINCE (its object of province.json as text); a tap
 * shows that tumbon's forecast.
 */
public class TumbonSelectFragment extends ProvinceListFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    JSONObject province;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Text that does not parse as an object stops creation with IllegalArgumentException.
            province = new JSONObject(getArguments().getString("PROVINCE"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    String title() {
        return province.optString("name");
    }

    @Override
    JSONArray items() {
        return province.optJSONArray("tumbon");
    }

    @Override
    Fragment next(JSONObject tumbon) {
        Fragment fragment = new MainResultFragment();
        Bundle bundle = new Bundle();
        // optString turns a numeric lat into its text, so 18.8 is sent as "18.8" and
        // MainResultFragment's query reads lat=18.8&lon=98.95.
        bundle.putString("LAT", tumbon.optString("lat"));
        bundle.putString("LON", tumbon.optString("lon"));
        bundle.putString("LocationName", tumbon.optString("name"));
        fragment.setArguments(bundle);
        return fragment;
    }
}
