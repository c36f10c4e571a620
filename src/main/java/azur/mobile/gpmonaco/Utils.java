package azur.mobile.gpmonaco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads data files and shows the bundled pictures named in them.
 */
public class Utils {

    // Text of a file kept in the app's private files (downloaded data), "" when there is none
    public static String convertStreamToString(Context context, String fileName) throws Exception {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists())
            return "";
        return convertStreamToString(new FileInputStream(file));
    }

    // Read the whole input stream into a string, line by line
    public static String convertStreamToString(InputStream is) throws Exception {
        // Uses the platform default charset. Every line, including the last, gets a trailing "\n",
        // so "\r\n" endings come out as "\n".
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Shows the bundled picture of that name: a drawable named as in the data, without its
     * extension ("car_default.png" is R.drawable.car_default). Small pictures are decoded at half
     * size. An empty or unknown name leaves the view as it is.
     */
    public static void setImage(Context context, ImageView view, String name, boolean small) {
        if (TextUtils.isEmpty(name))
            return;
        int dot = name.lastIndexOf('.');
        String resName = dot > 0 ? name.substring(0, dot) : name;
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (id == 0)
            return;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = small ? 2 : 1;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
        if (bitmap != null)
            view.setImageBitmap(bitmap);
    }
}
