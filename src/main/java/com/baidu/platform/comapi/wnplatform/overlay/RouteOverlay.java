/*
 * Single map overlay of route guidance markers. addMarkers removes every existing item and, for
 * each point, treats kinds[i] as a RouteGuideKind ordinal. It asks RouteIconResolver for two image
 * resource ids and adds a marker at latitude ys[i] and longitude xs[i] whose icon draws both
 * images, rendered off screen from an inflated layout. A point is skipped if its kind is beyond
 * the last ordinal or if its icon fails to render. The instance is created on the first
 * getInstance call and reads the map projection at that time.
 */
package com.baidu.platform.comapi.wnplatform.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;
import com.baidu.platform.comapi.walknavi.WalkNaviManager;
import com.baidu.platform.comapi.walknavi.ui.route.RouteIconResolver;
import com.baidu.platform.comapi.wnplatform.log.NavLog;
import com.fule.network.R;

public class RouteOverlay extends ItemizedOverlay {
    private ImageView arrowImage;
    private ImageView baseImage;
    private View iconLayout;
    private Context context;

    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, so construction is lazy
         * and happens only once.
         */
        static final RouteOverlay INSTANCE = new RouteOverlay();
    }

    public static RouteOverlay getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RouteOverlay() {
        super(null, WalkNaviManager.getInstance().getMapController().getProjection());
    }

    public void addMarkers(Context context, int[] xs, int[] ys, int[] kinds) {
        this.context = context;
        Bundle data = new Bundle();
        removeAll();
        // ys and kinds are read at each index of xs, so they must be at least as long as xs.
        for (int i = 0; i < xs.length; i++) {
            // One Bundle is reused for all points; all four keys are written before each addMarker
            // call, so values never come from an earlier point.
            data.putDouble("x", xs[i]);
            data.putDouble("y", ys[i]);
            // A kind equal to or above the number of RouteGuideKind constants skips the point
            // entirely, so no marker is added for it.
            if (kinds[i] < RouteGuideKind.values().length) {
                int[] iconResIds = RouteIconResolver.getIconResIds(RouteGuideKind.values()[kinds[i]]);
                // Element 0 is used as the upper arrow image and element 1 as the base image, so
                // the resolver must return at least two ids.
                data.putInt("upResId", iconResIds[0]);
                data.putInt("downResId", iconResIds[1]);
                addMarker(context, data);
            }
        }
    }

    /**
     * Public entry point; data must hold the x, y, upResId and downResId keys as addMarkers fills
     * them.
     */
    public void addMarker(Context context, Bundle data) {
        double lng = data.getDouble("x");
        double lat = data.getDouble("y");
        int upResId = data.getInt("upResId");
        int downResId = data.getInt("downResId");

        // LatLng takes latitude first, so the y value goes before x.
        LatLng latlng = new LatLng(lat, lng);
        MarkerOptions marker = new MarkerOptions();
        BitmapDescriptor bitmap = createIcon(context, upResId, downResId);
        // A null icon means the marker is not added and the caller is not told.
        if (bitmap != null) {
            marker.icon(bitmap);
            marker.position(latlng);
            super.addItem(marker);
        }
    }

    /**
     * Renders the icon layout off screen into a bitmap. This needs an Activity context; any
     * exception is logged and makes it return null. The view fields keep only the last icon built.
     */
    private BitmapDescriptor createIcon(Context context, int upResId, int downResId) {

        BitmapDescriptor bitmap = null;
        try {
            // A context that is not an Activity throws ClassCastException here, which the catch
            // below turns into a null result.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            iconLayout = inflater.inflate(R.bool.wn_route_marker_ref, null);
            arrowImage = (ImageView) iconLayout.findViewById(R.id.pull_to_refresh_image);
            arrowImage.setImageResource(upResId);

            baseImage = (ImageView) iconLayout.findViewById(R.id.pull_to_refresh_progress);
            baseImage.setImageResource(downResId);

            iconLayout.setDrawingCacheEnabled(true);
            // The layout is detached from any window, so measuring with UNSPECIFIED specs and then
            // laying out at the measured size must come before buildDrawingCache.
            iconLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            iconLayout.layout(0, 0, iconLayout.getMeasuredWidth(), iconLayout.getMeasuredHeight());
            iconLayout.buildDrawingCache();

            Bitmap drawingCache = iconLayout.getDrawingCache();

            // The map descriptor is built from the drawing cache of the last layout built, the
            // same one the view fields point to.
            bitmap = BitmapDescriptorFactory.fromBitmap(drawingCache);
        } catch (Exception e) {
            NavLog.log("tag", "createIcon failed: " + e);
        }
        return bitmap;

    }
}
