/*
 * Shows a title bubble that MapView creates, adds to its parent and moves above the selected pin;
 * a tap anywhere on the bubble is forwarded to the map's right-button listener. setMapView must
 * run before any click or setTitle, since both use the stored map.
 */
package com.zenritor.bahamar.util.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritor.bahamar.R;
import com.zenritor.bahamar.util.FunctionUtils;

public class MapCallout extends RelativeLayout {

    private float mLeftPos = 0.0f;
    private MapView mMapView;
    private float mTopPos = 0.0f;

    private TextView title;
    private ImageView rightButton;

    public MapCallout(Context context) {
        super(context);
        init();
    }

    public MapCallout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapCallout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.map_callout, this);

        title = findViewById(R.id.title);
        rightButton = findViewById(R.id.right_button);

        setClickable(true);
        // The whole callout is clickable, not just right_button; with no listener set, a tap does
        // nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMapView.getOnCalloutRightButtonClick() != null) {
                    mMapView.getOnCalloutRightButtonClick().onClick(mMapView);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width and height are zero before the first layout, so the stored positions are reapplied
        // once the real size is known.
        setLeftPos(this.mLeftPos);
        setTopPos(this.mTopPos);
    }

    public void setLeftPos(float leftPos) {
        this.mLeftPos = leftPos;
        // Centres the callout on leftPos, then shifts it right by 20 converted units; for leftPos
        // 300 and width 201, integer division gives 300 - 100 plus that offset.
        setX(mLeftPos - getWidth() / 2 + FunctionUtils.Companion.convertToViewCoords(getContext(), 20f));
    }

    public void setMapView(MapView mapView) {
        this.mMapView = mapView;
    }

    public void setTitle(String text) {
        this.title.setText(text);
        invalidate();
        this.mMapView.invalidate();
    }

    public void setTopPos(float topPos) {
        this.mTopPos = topPos;
        // Puts the callout's bottom edge at topPos, then lowers it by the same 20-unit offset.
        setY(topPos - getHeight() + FunctionUtils.Companion.convertToViewCoords(getContext(), 20f));
    }
}
