/*
 * Lists the files of one scan group as square, checkable cells and tracks which files the user has
 * selected. onBindViewHolder sets the size, icon and thumbnail, and ties the checkbox to
 * selectedFiles. Tapping anywhere on a cell toggles its checkbox. Each change is reported through
 * the RefreshListener so the owner can read getSelectedFiles. clearSelection empties the list and
 * rebinds every cell, and onViewRecycled detaches the checkbox listener before unchecking the box.
 */
package com.file.recovery.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.file.recovery.callback.RefreshListener;
import com.file.recovery.core.FileUtils;
import com.file.recovery.core.LogUtils;
import com.file.recovery.core.RecoveryScanner;
import com.file.recovery.core.ScanResult;
import com.file.recovery.data.recovery.deletedfilerecovery.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Squares the content layout to itemSize, which the constructor must have set first.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        TextView sizeText;
        ImageView thumbnail;
        ImageView indexIcon;
        AppCompatCheckBox checkBox;

        PhotoViewHolder(View view) {
            super(view);
            this.sizeText = view.findViewById(R.id.tv_size);
            this.thumbnail = view.findViewById(R.id.image);
            this.indexIcon = view.findViewById(R.id.im_index);
            this.checkBox = view.findViewById(R.id.checked);
            RelativeLayout contentLayout = view.findViewById(R.id.lv_content);
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            contentLayout.setLayoutParams(layoutParams);
        }
    }

    private Context context;
    private int itemSize;
    private ScanResult category;
    /**
     * Files the user has picked. On bind, membership in this list sets each cell's checked state,
     * and getSelectedFiles returns this same list.
     */
    private ArrayList<File> selectedFiles;
    private RefreshListener selectionListener;

    public PhotoAdapter(Context context, ScanResult category, RefreshListener listener) {
        this.context = context;
        this.category = category;
        this.selectionListener = listener;
        this.selectedFiles = new ArrayList<>();
        // Half the screen width minus 20 px, so a 1080 px screen gives 520 px cells.
        this.itemSize = (FileUtils.getScreenWidth(context) / 2) - 20;
    }

    @Override
    public int getItemCount() {
        return this.category.getFiles().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final File file = this.category.getFiles().get(position);
        final PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
        photoViewHolder.sizeText.setText(FileUtils.formatFileSize(file.length()));
        // Membership is tested with contains, which uses File.equals, so a file whose path is
        // already in the list shows as checked.
        photoViewHolder.checkBox.setChecked(this.selectedFiles.contains(file));

        // 100011 is the photo scan type
        if (RecoveryScanner.getInstance().getFileType() == 100011) {
            photoViewHolder.indexIcon.setImageResource(R.drawable.ic_photo_scanning);
        } else {
            photoViewHolder.indexIcon.setImageResource(R.drawable.ic_video_scanning);
        }
        try {
            Glide.with(context).load(file.getPath()).apply(new RequestOptions().placeholder(R.drawable.images).error(R.drawable.images)).into(photoViewHolder.thumbnail);
        } catch (Exception e) {
            LogUtils.logMessage(Log.getStackTraceString(e));
        }
        photoViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (selectionListener != null) {
                    if (isChecked) {
                        selectedFiles.add(file);
                    } else {
                        selectedFiles.remove(file);
                    }
                    selectionListener.onRefresh();
                }
            }
        });
        photoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick toggles the box and fires the same change listener as a direct tap.
                photoViewHolder.checkBox.performClick();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_photo, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        photoViewHolder.sizeText.setText("");
        photoViewHolder.thumbnail.setImageDrawable(null);
        photoViewHolder.indexIcon.setImageDrawable(null);
        // The listener is removed before setChecked(false), so unchecking a recycled cell does not
        // remove its file from the selection.
        photoViewHolder.checkBox.setOnCheckedChangeListener(null);
        photoViewHolder.checkBox.setChecked(false);
        super.onViewRecycled(holder);
    }

    public void clearSelection() {
        this.selectedFiles.clear();
        // A full rebind, so every visible checkbox is set from the now empty list.
        notifyDataSetChanged();
    }

    public ArrayList<File> getSelectedFiles() {
        return this.selectedFiles;
    }
}
