/*
 * Shows the names in a JSON array as a list and, on a tap, replaces main_content with the fragment
 * built for the tapped object. onCreateView takes everything from three hooks: title() for the
 * toolbar, items() for the array and next() for the following screen. TumbonSelectFragment
 * overrides all three to go one level deeper with the same view and click flow. The step is pushed
 * on the back stack, so back returns to this list, and onCreateView then runs again and rebuilds
 * it.
 */
package th.go.cydarex.heatindex;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The provinces of assets/province.json, by name; a tap lists that province's tumbons.
 */
public class ProvinceListFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainTitleBarInterface titleBar = (MainTitleBarInterface) getActivity();
        titleBar.setTitleBarText(title());
        titleBar.setTitleBarImage("");

        // Final so the click listener reads the same array; names is filled in array order, so a
        // tapped position indexes the object its name came from.
        final JSONArray items = items();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // optString gives an empty name when an object has no "name" key.
            names.add(items.optJSONObject(i).optString("name"));
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // replace plus addToBackStack(null) is why one back press steps out one level, as
                // the province and tumbon test checks.
                getFragmentManager().beginTransaction()
                        .replace(R.id.main_content, next(items.optJSONObject(position)))
                        .addToBackStack(null).commit();
            }
        });
        return listView;
    }

    String title() {
        return "เลือกจังหวัด";
    }

    /**
     * The provinces; none when province.json can't be read.
     */
    JSONArray items() {
        String json = new JSONController(getContext()).loadJSONFromAsset("province.json");
        // A missing asset reads as null, so the list is shown empty; content that is not a JSON
        // array throws IllegalStateException instead.
        if (json == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    Fragment next(JSONObject province) {
        Fragment fragment = new TumbonSelectFragment();
        Bundle bundle = new Bundle();
        // A Bundle carries no JSON, so the whole province object goes as text and
        // TumbonSelectFragment parses it back.
        bundle.putString("PROVINCE", province.toString());
        fragment.setArguments(bundle);
        return fragment;
    }
}
