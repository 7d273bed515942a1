/*
 * Drives the picture chooser opened from the main screen's change button, and checks what main
 * shows after it answers. Native graphics give the bitmaps real pixels, so the demo image's centre
 * colour and shape can be tested. openFromMain captures the start request, and returnToMain
 * answers that same request with the chooser's own result. The tests cover built-in choices, the
 * player's pictures added from the gallery (kept in LocalStorage under pic_list), going back,
 * unreadable files and refused permission.
 */
package com.belrenor.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import tool.LocalStorage;

/** Choosing the puzzle picture: built-in ones, the player's own from the gallery, and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPicTest {
    @After
    public void endMainScreens() throws InterruptedException {
        // Stops the threads a MainActivity leaves running, so they do not carry over into the next
        // test.
        TestSupport.endMainScreens();
    }

    private MainActivity main;
    /**
     * The start request from the latest openFromMain; returnToMain answers it.
     */
    private ShadowActivity.IntentForResult request;

    private SelectPicActivity openFromMain() {
        // One main screen is reused for every opening within a test, so later choices land on the
        // same board; setting main to null forces a new one.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs the work posted during startup before the change button is tapped.
            TestSupport.idleFor(100);
        }
        main.findViewById(R.id.changePic).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(SelectPicActivity.class, request.intent).setup().get();
    }

    private void returnToMain(SelectPicActivity select) {
        // Passes on exactly the code and intent the chooser set, so main handles what the chooser
        // decided.
        shadowOf(main).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Taps the add tile and comes back from the gallery with the given picture. */
    private void pick(SelectPicActivity select, Uri picture) {
        GridView grid = select.findViewById(R.id.gridview);
        // The last grid tile is the add tile; tapping it must start an ACTION_GET_CONTENT request.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private Bitmap demo() {
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.demoPic)).getDrawable()).getBitmap();
    }

    @Test
    public void choosingAnotherPictureRestartsTheBoardAndSwapsStillWork() {
        SelectPicActivity select = openFromMain();
        GamePintuLayout board = main.findViewById(R.id.id_gameview);
        // Moves the board on a level first, so the later checks (level 3, no tile with id 10) show
        // the picture change reset it.
        board.nextLevel();
        ImageView first = board.findViewById(1);
        // Swaps two tiles while the chooser is open, so the change lands on a board that has
        // already been played.
        first.performClick();
        ((ImageView) board.findViewById(2)).performClick();
        TestSupport.idleFor(400);

        ((GridView) select.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        // Confirms grid item 1, which differs from the current picture, so isChange must come back
        // true.
        select.chosePic(null);
        assertTrue(shadowOf(select).getResultIntent().getBooleanExtra("isChange", false));
        returnToMain(select);
        // The demo's centre pixel must be opaque 0xFF43A047, the colour expected from grid item
        // 1's picture.
        assertEquals(0xFF43A047, demo().getPixel(demo().getWidth() / 2, demo().getHeight() / 2));
        assertEquals(3, LocalStorage.getInt("game_level"));
        // No tile has id 10, so the board is back to nine tiles numbered 1 to 9.
        assertNull(board.findViewById(10));

        // The tag of tile 1 must end on tile 2 once the swap animation has finished.
        String before = (String) board.findViewById(1).getTag();
        board.findViewById(1).performClick();
        board.findViewById(2).performClick();
        TestSupport.idleFor(100);
        // The sliding copies sit in a layer on the board beside the nine tiles.
        assertEquals(10, board.getChildCount());
        TestSupport.idleFor(300);
        // After 400 ms in all, the copies are gone and the tags have traded places.
        assertEquals(before, board.findViewById(2).getTag());
    }

    @Test
    public void builtInPictureChosenBeforeReplacesAnOwnPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "own.png");
        ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "png", file);
        LocalStorage.setInt("selected_picture_mipid", R.mipmap.me0);
        // Stored state names both a built-in picture and a file path. The type picList marks the
        // built-in one as current, so choosing item 1 must show that picture rather than the file.
        LocalStorage.setString("select_type", "picList");
        LocalStorage.setString("selected_picture_path", file.getPath());
        SelectPicActivity select = openFromMain();
        ((GridView) select.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        select.chosePic(null);
        returnToMain(select);
        assertEquals(0xFF43A047, demo().getPixel(demo().getWidth() / 2, demo().getHeight() / 2));
    }

    @Test
    public void choosingTheSameOrGoingBackChangesNothing() {
        SelectPicActivity select = openFromMain();
        // Confirming without a new choice gives isChange false; the true default shows the extra
        // really was set.
        select.chosePic(null);
        assertFalse(shadowOf(select).getResultIntent().getBooleanExtra("isChange", true));

        select = openFromMain();
        ((GridView) select.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        // Back after tapping item 2 finishes the chooser and still reports no change.
        select.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(select.isFinishing());
        assertFalse(shadowOf(select).getResultIntent().getBooleanExtra("isChange", true));
    }

    @Test
    public void ownPictureIsAddedKeptTurnedAndDroppedWhenUnreadable() throws Exception {
        // With these permissions granted the add tile opens the gallery;
        // refusedPermissionOpensNoGallery covers the other case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "own.png");
        ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "png", file);
        SelectPicActivity select = openFromMain();
        GridView grid = select.findViewById(R.id.gridview);
        // Five tiles before any own picture is added.
        assertEquals(5, grid.getAdapter().getCount());

        // Picking the same file twice adds only one tile.
        for (int i = 0; i < 2; i++) pick(select, Uri.fromFile(file));
        assertEquals(6, grid.getAdapter().getCount());

        select = openFromMain();
        grid = select.findViewById(R.id.gridview);
        // A new chooser still lists it, so the list outlives the screen.
        assertEquals(6, grid.getAdapter().getCount());
        // Item 4 is the own picture; with six tiles, the add tile sits at 5.
        grid.performItemClick(null, 4, 4);
        select.chosePic(null);
        returnToMain(select);
        // The picture was 160 wide and 90 high; main shows it taller than wide, so it was turned.
        assertTrue(demo().getHeight() > demo().getWidth());

        file.delete();
        // After the file is deleted, a new main screen is built from the stored state.
        main = null;
        select = openFromMain();
        grid = select.findViewById(R.id.gridview);
        // Building the view for the missing file drops its tile, bringing the count back to five.
        grid.getAdapter().getView(4, null, grid);
        assertEquals(5, grid.getAdapter().getCount());
        select.chosePic(null);
        // Confirming then leaves R.mipmap.me3 stored as the selected built-in picture.
        assertEquals(R.mipmap.me3, LocalStorage.getInt("selected_picture_mipid"));
    }

    @Test
    public void downloadsPictureIsFoundAndPicturesWithoutAPathAddNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.png");
        ImageIO.write(new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB), "png", file);
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // Registers a documents provider for the downloads authority, so DocumentsContract treats
        // these URIs as document URIs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        // Any query on public_downloads/7 gets a cursor whose every column holds the file's path.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.parse("content://downloads/public_downloads/7"), new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return file.getPath(); }
            public void close() {}
        });
        SelectPicActivity select = openFromMain();
        // No cursor is set for the media URI, so it yields no path.
        pick(select, Uri.parse("content://media/external/images/media/9"));
        pick(select, DocumentsContract.buildDocumentUri(downloads, "msf:7"));
        pick(select, DocumentsContract.buildDocumentUri(downloads, "7"));
        // Of the three picks only one adds a path, and the list must end as that single file path.
        assertEquals(Collections.singletonList(file.getPath()), LocalStorage.getList("pic_list"));
    }

    @Test
    public void refusedPermissionOpensNoGallery() {
        SelectPicActivity select = openFromMain();
        GridView grid = select.findViewById(R.id.gridview);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // With no permission granted nothing is started, and the permission toast shows instead.
        assertNull(shadowOf(select).getNextStartedActivityForResult());
        assertEquals("请同意访问相册的权限", ShadowToast.getTextOfLatestToast());
    }
}
