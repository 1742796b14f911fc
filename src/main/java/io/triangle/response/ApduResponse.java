/*
 * Splits a raw card reply into the trailing status words SW1 and SW2 and the body before them,
 * which is kept in data for subclasses.
 */
package io.triangle.response;

public class ApduResponse {
	
	private byte sw1;
	private byte sw2;
	
	protected byte[] data;
	
	protected ApduResponse(byte[] rawResponse) {
		if (rawResponse == null)
			throw new NullPointerException("data");
		
		if (rawResponse.length < 2)
			throw new IllegalArgumentException("Data must be at least 2 bytes long to include the SW1 and SW2 response codes.");

		// The status words are the final two bytes; a reply of just 90 00 gives sw1 0x90, sw2 0x00
		// and an empty data array.
		setSw1(rawResponse[rawResponse.length - 2]);
		setSw2(rawResponse[rawResponse.length - 1]);
		
		data = new byte[rawResponse.length - 2];
		System.arraycopy(rawResponse, 0, data, 0, rawResponse.length - 2);
	}

	public byte getSw1() {
		return sw1;
	}

	public void setSw1(byte sw1) {
		this.sw1 = sw1;
	}

	public byte getSw2() {
		return sw2;
	}

	public void setSw2(byte sw2) {
		this.sw2 = sw2;
	}
	
}
