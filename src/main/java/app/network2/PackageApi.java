/*
 * Reads a JSON array of package objects, keeping each one's "id" and "name", and replaces
 * AppData.packageList before "PK" is sent.
 */
package app.network2;

import android.content.Context;

import com.ellavex.model.PackageBean;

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
 * Loads the packages a new user can be given into AppData.packageList; the caller hears "PK".
 */
public class PackageApi extends FormRequest {

    public static PackageApi instance;

    public PackageApi(Context context) {
        super(context);
        // There is no empty-reply message: "[]" gives an empty list and still "PK", while "" or
        // "null" fail to parse and give "ERROR".
        emptyReply = null;
    }

    public static PackageApi getInstance(Context context) {
        if (instance == null) {
            instance = new PackageApi(context);
        }
        return instance;
    }

    @Override
    protected void read(String response) throws JSONException {
        List<PackageBean> list = new ArrayList<>();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            PackageBean bean = new PackageBean();
            bean.setId(object.getString("id"));
            // A missing "id" or "name" throws, and the old list is kept.
            bean.setName(object.getString("name"));
            list.add(bean);
        }
        AppData.packageList = list;
        callback.onResponse("PK", "Load");
    }

    /**
     * It is named request, not sendRequest as in the other loaders, and it only posts.
     */
    public void request(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
