package battery.studio2.doctor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The battery reading ReceiverStatusBattery sends with ACTION_BATTERY_CHANGED_SEND3, with the
 * time left split into hours and minutes.
 */
public class BatteryInfo implements Parcelable {
	public int level;
	public int scale;
	public int temperature;
	public int voltage;
	public String technology;
	public int status;
	public int plugged;
	public int health;
	public int hoursLeft;
	public int minutesLeft;

	public BatteryInfo() {
	}

	protected BatteryInfo(Parcel in) {
		level = in.readInt();
		scale = in.readInt();
		temperature = in.readInt();
		voltage = in.readInt();
		technology = in.readString();
		status = in.readInt();
		plugged = in.readInt();
		health = in.readInt();
		hoursLeft = in.readInt();
		minutesLeft = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(level);
		dest.writeInt(scale);
		dest.writeInt(temperature);
		dest.writeInt(voltage);
		dest.writeString(technology);
		dest.writeInt(status);
		dest.writeInt(plugged);
		dest.writeInt(health);
		dest.writeInt(hoursLeft);
		dest.writeInt(minutesLeft);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BatteryInfo> CREATOR = new Creator<BatteryInfo>() {
		@Override
		public BatteryInfo createFromParcel(Parcel in) {
			return new BatteryInfo(in);
		}

		@Override
		public BatteryInfo[] newArray(int size) {
			return new BatteryInfo[size];
		}
	};
}
