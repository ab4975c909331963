/*
 * A base activity for the Wear screens. On every onStart it takes the HandHoldDeviceData
 * singleton, and it logs its lifecycle. It also offers helpers that copy the entries of a Wearable
 * DataMap into plain HashMaps. Depending on the helper, each String key stays as it is or is
 * parsed into an Integer, and each value is read as an int, a String or a list.
 */
package com.dorderel.sensairy.Activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.wearable.DataMap;
import com.dorderel.sensairy.ViewModel.HandHoldDeviceData;

import java.util.ArrayList;
import java.util.HashMap;

public class WearBaseActivity extends AppCompatActivity {

    private HandHoldDeviceData model;
    private String TAG = "WearBaseActivity";

    @Override
    protected void onStart() {
        super.onStart();
        // The reference is fetched again on each start, not just once in onCreate.
        model = HandHoldDeviceData.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, " onCreate called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "[WEAR]:onStop called");
    }


    /**
     * Every key must be a decimal integer string, for example "7" becomes 7. Integer.valueOf
     * throws NumberFormatException on any other key, and the whole conversion stops there.
     */
    public HashMap<Integer, Integer> fromDataMapInt(DataMap dataMap) {
        HashMap<Integer, Integer> map = new HashMap<>();
        for (String key : dataMap.keySet()) {
            map.put(Integer.valueOf(key), dataMap.getInt(key));
        }
        return map;
    }

    public HashMap<Integer, String> fromDataMapIntString(DataMap dataMap) {
        HashMap<Integer, String> map = new HashMap<>();
        for (String key : dataMap.keySet()) {
            map.put(Integer.valueOf(key), dataMap.getString(key));
        }
        return map;
    }

    /**
     * Each value is the list of DataMaps stored under its key, cast to a raw ArrayList. The keys
     * stay Strings.
     */
    public HashMap<String,ArrayList> fromDataMap(DataMap dataMap) {
        HashMap<String,ArrayList> map = new HashMap<>();
        for (String key : dataMap.keySet()) {
            map.put(key, (ArrayList)dataMap.getDataMapArrayList(key));
        }
        return map;
    }

    private HashMap<String, String> fromDataMap_2(DataMap dataMap) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String key : dataMap.keySet()) {
            map.put(key, dataMap.getString(key));
        }
        return map;
    }



    /**
     * Like fromDataMapInt, every key must parse as an integer. Each value is the integer list
     * stored under that key.
     */
    private HashMap<Integer, ArrayList> toDataMapIntList(DataMap dataMap) {
        HashMap<Integer, ArrayList> map = new HashMap<>();
        for (String key : dataMap.keySet()) {
            map.put(Integer.valueOf(key), (ArrayList) dataMap.getIntegerArrayList(key));
        }return map;
    }
}
