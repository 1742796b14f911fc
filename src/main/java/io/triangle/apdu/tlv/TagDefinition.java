package io.triangle.apdu.tlv;

/**
 * Description of a tag element used for parsing.
 */
public final class TagDefinition {
	/**
	 * Always one or two bytes, as set by the public constructors.
	 */
	private byte[] tagBytes;
	private DataFormat format;

	/**
	 * Constructs a tag definition.
	 *
	 * @param description Tag description.
	 * @param location Owner that sets the entry.
	 * @param minLength Minimum length (in bytes). Non-negative value.
	 * @param maxLength Maximum length (in bytes). Must be equal to or higher than the min length.
	 * @param format Value format.
	 * @param tag Single byte of a one-byte tag value.
	 */
	public TagDefinition(String description, Owner location, DataFormat format, byte tag, int minLength, int maxLength) {
		this(description, location, format, new byte[] { tag }, minLength, maxLength);
	}

	/**
	 * Constructs a tag definition.
	 *
	 * @param description Tag description.
	 * @param location Owner that sets the entry.
	 * @param minLength Minimum length (in bytes). Non-negative value.
	 * @param maxLength Maximum length (in bytes). Must be equal to or higher than the min length.
	 * @param format Value format.
	 * @param tag1 First byte of a two-byte tag value.
	 * @param tag2 Second byte of a two-byte tag value.
	 */
	public TagDefinition(String description, Owner location, DataFormat format, byte tag1, byte tag2, int minLength, int maxLength) {
		this(description, location, format, new byte[] { tag1, tag2 }, minLength, maxLength);
	}

	private TagDefinition(String description, Owner location, DataFormat format, byte[] tagArray, int minLength, int maxLength) {
		tagBytes = tagArray;
		this.format = format;
	}


	/**
	 * Returns a boolean value indicating whether this tag matches the specified single-byte value and therefore all tag references described by it should map to this definition.
	 *
	 * @param tagValue Tag value to match against.
	 * @return <tt>true</tt> if the node matches and <tt>false</tt> otherwise.
	 */
	public final boolean matchesTag(byte tagValue) {
		// A two-byte definition never matches a single byte, even when its first byte equals it.
		if ((tagBytes.length == 1) && (tagBytes[0] == tagValue)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns a boolean value indicating whether this tag matches the specified two-byte value and therefore all tag references described by it should map to this definition.
	 *
	 * @param tag1 First tag value to match against.
	 * @param tag2 Second tag value to match against.
	 * @return <tt>true</tt> if the node matches and <tt>false</tt> otherwise.
	 */
	public final boolean matchesTag(byte tag1, byte tag2) {
		if ((tagBytes.length == 2) && (tagBytes[0] == tag1) && (tagBytes[1] == tag2)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns a boolean value indicating whether this node is a valid tag, i.e. not the single zero byte null tag.
	 *
	 * @return <tt>true</tt> if the node is valid and <tt>false</tt> otherwise.
	 */
	public final boolean isValid() {
		// Only the single byte 00 is invalid; a two-byte 00 00 tag counts as valid.
		if ((tagBytes.length == 1) && (tagBytes[0] == 0)) {
			return false;
		}

		return true;
	}


	/**
	 * Returns the data format specifier for this element's data contents.
	 */
	public final DataFormat getFormat() {
		return format;
	}

	/**
	 * Returns the contents of this tag. A single zero byte corresponds to a null tag and therefore it is invalid.
	 */
	public final byte[] getTag() {
		// Returns the stored array itself, so callers must not modify it.
		return tagBytes;
	}
}
