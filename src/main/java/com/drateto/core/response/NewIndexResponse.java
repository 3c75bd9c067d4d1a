/*
 * Reply carrying one NewIndex object in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.NewIndex;

public class NewIndexResponse extends Response {
    public NewIndex info;
}
