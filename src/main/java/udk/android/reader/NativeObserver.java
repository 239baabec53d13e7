/*
 * Tracks native calls still in progress for each target id, for logging. onNativeCallStart stores
 * a description and start time under a fresh call id and logs it; onNativeCallEnd removes that
 * record and logs the elapsed milliseconds. describeRemainCall lists the calls still open, and
 * finalizeMonitor drops a target's records entirely. All state is guarded by the lock on map.
 */
package udk.android.reader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import lib.app.support.config.NativeLog;
import app.util3.CollectionUtil;
import app.util3.DebugLog;

/**
 * JNI call 모니터링 업무 흐름 - start nativeCall as id (not end) end nativeCall
 * as id (not start)
 */
public class NativeObserver {

	/**
	 * This holds target ids in first-seen order, so the oldest target can be evicted.
	 */
	public LinkedList<Long> list;
	public Map<Long, Map<Long, NativeCallRecord>> map;
	/**
	 * This is the last id handed out; it starts at Integer.MIN_VALUE, so the first id is
	 * Integer.MIN_VALUE + 1.
	 */
	public int idx;

	public NativeObserver() {
		list = new LinkedList<Long>();
		map = new HashMap<Long, Map<Long, NativeCallRecord>>();
		idx = Integer.MIN_VALUE;
	}

	public long onNativeCallStart(long targetId, String desc) {
		try {
			synchronized (map) {
				// Eviction runs before the lookup, even for a known target, whenever more than ten
				// targets are tracked. For example, with 11 tracked the oldest is dropped, and a
				// new target brings the count back to 11.
				if (list.size() > 10) {
					Long rtarget = list.removeFirst();
					map.remove(rtarget);
				}

				Map<Long, NativeCallRecord> _map = map.get(targetId);
				if (_map == null) {
					_map = new HashMap<Long, NativeCallRecord>();
					map.put(targetId, _map);
					list.addLast(targetId);
				}

				long k = System.currentTimeMillis();

				// Ids wrap from Integer.MAX_VALUE back to Integer.MIN_VALUE, so an id repeats
				// after 2^32 calls.
				if (idx < Integer.MAX_VALUE)
					++idx;
				else
					idx = Integer.MIN_VALUE;

				/* id generation */
				long id = idx;

				NativeCallRecord val = new NativeCallRecord();
				val.startTime = k;
				val.description = desc;

				_map.put(id, val);

				NativeLog.infoNative("NS : " + desc + " as " + targetId + ", " + id);

				return id;
			}
		} catch (Throwable e) {
			DebugLog.e(e);
		}

		// 0 is returned only when recording threw.
		return 0;
	}

	public void onNativeCallEnd(long targetId, long callId) {
		try {
			synchronized (map) {
				Map<Long, NativeCallRecord> _map = map.get(targetId);
				// An evicted or finalized target, or an unknown call id, ends in an exception here
				// that is caught and only logged.
				NativeCallRecord callRecord = _map.remove(callId);

				NativeLog.infoNative("NE : " + callRecord.description + " DONE : " + (System.currentTimeMillis() - callRecord.startTime));
			}
		} catch (Throwable e) {
			DebugLog.e(e);
		}
	}

	public void finalizeMonitor(long targetId) {
		try {
			synchronized (map) {
				Map<Long, NativeCallRecord> _map = map.remove(targetId);
				list.remove(Long.valueOf(targetId));
				NativeLog.infoNative("finalized : " + _map);
			}
		} catch (Throwable e) {
			DebugLog.e(e);
		}
	}

	/**
	 * Returns the open calls' descriptions, each followed by ';', or an empty string when there
	 * are none.
	 */
	public String describeRemainCall(long targetId) {
		String v = "";
		try {
			synchronized (map) {
				Map<Long, NativeCallRecord> _map = map.get(targetId);
				if (!CollectionUtil.isEmpty(_map)) {
					for (Iterator<NativeCallRecord> it = _map.values().iterator(); it.hasNext();) {
						NativeCallRecord o = it.next();
						v += o.description + ";";
					}
				}
			}
		} catch (Throwable e) {
			DebugLog.e(e);
		}

		return v;
	}

	// inner class
	public static class NativeCallRecord {
		public String description;
		public long startTime;
	}

	
}
