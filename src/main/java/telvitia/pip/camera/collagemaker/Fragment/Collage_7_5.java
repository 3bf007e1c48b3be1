/*
 * Lays out seven chosen photos in a fixed collage and lets the user restyle them, re-edit one, or
 * swap two by dragging. onCreateView inflates the layout. initViews connects each TouchImageView
 * to this fragment for taps and drops and to a LongClickDragStarter for long presses, and
 * loadImages fills the slots from imageUris, storing each Uri as the view's tag. Those tags record
 * what each slot shows. onClick passes a tag to ImageEditActivity through CollageEditingActivity's
 * static fields, onActivityResult puts the returned Uri back into the slot, and onDrag swaps the
 * pictures and tags of two slots. The public setters apply margins, rotation, corner radius and
 * background to all slots at once.
 */
package telvitia.pip.camera.collagemaker.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import telvitia.pip.camera.collagemaker.Activity.CollageEditingActivity;
import telvitia.pip.camera.collagemaker.Activity.ImageEditActivity;
import telvitia.pip.camera.collagemaker.Custom.TouchImageView;
import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.multiselect.ImagePickerActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Collage_7_5 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls {

	/**
	 * initViews points this at ImagePickerActivity.selectedImageUris, so set and swap below also
	 * change that list. As a static field, it is shared by every instance. Slot n+1 reads index n.
	 */
	public static ArrayList<Uri> imageUris = new ArrayList<>();
	/**
	 * Holds the seven slots; setContainerMargin sets its outer margins.
	 */
	LinearLayout container;
	/**
	 * Sits behind the slots; setBackgroundImage sets its drawable and colour.
	 */
	ImageView background;
	TouchImageView image1, image2, image3, image4, image5, image6,image7;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The framework attaches the returned view, so attachToRoot is false. initViews must come
		// before loadImages, because loadImages needs the views and list that initViews assigns.
		rootView = inflater.inflate(R.layout.fragment_collage_7_5, container, false);
		initViews();
		loadImages();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews() {
		// A shared reference, not a copy. It is taken on each view creation, so the slots reflect
		// the picker's current list.
		imageUris = ImagePickerActivity.selectedImageUris;
		container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
		background = (ImageView) rootView.findViewById(R.id.iv_Background);

		// All seven slots are wired alike: a tap goes to onClick, a long press starts a drag, and
		// drops land in onDrag.
		image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
		image1.setOnLongClickListener(new LongClickDragStarter());
		image1.setOnClickListener(this);
		image1.setOnDragListener(this);
		// setClipToOutline is only available from API 21, so the slot is left unclipped on older
		// releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			image1.setClipToOutline(true);
		}
		image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
		image2.setOnLongClickListener(new LongClickDragStarter());
		image2.setOnClickListener(this);
		image2.setOnDragListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			image2.setClipToOutline(true);
		}
		image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
		image3.setOnLongClickListener(new LongClickDragStarter());
		image3.setOnClickListener(this);
		image3.setOnDragListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			image3.setClipToOutline(true);
		}
		image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
		image4.setOnLongClickListener(new LongClickDragStarter());
		image4.setOnClickListener(this);
		image4.setOnDragListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			image4.setClipToOutline(true);
		}
		image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
		image5.setOnLongClickListener(new LongClickDragStarter());
		image5.setOnClickListener(this);
		image5.setOnDragListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			image5.setClipToOutline(true);
		}
		image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
		image6.setOnLongClickListener(new LongClickDragStarter());
		image6.setOnClickListener(this);
		image6.setOnDragListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			image6.setClipToOutline(true);
		}
		image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
		image7.setOnLongClickListener(new LongClickDragStarter());
		image7.setOnClickListener(this);
		image7.setOnDragListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			image7.setClipToOutline(true);
		}
	}

	/**
	 * index is handed to setImageResource and must be a drawable resource id. color paints the
	 * ImageView's background behind any transparent or missing picture.
	 */
	public void setBackgroundImage(int index, int color) {
		background.setImageResource(index);
		background.setBackgroundColor(color);
	}

	public void setContainerMargin(int padding) {
		// The parent of the container must be a FrameLayout, or this cast throws
		// ClassCastException. Each side gets padding / 2 by integer division: 20 gives 10, and 7
		// gives 3.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
		params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
		container.setLayoutParams(params);
	}

	public void setInnerMargin(int margin) {
		image1.setInnerMargin(margin);
		image2.setInnerMargin(margin);
		image3.setInnerMargin(margin);
		image4.setInnerMargin(margin);
		image5.setInnerMargin(margin);
		image6.setInnerMargin(margin);
		image7.setInnerMargin(margin);
	}

	public void setImagesRotation(int degree) {
		// The sign is dropped, so -30 and 30 both rotate every slot 30 degrees clockwise.
		degree = Math.abs(degree);
		image1.setRotation(degree);
		image2.setRotation(degree);
		image3.setRotation(degree);
		image4.setRotation(degree);
		image5.setRotation(degree);
		image6.setRotation(degree);
		image7.setRotation(degree);
	}

	public void setImagesCornerRadius(int radius) {
		// Integer division by 4: 12 gives 3, 7 gives 1, and 0 to 3 give 0.
		radius = radius/4;
		image1.setCORNER_RADIUS(radius);
		image2.setCORNER_RADIUS(radius);
		image3.setCORNER_RADIUS(radius);
		image4.setCORNER_RADIUS(radius);
		image5.setCORNER_RADIUS(radius);
		image6.setCORNER_RADIUS(radius);
		image7.setCORNER_RADIUS(radius);
	}

	private void loadImages() {
		// At least seven entries are needed, or get throws IndexOutOfBoundsException. The Uri's
		// string form is treated as a file path. Picasso loads asynchronously, shows ic_add
		// meanwhile and no_image on failure, and resizes the bitmap to 700 by 700.
		Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700)
				.placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image1);

		Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700)
				.placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image2);

		Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700)
				.placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image3);

		Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700)
				.placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image4);

		Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700)
				.placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image5);

		Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700)
				.placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image6);

		Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700)
				.placeholder(R.drawable.ic_add).error(R.drawable.no_image).into(image7);

		// Tagging happens immediately, regardless of whether a load succeeds. After this, onClick
		// and onDrag work from the tags.
		image1.setTag(imageUris.get(0));
		image2.setTag(imageUris.get(1));
		image3.setTag(imageUris.get(2));
		image4.setTag(imageUris.get(3));
		image5.setTag(imageUris.get(4));
		image6.setTag(imageUris.get(5));
		image7.setTag(imageUris.get(6));
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
			case R.id.iv_Image1:
				// The static imagePath marker names the tapped slot and imageUri holds its
				// picture; ImageEditActivity and onActivityResult both rely on these fields.
				CollageEditingActivity.imagePath = "img1";
				CollageEditingActivity.imageUri = (Uri) image1.getTag();
				i = new Intent(getActivity(), ImageEditActivity.class);
				// Started through the fragment, so the result comes back to this fragment's
				// onActivityResult, which matches request code 20.
				startActivityForResult(i, 20);
				break;
			case R.id.iv_Image2:
				CollageEditingActivity.imagePath = "img2";
				CollageEditingActivity.imageUri = (Uri) image2.getTag();
				i = new Intent(getActivity(), ImageEditActivity.class);
				startActivityForResult(i, 20);
				break;
			case R.id.iv_Image3:
				CollageEditingActivity.imagePath = "img3";
				CollageEditingActivity.imageUri = (Uri) image3.getTag();
				i = new Intent(getActivity(), ImageEditActivity.class);
				startActivityForResult(i, 20);
				break;
			case R.id.iv_Image4:
				CollageEditingActivity.imagePath = "img4";
				CollageEditingActivity.imageUri = (Uri) image4.getTag();
				i = new Intent(getActivity(), ImageEditActivity.class);
				startActivityForResult(i, 20);
				break;
			case R.id.iv_Image5:
				CollageEditingActivity.imagePath = "img5";
				CollageEditingActivity.imageUri = (Uri) image5.getTag();
				i = new Intent(getActivity(), ImageEditActivity.class);
				startActivityForResult(i, 20);
				break;
			case R.id.iv_Image6:
				CollageEditingActivity.imagePath = "img6";
				CollageEditingActivity.imageUri = (Uri) image6.getTag();
				i = new Intent(getActivity(), ImageEditActivity.class);
				startActivityForResult(i, 20);
				break;
			case R.id.iv_Image7:
				CollageEditingActivity.imagePath = "img7";
				CollageEditingActivity.imageUri = (Uri) image7.getTag();
				i = new Intent(getActivity(), ImageEditActivity.class);
				startActivityForResult(i, 20);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 20 is handled; cancellations and other codes do nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == 20) {
			// The update happens only while isFirstRun is true. It is set false after the
			// branches, so repeated results are dropped until something else sets it true.
			if (CollageEditingActivity.isFirstRun) {
				// The marker from onClick picks which slot changes. The list entry, the picture
				// and the tag all take CollageEditingActivity.imageUri, so later taps and drags
				// see the edited image. setImageURI bypasses Picasso and its 700 by 700 resize.
				if (CollageEditingActivity.imagePath.equals("img1")) {
					imageUris.set(0, CollageEditingActivity.imageUri);
					image1.setImageURI(CollageEditingActivity.imageUri);
					image1.setTag(CollageEditingActivity.imageUri);
					// With the marker emptied, a stray later result matches no slot.
					CollageEditingActivity.imagePath = "";
				} else if (CollageEditingActivity.imagePath.equals("img2")) {
					imageUris.set(1, CollageEditingActivity.imageUri);
					image2.setImageURI(CollageEditingActivity.imageUri);
					image2.setTag(CollageEditingActivity.imageUri);
					CollageEditingActivity.imagePath = "";
				} else if (CollageEditingActivity.imagePath.equals("img3")) {
					imageUris.set(2, CollageEditingActivity.imageUri);
					image3.setImageURI(CollageEditingActivity.imageUri);
					image3.setTag(CollageEditingActivity.imageUri);
					CollageEditingActivity.imagePath = "";
				} else if (CollageEditingActivity.imagePath.equals("img4")) {
					imageUris.set(3, CollageEditingActivity.imageUri);
					image4.setImageURI(CollageEditingActivity.imageUri);
					image4.setTag(CollageEditingActivity.imageUri);
					CollageEditingActivity.imagePath = "";
				} else if (CollageEditingActivity.imagePath.equals("img5")) {
					imageUris.set(4, CollageEditingActivity.imageUri);
					image5.setImageURI(CollageEditingActivity.imageUri);
					image5.setTag(CollageEditingActivity.imageUri);
					CollageEditingActivity.imagePath = "";
				} else if (CollageEditingActivity.imagePath.equals("img6")) {
					imageUris.set(5, CollageEditingActivity.imageUri);
					image6.setImageURI(CollageEditingActivity.imageUri);
					image6.setTag(CollageEditingActivity.imageUri);
					CollageEditingActivity.imagePath = "";
				} else if (CollageEditingActivity.imagePath.equals("img7")) {
					imageUris.set(6, CollageEditingActivity.imageUri);
					image7.setImageURI(CollageEditingActivity.imageUri);
					image7.setTag(CollageEditingActivity.imageUri);
					CollageEditingActivity.imagePath = "";
				}
				CollageEditingActivity.isFirstRun = false;
			}
		}
	}

	@Override
	public boolean onDrag(View dropHere, DragEvent dragEvent) {
		switch(dragEvent.getAction()) {
			case DragEvent.ACTION_DROP:
				// swap the drawables and uri tags of the dragged view and the drop target
				ImageView dropImage = (ImageView) dropHere;
				// The cast depends on the drag having come from LongClickDragStarter, which stores
				// a DragLocalState. The views swap, and imageUris follows them. Dropping
				// a view onto itself changes nothing.
				ImageView holdImage = (ImageView) ((DragLocalState) dragEvent.getLocalState()).view;
				// The dragged view's picture is saved before it is overwritten, making a true
				// exchange.
				Drawable drawable = holdImage.getDrawable();
				holdImage.setImageDrawable(dropImage.getDrawable());
				dropImage.setImageDrawable(drawable);
				// Tags swap the same way, keeping each tag in step with the picture shown.
				Uri uri = (Uri) dropHere.getTag();
				dropHere.setTag(holdImage.getTag());
				holdImage.setTag(uri);
				// Done after the tags are swapped, so each Uri is found by its new view. Example:
				// with imageUris [P, Q, ...], dragging slot 2 (Q) onto slot 1 (P) leaves slot 1
				// tagged Q and slot 2 tagged P. indexOf gives 1 and 0, so the list becomes [Q, P,
				// ...]. Both Uris must be present; otherwise indexOf yields -1 and swap throws.
				Collections.swap(imageUris, imageUris.indexOf(dropHere.getTag()),
						imageUris.indexOf(holdImage.getTag()));
				break;
		}
		// Returning true for ACTION_DRAG_STARTED and every other action keeps the view subscribed
		// until ACTION_DROP arrives.
		return true;
	}


	/**
	 * Begins a drag from the long-pressed view. The enclosing fragment may call the private
	 * constructor, since Java grants outer classes access to nested private members.
	 */
	final class LongClickDragStarter implements View.OnLongClickListener {

		private LongClickDragStarter() {
			super();
		}

		@Override
		public boolean onLongClick(View v) {
			// An empty plain-text clip is passed along with a shadow of the view, and the source
			// view rides in a DragLocalState for onDrag to read back.
			v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragLocalState(v), 0);
			// A true return marks the long press as handled, so no tap is performed on release.
			return true;
		}

	}

	/**
	 * Wraps the drag's source view; getLocalState hands it back only to listeners inside the same
	 * app.
	 */
	class DragLocalState {
		View view;

		DragLocalState(View view) {
			this.view = view;
		}

	}
}
