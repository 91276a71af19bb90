/*
 * Lists the three camera API modes a caller can choose between: AUTO, API_1 and API_2.
 */
package com.fenvaro.lib.cameracompat;

public enum CameraApiMode {
    AUTO,
    API_1,
    API_2
}
