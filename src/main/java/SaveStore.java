/*
 * Keeps one save blob in the RMS record store named "save". save creates the store when needed,
 * then adds the first record or overwrites record 1. load opens the store without creating it and
 * returns null on any failure. Both close the store through close.
 */
import javax.microedition.rms.RecordStore;

/**
 * The save record, kept as record 1 of the game's record store.
 */
public class SaveStore {
    private static final String STORE_NAME = "save";

    // 保存记录，空库时添加，否则覆盖记录1
    static void save(byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This also runs after a failed open, while store is still null, and close skips that
            // case.
            close(store);
        }
    }

    // 读取记录，没有存档时返回null
    static byte[] load(int id) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, false);
            return store.getRecord(id);
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
