/*
 * Round-trips RecordStoreUtil's save and read methods on the store the midlet fills at first
 * start, and uses separately named stores for byte arrays and failing reads. Phone.start runs
 * first so that store already holds its 22 records, since the save methods only overwrite records.
 * Record 1 stays untouched, so JumpingBallTest's check that it reads 0 still holds.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs on the store that JumpingBall fills at its first start; record 1 is left alone.
 */
public class RecordStoreUtilTest {

	private static final String STORE = "JumpingBall";

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void maxScoreIsKeptOnlyWhenHigher() {
		RecordStoreUtil.saveMaxScore(STORE, 50);
		// 20 is lower than the saved 50 and is dropped; 70 then replaces it.
		RecordStoreUtil.saveMaxScore(STORE, 20);
		assertEquals(50, RecordStoreUtil.readMaxScore(STORE));
		RecordStoreUtil.saveMaxScore(STORE, 70);
		assertEquals(70, RecordStoreUtil.readMaxScore(STORE));
	}

	@Test
	public void savedNumbersReadBack() {
		// Each value equals its record number or its setting's position, so a swapped record shows
		// up as a wrong number.
		RecordStoreUtil.saveLevel(STORE, 4);
		RecordStoreUtil.saveSettings(STORE, 5, 6, 7);
		RecordStoreUtil.saveRecord8(STORE, 8);
		RecordStoreUtil.saveRecord18(STORE, 18);
		RecordStoreUtil.saveRecord19(STORE, 19);
		RecordStoreUtil.saveRecord20(STORE, 20);
		RecordStoreUtil.saveRecord21(STORE, 21);
		assertEquals(4, RecordStoreUtil.readLevel(STORE));
		assertEquals(5, RecordStoreUtil.readFirstSetting(STORE));
		assertEquals(6, RecordStoreUtil.readSecondSetting(STORE));
		assertEquals(7, RecordStoreUtil.readThirdSetting(STORE));
		assertEquals(8, RecordStoreUtil.readRecord8(STORE));
		assertEquals(18, RecordStoreUtil.readRecord18(STORE));
		assertEquals(19, RecordStoreUtil.readRecord19(STORE));
		assertEquals(20, RecordStoreUtil.readRecord20(STORE));
		assertEquals(21, RecordStoreUtil.readRecord21(STORE));
	}

	@Test
	public void bytesRecordRoundTripsAndAMissingStoreGivesNull() {
		byte[] bytes = {1, -2, 0, 127};
		RecordStoreUtil.writeBytesRecord(bytes, "bytes", 0, true);
		// Written with index 0 into a new store, the array comes back as record 1.
		assertArrayEquals(bytes, RecordStoreUtil.readBytesRecord("bytes", 1));
		// A store that does not exist yields null rather than an exception.
		assertNull(RecordStoreUtil.readBytesRecord("no such store", 1));
	}

	@Test
	public void shortsRoundTrip() {
		short[] shorts = {1, -2, 300};
		RecordStoreUtil.saveShorts(STORE, shorts, 3, 9);
		// The same two numbers go to the save and the read, so both address the same records.
		assertArrayEquals(shorts, RecordStoreUtil.readShorts(STORE, 3, 9));
	}

	@Test
	public void failedReadsGiveMinusOne() {
		// No test writes a store named "empty", and both reads give -1 for it.
		assertEquals(-1, RecordStoreUtil.readFirstInt("empty"));
		assertEquals(-1, RecordStoreUtil.readMaxScore("empty"));
		// a store with one record has no record 3
		RecordStoreUtil.writeBytesRecord(new byte[] {0, 1, 65}, "one record", 0, true);
		// A missing record reads as -1 too, so callers cannot tell it from a missing store.
		assertEquals(-1, RecordStoreUtil.readMaxScore("one record"));
	}
}
