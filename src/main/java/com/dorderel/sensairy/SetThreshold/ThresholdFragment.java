package com.dorderel.sensairy.SetThreshold;

/**
 * Holder of ThresholdListener, the callback of the tyre name and threshold editor
 * (Fragment.EditTyreFragment).
 */
public class ThresholdFragment {

    /**
     * Called when the editor saves a tyre: its id (the position in the pairing list, or the new
     * tyre's order on a reading screen), name, minimum and maximum pressure and maximum temperature
     * in the stored units (psi and Celsius), the pressure unit index the editor showed, whether it
     * was opened from a reading screen, and the vehicle id.
     */
    public interface ThresholdListener {
        void updateTireInfo(int tireId, String tireName, int minPressure, int maxPressure, int maxTemperature,
                            int pressureUnit, boolean fromReadingScreen, int vehicleId);
    }
}
