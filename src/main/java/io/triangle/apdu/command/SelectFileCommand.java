package io.triangle.apdu.command;

import io.triangle.apdu.CardChannel;
import io.triangle.apdu.response.BasicResponse;
import io.triangle.apdu.response.FciResponse;

import java.io.UnsupportedEncodingException;

/**
 * Command addressing a file on the card, either by short file index or by file name.
 */
public class SelectFileCommand extends ApduCommand {
	/**
	 * Constructs a command (INS 0xB2) for the file with the given index.
	 *
	 * @param p1 Parameter 1.
	 * @param fileIndex Five bit file index.
	 * @param le Length of the expected response.
	 */
	public SelectFileCommand(byte p1, int fileIndex, byte le) {
		// Java requires super first, so the range check below runs after the header is built. P2
		// holds the index in its top 5 bits with low bits 100, so index 3 gives 0x1C.
		super((byte)0, (byte)0xb2, p1, (byte)((fileIndex << 3) | 4), le);

		// Rejects any bit above the fifth, including negative indexes.
		if ((fileIndex >> 5) != 0) {
			throw new IllegalArgumentException("File index must fit within 5 bits");
		}
	}

	/**
	 * Constructs a command (INS 0xB2) for the file with the given index and 0 as the value for the Le field.
	 *
	 * @param p1 Parameter 1.
	 * @param fileIndex Five bit file index.
	 */
	public SelectFileCommand(byte p1, int fileIndex) {
		this(p1, fileIndex, (byte)0);
	}


	/**
	 * Transmits this command and returns a generic response object on success.
	 *
	 * @param ch Channel to transmit this command over.
	 * @return The generic response object as returned by executing this command.
	 */
	public final BasicResponse transmitBasic(CardChannel ch) {
		return new BasicResponse(ch.transmit(toBytes()));
	}

	/**
	 * Constructs a SELECT command (INS 0xA4) for the given file name.
	 *
	 * @param fileName File name, between 5 and 16 bytes.
	 * @param first Sets P2 to 0x00 if <tt>true</tt> and to 0x02 otherwise.
	 */
	public SelectFileCommand(byte[] fileName, boolean first) {
		// The superclass accepts null data, so these checks can only run afterwards. Le is always
		// 0x00 here.
		super((byte)0, (byte)0xa4, (byte)4, first ? (byte)0 : (byte)2, fileName, (byte)0);

		if (fileName == null) {
			throw new IllegalArgumentException("fileName can't be null");
		}

		if ((fileName.length > 16) || (fileName.length < 5)) {
			throw new IllegalArgumentException("File name must be between 5 and 16 bytes");
		}
	}

	/**
	 * Constructs a SELECT command for the given file name, encoded in US-ASCII.
	 *
	 * @param fileName File name, between 5 and 16 characters.
	 * @param first Sets P2 to 0x00 if <tt>true</tt> and to 0x02 otherwise.
	 */
	public SelectFileCommand(String fileName, boolean first) throws UnsupportedEncodingException {
		// A null name throws NullPointerException here, before the byte-array checks run. The
		// length is checked in bytes after encoding.
		this(fileName.getBytes("US-ASCII"), first);
	}

	/**
	 * Transmits this command and returns the FCI response.
	 *
	 * @param ch Channel to transmit this command over.
	 * @return The FCI response as returned by executing this command.
	 */
	public FciResponse transmitFci(CardChannel ch) {
		return new FciResponse(ch.transmit(toBytes()));
	}
}
