/*
 * Keeps string settings in a Hashtable and persists them in an RMS record store, one record per
 * entry in the form key|value. startLoad and startSave each start a thread on this object, and run
 * picks the job by comparing the current thread with the stored one. loadRecords and saveRecords
 * are synchronized and end by clearing their flag and calling notifyAll, so a caller can wait on
 * the store until the job is done. Values put before a load finishes are replaced by stored
 * entries with the same key.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Key/value settings held in memory. Loading and saving run on a background thread, and run()
 * does the job its thread was started for.
 */
public final class
SettingsStore
implements Runnable
{

	/**
	 * Record store name used when none is passed to the constructor.
	 */
	private String settingsName = "EJKFSettings";
	private Hashtable settings = null;
	private RecordStore rs = null;
	public boolean loading = false;
	private boolean saving = false;
	private Thread loadThread = null;
	private Thread saveThread = null;

	public SettingsStore()
	{
		settings = new Hashtable();
	}

	public SettingsStore(String settingsName)
	{
		settings = new Hashtable();
		this.settingsName = settingsName;
	}

	public final void startLoad()
	{
		loading = true;
		loadThread = new Thread(this);
		loadThread.start();
	}

	private synchronized void loadRecords()
	{

		try
		{

			// true creates an empty store on first run, so a fresh install loads nothing.
			rs = RecordStore.openRecordStore(settingsName, true);
			RecordEnumeration enumeration = rs.enumerateRecords(null, null, false);
	
			while(enumeration.hasNextElement())
			{
	
				byte[] bytes = enumeration.nextRecord();
				// Uses the platform default encoding, as saveRecords does when it writes.
				String record = new String(bytes);

				try
				{
					parseRecord(record);
				}
				catch (Exception pex)
				{
					// A malformed record is skipped and the rest still load.
					pex.printStackTrace();
				}
			}

			rs.closeRecordStore();
			loading = false;

		}
		catch (InvalidRecordIDException invalidRecordException)
		{
			invalidRecordException.printStackTrace();
		}
		catch (RecordStoreNotOpenException recordStoreNotOpenException)
		{
			recordStoreNotOpenException.printStackTrace();
		}
		catch (RecordStoreException recordStoreException)
		{
			recordStoreException.printStackTrace();
		}
		finally
		{
			// Runs on success or failure, so waiters are woken whether or not loading worked.
			loading = false;
			notifyAll();
		}

	}

	private static String joinRecord(String key, String value)
	{
		return key + '|' + value;
	}

	// Records are key|value pairs
	private void parseRecord(String record) throws Exception
	{

		// Splits at the first '|': "a|b|c" gives key "a" and value "b|c".
		int splitPoint = 0;
		if ((splitPoint = record.indexOf("|")) != -1)
		{
			String key = record.substring(0, splitPoint);
			String value = record.substring(splitPoint + 1);
			settings.put(key, value);
		}
		else
		{
			throw new Exception("Invalid record format, no | separator found!");
		}
	}

	public final void startSave()
	{
		saving = true;
		saveThread = new Thread(this);
		saveThread.start();
	}

	public final synchronized void saveRecords() throws Exception
	{

		try
		{
			// Deleting first leaves the store with exactly the current entries; the error when no
			// store exists yet is ignored.
			RecordStore.deleteRecordStore(settingsName);
		}
		catch (Exception e)
		{
		}

		try
		{

			rs = RecordStore.openRecordStore(settingsName, true);
			String record = null;
			String key = null;
	
			Enumeration enumeration = settings.keys();
			while (enumeration.hasMoreElements())
			{
				key = (String) enumeration.nextElement();
				record = joinRecord(key, (String) settings.get(key));
				byte[] bytes = record.getBytes();
				try
				{
					rs.addRecord(bytes, 0, bytes.length);
				}
				catch (RecordStoreNotOpenException recordStoreNotOpenException)
				{
					recordStoreNotOpenException.printStackTrace();
					throw new Exception(recordStoreNotOpenException.toString());
				}
				catch (RecordStoreException recordStoreException)
				{
					recordStoreException.printStackTrace();
					// Closed, so the next save can delete the store and start it afresh.
					rs.closeRecordStore();
					throw new Exception(recordStoreException.toString());
				}
			}

			rs.closeRecordStore();
		}
		catch (RecordStoreException recordStoreException)
		{
			recordStoreException.printStackTrace();
			throw new Exception(recordStoreException.toString());
		}
		finally
		{
			saving = false;
			notifyAll();
		}

	}

	public final void put(String key, String value)
	{
		// Goes through the record format, so a value is stored just as it will read back after a
		// save and a load.
		String record = joinRecord(key, value);
		try
		{
			parseRecord(record);
		}
		catch (Exception pex)
		{
			pex.printStackTrace();
		}
	}

	public final String get(String key)
	{
		String value = null;
		try
		{
			// A null key makes Hashtable.get throw, which is caught so that null is returned.
			value = (String) settings.get(key);
		}
		catch (Throwable t)
		{
		}

		return value;
	}

	public final void run()
	{
		try
		{
			// A save started while a load is pending does not load, which would overwrite the
			// values put since.
			if (Thread.currentThread() == loadThread) loadRecords();
			// Exceptions from saving end here and are only printed.
			if (Thread.currentThread() == saveThread) saveRecords();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
