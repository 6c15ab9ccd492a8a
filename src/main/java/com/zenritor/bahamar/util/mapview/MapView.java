/*
 * Extends the subsampling zoomable image view with pins drawn over the image, tap selection and a
 * floating callout. Pins are kept in insertion order; onDraw paints every pin each frame and then
 * repositions the callout, so the callout follows pans and zooms. A tap is stored by onTouchEvent
 * when the finger lifts and hit-tested in performClick, which sets or clears the selected pin. The
 * callout is created lazily inside the parent ViewGroup the first time its position is updated.
 */
package com.zenritor.bahamar.util.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zenritor.bahamar.models.Experience;

import java.util.Iterator;
import java.util.Vector;

public class MapView extends SubsamplingScaleImageView {

    // Reused for drawing the pin bitmaps
    private final Paint mPaint = new Paint();

    private MapCallout mCallout;
    private View.OnClickListener mOnCalloutRightButtonClick;
    private MapPin mSelectedMapPin;
    private Vector<MapPin> mMapPins = new Vector<>();
    private PointF mTouchPoint = new PointF();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Invalidates so that the new pin appears on the next draw.
     */
    public MapPin addPin(float left, float top, String title, String subtitle, int id, int resId, int resIdSelected, Experience experience, String photo360) {
        MapPin mapPin = new MapPin(this, getContext(), left, top, title, subtitle, id, resId, resIdSelected, experience, photo360);
        mMapPins.add(mapPin);
        invalidate();
        return mapPin;
    }

    /**
     * Maps the pin's source point to view coordinates and shifts it by half the image width and
     * the full image height, so the bitmap's bottom centre sits on the point; a 40x60 image at
     * view point (200, 300) is drawn from (180, 240).
     */
    private PointF calculatePinPositionOnView(MapPin mapPin) {
        PointF vPin = new PointF();
        sourceToViewCoord(mapPin.getPosOnView(), vPin);
        vPin.x -= mapPin.getImage().getWidth() / 2;
        vPin.y -= mapPin.getImage().getHeight();
        return vPin;
    }

    public void animateTo(MapPin mapPin) {
        // Zooms to three quarters of the maximum scale, for example 1.5 when the maximum is 2,
        // centred on the pin over one second.
        final float targetScale = getMaxScale() * 0.75f;
        PointF center = mapPin.getPosOnView();
        animateScaleAndCenter(targetScale, center)
                .withDuration(1000)
                .start();
    }

    /**
     * Returns the first pin in insertion order whose normal-image rectangle contains the view
     * point, or null when none does.
     */
    private MapPin findPinAt(PointF vCoords) {
        for (MapPin mapPin : mMapPins) {
            PointF vPin = calculatePinPositionOnView(mapPin);
            RectF bounds = new RectF();
            bounds.set(vPin.x, vPin.y, vPin.x + mapPin.getImage().getWidth(), vPin.y + mapPin.getImage().getHeight());
            if (bounds.contains(vCoords.x, vCoords.y)) {
                return mapPin;
            }
        }
        return null;
    }

    public View.OnClickListener getOnCalloutRightButtonClick() {
        return this.mOnCalloutRightButtonClick;
    }

    public void setOnCalloutRightButtonClick(View.OnClickListener listener) {
        this.mOnCalloutRightButtonClick = listener;
    }

    public MapPin getSelectedPin() {
        return this.mSelectedMapPin;
    }

    public void hideCallout() {
        mSelectedMapPin = null;
        updateCalloutPos();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Until the image is ready, neither the pins nor the callout position are updated.
        if (!isReady()) {
            return;
        }

        mPaint.setAntiAlias(true);

        Iterator<MapPin> iterator = this.mMapPins.iterator();
        while (iterator.hasNext()) {
            MapPin mapPin = iterator.next();
            if (mapPin.getImage() != null) {
                PointF pinPosition = calculatePinPositionOnView(mapPin);
                // Selection is matched by id, so every pin that shares the selected id is drawn
                // with its selected bitmap.
                if ((this.mSelectedMapPin != null) && (this.mSelectedMapPin.getId() == mapPin.getId())) {
                    canvas.drawBitmap(mapPin.getImageSelected(), pinPosition.x, pinPosition.y, this.mPaint);
                } else {
                    canvas.drawBitmap(mapPin.getImage(), pinPosition.x, pinPosition.y, this.mPaint);
                }
            }
        }
        updateCalloutPos();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The lift point is saved so that performClick can hit-test it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mTouchPoint.set(Math.round(event.getX()), Math.round(event.getY()));
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // With no pins, a tap leaves the selection as it was; otherwise a tap that misses every
        // pin clears it.
        if (mMapPins.size() > 0) {
            MapPin mapPin = findPinAt(mTouchPoint);

            if (mapPin != null) {
                mSelectedMapPin = mapPin;
            } else {
                mSelectedMapPin = null;
            }
            updateCalloutPos();
        }
        return super.performClick();
    }

    public void showCallout(MapPin mapPin) {
        mSelectedMapPin = mapPin;
        updateCalloutPos();
    }

    private void updateCalloutPos() {
        // The first call builds the callout and adds it as the parent's last child so it draws
        // above the map; without a ViewGroup parent nothing happens and no callout exists yet.
        if (this.mCallout == null) {
            ViewParent parent = getParent();
            if ((parent == null) || (!(parent instanceof ViewGroup))) {
                return;
            }
            ViewGroup parentView = (ViewGroup) parent;

            this.mCallout = new MapCallout(parentView.getContext());
            this.mCallout.setMapView(this);
            parentView.addView(this.mCallout, parentView.getChildCount());
        }

        if (this.mSelectedMapPin == null) {
            this.mCallout.setVisibility(View.GONE);
            return;
        }

        // The callout is aligned to the pin image's top-left corner, the same point used for
        // drawing.
        PointF pinPosition = calculatePinPositionOnView(this.mSelectedMapPin);
        this.mCallout.setTitle(this.mSelectedMapPin.getTitle());
        this.mCallout.setLeftPos(pinPosition.x);
        this.mCallout.setTopPos(pinPosition.y);
        this.mCallout.setVisibility(View.VISIBLE);
    }
}
