/*
 * Gson-mapped vehicle record for the widget: name, type, pressure and temperature units, ID, tyre
 * count, image index and a list of TyreModelWidget readings. The widget service reads the name,
 * ID, tyre count and image index to build each row and its click extras. initWithDict copies
 * another instance's fields into this one through fromDict.
 */
package com.dorderel.sensairy.Widget.WidgetDataModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleModelWidget   {

    @SerializedName("vehicleName")
    String vehicleName;

    @SerializedName("vehicleType")
    String vehicleType;

    @SerializedName("pressureUnit")
    String pressureUnit;

    @SerializedName("tempUnit")
    String tempUnit;

    /**
     * The widget service compares this against its selected vehicle ID to highlight a row, and
     * sends it in the click extras.
     */
    @SerializedName("vehicleID")
    int vehicleID;

    /**
     * Each nested tyre object is parsed with TyreModelWidget's own key bindings; the list is null
     * if the key is absent.
     */
    @SerializedName("tires")
    List<TyreModelWidget> tires;

    @SerializedName("tyreCount")
    int tyreCount;

    public int getTyreCount() {
        return tyreCount;
    }

    public void setTyreCount(int tyreCount) {
        this.tyreCount = tyreCount;
    }

    public int getVehicleID() {
        return vehicleID;
    }

    public void setVehicleID(int vehicleID) {
        this.vehicleID = vehicleID;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getPressureUnit() {
        return pressureUnit;
    }

    public void setPressureUnit(String pressureUnit) {
        this.pressureUnit = pressureUnit;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }
    public List<TyreModelWidget> getTires() {
        return tires;
    }

    public void setTires(List<TyreModelWidget> tires) {
        this.tires = tires;
    }

    /**
     * Copies name, type, units, tyres and image index from vehicleModel. vehicleID and tyreCount
     * are not copied and keep their current values.
     */
    public void  initWithDict(VehicleModelWidget vehicleModel) {
        this.fromDict(vehicleModel);
    }

    /**
     * Leaves out tyreCount. The vehicleImage label has no equals sign before its value; for
     * example, image 3 prints as ,vehicleImage3.
     */
    @Override
    public String toString() {
        return "VehicleModelWidget{" +
                "vehicleName='" + vehicleName + '\'' +
                ", vehicleType='" + vehicleType + '\'' +
                ", pressureUnit='" + pressureUnit + '\'' +
                ", tempUnit='" + tempUnit + '\'' +
                ", vehicleID=" + vehicleID +
                ", tires=" + tires +
                ",vehicleImage" + vehicleImage +
                '}';
    }

    private int vehicleImage;

    public void setVehicleImage(int vehicleImage) {
        this.vehicleImage = vehicleImage;
    }

    public int getVehicleImage() {
        return vehicleImage;
    }

    /**
     * Assigns the same tires list reference, so both objects share one list. A null vehicleModel
     * throws NullPointerException on the first getter.
     */
    private void fromDict(VehicleModelWidget vehicleModel){
            this.vehicleName = vehicleModel.getVehicleName();
            this.vehicleType = vehicleModel.getVehicleType();
            this.pressureUnit = vehicleModel.getPressureUnit();
            this.tempUnit = vehicleModel.getTempUnit();
            this.tires = vehicleModel.getTires();
        this.vehicleImage=vehicleModel.getVehicleImage();

    }

}
