/*
 * Writes small JPEG photos to external storage and serves them through a content provider
 * registered under the media store's authority, so screens that query or open gallery images read
 * these files. install must run first: it refills the static FILES list, which query lists in
 * order and openFile indexes by the Uri's last path segment, and only then registers the provider.
 * The Uris install returns are bare file paths, while galleryUri builds content Uris that route to
 * this provider.
 */
package telvitia.pip.camera.collagemaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's photos, standing in for its media store: real JPEG files made for the run, served
 * by a provider for the media store's authority.
 */
public class DevicePhotos extends ContentProvider {
    /**
     * Nine colours cycled by index, so photo 9 gets the same colour as photo 0.
     */
    private static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA, 0xFF00ACC1, 0xFFFB8C00, 0xFF6D4C41, 0xFF546E7A};
    private static final List<File> FILES = new ArrayList<>();

    /** Writes count photos, each of its own colour, and serves them; returns them as the pickers hand them on. */
    public static List<Uri> install(int count) throws IOException {
        // Emptied first so the rows from query and the indexes that openFile uses cover only this
        // call's photos.
        FILES.clear();
        List<Uri> uris = new ArrayList<>();
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i % COLORS.length]);
            File file = new File(folder, "photo_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            FILES.add(file);
            // Parsed from the absolute path, the Uri has no scheme and is a plain path, the form
            // the pickers pass on.
            uris.add(Uri.parse(file.getAbsolutePath()));
        }
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        return uris;
    }

    /** A photo as the gallery hands it back: a content Uri of the media store. */
    public static Uri galleryUri(int index) {
        // The index becomes the last segment, so index 2 gives a Uri ending in 2, which openFile
        // turns back into FILES.get(2).
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(index));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Ignores the Uri, projection, selection and order: every query gets one DATA row per
        // installed file, in install order.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (File file : FILES) {
            cursor.addRow(new Object[]{file.getAbsolutePath()});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A last segment that is not a number throws NumberFormatException, and one at or past the
        // list's size throws IndexOutOfBoundsException.
        return ParcelFileDescriptor.open(FILES.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
