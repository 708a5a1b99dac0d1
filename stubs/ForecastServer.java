/*
 * A plain stand-in for the heat index web service, which can't be had here; it is not that
 * service and its numbers are no forecast. Run it with `java stubs/ForecastServer.java`: it
 * listens on 127.0.0.1:8080, the app's server_url.
 *   /forecast?lat=..&lon=..  16 rows, three-hourly from the current hour,
 *                           {"time":"yyyy-MM-dd HH:mm:ss","rain":0,"rh":..,"tc":..}, where tc and rh
 *                           follow a plain formula of the hour and the latitude.
 *   /map, /hias             a few places as buttons whose clicks call Android.getResult(...) with
 *                           {"name","lat","lon"}, or Android.getResultHIAS(...) with one reading.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

public class ForecastServer {

    static final String[][] PLACES = {
            {"กรุงเทพมหานคร", "13.75", "100.5"}, {"เชียงใหม่", "18.79", "98.98"}, {"ขอนแก่น", "16.43", "102.83"}};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/forecast", exchange -> send(exchange, "application/json", forecast(lat(exchange))));
        server.createContext("/map", exchange -> send(exchange, "text/html", page("getResult", false)));
        server.createContext("/hias", exchange -> send(exchange, "text/html", page("getResultHIAS", true)));
        server.start();
        System.out.println("Forecast stand-in on http://127.0.0.1:8080/");
    }

    static double lat(HttpExchange exchange) {
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith("lat=")) {
                return Double.parseDouble(pair.substring(4));
            }
        }
        throw new IllegalArgumentException("no lat");
    }

    /** One reading: warmest at 15:00, most humid at 03:00, cooler and drier to the north. */
    static String reading(LocalDateTime time, double lat) {
        double angle = (time.getHour() - 9) * Math.PI / 12;
        return String.format(Locale.ROOT, "\"time\":\"%s\",\"rain\":0,\"rh\":%.1f,\"tc\":%.1f",
                time.format(TIME), 62 - (lat - 13) - 18 * Math.sin(angle), 33 - (lat - 13) * 0.6 + 4 * Math.sin(angle));
    }

    static String forecast(double lat) {
        LocalDateTime time = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 16; i++, time = time.plusHours(3)) {
            json.append(i == 0 ? "{" : ",{").append(reading(time, lat)).append("}");
        }
        return json.append("]").toString();
    }

    static String page(String call, boolean reading) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        for (String[] place : PLACES) {
            String result = reading
                    ? reading(LocalDateTime.now().truncatedTo(ChronoUnit.HOURS), Double.parseDouble(place[1]))
                    : "\"lat\":" + place[1] + ",\"lon\":" + place[2];
            html.append("<p><button onclick='Android.").append(call).append("(JSON.stringify({\"name\":\"")
                    .append(place[0]).append("\",").append(result).append("}))'>").append(place[0]).append("</button></p>");
        }
        return html.append("</body></html>").toString();
    }

    static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
