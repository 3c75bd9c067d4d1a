package com.drateto.widget.toggle;

/**
 * The SDK's name for rebound's SpringLooper (com.facebook.rebound), which drives a spring system.
 */
public abstract class SpringLooper extends com.facebook.rebound.SpringLooper {
}
