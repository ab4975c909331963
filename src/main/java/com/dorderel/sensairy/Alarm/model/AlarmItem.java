package com.dorderel.sensairy.Alarm.model;

/**
 * One alarm line shown by AlarmService and Alarm_activity: the message, when the reading came in
 * ("yyyy-MM-dd HH:mm:ss", used for sorting), the same time formatted for display, the alert level
 * that picks the tone, and the id of the sensor that raised it.
 */
public class AlarmItem {

    private String message;
    private String dateTime;
    private String displayTime;
    private int alertLevel;
    private String sensorId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public int getAlertLevel() {
        return alertLevel;
    }

    public void setAlertLevel(int alertLevel) {
        this.alertLevel = alertLevel;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    @Override
    public String toString() {
        return "AlarmItem{" + "message='" + message + '\'' + ", dateTime='" + dateTime + '\''
                + ", displayTime='" + displayTime + '\'' + ", alertLevel=" + alertLevel
                + ", sensorId='" + sensorId + '\'' + '}';
    }
}
