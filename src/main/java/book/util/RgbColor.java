/*
 * Immutable 8-bit RGB triple; equals compares the three channels and hashCode is the packed
 * 0xRRGGBB value, so equal colors hash alike.
 */
package book.util;

public class RgbColor {

	public final short Red;
	public final short Green;
	public final short Blue;

	/**
	 * Keeps only bits 0 to 23 of a packed color, so alpha is dropped: 0x80FF8000 gives Red 255,
	 * Green 128, Blue 0.
	 */
	public RgbColor(int nColor) {
		Red = (short) ((nColor >> 16) & 0xFF);
		Green = (short) ((nColor >> 8) & 0xFF);
		Blue = (short) ((nColor >> 0) & 0xFF);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;

		if (!(o instanceof RgbColor))
			return false;

		RgbColor inColor = (RgbColor) o;

		if (inColor.Red != this.Red || inColor.Green != this.Green
				|| inColor.Blue != this.Blue)
			return false;
		return true;
	}

	public int getIntValue() {
		return (Red << 16) + (Green << 8) + (Blue);
	}

	@Override
	public int hashCode() {
		return getIntValue();
	}

	public RgbColor(final int R, final int G, final int B) {
		// Each argument keeps only its low 8 bits, so 300 becomes 44.
		Red = (short) (R & 0xFF);
		Green = (short) (G & 0xFF);
		Blue = (short) (B & 0xFF);
	}
}
