/*
 * A single-method contract for objects that hand back a byte array.
 */
package jp.co.cytenex.library.asynchttp;

public interface JsonValueInterface {
    public byte[] getEscapedJsonValue();
}
