/*
 * Supplies ByteServer instances through its single factory method.
 */
package app.bytes;

public interface ByteServerFactory {
	public ByteServer newByteServingProcessor();
}
