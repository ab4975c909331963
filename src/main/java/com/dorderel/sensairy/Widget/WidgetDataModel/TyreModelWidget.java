/*
 * Gson-mapped record of one tyre's reading for the widget: pressure and temperature, with their
 * labels and units, plus sensor id, notification type, tyre id and last update time. Each field is
 * bound by @SerializedName to its JSON key. Renaming a Java field therefore leaves the JSON format
 * unchanged, but editing an annotation string changes it. A key missing from the JSON leaves its
 * field at the Java default: null for strings and 0 for numbers.
 */
package com.dorderel.sensairy.Widget.WidgetDataModel;

import com.google.gson.annotations.SerializedName;

public class TyreModelWidget {
    @SerializedName("tireName")
    String tireName;

    @SerializedName("pressure")
    float  pressure;

    @SerializedName("pressureLabel")
    String  pressureLabel;

    /**
     * Held as an int, so Gson rejects a fractional JSON value such as 21.5 for this key instead of
     * rounding it.
     */
    @SerializedName("temperature")
    int  temperature;

    @SerializedName("temperatureLabel")
    String  temperatureLabel;

    @SerializedName("sensorId")
    String  sensorId;

    @SerializedName("notificationType")
    int  notificationType;

    /**
     * Kept as text; nothing here parses it as a date or time.
     */
    @SerializedName("lastUpdateTime")
    String  lastUpdateTime;

    /**
     * The JSON key spells tyreID with a y, unlike tireName above; both spellings must match the
     * JSON exactly.
     */
    @SerializedName("tyreID")
    int tyreID;
    /**
     * The JSON key is preunit, shorter than the pressureUnit key used by VehicleModelWidget.
     */
    @SerializedName("preunit")
    String preunit;
    @SerializedName("tempUnit")
    String tempUnit;

    public String getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    public String getPreunit() {
        return preunit;
    }

    public void setPreunit(String preunit) {
        this.preunit = preunit;
    }

    public int getTyreID() {
        return tyreID;
    }

    public void setTyreID(int tyreID) {
        this.tyreID = tyreID;
    }

    public String getTireName() {
        return tireName;
    }

    public void setTireName(String tireName) {
        this.tireName = tireName;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public String getPressureLabel() {
        return pressureLabel;
    }

    public void setPressureLabel(String pressureLabel) {
        this.pressureLabel = pressureLabel;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getTemperatureLabel() {
        return temperatureLabel;
    }

    public void setTemperatureLabel(String temperatureLabel) {
        this.temperatureLabel = temperatureLabel;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Leaves out preunit and tempUnit. Strings are quoted and numbers are not; for example, a
     * front-left tyre prints as tireName='FL', pressure=32.0.
     */
    @Override
    public String toString() {
        return "TyreModelWidget{" +
                "tireName='" + tireName + '\'' +
                ", pressure=" + pressure +
                ", pressureLabel='" + pressureLabel + '\'' +
                ", temperature=" + temperature +
                ", temperatureLabel='" + temperatureLabel + '\'' +
                ", sensorId='" + sensorId + '\'' +
                ", notificationType=" + notificationType +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", tyreID=" + tyreID +
                '}';
    }
}
