/*
 * Callback given the board's column count when a swap completes the puzzle.
 */
package com.belrenor.first;

public interface GamePintuLayoutInterface {
    void onFinish(int level);
}
