/*
 * Holds the five list filter choices as enum fields and makes them Parcelable, writing each enum's
 * name to the parcel and rebuilding the filter from those names in the same order.
 */
package app.purchase.filter

import android.os.Parcel
import android.os.Parcelable

data class PurchaseFilter(
        var orderType: OrderType = OrderType.ALL,
        var downloadType: DownloadType = DownloadType.ALL,
        var viewType: ViewType = ViewType.SERIES,
        var contentsType: ContentsType = ContentsType.ALL,
        var readingType: ReadingStatus= ReadingStatus.ALL
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel, and enum names rather
     * than ordinals are written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderType.name)
        parcel.writeString(downloadType.name)
        parcel.writeString(viewType.name)
        parcel.writeString(contentsType.name)
        parcel.writeString(readingType.name)
    }


    companion object CREATOR : Parcelable.Creator<PurchaseFilter> {
        override fun createFromParcel(dest: Parcel): PurchaseFilter {
            // valueOf throws if a name read from the parcel matches no constant of that enum.
            return PurchaseFilter(OrderType.valueOf(dest.readString()),
                    DownloadType.valueOf(dest.readString()),
                    ViewType.valueOf(dest.readString()),
                    ContentsType.valueOf(dest.readString()),
                    ReadingStatus.valueOf(dest.readString()))
        }

        override fun newArray(size: Int): Array<PurchaseFilter?> {

            return arrayOfNulls(size)
        }
    }
}
