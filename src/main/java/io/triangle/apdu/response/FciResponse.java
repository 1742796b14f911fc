package io.triangle.apdu.response;

import io.triangle.apdu.tlv.TagDefinition;
import io.triangle.apdu.tlv.TagRegistry;

/**
 * Response carrying file control information (FCI) tags.
 */
public final class FciResponse extends TlvResponse {
	@Override
	protected final TagDefinition[] getTagDefinitions() {
		// Builds a fresh array of registry lookups on each call, but TlvResponse only calls this
		// while its dictionary is unset.
		return new TagDefinition[] {
			TagRegistry.getInstance().find((byte)0x6f),
			TagRegistry.getInstance().find((byte)0x84),
			TagRegistry.getInstance().find((byte)0xA5),
			TagRegistry.getInstance().find((byte)0x50),
			TagRegistry.getInstance().find((byte)0x87),
			TagRegistry.getInstance().findContextSpecific((byte)0x9f, (byte)0x38),
			TagRegistry.getInstance().findContextSpecific((byte)0x5f, (byte)0x2D),
			TagRegistry.getInstance().findContextSpecific((byte)0x9f, (byte)0x11),
			TagRegistry.getInstance().findContextSpecific((byte)0x9f, (byte)0x12),
			TagRegistry.getInstance().findContextSpecific((byte)0xbf, (byte)0x0C),
			TagRegistry.getInstance().findContextSpecific((byte)0x9f, (byte)0x4D),
			TagRegistry.getInstance().find((byte)0x88),
			TagRegistry.getInstance().find((byte)0x61),
    	};
	}

	/**
	 * Constructs an FCI response from the given raw contents.
	 */
	public FciResponse(byte[] rawResponse) {
		super(rawResponse);
	}


	/**
	 * Returns whether the command was executed successfully without any errors.
	 */
	public final boolean isSuccessful() {
		if ((getSw1() == (byte)0x90) && (getSw2() == (byte)0x00)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the bytes included by the response under the application label <tt>'50'</tt> tag, or <tt>null</tt> if it doesn't include it.
	 */
	public final byte[] getLabel() {
		return getValueByTag((byte)0x50);
	}

	/**
	 * Returns the bytes included by the response under the preferred application name <tt>'9F12'</tt> tag, or <tt>null</tt> if it doesn't include it.
	 */
	public final byte[] getPreferredName() {
		// The two-byte lookup goes through getValue because getValueByTag takes only one byte.
		return getValue(new byte[] { (byte)0x9f, (byte)0x12 });
	}

	/**
	 * Returns the first byte included by the response in the SFI <tt>'88'</tt> tag, or <tt>null</tt> if it doesn't include it.
	 */
	public final Byte getSfi() {
		byte[] val;

		// An empty '88' value returns null, the same as an absent tag.
		if (((val = getValueByTag((byte)0x88)) != null) && (val.length > 0)) {
			return Byte.valueOf(val[0]);
		}

		return null;
	}
}
