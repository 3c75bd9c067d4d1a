/*
 * Reply whose only content is the boolean flag named sucess.
 */
package com.drateto.core.response;

public class RegisterResponse extends Response {
    public boolean sucess;
}
