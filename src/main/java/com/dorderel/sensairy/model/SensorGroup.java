package com.dorderel.sensairy.model;

/**
 * One day of a sensor's history as the server sends it (get_sensor_updates). It has the same
 * values as a DailyReading; SensorRegistry.parseSensorHistory groups them by sensor id and
 * VehicleDatabase.saveSensorGroups stores them in the history table.
 */
public class SensorGroup extends DailyReading {
}
