package th.go.cydarex.heatindex;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The forecast of a place picked on the heat index map, added over the map. Argument RESULT is
 * the page's {"name":..,"lat":..,"lon":..}.
 */
public class MapForecastResultFragment extends MainResultFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    JSONObject result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        try {
            result = new JSONObject(bundle.getString("RESULT"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        bundle.putString("LocationName", result.optString("name"));
        bundle.putString("LAT", result.optString("lat"));
        bundle.putString("LON", result.optString("lon"));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Opaque, so that the result covers the map it is added over.
        view.setBackgroundColor(Color.rgb(1, 68, 129));
        return view;
    }
}
