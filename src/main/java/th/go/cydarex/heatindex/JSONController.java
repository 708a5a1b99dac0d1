/*
 * Reads a whole asset file into a UTF-8 string through the Context given at construction,
 * returning null if opening or reading throws IOException.
 */
package th.go.cydarex.heatindex;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class JSONController {

    Context mContext;

    public JSONController(Context c) {
        mContext = c;

    }

    public String loadJSONFromAsset(String filename) {
        String json = null;
        try {
            InputStream is = this.mContext.getAssets().open(filename);

            // The buffer is sized by available() and filled by a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }


}
