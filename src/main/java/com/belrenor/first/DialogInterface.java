package com.belrenor.first;

import android.os.Bundle;

/**
 * Receives the choice made in a Dialog.
 */
public interface DialogInterface {
    void onOk(Bundle extraData);

    void onCancel();
}
