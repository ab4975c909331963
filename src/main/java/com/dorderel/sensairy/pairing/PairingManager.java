package com.dorderel.sensairy.pairing;

/**
 * The application side of sensor pairing. The pairing screen tells it which tire the sensor found
 * by the running pairing scan belongs to, so the sensor can be stored against that tire.
 */
public interface PairingManager {
    void setPairingTireId(int tireId);
}
