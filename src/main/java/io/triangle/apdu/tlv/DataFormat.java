package io.triangle.apdu.tlv;

/**
 * Data format specifier for tag values.
 */
public enum DataFormat {
	/**
	 * Includes only the characters <tt>A-Z</tt> and <tt>a-z</tt>. Usually encoded in US-ASCII or ISO-8859-1 using one byte per character or sometimes using EBCDIC.
	 */
	Alphabetic,

	/**
	 * Includes only the characters <tt>A-Z</tt>, <tt>a-z</tt> and <tt>0-9</tt>. Usually encoded in US-ASCII or ISO-8859-1 using one byte per character or sometimes using EBCDIC.
	 */
	AlphaNumeric,

	/**
	 * Includes only the characters <tt>A-Z</tt>, <tt>a-z</tt>, <tt>0-9</tt> and <tt>'('</tt>, <tt>')'</tt>, <tt>'+'</tt>, <tt>','</tt>, <tt>'-'</tt>, <tt>'.'</tt>, <tt>'/'</tt>, <tt>':'</tt>, <tt>'='</tt>, <tt>'?'</tt>, <tt>' '</tt> (space), <tt>'&lt;'</tt> and <tt>'&gt;'</tt>. Usually encoded in US-ASCII or ISO-8859-1 using one byte per character.
	 */
	AlphaNumericSpecial,

	/**
	 * General binary data without a defined encoding.
	 */
	Binary,

	/**
	 * Includes only numeric characters in compressed form.
	 */
	CompressedNumeric,

	/**
	 * Includes only numeric characters encoded using BCD with even or odd length indicated by padding the first 4 bits with <tt>0000</tt> or <tt>1111</tt> respectively at the beginning of either the first or last byte in the value.
	 * <br/><br/>
	 * Used for PANs and other sanitized/one-way account numbers.
	 */
	Numeric,

	/**
	 * A flag indicating that the format for this value is not constant.
	 */
	Variable,

	/**
	 * Data format that hasn't yet been defined because of either missing or unidentified information.
	 */
	Unspecified
}
