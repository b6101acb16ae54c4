package src;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Persisted list of previously consulted words backed by the RMS.
 */
public class WordStore extends HistoryList{
    private RecordStore store;
    private String name;

    int count;

    /**
     * Creates a word store with the given capacity and record store name.
     * @param capacity maximum number of entries to retain
     * @param storeName name of the RMS store
     */
    public WordStore(int capacity, String storeName){
        super(capacity);
        open(storeName);
    }

    /**
     * Opens (or creates) the record store and loads existing entries.
     * @param storeName name of the RMS store
     */
    public void open(String storeName){
        name = storeName;
        int i;

        try{
            store = RecordStore.openRecordStore(name, true);
            count = store.getNumRecords();

            RecordEnumeration e = store.enumerateRecords(null, null, false);

            // Advances the enumeration by min(count, capacity + 1) records. Example: with 12
            // records and capacity 10, it steps 11 times, so the backward walk below starts from
            // there.
            for(i = 0; i <= getCapacity(); ){
                if(i < count)
                    ++i;
                else
                    break;
                e.nextRecordId();
            }

            // Walks backward from the current position, adding each record's word through
            // addIfAbsent, so duplicate words in the store load only once.
            while(e.hasPreviousElement()){
                int id = e.previousRecordId();
                byte[] record = store.getRecord(id);
                String word = bytesToString(record);
                addIfAbsent(word);
            }

            store.closeRecordStore();
        }catch(RecordStoreNotOpenException ignore){
        }catch(InvalidRecordIDException ignore){
        }catch(RecordStoreException ignore){}
    }

    /**
     * Converts a big-endian byte array of chars to a String.
     * @param b raw UTF-16 bytes stored in the record
     * @return decoded string
     */
    String bytesToString(byte[] b){
        StringBuffer sb = new StringBuffer();
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(bais);
        while(true){
            char c;
            try{
                // Every record is read as whole two-byte chars. A trailing odd byte raises
                // EOFException and is dropped.
                c = dis.readChar();
                sb.append(c);
            }catch(EOFException x){
                break;
            }catch(IOException ignore){
                break;
            }

        }
        try{
            dis.close();
        }catch(IOException ignore){}
        return sb.toString();
    }

    /**
     * Encodes a string into big-endian UTF-16 bytes for storage.
     * @param word text to encode
     * @return encoded byte array
     */
    byte[] stringToBytes(String word){
        int i = 0;
        final byte[] temp = new byte[2];
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        while(i < word.length()){
            char c = word.charAt(i);
            // Both branches write the high byte followed by the low byte; for chars up to 0x7F the
            // high byte is always 0. This matches what readChar expects.
            if(c > 0x007F){
                temp[0] =(byte)((c >> 8) & 0xFF);
                temp[1] =(byte)(c & 0xFF);
            }else{
                temp[0] =(byte)0;
                temp[1] =(byte)(c & 0xFF);
            }
            bas.write(temp, 0, 2);
            i++;
        }
        return bas.toByteArray();
    }

    /**
     * Returns true when the store has reached its capacity.
     * @return true when full
     */
    public boolean isFull(){return size() >= getCapacity();}

    /**
     * Adds a word to the in-memory index and persists it if new.
     * @param word source term
     */
    public void addWord(String word){
        // A word already held in memory is not written again, so one record exists per word added
        // here.
        if(!addIfAbsent(word))
            return;
        try{
            store = RecordStore.openRecordStore(name, true);
            byte[] b = stringToBytes(word);
            store.addRecord(b, 0, b.length);
            store.closeRecordStore();
        }catch(RecordStoreNotOpenException ignore){
        }catch(InvalidRecordIDException ignore){
        }catch(RecordStoreException ignore){}
    }

    /**
     * Removes a word from the index and storage if present.
     * @param word source term
     */
    public void removeWord(String word){
        // Both matches ignore case, like the in-memory list.
        String str = word.toLowerCase();
        if(!remove(str))
            return;
        try{
            store = RecordStore.openRecordStore(name, true);

            RecordEnumeration e = store.enumerateRecords(null, null, false);
            while(e.hasNextElement()){
                int id = e.nextRecordId();
                byte[] record = store.getRecord(id);
                // records hold the two-byte encoding written by stringToBytes
                String tmp = bytesToString(record);
                if(tmp.toLowerCase().compareTo(str) == 0){
                    store.deleteRecord(id);
                    // Only the first matching record is deleted.
                    break;
                }
            }

            store.closeRecordStore();
        }catch(RecordStoreNotOpenException ignore){
        }catch(InvalidRecordIDException ignore){
        }catch(RecordStoreException ignore){}
    }

    /** Deletes the backing record store. */
    public void deleteStore(){
        // The in-memory list is cleared even if deleting the record store fails.
        clear();
        try{
            RecordStore.deleteRecordStore(name);
        }catch(RecordStoreException ignore){}
    }
}
