package com.dorderel.sensairy.model;

/**
 * Holder of the vehicle-type entries listed on the add-vehicle screen.
 */
public class VehicleInfo {

    /**
     * One selectable vehicle type; vehicleType indexes the type's icons and name.
     */
    public static class VehicleEntry {

        public int vehicleType;

        public VehicleEntry(int vehicleType) {
            this.vehicleType = vehicleType;
        }
    }
}
