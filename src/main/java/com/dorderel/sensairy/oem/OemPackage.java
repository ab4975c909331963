package com.dorderel.sensairy.oem;

/**
 * The maker package a sensor was sold in; the reading screens pick the vehicle artwork from it.
 * TireReading.getOemPackages() maps sensor ids to these values.
 */
public enum OemPackage {
    TATA_PACKAGE,
    TVS_PACKAGE,
    DEFAULT_PACKAGE
}
