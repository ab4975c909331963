/*
 * Robolectric tests drive the navigation drawer activity and the screens its menu rows reach,
 * checking started intents, fragments added by tag and the text the screens show. Each test opens
 * the drawer through openDrawer and taps rows through tapMenu, which builds the row from the
 * adapter, clicks it and drains pending work. Started activities do not run on their own. The
 * tests pop the next started intent from the activity's shadow, and where the target screen itself
 * is needed they build it with Robolectric from that intent. The terms and privacy screens are
 * built directly, and their WebView must have loaded a file that exists in the app's assets.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.TestState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderel.sensairy.Activity.NavigationBarActivity;
import com.dorderel.sensairy.Activity.Privacypolicy;
import com.dorderel.sensairy.Activity.TermsAndCondition;
import com.dorderel.sensairy.Activity.YoutubePlayerActivity;
import com.dorderel.sensairy.NavigationDrawer.Info.PdfView;
import com.dorderel.sensairy.config.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The navigation drawer (NavigationBarActivity, as the vehicle list's menu button opens it) and the information
 * screens it leads to: FAQ with search, user guide with PDF and video items, About us; and the terms and privacy
 * screens the sign-up links open.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Runs before every test, so each test starts from the same app state whatever an earlier test
     * left behind.
     */
    @Before
    public void setUp() throws Exception {
        TestState.freshApp();
        TestState.enableClicks();
    }

    /**
     * Opens the drawer with an explicit intent, the way the vehicle list's menu button does. It
     * returns a FragmentActivity because several checks look fragments up in its support fragment
     * manager.
     */
    private static FragmentActivity openDrawer() {
        return TestState.start(NavigationBarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationBarActivity.class));
    }

    /** Taps a row of the drawer's menu (Dashboard, Settings, FAQs, User guides, Feedback, Share analytics, About us, Logout). */
    private static void tapMenu(Activity drawer, int row) {
        // The row index is the adapter position counted from 0, so 0 is Dashboard and 6 is About
        // us in the order listed above.
        ListView menu = drawer.findViewById(R.id.list_slidermenu);
        // Asking the adapter for a fresh row view with no convertView avoids depending on the
        // ListView having laid out children. Clicking that view runs the row's handler.
        menu.getAdapter().getView(row, null, menu).performClick();
        // Queued main-thread work, such as fragment transactions and activity starts, only becomes
        // visible after this idle.
        idle();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        FragmentActivity drawer = openDrawer();

        // Row 1 (Settings) starts an activity. getNextStartedActivity removes the intent it
        // returns, so each later check sees only the intent started after it.
        tapMenu(drawer, 1);
        assertEquals("com.dorderel.sensairy.Activity.ActivitySettings",
                shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());

        // Row 2 (FAQs) adds a fragment tagged FAQ_SCREEN in place instead of starting an activity.
        // The back press and idle remove it, so the next tap starts again from the bare drawer.
        tapMenu(drawer, 2);
        assertNotNull(drawer.getSupportFragmentManager().findFragmentByTag("FAQ_SCREEN"));
        drawer.onBackPressed();
        idle();

        tapMenu(drawer, 3);
        assertEquals("com.dorderel.sensairy.NavigationDrawer.Info.UserGuideActivity",
                shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());

        // Row 4 (Feedback) wraps a mailto SENDTO intent in a chooser, so the mail intent is read
        // from the chooser's EXTRA_INTENT rather than from the started intent itself.
        tapMenu(drawer, 4);
        Intent chooser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + PrefKeys.supportEmail, mail.getDataString());
        assertEquals(PrefKeys.supportSubject, mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Row 5 (Share analytics) is not exercised. Row 6 (About us) adds a fragment tagged "About
        // Us", and its own back button must remove it again, which the null lookup checks.
        tapMenu(drawer, 6);
        assertNotNull(drawer.getSupportFragmentManager().findFragmentByTag("About Us"));
        TextView about = drawer.findViewById(R.id.about_us_text);
        assertEquals(drawer.getString(R.string.about_us_description), about.getText().toString());
        assertEquals("Version 1.0", ((TextView) drawer.findViewById(R.id.about_us_version)).getText().toString());
        drawer.findViewById(R.id.back_btn).performClick();
        idle();
        assertEquals(null, drawer.getSupportFragmentManager().findFragmentByTag("About Us"));
    }

    @Test
    public void faqExpandsAndSearchNarrows() {
        FragmentActivity drawer = openDrawer();
        tapMenu(drawer, 2);
        // The FAQ list comes from the fragment that row 2 added, so it is looked up only after
        // tapMenu has run.
        ExpandableListView faqs = drawer.findViewById(R.id.list_expand);
        assertTrue(faqs.getExpandableListAdapter().getGroupCount() > 0);
        // expandGroup returns true only when the group was not already expanded, so this also
        // shows that the list starts collapsed.
        assertTrue(faqs.expandGroup(0));
        View firstQuestion = faqs.getExpandableListAdapter().getChildView(0, 0, false, null, faqs);
        assertEquals("What does SensAiry do?", ((TextView) firstQuestion.findViewById(R.id.faq_question)).getText().toString());
        firstQuestion.performClick();
        // The same row is bound again with the clicked view passed as convertView. The answer must
        // still be visible after this rebinding, so the open state outlives the view binding.
        View opened = faqs.getExpandableListAdapter().getChildView(0, 0, false, firstQuestion, faqs);
        assertEquals(View.VISIBLE, opened.findViewById(R.id.faq_answer).getVisibility());

        EditText search = drawer.findViewById(R.id.layout_searchview);
        ListView suggestions = drawer.findViewById(R.id.suggestion_list);
        // The search field takes focus before the text changes, as it would when a user types into
        // it.
        search.requestFocus();
        search.setText("pair");
        idle();
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        int matches = suggestions.getAdapter().getCount();
        assertTrue(matches > 0);
        for (int i = 0; i < matches; i++) {
            assertTrue(suggestions.getAdapter().getItem(i).toString().toLowerCase().contains("pair"));
        }

        // A query that matches nothing must show the invalid_layout message and hide the FAQ list.
        search.setText("zzqx");
        idle();
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.invalid_layout).getVisibility());
        assertEquals(View.GONE, faqs.getVisibility());
    }

    @Test
    public void userGuideOpensPdfAndVideo() throws Exception {
        FragmentActivity drawer = openDrawer();
        tapMenu(drawer, 3);
        Intent guideIntent = shadowOf(drawer).getNextStartedActivity();
        // Builds the activity class named in the started intent by reflection, and setup() takes
        // it through create, start and resume. The controller is kept so the screen can be
        // recreated later.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(guideIntent.getComponent().getClassName()).asSubclass(Activity.class), guideIntent).setup();
        FragmentActivity guide = (FragmentActivity) controller.get();
        idle();
        RecyclerView list = guide.findViewById(R.id.userguide_pdf_list);

        // Row 0 is the first PDF. It opens a PdfView fragment under the tag "Pdf Fragment" inside
        // the guide activity.
        tapGuide(list, 0);
        PdfView pdf = (PdfView) guide.getSupportFragmentManager().findFragmentByTag("Pdf Fragment");
        assertNotNull(pdf);
        assertNotNull(pdf.getView().findViewById(R.id.pdf_view));
        // Turning the screen recreates the open PDF page with the same file.
        guide = (FragmentActivity) controller.recreate().get();
        PdfView restored = (PdfView) guide.getSupportFragmentManager().findFragmentByTag("Pdf Fragment");
        assertEquals(pdf.getArguments().getString("PDF_FILE"), restored.getArguments().getString("PDF_FILE"));
        assertNotNull(restored.getView().findViewById(R.id.pdf_view));
        // After recreate() the old list belongs to the destroyed activity, so the list is looked
        // up again on the new one before tapping.
        list = guide.findViewById(R.id.userguide_pdf_list);
        guide.onBackPressed();
        idle();

        // Row 3 is the first video, so the intent must carry entry 0 of userguide_video_ids under
        // "video_id".
        tapGuide(list, 3);
        Intent videoIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), videoIntent.getComponent().getClassName());
        String videoId = guide.getResources().getStringArray(R.array.userguide_video_ids)[0];
        assertEquals(videoId, videoIntent.getStringExtra("video_id"));

        // The system property is set only around building the player and is cleared in finally, so
        // it does not carry into later tests even if an assertion fails.
        System.setProperty("stubs.youtube.installed", "true");
        try {
            YoutubePlayerActivity video = Robolectric.buildActivity(YoutubePlayerActivity.class, videoIntent).setup().get();
            idle();
            assertNotNull(video.player);
            assertTrue(video.playing);
        } finally {
            System.clearProperty("stubs.youtube.installed");
        }
    }

    /** Taps a row of the guide list (rows 0-2 the PDFs, 3-5 the videos), laid out on a phone-sized screen. */
    private static void tapGuide(RecyclerView list, int row) {
        // A RecyclerView creates view holders only during layout. Without measuring and laying it
        // out, findViewHolderForAdapterPosition finds no holder. The screen is 1080 pixels wide,
        // and the 5000-pixel height is meant to bind every row up to the one tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    @Test
    public void termsAndPrivacyShowBundledPages() throws Exception {
        Intent terms = new Intent(RuntimeEnvironment.getApplication(), TermsAndCondition.class);
        // The terms screen is built directly from an explicit intent, as the sign-up link would
        // start it.
        Activity termsScreen = Robolectric.buildActivity(TermsAndCondition.class, terms).setup().get();
        WebView termsPage = findWebView(termsScreen.getWindow().getDecorView());
        assertBundled(shadowOf(termsPage).getLastLoadedUrl());

        Intent privacy = new Intent(RuntimeEnvironment.getApplication(), Privacypolicy.class);
        Activity privacyScreen = Robolectric.buildActivity(Privacypolicy.class, privacy).setup().get();
        WebView privacyPage = findWebView(privacyScreen.getWindow().getDecorView());
        assertBundled(shadowOf(privacyPage).getLastLoadedUrl());
    }

    private static void assertBundled(String url) throws java.io.IOException {
        assertTrue(url, url.startsWith("file:///android_asset/"));
        RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    /**
     * Searches the view tree depth-first in child order and returns the first WebView it meets, or
     * null when the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
