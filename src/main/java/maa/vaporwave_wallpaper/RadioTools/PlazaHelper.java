/*
 * Reads the raw JSON resource of station entries and parses it with Gson into a list of
 * PlazaModel.
 */
package maa.vaporwave_wallpaper.RadioTools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import maa.vaporwave_wallpaper.R;

public class PlazaHelper {

    public static List<PlazaModel> retrievePlazaHelper(Context context){
        InputStreamReader is = new InputStreamReader(context.getResources().openRawResource(R.raw.nightwaveplazalinks));
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic element type, so Gson builds PlazaModel objects
        // rather than maps.
        Type type = new TypeToken<List<PlazaModel>>(){}.getType();
        List<PlazaModel> PlazaModels =
                gson.fromJson(is, type);
        return PlazaModels;
    }
}
