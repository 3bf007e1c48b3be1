/*
 * Drives CollageEditingActivity2 through its real views in Robolectric: picking a two-photo
 * template via the home screen and picker, switching templates, backgrounds and blur, stickers and
 * text, editing a cell's photo, permission results, and saving. Most tests skip the earlier
 * screens by calling openEditor with photos that DevicePhotos.install puts on the device. Touches
 * go through swipe and tap, which idle the main looper afterwards so that posted work runs before
 * the assertions. Outcomes are read from static fields such as
 * ImagePickerActivity.selectedImageUris, CollageEditingActivity2.currentBitmap,
 * CollageEditingActivity.imageReady and AppHelper.currentDirectory, as well as from views and
 * started intents.
 */
package telvitia.pip.camera.collagemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import telvitia.pip.camera.collagemaker.DevicePhotos;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_3;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_5;
import telvitia.pip.camera.collagemaker.PIP_multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.PIP_multiselect.view.HorizontalListView;
import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.Splash.Splesh.StartBtnActivity;
import telvitia.pip.camera.collagemaker.TestSupport;
import telvitia.pip.camera.collagemaker.TextDemo.StickerView;
import unnamed.AppHelper;

/**
 * Native graphics mode gives real bitmap pixels, which the getPixel checks below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditingActivity2Test {

    private static CollageEditingActivity2 openEditor(String template, List<Uri> photos) {
        // Set before the activity is built, so the editor finds this template when it starts.
        SelectCollageActivity.selectedCollageKey = template;
        return TestSupport.openEditor(CollageEditingActivity2.class, photos);
    }

    private static Fragment shownCollage(Activity editor) {
        // Returns whatever fragment is in the collage container right now, so after a template
        // switch it gives the new one.
        return editor.getFragmentManager().findFragmentById(R.id.iv_frm);
    }

    /** A finger put down at (x, y), moved to (toX, toY) and lifted. */
    private static void swipe(View view, float x, float y, float toX, float toY) {
        // Down at time 0, move at 10 and up at 20. Only the move's coordinates decide how far a
        // touched view is dragged.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
        // View clicks on ACTION_UP are posted rather than run at once, so the looper is drained
        // before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        // Zero distance between down and up, so the gesture reads as a click and not a drag.
        swipe(view, x, y, x, y);
    }

    @Test
    public void aTemplateOfTwoTakesTwoPhotosIntoItsCollageAndAnotherTemplateReplacesIt() throws Exception {
        // Three photos, so the picker below can offer more than the template takes.
        List<Uri> photos = DevicePhotos.install(3);
        StartBtnActivity home = Robolectric.buildActivity(StartBtnActivity.class).setup().get();
        home.findViewById(R.id.btn_pip).performClick();
        SelectCollageActivity select = TestSupport.startNext(home, SelectCollageActivity.class);
        TestSupport.settle();
        GridView twos = select.findViewById(R.id.grid_collage_2);
        // Expanded, the grid lays out all its rows inside the scrolling screen.
        assertEquals(10, twos.getChildCount());
        // Position 2 of the two-photo grid; the later instanceof check shows it opens
        // PIPCollage_2_3.
        twos.performItemClick(null, 2, 2);

        ImagePickerActivity picker = TestSupport.startNext(select, ImagePickerActivity.class);
        GridView photoGrid = picker.findViewById(R.id.gv_picker_photos);
        photoGrid.performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_picker_done).performClick();
        // With one photo picked, done starts nothing, so this template needs two before moving on.
        assertNull(shadowOf(picker).getNextStartedActivity());
        photoGrid.performItemClick(null, 1, 1);
        photoGrid.performItemClick(null, 2, 2);
        picker.findViewById(R.id.btn_picker_done).performClick();
        // Positions 0, 1 and 2 were clicked, yet only the first two photos are kept, so the third
        // pick beyond the limit is dropped.
        assertEquals(photos.subList(0, 2), ImagePickerActivity.selectedImageUris);

        CollageEditingActivity2 editor = TestSupport.startNext(picker, CollageEditingActivity2.class);
        TestSupport.settle();
        assertTrue(shownCollage(editor) instanceof PIPCollage_2_3);
        // Cells carry their photo's Uri as the view tag, which is how the checks here tell which
        // photo landed where.
        assertEquals(photos.get(1), shownCollage(editor).getView().findViewById(R.id.iv_Image2).getTag());
        Fragment shown = shownCollage(editor);
        HorizontalListView templates = editor.findViewById(R.id.hlv_Collage_1);
        assertEquals(10, templates.getChildCount());
        View fifth = templates.getChildAt(4);
        // Centre of the fifth template in the list's own coordinates. For example, a left of 400,
        // a width of 100 and no scroll give x = 450.
        tap(templates, fifth.getLeft() + fifth.getWidth() / 2f - templates.getScrollX(), fifth.getHeight() / 2f);
        TestSupport.settle();
        assertTrue(shownCollage(editor) instanceof PIPCollage_2_5);
        // The previous collage fragment is removed, not kept behind the new one.
        assertFalse(shown.isAdded());
        assertEquals(photos.get(0), shownCollage(editor).getView().findViewById(R.id.iv_Image1).getTag());
    }

    @Test
    public void aBackgroundFromTheListOrTheGalleryAndTheBlurSliderChangeTheBackground() throws Exception {
        CollageEditingActivity2 editor = openEditor("one_1", DevicePhotos.install(1));
        ImageView background = editor.findViewById(R.id.iv_Chng_Bg);
        Bitmap first = ((BitmapDrawable) background.getDrawable()).getBitmap();
        ((HorizontalListView) editor.findViewById(R.id.hlv_BackGround)).performItemClick(null, 5, 5);
        Bitmap chosen = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertNotSame(first, chosen);
        int bg6 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.bg6).getPixel(1, 1);
        // A single pixel is enough to tell the chosen picture apart from the first one.
        assertEquals(bg6, CollageEditingActivity2.currentBitmap.getPixel(1, 1));

        // The blur renderer takes radii up to 25 only.
        SeekBar blur = editor.findViewById(R.id.blurseekBar);
        blur.setProgress(100);
        // SeekBar clamps progress to its maximum, so asking for 100 leaves 25.
        assertEquals(25, blur.getProgress());
        // The blur puts in a new bitmap instead of changing the chosen one.
        assertNotSame(chosen, ((BitmapDrawable) background.getDrawable()).getBitmap());

        // Granted first, so the gallery button can start the pick without asking for the
        // permission.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.findViewById(R.id.addGallary).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Bitmap listed = CollageEditingActivity2.currentBitmap;
        // Delivers the first gallery photo as the pick's result; currentBitmap must then change
        // from the listed background.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(DevicePhotos.galleryUri(0)));
        assertNotSame(listed, CollageEditingActivity2.currentBitmap);
    }

    @Test
    public void stickersAndTextAreAddedToTheFrameAndTouchesBesideThemReachThePhoto() throws Exception {
        CollageEditingActivity2 editor = openEditor("one_1", DevicePhotos.install(1));
        FrameLayout frame = editor.findViewById(R.id.FlMainFrame);
        // Child count before any sticker, so the new stickers are found at this index and the one
        // after.
        int views = frame.getChildCount();
        editor.findViewById(R.id.iv_Sticker).performClick();
        editor.findViewById(R.id.iv_Sticker).performClick();
        HorizontalListView stickers = editor.findViewById(R.id.sticker_hori);
        // After both clicks on the sticker button, the list is expected to be showing.
        assertEquals(View.VISIBLE, stickers.getVisibility());
        stickers.performItemClick(null, 0, 0);
        stickers.performItemClick(null, 1, 1);
        TestSupport.settle();
        StickerView first = (StickerView) frame.getChildAt(views);
        StickerView second = (StickerView) frame.getChildAt(views + 1);

        // Both start in the middle, half the frame's shorter side wide; the second is dragged aside.
        float w = frame.getWidth(), h = frame.getHeight(), side = Math.min(w, h) / 2;
        // Drags the second, topmost sticker by one sticker width. With a 1000×800 frame, side is
        // 400 and the drag runs from (500, 400) to (900, 400).
        swipe(frame, w / 2, h / 2, w / 2 + side, h / 2);
        // A touch on the first selects it and brings it to the front; its delete control then removes it.
        tap(frame, w / 2, h / 2);
        assertSame(first, frame.getChildAt(frame.getChildCount() - 1));
        // Top-left corner of the centred first sticker: ((w − side) / 2, (h − side) / 2), which is
        // (300, 200) for 1000×800.
        tap(frame, (w - side) / 2, (h - side) / 2);
        assertNull(first.getParent());
        // The second's corner selects it first, and deletes it only once it is selected.
        tap(frame, (w + side) / 2, (h - side) / 2);
        assertSame(frame, second.getParent());
        tap(frame, (w + side) / 2, (h - side) / 2);
        assertNull(second.getParent());

        editor.findViewById(R.id.iv_Text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ET_text)).setText("Hi");
        // Done copies the typed text into the preview, which the next assertion checks.
        dialog.findViewById(R.id.ed_done).performClick();
        TextView preview = dialog.findViewById(R.id.TV_Text);
        assertEquals("Hi", preview.getText().toString());
        TestSupport.checkFontChoice(dialog);
        // Closing the dialog puts the text on top of the frame as a StickerView and dismisses the
        // dialog.
        dialog.findViewById(R.id.dailog_close).performClick();
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof StickerView);
        assertFalse(dialog.isShowing());

        // Beside the stickers, a touch reaches the photo under them.
        tap(frame, 30, 30);
        assertEquals(ImageEditActivity2.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anEditedPhotoLandsInTheTappedCellAndBackLeavesTheCellAlone() throws Exception {
        List<Uri> photos = DevicePhotos.install(2);
        CollageEditingActivity2 editor = openEditor("two_1", photos);
        View cell = shownCollage(editor).getView().findViewById(R.id.iv_Image2);
        cell.performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Built from the editor's own request intent, as if the editor had launched it.
        ImageEditActivity2 edit = Robolectric.buildActivity(ImageEditActivity2.class, request.intent).setup().get();
        TestSupport.settle();
        edit.findViewById(R.id.ef1).performClick();
        edit.findViewById(R.id.ic_done).performClick();
        // Only the result code is returned, with null data, so the edited photo must reach the
        // cell by some other path than the result intent.
        shadowOf(editor).receiveResult(request.intent, shadowOf(edit).getResultCode(), null);

        Uri edited = (Uri) cell.getTag();
        // The saved file sits in an Image/Photo Collage Maker folder and is named 3DCollageEdit_,
        // then 8 digits, an underscore, 6 digits and .jpeg.
        assertTrue(edited.toString().matches(".*/Image/Photo Collage Maker/3DCollageEdit_\\d{8}_\\d{6}\\.jpeg"));
        // The picker's shared list is updated at the cell's index as well, not just the cell's
        // tag.
        assertEquals(edited, ImagePickerActivity.selectedImageUris.get(1));
        // The Uri's string is a plain file path, so BitmapFactory can decode it directly.
        Bitmap picture = BitmapFactory.decodeFile(edited.toString());
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The second photo is green; the first filter turns it grey.
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 4);

        View firstCell = shownCollage(editor).getView().findViewById(R.id.iv_Image1);
        firstCell.performClick();
        request = shadowOf(editor).getNextStartedActivityForResult();
        ImageEditActivity2 abandoned = Robolectric.buildActivity(ImageEditActivity2.class, request.intent).setup().get();
        abandoned.findViewById(R.id.fback).performClick();
        // The back button's result code is forwarded just as done's was, and this time the cell
        // must keep its original photo.
        shadowOf(editor).receiveResult(request.intent, shadowOf(abandoned).getResultCode(), null);
        assertEquals(photos.get(0), firstCell.getTag());
    }

    @Test
    public void aRefusedPermissionIsAskedAgainOnlyWhileTheUserMayBeAskedAndAnInterruptedRequestDoesNothing() throws Exception {
        CollageEditingActivity2 editor = openEditor("one_1", DevicePhotos.install(1));
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Request code 1 denied with no rationale to show: the editor must not ask again.
        editor.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, denied);
        assertNull(shadowOf(editor).getLastRequestedPermission());
        // Empty arrays are what an interrupted request delivers; they must not start a new
        // request.
        editor.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertNull(shadowOf(editor).getLastRequestedPermission());

        // With a rationale allowed, a denial of code 3 leads to a new request under the same code.
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        editor.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, denied);
        assertEquals(3, shadowOf(editor).getLastRequestedPermission().requestCode);
    }

    @Test
    public void saveWritesTheCollageAndOpensTheShareScreenOnIt() throws Exception {
        CollageEditingActivity2 editor = openEditor("three_4", DevicePhotos.install(3));
        // Granted first so that save writes at once instead of asking.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared first, so the check below proves this save set the flag.
        CollageEditingActivity.imageReady = false;
        editor.findViewById(R.id.iv_save).performClick();
        // The save leaves the written file's path in AppHelper.currentDirectory.
        File saved = new File(AppHelper.currentDirectory);
        assertEquals("Photo Collage Maker", saved.getParentFile().getName());
        // A decodable file shows that a real image was written, not just a path recorded.
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        assertTrue(CollageEditingActivity.imageReady);
        ShareActivity share = TestSupport.startNext(editor, ShareActivity.class);
        // The share screen must show the same path the save wrote.
        assertEquals(saved.getPath(), ((TextView) share.findViewById(R.id.tvFinalImagePath)).getText().toString());
    }
}
