/*
 * Checks drag-and-drop in the three-photo collage of CollageEditingActivity. Three installed
 * photos go into the picker's static list and the editor opens. A drop on slot 3 that carries slot
 * 1 as local state must then swap the two slots' drawables, their photo tags and the matching
 * entries of the picked list.
 */
package telvitia.pip.camera.collagemaker.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telvitia.pip.camera.collagemaker.Activity.CollageEditingActivity;
import telvitia.pip.camera.collagemaker.DevicePhotos;
import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.TestSupport;
import telvitia.pip.camera.collagemaker.multiselect.ImagePickerActivity;

@RunWith(RobolectricTestRunner.class)
public class Collage_3_1Test {

    @Test
    public void droppingAPhotoOnAnotherSwapsPicturesAndPhotos() throws Exception {
        // The picked list is static, so it is emptied before the three new photos go in.
        ImagePickerActivity.selectedImageUris.clear();
        ImagePickerActivity.selectedImageUris.addAll(DevicePhotos.install(3));
        CollageEditingActivity editor = Robolectric.buildActivity(CollageEditingActivity.class).setup().get();
        TestSupport.settle();
        // The cast fails unless three photos open the Collage_3_1 layout.
        Collage_3_1 collage = (Collage_3_1) editor.getFragmentManager().findFragmentById(R.id.collage_frame);
        ImageView first = collage.getView().findViewById(R.id.iv_Image1);
        ImageView third = collage.getView().findViewById(R.id.iv_Image3);
        Drawable firstPicture = first.getDrawable();
        Drawable thirdPicture = third.getDrawable();
        Object firstPhoto = first.getTag();
        Object thirdPhoto = third.getTag();

        // The device delivers the drop to the target with the dragged slot as local state.
        collage.onDrag(third, DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, collage.new DragState(first),
                null, null, null, null, true));

        // assertSame checks that the same Drawable objects trade places rather than being loaded
        // again.
        assertSame(thirdPicture, first.getDrawable());
        assertSame(firstPicture, third.getDrawable());
        assertEquals(thirdPhoto, first.getTag());
        assertEquals(firstPhoto, third.getTag());
        // The picked list follows, so a later edit or a layout switch keeps every photo in place.
        assertEquals(thirdPhoto, ImagePickerActivity.selectedImageUris.get(0));
        // Slot numbers map to indexes one lower: iv_Image1 is index 0 and iv_Image3 is index 2.
        assertEquals(firstPhoto, ImagePickerActivity.selectedImageUris.get(2));
    }
}
