package event;

/** Posted when the Bluetooth permission was granted. */
public class BluetoothFragment {
}
