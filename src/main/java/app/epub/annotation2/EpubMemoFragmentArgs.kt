/*
 * Packs and unpacks the single annotationMenuType navigation argument under the key
 * "annotationMenuType". toBundle stores it as Parcelable or Serializable, whichever the type
 * implements, and fromBundle reads that same key back, so both sides must agree on it.
 */
package app.epub.annotation2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import java.io.Serializable

data class EpubMemoFragmentArgs(
	val annotationMenuType: BDBePubMenuType
) : NavArgs {
	@Suppress("CAST_NEVER_SUCCEEDS")
	fun toBundle(): Bundle {
		val result = Bundle()
		// Parcelable is checked first, so a type implementing both is stored as Parcelable; a type
		// implementing neither throws.
		if (Parcelable::class.java.isAssignableFrom(BDBePubMenuType::class.java)) {
			result.putParcelable("annotationMenuType", this.annotationMenuType as Parcelable)
		} else if (Serializable::class.java.isAssignableFrom(BDBePubMenuType::class.java)) {
			result.putSerializable("annotationMenuType", this.annotationMenuType as Serializable)
		} else {
			throw UnsupportedOperationException(BDBePubMenuType::class.java.name +
				" must implement Parcelable or Serializable or must be an Enum.")
		}
		return result
	}

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): EpubMemoFragmentArgs {
			// Setting the class loader lets the bundle resolve this app's classes when reading the
			// stored value.
			bundle.setClassLoader(EpubMemoFragmentArgs::class.java.classLoader)
			val __annotationMenuType : BDBePubMenuType?
			if (bundle.containsKey("annotationMenuType")) {
				if (Parcelable::class.java.isAssignableFrom(BDBePubMenuType::class.java) ||
					Serializable::class.java.isAssignableFrom(BDBePubMenuType::class.java)) {
					__annotationMenuType = bundle.get("annotationMenuType") as BDBePubMenuType?
					if (__annotationMenuType == null) {
						throw IllegalArgumentException("Argument \"annotationMenuType\" is marked as non-null but was passed a null value.")
					}
				} else {
					throw UnsupportedOperationException(BDBePubMenuType::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
				}
			} else {
				// A missing or null value throws IllegalArgumentException, since the argument has
				// no default.
				throw IllegalArgumentException("Required argument \"annotationMenuType\" is missing and does not have an android:defaultValue")
			}
			return EpubMemoFragmentArgs(__annotationMenuType)
		}
	}
}
