/*
 * Plain holder for one cell's identifiers, radio type and signal strength, with public fields and
 * no logic.
 */
package com.synenex.util;

class CellIDInfo {
    public CellIDInfo() {
    }

    public int cellId;
    public int locationAreaCode;
    public String mobileCountryCode;
    public String mobileNetworkCode;
    public String radioType;

    public int signal_strength;

}
