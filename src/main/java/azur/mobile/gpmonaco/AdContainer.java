/*
 * Holds one bitmap in a static field, so every instance and every caller sees the same image.
 */
package azur.mobile.gpmonaco;

import android.graphics.Bitmap;

public class AdContainer {

    public static Bitmap img;

    public Bitmap getImg() {
        return img;
    }

    public static void setImg(Bitmap image) {
        img = image;
    }
}
