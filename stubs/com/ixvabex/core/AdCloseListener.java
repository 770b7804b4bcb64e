/*
 * Stand-in for the ad module (com.ixvabex.core), which no registry serves here: told when an ad
 * is closed.
 */
package com.ixvabex.core;

public interface AdCloseListener {
    void onClose();
}
