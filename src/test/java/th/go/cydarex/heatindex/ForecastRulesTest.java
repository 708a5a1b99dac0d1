/*
 * Checks the rules behind each forecast row: HeatIndexCalculator's branches, the edges of
 * HeatIndexColor's bands, the text and thermometer of a ForecastDataAdapter row, and
 * JSONController on an asset that is absent. Robolectric supplies the context, the views and the
 * drawable shadows.
 */
package th.go.cydarex.heatindex;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static th.go.cydarex.heatindex.Main2ActivityTest.text;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForecastRulesTest {

    @Test
    public void heatIndexTakesEachBranchOfTheCalculation() {
        // cal takes the temperature in °C first and the humidity in % second, and returns °C;
        // 42.861 °C is about 109 °F.
        HeatIndexCalculator calculator = new HeatIndexCalculator();
        // Below 80 °F the simple estimate stays.
        assertEquals(19.361, calculator.cal(20, 50), 0.001);
        // From 80 °F the regression; 92.3 °F at 65 % is about 109 °F.
        assertEquals(42.861, calculator.cal(33.5, 65), 0.001);
        // Dry air (rh below 13 %) lowers it, humid air (above 85 % at 80 to 87 °F) raises it.
        assertEquals(31.916, calculator.cal(35, 10), 0.001);
        // 28 °C is 82.4 °F, inside 80 to 87 °F, and 90 % is above 85 %, so the humid raise
        // applies.
        assertEquals(34.003, calculator.cal(28, 90), 0.001);
    }

    @Test
    public void heatIndexColourBands() {
        HeatIndexColor colour = new HeatIndexColor();
        // The bands: below 33 green, from 33 up to below 54 yellow, 54 and up red; 53.995 is still
        // yellow.
        assertEquals("green", colour.getHeatIndexColor(32.98));
        assertEquals("yellow", colour.getHeatIndexColor(33));
        assertEquals("yellow", colour.getHeatIndexColor(53.98));
        assertEquals("yellow", colour.getHeatIndexColor(53.995));
        assertEquals("red", colour.getHeatIndexColor(54));
        assertEquals("red", colour.getHeatIndexColor(54.01));
    }

    @Test
    public void adapterRowShowsTimeTwoDecimalsAndThermometerOfItsColour() {
        ArrayList<ForecastDataStructure> rows = new ArrayList<>();
        // Heat index 55.125 reads as "55.13", rounded to two decimals, and it is red because it is
        // at least 54.
        rows.add(new ForecastDataStructure("2026-12-16 06:00:00", 0, 65, 33.5, 55.125));
        rows.add(new ForecastDataStructure("2026-12-16 09:00:00", 0, 40, 30, 40));
        rows.add(new ForecastDataStructure("2026-12-16 12:00:00", 0, 30, 25, 20));
        ForecastDataAdapter adapter = new ForecastDataAdapter(RuntimeEnvironment.getApplication(), rows);

        View row = adapter.getView(0, null, null);
        assertEquals("06:00", text(row, R.id.label_1));
        assertEquals("55.13", text(row, R.id.label_2));
        // label_3 is the temperature followed by the unit text exactly as the adapter writes it,
        // spaces included.
        assertEquals("33.5  ํC", text(row, R.id.label_3));
        assertEquals("65.0 %", text(row, R.id.label_4));
        assertEquals(R.drawable.termo_sub_r, thermometer(row));
        // A recycled row view shows the new row.
        row = adapter.getView(1, row, null);
        assertEquals("09:00", text(row, R.id.label_1));
        assertEquals(R.drawable.termo_sub_y, thermometer(row));
        assertEquals(R.drawable.termo_sub_g, thermometer(adapter.getView(2, null, null)));
    }

    static int thermometer(View row) {
        // getCreatedFromResId tells which drawable resource the adapter put in img_thermo.
        return shadowOf(((ImageView) row.findViewById(R.id.img_thermo)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void missingAssetReadsAsNull() {
        // This null is what ProvinceListFragment.items turns into an empty list.
        assertNull(new JSONController(RuntimeEnvironment.getApplication()).loadJSONFromAsset("missing.json"));
    }
}
