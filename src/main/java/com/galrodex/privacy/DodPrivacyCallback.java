package com.galrodex.privacy;

/**
 * Told whether the user agreed to the privacy terms or refused them.
 */
public interface DodPrivacyCallback {
    void agree();

    void cancel();
}
