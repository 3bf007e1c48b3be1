/*
 * Robolectric tests drive the collage editor with photos installed by DevicePhotos: from the home
 * screen through the picker into the editor, through editing one cell in ImageEditActivity, and
 * across every layout of every photo count from one to nine. The editor is opened either by that
 * full flow or directly through TestSupport.openEditor. The collage on show is always read back as
 * the fragment in the collage frame, because a layout tap replaces that fragment. Several checks
 * read static state the app keeps across screens: ImagePickerActivity.selectedImageUris,
 * AppHelper.currentDirectory and CollageEditingActivity.imageReady. Native graphics mode lets the
 * tests check real drawn and decoded pixels.
 */
package telvitia.pip.camera.collagemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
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

import telvitia.pip.camera.collagemaker.DevicePhotos;
import telvitia.pip.camera.collagemaker.Fragment.Collage_3_1;
import telvitia.pip.camera.collagemaker.Fragment.Collage_3_2;
import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.Splash.Splesh.StartBtnActivity;
import telvitia.pip.camera.collagemaker.TestSupport;
import telvitia.pip.camera.collagemaker.multiselect.ImagePickerActivity;
import unnamed.AppHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditingActivityTest {
    /**
     * Slot ids in fill order: index i is the view that should show the i-th photo, so a collage of
     * n photos uses the first n entries, up to nine.
     */
    private static final int[] SLOTS = {R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3, R.id.iv_Image4, R.id.iv_Image5,
            R.id.iv_Image6, R.id.iv_Image7, R.id.iv_Image8, R.id.iv_Image9};

    /**
     * Opens the editor straight on the given photos, skipping the home and picker screens.
     */
    private static CollageEditingActivity openEditor(List<Uri> photos) {
        return TestSupport.openEditor(CollageEditingActivity.class, photos);
    }

    /**
     * Looked up fresh on each call, since a held reference would still point to the fragment a
     * layout tap has just replaced.
     */
    private static Fragment shownCollage(Activity editor) {
        return editor.getFragmentManager().findFragmentById(R.id.collage_frame);
    }

    /**
     * Three photos picked in order must open the default three-photo layout. The second layout
     * chip must switch to Collage_3_2, and the save must write a decodable file that the share
     * screen then shows.
     */
    @Test
    public void threePickedPhotosAreLaidOutSavedAndShared() throws Exception {
        List<Uri> photos = DevicePhotos.install(3);
        StartBtnActivity home = Robolectric.buildActivity(StartBtnActivity.class).setup().get();
        home.findViewById(R.id.btn_grid).performClick();
        ImagePickerActivity picker = TestSupport.startNext(home, ImagePickerActivity.class);
        GridView photoGrid = picker.findViewById(R.id.gv_picker_photos);
        assertEquals(3, photoGrid.getAdapter().getCount());
        // Clicking positions 0, 1 and 2 in turn selects each photo once, so the selection list
        // must equal the installed list in the same order.
        for (int i = 0; i < 3; i++) {
            photoGrid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.btn_picker_done).performClick();
        assertEquals(photos, ImagePickerActivity.selectedImageUris);

        CollageEditingActivity editor = TestSupport.startNext(picker, CollageEditingActivity.class);
        TestSupport.settle();
        assertTrue(shownCollage(editor) instanceof Collage_3_1);
        // The third slot's tag holds the third photo's Uri, which shows that photos map to slots
        // by index.
        assertEquals(photos.get(2), shownCollage(editor).getView().findViewById(R.id.iv_Image3).getTag());
        // Fourteen chips for three photos, the same figure the later test reads from
        // LAYOUT_COUNTS[2].
        assertEquals(14, ((ViewGroup) editor.findViewById(R.id.ll_layouts)).getChildCount());
        ((ViewGroup) editor.findViewById(R.id.ll_layouts)).getChildAt(1).performClick();
        assertTrue(shownCollage(editor) instanceof Collage_3_2);

        TestSupport.settle();
        editor.findViewById(R.id.btn_save).performClick();
        // The save leaves the written file's path in the static AppHelper.currentDirectory, and
        // the share screen reads it from there.
        File saved = new File(AppHelper.currentDirectory);
        assertEquals("Photo Collage Maker", saved.getParentFile().getName());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        assertTrue(CollageEditingActivity.imageReady);
        ShareActivity share = TestSupport.startNext(editor, ShareActivity.class);
        assertEquals(saved.getPath(), ((TextView) share.findViewById(R.id.tvFinalImagePath)).getText().toString());
        assertNotNull(((ImageView) share.findViewById(R.id.finalimg)).getDrawable());
    }

    /**
     * Cell two gets the first filter and is confirmed; cell one gets the same filter and is then
     * abandoned, and it must keep its original photo.
     */
    @Test
    public void aFilteredEditLandsInTheTappedCellAndBackLeavesTheCellAlone() throws Exception {
        List<Uri> photos = DevicePhotos.install(3);
        CollageEditingActivity editor = openEditor(photos);
        View cell = shownCollage(editor).getView().findViewById(R.id.iv_Image2);
        cell.performClick();
        // The cell tap starts ImageEditActivity for a result. That intent is replayed into a real
        // ImageEditActivity so the edit actually runs, and its result is then handed back to the
        // editor by hand.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, request.intent).setup().get();
        TestSupport.settle();
        edit.findViewById(R.id.ef1).performClick();
        edit.findViewById(R.id.ic_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result carries no data, so the editor must find the edited file on its own; the
        // cell's tag is then read for it.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);

        Uri edited = (Uri) cell.getTag();
        // The file name comes from canvasHeight: a canvas 400 high would give GridEdit_400.jpeg.
        assertEquals("GridEdit_" + CollageEditingActivity.canvasHeight + ".jpeg", new File(edited.toString()).getName());
        // The edit also replaces the second entry of the shared selection list, so a later layout
        // switch shows the edited picture too.
        assertEquals(edited, ImagePickerActivity.selectedImageUris.get(1));
        Bitmap picture = BitmapFactory.decodeFile(edited.toString());
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The second photo is green; the first filter turns it grey, to the corners of the square.
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 4);
        assertEquals(picture.getWidth(), picture.getHeight());
        // Both corners within 8 of the centre's green show that the filter covers the whole
        // square, not only its middle.
        assertEquals(Color.green(pixel), Color.green(picture.getPixel(0, 0)), 8);
        assertEquals(Color.green(pixel), Color.green(picture.getPixel(picture.getWidth() - 1, picture.getHeight() - 1)), 8);

        View firstCell = shownCollage(editor).getView().findViewById(R.id.iv_Image1);
        firstCell.performClick();
        request = shadowOf(editor).getNextStartedActivityForResult();
        ImageEditActivity abandoned = Robolectric.buildActivity(ImageEditActivity.class, request.intent).setup().get();
        abandoned.findViewById(R.id.ef1).performClick();
        abandoned.findViewById(R.id.fback).performClick();
        assertTrue(abandoned.isFinishing());
        // The abandoned editor's own result code is passed through, so the editor sees exactly
        // what backing out returned.
        shadowOf(editor).receiveResult(request.intent, shadowOf(abandoned).getResultCode(), null);
        assertEquals(photos.get(0), firstCell.getTag());
        assertEquals(photos.get(0), ImagePickerActivity.selectedImageUris.get(0));
    }

    /**
     * The editor must stay open after done and leave the selection list untouched when the edited
     * file cannot be written.
     */
    @Test
    public void anEditThatCannotBeWrittenKeepsThePhotoEditorOpen() throws Exception {
        List<Uri> photos = DevicePhotos.install(2);
        CollageEditingActivity editor = openEditor(photos);
        shownCollage(editor).getView().findViewById(R.id.iv_Image1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, request.intent).setup().get();
        TestSupport.settle();
        // A file stands where the edits' folder would go, so the edit cannot be written.
        File folder = new File(Environment.getExternalStorageDirectory(), "Image/Photo Collage Maker");
        // The parent folders are made first so that createNewFile can put a plain file where the
        // edits' folder belongs.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        edit.findViewById(R.id.ic_done).performClick();
        assertFalse(edit.isFinishing());
        assertEquals(photos.get(0), ImagePickerActivity.selectedImageUris.get(0));
    }

    /**
     * For each photo count, the four sliders and a colour swatch are set once, and then every
     * layout is tapped; each new fragment must come up with those settings already applied.
     */
    @Test
    public void everyLayoutOfEveryPhotoCountTakesTheEditorsSettings() throws Exception {
        List<Uri> photos = DevicePhotos.install(9);
        // The slot colour is what shows where a rounded corner leaves the slot uncovered.
        int frameColor = editorColor(R.color.collage_slot);
        for (int count = 1; count <= 9; count++) {
            CollageEditingActivity editor = openEditor(photos.subList(0, count));
            ViewGroup layouts = editor.findViewById(R.id.ll_layouts);
            // LAYOUT_COUNTS is indexed by count minus one, so one photo reads index 0.
            assertEquals(CollageEditingActivity.LAYOUT_COUNTS[count - 1], layouts.getChildCount());
            ((SeekBar) editor.findViewById(R.id.sb_border)).setProgress(20);
            ((SeekBar) editor.findViewById(R.id.sb_spacing)).setProgress(6);
            ((SeekBar) editor.findViewById(R.id.sb_rotation)).setProgress(30);
            ((SeekBar) editor.findViewById(R.id.sb_corner)).setProgress(40);
            // The third swatch's ColorDrawable colour is the one the collage's background view
            // must take.
            View swatch = ((ViewGroup) editor.findViewById(R.id.ll_backgrounds)).getChildAt(2);
            swatch.performClick();
            for (int layout = 1; layout <= layouts.getChildCount(); layout++) {
                layouts.getChildAt(layout - 1).performClick();
                Fragment collage = shownCollage(editor);
                // Fragment class names follow Collage_<count>_<layout>, with the layout counted
                // from 1; for example, three photos and the second chip give Collage_3_2.
                assertEquals("Collage_" + count + "_" + layout, collage.getClass().getSimpleName());
                View root = collage.getView();
                // Border progress 20 is expected to show as a top margin of 10 on the container.
                assertEquals(10, ((FrameLayout.LayoutParams) root.findViewById(R.id.fl_Container_Fragment).getLayoutParams()).topMargin);
                assertEquals(((ColorDrawable) swatch.getBackground()).getColor(),
                        ((ColorDrawable) root.findViewById(R.id.iv_Background).getBackground()).getColor());
                for (int slot = 0; slot < count; slot++) {
                    ImageView image = root.findViewById(SLOTS[slot]);
                    assertEquals(photos.get(slot), image.getTag());
                    // Spacing 6 must show as 6 px of padding on each slot, and rotation 30 as 30
                    // degrees.
                    assertEquals(6, image.getPaddingLeft());
                    assertEquals(30f, image.getRotation(), 0f);
                }
                // The corner radius (40 / 4) rounds the picture off just inside the margin.
                root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
                // The root is measured and laid out at 400 by 400 by hand, so the first slot has a
                // real size to draw into.
                root.layout(0, 0, 400, 400);
                ImageView first = root.findViewById(R.id.iv_Image1);
                Bitmap drawn = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
                first.draw(new Canvas(drawn));
                // (6, 6) is the top-left corner of the area inside the 6 px padding; a radius of
                // 10 leaves it in the slot colour, while the centre must show the photo.
                assertEquals(frameColor, drawn.getPixel(6, 6));
                assertNotEquals(frameColor, drawn.getPixel(first.getWidth() / 2, first.getHeight() / 2));
            }
        }

        // The pictures follow the six colours; the one tapped shows behind the collage, over the
        // chosen colour, and stays through a layout switch.
        CollageEditingActivity editor = openEditor(photos.subList(0, 2));
        ViewGroup backgrounds = editor.findViewById(R.id.ll_backgrounds);
        // Six colour swatches come first, then 18 picture swatches, so index 6 + 4 is the fifth
        // picture, expected to be bg5.
        assertEquals(6 + 18, backgrounds.getChildCount());
        backgrounds.getChildAt(2).performClick();
        backgrounds.getChildAt(6 + 4).performClick();
        int picture = BitmapFactory.decodeResource(editor.getResources(), R.drawable.bg5).getPixel(0, 0);
        assertEquals(picture, backgroundPixel(editor));
        ((ViewGroup) editor.findViewById(R.id.ll_layouts)).getChildAt(1).performClick();
        assertEquals(picture, backgroundPixel(editor));
        // The colour chosen first stays as the background of the same view whose drawable holds
        // the picture, so the picture and the colour survive the switch together.
        assertEquals(((ColorDrawable) backgrounds.getChildAt(2).getBackground()).getColor(),
                ((ColorDrawable) shownCollage(editor).getView().findViewById(R.id.iv_Background).getBackground()).getColor());
    }

    /**
     * Reads the top-left pixel of the picture set on the current collage's background view; the
     * cast fails if no bitmap picture was set there.
     */
    private static int backgroundPixel(Activity editor) {
        ImageView background = shownCollage(editor).getView().findViewById(R.id.iv_Background);
        return ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Resolves a colour resource through the application, not through an activity.
     */
    private static int editorColor(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getColor(id);
    }
}
