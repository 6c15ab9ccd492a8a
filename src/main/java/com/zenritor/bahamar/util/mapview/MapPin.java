/*
 * Holds one map marker: its title, subtitle, id, raw position, a converted position and two scaled
 * bitmaps for the normal and selected states. MapView draws image or imageSelected at posOnView
 * and hit-tests against the normal image's size.
 */
package com.zenritor.bahamar.util.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.zenritor.bahamar.models.Experience;
import com.zenritor.bahamar.util.FunctionUtils;

public class MapPin {
    private Context context;
    private Bitmap image;
    private Bitmap imageSelected;
    private int id;
    /**
     * Keeps the left and top arguments unchanged.
     */
    private PointF pos = new PointF();
    /**
     * Set through FunctionUtils.convertToViewCoords; MapView passes it to sourceToViewCoord and
     * uses it as the animation centre.
     */
    private PointF posOnView = new PointF();
    private String title;
    private String subtitle;

    private String photo360;
    private Experience experience;

    public MapPin(MapView mapView, Context context, float left, float top, String title, String subtitle, int id, int resId, int resIdSelected, Experience experience, String photo360) {
        this.pos.set(left, top);
        this.posOnView.x = FunctionUtils.Companion.convertToViewCoords(context, left);
        this.posOnView.y = FunctionUtils.Companion.convertToViewCoords(context, top);
        this.title = title;
        this.subtitle = subtitle;
        this.id = id;
        this.context = context;
        // Both bitmaps are decoded and scaled here, once per pin.
        this.image = initialise(resId);
        this.imageSelected = initialise(resIdSelected);
    }

    /**
     * Decodes the resource and scales each side to its converted size divided by 1.5, truncated by
     * the int cast; a converted width of 90 gives 60.
     */
    private Bitmap initialise(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, (int) (FunctionUtils.Companion.convertToViewCoords(this.context, bitmap.getWidth()) / 1.5f), (int) (FunctionUtils.Companion.convertToViewCoords(this.context, bitmap.getHeight()) / 1.5f), true);
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubTitle() {
        return this.subtitle;
    }

    public float getLeft() {
        return this.pos.x;
    }

    public float getLeftOnView() {
        return this.posOnView.x;
    }

    /**
     * Returns the field itself, so changing the returned point moves the pin.
     */
    public PointF getPos() {
        return this.pos;
    }

    public PointF getPosOnView() {
        return this.posOnView;
    }

    public float getTop() {
        return this.pos.y;
    }

    public float getTopOnView() {
        return this.posOnView.y;
    }

    public int getId() {
        return this.id;
    }

    public Bitmap getImage() {
        return this.image;
    }

    public Bitmap getImageSelected() {
        return this.imageSelected;
    }
}
