/*
 * Shows a list of files as square thumbnails, each one third of the screen wide, and opens a file
 * when its cell is tapped. The constructor's hideVideoCover flag decides for every cell whether
 * the video cover shows. Thumbnails load through Glide with a placeholder. onViewRecycled clears
 * the image, so a reused cell does not keep the previous picture while the new one loads.
 */
package com.file.recovery.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.file.recovery.core.FileUtils;
import com.file.recovery.core.LogUtils;
import com.file.recovery.data.recovery.deletedfilerecovery.R;

import java.io.File;
import java.util.ArrayList;

public class RestoredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    class RestoredViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView thumbnail;
        ImageView videoCover;

        RestoredViewHolder(View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.lv_item);
            this.thumbnail = view.findViewById(R.id.im_image);
            this.videoCover = view.findViewById(R.id.im_video_cover);

            ViewGroup.LayoutParams layoutParams = this.itemLayout.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            this.itemLayout.setLayoutParams(layoutParams);
        }
    }

    private Context context;
    private ArrayList<File> files;
    private int itemSize;
    /**
     * Records the last tapped position and starts at -1 for none.
     */
    private int selectedPosition = -1;
    private boolean hideVideoCover = true;

    public RestoredAdapter(Context context, ArrayList<File> files, boolean hideVideoCover) {
        this.context = context;
        this.files = files;
        this.hideVideoCover = hideVideoCover;
        // A third of the screen width, so 1080 px gives 360 px cells. Integer division drops any
        // remainder.
        this.itemSize = FileUtils.getScreenWidth(context) / 3;
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final File file = this.files.get(position);
        RestoredViewHolder restoredViewHolder = (RestoredViewHolder) viewHolder;
        // The same flag applies to every row, and true hides the cover on all cells.
        restoredViewHolder.videoCover.setVisibility(this.hideVideoCover ? View.GONE : View.VISIBLE);
        try {
            // Load errors fall back to the same images placeholder. An exception thrown by the
            // call itself is only logged.
            Glide.with(context).load(file.getPath()).apply(new RequestOptions().placeholder(R.drawable.images).error(R.drawable.images)).into(restoredViewHolder.thumbnail);
        } catch (Exception e) {
            LogUtils.logMessage(Log.getStackTraceString(e));
        }

        restoredViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An exception from opening the file is printed, and the tap has no further
                // effect.
                try {
                    selectedPosition = position;
                    FileUtils.openFile(context, file);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RestoredViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_restored, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        RestoredViewHolder viewHolder = (RestoredViewHolder) holder;
        viewHolder.thumbnail.setImageDrawable(null);
        super.onViewRecycled(holder);
    }
}
