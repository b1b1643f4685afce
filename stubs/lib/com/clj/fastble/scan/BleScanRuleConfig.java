package com.clj.fastble.scan;

import com.clj.fastble.data.BleDevice;

/**
 * Stand-in for FastBle's BleScanRuleConfig (com.clj.fastble): which advertised names or which MAC
 * a scan accepts, how long it runs, and the autoConnect flag for the connect that follows.
 */
public class BleScanRuleConfig {

    private String[] mDeviceNames;
    private boolean mFuzzy;
    private String mDeviceMac;
    private boolean mAutoConnect;
    private long mScanTimeOut = 10000;

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    /**
     * A fuzzy name rule accepts a name that contains one of the names, an exact one a name equal to
     * one of them; a MAC rule accepts only that address.
     */
    public boolean accepts(BleDevice device) {
        if (mDeviceMac != null && !mDeviceMac.equalsIgnoreCase(device.getMac())) return false;
        if (mDeviceNames == null || mDeviceNames.length == 0) return true;
        String name = device.getName();
        if (name == null) return false;
        for (String n : mDeviceNames) {
            if (mFuzzy ? name.contains(n) : name.equals(n)) return true;
        }
        return false;
    }

    public static class Builder {

        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.mFuzzy = fuzzy;
            config.mDeviceNames = names;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.mDeviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.mAutoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.mScanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
