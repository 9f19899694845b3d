/*
 * Holds one device's settings, parsed from a JSON object, for SettingDeviceFragment, which reads
 * them to fill its form. createSetting must run before the getters are used. A parse failure is
 * logged, and every field after the failing key stays null or 0. The remote model is not in the
 * JSON and is set only from outside.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragmentViewModel extends ViewModel {
    private static final String TAG = "SettingViewModel";
    private String mId;
    private String mRemark;
    private String mType;
    private String mRemoteModel;
    private long mSetHours;
    private float mTopTolerance;
    private float mBotTolerance;

    public void createSetting(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            mId = jsonObject.getString("id");
            // Read in seconds; the fragment shows it divided by 3600.
            mSetHours = jsonObject.getLong("setting");
            // Remark and type are optional and stay null when absent.
            if (jsonObject.has("remark")) {
                mRemark = jsonObject.getString("remark");
            }
            if (jsonObject.has("type")) {
                mType = jsonObject.getString("type");
            }
            // BigDecimal.valueOf goes through the double's decimal string before narrowing to
            // float.
            mTopTolerance = BigDecimal.valueOf(jsonObject.getDouble("top_tolerance")).floatValue();
            mBotTolerance = BigDecimal.valueOf(jsonObject.getDouble("bot_tolerance")).floatValue();
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse JSON", e);
        }

    }

    public String getId() {
        return mId;
    }

    public long getSetHours() {
        return mSetHours;
    }

    public String getRemark() {
        return mRemark;
    }

    public String getType() {
        return mType;
    }

    public float getTopTolerance() {
        return mTopTolerance;
    }

    public float getBotTolerance() {
        return mBotTolerance;
    }

    public String getRemoteModel() {
        return mRemoteModel;
    }

    public void setRemoteModel(String remoteModel) {
        mRemoteModel = remoteModel;
    }
}
