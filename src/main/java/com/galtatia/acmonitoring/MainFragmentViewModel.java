/*
 * Turns a JSON array of air conditioner readings into a list of AirConditionerData that is kept
 * across configuration changes, together with a new-mail count set from outside. createHeadersInfo
 * parses the text, and parseItems updates the existing list in place by length, replacing,
 * appending or removing entries, so the list object stays the same after the first parse. Parse
 * errors are logged and leave whatever entries were already written.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentViewModel extends ViewModel {
	private final String TAG = "mainViewModel";
	private List<AirConditionerData> mAirConditionerDatas;
	private int mNewMail;

	public MainFragmentViewModel() {
	}

	/**
	 * A JSONException from a bad array or a missing required key stops the parse at that element;
	 * entries set before it stay updated.
	 */
	public void createHeadersInfo(String response) {
		try {
			JSONArray mailboxArray = new JSONArray(response);
			parseItems(mailboxArray);
		} catch (IOException ioe) {
			Log.e(TAG, "Failed to parse JSONArray", ioe);
		} catch (JSONException jsone) {
			Log.e(TAG, "Failed to parse JSONObject", jsone);
		}
	}

	public List<AirConditionerData> getAirConditionerDatas() {
		return mAirConditionerDatas;
	}

	public void setAirConditionerDatas(List<AirConditionerData> airConditionerDatas) {
		mAirConditionerDatas = airConditionerDatas;
	}

	public int getNewMail() {
		return mNewMail;
	}

	public void setNewMail(int newMail) {
		mNewMail = newMail;
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		Log.d(TAG, "on cleared called");
	}

	private void parseItems(@NonNull JSONArray mailboxArray) throws IOException, JSONException {
		AirConditionerData data;
		JSONObject jsonObject;
		// The first parse builds the list; later ones reuse it. An empty array on an existing list
		// matches no branch, so the old entries stay.
		if (mAirConditionerDatas == null) {
			mAirConditionerDatas = new ArrayList<>();
			for (int i = 0; i < mailboxArray.length(); i++) {
				jsonObject = mailboxArray.getJSONObject(i);
				data = parseJsonObject(jsonObject);
				mAirConditionerDatas.add(data);
			}
		} else if (mailboxArray.length() == mAirConditionerDatas.size() && mailboxArray.length() > 0) {
			for (int i = 0; i < mailboxArray.length(); i++) {
				jsonObject = mailboxArray.getJSONObject(i);
				data = parseJsonObject(jsonObject);
				mAirConditionerDatas.set(i, data);
			}
		} else if (mailboxArray.length() > mAirConditionerDatas.size()) {
			for (int i = 0; i < mailboxArray.length(); i++) {
				jsonObject = mailboxArray.getJSONObject(i);
				data = parseJsonObject(jsonObject);
				if (i < mAirConditionerDatas.size()) {
					mAirConditionerDatas.set(i, data);
				} else {
					mAirConditionerDatas.add(data);
				}
			}
		} else if (mailboxArray.length() < mAirConditionerDatas.size() && mailboxArray.length() > 0) {
			// walk backwards so removing surplus entries keeps the lower indices valid
			for (int i = mAirConditionerDatas.size()-1; i >= 0; i--) {
				Log.i(TAG, "array "+mailboxArray.length()+" datas "+mAirConditionerDatas.size());
				if (i < mailboxArray.length()) {
					jsonObject = mailboxArray.getJSONObject(i);
					data = parseJsonObject(jsonObject);
					mAirConditionerDatas.set(i, data);
				} else {
					mAirConditionerDatas.remove(i);
				}
			}
		}
	}

	@NonNull
	private AirConditionerData parseJsonObject(@NonNull JSONObject airConditionerObject) throws JSONException {
		AirConditionerData data = new AirConditionerData();
		data.setDeviceId(airConditionerObject.getString("id"));
		data.setPhase(airConditionerObject.getInt("phase"));
		if(airConditionerObject.has("remark")) {
			data.setRemark(airConditionerObject.getString("remark"));
		}
		data.setPeriodTime(airConditionerObject.getLong("period"));
		data.setTotalTime(airConditionerObject.getLong("total"));
		data.setSettingHours(airConditionerObject.getLong("setting"));
		if (airConditionerObject.has("amps")) {
			// Each reading is read as a double, wrapped by BigDecimal.valueOf from its decimal
			// string form, then narrowed to float.
			data.setAmpsValue(BigDecimal.valueOf(airConditionerObject.getDouble("amps")).floatValue());
		}
		if (airConditionerObject.has("ampsR")) {
			data.setAmpsValueR(BigDecimal.valueOf(airConditionerObject.getDouble("ampsR")).floatValue());
		}
		if (airConditionerObject.has("ampsS")) {
			data.setAmpsValueS(BigDecimal.valueOf(airConditionerObject.getDouble("ampsS")).floatValue());
		}
		if (airConditionerObject.has("ampsT")) {
			data.setAmpsValueT(BigDecimal.valueOf(airConditionerObject.getDouble("ampsT")).floatValue());
		}
		if (airConditionerObject.has("volt")) {
			data.setVoltValue(BigDecimal.valueOf(airConditionerObject.getDouble("volt")).floatValue());
		}
		if (airConditionerObject.has("voltR")) {
			data.setVoltValueR(BigDecimal.valueOf(airConditionerObject.getDouble("voltR")).floatValue());
		}
		if (airConditionerObject.has("voltS")) {
			data.setVoltValueS(BigDecimal.valueOf(airConditionerObject.getDouble("voltS")).floatValue());
		}
		if (airConditionerObject.has("voltT")) {
			data.setVoltValueT(BigDecimal.valueOf(airConditionerObject.getDouble("voltT")).floatValue());
		}
		if (airConditionerObject.has("power")) {
			data.setPowerValue(BigDecimal.valueOf(airConditionerObject.getDouble("power")).floatValue());
		}
		if (airConditionerObject.has("powerR")) {
			data.setPowerValueR(BigDecimal.valueOf(airConditionerObject.getDouble("powerR")).floatValue());
		}
		if (airConditionerObject.has("powerS")) {
			data.setPowerValueS(BigDecimal.valueOf(airConditionerObject.getDouble("powerS")).floatValue());
		}
		if (airConditionerObject.has("powerT")) {
			data.setPowerValueT(BigDecimal.valueOf(airConditionerObject.getDouble("powerT")).floatValue());
		}
		if (airConditionerObject.has("freq")) {
			data.setFrequencyValue(BigDecimal.valueOf(airConditionerObject.getDouble("freq")).floatValue());
		}
		if (airConditionerObject.has("freqR")) {
			data.setFrequencyValueR(BigDecimal.valueOf(airConditionerObject.getDouble("freqR")).floatValue());
		}
		if (airConditionerObject.has("freqS")) {
			data.setFrequencyValueS(BigDecimal.valueOf(airConditionerObject.getDouble("freqS")).floatValue());
		}
		if (airConditionerObject.has("freqT")) {
			data.setFrequencyValueT(BigDecimal.valueOf(airConditionerObject.getDouble("freqT")).floatValue());
		}
		data.setTemperature(BigDecimal.valueOf(airConditionerObject.getDouble("temperature")).floatValue());
		data.setOnlineTime(airConditionerObject.getBoolean("online"));
		return data;
	}
}
