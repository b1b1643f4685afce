/*
 * Runs a firmware update over Bluetooth LE to one device, driving the whole exchange from fragment
 * lifecycle callbacks and BleService listener events. After onStart binds BleService,
 * onServiceConnected connects and retries. onServiceDiscovered then reads descriptors and the
 * status characteristic to set isOTA, OTAmode (1 without a status characteristic, 2 with one) and
 * OTAstatus. showOTAuUID calls update(), which loads and parses the image and opens a version
 * handshake on the command characteristic. onDataAvailable then steps through version checks,
 * per-block start, 16-byte data rows, block finish and procedure end, sharing head, currentBlock,
 * currentAddress and the progress counter across notifications. Devices without the OTA service
 * take a separate 3-byte or 7-byte code-service path, and a once-a-second runnable re-enables a
 * disabled adapter and reconnects.
 */
package com.solvefen.ble.fregments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvefen.ble.BleActionsReceiver;
import com.solvefen.ble.BleDevicesList;
import com.solvefen.ble.BleManager;
import com.solvefen.ble.BleService;
import com.solvefen.ble.BleServiceListener;
import com.solvefen.ble.BleTempLogWriter;
import com.solvefen.ble.Dialog.EnableUpdateDialog;
import com.solvefen.ble.Dialog.ErrorDialog;
import com.solvefen.ble.R;
import com.solvefen.ble.RoundImageView;
import com.solvefen.ble.utils.CCallBack;
import com.solvefen.ble.utils.CallBack;
import com.solvefen.ble.utils.Utils;
import com.solvefen.ble.utils.Uuid;
import com.solvefen.ble.utils.UuidManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * use the {@link Update#newInstance} factory method to create an instance of
 * this fragment.
 */
public class Update extends Fragment implements BleServiceListener, ServiceConnection,EnableUpdateDialog.onClickListener {

    private static final String TAG = Update.class.getSimpleName();
    /**
     * Bundle keys: newInstance writes them into the arguments and onCreate reads them back into
     * deviceName and deviceAddress.
     */
    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

    private static final String OS_HEAD = "os";
    private static final String AP_HEAD = "app";
    private static final String OTA_HEAD = "ota";

    /**
     * update() compares CodeType with these bit strings to choose the 3-byte or 7-byte start
     * request; the OS and AP pairs lead to the same command builder.
     */
    private static final String AP_COMMAND_FORMAT_7BYTES = "00000101";
    private static final String AP_COMMAND_FORMAT_3BYTES = "00000001";
    private static final String OS_COMMAND_FORMAT_7BYTES = "00000100";
    private static final String OS_COMMAND_FORMAT_3BYTES = "00000000";

    /**
     * Request codes checked in onActivityResult: FILE_CHOOSER fills file and filedata from the
     * "fileSelected" extra, FILE_CHOOSER2 fills file2 and filedata2 from "fileSelected2".
     */
    private static final int FILE_CHOOSER = 0;
    private static final int FILE_CHOOSER2 = 1;

    /**
     * Status codes that onDataAvailable reads from value[3] of a response. UNKNOWN_DATA_FORMAT and
     * TERMINATE_PROCEDURE_UNSUCCESSFULLY share 0x03 but are used in separate switches, the command
     * one and the data one, so the case labels do not clash.
     */
    private static final byte UNDEFINED_OP_CODE = 0x02;
    private static final byte UNKNOWN_DATA_FORMAT = 0x03;
    private static final byte TERMINATE_PROCEDURE_UNSUCCESSFULLY = 0x03;
    private static final byte NO_VERSION_VALUE_FOUND = 0x04;
    private static final byte PROCEDURE_NOT_COMPLETE = 0x05;

    /**
     * The OTA service and its data, command and status characteristics, written in the Bluetooth
     * base UUID form; 0x2901 is the standard Characteristic User Description descriptor, which
     * checkOTAdata and checkOTAcmd read to confirm each characteristic's role.
     */
    private static final UUID UUID_OTA = UUID.fromString("0000feba-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_OTA_DATA = UUID.fromString("0000fa10-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_OTA_CMD = UUID.fromString("0000fa11-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_OTA_STATUS = UUID.fromString("0000fa12-0000-1000-8000-00805f9b34fb");
    private static UUID CHARACTERISTIC_USER_DESCRIPTION = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");

    /**
     * Expected descriptor values: OTA_DATA and OTA_CMD are compared with the user descriptions of
     * the data and command characteristics, and checkFile requires HEAD_END in the image header
     * right after the block table.
     */
    private static final byte[] OTA_DATA = {0x4f, 0x54, 0x41, 0x5f, 0x44, 0x41, 0x54, 0x41};
    private static final byte[] OTA_CMD = {0x4f, 0x54, 0x41, 0x5f, 0x43, 0x4d, 0x44};
    private static final byte[] HEAD_END = {0x48, 0x45, 0x41, 0x44, 0x5f, 0x45, 0x4e, 0x44};
    private static final byte[] OTA_STATUS = {0x4f, 0x54, 0x41, 0x5f, 0x53, 0x54, 0x41, 0x54, 0x55, 0x53};
    /**
     * Two-byte values compared with the status characteristic. STATUS_0 is the default and, in
     * mode 2, makes update() ask the user before starting. STATUS_1 and STATUS_2 let autoUpdate
     * resume, and STATUS_2 switches it to the second image.
     */
    private static final byte[] STATUS_0 = {1, 0};
    private static final byte[] STATUS_1 = {2, 0};
    private static final byte[] STATUS_2 = {2, 1};

    /**
     * checkOTAcmd sets 1 on entry and checkOTAstatus sets 2 after a successful status read. Mode 1
     * is the single-image flow; mode 2 is the flow with a device-reported status.
     */
    private int OTAmode = 1;

    /**
     * Holds the raw status characteristic value once read; autoUpdate, update() and the finish
     * handler compare it with the STATUS_ constants using Arrays.equals.
     */
    private byte[] OTAstatus = STATUS_0;

    private String deviceName, deviceAddress;

    private RoundImageView update_progress;
    /**
     * Static, so they outlive this fragment instance and are read by every instance. UpdateDone
     * marks a finished two-image update and OneBinUpdateDone a finished mode-1 update; onDestroy
     * clears both.
     */
    public static int UpdateDone = 0;
    public static int OneBinUpdateDone = 0;
    /**
     * The percentage shown is update_progress_vlaue / update_max_progress * 100, truncated. With a
     * max of 158, value 79 shows 50 and value 1 shows 0. checkFile resets both fields for each
     * parsed image.
     */
    private int update_max_progress = 100;
    private int update_progress_vlaue = 0;

    private TextView update_statuBarTv, update_status, update_progress_value_text;

    private MenuItem logRecordingOpen;
    private MenuItem logRecordingClose;

    private LinearLayout update_msg_layout, update_progress_value_layout;
    private Button update_finish;

    private BleService bleService;
    /**
     * Timers kept in fields so onConnected and removeAllThread can cancel them. first and second
     * handle reconnection after a disconnect or after the adapter comes back on; the others watch
     * connection, service discovery and the delayed autoUpdate.
     */
    private CountDownTimer firstScanAndReconnect, secondScanAndReconnect;
    private CountDownTimer discoverServiceCountDown, connectionCountDown, autoUpdateCountDown;
    private BleTempLogWriter tempFile = new BleTempLogWriter();


    /**
     * cmdChar and dataChar serve the OTA service; writeCodeChar serves the 3-byte and 7-byte code
     * service and is set in update().
     */
    private BluetoothGattCharacteristic dataChar, cmdChar,
            writeCodeChar;

    private File file, file2;
    /**
     * filedata holds the image in use. filedata2 is the second image that autoUpdate swaps in when
     * the device reports STATUS_2.
     */
    private byte[] filedata, filedata2;
    private String CodeType;
    /**
     * Per-block tables filled by checkFile: the 3-byte device start address, the offset in
     * filedata where that block's bytes begin, and the number of 16-byte rows still to send.
     */
    private List<byte[]> startAddress;
    private int[] startHead, updateCount;
    static int time = 0;

    /**
     * isOTA is set once the data characteristic's description matches and selects the OTA branch
     * of onDataAvailable; hasStatus records that a status characteristic exists and only changes
     * log text.
     */
    private boolean isOTA = false;
    private boolean isServiceDiscover = false;
    private boolean hasStatus = false;
    /**
     * Set by update() once an image has been loaded; autoUpdate resumes a mode-2 transfer only
     * when both are true.
     */
    private boolean file1HasBeenSelected = false;
    private boolean file2HasBeenSelected = false;

    /**
     * Set by autoUpdate when the device reports STATUS_1 or STATUS_2 before any file is selected;
     * the next update() then shows the confirm dialog instead of writing and clears it.
     */
    private boolean flagForDisconnectATime = false;
    private boolean onDestroyed = false;
    private boolean firstConnect = true;
    private boolean dontActivelyReconnFromClient = false;
    private boolean serviceDiscoverCountDownFlag = false;
    /**
     * firstDisconnectOnFLOW1 limits the delayed update-start request in autoUpdate to once, and is
     * cleared after the last block finishes. sentDisconnectReqOnFLOW1 records that the request was
     * sent, and an UNDEFINED_OP_CODE reply clears it.
     */
    private boolean firstDisconnectOnFLOW1 = false;
    private boolean sentDisconnectReqOnFLOW1 = false;
    private boolean startUpdatingFlag = false;
    /**
     * When true, onDisconnected closes the GATT and nulls it in BleManager. It is set after the
     * last block and when the user confirms an update.
     */
    private boolean activelyShutDownBluetoothFlag = false;

    /**
     * Only posted to a Handler in autoUpdate, so run() executes on that handler's looper rather
     * than on a thread of its own. It writes the update-start request on the command
     * characteristic with a response expected.
     */
    private Thread sendDisconnectReqOnFLOW1Thread = new Thread(new Runnable(){
        @Override
        public void run(){
            // The service lookup runs before the onDestroyed test; the write happens only while
            // the fragment is alive.
            BluetoothGattService OTA_Gatt = bleService.getBleManager().getSupportedGattService(UUID_OTA);
            if(!onDestroyed) {
                    BluetoothGattCharacteristic cmdChar = OTA_Gatt.getCharacteristic(UUID_OTA_CMD);
                    cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    cmdChar.setValue(Utils.Request_Update_Start());
                    bleService.getBleManager().writeCharacteristic(cmdChar);
            }
        }
    });

    /**
     * UpdatingStartTime and UpdatingEndTime are System.nanoTime stamps for the timing log.
     * blockSize is the block count read from bytes 16 to 19 of the image.
     */
    private long UpdatingStartTime, UpdatingEndTime, blockSize;
    /**
     * Transfer cursor shared across notifications: currentAddress is the device address of the row
     * in flight, head is the next byte index in filedata, and currentBlock indexes the per-block
     * tables.
     */
    private byte[] currentAddress;
    private int head;
    /**
     * Sequence numbers placed in 3-byte and 7-byte data requests. The device's echo must match the
     * current value for the next row to go out, and checkFile resets both to 1.
     */
    private byte counter_3Bytes;
    private int counter_7Bytes;
    private int currentBlock;
    /**
     * Reused 16-byte buffer holding the row most recently sent; the 3-byte and 7-byte paths
     * compare the device's echo against it.
     */
    private byte[] updateData;
    /**
     * timerCounter counts polls that found the adapter off, bleSwitchStatus holds the adapter
     * state seen on the last poll, and UpdatingAbortFlag, when true, makes autoUpdate restart the
     * handshake.
     */
    private int timerCounter = 0;
    private boolean bleSwitchStatus = true;
    private boolean UpdatingAbortFlag = false;

    /**
     * RecoverGatt is static and set when the poll finds the adapter off. pauseUpdating is consumed
     * by the next onResume. ServConnFlag tells the poll that bleService is bound. RegAndBindFlag
     * tells onDestroy that the receiver and binding exist.
     */
    public static boolean RecoverGatt = false;
    private boolean pauseUpdating = false;
    private boolean pauseUpdatingSec = false;
    private boolean ServConnFlag = false;
    private boolean RegAndBindFlag = false;

    Process logcatProcess;

    /**
     * Host hook: finish(true) comes from the submit button, finish(false) from update_finish, and
     * updateFail from the timeouts and failed reconnects.
     */
    UpdateCallback updateCallback;

    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    Handler bleSwitchHandler = new Handler();
    Runnable bleSwitchCheck = new Runnable() {
        @Override
        public void run() {
            // This runs every second from one second after onCreate until onDestroy removes it.
            // It acts only after the service is bound.
            if(ServConnFlag) {
                // While the adapter is off, each poll marks the manager disconnected and asks the
                // adapter to enable again.
                if (bleService.getBleManager().getAdapter().isEnabled() == false) {
                    bleService.getBleManager().setState(BluetoothGatt.STATE_DISCONNECTED);
                    // Only the first poll of an off period logs and sets RecoverGatt, because
                    // bleSwitchStatus is then false until the adapter is seen on again.
                    if (bleSwitchStatus == true) {
                        Log.i(TAG, "bluetooth OFF, trying to recover it.");
                        RecoverGatt = true;
                        bleSwitchStatus = false;
                    }
                    bleService.getBleManager().getAdapter().enable();
                    timerCounter++;
                } else if (bleSwitchStatus == false) {
                    Log.i(TAG, "bluetooth ON");
                    timerCounter = 0;
                    bleSwitchStatus = true;
                    BleDevicesList.scanner.start();

                    // Ticks about every two seconds, and the log shows the remaining whole
                    // two-second steps; 5990 ms left logs 2.
                    secondScanAndReconnect = new CountDownTimer(8000, 2000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            final String compareResult = bleService.getBleManager().getConnectedDeviceAddress();
                            Log.i(TAG, "Reconnect count down: " + String.valueOf(millisUntilFinished / 2000));
                            Log.i(TAG, "Target MAC: " + compareResult + "\nScanned MAC: " + BleDevicesList.getScannedDeviceListString());

                            // True when the new scan results contain the address the manager last
                            // connected to. A reconnect is attempted only when this is true and
                            // the link is disconnected.
                            boolean deviceHasFound = BleDevicesList.matchConnectedDeviceInNewList(compareResult);

                            if (BleManager.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                                if (deviceHasFound) {
                                    if (!onDestroyed) {
                                        if (BleDevicesList.scanner.isScanning()) {
                                            BleDevicesList.scanner.stop();
                                        }

                                        Log.i(TAG, "Start connect");
                                        // The connect call is posted to the main looper, so it
                                        // runs on the main thread whatever thread delivers the
                                        // tick.
                                        new Handler(getActivity().getBaseContext().getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                bleService.getBleManager().connect(getActivity().getBaseContext(), deviceAddress);
                                            }
                                        });
                                    }
                                }
                            }
                            if (BleManager.connectionState == BluetoothProfile.STATE_CONNECTING) {
                                if (deviceHasFound) {
                                    Log.i(TAG, "Device has found, waiting for connect to the device.");
                                    if (BleDevicesList.scanner.isScanning()) {
                                        BleDevicesList.scanner.stop();
                                    }
                                }
                            }
                            if (BleManager.connectionState == BluetoothProfile.STATE_CONNECTED) {
                                Log.i(TAG, "Device has connected.");
                                if (BleDevicesList.scanner.isScanning()) {
                                    BleDevicesList.scanner.stop();
                                }
                            }
                            if (!deviceHasFound) {
                                Log.i(TAG, "Device has not found.");
                            }
                        }

                        @Override
                        public void onFinish() {
                            // When the window ends while the device is connected or the fragment
                            // is gone, nothing happens. Otherwise a disconnected link gets a
                            // result dialog at once and a link still connecting gets four more
                            // seconds.
                            if (onDestroyed || BleManager.connectionState == BluetoothProfile.STATE_CONNECTED) {

                            } else {
                                switch (BleManager.connectionState) {
                                    case BluetoothProfile.STATE_DISCONNECTED:
                                        // The done flag that counts depends on the mode: mode 1
                                        // checks OneBinUpdateDone and mode 2 checks UpdateDone, so
                                        // a finished update that then drops the link still reports
                                        // success.
                                        if (OTAmode == 1 ? OneBinUpdateDone==1 : UpdateDone==1) {
                                            ErrorDialog.newInstance(new ErrorDialog.onClickListener() {
                                                @Override
                                                public void onDismiss() {

                                                }
                                            }, R.string.update_successfully, true).show(getActivity().getFragmentManager(), ErrorDialog.TAG);
                                        } else {
                                            ErrorDialog.newInstance(new ErrorDialog.onClickListener() {
                                                @Override
                                                public void onDismiss() {

                                                }
                                            }, R.string.update_unsuccessfully, true).show(getActivity().getFragmentManager(), ErrorDialog.TAG);
                                        }
                                        break;
                                    case BluetoothProfile.STATE_CONNECTING:
                                        // Grace period for a connection already in progress. It
                                        // repeats the same dialog choice unless the link came up
                                        // meanwhile.
                                        new CountDownTimer(4000, 4000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                if (onDestroyed || BleManager.connectionState == BluetoothProfile.STATE_CONNECTED) {

                                                } else {
                                                    if (OTAmode == 1 ? OneBinUpdateDone==1 : UpdateDone==1) {
                                                        ErrorDialog.newInstance(new ErrorDialog.onClickListener() {
                                                            @Override
                                                            public void onDismiss() {

                                                            }
                                                        }, R.string.update_successfully, true).show(getActivity().getFragmentManager(), ErrorDialog.TAG);
                                                    } else {
                                                        ErrorDialog.newInstance(new ErrorDialog.onClickListener() {
                                                            @Override
                                                            public void onDismiss() {

                                                            }
                                                        }, R.string.update_unsuccessfully, true).show(getActivity().getFragmentManager(), ErrorDialog.TAG);
                                                    }

                                                }
                                                if (BleDevicesList.scanner.isScanning()) {
                                                    BleDevicesList.scanner.stop();
                                                }
                                            }
                                        }.start();
                                        break;
                                }
                                // Scanning stops at the end of the window whatever the outcome, so
                                // it does not run past the reconnect attempt.
                                if (BleDevicesList.scanner.isScanning()) {
                                    BleDevicesList.scanner.stop();
                                }
                            }
                        }
                    }.start();
                }
            }
            // Reschedules itself every second; onDestroy stops the loop through
            // removeCallbacksAndMessages.
            bleSwitchHandler.postDelayed(this, 1000);
        }
    };

    public Update() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment Update.
     */
    public static Update newInstance(String deviceName, String deviceAddress) {
        // The name and address go into the arguments Bundle instead of fields, so a fragment the
        // framework re-creates still finds them in onCreate.
        Update fragment = new Update();
        Bundle args = new Bundle();
        args.putString(EXTRAS_DEVICE_NAME, deviceName);
        args.putString(EXTRAS_DEVICE_ADDRESS, deviceAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the host activity's options menu reflect this fragment; checkOTAcmd calls
        // invalidateOptionsMenu after OTA is confirmed.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            deviceName = getArguments().getString(EXTRAS_DEVICE_NAME);
            deviceAddress = getArguments().getString(EXTRAS_DEVICE_ADDRESS);
        }

        // Prepares the shared scanner and device list with the default adapter before the polling
        // runnable can call BleDevicesList.scanner.
        BleDevicesList.init(BluetoothAdapter.getDefaultAdapter());
        // First poll after one second; each poll reschedules itself.
        bleSwitchHandler.postDelayed(bleSwitchCheck, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        update_progress = (RoundImageView) view.findViewById(R.id.update_progress);
        // The progress animation runs from view creation until a success or failure path calls
        // stopAnimation.
        update_progress.startAnimation();

        {
            update_statuBarTv = (TextView) view.findViewById(R.id.update_hint);
        }

        update_progress_value_text = (TextView) view.findViewById(R.id.update_progress_value);
        update_finish = (Button) view.findViewById(R.id.update_submit);
        // The submit button reports completion to the host. It starts disabled and only
        // update_finish enables it.
        update_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateCallback != null) updateCallback.finish(true);
            }
        });
        update_progress_value_layout = (LinearLayout) view.findViewById(R.id.update_progress_value_layout);
        update_status = (TextView) view.findViewById(R.id.update_status);
        update_msg_layout = (LinearLayout) view.findViewById(R.id.update_hint_msg);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The percentage row stays hidden until showOTAuUID confirms an OTA device. Mode and
        // status go back to their defaults so stale values from an earlier run do not steer
        // discovery.
        update_progress_value_layout.setVisibility(View.INVISIBLE);
        update_finish.setEnabled(false);
        OTAstatus = STATUS_0;
        OTAmode = 1;
    }

    /**
     * Loads and parses the image, marks the files selected, then starts either the code-service
     * exchange or the OTA version handshake; showOTAuUID calls it on the UI thread.
     */
    private void update() {
        readFile();
        // Since && binds tighter than ||, mode 1 needs only a non-null filedata, while mode 2
        // needs file, file2, filedata2 and a non-empty filedata.
        if ((filedata != null) && (OTAmode == 1) || (OTAmode == 2) && (file2 != null) && (filedata2 != null) && (file != null) && (filedata.length > 0)) {
            if (OTAmode == 1) {
                file1HasBeenSelected = true;
                Log.i(TAG, "Modify the file1Selected flag: " + file1HasBeenSelected + ".");
            }
            if (OTAmode == 2) {
                file1HasBeenSelected = true;
                Log.i(TAG, "Modify the file1Selected flag: " + file1HasBeenSelected + ".");
                file2HasBeenSelected = true;
                Log.i(TAG, "Modify the file2Selected flag: " + file2HasBeenSelected + ".");
            }
            // Path for devices without the OTA service, using UUIDs from UuidManager. Its replies
            // are handled by the isOTA == false branch of onDataAvailable.
            if (isOTA == false) {
                Log.i(TAG, "Device is 3bytes or 7bytes");
                Uuid uuid = new UuidManager(getActivity()).get();
                BluetoothGattService service = bleService.getBleManager().getSupportedGattService(uuid
                        .getUUID_UPDATE_CODE_SERVICE());


                writeCodeChar = service.getCharacteristic(uuid
                        .getUUID_WRITE_CODE_REQUEST_CHARACTERISTIC());


                // The start request is chosen by CodeType. The 7-byte form carries image byte 0,
                // bytes 1 and 2 as an index, and byte 3.
                if (CodeType.equals(OS_COMMAND_FORMAT_3BYTES)
                        || CodeType.equals(AP_COMMAND_FORMAT_3BYTES)) {
                    writeCodeChar.setValue(Utils.Update_Code_Start_Request_Command_3Bytes());

                } else if (CodeType.equals(OS_COMMAND_FORMAT_7BYTES)
                        || CodeType.equals(AP_COMMAND_FORMAT_7BYTES)) {
                    byte[] index = {filedata[1], filedata[2]};
                    writeCodeChar
                            .setValue(Utils.Update_Code_Start_Request_Command_7Bytes(
                                    filedata[0], index, filedata[3]));
                }
                // Requests on the code characteristic are written without response; replies come
                // back as indications on the response characteristic.
                writeCodeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                BluetoothGattCharacteristic writeIndicationChar = service.getCharacteristic(uuid
                        .getUUID_RESP_INDICATION_CHARACTERISTIC());

                // The start request is written only from the callback of the descriptor write that
                // enables indications. That order lets the device's start response reach
                // onDataAvailable rather than being sent before indications are on.
                bleService.getBleManager().notifyCharacteristic(writeIndicationChar, true,
                        new CallBack() {
                            @Override
                            public void callBack(BluetoothGattDescriptor descriptor, int status) {
                                bleService.getBleManager().writeCharacteristic(writeCodeChar);


                            }
                        });

            } else {
                // OTA path: hasStatus only changes which flow name is logged here. The actual
                // branch depends on OTAmode and OTAstatus.
                if (hasStatus == false) {
                    Log.i(TAG, "Start update and recheck flow type: OTA_FLOW1");
                } else {
                    Log.i(TAG, "Start update and recheck flow type: OTA_FLOW2");
                }

                BluetoothGattService OTA_Gatt = bleService.getBleManager().getSupportedGattService(UUID_OTA);

                cmdChar = OTA_Gatt.getCharacteristic(UUID_OTA_CMD);
                cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                // The handshake opens with a customer version request; onDataAvailable compares
                // the reply with image bytes 0 to 3.
                cmdChar.setValue(Utils.Request_Customer_Version());


                // Builds a hex dump of the pending command, three characters per byte, for the
                // log.
                StringBuilder sb = new StringBuilder(cmdChar.getValue().length);
                if (cmdChar != null) {
                    for (byte byteChar : cmdChar.getValue()) {
                        sb.append(String.format("%02X ", byteChar));
                    }
                }
                Log.i(TAG, "cmdChar: " + sb.toString());

                // Mode 2 with STATUS_0, or a pending flag from autoUpdate, asks the user first:
                // onEnableUpdate then sends the update-start request. Mode 1 writes the version
                // request at once. Mode 2 with STATUS_1 or STATUS_2 falls through both branches
                // and leaves the write to autoUpdate; for example, OTAmode 2 and OTAstatus {2,0}
                // send nothing here.
                if ((OTAmode == 2 && Arrays.equals(OTAstatus, STATUS_0)) || flagForDisconnectATime) {
                    reCheck();
                    flagForDisconnectATime = false;
                } else if ((OTAmode != 2) || Arrays.equals(OTAstatus, STATUS_0)) {
                    bleService.getBleManager().writeCharacteristic(cmdChar);
                    // The first progress step counts the version request, and a fresh zeroed
                    // address buffer is ready for the data phase.
                    update_progress_vlaue++;
                    update_progress_value_text.setText(String.valueOf((int) (update_progress_vlaue
                            / ((double) update_max_progress) * 100)));
                    currentAddress = new byte[3];
                }
            }

        }
    }

    private void reCheck() {
        // The dialog calls back onEnableUpdate or onCancel on this fragment.
        EnableUpdateDialog.newInstance(Update.this).show(getActivity().getFragmentManager(), EnableUpdateDialog.TAG);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pause set in onPause skips exactly one resume; the flag is cleared here.
        if (pauseUpdating) {
            pauseUpdating = false;
            return;
        }
        // Before a two-image update is done, and once services are known, a resume on a non-OTA
        // device checks the code service again.
        if (UpdateDone != 1) {
            if (isServiceDiscover) {
                if (!isOTA) check3byteUUID();
            }
        }
        if (OTAmode == 2) {

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration and binding wait 2.5 seconds on mHandler. The flag records that both
        // happened, so onDestroy undoes only what was done.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().registerReceiver(bleActionsReceiver, BleActionsReceiver.createIntentFilter());
                Intent gattServiceIntent = new Intent(getActivity(), BleService.class);
                getActivity().bindService(gattServiceIntent, Update.this, Context.BIND_AUTO_CREATE);
                RegAndBindFlag = true;
            }
        },2500);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Loads the image bundled as an app asset, replacing any filedata chosen through
     * onActivityResult, and then parses it.
     */
    private void readFile() {
        try {
            InputStream ims = this.getResources().getAssets().open("ota_wx_0526_20161025.bin");

            byte[] buffer = null;

            if (ims != null) {
                // available() supplies the buffer size and one read() call fills it. On an
                // IOException filedata keeps its previous value, and checkFile still runs on it.
                int len = ims.available();
                Log.d(TAG, "file size : " + len);
                buffer = new byte[len];
                ims.read(buffer);

            }
            filedata = buffer;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // checkFile gets a null File here; only its byte array is parsed.
        checkFile(null, filedata);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode: " + Integer.toString(requestCode) + " resultCode: " + Integer.toString(resultCode));
        if (requestCode == FILE_CHOOSER && resultCode == Activity.RESULT_OK) {
            // The chosen path comes in the "fileSelected" extra and is read whole into filedata.
            final String fileName = data.getStringExtra("fileSelected");
            file = new File(fileName);

            filedata = read(file);
            if ((filedata != null) && (filedata.length > 0)) {
                StringBuilder sb = new StringBuilder(filedata.length);
                for (byte byteChar : filedata) {
                    sb.append(String.format("%02X ", byteChar));
                }
                // Each byte logs as three characters ("XX "), so the first 59 characters cover the
                // length of 19 bytes and a partial one. The second file logs 47 characters, which
                // is 16 bytes without the trailing space.
                Log.i(TAG, "Data(Size and first 16 bits): " + filedata.length + " " + sb.toString().substring(0, 16 * 3 + 11));
            }
        }
        if (requestCode == FILE_CHOOSER2 && resultCode == Activity.RESULT_OK) {
            final String fileName2 = data.getStringExtra("fileSelected2");
            file2 = new File(fileName2);

            filedata2 = read(file2);
            if ((filedata2 != null) && (filedata2.length > 0)) {
                StringBuilder sb2 = new StringBuilder(filedata2.length);
                for (byte byteChar2 : filedata2) {
                    sb2.append(String.format("%02X ", byteChar2));
                }
                Log.i(TAG, "Data(Size and first 16 bits): " + filedata2.length + " " + sb2.toString().substring(0, 15 * 3 + 2));
            }
        }
    }

    @Override
    public void onDestroy() {
        // A counter between 0 and the max means a transfer is under way, so the device is sent an
        // abort alert before the link is torn down.
        if ((update_progress_vlaue > 0) && (update_progress_vlaue < update_max_progress)) {
            Log.i(TAG, "Update is aborted!");
            sendAbortAlertOnFLOW1Thread();
        }
        // The static done flags are cleared so the next Update instance starts from not-done.
        if (UpdateDone == 1) UpdateDone = 0;
        if (OneBinUpdateDone == 1) OneBinUpdateDone = 0;

        super.onDestroy();

        // Stops the adapter poll, then the handler work and timers, then disconnects, stops
        // scanning and unregisters and unbinds. onDestroyed is set last, and timer callbacks that
        // are already queued check it.
        bleSwitchHandler.removeCallbacksAndMessages(null);
        removeAllThread();

        if (bleService != null && bleService.getBleManager().getState() == BluetoothProfile.STATE_CONNECTED) {
            bleService.getBleManager().disconnect();
        }
        if (BleDevicesList.scanner.isScanning()) BleDevicesList.scanner.stop();

        if (RegAndBindFlag) {
            getActivity().unregisterReceiver(bleActionsReceiver);
            getActivity().unbindService(this);
        }
        Log.i(TAG, "Remove handler message.");
        onDestroyed = true;
    }

    /**
     * Writes the abort request, without response, on the command characteristic. The OTA service
     * must be present; if it is not, nothing is sent.
     */
    private void sendAbortAlertOnFLOW1Thread() {
        BluetoothGattService OTA_Gatt = bleService.getBleManager().getSupportedGattService(UUID_OTA);

        if(OTA_Gatt!=null) {
            BluetoothGattCharacteristic abortChar = OTA_Gatt.getCharacteristic(UUID_OTA_CMD);
            abortChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            abortChar.setValue(Utils.Request_Abort_Alert());
            bleService.getBleManager().writeCharacteristic(abortChar);
        }
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    public BleService getBleService() {
        return bleService;
    }

    /**
     * Any successful connection ends all reconnect and connection timers, so none of them retries
     * a link that is now up.
     */
    @Override
    public void onConnected() {
        Log.i(TAG, "bleDevice connected");
        tempFile.tempLogWriting(TAG + ": bleDevice connected");
        if (firstScanAndReconnect != null) {
            firstScanAndReconnect.cancel();
            firstScanAndReconnect = null;
        }

        if (secondScanAndReconnect != null) {
            secondScanAndReconnect.cancel();
            secondScanAndReconnect = null;
        }

        if (connectionCountDown != null) {
            connectionCountDown.cancel();
            connectionCountDown = null;
        }


        // Only the first connection arms a ten-second discovery watchdog. If the GATT state is not
        // GATT_SUCCESS when it expires, message 2 on mHandler reports failure, and
        // onServiceDiscovered cancels the watchdog first if discovery succeeds.
        if (firstConnect) {
            final Thread mthread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            });

            if (!serviceDiscoverCountDownFlag) {
                discoverServiceCountDown = new CountDownTimer(10000, 10000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Set on the tick and cleared on finish, so a watchdog that is still
                        // running blocks a second one.
                        serviceDiscoverCountDownFlag = true;
                    }

                    @Override
                    public void onFinish() {
                        if (bleService.getBleManager().getGattState() != BluetoothGatt.GATT_SUCCESS) {
                            if (!onDestroyed) {
                                mthread.start();
                            } else {
                                Log.i(TAG, "UpdatedFragment has destroyed.");
                            }
                        } else {
                            Log.i(TAG, "Discover successfully.");

                        }
                        serviceDiscoverCountDownFlag = false;
                    }
                }.start();
            }

        }

        // Later reconnects skip the watchdog.
        firstConnect = false;


    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, "bleDevice disconnected");
        // After the last block or a confirmed update start, the dropped GATT is closed and
        // released in BleManager, so the next connect creates a new one.
        if(activelyShutDownBluetoothFlag) {
            Log.e("jjj","activelyShutDownBluetoothFlag......");
            bleService.getBleManager().getGatt().close();
            bleService.getBleManager().setGattNull();
        }
        if (update_progress_vlaue > 0) {
            if (update_progress_vlaue < update_max_progress) {
            }
        }

        if (OTAmode == 2 || OTAmode == 1) {
            // Reconnection is attempted only while the displayed percentage is 0. With a max of
            // 158 and a counter of 1 it still reads 0 (0.63 truncated), so the reconnect after the
            // update-start request goes ahead.
            if (Integer.valueOf(update_progress_value_text.getText().toString()) == 0) {

                BleDevicesList.clearReconnDeviceList();
                Log.i(TAG, "Start scan.");

                long firstScanAndReconnectTimeLength;
                // Mode 1 keeps trying for 500 seconds and mode 2 for 8 seconds, checking every 10
                // seconds.
                if (OTAmode == 1) {
                    firstScanAndReconnectTimeLength = 500000;
                } else {
                    firstScanAndReconnectTimeLength = 8000;
                }

                firstScanAndReconnect = new CountDownTimer(firstScanAndReconnectTimeLength, 10000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        final String compareResult = bleService.getBleManager().getConnectedDeviceAddress();
                        Log.i(TAG, "Reconnect count down: " + String.valueOf(millisUntilFinished / 10000));
                        Log.i(TAG, "Target MAC: " + compareResult + "\nScanned MAC: " + BleDevicesList.getScannedDeviceListString());

                        boolean deviceHasFound = BleDevicesList.matchConnectedDeviceInNewList(compareResult);

                        // Unlike the adapter-recovery timer, this one reconnects on any
                        // disconnected tick whether or not the scan found the device.
                        if (BleManager.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                            if (!onDestroyed) {
                                if (BleDevicesList.scanner.isScanning()) {
                                    BleDevicesList.scanner.stop();
                                }

                                Log.i(TAG, "Start connect");
                                connect();
                            }
                        }
                        if (BleManager.connectionState == BluetoothProfile.STATE_CONNECTING) {
                            Log.i(TAG, "Device has found, waiting for connect to the device.");
                            if (BleDevicesList.scanner.isScanning()) {
                                BleDevicesList.scanner.stop();
                            }
                        }
                        if (BleManager.connectionState == BluetoothProfile.STATE_CONNECTED) {
                            Log.i(TAG, "Device has connected.");
                            if (BleDevicesList.scanner.isScanning()) {
                                BleDevicesList.scanner.stop();
                            }
                            // Once connected the timer cancels itself; onConnected also cancels
                            // it.
                            firstScanAndReconnect.cancel();

                        }
                        if (!deviceHasFound) {
                            Log.i(TAG, "Device has not found.");
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (onDestroyed || BleManager.connectionState == BluetoothProfile.STATE_CONNECTED) {

                        } else {
                            switch (BleManager.connectionState) {
                                case BluetoothProfile.STATE_DISCONNECTED:
                                    if (OneBinUpdateDone == 1) {
                                        break;
                                    }
                                    updateCallback.updateFail();
                                    update_progress.stopAnimation();
                                    break;
                                case BluetoothProfile.STATE_CONNECTING:
                                    new CountDownTimer(4000, 4000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            if (onDestroyed || BleManager.connectionState == BluetoothProfile.STATE_CONNECTED) {

                                            } else {
                                                if (OneBinUpdateDone != 1) {
                                                    updateCallback.updateFail();
                                                    update_progress.stopAnimation();
                                                }
                                            }
                                        }
                                    }.start();
                                    break;
                            }
                        }
                        if (BleDevicesList.scanner.isScanning()) {
                            BleDevicesList.scanner.stop();
                        }
                    }
                }.start();
            }

        }
    }

    @Override
    public void onServiceDiscovered() {
        Log.i(TAG, "onServiceDiscovered");

        // Discovery finished, so the watchdog armed in onConnected stops.
        if (discoverServiceCountDown != null) {
            discoverServiceCountDown.cancel();
            discoverServiceCountDown = null;
        }
        isServiceDiscover = true;
        // isOTA is reset here, and checkOTAstatus or checkOTAcmd sets it again if the
        // characteristics match.
        isOTA = false;
        boolean otaServiceMissing = true;

        // Looks for the OTA service by UUID. When found, the descriptor checks are posted to the
        // main looper; otherwise the code service is checked instead.
        for (int i = 0; i < bleService.getBleManager().getSupportedGattServices().size(); i++) {
            if (!bleService.getBleManager().getSupportedGattServices().get(i).getUuid().equals(UUID_OTA)) {
                continue;
            }
            Handler mHandler = new Handler(getActivity().getBaseContext().getMainLooper());
            Log.i(TAG, "Find out OTA service, UUID: " + bleService.getBleManager().getSupportedGattServices().get(i).getUuid());
            tempFile.tempLogWriting(TAG + ": Find out OTA service, UUID: " + bleService.getBleManager().getSupportedGattServices().get(i).getUuid());
            final BluetoothGattService bleGattService = bleService.getBleManager().getSupportedGattServices().get(i);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkOTAdata(bleGattService);
                }
            });
            otaServiceMissing = false;
            break;
        }
        if (otaServiceMissing) {
            check3byteUUID();
        }

        if (OTAmode == 2) {

        }

        // autoUpdate runs two seconds later and reads whatever OTAmode, OTAstatus and the file
        // flags hold then, as set by the descriptor and status reads started above.
        autoUpdateCountDown = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (OTAmode == 2) {
                    Log.i(TAG, "startUpdatingFlag: " + startUpdatingFlag);
                    if (!startUpdatingFlag) {
                    }
                }
                autoUpdate();
            }
        }.start();


    }

    /**
     * Confirms the data characteristic by its user description. A match moves on to the status
     * check and a mismatch to the code service. A failed read issues the same read again.
     */
    private void checkOTAdata(final BluetoothGattService gatt) {
        final BluetoothGattCharacteristic OTA_Data = gatt.getCharacteristic(UUID_OTA_DATA);
        if (OTA_Data != null) {
            BluetoothGattDescriptor descriptor = OTA_Data.getDescriptor(CHARACTERISTIC_USER_DESCRIPTION);

            bleService.getBleManager().readDescriptor(descriptor, new CallBack() {
                @Override
                public void callBack(BluetoothGattDescriptor descriptor, final int status) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        String tmp = "";
                        for (int i = 0; i < descriptor.getValue().length; i++) {
                            // Integer.toHexString sign-extends bytes, so a byte of 0x9A logs as
                            // "FFFFFF9A".
                            tmp += Integer.toHexString(descriptor.getValue()[i]).toUpperCase() + " ";
                        }
                        Log.i(TAG, "OTA DATA Descriptor: " + tmp);
                        tempFile.tempLogWriting(TAG + ": OTA DATA Descriptor: " + tmp);
                        if (Arrays.equals(descriptor.getValue(), OTA_DATA)) {
                            checkOTAstatus(gatt);
                        } else {
                            check3byteUUID();
                        }
                    } else checkOTAdata(gatt);
                }
            });
        } else {
            check3byteUUID();
        }
    }

    /**
     * Sets mode 1, then confirms the command characteristic by its user description. On a match it
     * marks the device OTA, enables indications for command replies and starts update() through
     * showOTAuUID.
     */
    private void checkOTAcmd(final BluetoothGattService gatt) {
        final BluetoothGattCharacteristic OTA_Cmd = gatt.getCharacteristic(UUID_OTA_CMD);
        if (OTA_Cmd != null) {
            OTAmode = 1;
            bleService.getBleManager().readDescriptor(
                    OTA_Cmd.getDescriptor(CHARACTERISTIC_USER_DESCRIPTION), new CallBack() {
                        @Override
                        public void callBack(BluetoothGattDescriptor descriptor,
                                             final int status) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                if (Arrays.equals(descriptor.getValue(), OTA_CMD)) {
                                    String tmp = "";
                                    for (int i = 0; i < descriptor.getValue().length; i++) {
                                        tmp += Integer.toHexString(descriptor.getValue()[i]).toUpperCase() + " ";
                                    }
                                    Log.i(TAG, "OTA CMD Descriptor: " + tmp);
                                    tempFile.tempLogWriting(TAG + ": OTA CMD Descriptor: " + tmp);
                                    isOTA = true;
                                    bleService.getBleManager().indicateCharacteristic(OTA_Cmd);
                                    if (hasStatus == false) {
                                        Log.i(TAG, "Flow type: OTA_FLOW1");
                                    } else {
                                        Log.i(TAG, "Flow type: OTA_FLOW2");
                                    }
                                    showOTAuUID();
                                    getActivity().invalidateOptionsMenu();
                                } else {
                                    check3byteUUID();
                                }
                            } else checkOTAcmd(gatt);
                        }
                    });
        } else {
            check3byteUUID();
        }
    }

    /**
     * Marks the device OTA before reading anything. With a status characteristic it reads the
     * status before checking the command characteristic; without one it goes straight to
     * checkOTAcmd in mode 1.
     */
    private void checkOTAstatus(final BluetoothGattService gatt) {
        BluetoothGattCharacteristic OTA_Status = gatt
                .getCharacteristic(UUID_OTA_STATUS);

        Log.i(TAG, "Status exist: " + (OTA_Status != null));
        tempFile.tempLogWriting(TAG + ": Status exist: " + (OTA_Status != null));

        isOTA = true;
        if (OTA_Status != null) {
            hasStatus = true;
            bleService
                    .getBleManager()
                    .readCharacteristic(
                            gatt.getCharacteristic(UUID_OTA_STATUS),
                            new CCallBack() {
                                @Override
                                public void callBack(
                                        BluetoothGattCharacteristic characteristic,
                                        int status) {
                                    if (status == BluetoothGatt.GATT_SUCCESS) {
                                        {
                                            // checkOTAcmd sets OTAmode to 1 on entry, and the
                                            // assignment right after it sets 2, so mode 2 is the
                                            // value kept after a successful status read.
                                            checkOTAcmd(gatt);
                                            OTAmode = 2;
                                            OTAstatus = characteristic.getValue();
                                            // The log reads the first two bytes of the status
                                            // value.
                                            Log.i(TAG, "Get Status from device: " + String.format("%02x", OTAstatus[0]) + " " + String.format("%02x", OTAstatus[1]));

                                        }
                                    } else checkOTAstatus(gatt);
                                }
                            });
        } else {
            checkOTAcmd(gatt);
        }
    }

    /**
     * Shows the success dialog on the UI thread when the single-image update is done and clears
     * the static flag there.
     */
    private void FirAction() {
        if (OneBinUpdateDone == 1) {
            startUpdatingFlag =false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErrorDialog.newInstance(new ErrorDialog.onClickListener() {
                        @Override
                        public void onDismiss() {

                        }
                    }, R.string.update_successfully, true)
                            .show(getActivity().getFragmentManager(), ErrorDialog.TAG);
                    OneBinUpdateDone=0;
                }
            });
        }
    }

    /**
     * Needs a live activity. Shows the fixing text and the percentage row, then starts update() on
     * the UI thread.
     */
    private void showOTAuUID() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_statuBarTv.setText(R.string.fixing);
                    update_progress_value_layout.setVisibility(View.VISIBLE);
                    update();
                }
            });
        }
    }

    /**
     * Resume path for a device that reports STATUS_1 or STATUS_2 with both images chosen. STATUS_2
     * swaps in the second image, and the image is parsed again before the customer version request
     * reopens the handshake.
     */
    public void autoUpdate() {
        if ((Arrays.equals(OTAstatus, STATUS_1) || Arrays.equals(OTAstatus, STATUS_2)) && (file1HasBeenSelected) && (file2HasBeenSelected)) {
            if (Arrays.equals(OTAstatus, STATUS_2)) {
                file = file2;
                filedata = filedata2;
            }
            checkFile(file, filedata);
            cmdChar = bleService.getBleManager().getSupportedGattService(UUID_OTA).getCharacteristic(UUID_OTA_CMD);
            cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            cmdChar.setValue(Utils.Request_Customer_Version());
            if (bleService.getBleManager().writeCharacteristic(cmdChar)) {
                Log.i(TAG, "Write first command: successful");
            } else {
                Log.i(TAG, "Write first command: failed");
            }


            update_progress_vlaue++;
            update_progress_value_text.setText(String.valueOf((int) (update_progress_vlaue
                    / ((double) update_max_progress) * 100)));
            currentAddress = new byte[3];
        } else if ((Arrays.equals(OTAstatus, STATUS_1) || Arrays.equals(OTAstatus, STATUS_2)) && (!file1HasBeenSelected) && (!file2HasBeenSelected)) {
            Log.i(TAG, "Program will resend 0x0900 first");
            flagForDisconnectATime = true;
        }

        // FLOW1 sends the update-start request once, one second after initialization.
        // firstDisconnectOnFLOW1 is cleared only when all blocks are finished; an update that has
        // finished sends no second request.
        if ((OTAmode == 1) && (!firstDisconnectOnFLOW1)&&!UpdatingAbortFlag && OneBinUpdateDone != 1) {
            // The request goes out one second later, through the posted Runnable on this looper.
            Log.i(TAG, "Initialize fLOW1 and send disconnect request after 1 sec.");
            sentDisconnectReqOnFLOW1 = true;
            firstDisconnectOnFLOW1 = true;
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                        new Handler().post(sendDisconnectReqOnFLOW1Thread);
                }
            }.start();
        }

        // After an aborted update, mode 1 with a file already selected restarts the version
        // handshake from the start; otherwise update() has started it on this discovery already.
        // The block table is reparsed by checkFile.
        if ((OTAmode == 1) && (file1HasBeenSelected) && UpdatingAbortFlag) {
            Log.i(TAG, "Updating has aborted, retry again.");

            UpdatingAbortFlag = false;
            checkFile(file, filedata);
            cmdChar = bleService.getBleManager().getSupportedGattService(UUID_OTA).getCharacteristic(UUID_OTA_CMD);
            cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            cmdChar.setValue(Utils.Request_Customer_Version());
            if (bleService.getBleManager().writeCharacteristic(cmdChar)) {
                Log.i(TAG, "Write first command: successful");
            } else {
                Log.i(TAG, "Write first command: failed");
            }

            update_progress_vlaue++;
            update_progress_value_text.setText(String.valueOf((int) (update_progress_vlaue
                    / ((double) update_max_progress) * 100)));
            currentAddress = new byte[3];
            // The status text and percentage are shown again because the earlier run may have
            // failed visibly.
            update_statuBarTv.setText(getString(R.string.fixing));

            Log.e("djfk", "autoUpdate");
            update_progress_value_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause flags are set only when the counter is above the max.
        if (update_progress_vlaue > 0) {
            if (update_progress_vlaue > update_max_progress) {
                pauseUpdating = true;
                pauseUpdatingSec = true;
            }
        }
    }

    @Override
    public void onDataAvailable(String deviceAddress, String uuid, String serviceUuid, byte[] value) {
        Log.i(TAG, "onDataAvailable " + uuid + serviceUuid);

        // Code-service path. It reacts to whichever template value matches: a start response sends
        // the first 16 bytes after the 4-byte header, a matching data echo sends the next row or
        // the end request, and end responses are only logged.
        if (isOTA == false) {
            if ((Arrays.equals(value, Utils
                    .Update_Code_Start_Response_Command_3Bytes()))) {
                Log.i(TAG, "Start successfully 3Bytes " + head);

                // head starts at 4 from checkFile, so the first row is bytes 4 to 19.
                for (int i = 0; i < 16; i++) {
                    updateData[i] = filedata[head];
                    head++;
                }


                writeCodeChar
                        .setValue(Utils.Send_Update_Code_Data_Request_3Bytes(
                                counter_3Bytes, updateData));
                bleService.getBleManager().writeCharacteristic(writeCodeChar);


            }

            // The echo must carry the current counter and the row just sent. At the end of the
            // image the end request replaces another row.
            if (Arrays.equals(value, Utils
                    .Send_Update_Code_Data_Response_3Bytes(counter_3Bytes,
                            updateData))) {
                Log.i(TAG, "Send successfully 3Bytes " + head);
                if (head == filedata.length) {

                    writeCodeChar
                            .setValue(Utils.Update_Code_End_Request_Command_3Bytes());
                    bleService.getBleManager().writeCharacteristic(writeCodeChar);
                } else {
                    counter_3Bytes++;
                    for (int i = 0; i < 16; i++) {
                        updateData[i] = filedata[head];
                        head++;
                    }

                    writeCodeChar
                            .setValue(Utils.Send_Update_Code_Data_Request_3Bytes(
                                    counter_3Bytes, updateData));

                    bleService.getBleManager().writeCharacteristic(writeCodeChar);


                }
            }

            if (Arrays.equals(value, Utils
                    .Update_Code_End_Response_Command_Success_3Bytes())) {
                Log.i(TAG, "Update successfully");
            } else if (Arrays.equals(value, Utils
                    .Update_Code_End_Response_Command_Fail_3Bytes())) {
                Log.i(TAG, "Update unsuccessfully");
            }


            // Recomputed on every notification: the 7-byte index from image bytes 1 and 2, and the
            // counter as four big-endian bytes; a counter of 1 gives {0,0,0,1}.
            byte[] index = new byte[]{filedata[1], filedata[2]};
            byte[] counter = ByteBuffer.allocate(4).putInt(counter_7Bytes)
                    .array();

            if (Arrays
                    .equals(value,
                            Utils.Update_Code_Start_Response_Command_7Bytes(
                                    filedata[0], index, filedata[3]))) {
                Log.i(TAG, "Start successfully 7Bytes " + head);

                for (int i = 0; i < 16; i++) {
                    updateData[i] = filedata[head];
                    head++;
                }

                writeCodeChar.setValue(Utils
                        .Send_Update_Code_Data_Request_7Bytes(counter,
                                updateData));
                bleService.getBleManager().writeCharacteristic(writeCodeChar);

            }

            if (Arrays.equals(value, Utils
                    .Send_Update_Code_Data_Response_7Bytes(counter, updateData))) {
                Log.i(TAG, "counter " + counter_7Bytes);
                Log.i(TAG, "Send successfully 7Bytes " + head);
                if (head == filedata.length) {
                    writeCodeChar
                            .setValue(Utils.Update_Code_End_Request_Command_7Bytes(
                                    filedata[0], index, filedata[3]));
                    bleService.getBleManager().writeCharacteristic(writeCodeChar);
                } else {

                    // A fresh counter array is built because counter still holds the old value
                    // used for matching.
                    counter_7Bytes++;
                    byte[] counter2 = ByteBuffer.allocate(4)
                            .putInt(counter_7Bytes).array();

                    for (int i = 0; i < 16; i++) {
                        updateData[i] = filedata[head];
                        head++;
                    }

                    writeCodeChar.setValue(Utils
                            .Send_Update_Code_Data_Request_7Bytes(counter2,
                                    updateData));
                    bleService.getBleManager().writeCharacteristic(writeCodeChar);

                }
            }

            if (Arrays.equals(
                    value,
                    Utils.Update_Code_End_Reponse_Command_Success_7Bytes(
                            filedata[0], index, filedata[3]))) {
                Log.i(TAG, "Update successfully");
            } else if (Arrays.equals(
                    value,
                    Utils.Update_Code_End_Reponse_Command_Fail_7Bytes(
                            filedata[0], index, filedata[3]))) {
                Log.i(TAG, "Update unsuccessfully");
            }

            // On this path progress counts image bytes, and checkFile set the max to the image
            // length, so the percentage is bytes consumed.
            update_progress_vlaue = head;
            update_progress_value_text.setText(String.valueOf((int) (update_progress_vlaue
                    / ((double) update_max_progress) * 100)));
        } else {
            if (uuid.equals(UUID_OTA_CMD.toString())) {
                // Command replies need at least four bytes. value[1] must equal the length minus
                // two, so an 8-byte reply must carry 6 there, and a length byte of 0 is ignored.
                if (value == null || value.length < 4) return;
                // Parsing the byte through two hex digits reads it unsigned, giving 0 to 255.
                int dataLen = Integer.parseInt(String.format("%02x", value[1]), 16);
                if (value.length - 2 == dataLen) {
                    if (dataLen == 0) return;
                    // value[3] carries the status. The four error codes stop handling of this
                    // reply, and UNDEFINED_OP_CODE also clears the sent-request flag.
                    switch (value[3]) {
                        case UNDEFINED_OP_CODE:
                            if (sentDisconnectReqOnFLOW1) {
                                sentDisconnectReqOnFLOW1 = false;
                            }
                            return;
                        case UNKNOWN_DATA_FORMAT:
                            return;
                        case NO_VERSION_VALUE_FOUND:
                            return;
                        case PROCEDURE_NOT_COMPLETE:
                            return;
                        default:
                            // The first four bytes identify the reply. Each Utils template below
                            // is compared with it in turn, so the order of these checks does not
                            // select between replies.
                            byte[] responseHead = new byte[]{value[0], value[1], value[2], value[3]};

                            // After the update-start reply, the link is disconnected and closed
                            // 600 ms later. The following onDisconnected then runs its reconnect
                            // loop if the percentage still reads 0.
                            if (Arrays.equals(responseHead, Utils.Response_Update_Start())
                                    ) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("jjj","for two bin");
                                        bleService.getBleManager().disconnect();
                                        bleService.getBleManager().close();
                                    }
                                },600);
                            }
                                // This reply ends the attempt at once: disconnect, close and
                                // report failure.
                                if(Arrays.equals(responseHead, Utils.Response_Update_Start_FLOW1()))
                                {
                                    Log.e("jjj","Response_Update_Start_FLOW1");
                                    bleService.getBleManager().disconnect();
                                    bleService.getBleManager().close();
                                    updateCallback.updateFail();
                                    update_progress.stopAnimation();
                                }

                            // The device's four customer-version bytes must equal image bytes 0 to
                            // 3. On a mismatch no request is sent and the handshake stops.
                            if (Arrays.equals(responseHead, Utils.Response_Customer_Version()) && value.length >= 8) {
                                byte[] customerVersion = new byte[]{value[4], value[5], value[6], value[7]};
                                byte[] customerVersion_file = new byte[]{filedata[0], filedata[1], filedata[2], filedata[3]};
                                if (Arrays.equals(customerVersion, customerVersion_file)) {
                                    Log.i(TAG, "Customer new_version matched.");
                                    if (cmdChar.setValue(Utils.Request_Product_Version()) == true) {
                                        Log.i(TAG, "Set next request: successful.");
                                    } else {
                                        Log.i(TAG, "Next request setting has failed.");
                                    }
                                    if (bleService.getBleManager().writeCharacteristic(cmdChar) == true) {
                                        Log.i(TAG, "Write descriptor successfully.");
                                    } else {
                                        Log.i(TAG, "Descriptor-writing has failed.");
                                    }
                                    update_progress_vlaue++;
                                    update_progress_value_text.setText(String.valueOf((int) (update_progress_vlaue
                                            / ((double) update_max_progress) * 100)));
                                }
                            }
                            // Product bytes 4 to 7 of the image must match the device's reply; a
                            // match asks for the firmware version next.
                            if (Arrays.equals(responseHead, Utils.Response_Product_Version()) && value.length >= 8) {
                                byte[] productCode = new byte[]{value[4], value[5], value[6], value[7]};
                                byte[] productCode_file = new byte[]{filedata[4], filedata[5], filedata[6], filedata[7]};
                                if (Arrays.equals(productCode, productCode_file)) {
                                    Log.i(TAG, "Product new_version matched.");
                                    if (cmdChar.setValue(Utils.Request_Firmware_Version()) == true) {
                                        Log.i(TAG, "Set next request successfully.");
                                    } else {
                                        Log.i(TAG, "Next request setting has failed.");
                                    }
                                    if (bleService.getBleManager().writeCharacteristic(cmdChar) == true) {
                                        Log.i(TAG, "Write descriptor successfully.");
                                    } else {
                                        Log.i(TAG, "Descriptor-writing has failed.");
                                    }
                                    update_progress_vlaue++;
                                    update_progress_value_text.setText(String.valueOf((int) (update_progress_vlaue
                                            / ((double) update_max_progress) * 100)));
                                }
                            }
                            // Both versions are read as unsigned big-endian numbers through hex
                            // text. For example, image bytes 00 00 01 02 give 258, and a device
                            // reporting 258 or more goes on to the procedure start.
                            if (Arrays.equals(responseHead, Utils.Response_Firmware_Version()) && value.length >= 8) {
                                int firmware_version_file = Integer.parseInt(String.format("%02x", filedata[8]) + String.format("%02x", filedata[9]) + String.format("%02x", filedata[10]) + String.format("%02x", filedata[11]), 16);
                                int firmware_version_received = Integer.parseInt(String.format("%02x", value[4]) + String.format("%02x", value[5]) + String.format("%02x", value[6]) + String.format("%02x", value[7]), 16);
                                if (firmware_version_received >= firmware_version_file) {
                                    Log.i(TAG, "Firmware new_version matched.");
                                    if (cmdChar.setValue(Utils.Update_Procedure_Start()) == true) {
                                        Log.i(TAG, "Set next request successfully.");
                                    } else {
                                        Log.i(TAG, "Next request setting has failed.");
                                    }
                                    if (bleService.getBleManager().writeCharacteristic(cmdChar) == true) {
                                        Log.i(TAG, "Write descriptor successfully.");
                                    } else {
                                        Log.i(TAG, "Descriptor-writing has failed.");
                                    }
                                    update_progress_vlaue++;
                                    update_progress_value_text.setText(String.valueOf((int) (update_progress_vlaue
                                            / ((double) update_max_progress) * 100)));
                                }
                            }
                            // A block starts: the data characteristic is fetched again,
                            // notifications are enabled on it, and the first row of currentBlock
                            // is sent from startHead at that block's start address.
                            if (Arrays.equals(responseHead, Utils.Update_Procedure_Start_Success()) ) {
                                // The flag is cleared before enabling notifications, so the loop
                                // below waits for this enable and not an earlier one.
                                bleService.getBleManager().resetNotifyEnableCompleteFlag();
                                Log.i(TAG, "Reset flag :" + bleService.getBleManager().isFlagReset());

                                dataChar = bleService.getBleManager().getSupportedGattService(UUID_OTA).getCharacteristic(UUID_OTA_DATA);
                                if (dataChar != null) {
                                    Log.i(TAG, "Get characteristic again: success");
                                }
                                bleService.getBleManager().notifyCharacteristic(dataChar, true, new CallBack() {
                                    @Override
                                    public void callBack(BluetoothGattDescriptor descriptor, int status) {
                                    }
                                });

                                head = startHead[currentBlock];
                                Log.i(TAG, "head" + String.valueOf(head));
                                for (int i = 0; i < 16; i++) {
                                    updateData[i] = filedata[head];
                                    head++;
                                }
                                currentAddress = startAddress.get(currentBlock);
                                Log.i(TAG, "startAddress " + Utils.byteArray2String(currentAddress));

                                if (dataChar.setValue(Utils.Data_Request(currentAddress,
                                        new byte[]{16}, updateData)) == true) {
                                    Log.i(TAG, "Set next request successfully.");
                                } else {
                                    Log.i(TAG, "Next request setting has failed.");
                                }
                                bleService.getBleManager().getNotifyEnableCompleteFlag();
                                long startTime = System.nanoTime();
                                // busy-wait until the data notification is enabled
                                while(true){
                                    if(bleService.getBleManager().getNotifyEnableCompleteFlag()) break;
                                }
                                long endTime = System.nanoTime();
                                long spendTime = (endTime - startTime);
                                Log.i(TAG, "Waiting for notify enable : " + String.valueOf((int) spendTime) + " nano seconds");


                                if(bleService.getBleManager().writeCharacteristic(dataChar) == true) {
                                    Log.i(TAG, "Write descriptor successfully.");
                                } else {
                                    Log.i(TAG, "Descriptor-writing has failed.");
                                }
                                update_progress_vlaue++;
                                update_progress_value_text.setText(String.valueOf((int) (update_progress_vlaue
                                        / ((double) update_max_progress) * 100)));
                                // Counts the row just sent; the data handler sends rows while the
                                // count stays above zero.
                                updateCount[currentBlock]--;
                                Log.i(TAG, "Update_Procedure_Start complete, start data transfer" +
                                        " ==============================================================================================================================");
                                // Start of the timed transfer, logged in seconds when the end
                                // reply arrives.
                                UpdatingStartTime = System.nanoTime();

                            }
                            // Sent after each block's rows. The checks on blockSize ==
                            // currentBlock + 1 run before the increment and pick out the last
                            // block.
                            if (Arrays.equals(responseHead, Utils.Update_Procedure_Finish_Success()) ) {
                                // A STATUS_2 device is on its second image, so finishing its last
                                // block marks the two-image update done and clears both
                                // selections. Mode 1 marks the single-image update done instead.
                                if (Arrays.equals(OTAstatus, STATUS_2) && blockSize == currentBlock + 1) {
                                    Log.i(TAG, "set UpdateDone = 1");
                                    UpdateDone = 1;
                                    file1HasBeenSelected = false;
                                    file2HasBeenSelected = false;
                                    file = null;
                                    filedata = null;
                                    file2 = null;
                                    filedata2 = null;
                                }
                                if (OTAmode == 1 && blockSize == currentBlock + 1) {
                                    Log.i(TAG, "set OneBinUpdateDone = 1");
                                    OneBinUpdateDone = 1;
                                    update_finish();
                                    file1HasBeenSelected = false;
                                    file = null;
                                    filedata = null;
                                }

                                // After the last block comes the end request, plus the flag that
                                // makes onDisconnected close the GATT; otherwise the next block's
                                // procedure start comes back through the start-success branch.
                                currentBlock++;
                                if (blockSize == currentBlock) {
                                    activelyShutDownBluetoothFlag = true;
                                    firstDisconnectOnFLOW1 = false;
                                    if (cmdChar.setValue(Utils
                                            .Update_Procedure_End()) == true) {
                                        Log.i(TAG, "Set next request successfully.");
                                    } else {
                                        Log.i(TAG, "Next request setting has failed.");
                                    }
                                    if (bleService.getBleManager().writeCharacteristic(cmdChar) == true) {
                                        Log.i(TAG, "Write descriptor successfully.");
                                    } else {
                                        Log.i(TAG, "Descriptor-writing has failed.");
                                    }
                                    update_progress_vlaue++;
                                    update_progress_value_text
                                            .setText(String
                                                    .valueOf((int) (update_progress_vlaue
                                                            / ((double) update_max_progress) * 100)));
                                } else {
                                    if (cmdChar.setValue(Utils
                                            .Update_Procedure_Start()) == true) {
                                        Log.i(TAG, "Set next request successfully.");
                                    } else {
                                        Log.i(TAG, "Next request setting has failed.");
                                    }
                                    if (bleService.getBleManager().writeCharacteristic(cmdChar) == true) {
                                        Log.i(TAG, "Write descriptor successfully.");
                                    } else {
                                        Log.i(TAG, "Descriptor-writing has failed.");
                                    }
                                    update_progress_vlaue++;
                                    update_progress_value_text
                                            .setText(String
                                                    .valueOf((int) (update_progress_vlaue
                                                            / ((double) update_max_progress) * 100)));
                                }
                            }
                            if (Arrays.equals(responseHead, Utils.Update_Procedure_End_Success())
                                    ) {
                                UpdatingEndTime = System.nanoTime();
                                // Divides nanoseconds by 1e9; the log truncates to whole seconds.
                                double updatingSpendNanoSec = (UpdatingEndTime - UpdatingStartTime) / (double) 1000000000;
                                Log.i(TAG, "Total updaing time: " + String.valueOf((int) updatingSpendNanoSec));
                                Log.i(TAG, "Update successfully");
                            }
                            break;
                    }
                }
            } else if (uuid.equals(UUID_OTA_DATA.toString())) {
                // Data replies with a status code in value[3] stop here; shorter replies are
                // logged as incorrect.
                if (value.length > 3) {
                    switch (value[3]) {
                        case UNDEFINED_OP_CODE:
                            return;
                        case TERMINATE_PROCEDURE_UNSUCCESSFULLY:
                            return;
                        default:
                            break;
                    }
                }
                if (value == null || value.length <= 3) {
                    Log.e(TAG, "onDataAvailable receive incorrect data");
                    return;
                }
                byte[] dataResponseHead = new byte[]{value[0], value[1], value[2], value[3]};
                // Accepted only when the reply names currentAddress. Rows remain while updateCount
                // is positive; otherwise the block-finish command goes out on the command
                // characteristic.
                if (Arrays.equals(dataResponseHead, Utils.Data_Response_Success(currentAddress)) && value.length > 3) {

                    if (updateCount[currentBlock] > 0) {
                        // Advances the 24-bit address by one 16-byte row. For example, 0x00FFF0 +
                        // 16 = 0x10000, which gives "10000", is padded to "010000" and converts to
                        // {0x01,0x00,0x00}.
                        String hex = Integer.toHexString(Integer.parseInt(
                                String.format("%02x", currentAddress[0]) +
                                        String.format("%02x", currentAddress[1]) +
                                        String.format("%02x", currentAddress[2]), 16) + 16);
                        if (hex.length() < 6) {
                            int padding = 6 - hex.length();
                            for (int i = 0; i < padding; i++)
                                hex = "0" + hex;
                        }
                        currentAddress = Utils.hexStringToByteArray(hex);
                        Log.i(TAG, "currentAddress " + Utils.byteArray2String(currentAddress));

                        for (int i = 0; i < 16; i++) {
                            updateData[i] = filedata[head];
                            head++;
                        }

                        dataChar.setValue(Utils.Data_Request(currentAddress, new byte[]{16}, updateData));
                        bleService.getBleManager().writeCharacteristic(dataChar);

                        update_progress_vlaue++;
                        update_progress_value_text
                                .setText(String
                                        .valueOf((int) (update_progress_vlaue
                                                / ((double) update_max_progress) * 100)));

                        updateCount[currentBlock]--;

                    } else {
                        cmdChar.setValue(Utils.Update_Procedure_Finish());
                        cmdChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        bleService.getBleManager().writeCharacteristic(cmdChar);
                        update_progress_vlaue++;
                        update_progress_value_text
                                .setText(String
                                        .valueOf((int) (update_progress_vlaue
                                                / ((double) update_max_progress) * 100)));
                    }
                } else {
                    Log.e(TAG, "onDataAvailable receive incorrect data");
                }
            } else
                Log.e(TAG, "onDataAvailable incorrect UUID");
        }
    }

    /**
     * Posted to mHandler: it enables the submit button, stops the animation, shows the finish text
     * with the version string, then tells the host with finish(false).
     */
    private void update_finish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                update_finish.setEnabled(true);
                update_progress.stopAnimation();
                update_msg_layout.setVisibility(View.GONE);
                update_status.setText(R.string.update_finish);

                {
                    update_statuBarTv.setText(getString(R.string.update_version1) + "0.5.26");
                }
                updateCallback.finish(false);
            }
        });
    }

    /**
     * Message 1, sent by the connection timeout, fails only if the link is still down; message 2,
     * from the discovery watchdog, fails unconditionally.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (bleService.getBleManager().getState() != BluetoothProfile.STATE_CONNECTED) {
                        updateCallback.updateFail();
                        update_progress.stopAnimation();
                    }
                    break;
                case 2:
                    updateCallback.updateFail();
                    update_progress.stopAnimation();
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Checks the code service: it finds the service by UUID from UuidManager, then both
     * characteristics with exact property masks. A check that fails returns early.
     */
    private void check3byteUUID() {
        Uuid Uuid = new UuidManager(getActivity()).get();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
        BluetoothGattService UPDATE_CODE_SERVICE = null;
        for (int i = 0; i < bleService.getBleManager().getSupportedGattServices().size(); i++) {
            if (bleService.getBleManager().getSupportedGattServices().get(i).getUuid().equals(Uuid.getUUID_UPDATE_CODE_SERVICE())) {
                UPDATE_CODE_SERVICE = bleService.getBleManager().getSupportedGattServices().get(i);
                break;
            }
        }
        if (UPDATE_CODE_SERVICE == null) {
            return;
        }


        BluetoothGattCharacteristic RESP_INDICATION_CHARACTERISTIC = null;
        for (int i = 0; i < UPDATE_CODE_SERVICE.getCharacteristics().size(); i++) {
            if (UPDATE_CODE_SERVICE.getCharacteristics().get(i).getUuid().equals(Uuid.getUUID_RESP_INDICATION_CHARACTERISTIC())) {
                RESP_INDICATION_CHARACTERISTIC = UPDATE_CODE_SERVICE.getCharacteristics().get(i);
                break;
            }
        }

        if (RESP_INDICATION_CHARACTERISTIC == null) {
            // Missing Mandatory RESP_INDICATION_CHARACTERISTIC.
            return;
        }

        // The mask must equal 0x10, PROPERTY_INDICATE alone, so a characteristic that also allows
        // reads (0x12) fails.
        if (RESP_INDICATION_CHARACTERISTIC.getProperties() != 0x10) {
            // Fail Mandatory RESP_INDICATION_CHARACTERISTIC.
            return;
        }


        BluetoothGattCharacteristic WRITE_CODE_REQUEST_CHARACTERISTIC = null;
        for (int i = 0; i < UPDATE_CODE_SERVICE.getCharacteristics().size(); i++) {
            if (UPDATE_CODE_SERVICE.getCharacteristics().get(i).getUuid().equals(Uuid.getUUID_WRITE_CODE_REQUEST_CHARACTERISTIC())) {
                WRITE_CODE_REQUEST_CHARACTERISTIC = UPDATE_CODE_SERVICE.getCharacteristics().get(i);
                break;
            }
        }

        if (WRITE_CODE_REQUEST_CHARACTERISTIC == null) {
            // Missing Mandatory WRITE_CODE_REQUEST_CHARACTERISTIC.
            return;
        }

        // 0x0C is PROPERTY_WRITE_NO_RESPONSE (0x04) together with PROPERTY_WRITE (0x08), and it
        // must match exactly.
        if (WRITE_CODE_REQUEST_CHARACTERISTIC.getProperties() != 0x0C) {
            // Fail Mandatory WRITE_CODE_REQUEST_CHARACTERISTIC.
            return;
        }

    }

    /**
     * Parses an image and resets the progress counter. A null or empty array leaves all tables and
     * the counter unchanged.
     */
    private void checkFile(File file, byte[] filedat) {

  
        if ((filedat != null) && (filedat.length > 0)) {
            update_progress_vlaue = 0;
            update_progress_value_text.setText(String.valueOf((int) (update_progress_vlaue
                    / ((double) update_max_progress) * 100)));

            if (isOTA == false) {
                byte[] indication = new byte[2];
                indication[0] = filedat[1];
                indication[1] = filedat[2];
                int index = Integer.parseInt(String.format("%02x", indication[0]) + String.format("%02x", indication[1]), 16);

                byte[] Code = new byte[2];
                Code[0] = filedat[0]; // Application or OS

                // Byte 0 becomes an 8-character bit string; for example, 0x05 gives "101", padded
                // to "00000101".
                String codeTypeBits = Integer.toBinaryString(Integer
                        .parseInt(
                                String.format("%02x",
                                        Code[0]), 16));
                if (codeTypeBits.length() < 8) {
                    int padding = 8 - codeTypeBits.length();
                    for (int i = 0; i < padding; i++) {
                        codeTypeBits = "0" + codeTypeBits;
                    }
                }

                Log.i(TAG, "code type: " + CodeType);
                file.length();
                // Code-service cursor: data starts after the 4-byte header, both counters start at
                // 1, and the max is the image length.
                counter_3Bytes = 1;
                counter_7Bytes = 1;
                head = 4;
                updateData = new byte[16];
                update_max_progress = filedat.length;

            } else {
                // OTA header: bytes 16 to 19 give the block count, each block entry takes 8 bytes
                // from offset 20, HEAD_END follows the table, and data begins 8 bytes after it.
                blockSize = Long.parseLong(String.format("%02x", filedat[16]) + String.format("%02x", filedat[17]) + String.format("%02x", filedat[18]) + String.format("%02x", filedat[19]), 16);
                Log.i(TAG, "blockSize " + (blockSize));
                int bound = 28 + (int) (blockSize) * 8;
                int headEndIndex = 20 + (int) (blockSize) * 8;
                int tmpAddrIndex = 22;

                // If the offset is out of range or HEAD_END is missing, parsing stops here and the
                // block tables keep their previous contents.
                if ((headEndIndex > 0) && (headEndIndex < filedat.length)) {
                    if (!Arrays.equals(new byte[]{filedat[headEndIndex], filedat[headEndIndex + 1], filedat[headEndIndex + 2], filedat[headEndIndex + 3],
                            filedat[headEndIndex + 4], filedat[headEndIndex + 5], filedat[headEndIndex + 6], filedat[headEndIndex + 7]}, HEAD_END))
                        return;
                } else return;
                startAddress = new ArrayList<byte[]>();
                startHead = new int[(int) (blockSize)];
                updateCount = new int[(int) (blockSize)];

                // Entry i starts at 20 + 8i; this parser reads its 3-byte start at 22 + 8i and
                // 3-byte end at 25 + 8i. For example, one block from 0x000000 to 0x0000FF gives
                // (255 - 0 + 1) / 16 = 16 rows, bound = 36 and startHead 36.
                for (int index = 0; index < blockSize; index++) {
                    startAddress.add(new byte[]{filedat[tmpAddrIndex], filedat[tmpAddrIndex + 1], filedat[tmpAddrIndex + 2]});
                    updateCount[index] =
                            (Integer.parseInt(String.format("%02x", filedat[tmpAddrIndex + 3]) + String.format("%02x", filedat[tmpAddrIndex + 4]) + String.format("%02x", filedat[tmpAddrIndex + 5]), 16) -
                                    Integer.parseInt(String.format("%02x", filedat[tmpAddrIndex]) + String.format("%02x", filedat[tmpAddrIndex + 1]) + String.format("%02x", filedat[tmpAddrIndex + 2]), 16) + 1) / 16;
                    startHead[index] =
                            bound +
                                    Integer.parseInt(String.format("%02x", filedat[tmpAddrIndex]) + String.format("%02x", filedat[tmpAddrIndex + 1]) + String.format("%02x", filedat[tmpAddrIndex + 2]), 16);
                    Log.i(TAG, "startAddress " + Utils.byteArray2String(new byte[]{filedat[tmpAddrIndex], filedat[tmpAddrIndex + 1], filedat[tmpAddrIndex + 2]}) + " startHead " + startHead[index] + ""
                            + " updateCount " + updateCount[index]);
                    tmpAddrIndex += 8;
                }
                int updateCountCal = 0;
                for (int i : updateCount) updateCountCal += i;
                currentBlock = 0;

                updateData = new byte[16];

                // One step per row, two per block for its start and finish, and four for the
                // handshake and end; 16 rows in one block gives 16 + 2 + 4 = 22.
                update_max_progress = updateCountCal + (int) blockSize * 2 + 4;

            }
        }

    }

    /**
     * Connects on the main looper using the stored device address; the service-connection timer
     * and the reconnect timers call it.
     */
    private void connect() {
        new Handler(getActivity().getBaseContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                bleService.getBleManager().connect(getActivity(), deviceAddress);
            }
        });
    }



    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        // Marks the service as bound so the adapter poll starts acting, and registers this
        // fragment for BLE events.
        ServConnFlag = true;
        Log.i(TAG, "Bind bleService and initialize Adapter.");
        bleService = ((BleService.LocalBinder) service).getService();
        bleService.setServiceListener(this);

        if (!bleService.getBleManager().initialize(getActivity().getBaseContext())) {
            Log.i(TAG, "Unable to initialize Bluetooth");
            return;
        }
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });

        Log.i(TAG, "Start to initialize GATT and connect device.");
        connect();

        // Reconnects every 10 seconds for 50 seconds while not connected. After that it waits 5
        // more seconds, then closes the link and sends message 1, which reports failure if still
        // unconnected.
        connectionCountDown = new CountDownTimer(50000, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (bleService.getBleManager().getState() != BluetoothProfile.STATE_CONNECTED) {
                    if (!onDestroyed) {
                        Log.i(TAG, "Connecting, start countDown for 1 seconds.");
                        connect();
                    } else {
                        Log.i(TAG, "UpdatedFragment has destroyed.");
                    }

                } else {

                    // Cancels itself once connected; onConnected cancels it as well.
                    connectionCountDown.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (bleService.getBleManager().getState() != BluetoothProfile.STATE_CONNECTED) {
                    if (!onDestroyed) {
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                if (bleService.getBleManager().getState() != BluetoothProfile.STATE_CONNECTED) {

                                    bleService.getBleManager().disconnect();
                                    bleService.getBleManager().close();
                                    mHandler.sendEmptyMessage(1);
                                }
                            }
                        }, 5000);
                    } else {
                        Log.i(TAG, "UpdatedFragment has destroyed.");
                    }

                } else {
                    Log.i(TAG, "Connect successfully.");
                }
            }
        };
        connectionCountDown.start();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The binding is gone. Code that reaches bleService after this finds null.
        bleService = null;
    }

    /**
     * Reads the whole file into an array of its size. After an exception the array keeps that
     * size, with unread bytes left at zero.
     */
    private byte[] read(File file) {

        Log.i(TAG, "File size: " + file.length());
        byte[] mFile = new byte[(int) file.length()];
        InputStream input = null;
        int numBytesRead = 0;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            // read may return fewer bytes than asked for, so the loop continues until the array is
            // full.
            while (numBytesRead < mFile.length) {
                int sizeRead = input.read(mFile, numBytesRead, mFile.length
                        - numBytesRead);
                if (sizeRead > 0) {
                    numBytesRead = numBytesRead + sizeRead;
                }
            }
            Log.i(TAG, "Num bytes read: " + numBytesRead);
        } catch (FileNotFoundException ex) {
            Log.i(TAG, "File not found.");
        } catch (IOException ex) {
            Log.i(TAG, ex.toString());
        } finally {
            try {
                Log.i(TAG, "Closing input stream.");
                if (input != null) {
                    input.close();
                }
            } catch (FileNotFoundException ex) {
                Log.i(TAG, "File not found.");
            } catch (IOException ex) {
                Log.i(TAG, ex.toString());
            }
        }

        return mFile;
    }

    /**
     * Called when the user confirms the dialog. It sends update-start on cmdChar, which update()
     * prepared, and marks the GATT to be closed on the disconnect that follows.
     */
    @Override
    public void onEnableUpdate() {
        startUpdatingFlag =true;
        activelyShutDownBluetoothFlag = true;
        cmdChar.setValue(Utils.Request_Update_Start());
        bleService.getBleManager().writeCharacteristic(cmdChar);
        update_statuBarTv.setText(R.string.fixing);

        Log.e("df","onEnableUpdate");

    }

    @Override
    public void onCancel() {

    }

    /**
     * Registered in onStart's delayed task and unregistered in onDestroy, only if that task ran.
     */
    private final BroadcastReceiver bleActionsReceiver = new BleActionsReceiver(this);

    /**
     * Logs the local adapter's address, name, scan mode and state, and the connected device's
     * address, name, bond state and type, or NULL when there is no GATT.
     */
    private void checkBleObject() {
        String info = bleService.getBleManager().getAdapter().getAddress()+", ";
        info +=  bleService.getBleManager().getAdapter().getName()+", ";
        info +=  bleService.getBleManager().getAdapter().getScanMode()+", ";
        info +=  bleService.getBleManager().getAdapter().getState()+"\n";
        if(bleService.getBleManager().getGatt() !=null) {
            info += bleService.getBleManager().getGatt().getDevice().getAddress() + ", ";
            info += bleService.getBleManager().getGatt().getDevice().getName() + ", ";
            info += bleService.getBleManager().getGatt().getDevice().getBondState() + ", ";
            info += bleService.getBleManager().getGatt().getDevice().getType() + "\n";
        }else {
            info += "NULL";
        }

        Log.i(TAG,info);

    }

    /**
     * Runs "logcat -g" and reads the number between the first "(" and "Kb" on its first line; a
     * line containing "(256Kb)" yields 256. It returns -1 when there is no line or anything
     * throws.
     */
    public int parseTheBufferMessage(){
        String bufferSize=null;
        try {
            logcatProcess= Runtime.getRuntime().exec("logcat -g") ;
            BufferedReader mReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));

            bufferSize=mReader.readLine();

            if (bufferSize!=null)
            {
                String[] tempArray = bufferSize.split("\\(");
                String[] size =tempArray[1].split("\\)");
                String[] value = size[0].split("Kb");
                return Integer.valueOf(value[0]);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return Integer.valueOf(-1);
    }

    /**
     * Dumps the log to a timestamped file under sdcard/OTALog, then runs "logcat -c" as long as
     * the reported size stays above 16 and counts the clears.
     */
    public void logcatRecording() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        String currentDateTime = sdf.format(new Date());
        File parentPath = new File("sdcard/OTALog/");
        int coutClearnBufferCounter = 0;
        if(!parentPath.exists()){
            parentPath.mkdirs();
        }
        try {
            logcatProcess= Runtime.getRuntime().exec("logcat -d -v time -f /sdcard/OTALog/" + currentDateTime + ".log");

            while(parseTheBufferMessage()>16) {

                logcatProcess= Runtime.getRuntime().exec("logcat -c");
                coutClearnBufferCounter++;
            }
            System.out.println("-c times: "+coutClearnBufferCounter);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Removes every pending mHandler message and post, including onStart's delayed bind, and
     * cancels the connection, discovery and autoUpdate timers.
     */
    private void removeAllThread(){
        mHandler.removeCallbacksAndMessages(null);
        if (connectionCountDown != null) {
            connectionCountDown.cancel();
            connectionCountDown = null;
        }
        if (discoverServiceCountDown != null) {
            discoverServiceCountDown.cancel();
            discoverServiceCountDown = null;
        }
        if (autoUpdateCountDown != null) {
            autoUpdateCountDown.cancel();
        }
    }
}
