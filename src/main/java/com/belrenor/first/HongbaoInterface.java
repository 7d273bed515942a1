/*
 * Callback given the flying reward image view the player tapped.
 */
package com.belrenor.first;

import android.view.View;

public interface HongbaoInterface {
    void onSelect(View view);
}
