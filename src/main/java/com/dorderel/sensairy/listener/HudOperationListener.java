package com.dorderel.sensairy.listener;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Answers of the HUD link for one GET (phone sends its pairing data to the HUD) or PUT (the HUD
 * hands its pairing data to the phone) operation. The state names are the library's
 * TAM_/TYM_SA_LIB_HUD_* strings.
 */
public interface HudOperationListener {
    /**
     * The operation finished: the HUD's receiver id, the tire records by HUD slot, the calibration
     * records by sensor id, and the HUD's tire count (GET) or pending setting value (PUT).
     */
    void onGetSuccess(String receiverId, Map<Integer, ByteBuffer> data, Map<String, ByteBuffer> calibrationData, int hudAddedTireCount);

    void onHudStateChanged(String state);

    void onHudMessage(String message);
}
