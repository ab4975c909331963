/*
 * Tablet user guide page that refreshes one set of views for whichever guide position the host
 * selects. onCreateView binds the views, shows position 0 without a title, and then loads the
 * heading, description and timing string arrays. showPage sets or hides the title, removes any
 * fragment tagged "Pdf Fragment" and fills the thumbnail card. Tapping the thumbnail hides the
 * card and puts a new YoutubeVideoFragment into the tablet video container. Moving to a different
 * position first stops and removes a video that is playing.
 */
package com.dorderel.sensairy.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.NavigationDrawer.Info.YoutubeVideoFragment;
import com.dorderel.sensairy.R;

/**
 * Tablet user guide. Pages 0 to 2 and above 5 hide the thumbnail, and pages 3 to 5 show one whose video goes
 * into youtube_fragment_tablet.
 */
public class UserGuideViewForTablet extends Fragment {

    @BindView(R.id.title_layout)
    LinearLayout mTitleLayout;
    @BindView(R.id.video_timing)
    TextView mScreenTitle, mVideoHeading, mVideoDescription, mVideoTiming;
    @BindView(R.id.play_button)
    ImageView mThumbnailImage, mPlayButton;
    @BindView(R.id.layout_thumbnail)
    RelativeLayout mThumbnailLayout;
    /**
     * Loaded from resource arrays in onCreateView; headings and descriptions are indexed by guide
     * position, and timings by video index.
     */
    public String[] headings;
    public String[] descriptions;
    public String[] timings;
    private String tag = getClass().getName();
    /**
     * One drawable per entry in videoIds, in the same order; page p uses index p -
     * videoIds.length, so page 3 uses the first and page 5 the last.
     */
    public int[] thumbnails = new int[]{
            R.drawable.thumbnails_four_wheeler,
            R.drawable.thumnails_two_wheeler,
            R.drawable.thubnails_setup_image};
    private YoutubeVideoFragment youtubeFragment;
    /**
     * Each id is passed unchanged to the video fragment as KEY_VIDEO_ID; the array length, 3, is
     * also the offset between guide position and video index.
     */
    String[] videoIds = {"zjagIN98Nrw","YxGKc1UWdVw", "X7M9im1D2Jk"};
    /**
     * Stays -1 until the view exists; onCreateView sets it to 0, and showPage compares against it
     * to detect a page change.
     */
    private int currentPosition =-1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_guide_tablet_view, null);
        ButterKnife.bind(this, view);
        // Set to 0 before the call so showPage(0) sees no page change and skips stopVideo; with
        // displayTitle false and position 0 it reads none of the string arrays, which are loaded
        // only after it returns.
        currentPosition =0;
        showPage(currentPosition,false);
        headings = getResources().getStringArray(R.array.userguide_item_headings);
        descriptions = getResources().getStringArray(R.array.userguide_item_descriptions);
        timings = getResources().getStringArray(R.array.userguide_video_timings);
        return view;
    }

    public void showPage(final int position, boolean displayTitle) {
        // A change of page stops any playing video, while showing the same page again leaves the
        // video alone.
        if(currentPosition!=position){
            currentPosition =position;
            stopVideo();
        }

        if (displayTitle) {
            mTitleLayout.setVisibility(View.VISIBLE);
            // Positions 0 to 2 share one fixed installation title, and every other position uses
            // its own heading.
            if(currentPosition==0||currentPosition==1||currentPosition==2){
                mScreenTitle.setText(R.string.installtion_userguide);
            }
            else {
                mScreenTitle.setText(headings[position]);
            }
        } else
            mTitleLayout.setVisibility(View.INVISIBLE);

        // Runs on every call whatever the position, so any fragment tagged "Pdf Fragment" is
        // removed whenever a page is shown.
        Fragment pdfFragment = getActivity().getSupportFragmentManager().findFragmentByTag("Pdf Fragment");
        FragmentTransaction fragmentManager = getActivity().getSupportFragmentManager().beginTransaction();
        if (pdfFragment != null) {
            fragmentManager.remove(pdfFragment).commit();
        }
        Log.d(tag," display view at "+position);
        // positions 0 to 2 and above 5 have no video thumbnail
        if (currentPosition == 0||currentPosition == 1||currentPosition == 2||position-videoIds.length >= videoIds.length) {
            mThumbnailLayout.setVisibility(View.GONE);
        } else {
            mThumbnailLayout.setVisibility(View.VISIBLE);
            mVideoHeading.setText(headings[position]);
            mVideoDescription.setText(descriptions[position]);
            mThumbnailImage.setImageResource(thumbnails[position-videoIds.length]);
            mVideoTiming.setText(timings[position-videoIds.length]);
            // The listener captures this call's position, so a tap plays the video for the page
            // that filled the card.
            mThumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(videoIds[position-videoIds.length]);
                }
            });


        }
    }

    private void stopVideo() {
        // Acts only when a video fragment exists and reports that it is playing; it stops
        // playback, then removes the fragment tagged Video_Fragment_tablet with a close
        // transition.
        if (youtubeFragment != null&&youtubeFragment.isPlaying) {
            youtubeFragment.stopPlayback();
            FragmentManager manager = getFragmentManager();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            YoutubeVideoFragment fragment = (YoutubeVideoFragment) manager.findFragmentByTag("Video_Fragment_tablet");
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                fragmentTransaction.commit();

            }
        }
    }

    private void playVideo(String videoId) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mThumbnailLayout.setVisibility(View.GONE);
        // A fresh fragment is made on each tap; replace() swaps out whatever is in
        // youtube_fragment_tablet, and the tag lets stopVideo find it later.
        youtubeFragment=new YoutubeVideoFragment();
        Log.d(tag, "playYoutubeFragment called  " + youtubeFragment.isPlaying);
        if (youtubeFragment.isPlaying) {
            youtubeFragment.stopPlayback();
        }
        Bundle bundle = new Bundle();
        // The id goes in as the KEY_VIDEO_ID argument, set before the transaction commits.
        bundle.putString("KEY_VIDEO_ID", videoId);
        youtubeFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.youtube_fragment_tablet, youtubeFragment, "Video_Fragment_tablet");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }
}
