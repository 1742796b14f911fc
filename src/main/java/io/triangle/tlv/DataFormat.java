/*
 * Value encodings a DataElement can declare through its format.
 */
package io.triangle.tlv;

public enum DataFormat {
    Alphabetic,
    AlphaNumeric,
    AlphaNumericSpecial,
    Binary,
    CompressedNumeric,
    Numeric,
    Variable,
    Unspecified
}
