/*
 * Keeps bookmark strings in memory through the inherited ListData, with a capacity of MaxSize, and
 * mirrors them in an RMS record store with one record per bookmark. Each change opens the store,
 * applies the same change and closes it again, and loading happens once, in the constructor.
 * Strings are stored as two bytes per character, high byte first. Record store errors are caught
 * and ignored.
 */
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

public class BookmarkMgr extends ListData
{
    /**
     * Opened and closed within each method, not kept open between calls.
     */
    private RecordStore bookmarkStore;
    private String filename;
    /**
     * Number of records at load time.
     */
    int recordCount;

    public BookmarkMgr(int MaxSize,String strFileName)
    {
        super(MaxSize);
        loadFromFile(strFileName);
    }

    /**
     * Also sets the store name that every later write uses. If the store cannot be opened, nothing
     * is loaded.
     */
    public void loadFromFile(String Filename)
    {
        filename = Filename;
        try{
            bookmarkStore = RecordStore.openRecordStore(filename,true);
            recordCount = bookmarkStore.getNumRecords();
            // Reads the records in the order they were added, by record id, so ListData keeps the
            // newest MaxSize. addUnique drops duplicates; ids of deleted records are skipped. Any
            // other RMS error ends loading with the entries added so far.
            int nextRecordId = bookmarkStore.getNextRecordID();
            for (int ndx = 1; ndx < nextRecordId; ndx++)
            {
                try{
                    addUnique(bytesToString(bookmarkStore.getRecord(ndx)));
                } catch (InvalidRecordIDException deleted)
                {
                }
            }
            bookmarkStore.closeRecordStore();
        } catch (RecordStoreNotOpenException exp)
        {

        } catch (InvalidRecordIDException exp)
        {

        } catch (RecordStoreException exp)
        {

        }
    }


    /**
     * Rebuilds a string two bytes at a time until the data runs out. Example: 00 61 00 62 gives
     * "ab"; a trailing odd byte is dropped, since readChar needs two bytes.
     */
    String bytesToString(byte[] bytebuff)
    {
        StringBuffer sb = new StringBuffer();
        ByteArrayInputStream bais = new ByteArrayInputStream(bytebuff);
        DataInputStream dis = new DataInputStream(bais);
        try{

            while (true)
            {
                char ch = dis.readChar();
                sb.append(ch);
            }
        } catch (EOFException exp)
        {

        } catch (IOException exp)
        {

        }
        try{
        dis.close();
        } catch (IOException exp)
        {

        }

        return sb.toString();
    }

    /**
     * Always writes 2 bytes per char, high byte first, matching bytesToString. Example: 'a' becomes
     * 00 61.
     */
    byte[] stringToBytes(String str)
    {

        byte buf[] = new byte[2];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        for (int i=0;i<str.length();i++)
        {
            char ch = str.charAt(i);
            // Both branches give the same bytes, since for chars up to 0x7f the high byte is
            // already zero. Example: char 0x0101 becomes 01 01.
            if (ch > 0x7f)
            {
                buf[0] = (byte)((ch >> 8)&0xFF);
                buf[1] = (byte)(ch&0xFF);
            } else
            {
                buf[0] = (byte)(0x00);
                buf[1] = (byte)(ch&0xFF);
            }
            baos.write(buf,0,2);
        }

        return baos.toByteArray();
    }

    public boolean isFull()
    {
        return getSize() >= getMaxSize();

    }

    /**
     * Writes to the store only when addUnique accepts the string, so a rejected string leaves the
     * store unchanged.
     */
    public void addBookmark(String str)
    {
        if (addUnique(str) == false)

            return;
        try{
        bookmarkStore = RecordStore.openRecordStore(filename,true);
        byte[] buf = stringToBytes(str);
        bookmarkStore.addRecord(buf,0,buf.length);
        bookmarkStore.closeRecordStore();
        } catch (RecordStoreNotOpenException exp)
        {

        } catch (InvalidRecordIDException exp)
        {

        } catch (RecordStoreException exp)
        {

        }
    }

    public void delRecord(String key)
    {
        // Both the memory match and the record match ignore case.
        key = key.toLowerCase();
        if (del(key) == false)
            return;
        try{
            bookmarkStore = RecordStore.openRecordStore(filename,true);
            // Only the first matching record is deleted, and the store is searched only after the
            // in-memory delete succeeds.
            RecordEnumeration enumeration = bookmarkStore.enumerateRecords(null,null,false);
            while (enumeration.hasNextElement())
            {
                int ndx = enumeration.nextRecordId();
                byte[] buf = bookmarkStore.getRecord(ndx);
                String str = bytesToString(buf);
                if (str.toLowerCase().compareTo(key) == 0)
                {
                    bookmarkStore.deleteRecord(ndx);
                    break;
                }
            }
            bookmarkStore.closeRecordStore();
        } catch (RecordStoreNotOpenException exp)
        {

        } catch (InvalidRecordIDException exp)
        {

        } catch (RecordStoreException exp)
        {

        }
    }


    /**
     * Empties the memory list and deletes the whole record store; the next open creates an empty
     * one, since every open passes true to create it.
     */
    public void delAllBookMark()
    {
        delAll();
        try
        {
            RecordStore.deleteRecordStore(filename);
        } catch (RecordStoreException exp)
        {

        }
    }
}
