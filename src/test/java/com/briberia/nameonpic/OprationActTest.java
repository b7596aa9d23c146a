/*
 * Robolectric tests that drive the editor as a user would: each starts at the launcher, follows
 * the intent it starts, clicks the editor's buttons and reads results from views, toasts, dialogs
 * and started intents. Helpers reach stickers as children of the save_image frame and rely on
 * StickerView's child order: content, border, delete handle, resize handle. Dialog answers take
 * effect only after the main looper runs, so the helpers idle it before any check.
 */
package com.briberia.nameonpic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class OprationActTest {
    private SplashSreen splash;

    /** Starts the app from its launcher and follows the splash screen into the editor. */
    private opration_act launch() {
        splash = Robolectric.setupActivity(SplashSreen.class);
        // The intent the splash started, carrying its "ids" extra, so the editor opens as it would
        // from the launcher.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(opration_act.class, next).setup().get();
    }

    private static String font(Typeface typeface) {
        // Robolectric's typeface shadow keeps the asset path as the family name, so fonts compare
        // as "fonts/..." strings.
        return ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    /** Types text into the "Type here" dialog and answers it. */
    private static void write(opration_act a, String text, int button) {
        a.findViewById(R.id.text_writ).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The view given to setView sits in the appcompat custom panel; its first child is the
        // text field.
        ViewGroup custom = d.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(text);
        d.getButton(button).performClick();
        // Button clicks reach their listener through a posted message, so the looper must run
        // before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    private static StickerView sticker(opration_act a, int i) {
        return (StickerView) ((FrameLayout) a.findViewById(R.id.save_image)).getChildAt(i);
    }

    /** Whether the border and both handles (children 1 to 3) show. */
    private static boolean controlsShown(StickerView s) {
        // Child 0, the text, is left out because nothing hides it.
        for (int i = 1; i < 4; i++) {
            if (s.getChildAt(i).getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    @Test
    public void startOpensTheEditorOnThePlaceholder() {
        opration_act a = launch();
        assertTrue(splash.isFinishing());
        ImageView picture = a.findViewById(R.id.test);
        // The picture must come from the same resource id the splash passed.
        assertEquals(R.drawable.placeholder, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals("fonts/font22.ttf", font(((TextView) a.findViewById(R.id.fonttext)).getTypeface()));
    }

    @Test
    public void saveWritesAJpegOnlyWithPermission() throws Exception {
        opration_act a = launch();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Name On Pic");
        a.findViewById(R.id.save_user).performClick();
        // Without the permission a click only asks for it, with request code 2 from
        // MarshMallowPermission, and writes nothing.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        assertFalse(dir.exists());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The second click checks again, so no permission result has to be delivered.
        a.findViewById(R.id.save_user).performClick();
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals(2, in.read(head));
        }
        // FF D8 opens every JPEG file, so the saved file holds JPEG data.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        assertEquals("Image Path " + dir + ":", ShadowToast.getTextOfLatestToast());

        // A later save never replaces an earlier picture, even when all random names are taken.
        for (int n = 0; n < 10000; n++) new File(dir, "Image-" + n + ".jpg").createNewFile();
        a.findViewById(R.id.save_user).performClick();
        assertEquals(10001, dir.listFiles().length);
    }

    @Test
    public void shareSendsTheMergedImageThroughAChooser() {
        opration_act a = launch();
        a.findViewById(R.id.share).performClick();
        // As with save, the first click only requests the permission, with the same code 2.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream extra must be set.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void fontListNeedsTextFirstThenSetsTheFont() throws Exception {
        opration_act a = launch();
        ListView list = a.findViewById(R.id.font_list);
        a.findViewById(R.id.font).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(35, list.getAdapter().getCount());
        // performItemClick takes the row view, position and id; no view is needed here.
        list.performItemClick(null, 0, 0);
        assertEquals(View.INVISIBLE, list.getVisibility());
        // With no sticker yet, picking a font hides the list and only shows this toast.
        assertEquals("First Write Text", ShadowToast.getTextOfLatestToast());

        write(a, "Anna", DialogInterface.BUTTON_POSITIVE);
        a.findViewById(R.id.font).performClick();
        list.performItemClick(null, 3, 3);
        TextView text = (TextView) sticker(a, 0).getChildAt(0);
        // Row 3 must apply the fourth file of the fonts asset folder, in the order
        // AssetManager.list gives, to the text of sticker 0.
        assertEquals("fonts/" + a.getAssets().list("fonts")[3], font(text.getTypeface()));
    }

    @Test
    public void objectButtonAndBackLeaveTheEditor() {
        opration_act a = launch();
        a.findViewById(R.id.object).performClick();
        // The object button finishes the editor at once, with no confirmation.
        assertTrue(a.isFinishing());

        a = launch();
        a.onBackPressed();
        // Back asks first; only the positive answer finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void overlayTakesTheLargerWidthAndHeight() {
        // Each side of the result is the larger of the two: widths 100 and 60 give 100, heights 50
        // and 80 give 80.
        Bitmap merged = launch().overlay(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888));
        assertEquals(100, merged.getWidth());
        assertEquals(80, merged.getHeight());
    }

    @Test
    public void writeTextAddsAStickerPerEntry() {
        opration_act a = launch();
        FrameLayout layer = a.findViewById(R.id.save_image);
        // Cancelling the dialog adds no sticker.
        write(a, "Anna", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, layer.getChildCount());
        // Tapping the picture with no sticker must not fail.
        a.findViewById(R.id.test).performClick();

        write(a, "Anna", DialogInterface.BUTTON_POSITIVE);
        write(a, "Ben", DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, layer.getChildCount());
        // Stickers are appended, so the newest is the last child, and it shows its controls.
        assertEquals("Ben", ((TextView) sticker(a, 1).getChildAt(0)).getText().toString());
        assertTrue(controlsShown(sticker(a, 1)));

        // This entry adds no sticker and opens a dialog titled "About Developer:" instead.
        write(a, "vkm@123", DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, layer.getChildCount());
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("About Developer:", title.getText().toString());
    }

    @Test
    public void tapTogglesTheNewestStickersControlsAndSaveHidesAll() {
        opration_act a = launch();
        write(a, "Anna", DialogInterface.BUTTON_POSITIVE);
        write(a, "Ben", DialogInterface.BUTTON_POSITIVE);
        // A tap on the picture toggles the controls of the newest sticker only; sticker 0 keeps
        // its own.
        a.findViewById(R.id.test).performClick();
        assertFalse(controlsShown(sticker(a, 1)));
        assertTrue(controlsShown(sticker(a, 0)));
        a.findViewById(R.id.test).performClick();
        assertTrue(controlsShown(sticker(a, 1)));

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Saving hides the controls of every sticker, whatever their state before.
        a.findViewById(R.id.save_user).performClick();
        assertFalse(controlsShown(sticker(a, 0)));
        assertFalse(controlsShown(sticker(a, 1)));
    }

    @Test
    public void colourPickedInThePickerColoursTheStickerText() {
        opration_act a = launch();
        write(a, "Anna", DialogInterface.BUTTON_POSITIVE);
        a.findViewById(R.id.color).performClick();
        // Runs posted work before the picker dialog is read.
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Pressing inside the saturation and brightness square changes the new-colour swatch,
        // whose background then holds the picked colour.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getWidth() / 2f, square.getHeight() / 4f, 0));
        int picked = ((ColorDrawable) picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
        assertNotEquals(Color.YELLOW, picked);
        // OK applies the picked colour to the sticker's text.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(picked, ((TextView) sticker(a, 0).getChildAt(0)).getCurrentTextColor());
    }

    /** Drags from the middle of v by dx, dy. */
    private static void drag(View v, float dx, float dy) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // The stickers measure by raw position, so a down and a move dx, dy apart should move or
        // resize by exactly dx, dy.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void stickerMovesResizesAndDeletes() {
        opration_act a = launch();
        write(a, "Anna", DialogInterface.BUTTON_POSITIVE);
        StickerView s = sticker(a, 0);
        float x = s.getX(), y = s.getY();
        // The middle of the sticker is its text and border, which consume no touches, so the drag
        // reaches the sticker itself.
        drag(s, 50, 30);
        assertEquals(x + 50, s.getX(), 0.01);
        assertEquals(y + 30, s.getY(), 0.01);

        int width = s.getLayoutParams().width, height = s.getLayoutParams().height;
        // Child 3 is the resize handle.
        drag(s.getChildAt(3), 40, 20);
        assertEquals(width + 40, s.getLayoutParams().width);
        assertEquals(height + 20, s.getLayoutParams().height);
        // Dragging back by the full size would leave 40 by 20, below the two-handle minimum, so
        // the width is clamped rather than shrinking to 40.
        drag(s.getChildAt(3), -width, -height);
        assertTrue(s.getLayoutParams().width < width + 40);

        // Child 2 is the delete handle; a click removes the sticker from its parent.
        s.getChildAt(2).performClick();
        assertEquals(0, ((FrameLayout) a.findViewById(R.id.save_image)).getChildCount());
    }
}
