/*
 * Parcelable wrapper around a purchase sort type, defaulting to ORDER_DESC. The type is written as
 * its enum name and read back with valueOf.
 */
package app.purchase.sort

import android.os.Parcel
import android.os.Parcelable

data class PurchaseSort(var sortType:SortType = SortType.ORDER_DESC): Parcelable {


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sortType.name)
    }

    override fun describeContents(): Int = 0

    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<PurchaseSort> = object: Parcelable.Creator<PurchaseSort>{
            override fun createFromParcel(p: Parcel): PurchaseSort {
                // A null string fails at !!, and a name that is not a SortType constant makes
                // valueOf throw IllegalArgumentException.
                return PurchaseSort((SortType.valueOf(p.readString()!!)))
            }

            override fun newArray(size: Int): Array<out PurchaseSort?> {
                return arrayOfNulls(size)
            }

        }
    }
}
