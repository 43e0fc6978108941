/*
 * Each getRms call wraps the private SharedPreferences file with that name, so stores with
 * different names keep separate keys. Every write is committed synchronously before the call
 * returns.
 */
package com.lanvira.util;

import android.content.Context;
import android.content.SharedPreferences;

//以名称区分的键值存储, 保存在同名的 SharedPreferences 中
public class RMS {
	private SharedPreferences preferences;

	private RMS(String RMS_Name){
		preferences = GameActivity.getContext().getSharedPreferences(RMS_Name, Context.MODE_PRIVATE);
	}

	public static RMS getRms(String RMS_Name){
		return new RMS(RMS_Name);
	}

	public void putStrings(String[] keys, Object[] values){
		SharedPreferences.Editor editor = preferences.edit();
		for(int i = 0; i < keys.length; i++){
			// Values are stored as text by string concatenation, so the Integer 3 becomes "3" and
			// null becomes "null". values must have at least as many entries as keys.
			editor.putString(keys[i], values[i]+"");
		}
		editor.commit();
	}

	public void putString(String key, String value){
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue){
		return preferences.getString(key, defValue);
	}

	public void putInt(String key, int value){
		preferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue){
		return preferences.getInt(key, defValue);
	}

	public void clearAll(){
		preferences.edit().clear().commit();
	}
}
