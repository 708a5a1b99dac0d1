/*
 * Names a Celsius heat index band: under 33 green, 33 to under 54 yellow, 54 and up red; values
 * from 32.99 to just under 33 keep the default green.
 */
package th.go.cydarex.heatindex;

public class HeatIndexColor {
    public String getHeatIndexColor(double heatIndex) {
        String color = "green";
        if (heatIndex < 32.99) {
            color = "green";
        } else if ((heatIndex >= 33) && (heatIndex < 54)) {
            color = "yellow";
        } else if (heatIndex >= 54) {
            color = "red";
        }

        return color;
    }
}
