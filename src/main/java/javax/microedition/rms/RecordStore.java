package javax.microedition.rms;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

// A MIDP record store kept in the file rms_<name> of the app's files dir (record count, then length
// and bytes of each record); every add and set writes the file. Record ids start at 1.
public class RecordStore {

	private static File dir;

	private final File file;
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File f) {
		file = f;
	}

	public static void init(Context context) {
		dir = context.getFilesDir();
	}

	public static RecordStore openRecordStore(String name, boolean create) throws IOException {
		RecordStore rs = new RecordStore(new File(dir, "rms_" + name));
		if (rs.file.exists()) {
			try (DataInputStream in = new DataInputStream(new FileInputStream(rs.file))) {
				for (int n = in.readInt(); n > 0; n--) {
					byte[] r = new byte[in.readInt()];
					in.readFully(r);
					rs.records.add(r);
				}
			}
		} else if (!create) {
			throw new FileNotFoundException(name);
		}
		return rs;
	}

	private void write() throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(records.size());
			for (byte[] r : records) {
				out.writeInt(r.length);
				out.write(r);
			}
		}
	}

	public int getNumRecords() {
		return records.size();
	}

	public int getRecordSize(int id) {
		return records.get(id - 1).length;
	}

	public byte[] getRecord(int id) {
		return records.get(id - 1).clone();
	}

	public int addRecord(byte[] data, int off, int len) throws IOException {
		records.add(Arrays.copyOfRange(data, off, off + len));
		write();
		return records.size();
	}

	public void setRecord(int id, byte[] data, int off, int len) throws IOException {
		records.set(id - 1, Arrays.copyOfRange(data, off, off + len));
		write();
	}

	/** records are written through, so there is nothing left to do */
	public void closeRecordStore() {
	}
}
