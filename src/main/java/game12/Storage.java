package game12;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps short texts, such as the best score, in the phone's record store: one store a name, the
 * text in its first record.
 */
public final class Storage {
    /**
     * Returns the text stored under name, or "" when nothing is stored yet.
     */
    public static String load(String name) {
       try {
          RecordStore store = RecordStore.openRecordStore(name, true);
          try {
             if (store.getNumRecords() == 0) {
                // A store just created by openRecordStore(name, true) has no records.
                return "";
             }
             // Record ids start at 1. The bytes are decoded with the platform default encoding,
             // which save also uses.
             return new String(store.getRecord(1));
          } finally {
             store.closeRecordStore();
          }
       } catch (RecordStoreException e) {
          // A failure reads the same as nothing stored.
          return "";
       }
    }

    /**
     * Stores value under name, replacing what was there.
     */
    public static void save(String name, String value) {
       byte[] data = value.getBytes();
       try {
          RecordStore store = RecordStore.openRecordStore(name, true);
          try {
             if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
             } else {
                // Later saves overwrite record 1, so a store keeps one text.
                store.setRecord(1, data, 0, data.length);
             }
          } finally {
             store.closeRecordStore();
          }
       } catch (RecordStoreException e) {
          // A failed save is only logged, and whatever was stored stays.
          System.out.println(name + " not saved");
       }
    }
}
