// Stand-in for com.google.android.gms.wearable.DataMapItem (play-services-wearable 17.1.0): a DataItem
// read as a DataMap.
package com.google.android.gms.wearable;

public class DataMapItem {

    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(DataMap.fromByteArray(item.getData()));
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
