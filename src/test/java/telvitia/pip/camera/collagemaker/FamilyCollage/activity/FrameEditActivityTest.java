/*
 * Drives the family-tree frame editor under Robolectric. One test walks the whole path from the
 * home screen through the photo-count and frame screens and the picker to the editor, checking
 * which collage fragment shows and that the frame strip swaps it. The other tests open the editor
 * directly with openEditor, which sets the static AppHelper keys that the frame screens would
 * leave and fills the picker's photo list. They cover replacing one slot's photo with an edited
 * copy, and adding a text sticker and then saving, which must also reach the share screen and the
 * creations list.
 */
package telvitia.pip.camera.collagemaker.FamilyCollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import telvitia.pip.camera.collagemaker.Activity.CollageEditingActivity;
import telvitia.pip.camera.collagemaker.Activity.ShareActivity;
import telvitia.pip.camera.collagemaker.DevicePhotos;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_3_3;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_4_2;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_4_3;
import telvitia.pip.camera.collagemaker.FamilyCollage.multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.Splash.Splesh.StartBtnActivity;
import telvitia.pip.camera.collagemaker.TestSupport;
import telvitia.pip.camera.collagemaker.TextDemo.StickerView;
import unnamed.AppHelper;

/**
 * Native graphics gives bitmaps real pixels, so the saved JPEG can be decoded back with
 * BitmapFactory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditActivityTest {

    /**
     * The collage fragment sits in the iv_frm container, and the strip replaces it there, so each
     * call returns whichever fragment shows now.
     */
    private static Fragment shownCollage(Activity editor) {
        return editor.getFragmentManager().findFragmentById(R.id.iv_frm);
    }

    /** Opens the frame editor on frame key frameKey with count photos, as the frame screens leave it. */
    private static FrameEditActivity openEditor(int count, String frameKey) throws Exception {
        // For count 3 and key treepreview33, this sets selectedPath to treepreview3 and
        // lastAssetPath to treepreview33.
        AppHelper.selectedPath = "treepreview" + count;
        AppHelper.lastAssetPath = frameKey;
        return TestSupport.openEditor(FrameEditActivity.class, DevicePhotos.install(count));
    }

    @Test
    public void fourPhotosInATreeFrameOpenItsCollageAndTheStripSwitchesIt() throws Exception {
        List<Uri> photos = DevicePhotos.install(4);
        StartBtnActivity home = Robolectric.buildActivity(StartBtnActivity.class).setup().get();
        home.findViewById(R.id.btn_family).performClick();
        SelectNoFrameActivity count = TestSupport.startNext(home, SelectNoFrameActivity.class);
        count.findViewById(R.id.btn4).performClick();
        TreeFrameActivity frames = TestSupport.startNext(count, TreeFrameActivity.class);
        GridView frameGrid = frames.findViewById(R.id.gv_frames);
        assertEquals(4, frameGrid.getAdapter().getCount());
        // A null view is enough here; position 2 of the four frames is the one that the next line
        // shows maps to treepreview42.
        frameGrid.performItemClick(null, 2, 2);
        assertEquals("treepreview42", AppHelper.lastAssetPath);

        ImagePickerActivity picker = TestSupport.startNext(frames, ImagePickerActivity.class);
        GridView photoGrid = picker.findViewById(R.id.gv_picker_photos);
        for (int i = 0; i < 3; i++) {
            photoGrid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.btn_picker_done).performClick();
        // Pressing done with three of four photos must not leave the picker.
        assertNull("three photos are too few for a four-photo frame", shadowOf(picker).getNextStartedActivity());
        photoGrid.performItemClick(null, 3, 3);
        picker.findViewById(R.id.btn_picker_done).performClick();

        FrameEditActivity editor = TestSupport.startNext(picker, FrameEditActivity.class);
        // Lets the fragment commit and the images load before the slots are read.
        TestSupport.settle();
        assertTrue(shownCollage(editor) instanceof Collage_4_2);
        // The fourth slot's tag is the fourth picked photo, at index 3.
        assertEquals(photos.get(3), shownCollage(editor).getView().findViewById(R.id.iv_Image4).getTag());
        AdapterView<?> strip = editor.findViewById(R.id.llframelist);
        assertEquals(4, strip.getAdapter().getCount());
        // Position 3 of the strip swaps in the 4_3 layout in place of 4_2.
        strip.performItemClick(null, 3, 3);
        TestSupport.settle();
        assertTrue(shownCollage(editor) instanceof Collage_4_3);
    }

    @Test
    public void anEditedPhotoLandsInItsSlot() throws Exception {
        FrameEditActivity editor = openEditor(3, "treepreview33");
        Collage_3_3 collage = (Collage_3_3) shownCollage(editor);
        View slot = collage.getView().findViewById(R.id.iv_Image2);
        // Tapping a slot opens the image editor for a result, not as a plain start.
        slot.performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), request.intent.getComponent().getClassName());
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, request.intent).setup().get();
        TestSupport.settle();
        edit.findViewById(R.id.ic_done).performClick();
        // The result is delivered by hand, with RESULT_OK and no data Intent, because the edit
        // screen was built on its own rather than started by the editor.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);

        Uri edited = (Uri) slot.getTag();
        // The slot's new Uri is a file path named from AppHelper.lastValue; if lastValue were 7,
        // the name would be GridEdit_7.jpeg.
        assertEquals("GridEdit_" + AppHelper.lastValue + ".jpeg", new File(edited.toString()).getName());
        // Slot iv_Image2 maps to index 1 of the picked list, so the edit also replaces that picked
        // photo.
        assertEquals(edited, ImagePickerActivity.selectedImageUris.get(1));
    }

    @Test
    public void aTextStickerJoinsTheFrameAndSavingOpensTheShareScreen() throws Exception {
        FrameEditActivity editor = openEditor(4, "treepreview40");
        FrameLayout mainFrame = editor.findViewById(R.id.FlMainFrame);
        // The count is taken first so that the sticker can be found as the single child added at
        // the end.
        int before = mainFrame.getChildCount();
        editor.findViewById(R.id.ll_Text).performClick();
        FrameEditActivity.TextDailog dialog = (FrameEditActivity.TextDailog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.edittxt).performClick();
        ((EditText) dialog.findViewById(R.id.ET_text)).setText("Our family");
        dialog.findViewById(R.id.ed_done).performClick();
        TestSupport.checkFontChoice(dialog);
        dialog.findViewById(R.id.dailog_close).performClick();
        // Closing the dialog adds exactly one child, the StickerView at index before, which makes
        // it the last child.
        assertEquals(before + 1, mainFrame.getChildCount());
        assertTrue(mainFrame.getChildAt(before) instanceof StickerView);

        editor.findViewById(R.id.saveimg).performClick();
        // The save leaves its path in AppHelper.currentDirectory, inside a folder named Photo
        // Collage Maker.
        File saved = new File(AppHelper.currentDirectory);
        assertEquals("Photo Collage Maker", saved.getParentFile().getName());
        assertTrue(BitmapFactory.decodeFile(saved.getPath()) != null);
        List<Intent> broadcasts = shadowOf(editor.getApplication()).getBroadcastIntents();
        // The newest broadcast must carry the saved file's Uri.
        assertEquals(Uri.fromFile(saved), broadcasts.get(broadcasts.size() - 1).getData());
        assertTrue(CollageEditingActivity.imageReady);
        TestSupport.startNext(editor, ShareActivity.class);

        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // The creations screen lists exactly the one saved path.
        assertEquals(Arrays.asList(saved.getPath()), MyCreationActivity.creationPaths);
        assertEquals(1, ((GridView) creations.findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
