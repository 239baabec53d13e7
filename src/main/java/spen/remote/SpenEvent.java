/*
 * Holds one pen event as a timestamp plus an array of float values, and carries it across Binder
 * as a Parcelable. writeToParcel and readFromParcel use the same order: timestamp, value count,
 * then the values.
 */
package spen.remote;

import android.os.Parcel;
import android.os.Parcelable;

public class SpenEvent implements Parcelable {
	public static final Creator<SpenEvent> CREATOR = new EventCreator();
	public static final int TYPE_AIR_MOTION = 1;
	public static final int TYPE_BUTTON = 0;
	public long mTimeStamp;
	public float[] mValues;

	static class EventCreator implements Creator<SpenEvent> {
		EventCreator() {
		}

		public SpenEvent createFromParcel(Parcel in) {
			return new SpenEvent(in);
		}

		public SpenEvent[] newArray(int size) {
			return new SpenEvent[size];
		}
	}

	public SpenEvent(int size) {
		this.mValues = new float[size];
	}

	public SpenEvent(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		this.mTimeStamp = in.readLong();
		// The count is read first so the array has the right length before readFloatArray fills
		// it.
		this.mValues = new float[in.readInt()];
		in.readFloatArray(this.mValues);
	}

	public int describeContents() {
		return 0;
	}

	public long getTimeStamp() {
		return this.mTimeStamp;
	}

	public float getValue(int index) {
		// An index at or past the end of the array returns a fixed sentinel instead of throwing;
		// with three values, getValue(3) returns the sentinel.
		if (this.mValues.length > index) {
			return this.mValues[index];
		}
		return -9.8765431E8f;
	}

	public void setTimeStamp(long timeStamp) {
		this.mTimeStamp = timeStamp;
	}

	public void setValue(int index, float value) {
		this.mValues[index] = value;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.mTimeStamp);
		dest.writeInt(this.mValues.length);
		dest.writeFloatArray(this.mValues);
	}
}
