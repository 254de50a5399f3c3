/*
 * Shows one grid cell per scan group and opens the recovery screen for a group when it is tapped.
 * Each cell has a thumbnail from the group's first file and a file count. The group list is read
 * once in the constructor from the scanner that matches the current file type. The same type test
 * in onBindViewHolder picks the icon and whether the video cover shows.
 */
package com.file.recovery.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.file.recovery.core.FileScanner;
import com.file.recovery.core.FileUtils;
import com.file.recovery.core.LogUtils;
import com.file.recovery.core.Navigator;
import com.file.recovery.core.RecoveryScanner;
import com.file.recovery.core.ScanResult;
import com.file.recovery.data.recovery.deletedfilerecovery.R;

import java.io.File;
import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sizes the thumbnail square to itemSize when the holder is created. itemSize is read from the
     * outer adapter, so the constructor must set it before any holder is built.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        ImageView thumbnail;
        ImageView indexIcon;
        ImageView videoCover;
        TextView countText;

        CategoryViewHolder(View view) {
            super(view);
            this.contentLayout = view.findViewById(R.id.lv_content);
            this.thumbnail = view.findViewById(R.id.im_image);
            this.indexIcon = view.findViewById(R.id.im_index);
            this.videoCover = view.findViewById(R.id.im_video_cover);
            this.countText = view.findViewById(R.id.tv_photo_count);

            ViewGroup.LayoutParams layoutParams = this.thumbnail.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            this.thumbnail.setLayoutParams(layoutParams);
        }
    }

    private Context context;
    /**
     * Set once in the constructor, so a later change of file type does not switch which scanner's
     * list is shown.
     */
    private ArrayList<ScanResult> categories;
    private int itemSize;

    public CategoryAdapter(Context context) {
        this.context = context;
        // 100011 is the photo scan type
        this.categories = RecoveryScanner.getInstance().getFileType() == 100011 ? RecoveryScanner.getInstance().getFolders() : FileScanner.getInstance().getGroups();
        // Half the screen width less 20 px. For a screen 1080 px wide, each thumbnail is 520 px
        // square.
        this.itemSize = (FileUtils.getScreenWidth(context) / 2) - 20;
    }

    /**
     * Each bind sets a new listener on the view, replacing the one for an earlier position when a
     * cell is recycled.
     */
    private void setItemClick(View itemView, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception while opening, including a position no longer in the list, is
                    // printed and the tap does nothing more.
                    Navigator.openRecovery(context, categories.get(position));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ScanResult category = this.categories.get(position);
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
        // The count text is the number of files followed by the localized files word.
        categoryViewHolder.countText.setText(category.getFiles().size() + " " + context.getString(R.string.files));

        // Type 100011 hides the video cover, and any other type shows it.
        if (RecoveryScanner.getInstance().getFileType() == 100011) {
            categoryViewHolder.indexIcon.setImageResource(R.drawable.ic_photo_scanning);
            categoryViewHolder.videoCover.setVisibility(View.GONE);

        } else {
            categoryViewHolder.indexIcon.setImageResource(R.drawable.ic_video_scanning);
            categoryViewHolder.videoCover.setVisibility(View.VISIBLE);
        }
        // Only a non-empty category loads a thumbnail, from its first file. Load errors show the
        // images placeholder. An empty one clears what a recycled cell showed.
        if (category.getFiles().size() > 0) {
            File file = category.getFiles().get(0);

            try {
                Glide.with(context).load(file.getPath()).apply(new RequestOptions().placeholder(R.drawable.images).error(R.drawable.images)).into(categoryViewHolder.thumbnail);
            } catch (Exception e) {
                LogUtils.logMessage(Log.getStackTraceString(e));
            }
        } else {
            Glide.with(context).clear(categoryViewHolder.thumbnail);
        }
        // All four views get the same handler, so a tap anywhere in the cell opens this group.
        setItemClick(categoryViewHolder.thumbnail, position);
        setItemClick(categoryViewHolder.countText, position);
        setItemClick(categoryViewHolder.contentLayout, position);
        setItemClick(categoryViewHolder.itemView, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Nothing is reset on recycle. onBindViewHolder sets the text, icons, thumbnail and click
        // listeners again for the new position.
        super.onViewRecycled(holder);
    }
}
