/*
 * Single map overlay of numbered point markers. addMarkers removes every existing item and then
 * adds one marker for each index of the parallel arrays xs, ys and indexs, placed at latitude
 * ys[i] and longitude xs[i]. Each marker icon is a layout inflated off screen and turned into a
 * bitmap. The label shows the index number when the navigation type is 2 and a fixed label
 * otherwise. A point whose icon fails to render gets no marker.
 */
package com.baidu.platform.comapi.wnplatform.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.walknavi.WalkNaviManager;
import com.baidu.platform.comapi.wnplatform.NavStateManager;
import com.baidu.platform.comapi.wnplatform.log.NavLog;
import com.fule.network.R;

public class IndexOverlay extends ItemizedOverlay {
    private Context context;
    private ImageView arrowImage;
    private TextView indexText;
    private View iconLayout;

    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the overlay is built
         * lazily and only once.
         */
        static final IndexOverlay INSTANCE = new IndexOverlay();
    }

    public static IndexOverlay getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private IndexOverlay() {
        // The map projection is read from WalkNaviManager when the instance is built, so the map
        // controller must exist by the first getInstance call.
        super(null, WalkNaviManager.getInstance().getMapController().getProjection());
    }

    public void addMarkers(Context context, int[] xs, int[] ys, int[] indexs) {
        this.context = context;
        Bundle data = new Bundle();
        removeAll();
        // The loop runs to xs.length, so ys and indexs must be at least that long, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < xs.length; i++) {
            // One Bundle is reused for all points; every key is overwritten on each pass, so no
            // value carries over from the previous point.
            data.putDouble("x", xs[i]);
            data.putDouble("y", ys[i]);
            data.putInt("index", indexs[i]);
            addMarker(context, data);
        }
    }

    private void addMarker(Context context, Bundle data) {
        double lng = data.getDouble("x");
        double lat = data.getDouble("y");
        int index = data.getInt("index");

        NavLog.log("tag", "addItem:lng:" + lng + "lat:" + lat + "index:" + index);
        // LatLng takes latitude first, so y comes before x here.
        LatLng llPoint = new LatLng(lat, lng);

        MarkerOptions marker = new MarkerOptions();
        BitmapDescriptor bitmap = createIcon(context, index);

        // A failed icon means the point is skipped without a marker and without any error reaching
        // the caller.
        if (bitmap != null) {
            marker.icon(bitmap);
            marker.position(llPoint);
            super.addItem(marker);
        }
    }

    /**
     * Renders the icon layout off screen into a bitmap. This needs an Activity context; any
     * exception is logged and makes it return null.
     */
    private BitmapDescriptor createIcon(Context context, int index) {
        BitmapDescriptor bitmap = null;
        try {
            // A context that is not an Activity throws ClassCastException here, which the catch
            // below turns into a null result.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            iconLayout = inflater.inflate(R.bool.wn_index_marker_ref, null);
            indexText = (TextView) iconLayout.findViewById(R.id.pullUpFromBottom);
            arrowImage = (ImageView) iconLayout.findViewById(R.id.pullFromStart);
            // Navigation type 2 shows the point's index; every other type shows the same fixed
            // label.
            if (NavStateManager.getInstance().getNavType() == 2) {
                indexText.setText(index+"");
            } else {
                indexText.setText("途");
            }
            iconLayout.setDrawingCacheEnabled(true);
            // The layout is not attached to a window, so it must be measured with UNSPECIFIED
            // specs and laid out before buildDrawingCache can draw it at its natural size.
            iconLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            iconLayout.layout(0, 0, iconLayout.getMeasuredWidth(), iconLayout.getMeasuredHeight());
            iconLayout.buildDrawingCache();
            Bitmap drawingCache = iconLayout.getDrawingCache();
            bitmap = BitmapDescriptorFactory.fromBitmap(drawingCache);
        } catch (Exception e) {
            NavLog.log("tag", "createIcon failed: " + e);
        }

        return bitmap;

    }


}
