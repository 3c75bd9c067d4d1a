/*
 * Reply carrying one Echo object in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.Echo;

public class EchoResponse extends Response {
    public Echo info;
}
