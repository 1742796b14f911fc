/*
 * Encodes a command APDU as the four header bytes CLA, INS, P1 and P2, then an optional data field
 * preceded by its length byte, then an optional Le byte. Subclasses pass these fields up through a
 * constructor, and toBytes lays them out in that order for sending to the card.
 */
package io.triangle.apdu;

import io.triangle.response.ApduResponse;

/**
 * An EMV terminal-to-card application protocol data unit command.
 * @param <T> The expected RAPDU subclass response data type.
 */
public abstract class ApduCommand<T extends ApduResponse> {
	
	protected byte cla;
	protected byte ins;
	protected byte p1;
	protected byte p2;
	protected byte[] data;
	/**
	 * Boxed so that null can mean toBytes writes no Le byte; the two protected constructors both
	 * take a byte, so it is set through them.
	 */
	protected Byte le;
	
	protected ApduCommand(byte cla, byte ins, byte p1, byte p2, byte le) {
		this(cla, ins, p1, p2, null, le);
	}

	protected ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, byte le) {
		this(cla, ins, p1, p2, data, (Byte) le);
	}

	private ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, Byte le) {
		// The length byte is a single byte, so 256 bytes of data are written by toBytes as length
		// 0x00.
		if (data != null && data.length > 0x100)
			throw new IllegalArgumentException("Data of an APDU command must be less than or equal to 256 bytes");
		
		this.cla = cla;
		this.ins = ins;
		this.p1 = p1;
		this.p2 = p2;
		this.data = data;
		this.le = le;
	}
	
	public byte[] toBytes() {
		// Example: 3 data bytes with Le give 4 + 1 + 3 + 1 = 9 bytes, with Le at index 8.
		byte[] raw = new byte[4 + (data != null ? 1 + data.length : 0) + (le != null ? 1 : 0)];
						
		raw[0] = cla;
		raw[1] = ins;
		raw[2] = p1;
		raw[3] = p2;
		
		if (data != null) {
			raw[4] = (byte)data.length;
			System.arraycopy(data, 0, raw, 5, data.length);
			if (le != null)
				raw[4 + data.length + 1] = le;
		} else {
			if (le != null)
				raw[4] = le;
		}
		
		return raw;
	}
	
}
