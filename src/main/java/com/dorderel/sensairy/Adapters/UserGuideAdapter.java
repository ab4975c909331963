/*
 * Loads five string arrays once in the constructor, binds one row per heading, and sends each tap
 * to the owning UserGuideFragment. Rows from index 3 on take a thumbnail and timing from the video
 * index position - 3. A tap reads the holder's current position and, depending on the isTablet
 * resource, either forwards the selection with the orientation or opens a PDF or a video. The row
 * count is the number of headings, so the other arrays may be shorter and are bounds-checked
 * before use.
 */
package com.dorderel.sensairy.Adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderel.sensairy.NavigationDrawer.Info.UserGuideFragment;
import com.dorderel.sensairy.R;

/**
 * The user guide list: one row per entry of userguide_item_headings. Rows 0 to 2 are the
 * installation guides (PDFs from userguide_pdf_files), later rows are videos (thumbnail, length
 * and YouTube id at index position - 3, as in UserGuideViewForTablet). On a tablet a tap shows
 * the entry in the tablet pane; on a phone a PDF opens in the guide screen and a video in the
 * player.
 */
public class UserGuideAdapter extends RecyclerView.Adapter<UserGuideAdapter.ViewHolder> {

    /**
     * Rows below this index are PDFs, and a row's video index is its position minus this value.
     */
    private static final int PDF_COUNT = 3;
    /**
     * Only three thumbnails exist, so a video row past video index 2 gets no thumbnail or timing,
     * even when videoIds has an entry for it.
     */
    private static final int[] THUMBNAILS = {R.drawable.thumbnails_four_wheeler,
            R.drawable.thumnails_two_wheeler, R.drawable.thubnails_setup_image};

    private final Context context;
    private final UserGuideFragment fragment;
    private final String[] headings;
    private final String[] descriptions;
    private final String[] timings;
    private final String[] pdfFiles;
    private final String[] videoIds;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView heading;
        final TextView description;
        final TextView timing;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.userguide_thumbnail);
            heading = itemView.findViewById(R.id.userguide_heading);
            description = itemView.findViewById(R.id.userguide_description);
            timing = itemView.findViewById(R.id.userguide_timing);
        }
    }

    /**
     * diagonalInches is the screen size the fragment measured; the layout choice follows the
     * isTablet resource, as in the fragment.
     */
    public UserGuideAdapter(Context context, UserGuideFragment fragment, double diagonalInches) {
        this.context = context;
        this.fragment = fragment;
        headings = context.getResources().getStringArray(R.array.userguide_item_headings);
        descriptions = context.getResources().getStringArray(R.array.userguide_item_descriptions);
        timings = context.getResources().getStringArray(R.array.userguide_video_timings);
        pdfFiles = context.getResources().getStringArray(R.array.userguide_pdf_files);
        videoIds = context.getResources().getStringArray(R.array.userguide_video_ids);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_guide_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.heading.setText(headings[position]);
        // There may be fewer descriptions than headings; a row without one shows empty text.
        holder.description.setText(position < descriptions.length ? descriptions[position] : "");
        // For example, position 4 gives video 1, the second thumbnail and timings[1], while
        // position 1 gives -1, so the thumbnail is hidden.
        int video = position - PDF_COUNT;
        if (video >= 0 && video < THUMBNAILS.length) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail.setImageResource(THUMBNAILS[video]);
            holder.timing.setText(video < timings.length ? timings[video] : "");
        } else {
            // Recycled holders are reset here, so a PDF row never keeps the thumbnail or timing of
            // a video row it was bound to before.
            holder.thumbnail.setVisibility(View.GONE);
            holder.timing.setText("");
        }
        // The position is read when the click happens rather than captured now, so it stays
        // correct after items move; NO_POSITION arrives once the holder is no longer bound.
        holder.itemView.setOnClickListener(v -> openEntry(holder.getAdapterPosition()));
    }

    private void openEntry(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // On a tablet every row, PDF or video, goes to forwardSelection together with the current
        // orientation.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            fragment.forwardSelection(position, portrait);
        } else if (position < PDF_COUNT) {
            // A PDF row with no matching file entry ignores the tap.
            if (position < pdfFiles.length) {
                fragment.showInstallationPdf(pdfFiles[position]);
            }
        } else if (position - PDF_COUNT < videoIds.length) {
            fragment.openVideo(videoIds[position - PDF_COUNT]);
        }
    }

    @Override
    public int getItemCount() {
        return headings.length;
    }
}
