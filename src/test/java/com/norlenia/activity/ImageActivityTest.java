/*
 * Drives ImageActivity through its picture-save flow under Robolectric. The test points the
 * activity at an image on the stub server, waits for it to appear and checks the control panel's
 * images. It then saves the picture through the name dialog and checks the file and the result
 * message. Storage permission and a mounted external state are set first, so saving is possible.
 */
package com.norlenia.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture a banner stores (ormma storePicture): ImageActivity shows it and saves it under the name given. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void showsTheImageAndSavesIt() throws Exception {
        // The w and h query values ask the stub server for a 64 by 32 image; the size checks below
        // compare the decoded bitmap against them.
        String url = StubServer.start().url() + "/norlenia/image.png?w=64&h=32";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra(ImageActivity.URL_BUNDLE, url);
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();

        // The image loads off the main thread, so the loop sleeps for real and advances the main
        // looper until a drawable is set, for at most 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (activity.mImageView.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        BitmapDrawable shown = (BitmapDrawable) activity.mImageView.getDrawable();
        assertNotNull(shown);
        assertEquals(64, shown.getBitmap().getWidth());
        assertEquals(32, shown.getBitmap().getHeight());

        // the SDK's images, from its jar: the panel's background and both buttons
        ViewGroup panel = (ViewGroup) activity.findViewById(23652);
        assertNotNull(((BitmapDrawable) panel.getBackground()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageButton) panel.getChildAt(0)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageButton) panel.getChildAt(1)).getDrawable()).getBitmap());

        // the save button, then the file name
        panel.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("ad");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, so the file is written and the result dialog is
        // shown before the checks.
        ShadowLooper.idleMainLooper();

        // The typed name plus .png under the public Pictures directory; a non-empty file shows the
        // bitmap was written.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ad.png");
        assertTrue(saved.getPath(), saved.length() > 0);
        assertEquals("File sucessfully stored!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
