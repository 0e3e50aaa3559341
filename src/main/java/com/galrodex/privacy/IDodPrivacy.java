package com.galrodex.privacy;

import android.app.Activity;

/**
 * The privacy consent step that the launcher runs before the game starts.
 */
public interface IDodPrivacy {
    void Init(Activity activity, DodPrivacyCallback dodPrivacyCallback);
}
