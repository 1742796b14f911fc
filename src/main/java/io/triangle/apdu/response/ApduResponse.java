package io.triangle.apdu.response;

/**
 * Generic base class for APDU responses.
 */
public class ApduResponse {
	protected byte[] data;

	private byte sw1;
	private byte sw2;


	/**
	 * Constructs an APDU response handler.
	 *
	 * @param rawResponse Raw response as returned from executing the corresponding command.
	 */
	protected ApduResponse(byte[] rawResponse) {
		if (rawResponse == null) {
			throw new NullPointerException("data");
		} else if (rawResponse.length < 2) {
			throw new IllegalArgumentException("Data must be at least 2 bytes long to include the SW1 and SW2 response codes.");
		}

		// The status word is always the last two bytes and everything before it is the body. For
		// example, 6 raw bytes give a 4-byte body.
		sw1 = rawResponse[rawResponse.length - 2];
		sw2 = rawResponse[rawResponse.length - 1];

		// A response of exactly 2 bytes leaves an empty, non-null body.
		data = new byte[rawResponse.length - 2];
		System.arraycopy(rawResponse, 0, data, 0, rawResponse.length - 2);
	}


	/**
	 * Returns the SW1 response code.
	 */
	public final byte getSw1() {
		return sw1;
	}

	/**
	 * Returns the SW2 response code.
	 */
	public final byte getSw2() {
		return sw2;
	}
}
