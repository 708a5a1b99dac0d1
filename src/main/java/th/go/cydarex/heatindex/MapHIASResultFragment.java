package th.go.cydarex.heatindex;

import android.net.Uri;
import android.widget.ListView;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * One reading picked on the HIAS map, added over the map as one forecast row. Argument RESULT is
 * the page's {"name":..,"time":..,"rain":..,"rh":..,"tc":..}.
 */
public class MapHIASResultFragment extends MapForecastResultFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    void showRows(ListView listView) {
        ArrayList<ForecastDataStructure> rows = new ArrayList<>();
        try {
            rows.add(toRow(result));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        listView.setAdapter(new ForecastDataAdapter(getContext(), rows));
    }
}
