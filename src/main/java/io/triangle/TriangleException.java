/*
 * A checked exception type that carries only a message.
 */
package io.triangle;

/**
 * A checked error of the library, such as an invalid secret key.
 */
public class TriangleException extends Exception {

    public TriangleException(String message) {
        super(message);
    }
}
