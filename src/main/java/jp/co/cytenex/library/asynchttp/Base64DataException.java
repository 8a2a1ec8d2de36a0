/*
 * A checked IOException subclass that carries only a caller-supplied message.
 */
package jp.co.cytenex.library.asynchttp;

import java.io.IOException;

public class Base64DataException extends IOException {
    public Base64DataException(String msg) {
        super(msg);
    }
}
