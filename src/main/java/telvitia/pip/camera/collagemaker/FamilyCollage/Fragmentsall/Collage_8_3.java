/*
 * Shows an eight-slot collage. The eight picked image URIs are loaded into eight TouchImageViews,
 * each framed by a colorPrimary rectangle. The static list imageUris and each view's tag both
 * record a slot's URI and are kept in step. A tap stores the slot name and URI in static fields of
 * FrameEditActivity and opens ImageEditActivity with request code 20, and onActivityResult reads
 * those statics back to replace that slot. A long press starts a drag carrying the source view,
 * and dropping it on another slot swaps the two pictures, tags and list positions.
 */
package telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import telvitia.pip.camera.collagemaker.FamilyCollage.activity.FrameEditActivity;
import telvitia.pip.camera.collagemaker.FamilyCollage.activity.ImageEditActivity;
import telvitia.pip.camera.collagemaker.FamilyCollage.multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.Custom.TouchImageView;
import telvitia.pip.camera.collagemaker.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppHelper;

public class Collage_8_3 extends Fragment implements View.OnClickListener,
		View.OnDragListener {

	/**
	 * Entries 0 to 7 map to image1 to image8 in loadImages, onActivityResult and the drag swap.
	 * Being static, the contents outlive any one fragment instance.
	 */
	public static ArrayList<Uri> imageUris = new ArrayList<Uri>();

	TouchImageView image1, image2, image3;
	private TouchImageView image4, image5, image6, image7, image8;
	/**
	 * One frame drawable per slot, built in initViews and set as that view's background.
	 */
	GradientDrawable frameBg1, frameBg2, frameBg3;
	private GradientDrawable frameBg4, frameBg5, frameBg6, frameBg7, frameBg8;
	ImageView background;
	private ImageView previewView;
	LinearLayout container;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_collage_8_3_family,
				container, false);
		// initViews must run first: loadImages reads imageUris, which initViews points at the
		// picker's list, and the image fields that initViews fills.
		initViews();
		loadImages();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews() {
		// This copies the reference, not the list, so imageUris and
		// ImagePickerActivity.selectedImageUris are the same list afterwards. The set calls in
		// onActivityResult therefore change the picker's list too.
		Collage_8_3.imageUris = ImagePickerActivity.selectedImageUris;
		previewView = rootView.findViewById(R.id.image);

        AppHelper.loadAssetImage(getActivity(), previewView, "treepreview8/tree_8_4.png");

		// Each frame is a square-cornered rectangle filled with colorPrimary. It shows wherever
		// the picture doesn't cover the view, and with setClipToOutline below it also gives the
		// clip shape.
		frameBg1 = new GradientDrawable();
		frameBg1.setShape(GradientDrawable.RECTANGLE);
		frameBg1.setCornerRadius(0f);
		frameBg1.setColor(getResources().getColor(R.color.colorPrimary));

		frameBg2 = new GradientDrawable();
		frameBg2.setShape(GradientDrawable.RECTANGLE);
		frameBg2.setCornerRadius(0f);
		frameBg2.setColor(getResources().getColor(R.color.colorPrimary));

		frameBg3 = new GradientDrawable();
		frameBg3.setShape(GradientDrawable.RECTANGLE);
		frameBg3.setCornerRadius(0f);
		frameBg3.setColor(getResources().getColor(R.color.colorPrimary));

		frameBg4 = new GradientDrawable();
		frameBg4.setShape(GradientDrawable.RECTANGLE);
		frameBg4.setCornerRadius(0f);
		frameBg4.setColor(getResources().getColor(R.color.colorPrimary));

		frameBg5 = new GradientDrawable();
		frameBg5.setShape(GradientDrawable.RECTANGLE);
		frameBg5.setCornerRadius(0f);
		frameBg5.setColor(getResources().getColor(R.color.colorPrimary));

		frameBg6 = new GradientDrawable();
		frameBg6.setShape(GradientDrawable.RECTANGLE);
		frameBg6.setCornerRadius(0f);
		frameBg6.setColor(getResources().getColor(R.color.colorPrimary));

		frameBg7 = new GradientDrawable();
		frameBg7.setShape(GradientDrawable.RECTANGLE);
		frameBg7.setCornerRadius(0f);
		frameBg7.setColor(getResources().getColor(R.color.colorPrimary));

		frameBg8 = new GradientDrawable();
		frameBg8.setShape(GradientDrawable.RECTANGLE);
		frameBg8.setCornerRadius(0f);
		frameBg8.setColor(getResources().getColor(R.color.colorPrimary));

		container = rootView.findViewById(R.id.fl_Container_Fragment);
		background = rootView.findViewById(R.id.iv_Background);

		image1 = rootView
				.findViewById(R.id.iv_Image1);
		// Every slot gets the same three hooks: a long press starts a drag, a tap opens the
		// editor, and the view itself takes drops through onDrag.
		image1.setOnLongClickListener(new LongClickDragListener());
		image1.setOnClickListener(this);
		image1.setOnDragListener(this);
		image1.setBackground(frameBg1);
		// setClipToOutline exists only from API 21, so older devices skip it and draw the image
		// unclipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			image1.setClipToOutline(true);

		image2 = rootView
				.findViewById(R.id.iv_Image2);
		image2.setOnLongClickListener(new LongClickDragListener());
		image2.setOnClickListener(this);
		image2.setOnDragListener(this);
		image2.setBackground(frameBg2);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			image2.setClipToOutline(true);

		image3 = rootView
				.findViewById(R.id.iv_Image3);
		image3.setOnLongClickListener(new LongClickDragListener());
		image3.setOnClickListener(this);
		image3.setOnDragListener(this);
		image3.setBackground(frameBg3);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			image3.setClipToOutline(true);

		image4 = rootView
				.findViewById(R.id.iv_Image4);
		image4.setOnLongClickListener(new LongClickDragListener());
		image4.setOnClickListener(this);
		image4.setOnDragListener(this);
		image4.setBackground(frameBg4);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			image4.setClipToOutline(true);

		image5 = rootView
				.findViewById(R.id.iv_Image5);
		image5.setOnLongClickListener(new LongClickDragListener());
		image5.setOnClickListener(this);
		image5.setOnDragListener(this);
		image5.setBackground(frameBg5);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			image5.setClipToOutline(true);

		image6 = rootView
				.findViewById(R.id.iv_Image6);
		image6.setOnLongClickListener(new LongClickDragListener());
		image6.setOnClickListener(this);
		image6.setOnDragListener(this);
		image6.setBackground(frameBg6);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			image6.setClipToOutline(true);

		image7 = rootView
				.findViewById(R.id.iv_Image7);
		image7.setOnLongClickListener(new LongClickDragListener());
		image7.setOnClickListener(this);
		image7.setOnDragListener(this);
		image7.setBackground(frameBg7);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			image7.setClipToOutline(true);

		image8 = rootView
				.findViewById(R.id.iv_Image8);
		image8.setOnLongClickListener(new LongClickDragListener());
		image8.setOnClickListener(this);
		image8.setOnDragListener(this);
		image8.setBackground(frameBg8);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			image8.setClipToOutline(true);

	}

	private void loadImages() {
		// Each slot loads the file whose path is the URI's string form, scaled to 700 by 700
		// pixels. ic_add shows while loading and no_image shows if the load fails. imageUris must
		// hold at least eight entries, or get throws IndexOutOfBoundsException before any tag is
		// set.
		Picasso.with(getActivity())
				.load(new File(imageUris.get(0).toString()))
				.resize(700, 700).placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image).into(image1);
		Picasso.with(getActivity())
				.load(new File(imageUris.get(1).toString()))
				.resize(700, 700).placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image).into(image2);
		Picasso.with(getActivity())
				.load(new File(imageUris.get(2).toString()))
				.resize(700, 700).placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image).into(image3);
		Picasso.with(getActivity())
				.load(new File(imageUris.get(3).toString()))
				.resize(700, 700).placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image).into(image4);
		Picasso.with(getActivity())
				.load(new File(imageUris.get(4).toString()))
				.resize(700, 700).placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image).into(image5);
		Picasso.with(getActivity())
				.load(new File(imageUris.get(5).toString()))
				.resize(700, 700).placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image).into(image6);
		Picasso.with(getActivity())
				.load(new File(imageUris.get(6).toString()))
				.resize(700, 700).placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image).into(image7);
		Picasso.with(getActivity())
				.load(new File(imageUris.get(7).toString()))
				.resize(700, 700).placeholder(R.drawable.ic_add)
				.error(R.drawable.no_image).into(image8);

		// Tags record which URI each view shows, and onClick and onDrag read them back. They must
		// match the list entries, or the swap in onDrag cannot find them.
		image1.setTag(imageUris.get(0));
		image2.setTag(imageUris.get(1));
		image3.setTag(imageUris.get(2));
		image4.setTag(imageUris.get(3));
		image5.setTag(imageUris.get(4));
		image6.setTag(imageUris.get(5));
		image7.setTag(imageUris.get(6));
		image8.setTag(imageUris.get(7));

	}

	@Override
	public void onClick(View v) {
		// Each case records the slot name "imgN" and that slot's current tag, then starts
		// ImageEditActivity with request code 20. onActivityResult matches on that code and name,
		// so the name strings must agree in both places.
		switch (v.getId()) {
		case R.id.iv_Image1:
			FrameEditActivity.imagePath = "img1";
			FrameEditActivity.imageUri = (Uri) image1.getTag();
			startActivityForResult(new Intent(getActivity(),
					ImageEditActivity.class), 20);
			break;
		case R.id.iv_Image2:
			FrameEditActivity.imagePath = "img2";
			FrameEditActivity.imageUri = (Uri) image2.getTag();
			startActivityForResult(new Intent(getActivity(),
					ImageEditActivity.class), 20);
			break;
		case R.id.iv_Image3:
			FrameEditActivity.imagePath = "img3";
			FrameEditActivity.imageUri = (Uri) image3.getTag();
			startActivityForResult(new Intent(getActivity(),
					ImageEditActivity.class), 20);
			break;
		case R.id.iv_Image4:
			FrameEditActivity.imagePath = "img4";
			FrameEditActivity.imageUri = (Uri) image4.getTag();
			startActivityForResult(new Intent(getActivity(),
					ImageEditActivity.class), 20);
			break;
		case R.id.iv_Image5:
			FrameEditActivity.imagePath = "img5";
			FrameEditActivity.imageUri = (Uri) image5.getTag();
			startActivityForResult(new Intent(getActivity(),
					ImageEditActivity.class), 20);
			break;
		case R.id.iv_Image6:
			FrameEditActivity.imagePath = "img6";
			FrameEditActivity.imageUri = (Uri) image6.getTag();
			startActivityForResult(new Intent(getActivity(),
					ImageEditActivity.class), 20);
			break;
case R.id.iv_Image7:
	FrameEditActivity.imagePath = "img7";
	FrameEditActivity.imageUri = (Uri) image7.getTag();
	startActivityForResult(new Intent(getActivity(),
			ImageEditActivity.class), 20);
	break;
case R.id.iv_Image8:
	FrameEditActivity.imagePath = "img8";
	FrameEditActivity.imageUri = (Uri) image8.getTag();
	startActivityForResult(new Intent(getActivity(),
			ImageEditActivity.class), 20);
	break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves every slot unchanged, and request codes other than
		// 20 are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 20:
				// A slot is only updated while FrameEditActivity.isFirstLaunch is true. It is
				// cleared afterwards, so a second RESULT_OK changes nothing unless the flag has
				// been set true again.
				if (FrameEditActivity.isFirstLaunch) {
                    // imagePath chooses the slot: "img3" writes index 2 plus image3's picture and
                    // tag. Resetting imagePath to "" means the old name cannot match a later
                    // result.
                    if (FrameEditActivity.imagePath.equals("img1")) {
						imageUris.set(0, FrameEditActivity.imageUri);
						image1.setImageURI(FrameEditActivity.imageUri);
						image1.setTag(FrameEditActivity.imageUri);
						FrameEditActivity.imagePath = "";
					} else if (FrameEditActivity.imagePath.equals("img2")) {
						imageUris.set(1, FrameEditActivity.imageUri);
						image2.setImageURI(FrameEditActivity.imageUri);
						image2.setTag(FrameEditActivity.imageUri);
						FrameEditActivity.imagePath = "";
					} else if (FrameEditActivity.imagePath.equals("img3")) {
						imageUris.set(2, FrameEditActivity.imageUri);
						image3.setImageURI(FrameEditActivity.imageUri);
						image3.setTag(FrameEditActivity.imageUri);
						FrameEditActivity.imagePath = "";
					} else if (FrameEditActivity.imagePath.equals("img4")) {
						imageUris.set(3, FrameEditActivity.imageUri);
						image4.setImageURI(FrameEditActivity.imageUri);
						image4.setTag(FrameEditActivity.imageUri);
						FrameEditActivity.imagePath = "";
					} else if (FrameEditActivity.imagePath.equals("img5")) {
						imageUris.set(4, FrameEditActivity.imageUri);
						image5.setImageURI(FrameEditActivity.imageUri);
						image5.setTag(FrameEditActivity.imageUri);
						FrameEditActivity.imagePath = "";
					} else if (FrameEditActivity.imagePath.equals("img6")) {
						imageUris.set(5, FrameEditActivity.imageUri);
						image6.setImageURI(FrameEditActivity.imageUri);
						image6.setTag(FrameEditActivity.imageUri);
						FrameEditActivity.imagePath = "";
					} else if (FrameEditActivity.imagePath.equals("img7")) {
						imageUris.set(6, FrameEditActivity.imageUri);
						image7.setImageURI(FrameEditActivity.imageUri);
						image7.setTag(FrameEditActivity.imageUri);
						FrameEditActivity.imagePath = "";
					} else if (FrameEditActivity.imagePath.equals("img8")) {
						imageUris.set(7, FrameEditActivity.imageUri);
						image8.setImageURI(FrameEditActivity.imageUri);
						image8.setTag(FrameEditActivity.imageUri);
						FrameEditActivity.imagePath = "";
					}
					// The flag is cleared even when imagePath matched no slot, for example when it
					// was already "".
					FrameEditActivity.isFirstLaunch = false;
				}
				break;

			}
		}
	}

	/**
	 * The ClipData is empty. The source view travels instead as local state in a DragPayload,
	 * which getLocalState hands only to views in the same activity.
	 */
	final class LongClickDragListener implements View.OnLongClickListener {
		private LongClickDragListener() {
		}

		@Override
		public boolean onLongClick(View v) {
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
			v.startDrag(data, dragShadowBuilder, new DragPayload(v), 0);
			// Returning true marks the long press as handled.
			return true;
		}
	}

	/**
	 * Holds the view the drag began on, read back in the drop case of onDrag.
	 */
	class DragPayload {
		View view;

		DragPayload(View view) {
			this.view = view;
		}
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		// Only ACTION_DROP does any work. Returning true for every action, including
		// ACTION_DRAG_STARTED, is what keeps each slot receiving the rest of the drag's events, so
		// the drop reaches it.
		switch (event.getAction()) {
		case DragEvent.ACTION_DROP:
			// Swap the images and their URI tags between the dragged view and the drop target
			ImageView dropView = (ImageView) v;
			// The payload view is the slot the drag started from, and v is the slot it was
			// released on.
			ImageView image = (ImageView) ((DragPayload) event.getLocalState()).view;
			Drawable temp = image.getDrawable();
			image.setImageDrawable(dropView.getDrawable());
			dropView.setImageDrawable(temp);

			// Trace: suppose v shows URI A and the dragged view shows B. After the tag swap v
			// holds B and the dragged view holds A, and indexOf then finds the list positions of B
			// and A and swaps them, so the list order follows the views. Dropping a view on itself
			// swaps each value with itself and changes nothing. Both tags must be in imageUris,
			// because indexOf returns -1 otherwise and swap throws IndexOutOfBoundsException.
			Uri tag = (Uri) v.getTag();
			v.setTag(image.getTag());
			image.setTag(tag);
			Collections.swap(imageUris, imageUris.indexOf(v.getTag()),
					imageUris.indexOf(image.getTag()));

			break;
		}
		return true;
	}

}
