/*
 * RecyclerView adapter that shows a thumbnail of each selected image Uri, each with a close
 * button. Items come from the base adapter's getItem. bindThumbnail loads the Uri with Glide and
 * tags the close button with it. The button's listener reads that tag back and passes the Uri to
 * the owning activity's removeImage.
 */
package unnamed;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import telvitia.pip.camera.collagemaker.multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.R;

public class SelectedPhotoAdapter extends BaseRecyclerAdapter<SelectedPhotoAdapter.ThumbnailHolder> {
    int maxSelection;
    public ImagePickerActivity activity;

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, final int position) {
        bindThumbnail(holder, position);
    }

    /**
     * The activity goes to the base class and is also kept here, both for Glide requests and for
     * the removal callback.
     */
    public SelectedPhotoAdapter(ImagePickerActivity imagePickerActivity, int maxSelection) {
        super(imagePickerActivity);
        this.activity = imagePickerActivity;
        this.maxSelection = maxSelection;
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        ImageView closeButton;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView)itemView.findViewById(R.id.selected_photo);
            closeButton = (ImageView)itemView.findViewById(R.id.iv_close);
            // One listener per holder, set when the holder is created. It reads the Uri from the
            // tag at click time, so it acts on whatever item the holder shows at that moment.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = (Uri) v.getTag();
                    activity.removeImage(uri);
                }
            });
        }
    }

    /**
     * Glide loads the Uri as a string, center-crops it to the thumbnail view and skips its
     * cross-fade animation.
     */
    public void bindThumbnail(ThumbnailHolder holder, final int position) {
        // Items are cast to Uri, so the base adapter must hold Uri objects; anything else throws
        // ClassCastException here.
        final Uri uri = (Uri) getItem(position);
        ((DrawableRequestBuilder) ((DrawableRequestBuilder)Glide.with(activity).load(uri.toString()).centerCrop()).dontAnimate()).into(holder.thumbnailView);
        // The tag is reset on every bind because holders are reused; without it the close button
        // would remove the item this holder showed before.
        holder.closeButton.setTag(uri);
    }

    public ThumbnailHolder createHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.picker_list_item_selected_thumbnail, parent, false);
        return new ThumbnailHolder(itemView);
    }
}
