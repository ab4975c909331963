// Stand-in for com.google.android.gms.wearable.DataEventBuffer (play-services-wearable 17.1.0): the
// data-layer events handed to onDataChanged. There is no paired phone here; a test plays it with
//   listener.onDataChanged(DataEventBuffer.changed("/sensairywear", dataMap))
// which is what the phone's putDataItem of that DataMap under that path raises on the watch.
package com.google.android.gms.wearable;

import android.net.Uri;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {

    private final List<DataEvent> events;

    private DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    /** Stand-in only: one TYPE_CHANGED event for the item that holds dataMap under path. */
    public static DataEventBuffer changed(String path, DataMap dataMap) {
        final byte[] data = dataMap.toByteArray();
        final DataItem item = new DataItem() {
            @Override
            public Uri getUri() {
                return new Uri.Builder().scheme("wear").authority("phone").path(path).build();
            }

            @Override
            public byte[] getData() {
                return data;
            }
        };
        return new DataEventBuffer(Arrays.asList(new DataEvent() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public int getType() {
                return TYPE_CHANGED;
            }
        }));
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
