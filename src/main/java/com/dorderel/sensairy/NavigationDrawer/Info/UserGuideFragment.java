/*
 * Shows the user guide list and a link to a YouTube channel, and opens guide content. onCreateView
 * binds the views and looks up the host activity. It then uses the isTablet resource to show
 * either the tablet list or the mobile list, both backed by a UserGuideAdapter that receives this
 * fragment and the screen's diagonal size. PDFs are committed as "Pdf Fragment" into containers
 * outside this fragment's view, videos start YoutubePlayerActivity, and list selections are
 * forwarded to the host through UserGuideHost.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorderel.sensairy.Activity.YoutubePlayerActivity;
import com.dorderel.sensairy.Adapters.UserGuideAdapter;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.logging.AppLog;

public class UserGuideFragment extends Fragment {
    public PdfView pdfView;
    UserGuideAdapter adapter;
    Unbinder unbinder;

    @BindView(R.id.youtube_link)
    TextView youtubeLink;
    @BindView(R.id.web_link)
    RelativeLayout youtubeChannelLink;
    @BindView(R.id.tool_bar)
    LinearLayout toolbar;
    int selectedPosition;
    String tag = getClass().getName();
    private TextView toolbarTitle;
    @BindView(R.id.userguide_pdf_list_tablet)
    RecyclerView mUserguideListTablet;
    @BindView(R.id.userguide_pdf_list)
    RecyclerView mUserguideListMobile;
    private ImageView backButton;
    private UserGuideHost host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so layout params from the container are not applied to the root
        // view.
        View rootView = inflater.inflate(R.layout.layout_userguide, null);

        // These bindings stay live until onDestroyView unbinds them. The toolbar field is then
        // reassigned by a direct lookup of the same id.
        unbinder = ButterKnife.bind(this, rootView);

        toolbar = rootView.findViewById(R.id.tool_bar);
        toolbarTitle = toolbar.findViewById(R.id.screen_name);
        backButton = toolbar.findViewById(R.id.back_btn);
        toolbarTitle.setText(getResources().getString(R.string.userguides));
        // The host must be attached before the tablet check below, because both branches call it.
        // The cast throws ClassCastException if the activity does not implement UserGuideHost.
        attachHost();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Physical size is pixels divided by dots per inch. For example, 1080 by 2160 pixels at
        // 400 dpi on both axes gives 2.7 and 5.4 inches, and a diagonal of sqrt(7.29 + 29.16) ≈
        // 6.04 inches.
        float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

        AppLog.debug(tag,"UserGuide tablet view issue diagonalInches "+diagonalInches);

        // The branch is chosen by the isTablet resource, not by the diagonal; the diagonal is only
        // logged and handed to the adapter. Calling the host with true makes UserGuideActivity add
        // its tablet fragment.
        if (getResources().getBoolean(R.bool.isTablet)) {
            host.onTabletModeChanged(true);
            mUserguideListMobile.setVisibility(View.GONE);
            mUserguideListTablet.setVisibility(View.VISIBLE);
            adapter = new UserGuideAdapter(getContext(), this,diagonalInches);
            LinearLayoutManager myLayoutManager = new LinearLayoutManager(getContext());
            mUserguideListTablet.setLayoutManager(myLayoutManager);
            mUserguideListTablet.setAdapter(adapter);
            mUserguideListTablet.setNestedScrollingEnabled(false);
            // The back button is made visible only here; in the mobile branch it keeps whatever
            // visibility the layout gives it.
            backButton.setVisibility(View.VISIBLE);
        } else {
            host.onTabletModeChanged(false);
            mUserguideListTablet.setVisibility(View.GONE);
            mUserguideListMobile.setVisibility(View.VISIBLE);
            adapter = new UserGuideAdapter(getContext(), this,diagonalInches);
            mUserguideListMobile.setLayoutManager(new LinearLayoutManager(getContext()));
            mUserguideListMobile.setAdapter(adapter);
            mUserguideListMobile.setNestedScrollingEnabled(false);
        }

        // The touch listener only fades the view and returns false, so the click listener set next
        // still fires.
        backButton.setOnTouchListener(new PressFadeTouchListener());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // Tapping the text can reach the channel two ways: through the HTML anchor handled by
        // LinkMovementMethod, and through the click listener set further down.
        youtubeLink.setClickable(true);
        youtubeLink.setMovementMethod(LinkMovementMethod.getInstance());
        youtubeLink.setOnTouchListener(new PressFadeTouchListener());
        youtubeChannelLink.setOnClickListener(this::onYoutubeChannelClicked);
        String language = getResources().getConfiguration().getLocales().get(0).getLanguage();
        String text = "";
        // Only the first locale's language is checked. Code "af" selects the first text, and any
        // other language gets the English text.
        if (language != null && language.compareToIgnoreCase("af") == 0) {
            text = "Vir meer video's, besoek asseblief" + " <br> <a href='https://www.youtube.com/channel/CHANNEL_ID' >  Tyrely YouTube channel </a> </br>";

        } else {
            text = "For more videos, please visit" + " <br> <a href='https://www.youtube.com/channel/CHANNEL_ID' > " + "Tyrely YouTube channel </a> </br>";
        }
        youtubeLink.setText(Html.fromHtml(text));
        youtubeLink.setLinkTextColor(Color.parseColor("#FF731A"));
        youtubeLink.setOnClickListener(this::onYoutubeLinkClicked);

        return rootView;
    }

    private void onYoutubeChannelClicked(View view) {
        openYoutubeChannel();
    }

    private void onYoutubeLinkClicked(View view) {
        openYoutubeChannel();
    }

    /**
     * ACTION_VIEW on a web URL lets the system pick an app to open it; startActivity throws
     * ActivityNotFoundException if no app can.
     */
    public void openYoutubeChannel() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.youtube.com/channel/CHANNEL_ID"));
        startActivity(intent);
    }

    /**
     * The url argument is passed on unchanged as the "video_id" extra.
     */
    public void openVideo(String url) {
        Intent videoIntent = new Intent(getActivity(), YoutubePlayerActivity.class);
        videoIntent.putExtra("video_id", url);
        startActivity(videoIntent);
    }

    private void attachHost() {
        host = ((UserGuideHost) getActivity());
    }

    /**
     * Changes the toolbar title and uses the "Pdf Fragment" tag. UserGuideActivity's back handling
     * looks up that tag to remove the PDF and then calls resetToolbarTitle.
     */
    public void showInstallationPdf(String pdfName) {
        toolbarTitle.setText(getResources().getString(R.string.installtion_userguide));
        pdfView = new PdfView(pdfName);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_youtube_fragment, pdfView, "Pdf Fragment");
        fragmentTransaction.commit();
    }

    /**
     * Unlike showInstallationPdf, this targets the tablet container and leaves the toolbar title
     * unchanged.
     */
    public void showPdf(String pdfName) {
        pdfView = new PdfView(pdfName);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.youtube_fragment_tablet, pdfView, "Pdf Fragment");
        fragmentTransaction.commit();
    }

    /**
     * Routes a list selection to the host, which in UserGuideActivity passes it on to the tablet
     * fragment.
     */
    public void forwardSelection(int position, boolean isPortrait) {
        host.onSelectionChanged(position, isPortrait);
    }


    /**
     * Callbacks the containing activity must implement; attachHost casts the activity to this
     * type.
     */
    public interface UserGuideHost {

        void onSelectionChanged(final int position, final boolean isPortrait);

        void onTabletModeChanged(final boolean isTablet);
    }

    @Override
    public void onDestroyView() {
        Log.e(" tag ", " on destroy called userguide fragment ");
        super.onDestroyView();
        // After unbind the Butter Knife fields are null until onCreateView binds a new view.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        Log.e(" tag ", " on detach called userguide fragment ");
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the key "selected position".
        savedInstanceState.putInt("selected position", selectedPosition);
    }

    public void resetToolbarTitle() {
        toolbarTitle.setText(getResources().getString(R.string.userguides));
    }

    /**
     * Dims the touched view to half opacity on press and restores full opacity on release or
     * cancel.
     */
    public class PressFadeTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    }
}
