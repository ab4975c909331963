/*
 * Enumerates vehicle kinds with the integer code getValue returns, which fragments compare against
 * a vehicle's stored type.
 */
package com.dorderel.sensairy.Enum;

public enum VehicleTypes {
    bike(0), auto(1), car(2), van(3), truck(4), crane(5), picker(6), tractor(7),SUV(8),rv(9),caravan(10),custom(11);
    private int value;
    VehicleTypes(int value) {
        this.value=value;
    }
    public int getValue(){
        return value;
    }

}
