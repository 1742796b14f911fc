/*
 * Stores TLV values in two maps, one keyed by single-byte tags and one by two-byte tags packed
 * into an int, and each tag maps to a list holding every value added under it, in the order added.
 * Lookups that take a byte array pick the map from the array's length, and other lengths find
 * nothing. getAllTags rebuilds tag arrays from the keys of both maps.
 */
package io.triangle.tlv;

import io.triangle.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TlvTable {

    private HashMap<Byte, ArrayList<byte[]>> singleByteTags =
            new HashMap<Byte, ArrayList<byte[]>>();

    /**
     * Keyed by ByteUtils.bytesToInt of both tag bytes. getAllTags converts back with ByteUtils.intToBytes.
     */
    private HashMap<Integer, ArrayList<byte[]>> twoByteTags =
            new HashMap<Integer, ArrayList<byte[]>>();

    /**
     * A repeated tag appends to its existing list instead of replacing the earlier value, so all
     * occurrences are kept.
     */
    public void addValue(byte tag, byte[] value) {
        if (singleByteTags.containsKey(tag))
            singleByteTags.get(tag).add(value);
        else {
            ArrayList<byte[]> list = new ArrayList<byte[]>();
            list.add(value);
            singleByteTags.put(tag, list);
        }
    }

    public void addValue(byte tag1, byte tag2, byte[] value) {
        // Packing both bytes into an int gives the key value-based equality, which a byte[] key
        // would not have, since arrays compare by identity.
        int tagInt = ByteUtils.bytesToInt(new byte[]{ tag1, tag2 });
        if (twoByteTags.containsKey(tagInt))
            twoByteTags.get(tagInt).add(value);
        else {
            ArrayList<byte[]> list = new ArrayList<byte[]>();
            list.add(value);
            twoByteTags.put(tagInt, list);
        }
    }

    public boolean hasTag(byte[] tag) {
        if (tag.length == 1)
            return hasTag(tag[0]);
        else if (tag.length == 2)
            return hasTag(tag[0], tag[1]);
        else
            return false;
    }

    public boolean hasTag(byte tag) {
        return singleByteTags.containsKey(tag);
    }

    public boolean hasTag(byte tag1, byte tag2) {
        return twoByteTags.containsKey(ByteUtils.bytesToInt(new byte[] { tag1, tag2 }));
    }

    /**
     * Returns null for an absent tag and also for a tag of unsupported length.
     */
    public ArrayList<byte[]> getValues(byte[] tag) {
        if (tag.length == 1)
            return getValues(tag[0]);
        else if (tag.length == 2)
            return getValues(tag[0], tag[1]);
        else
            return null;
    }

    public ArrayList<byte[]> getValues(byte tag) {
        return singleByteTags.get(tag);
    }

    public ArrayList<byte[]> getValues(byte tag1, byte tag2) {
        return twoByteTags.get(ByteUtils.bytesToInt(new byte[] { tag1, tag2 }));
    }

    /**
     * The order follows HashMap iteration, not insertion, and all single-byte tags come before the
     * two-byte ones.
     */
    public ArrayList<byte[]> getAllTags() {
        ArrayList<byte[]> list =
                new ArrayList<byte[]>(singleByteTags.size() + twoByteTags.size());

        // Each tag is a new array, so changing the returned arrays leaves the table unaffected.
        for (byte tag : singleByteTags.keySet())
            list.add(new byte[] { tag });

        for (int tag : twoByteTags.keySet())
            list.add(ByteUtils.intToBytes(tag));

        return list;
    }

}
