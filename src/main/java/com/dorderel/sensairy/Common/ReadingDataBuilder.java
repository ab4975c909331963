package com.dorderel.sensairy.Common;

import java.util.LinkedHashMap;

/**
 * Bundles the limits worked out for one vehicle after an altitude change, for
 * UnitConverter.saveReadingData to store.
 */
public class ReadingDataBuilder {

    /**
     * @param pressureLimits    altitude-adjusted pressure thresholds in psi ("low_pressure",
     *                          "high_pressure")
     * @param temperatureLimits temperature thresholds in Celsius ("high_temperature")
     * @param labels            the vehicle they belong to and its unit names ("vehicle_id",
     *                          "pressure_unit", "temperature_unit")
     * @param baseValues        the limits or units the thresholds were derived from; kept with the
     *                          data but not stored
     */
    public ReadingData build(LinkedHashMap<String, Integer> pressureLimits, LinkedHashMap<String, Float> temperatureLimits,
                             LinkedHashMap<String, String> labels, LinkedHashMap<String, Integer> baseValues) {
        return new ReadingData(pressureLimits, temperatureLimits, labels, baseValues);
    }

    public static class ReadingData {

        final LinkedHashMap<String, Integer> pressureLimits;
        final LinkedHashMap<String, Float> temperatureLimits;
        final LinkedHashMap<String, String> labels;
        final LinkedHashMap<String, Integer> baseValues;

        ReadingData(LinkedHashMap<String, Integer> pressureLimits, LinkedHashMap<String, Float> temperatureLimits,
                    LinkedHashMap<String, String> labels, LinkedHashMap<String, Integer> baseValues) {
            this.pressureLimits = pressureLimits == null ? new LinkedHashMap<>() : pressureLimits;
            this.temperatureLimits = temperatureLimits == null ? new LinkedHashMap<>() : temperatureLimits;
            this.labels = labels == null ? new LinkedHashMap<>() : labels;
            this.baseValues = baseValues == null ? new LinkedHashMap<>() : baseValues;
        }

        public LinkedHashMap<String, Integer> getPressureLimits() {
            return pressureLimits;
        }

        public LinkedHashMap<String, Float> getTemperatureLimits() {
            return temperatureLimits;
        }

        public LinkedHashMap<String, String> getLabels() {
            return labels;
        }

        @Override
        public String toString() {
            return "ReadingData{" + pressureLimits + ", " + temperatureLimits + ", " + labels + ", " + baseValues + '}';
        }
    }
}
