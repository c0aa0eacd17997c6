/*
 * Reads a JSON array of banner objects, keeps only each one's "bannerurl", and replaces the shared
 * list before telling the caller.
 */
package app.network2;

import android.content.Context;

import com.ellavex.model.BannerBean;

import config.AppConstants;
import data.AppData;
import app.network3.FormRequest;
import listener.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the home's banners (a JSON array of objects with "bannerurl") into AppData.bannerList;
 * the caller hears "899".
 */
public class BannerApi extends FormRequest {

    public static BannerApi instance;

    public BannerApi(Context context) {
        super(context);
        // There is no empty-reply message: "[]" gives an empty list and still "899", while "" or
        // "null" can't be read as an array and give "ERROR". Every failed post carries
        // ERROR_GENERIC, whatever its status.
        emptyReply = null;
        failureMessage = AppConstants.ERROR_GENERIC;
    }

    public static BannerApi getInstance(Context context) {
        if (instance == null) {
            instance = new BannerApi(context);
        }
        return instance;
    }

    @Override
    protected void read(String response) throws JSONException {
        List<BannerBean> list = new ArrayList<>();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // A missing "bannerurl" throws, and the old list is kept.
            list.add(new BannerBean(object.getString("bannerurl")));
        }
        AppData.bannerList = list;
        callback.onResponse("899", "Load");
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
