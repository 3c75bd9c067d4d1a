/*
 * Reply carrying raw image bytes in imageData; this class does not decode them.
 */
package com.drateto.core.response;

public class FinInfoImageResponse extends Response {
    public byte[] imageData;
}
