/*
 * Describes one EMV data element by name, a one- or two-byte tag, its format, its origin and its
 * allowed length range.
 */
package io.triangle.tlv;

public class DataElement {
	
	private String name;
	private byte[] tag;

	private DataFormat format;
	private DataOrigin origin;

    private int minLength;
    private int maxLength;
	
	/**
	 * Both public constructors wrap their bytes in a new array, so tag is never null.
	 */
	public DataElement(String name, DataOrigin origin, DataFormat format, byte tag, int minLength, int maxLength) {
		this(name, origin, format, new byte[] { tag }, minLength, maxLength);
	}
	
	public DataElement(String name, DataOrigin origin, DataFormat format, byte tag1, byte tag2, int minLength, int maxLength) {
		this(name, origin, format, new byte[] { tag1, tag2 }, minLength, maxLength);
	}
	
	private DataElement(String name, DataOrigin origin, DataFormat format, byte[] tag, int minLength, int maxLength) {
        this.name = name;
        this.tag = tag;
        this.format = format;
        this.origin = origin;
        this.minLength = minLength;
        this.maxLength = maxLength;
	}
	
	/**
	 * Returns the tag array itself, so a caller that changes it changes this element's tag.
	 */
	public byte[] getValue() {
		return tag;
	}
	
	/**
	 * False only for the single-byte tag 0x00; any two-byte tag, even 00 00, counts as having a
	 * value.
	 */
	public boolean hasValue() {
		return !(tag.length == 1 && tag[0] == (byte)0x00);
	}

	public DataFormat getFormat() {
		return format;
	}
	
}
