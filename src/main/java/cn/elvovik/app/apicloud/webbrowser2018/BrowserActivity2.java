/*
 * Extends the full-screen browser for the open method. It switches to a layout with a title bar
 * and replaces load, so the page follows a ParamDTO and extra Bundle keys instead of the plain
 * dayOrNight flag. Loading ends with the home URL plus any request headers.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.elvovik.app.apicloud.webbrowser2018.dto.ParamDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * open打开的浏览器：在BrowserActivity之上加标题栏，并应用open传入的参数
 */
public class BrowserActivity2 extends BrowserActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.wb2018_activity_main2;
    }

    @Override
    protected void load(Bundle data) {
        // The Bundle must hold the ParamDTO under this key, or the calls that follow throw
        // NullPointerException.
        ParamDTO paramDTO = (ParamDTO) data.getSerializable("UZModuleContext");
        //标题栏
        titleView.setVisibility(paramDTO.isTitleBarVisible() ? View.VISIBLE : View.GONE);
        // A null or empty colour keeps the layout's own; any other text goes to Color.parseColor,
        // so "#112233" sets that background.
        if (!TextUtils.isEmpty(paramDTO.getBg())) {
            titleView.setBackgroundColor(Color.parseColor(paramDTO.getBg()));
        }
        if (!TextUtils.isEmpty(paramDTO.getTextColor())) {
            titleView.setTextColor(Color.parseColor(paramDTO.getTextColor()));
        }
        //进度条
        if (paramDTO.getProgressColor() != null) {
            // The height is applied only together with a colour. It is given in dp, multiplied by
            // density and truncated: 5 at density 2.0 gives 10 pixels, and at 1.5 gives 7.
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(paramDTO.getProgressColor())));
            progressBar.getLayoutParams().height =
                    (int) (paramDTO.getProgressHeight() * getResources().getDisplayMetrics().density);
        }
        webView.setDayOrNight(paramDTO.isDayOrNight());
        // Zoom stays off unless the Bundle says true.
        webView.getSettings().setSupportZoom(data.getBoolean("supportZoom"));

        // Each header value is read with optString, so {"X-A":"1"} becomes X-A: 1. Text that is
        // not JSON leaves the map empty, and the page still loads without headers.
        Map<String, String> headers = new HashMap<String, String>();
        String headersJsonStr = data.getString("headers_json_str");
        if (headersJsonStr != null) {
            try {
                JSONObject json = new JSONObject(headersJsonStr);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    headers.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        webView.loadUrl(homeUrl, headers);
    }
}
