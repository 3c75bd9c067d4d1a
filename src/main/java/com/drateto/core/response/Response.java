package com.drateto.core.response;

/**
 * Base of every reply handed to an IResponseCallback.
 */
public class Response {
}
