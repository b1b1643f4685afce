/*
 * Immutable holder of the three UUIDs for the "update code" transfer: the service, its
 * write-request characteristic and its indication characteristic. They are set once in the
 * constructor and the getters return them unchanged.
 */
package com.solvefen.ble.utils;

import java.util.UUID;

/**
 * The service and characteristics of the older "update code" transfer.
 */
public class Uuid {

    private final UUID updateCodeService;
    private final UUID writeCodeRequestCharacteristic;
    private final UUID respIndicationCharacteristic;

    /**
     * The arguments are stored without null or value checks.
     */
    public Uuid(UUID updateCodeService, UUID writeCodeRequestCharacteristic, UUID respIndicationCharacteristic) {
        this.updateCodeService = updateCodeService;
        this.writeCodeRequestCharacteristic = writeCodeRequestCharacteristic;
        this.respIndicationCharacteristic = respIndicationCharacteristic;
    }

    public UUID getUUID_UPDATE_CODE_SERVICE() {
        return updateCodeService;
    }

    public UUID getUUID_WRITE_CODE_REQUEST_CHARACTERISTIC() {
        return writeCodeRequestCharacteristic;
    }

    public UUID getUUID_RESP_INDICATION_CHARACTERISTIC() {
        return respIndicationCharacteristic;
    }
}
