/*
 * Shows the images chosen in the picker in four frames, one image per frame, and lets the user
 * restyle, edit and rearrange them. onCreateView inflates the layout and calls initViews, which
 * binds the frames and points selectedImages at the picker's list. It then calls loadImages, which
 * fills the frames and stores each frame's Uri in its tag. A click opens ImageEditActivity for
 * that frame, and the result is written back to the same frame, tag and list slot. Dropping one
 * frame on another swaps their pictures, tags and list entries, so the list order keeps following
 * the frames.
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

public class Collage_4_3 extends Fragment implements View.OnClickListener, View.OnDragListener, CollageControls
{

	private View rootView;
	/**
	 * Layout that holds the four frames; setContainerMargin changes its margins.
	 */
	LinearLayout container;
	/**
	 * Replaced in initViews by ImagePickerActivity.selectedImageUris, so this starting empty list is
	 * never read once the view exists.
	 */
	public static ArrayList<Uri> selectedImages = new ArrayList<Uri>();
	ImageView background;
	/**
	 * The four frames. Each frame's tag holds the Uri of the image it currently shows, and
	 * onClick, onActivityResult and onDrag all rely on that.
	 */
	TouchImageView image1,image2,image3,image4 ;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater ,ViewGroup container ,Bundle savedInstance)
	{
		rootView = inflater.inflate(R.layout.fragment_collage_4_3 ,container ,false);
		
		// initViews has to run first, because loadImages reads selectedImages and the frame fields
		// that initViews assigns.
		initViews();
		loadImages();
		
		return rootView;
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	private void initViews()
	{
		
		// Shares the picker's list object instead of copying it. The set and swap calls below
		// therefore also change the list seen through ImagePickerActivity.selectedImageUris.
		selectedImages = ImagePickerActivity.selectedImageUris ;
		
		container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
		background = (ImageView) rootView.findViewById(R.id.iv_Background);
		
		image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
		image1.setOnLongClickListener( new LongClickDragStarter() );
		image1.setOnClickListener( this );
		image1.setOnDragListener( this );
		// setClipToOutline exists only from API 21, so older devices skip clipping the frame to
		// its outline.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			image1.setClipToOutline(true);
		
		image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
		image2.setOnLongClickListener( new LongClickDragStarter() );
		image2.setOnClickListener( this );
		image2.setOnDragListener( this );
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			image2.setClipToOutline(true);
		
		image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
		image3.setOnLongClickListener( new LongClickDragStarter() );
		image3.setOnClickListener( this );
		image3.setOnDragListener( this );
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			image3.setClipToOutline(true);
		
		image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
		image4.setOnLongClickListener( new LongClickDragStarter() );
		image4.setOnClickListener( this );
		image4.setOnDragListener( this );
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			image4.setClipToOutline(true);

	}

	
	public void setBackgroundImage(int drawable, int BackgroundColor) {
		background.setImageResource( drawable );
		background.setBackgroundColor( BackgroundColor );
	}
	
	public void setContainerMargin(int containerMargin) {
		// The cast assumes the container's parent is a FrameLayout; with any other parent,
		// getLayoutParams returns another type and this line throws ClassCastException.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
		// Half the value goes on each side, using integer division: 40 gives 20 per side, and 5
		// gives 2.
		int margin = containerMargin / 2 ;
		lp.setMargins(margin,margin,margin,margin);
		container.setLayoutParams(lp);
	}


	
	
	public void setInnerMargin(int innerMargin)
	{
		image1.setInnerMargin( innerMargin );
		image2.setInnerMargin( innerMargin );
		image3.setInnerMargin( innerMargin );
		image4.setInnerMargin( innerMargin );
	}
	
	public void setImagesRotation(int rotation)
	{
		// Negative values turn the same way as positive ones: -15 and 15 both rotate the frames by
		// 15 degrees.
		rotation = Math.abs(rotation);
		
		image1.setRotation(rotation);
		image2.setRotation(rotation);
		image3.setRotation(rotation);
		image4.setRotation(rotation);
	}

	
	public void setImagesCornerRadius(int cornerRadius)
	{
		// The value is quartered before it reaches the frames: 20 becomes 5, and anything from 0
		// to 3 becomes 0.
		int CornerRadius = cornerRadius / 4 ;
		image1.setCORNER_RADIUS( CornerRadius );
		image2.setCORNER_RADIUS( CornerRadius );
		image3.setCORNER_RADIUS( CornerRadius );
		image4.setCORNER_RADIUS( CornerRadius );
	}

	
	
	/**
	 * Needs at least four entries in selectedImages, since get(0) through get(3) throw
	 * IndexOutOfBoundsException on a shorter list. Entries past the fourth are ignored.
	 */
	private void loadImages()
	{
		// Each Uri's string form is used as a file path. Picasso decodes it at 700 by 700, shows
		// ic_add while loading and shows no_image if the load fails.
		Picasso.with(getActivity())
			   .load(new File(selectedImages.get(0).toString()))
			   .resize(700, 700)
			   .placeholder(R.drawable.ic_add)
			   .error(R.drawable.no_image)
			   .into(image1);
		
		Picasso.with(getActivity())
		   .load(new File(selectedImages.get(1).toString()))
		   .resize(700, 700)
		   .placeholder(R.drawable.ic_add)
		   .error(R.drawable.no_image)
		   .into(image2);
		
		Picasso.with(getActivity())
		   .load(new File(selectedImages.get(2).toString()))
		   .resize(700, 700)
		   .placeholder(R.drawable.ic_add)
		   .error(R.drawable.no_image)
		   .into(image3);
		
		Picasso.with(getActivity())
		   .load(new File(selectedImages.get(3).toString()))
		   .resize(700, 700)
		   .placeholder(R.drawable.ic_add)
		   .error(R.drawable.no_image)
		   .into(image4);
		
		// Storing each image uri in its frame's tag
		image1.setTag(selectedImages.get(0));
		image2.setTag(selectedImages.get(1));
		image3.setTag(selectedImages.get(2));
		image4.setTag(selectedImages.get(3));

	}

	
	
	@Override
	public void onClick(View view)
	{
	
		// Reads the tags rather than fixed list positions, so after drag swaps a click edits the
		// image that frame currently shows.
		switch (view.getId())
		{
			case R.id.iv_Image1 :
				
				// Sending image id to ImageEditActivity
				CollageEditingActivity.imagePath = "img1";
				// Sending image uri to ImageEditActivity
				CollageEditingActivity.imageUri = (Uri) image1.getTag();	
				Intent i1 = new Intent(getActivity(),ImageEditActivity.class);
				// Request code 20 is the only code that onActivityResult acts on.
				startActivityForResult(i1, 20);
				break;
				
			case R.id.iv_Image2 :
				
				// Sending image id to ImageEditActivity
				CollageEditingActivity.imagePath = "img2";
				// Sending image uri to ImageEditActivity
				CollageEditingActivity.imageUri = (Uri) image2.getTag();
				Intent i2 = new Intent(getActivity(),ImageEditActivity.class);
				startActivityForResult(i2, 20);
				break;
				
			case R.id.iv_Image3 :
				
				// Sending image id to ImageEditActivity
				CollageEditingActivity.imagePath = "img3";
				// Sending image uri to ImageEditActivity
				CollageEditingActivity.imageUri = (Uri) image3.getTag();
				Intent i3 = new Intent(getActivity(),ImageEditActivity.class);
				startActivityForResult(i3, 20);
				break;
				
			case R.id.iv_Image4 :
				
				// Sending image id to ImageEditActivity
				CollageEditingActivity.imagePath = "img4";
				// Sending image uri to ImageEditActivity
				CollageEditingActivity.imageUri = (Uri) image4.getTag();
				Intent i4 = new Intent(getActivity(),ImageEditActivity.class);
				startActivityForResult(i4, 20);
				
				break;

		}

	}

	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled edit, or any other request code, leaves the frames, tags and list unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 20)
		{
			// The result is applied only while CollageEditingActivity.isFirstRun is true, and the
			// flag is cleared below. A later result is therefore ignored unless other code sets
			// the flag back to true.
			if(CollageEditingActivity.isFirstRun == true)
			{
				if (CollageEditingActivity.imagePath.equals("img1")) 
				{
					// Editing images urls
					selectedImages.set(0, CollageEditingActivity.imageUri);
					// Setting image to frame
					image1.setImageURI(CollageEditingActivity.imageUri);
					// Putting urls inside frames
					image1.setTag(CollageEditingActivity.imageUri);
					// Resetting img path
					CollageEditingActivity.imagePath = "";
				}
				else if (CollageEditingActivity.imagePath.equals("img2")) 
				{
					// Editing images urls
					selectedImages.set(1, CollageEditingActivity.imageUri);
					// Setting image to frame
					image2.setImageURI(CollageEditingActivity.imageUri);
					// Putting urls inside frames
					image2.setTag(CollageEditingActivity.imageUri);
					// Resetting img path
					CollageEditingActivity.imagePath = "";
				}
				else if (CollageEditingActivity.imagePath.equals("img3")) 
				{
					// Editing images urls
					selectedImages.set(2, CollageEditingActivity.imageUri);
					// Setting image to frame
					image3.setImageURI(CollageEditingActivity.imageUri);
					// Putting urls inside frames
					image3.setTag(CollageEditingActivity.imageUri);
					// Resetting img path
					CollageEditingActivity.imagePath = "";
				}
				else if (CollageEditingActivity.imagePath.equals("img4")) 
				{
					// Editing images urls
					selectedImages.set(3, CollageEditingActivity.imageUri);
					// Setting image to frame
					image4.setImageURI(CollageEditingActivity.imageUri);
					// Putting urls inside frames
					image4.setTag(CollageEditingActivity.imageUri);
					// Resetting img path
					CollageEditingActivity.imagePath = "";
				}
				// The flag is cleared even when imagePath matched none of the four frame ids.
				CollageEditingActivity.isFirstRun = false;
			}
		}

	}
	
	

	@Override
	public boolean onDrag(View target, DragEvent event) {
		// Only ACTION_DROP changes anything; every other action goes to the default branch and
		// returns true.
		switch (event.getAction())
	      {
	      	case DragEvent.ACTION_DROP:
	      		
	      		// Swap images and uri tags between the dragged frame and the drop target
	      		ImageView view = (ImageView) target ;
	      		// The local state is the DragSource built in LongClickDragStarter. Here container
	      		// is the frame being dragged, not the layout field of the same name.
	      		DragSource ds = (DragSource) event.getLocalState();
	      		ImageView container = (ImageView) ds.view ;
	      		
	      		Drawable temp_img = container.getDrawable();
	      		container.setImageDrawable(view.getDrawable());
	      		view.setImageDrawable(temp_img);
	      		
	      		Uri temp_image = (Uri) target.getTag();
	      		target.setTag(container.getTag());
	      		container.setTag(temp_image);
	      		// Trace: the list is [uA, uB, uC, uD] and frame 1 (uA) is dropped on frame 2 (uB).
	      		// After the tag swap, the target holds uA and the dragged frame holds uB. indexOf
	      		// then gives 0 and 1, and the list becomes [uB, uA, uC, uD], matching frames 1 and
	      		// 2. If both frames hold equal Uris, both indexes are the same and nothing moves.
	      		Collections.swap(selectedImages, selectedImages.indexOf(target.getTag()),
	      				selectedImages.indexOf(container.getTag()));
	      		
	      		break;
	      		
	      	default:
	      	break ;
	      }
		// Returning true for ACTION_DRAG_STARTED makes Android keep sending this frame the later
		// drag events, including the drop.
		return true ;
	}
	
	final class LongClickDragStarter implements View.OnLongClickListener {

	      @Override
	      public boolean onLongClick(View view)
	      {
	    	  // The clip is an empty plain-text item; the dragged frame travels as the local
	    	  // state, which onDrag reads back.
	    	  view.startDrag(ClipData.newPlainText("",""),
	    			  new View.DragShadowBuilder(view), 
	    			  new DragSource(view),
	    			  0);
	    	  // Returning true consumes the long press, so the frame's click listener does not
	    	  // also open the editor.
	    	  return true ;
	      }

	}
	
	/**
	 * Wraps the dragged view so onDrag can recover it from DragEvent.getLocalState.
	 */
	class DragSource {
	      View view;
	      DragSource(View view) {
	        this.view = view ;
	      }
	}
	
}
