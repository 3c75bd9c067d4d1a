/*
 * Stand-in for the video account-opening SDK's action marker interface
 * (com.jalvirex.mobile.video.constants.ActionConstant); the app uses no member of it.
 */
package com.jalvirex.mobile.video.constants;

public interface ActionConstant {
}
