/*
 * Stores small integers in a record store under fixed record numbers, each as the decimal text of
 * the value written with writeUTF, and also raw byte records and three-short records. Apart from
 * writeStringRecord, each public method opens the store by name into the shared static rs, works
 * through the helpers and closes it. writeStringRecord and readRecordString act on whatever rs
 * holds, so rs must be opened first. The int readers return -1 for an empty store or any failure,
 * and no writer reports a failure. Because rs is shared, one call must finish before the next
 * starts.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil {

	/**
	 * Each open replaces this, and closeAfterFailure closes whatever it last held.
	 */
	static RecordStore rs;

	/**
	 * Reads record 1. Opening with true creates a missing store, so a new store reaches the empty
	 * check and gives -1 rather than throwing.
	 */
	public static int readFirstInt(String filename) {
		String readInt;
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (rs.getNumRecords() > 0) {
				readInt = readRecordString(1);
				rs.closeRecordStore();
				// The store is already closed here, so an unreadable record, which
				// readRecordString turns into an empty string, still leaves it closed when
				// parseInt throws and -1 is returned.
				return Integer.parseInt(readInt);
			}
			rs.closeRecordStore();
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Overwrites record 3 only with a higher score: with "120" stored, 150 replaces it and 100
	 * leaves it. If record 3 can't be read, parsing the empty string throws, and the store is
	 * closed through closeAfterFailure without any write.
	 */
	public static void saveMaxScore(String filename, int i) {
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (i > Integer.parseInt(readRecordString(3)))
				writeStringRecord(String.valueOf(i), 3, false);
			rs.closeRecordStore();
		} catch (Exception e) {
			closeAfterFailure();
		}
	}

	public static int readMaxScore(String filename) {
		String readInt;
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (rs.getNumRecords() < 1) {
				rs.closeRecordStore();
				return -1;
			}
			readInt = readRecordString(3);
			rs.closeRecordStore();
			return Integer.parseInt(readInt);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * setRecord only replaces a record that exists, so record 4 must already be present or the
	 * write fails silently inside writeStringRecord.
	 */
	public static void saveLevel(String filename, int i) {
		try {
			rs = RecordStore.openRecordStore(filename, true);
			writeStringRecord(String.valueOf(i), 4, false);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static int readLevel(String filename) {
		String readInt;
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (rs.getNumRecords() > 0) {
				readInt = readRecordString(4);
				rs.closeRecordStore();
				return Integer.parseInt(readInt);
			}
			rs.closeRecordStore();
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Writes records 5, 6 and 7 in that order; a failed write is swallowed inside
	 * writeStringRecord, so the later writes still run.
	 */
	public static void saveSettings(String filename, int i, int j, int k) {
		try {
			rs = RecordStore.openRecordStore(filename, true);
			writeStringRecord(String.valueOf(i), 5, false);
			writeStringRecord(String.valueOf(j), 6, false);
			writeStringRecord(String.valueOf(k), 7, false);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * readFirstSetting, readSecondSetting and readThirdSetting read back records 5, 6 and 7 as
	 * saveSettings writes them.
	 */
	public static int readFirstSetting(String filename) {
		String readInt;
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (rs.getNumRecords() > 0) {
				readInt = readRecordString(5);
				rs.closeRecordStore();
				return Integer.parseInt(readInt);
			}
			rs.closeRecordStore();
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Each saveRecordN overwrites record N with the value's text; readRecordN returns -1 when the
	 * store is empty, the record is missing or its text isn't a number.
	 */
	public static void saveRecord20(String filename, int i) {
		try {
			rs = RecordStore.openRecordStore(filename, true);
			writeStringRecord(String.valueOf(i), 20, false);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void saveRecord22(String filename, int i) {
		try {
			rs = RecordStore.openRecordStore(filename, true);
			writeStringRecord(String.valueOf(i), 22, false);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void saveRecord21(String filename, int i) {
		try {
			rs = RecordStore.openRecordStore(filename, true);
			writeStringRecord(String.valueOf(i), 21, false);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static int readRecord21(String filename) {
		String readInt;
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (rs.getNumRecords() < 1) {
				rs.closeRecordStore();
				return -1;
			}
			readInt = readRecordString(21);
			rs.closeRecordStore();
			return Integer.parseInt(readInt);
		} catch (Exception e) {
			return -1;
		}
	}

	public static int readRecord20(String filename) {
		String readInt;
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (rs.getNumRecords() < 1) {
				rs.closeRecordStore();
				return -1;
			}
			readInt = readRecordString(20);
			rs.closeRecordStore();
			return Integer.parseInt(readInt);
		} catch (Exception e) {
			return -1;
		}
	}

	public static int readSecondSetting(String filename) {
		String readInt;
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (rs.getNumRecords() > 0) {
				readInt = readRecordString(6);
				rs.closeRecordStore();
				return Integer.parseInt(readInt);
			}
			rs.closeRecordStore();
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	public static int readThirdSetting(String filename) {
		String readInt;
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (rs.getNumRecords() > 0) {
				readInt = readRecordString(7);
				rs.closeRecordStore();
				return Integer.parseInt(readInt);
			}
			rs.closeRecordStore();
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Closes rs when a method failed after opening it; a store that is already closed is left as
	 * it is.
	 */
	private static void closeAfterFailure() {
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * With append true, appends a new record and ignores recordId; with false, overwrites record
	 * recordId. rs must already be open. Errors are swallowed.
	 */
	public static void writeStringRecord(String appendString, int recordId, boolean append) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// writeUTF prefixes a two-byte length, so "150" becomes 5 bytes: 0, 3 and the three
			// digit characters.
			dos.writeUTF(appendString);
			dos.flush();
			byte[] bRecord = baos.toByteArray();
			if (append)
				rs.addRecord(bRecord, 0, bRecord.length);
			else
				rs.setRecord(recordId, bRecord, 0, bRecord.length);
			dos.flush();
			dos.close();
			baos.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads a record written by writeStringRecord from the already open rs. Any failure, a missing
	 * record id included, yields the empty string, which the callers' parseInt then rejects.
	 */
	private static String readRecordString(int index) {
		String readString = "";
		try {
			byte[] b = rs.getRecord(index);
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			DataInputStream dis = new DataInputStream(bais);
			readString = dis.readUTF();
			dis.close();
			bais.close();
		} catch (Exception ex) {
		}
		return readString;
	}

	/**
	 * Opens and closes the store itself. With append false, recordId must already exist; on
	 * failure the store is closed through closeAfterFailure.
	 */
	public static void writeBytesRecord(byte[] appendBytes, String filename, int recordId, boolean append) {
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (append)
				rs.addRecord(appendBytes, 0, appendBytes.length);
			else
				rs.setRecord(recordId, appendBytes, 0, appendBytes.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			closeAfterFailure();
		}
	}

	/**
	 * Opens without creating, so a missing store throws and null is returned, as it is for a
	 * missing record.
	 */
	public static byte[] readBytesRecord(String filename, int index) {
		byte[] b = null;
		try {
			rs = RecordStore.openRecordStore(filename, false);
			b = new byte[rs.getRecordSize(index)];
			b = rs.getRecord(index);
			rs.closeRecordStore();
		} catch (Exception e) {
			closeAfterFailure();
		}
		return b;
	}

	public static void saveRecord8(String filename, int i) {
		try {
			rs = RecordStore.openRecordStore(filename, true);
			writeStringRecord(String.valueOf(i), 8, false);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static int readRecord8(String filename) {
		String readInt;
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (rs.getNumRecords() < 1) {
				rs.closeRecordStore();
				return -1;
			}
			readInt = readRecordString(8);
			rs.closeRecordStore();
			return Integer.parseInt(readInt);
		} catch (Exception e) {
			return -1;
		}
	}

	public static void saveRecord18(String filename, int i) {
		try {
			rs = RecordStore.openRecordStore(filename, true);
			writeStringRecord(String.valueOf(i), 18, false);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static int readRecord18(String filename) {
		String readInt;
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (rs.getNumRecords() > 0) {
				readInt = readRecordString(18);
				rs.closeRecordStore();
				return Integer.parseInt(readInt);
			}
			rs.closeRecordStore();
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	public static void saveRecord19(String filename, int i) {
		try {
			rs = RecordStore.openRecordStore(filename, true);
			writeStringRecord(String.valueOf(i), 19, false);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static int readRecord19(String filename) {
		String readInt;
		try {
			rs = RecordStore.openRecordStore(filename, true);
			if (rs.getNumRecords() > 0) {
				readInt = readRecordString(19);
				rs.closeRecordStore();
				return Integer.parseInt(readInt);
			}
			rs.closeRecordStore();
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Packs the first three entries of shorts as big-endian 16-bit values into one 6-byte record
	 * that overwrites record index; shorts needs at least three entries.
	 */
	public static void saveShorts(String filename, short[] shorts, int numShorts, int index) {
		try {
			rs = RecordStore.openRecordStore(filename, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < 3; i++) {
				dos.writeShort(shorts[i]);
			}
			byte[] bRecord = baos.toByteArray();
			rs.setRecord(index, bRecord, 0, bRecord.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			closeAfterFailure();
		}
	}

	/**
	 * Reads three big-endian shorts from record index. Entries not yet read when a failure occurs
	 * stay 0, so a missing record gives {0, 0, 0}.
	 */
	public static short[] readShorts(String filename, int numShorts, int index) {
		short[] shorts = { 0, 0, 0 };
		try {
			rs = RecordStore.openRecordStore(filename, true);
			byte[] b = rs.getRecord(index);
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 0; i < 3; i++)
				shorts[i] = dis.readShort();
			dis.close();
			bais.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			closeAfterFailure();
		}
		return shorts;
	}

}
