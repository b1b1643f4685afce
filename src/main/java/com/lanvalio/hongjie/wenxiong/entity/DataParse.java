/*
 * Turns incoming device byte frames into listener events. startParseData switches on the frame
 * type: four keys are reposted raw on the default EventBus. A status frame becomes a ReceiveData
 * marked as a completed action, and a battery frame carries its third byte as the battery value.
 * Other keys are dropped, and listener delivery is skipped while no listener is set.
 */
package com.lanvalio.hongjie.wenxiong.entity;

import android.os.Handler;

import com.lanvalio.hongjie.wenxiong.interfaces.OnBackDataListener;

import de.greenrobot.event.EventBus;

public class DataParse {
    private static final byte STATUS_HEAD = (byte) 0xAB;
    public static final byte BATTERY_HEAD = (byte) 0xCD;
    private OnBackDataListener dataListener;
    private boolean mFactory;
    private byte[] data;
    byte lastBaat = 0;

    private Handler handler = new Handler();

    /**
     * Also resets the smoothing state, so the next battery reading is not averaged with one taken
     * before this listener.
     */
    public void setOnBaseShockCompleteListener(OnBackDataListener listener) {
        this.dataListener = listener;
        lastBaat = 0;
    }


    /**
     * Takes bytes 3 and 4 as a 12-bit reading, halves it and maps 1290..1555 linearly onto 0..100,
     * clamped. Example: 0x0B, 0x00 gives 2816, then 1408, then 118 / 265 * 100 = 44. A previous
     * reading of 0 counts as none, so the reading after it is not averaged.
     */
    private byte getBatteryValue(byte[] bs) {
        int i = (bs[3] << 8) | (bs[4] & 0xFF);
        i &= 0x0FFF;
        i >>= 1;
        int percent = (int) ((i - 1290) / (265 * 1.0f) * 100.0f);
        percent = percent < 0 ? 0 : percent;
        percent = percent > 100 ? 100 : percent;
        byte value = (byte) percent;

        // average with the previous raw reading to smooth the value
        byte result = lastBaat != 0 ? (byte) ((lastBaat + value) / 2) : value;
        lastBaat = value;
        return result;
    }

    public void startParseData(byte[] data) {
        // The frame type is data[0], as in BleUtils and the receivers; BATTERY_HEAD also reads data[2].
        byte key = data[0];
        ReceiveData rData = new ReceiveData();
        switch (key) {
            case (byte) 0xCA:
            case (byte) 0xCB:
            case (byte) 0xCE:
            case (byte) 0xCF:
                // These keys go to EventBus subscribers as the raw array instead of to
                // dataListener.
                EventBus.getDefault().post(data);
                break;
            case STATUS_HEAD:
                rData.setCompleteAction(true);
                if (dataListener != null) dataListener.onData(rData);
                break;
            case BATTERY_HEAD:
                rData.setBatteryValue(data[2]);
                if (dataListener != null) dataListener.onData(rData);
                break;
            default:
                break;
        }
    }

    public void setFactory(boolean factory) {
        mFactory = factory;
    }
}
