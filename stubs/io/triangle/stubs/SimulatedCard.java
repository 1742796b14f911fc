/*
 * Stand-in for a contactless card: a device that can't be had here. Under Robolectric it is the
 * shadow of IsoDep, so the library's own code talks to it as to a tapped card.
 */
package io.triangle.stubs;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import io.triangle.ByteUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers APDUs from a card profile, a text file of lines:
 * <pre>
 * # a comment
 * select &lt;name in hex&gt; &lt;answer data in hex&gt;
 * record &lt;sfi&gt; &lt;record number&gt; &lt;answer data in hex&gt;
 * lost &lt;n&gt;
 * </pre>
 * With {@code lost n}, the n-th command and every later one throw TagLostException.
 */
@Implements(IsoDep.class)
public class SimulatedCard extends ShadowIsoDep {

    private static final Map<String, String> selects = new HashMap<>();
    private static final Map<String, String> records = new HashMap<>();
    private static int lostAt;
    private static int commands;

    /** Puts the card of the profile in the field, in place of any other. */
    public static void insert(String profilePath) throws IOException {
        selects.clear();
        records.clear();
        lostAt = 0;
        commands = 0;
        for (String line : Files.readAllLines(Paths.get(profilePath))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("select"))
                selects.put(words[1].toUpperCase(), words[2]);
            else if (words[0].equals("record"))
                records.put(Integer.parseInt(words[1]) + " " + Integer.parseInt(words[2]), words[3]);
            else if (words[0].equals("lost"))
                lostAt = Integer.parseInt(words[1]);
        }
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] command) throws IOException {
        commands++;
        // Loss here comes only from the command count set by the profile's lost line. From that
        // command onwards, every call throws.
        if (lostAt > 0 && commands >= lostAt)
            throw new TagLostException("Tag was lost.");

        String answer;
        // Only SELECT and READ RECORD get profile data, with 9000 appended. A real IsoDep passes
        // any command to the card, but here every other instruction gets a fixed error status.
        if (command[1] == (byte) 0xA4) {
            String name = ByteUtils.toHex(Arrays.copyOfRange(command, 5, 5 + (command[4] & 0xFF)));
            answer = selects.containsKey(name) ? selects.get(name) + "9000" : "6A82";
        } else if (command[1] == (byte) 0xB2) {
            String key = ((command[3] & 0xFF) >> 3) + " " + (command[2] & 0xFF);
            answer = records.containsKey(key) ? records.get(key) + "9000" : "6A83";
        } else {
            answer = "6D00";
        }

        byte[] bytes = new byte[answer.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(answer.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
