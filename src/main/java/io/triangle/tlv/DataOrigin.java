/*
 * Which party supplies a DataElement's value: terminal, card or issuer.
 */
package io.triangle.tlv;

public enum DataOrigin {
    Terminal,
    Card,
    Issuer
}
