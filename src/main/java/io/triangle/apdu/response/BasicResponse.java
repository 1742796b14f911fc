package io.triangle.apdu.response;

import io.triangle.apdu.tlv.TagDefinition;

/**
 * Basic response not necessarily containing any body at all.
 */
public final class BasicResponse extends TlvResponse {
	@Override
	protected final TagDefinition[] getTagDefinitions() {
		// No definitions apply. TlvResponse.parse passes this null straight to
		// TagRegistry.buildDictionary.
		return null;
	}

	/**
	 * Constructs a basic response from the given raw contents.
	 */
	public BasicResponse(byte[] rawResponse) {
		super(rawResponse);
	}


	/**
	 * Returns whether the command was executed successfully without any errors.
	 */
	public final boolean isSuccessful() {
		// Only status 90 00 counts as success; any other status word returns false.
		if ((getSw1() == (byte)0x90) && (getSw2() == (byte)0x00)) {
			return true;
		}

		return false;
	}
}
