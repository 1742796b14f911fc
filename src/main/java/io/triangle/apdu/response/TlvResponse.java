package io.triangle.apdu.response;

import io.triangle.apdu.tlv.TagDefinition;
import io.triangle.apdu.tlv.TagRegistry;
import io.triangle.apdu.tlv.TlvDictionary;

import java.util.ArrayList;

/**
 * Generic abstract base class for APDU responses that contain bytes that can be parsed to extract information from.
 */
public abstract class TlvResponse extends ApduResponse {
	/**
	 * Stays null until the first accessor calls parse.
	 */
	private TlvDictionary tlv = null;


	/**
	 * Constructs an APDU response handler.
	 *
	 * @param rawResponse Raw response as returned from executing the corresponding command.
	 */
	public TlvResponse(byte[] rawResponse) {
		super(rawResponse);
	}


	/**
	 * Returns the TLV tag and value dictionary. If necessary, this method first parses the response body using the tag definitions of the extending class.
	 */
	public final TlvDictionary getTlv() {
		parse();
		return tlv;
	}

	/**
	 * Returns a list of the contained templates under the given tag, such as Application Templates (tag <tt>'61'</tt>), or null if none were found.
	 */
	public final ArrayList getTemplateEntries(byte tag) {
		parse();

		if (tlv.hasTag(tag)) {
			return tlv.getValues(tag);
		}

		return null;
	}

	/**
	 * Returns the definitions used to identify and parse the expected elements of the response body.
	 */
	protected abstract TagDefinition[] getTagDefinitions();

	/**
	 * Returns the bytes included by the response under the specified tag, or <tt>null</tt> if it doesn't include it.
	 */
	public final byte[] getValue(byte[] tag) {
		parse();

		// Only one- and two-byte tags are looked up; a tag of any other length returns null.
		if (((tag.length == 1) && tlv.hasTag(tag[0]))
		||  ((tag.length == 2) && tlv.hasTag(tag[0], tag[1]))) {
			ArrayList vals = (tag.length == 1) ? tlv.getValues(tag[0]) : ((tag.length == 2) ? tlv.getValues(tag[0], tag[1]) : null);
			// Checked only when assertions are enabled. Otherwise a repeated tag returns its first
			// value.
			assert(vals.size() == 1);

			return (byte[])vals.get(0);
		}

		return null;
	}

	/**
	 * Returns the bytes included by the response under the the specified one-byte tag, or <tt>null</tt> if it doesn't include it.
	 */
	public final byte[] getValueByTag(byte tag) {
		return getValue(new byte[] { tag });
	}

	/**
	 * Parses the body lazily, on first access. getTagDefinitions is only consulted while the
	 * dictionary is unset.
	 */
	private void parse() {
		if (tlv == null) {
			tlv = TagRegistry.buildDictionary(data, getTagDefinitions());
		}
	}
}
