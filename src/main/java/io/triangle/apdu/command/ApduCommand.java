package io.triangle.apdu.command;

/**
 * Generic base class for APDU commands.
 */
public abstract class ApduCommand {
	private byte cla;
	private byte ins;
	private byte p1;
	private byte p2;
	private byte[] data;
	/**
	 * Boxed so that an absent Le can be represented. The shown constructors always box a value, so
	 * toBytes always appends an Le byte.
	 */
	private Byte le;


	/**
	 * Constructs an APDU command header with an empty body.
	 *
	 * @param p1 Parameter 1.
	 * @param p2 Parameter 2.
	 * @param le Le field indicating the number of expected response bytes. Use 0x00 to expect an unknown amount of response bytes up to 256.
	 */
	protected ApduCommand(byte cla, byte ins, byte p1, byte p2, byte le) {
		this(cla, ins, p1, p2, null, le);
	}

	/**
	 * Constructs an APDU command header with the given data.
	 */
	protected ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, byte le) {
		this(cla, ins, p1, p2, data, Byte.valueOf(le));
	}

	private ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, Byte le) {
		// The limit keeps Lc to one byte. A 256-byte body is written as Lc 0x00 because the byte
		// cast keeps only the low 8 bits.
		if ((data != null) && (data.length > 256)) {
			throw new IllegalArgumentException("Data of an APDU command must be less than or equal to 256 bytes");
		}

		this.cla = cla;
		this.ins = ins;
		this.p1 = p1;
		this.p2 = p2;
		this.data = data;
		this.le = le;
	}


	/**
	 * Generates the byte contents of this APDU command.
	 *
	 * @return The byte contents of this APDU command. Will never be null.
	 */
	public final byte[] toBytes() {
		// Header, then optional Lc plus body, then optional Le. For example, 3 data bytes with Le
		// gives 4 + 1 + 3 + 1 = 9 bytes.
		byte[] retArray = new byte[4 + (data != null ? 1 + data.length : 0) + (le != null ? 1 : 0)];
		retArray[0] = cla;
		retArray[1] = ins;
		retArray[2] = p1;
		retArray[3] = p2;

		if (data != null) {
			retArray[4] = (byte)data.length;
			System.arraycopy(data, 0, retArray, 5, data.length);

			if (le != null) {
				retArray[5 + data.length] = le.byteValue();
			}
		} else if (le != null) {
			retArray[4] = le.byteValue();
		}

		return retArray;
	}
}
