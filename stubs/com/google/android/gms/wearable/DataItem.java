// Stand-in for com.google.android.gms.wearable.DataItem (play-services-wearable 17.1.0): a data-layer
// item, its path as a wear:// Uri and its bytes (a DataMap's toByteArray()).
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {

    Uri getUri();

    byte[] getData();
}
