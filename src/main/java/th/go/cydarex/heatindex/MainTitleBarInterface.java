package th.go.cydarex.heatindex;

/**
 * The toolbar of the activity that hosts the screens; each screen sets it when it shows.
 */
public interface MainTitleBarInterface {

    void setTitleBarText(String value);

    /**
     * "pin" shows the location pin; any other value clears the icon.
     */
    void setTitleBarImage(String value);
}
