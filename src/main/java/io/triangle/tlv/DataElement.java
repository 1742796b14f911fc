package io.triangle.tlv;

public class DataElement {
	
	private String name;
	private byte[] value;

	private DataFormat format;
	private DataOrigin origin;

    private int minLength;
    private int maxLength;
	
	/**
	 * Both public constructors wrap their bytes in a new array, so value is never null.
	 */
	public DataElement(String name, DataOrigin origin, DataFormat format, byte value, int minLength, int maxLength) {
		this(name, origin, format, new byte[] { value }, minLength, maxLength);
	}
	
	public DataElement(String name, DataOrigin origin, DataFormat format, byte tag1, byte tag2, int minLength, int maxLength) {
		this(name, origin, format, new byte[] { tag1, tag2 }, minLength, maxLength);
	}
	
	private DataElement(String name, DataOrigin origin, DataFormat format, byte[] value, int minLength, int maxLength) {
        this.name = name;
        this.value = value;
        this.format = format;
        this.origin = origin;
        this.minLength = minLength;
        this.maxLength = maxLength;
	}
	
	public byte[] getValue() {
		return value;
	}
	
	public boolean hasValue() {
		// A single zero byte counts as no value. Any other array, including every two-byte one,
		// has a value.
		return !(value.length == 1 && value[0] == (byte)0x00);
	}

	public DataFormat getFormat() {
		return format;
	}
	
}
