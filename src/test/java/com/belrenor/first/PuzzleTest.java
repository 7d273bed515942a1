/*
 * Robolectric tests for the GamePintuLayout board on MainActivity and for ImageSplitter. Tiles are
 * found by view id, which is position plus one, and each tile's tag ends in the index of its home
 * cell. That lets the helpers read where every tile belongs, swap two tiles by tapping them, and
 * solve the board by filling cells in order. Sounds are checked on the board's soundPool shadow
 * and highlights through each tile's colour filter.
 */
package com.belrenor.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import tool.LocalStorage;

/** The puzzle board of the main screen: swaps, sounds, solving, the hint and a picture change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleTest {
    @After
    public void endMainScreens() throws InterruptedException {
        TestSupport.endMainScreens();
    }

    private ActivityController<MainActivity> controller;
    private GamePintuLayout board;

    @Before
    public void openMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleFor(100);
        board = controller.get().findViewById(R.id.id_gameview);
    }

    private ImageView tile(int position) {
        return board.findViewById(position + 1);
    }

    /**
     * The home cell is the second underscore-separated part of the tile's tag.
     */
    private int home(int position) {
        return Integer.parseInt(((String) tile(position).getTag()).split("_")[1]);
    }

    /**
     * Counts tiles from id 1 upward until an id finds no view, so a 3 by 3 board gives 9.
     */
    private int count() {
        int n = 0;
        while (tile(n) != null) n++;
        return n;
    }

    private void swap(int a, int b) {
        tile(a).performClick();
        tile(b).performClick();
        // The 400 ms let the swap finish before the next check.
        TestSupport.idleFor(400);
    }

    private void solve() {
        int n = count();
        // The loop stops as soon as the tile count changes, because a solved board is replaced by
        // the next, larger one.
        for (int i = 0; i < n && count() == n; i++) {
            if (home(i) != i) {
                // Cells before i already hold their own tiles, so the tile that belongs at i must
                // lie further on.
                int j = i + 1;
                while (home(j) != i) j++;
                swap(i, j);
            }
        }
    }

    @Test
    public void boardIsShuffledAndSolvingMovesToTheNextLevelWhichARestartKeeps() {
        // A new game has 9 tiles with at least one out of place. Solving it gives 16 tiles and
        // stores game_level 4, and reopening shows 16 again.
        assertEquals(9, count());
        boolean shuffled = false;
        for (int i = 0; i < 9; i++) shuffled |= home(i) != i;
        assertTrue(shuffled);
        solve();
        assertEquals(16, count());
        assertEquals(4, LocalStorage.getInt("game_level"));

        openMain();
        assertEquals(16, count());
    }

    @Test
    public void swapPlaysTheRightOrWrongSound() {
        int a = 0, b = 1;
        search:
        for (a = 0; a < 9; a++) {
            for (b = a + 1; b < 9; b++) {
                // The pair is chosen so that neither tile lands home after the swap, which must
                // play only the error sound.
                if (home(a) != a && home(a) != b && home(b) != a && home(b) != b) break search;
            }
        }
        String tagA = (String) tile(a).getTag();
        swap(a, b);
        assertEquals(tagA, tile(b).getTag());
        assertTrue(shadowOf(board.soundPool).wasResourcePlayed(R.raw.error));
        assertFalse(shadowOf(board.soundPool).wasResourcePlayed(R.raw.ok));

        int i = 0;
        while (home(i) == i) i++;
        int j = 0;
        while (home(j) != i) j++;
        // Moving the first misplaced cell's own tile into it plays the ok sound.
        swap(i, j);
        assertEquals(i, home(i));
        assertTrue(shadowOf(board.soundPool).wasResourcePlayed(R.raw.ok));
    }

    @Test
    public void tappingTheChosenTileAgainUnchoosesIt() {
        String tag0 = (String) tile(0).getTag(), tag1 = (String) tile(1).getTag();
        tile(0).performClick();
        // A chosen tile carries a colour filter. Tapping it again clears the filter and the
        // choice, so the next two taps swap tiles 1 and 2 and leave tile 0 alone.
        assertNotNull(tile(0).getColorFilter());
        tile(0).performClick();
        assertNull(tile(0).getColorFilter());
        tile(1).performClick();
        tile(2).performClick();
        TestSupport.idleFor(400);
        assertEquals(tag0, tile(0).getTag());
        assertEquals(tag1, tile(2).getTag());
    }

    @Test
    public void aPictureChangeDropsTheChosenTile() {
        tile(0).performClick();
        // changePic must drop the chosen tile 0, so the next two taps swap 0 and 1 instead of the
        // first tap unchoosing 0.
        board.changePic();
        String tag0 = (String) tile(0).getTag(), tag1 = (String) tile(1).getTag();
        swap(0, 1);
        assertEquals(tag1, tile(0).getTag());
        assertEquals(tag0, tile(1).getTag());
    }

    @Test
    public void hintFlashesAMisplacedTileThenItsHomeCell() {
        int i = 0;
        while (home(i) == i) i++;
        int target = home(i);
        // Frames are paused so the hint's timing follows the idled clock. At 250 ms the misplaced
        // tile is marked, and 500 ms later the mark has moved to its home cell.
        ShadowChoreographer.setPaused(true);
        controller.get().findViewById(R.id.tipHelp).performClick();
        TestSupport.idleFor(250);
        assertNotNull(tile(i).getColorFilter());
        assertNull(tile(target).getColorFilter());
        TestSupport.idleFor(500);
        assertNull(tile(i).getColorFilter());
        assertNotNull(tile(target).getColorFilter());
    }

    @Test
    public void splitterCutsRowByRowKeepingEachPiecesIndex() {
        Bitmap picture = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 90; x++) {
            // Each pixel's low bits hold the index of the 30 by 20 piece it falls in, counted row
            // by row; for example x 60 to 89 and y 20 to 39 give 1 * 3 + 2 = 5.
            for (int y = 0; y < 60; y++) picture.setPixel(x, y, 0xFF000000 | (y / 20 * 3 + x / 30));
        }
        List<ImagePiece> pieces = ImageSplitter.split(picture, 3);
        assertEquals(9, pieces.size());
        for (int i = 0; i < 9; i++) {
            assertEquals(i, pieces.get(i).index);
            assertEquals(30, pieces.get(i).bitmap.getWidth());
            // Piece i's centre pixel (15, 10) must carry i, which shows the pieces come out row by
            // row with matching index.
            assertEquals(0xFF000000 | i, pieces.get(i).bitmap.getPixel(15, 10));
        }
    }
}
