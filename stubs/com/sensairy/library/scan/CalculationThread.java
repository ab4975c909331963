// Stand-in for com.sensairy.library.scan.CalculationThread (the maker's scan library, not public): the
// thread the app hands the library for its calculations. The stand-in's pairing has nothing to
// calculate, so it keeps the thread without starting it.
package com.sensairy.library.scan;

import android.os.HandlerThread;

public class CalculationThread extends HandlerThread {

    public CalculationThread(String name) {
        super(name);
    }
}
