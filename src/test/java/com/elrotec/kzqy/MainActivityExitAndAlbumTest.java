/*
 * Calls MainActivity's exit and album methods directly, as Unity would, and checks only what
 * Robolectric recorded: the messages in UnityPlayer.MESSAGES, the activities started and the
 * broadcasts sent. The album steps form a chain: the pick result fed back to the activity makes it
 * open a view of the chosen image, and a saved path is then announced to the media scanner.
 */
package com.elrotec.kzqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.kzqy.KzqyServer;

/** Exit game and album, as Unity calls them on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExitAndAlbumTest {
    private KzqyServer server;

    @Before
    public void setUp() throws Exception {
        server = KzqyServer.start();
        // MESSAGES is static and shared across tests, so it is emptied before each one.
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void exitGameTellsUnityAndTheAlbumIsPickedViewedAndScanned() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf((Activity) game);

        game.GameSDKExitGame();
        assertEquals("[Main.SDKExitGame(0)]", UnityPlayer.MESSAGES.toString());

        game.OpenAlbum();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // receiveResult hands the activity the pick's answer through onActivityResult; the
        // activity then opens that same image with ACTION_VIEW.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(image, view.getData());
        assertEquals("image/*", view.getType());

        String album = game.GetAlbumSavePath();
        assertTrue(album, album.endsWith("/DCIM"));
        game.SendToAlbum(album + "/shot.png");
        List<Intent> broadcasts = shadowOf(game.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so any broadcasts sent earlier don't matter.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(album + "/shot.png")), scan.getData());
    }
}
