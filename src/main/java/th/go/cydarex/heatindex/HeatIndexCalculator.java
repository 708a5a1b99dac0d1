/*
 * Turns a Celsius temperature and percent humidity into a Celsius heat index by working in
 * Fahrenheit: a simple average first, then a regression when that reaches 80, then humidity
 * corrections for 80 to 112 °F.
 */
package th.go.cydarex.heatindex;

public class HeatIndexCalculator {
    //calculator Heat Index (temp in Celsius, rh in %; result in Celsius)

    public double cal(double temp, double rh) {
        double hi = 0;

        double tempF = temp * 1.8 + 32;
        // Example: 20 °C and 50% give tempF 68 and 0.5*(68+61+0+4.7) = 66.85, below 80, so the
        // regression is skipped.
        hi = 0.5 * (tempF + 61.0 + ((tempF - 68.0) * 1.2) + (rh * 0.094));

        if (hi >= 80) {
            hi = -42.379 + 2.04901523 * tempF + 10.14333127 * rh - .22475541 * tempF * rh
                    - .00683783 * tempF * tempF - .05481717 * rh * rh +
                    .00122874 * tempF * tempF * rh + .00085282 * tempF * rh * rh
                    - .00000199 * tempF * tempF * rh * rh;
        }
        //special adjustments
        if (rh < 13 && 80 <= tempF && tempF <= 112) {
            double adj = ((13 - rh) / 4) * Math.sqrt((17 - Math.abs(tempF - 95)) / 17);
            hi -= adj;
        }
        if (rh > 85 && 80 <= tempF && tempF <= 87) {
            double adj = ((rh - 85) / 10) * ((87 - tempF) / 5);
            hi += adj;
        }
        return (hi - 32) * 5 / 9;
    }
}
