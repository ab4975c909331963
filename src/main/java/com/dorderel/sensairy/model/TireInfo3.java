package com.dorderel.sensairy.model;

/**
 * A tyre as sent to the HUD (VehicleDatabase.getTireDetailsList): its database id and the four
 * HUD bytes stored with it, as decimal text that Byte.parseByte reads.
 */
public class TireInfo3 {

    public int tireId;
    public String hudByte1;
    public String hudByte2;
    public String hudByte3;
    public String hudByte4;

    @Override
    public String toString() {
        return "TireInfo3{" + tireId + ": " + hudByte1 + "," + hudByte2 + "," + hudByte3 + "," + hudByte4 + '}';
    }
}
