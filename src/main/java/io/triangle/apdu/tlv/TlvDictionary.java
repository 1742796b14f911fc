package io.triangle.apdu.tlv;

import io.triangle.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Associative array of tag and their respective values maintaining the correct ordering of multiple occurrences.
 */
public final class TlvDictionary {
	/**
	 * Keyed by boxed Byte. Lookups must pass a byte so the key autoboxes to Byte, since an Integer
	 * key never equals a Byte.
	 */
	private HashMap singleTagValues = new HashMap();
	/**
	 * Keyed by the Integer from ByteUtils.bytesToInt, so put, hasTag and getValues must all build
	 * the key the same way.
	 */
	private HashMap twoByteTagValues = new HashMap();


	/**
	 * Stores the specified single-byte tag and value in the dictionary.
	 */
	public final void put(byte tag, byte[] data) {
		// Repeated tags append, keeping their values in arrival order.
		if (singleTagValues.containsKey(tag)) {
			((ArrayList)singleTagValues.get(tag)).add(data);
		} else {
			ArrayList list = new ArrayList();
			list.add(data);

			singleTagValues.put(tag, list);
		}
	}

	/**
	 * Stores the specified two-byte tag and value in the dictionary.
	 */
	public final void put(byte tag1, byte tag2, byte[] data) {
		int tag = ByteUtils.bytesToInt(new byte[] { tag1, tag2 });

		if (twoByteTagValues.containsKey(tag)) {
			((ArrayList)twoByteTagValues.get(tag)).add(data);
		} else {
			ArrayList list = new ArrayList();
			list.add(data);

			twoByteTagValues.put(tag, list);
		}
	}

	public final boolean hasTag(byte tag) {
		return singleTagValues.containsKey(tag);
	}

	public final boolean hasTag(byte tag1, byte tag2) {
		return twoByteTagValues.containsKey(ByteUtils.bytesToInt(new byte[] { tag1, tag2 }));
	}

	/**
	 * Retrieves the value(s) associated with the specified single-byte application tag.
	 */
	public final ArrayList getValues(byte tag) {
		// Returns null for an absent tag. Otherwise it returns the stored list itself, which later
		// puts extend.
		return (ArrayList)singleTagValues.get(tag);
	}

	/**
	 * Retrieves the value(s) associated with the specified two-byte application tag.
	 */
	public final ArrayList getValues(byte tag1, byte tag2) {
		return (ArrayList)twoByteTagValues.get(ByteUtils.bytesToInt(new byte[] { tag1, tag2 }));
	}

	public final ArrayList getAllTags() {
		// Single-byte tags come first, then two-byte tags. The order within each group follows
		// HashMap iteration and is unspecified.
		ArrayList tags = new ArrayList(singleTagValues.size() + twoByteTagValues.size());

		for (Iterator it = singleTagValues.keySet().iterator(); it.hasNext(); ) {
			tags.add(new byte[] { ((Byte)it.next()).byteValue() });
		}

		for (Iterator it = twoByteTagValues.keySet().iterator(); it.hasNext(); ) {
			tags.add(ByteUtils.intToBytes(((Integer)it.next()).intValue()));
		}

		return tags;
	}
}
