/*
 * Keeps a ranked table of three names and scores in memory, best first, and stores it in a named
 * record store. Callers load the table, place a new score with findRank or insertScore, and save
 * it back. Every public method numbers slots from 1 and maps them to array index slot - 1. Record
 * IDs 1 to SLOT_COUNT hold the same slots in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * HighScores is a helper class that loads and saves top scores using the
 * RecordStore API.
 *
 */
public class HighScores {

	public final static int SLOT_COUNT = 3;
	private String[] names = new String[SLOT_COUNT];
	private int[] scores = new int[SLOT_COUNT];
	private String storeName;
	
	public HighScores(String storeName) {
		this.storeName = storeName;
	}

	public String getName(int slot) {
		return names[slot-1];
	}

	public int getScore(int slot) {
		return scores[slot-1];
	}
	
	public void setName(int slot, String name) {
		names[slot-1] = name;
	}
	
	public void setScore(int slot, int score) {
		scores[slot-1] = score;
	}
	
	/**
	 * Returns the first slot whose score is strictly lower, or -1 if there is none, so a tie ranks
	 * below the existing entry. With scores 50, 30 and 10, a score of 30 ranks 3 and a score of 5
	 * gets -1.
	 */
	public int findRank(int score) {
		for (int i = 0; i < SLOT_COUNT; i++) {
			if (score > scores[i])  {
				return i+1;
			}
		}
		
		return -1;
	}
	
	public void insertScore(String name, int score) {
		int slotId = findRank(score);
		if (slotId == -1) return;
		
		// Otvorime si miest
		for (int i = SLOT_COUNT; i > slotId; i--) {
			// Entries from slotId downward move one slot lower and the last entry is dropped. For
			// slotId 2 the loop copies slot 2 into slot 3, and then the new entry fills slot 2.
			names[i-1] = names[i-2];
			scores[i-1] = scores[i-2];
		}
		
		names[slotId-1] = name;
		scores[slotId-1] = score;
	}

	public void load() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
			
			// A new store yields placeholder entries in memory only; nothing is written until
			// save.
			if (recordStore.getNumRecords() == 0) {
				for (int i = 0; i < SLOT_COUNT; i++) {
					names[i] = "xxx";
					scores[i] = 0;
				}
			}else{
				byte[] recData;
		        ByteArrayInputStream bais;
		        DataInputStream dis;
			
				for (int i = 0; i < SLOT_COUNT; i++) {
					// Each slot is its own record, read by ID in slot order, holding an int score
					// followed by a UTF name, which is the layout save writes.
					recData = recordStore.getRecord(i + 1);
				    bais = new ByteArrayInputStream(recData);
				    dis = new DataInputStream(bais);
			
				    scores[i] = dis.readInt();
					names[i] = dis.readUTF();
				}
			}
			
			recordStore.closeRecordStore();
		}catch (Exception e) {
			// Any failure, such as a missing record ID, is printed and leaves the arrays filled
			// only as far as the reads got.
			e.printStackTrace();
		}
	}

	public void save() {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			// A store with no records gets its three records added in order, which the record
			// store numbers 1 to 3; otherwise the existing records are overwritten by ID.
			boolean empty = recordStore.getNumRecords() == 0;
			
			ByteArrayOutputStream baos;
			DataOutputStream dos;
			for (int i = 0; i < SLOT_COUNT; i++) {
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream(baos);
				
				dos.writeInt(scores[i]);
				dos.writeUTF(names[i]);
				
				if (empty) {
					recordStore.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
				}else{
					recordStore.setRecord(i+1, baos.toByteArray(), 0, baos.toByteArray().length);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			// The store is closed whether the save worked or not.
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
