/*
 * Stores both sides of one swap as ten source/target field pairs, with no behaviour beyond
 * storage. Order and position can be read back for each side, while the names, tyre ids and sensor
 * ids are write-only and appear only in toString.
 */
package com.dorderel.sensairy.model;

/**
 * One tyre swap made on a reading screen in interchange mode: for the dragged (source) and the
 * dropped-on (target) tyre, its name, order, screen position, database id and sensor id.
 * VehicleDatabase.saveInterchange swaps the sensors of the tyres with the two orders.
 */
public class InterchangeRecord {

    /**
     * Nothing ties the two sides together: the record does not check that source and target
     * differ, or that an order matches its position.
     */
    private String sourceTireName;
    private String targetTireName;
    private int sourceOrder;
    private int targetOrder;
    private int sourcePosition;
    private int targetPosition;
    private int sourceTireId;
    private int targetTireId;
    private String sourceSensorId;
    private String targetSensorId;

    /**
     * Every setter only assigns its field and accepts null for the strings.
     */
    public void setSourceTireName(String sourceTireName) {
        this.sourceTireName = sourceTireName;
    }

    public void setTargetTireName(String targetTireName) {
        this.targetTireName = targetTireName;
    }

    public int getSourceOrder() {
        return sourceOrder;
    }

    public void setSourceOrder(int sourceOrder) {
        this.sourceOrder = sourceOrder;
    }

    public int getTargetOrder() {
        return targetOrder;
    }

    public void setTargetOrder(int targetOrder) {
        this.targetOrder = targetOrder;
    }

    public int getSourcePosition() {
        return sourcePosition;
    }

    public void setSourcePosition(int sourcePosition) {
        this.sourcePosition = sourcePosition;
    }

    public int getTargetPosition() {
        return targetPosition;
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public void setSourceTireId(int sourceTireId) {
        this.sourceTireId = sourceTireId;
    }

    public void setTargetTireId(int targetTireId) {
        this.targetTireId = targetTireId;
    }

    public void setSourceSensorId(String sourceSensorId) {
        this.sourceSensorId = sourceSensorId;
    }

    public void setTargetSensorId(String targetSensorId) {
        this.targetSensorId = targetSensorId;
    }

    @Override
    public String toString() {
        // For source A (order 1, position 0, tire 5, sensor S1) and target B (order 2, position 1,
        // tire 6, sensor S2), this returns InterchangeRecord{A (order 1, position 0, tire 5,
        // sensor S1) <-> B (order 2, position 1, tire 6, sensor S2)}; unset strings print as null
        // and unset ints as 0.
        return "InterchangeRecord{" + sourceTireName + " (order " + sourceOrder + ", position " + sourcePosition
                + ", tire " + sourceTireId + ", sensor " + sourceSensorId + ") <-> " + targetTireName
                + " (order " + targetOrder + ", position " + targetPosition + ", tire " + targetTireId
                + ", sensor " + targetSensorId + ")}";
    }
}
