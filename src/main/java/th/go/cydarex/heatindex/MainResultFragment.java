package th.go.cydarex.heatindex;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The forecast of one place, arguments LAT, LON and LocationName (all strings): the rows of the
 * heat index web service, fetched off the main thread, each with its heat index.
 */
public class MainResultFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainTitleBarInterface titleBar = (MainTitleBarInterface) getActivity();
        titleBar.setTitleBarText(getArguments().getString("LocationName"));
        titleBar.setTitleBarImage("pin");

        ListView listView = new ListView(getContext());
        showRows(listView);
        return listView;
    }

    /**
     * Fetches the forecast of LAT and LON; when the service can't be reached or answers
     * something else than rows, a toast says so and the list stays empty.
     */
    void showRows(final ListView listView) {
        final Activity activity = getActivity();
        final String url = getString(R.string.server_url) + "forecast?lat=" + getArguments().getString("LAT")
                + "&lon=" + getArguments().getString("LON");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ForecastDataStructure> rows = new ArrayList<>();
                try (InputStream in = new URL(url).openStream()) {
                    JSONArray json = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    for (int i = 0; i < json.length(); i++) {
                        rows.add(toRow(json.getJSONObject(i)));
                    }
                } catch (IOException | JSONException e) {
                    rows = null;
                }
                final ArrayList<ForecastDataStructure> result = rows;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            Toast.makeText(activity.getApplicationContext(),
                                    "ไม่สามารถโหลดข้อมูลได้ กรุณาลองใหม่อีกครั้ง", Toast.LENGTH_LONG).show();
                        } else {
                            listView.setAdapter(new ForecastDataAdapter(activity, result));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * One row {"time":"yyyy-MM-dd HH:mm:ss","rain":..,"rh":..,"tc":..}, with its heat index.
     */
    static ForecastDataStructure toRow(JSONObject row) throws JSONException {
        double rh = row.getDouble("rh");
        double tc = row.getDouble("tc");
        return new ForecastDataStructure(row.getString("time"), row.getDouble("rain"), rh, tc,
                new HeatIndexCalculator().cal(tc, rh));
    }
}
