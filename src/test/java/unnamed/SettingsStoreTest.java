/*
 * Round-trips key-value settings through a record store and checks that a later save replaces the
 * earlier records. The load helper starts an asynchronous load and waits on the store's monitor
 * until it is notified or five seconds pass, then requires loading to be false.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import org.junit.Test;

public class SettingsStoreTest {
    private static SettingsStore load(String name) throws InterruptedException {
        SettingsStore store = new SettingsStore(name);
        synchronized (store) {
            store.startLoad();
            // The load is started while the monitor is held, so a notification sent under that
            // monitor can't arrive before the wait begins.
            store.wait(5000);
        }
        assertFalse(store.loading);
        return store;
    }

    @Test
    public void recordsRoundTripThroughTheRecordStoreAndASaveReplacesThem() throws Exception {
        Phone.start();
        SettingsStore store = new SettingsStore("test");
        store.put("a", "1");
        store.put("b", "x|y");
        store.put("c|d", "e");
        store.saveRecords();
        RecordStore rs = RecordStore.openRecordStore("test", false);
        // A record added directly with no separator must be skipped on load rather than stored
        // under a key.
        rs.addRecord("junk".getBytes(), 0, 4);
        rs.closeRecordStore();

        SettingsStore loaded = load("test");
        assertEquals("1", loaded.get("a"));
        assertEquals("x|y", loaded.get("b"));
        // A record splits at its first bar, so a key containing one loads as a shorter key with
        // the rest joined to the value.
        assertEquals("d|e", loaded.get("c"));
        assertNull(loaded.get("junk"));

        SettingsStore other = new SettingsStore("test");
        other.put("z", "9");
        other.saveRecords();
        loaded = load("test");
        // A save from a fresh store drops every earlier record, so a is gone.
        assertNull(loaded.get("a"));
        assertEquals("9", loaded.get("z"));
    }
}
