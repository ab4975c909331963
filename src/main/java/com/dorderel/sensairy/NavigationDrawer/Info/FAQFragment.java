/*
 * Shows a searchable FAQ screen. When the view is created, populateFaqs parses a JSON asset chosen
 * by locale into question/answer items for five categories, and this grouped data feeds an
 * expandable list. Each keystroke refills the shared searchResults list and the question-to-group
 * map, then switches between the suggestion list, the FAQ list and the no-results layout and
 * restyles the search field. selectQuestion, the search adapter's selection callback, expands the
 * chosen question's group and child, collapses the other groups and scrolls to the child. Expanded
 * groups, expanded children and search focus are saved in the instance state and restored after
 * the listeners are installed.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.model.FaqItem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQFragment extends Fragment implements View.OnClickListener ,FaqSearchAdapter.SearchSelectionListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.back_btn)
    ImageView btn_back;

    @BindView(R.id.search_invalid)
    ImageView searchInvalidImage;

    @BindView(R.id.screen_name)
    TextView screenName;

    @BindView(R.id.layout_searchview)
    EditText searchEditView;

    @BindView(R.id.suggestion_list)
    ListView search_list;

    @BindView(R.id.list_expand)
    ExpandableListView expandable_list;

    @BindView(R.id.invalid_layout)
    RelativeLayout invalidLayout;

    /**
     * Group positions the screen treats as expanded, updated by the group click listener and
     * selectQuestion; it must stay an ArrayList because onSaveInstanceState casts it to one.
     */
    public List<Integer> expandedGroups;
    /**
     * Array position i of a key is the group index used as the key in faqsByGroup and as the value
     * in searchResultGroups, so reordering these keys reorders the groups.
     */
    String[] categoryKeys = {"general_faqs","sensairy_faqs","firmware_faqs","mobile_faqs","hud_faqs"};

    /**
     * Read in parallel by onClick: entry i of each of these three arrays belongs to category i.
     */
    RelativeLayout[] categoryButtons;
    RelativeLayout[] categoryPanels;
    ListView[] categoryLists;

    FaqExpandableAdapter expandableAdapter;
    FaqSearchAdapter searchAdapter;
    /**
     * Passed to both adapters' constructors and refilled in place with clear/add rather than
     * replaced, so both adapters are given this same list reference.
     */
    List<String> searchResults = new ArrayList<>();
    /**
     * Maps a matching question's text to its group index; if two groups hold the same question
     * text, the later group wins.
     */
    Map<String,Integer> searchResultGroups = new HashMap<>();
    FaqItem currentItem;
    Map<Integer, List<FaqItem>> faqsByGroup = new HashMap<>();
    /**
     * Set by selectQuestion so later text changes skip matching; only the focused branch of
     * onTextChanged sets it back to false.
     */
    private boolean searchTextSelected;
    /**
     * Tracks the search field's focus as reported by its focus listener; onTextChanged uses it to
     * pick the idle style, and it is saved across recreation.
     */
    private boolean searchFocused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // an id matching none of the buttons falls back to the first category
        int index = 0;
        if (v.getId() == categoryButtons[0].getId()){
            index = 0;
        }else if(v.getId() == categoryButtons[1].getId()){
            index = 1;
        }else if(v.getId() == categoryButtons[2].getId()){
            index = 2;
        }else if(v.getId() == categoryButtons[3].getId()){
            index = 3;
        }else if(v.getId() == categoryButtons[4].getId()){
            index = 4;
        }

        // Toggles the chosen category: a visible panel is hidden, and a hidden one is shown
        // together with its list.
        if (categoryPanels[index].getVisibility() == View.VISIBLE){
            categoryPanels[index].setVisibility(View.GONE);
        }else{
            categoryPanels[index].setVisibility(View.VISIBLE);
            categoryLists[index].setVisibility(View.VISIBLE);
            Log.e("FAQ fragment", " got index value " + index);
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_faq,null);
        ButterKnife.bind(this,view);
        screenName.setText("FAQs");
        btn_back.setImageResource(R.drawable.back_arrow_new);

        // Must run before the expandable adapter is built, because that adapter is given
        // faqsByGroup, which this call fills.
        populateFaqs();

        expandableAdapter = new FaqExpandableAdapter(this,searchResults, faqsByGroup);
        expandable_list.setAdapter(expandableAdapter);
        expandable_list.setTextFilterEnabled(true);

        // Starts empty here; a saved list replaces it further down when savedInstanceState is
        // present.
        expandedGroups = new ArrayList<>();

        searchAdapter = new FaqSearchAdapter(this,searchResults);
        search_list.setAdapter(searchAdapter);

        invalidLayout.setClickable(true);

        searchEditView.clearFocus();

        searchEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right-hand compound drawable, which is the clear icon and is
                    // only set while there is text. A lift whose raw x falls within that icon's
                    // width from the field's right edge clears the search and consumes the event;
                    // for example, with right 1000 and an icon 60 wide, x of 940 or more counts.
                    if (searchEditView.getCompoundDrawables()[2] != null) {
                        if (event.getRawX() >= (searchEditView.getRight() - searchEditView.getCompoundDrawables()[2].getBounds().width())) {
                            Log.d("FAQ fragment", " Clicked cancel cancel button ");
                            clearSearch();
                            return true;
                        }
                    }else if(event.getRawX() <= (searchEditView.getRight() - searchEditView.getCompoundDrawables()[0].getBounds().width())){
                        Log.d("FAQ fragment", " Clicked search cancel button ");
                        return false;
                    }
                }

                return false;
            }
        });

        expandable_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.d("FAQ fragment", " Group clicked in position at " + groupPosition);
                // For an expanded group, removes its entry by position (index is an int, so
                // remove(int) is used), collapses its children in the adapter and restores the
                // collapsed header colour and plus icon. Returning false leaves the event to the
                // list's default handling.
                if(parent.isGroupExpanded(groupPosition)){
                    int index = expandedGroups.indexOf(groupPosition);
                    expandableAdapter.collapseGroupChildren(groupPosition);
                    expandedGroups.remove(index);
                    parent.collapseGroup(groupPosition);
                    TextView faq_title = v.findViewById(R.id.faq_heading);
                    faq_title.setTextColor(Color.parseColor("#B8ffffff"));
                    ImageView icon_expand = v.findViewById(R.id.image_expand);
                    icon_expand.setImageResource(R.drawable.faq_plus_icon_head);
                }else {
                    expandedGroups.add(groupPosition);
                }
                // Clears any active search on every group tap whenever the field is focusable.
                if(searchEditView.isFocusable()){
                    clearSearch();
                }
                return false;
            }
        });

        // Replaced by the listener installed at the end of this method.
        expandable_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        searchEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focused style uses the dark icon and a rounded border, switching to
                // semi-round while suggestions are showing. The clear icon appears in either state
                // only when the field holds text.
                if(hasFocus){
                    Log.e("FAQ fragment", " is focus change called ");
                    searchFocused = true;
                    searchEditView.setBackgroundResource(R.drawable.searchview_border_round);
                    Log.e("FAQ fragment", " get string " + searchEditView.getText().toString());
                   if(searchEditView.getText().toString().isEmpty()){
                        searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_black, 0,0, 0);
                    }else {
                        searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_black, 0,R.drawable.close_search_view, 0);
                    }
                   if(search_list.getVisibility() == View.VISIBLE){
                       searchEditView.setBackgroundResource(R.drawable.searchview_border_semi_round);
                   }
                } else {
                    searchFocused = false;
                    searchEditView.setBackgroundResource(R.drawable.searchview_border);
                    if(searchEditView.getText().toString().isEmpty()) {
                        searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_white, 0, 0, 0);
                    }else{
                        searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_white, 0,R.drawable.close_search_view, 0);
                    }
                }
            }
        });

        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Results are rebuilt from scratch on every change. Typing "fw" scans all groups:
                // no match hides both lists and shows the invalid layout; one or two matches let
                // the suggestion list wrap its content; three or more cap it at 150 dp.
                searchResults.clear();
                searchResultGroups.clear();
                if(!searchTextSelected && s.toString().length() > 0){
                    collectSearchMatches(s);
                    search_list.setVisibility(View.VISIBLE);
                    searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_black, 0, R.drawable.close_search_view, 0);
                    searchAdapter.updateResults(searchResults,s.toString());

                    if(searchResults.size() == 0){
                        expandable_list.setVisibility(View.GONE);
                        invalidLayout.setVisibility(View.VISIBLE);
                        search_list.setVisibility(View.GONE);
                        searchEditView.setBackgroundResource(R.drawable.searchview_border_round);
                        resetSearchListHeight();
                    }else{
                        expandable_list.setVisibility(View.VISIBLE);
                        invalidLayout.setVisibility(View.GONE);
                        searchEditView.setBackgroundResource(R.drawable.searchview_border_semi_round);
                        if(searchResults.size() > 2){
                            setSearchListMaxHeight();
                        }else{
                            resetSearchListHeight();
                        }
                    }
                } else if(!searchFocused){
                    searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_white, 0, 0, 0);
                    searchEditView.setBackgroundResource(R.drawable.searchview_border);
                }else {
                    searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_black, 0, 0, 0);
                    resetSearchListHeight();
                    search_list.setVisibility(View.GONE);
                    searchEditView.setBackgroundResource(R.drawable.searchview_border_round);
                    searchTextSelected = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. Empty text or hidden suggestions drop focus,
                // while visible suggestions keep the focused style; in every Done case the
                // keyboard is hidden and the action is consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    Log.e("FAQ fragment", " edittext string " + searchEditView.getText().toString() + " listview count " + search_list.getCount());
                    if(searchEditView.getText().toString().isEmpty()){
                        searchEditView.clearFocus();
                        Log.e("FAQ fragment", " edittext string " + searchEditView.getText().toString());
                        searchEditView.setBackgroundResource(R.drawable.searchview_border);
                        searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_white, 0,0, 0);
                    }else {
                        if(search_list.getVisibility() == View.VISIBLE){
                            searchEditView.setBackgroundResource(R.drawable.searchview_border_semi_round);
                            searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_black, 0,R.drawable.close_search_view, 0);
                        }else{
                            searchEditView.clearFocus();
                            searchEditView.setBackgroundResource(R.drawable.searchview_border);
                            searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_white, 0,R.drawable.close_search_view, 0);

                        }
                    }
                    InputMethodManager in = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0);
                    return true;
                }
                else {
                    return false;
                }
            }
        });

        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only logs the tapped position.
                Log.e("FAQ fragment", " got position clicked " + position);
                Log.e("FAQ fragment", " got expandable position " + String.valueOf(searchResultGroups.get(searchResultGroups.get(position))));
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Hides the keyboard first so it doesn't stay open over the previous screen.
                getActivity().onBackPressed();
            }
        });

        // Restored after all listeners are installed. The saved child list goes straight into the
        // adapter's field, and refreshExpandedState then applies it. The saved suggestion count
        // picks the border: more than 0 while focused gives semi-round with the clear icon,
        // exactly 0 while focused gives round.
        if(savedInstanceState != null){
            expandedGroups = savedInstanceState.getIntegerArrayList("EXPANDED_GROUP_VIEW");
            expandableAdapter.expandedChildren = savedInstanceState.getStringArrayList("EXPANDED_CHILD_VIEW");
            searchFocused = savedInstanceState.getBoolean("IS_SEARCH_FOCUS_ENABLED");
            Log.e("FAQ fragment", " is edittext focused " + searchFocused);
            expandableAdapter.refreshExpandedState();
            if(!searchFocused){
                Log.e("FAQ fragment", " is edittext focused " + searchFocused);
                searchEditView.clearFocus();
                searchEditView.setBackgroundResource(R.drawable.searchview_border);
                searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_white, 0,0, 0);
            }else if(savedInstanceState.getInt("IS_SUGGESTION_LIST_DISPLAYED") > 0 && savedInstanceState.getBoolean("IS_SEARCH_FOCUS_ENABLED")){
                searchEditView.setBackgroundResource(R.drawable.searchview_border_semi_round);
                searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_black, 0,R.drawable.close_search_view, 0);
            }else if(savedInstanceState.getInt("IS_SUGGESTION_LIST_DISPLAYED") == 0 && savedInstanceState.getBoolean("IS_SEARCH_FOCUS_ENABLED")){
                searchEditView.setBackgroundResource(R.drawable.searchview_border_round);
            }else {
                searchEditView.setBackgroundResource(R.drawable.searchview_border);
            }
        }


        expandable_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        return view;
    }


    private void setSearchListMaxHeight() {
        ViewGroup.LayoutParams params = search_list.getLayoutParams();
        // Converts 150 dp to pixels with the display density; at density 2.0 that is 300 px.
        params.height = (int) (150 * getActivity().getResources().getDisplayMetrics().density);
        search_list.setLayoutParams(params);
        search_list.requestLayout();
    }

    private void resetSearchListHeight() {
        ViewGroup.LayoutParams params = search_list.getLayoutParams();
        // Lets the list size itself to its one or two rows again.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        search_list.setLayoutParams(params);
        search_list.requestLayout();
    }

    /**
     * Reads the whole chosen asset into a buffer sized by available() and decodes it as UTF-8;
     * returns null on IOException.
     */
    public String loadFaqJson() {
        String json = null;
        try {
            InputStream is = null;
            // Picks one of two FAQ assets based on the country of the first configured locale.
            if(getResources().getConfiguration().getLocales().get(0).getCountry().compareTo("US") == 0) {
                is = getActivity().getAssets().open("FAQFiles/FAQ_en_us.json");
            }else {
                is = getActivity().getAssets().open("FAQFiles/FAQ.json");
            }
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * For each category key in order, builds FaqItems from objects whose "Q" and "A" strings
     * become question and answer, and stores the list under the key's index. A JSONException stops
     * parsing: groups stored before the failing key stay in faqsByGroup and later ones are absent.
     */
    public void populateFaqs(){

        JSONObject faqJson;
        try {
            faqJson = new JSONObject(loadFaqJson());
            Log.e("FAQ fragment", " key titles length " + categoryKeys.length);
            for(int i=0; i<categoryKeys.length; i++) {
                JSONArray jsonList = faqJson.getJSONArray(categoryKeys[i]);
                List<FaqItem> faqs = new ArrayList<>();
                for (int j = 0; j < jsonList.length(); j++) {
                    JSONObject faq = jsonList.getJSONObject(j);
                    String q = faq.getString("Q");
                    String a = faq.getString("A");
                    currentItem = new FaqItem();
                    currentItem.setQuestion(q);
                    currentItem.setAnswer(a);
                    faqs.add(currentItem);
                }
                faqsByGroup.put(i,faqs);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring match on question text, appended in group order and then item
     * order. Typing "PAIR" matches any question containing "pair". A question text found twice is
     * listed twice but maps to the later group.
     */
    public void collectSearchMatches(CharSequence s){
        for(int i=0; i<categoryKeys.length; i++) {
            List<FaqItem> matchingFaqs = faqsByGroup.get(i);
            for(int j=0; j<matchingFaqs.size(); j++){
               String question = matchingFaqs.get(j).getQuestion();
                if (question.toLowerCase().contains(String.valueOf(s).toLowerCase())) {
                    searchResults.add(question);
                    searchResultGroups.put(question,i);
                }
            }
        }
    }

    /**
     * Walks groups 0 to size-1 and treats every question containing the chosen text as a hit. For
     * each hit it expands the group and child, keeps only that group expanded and scrolls to the
     * child.
     */
    @Override
    public void selectQuestion(String question) {
        Log.d("FAQ fragment", " selected question from search " + question);
        search_list.setVisibility(View.GONE);
        searchTextSelected = true;
        searchEditView.clearFocus();
        for(int i=0; i<faqsByGroup.size(); i++){
            for(int j=0; j<faqsByGroup.get(i).size();j++){
               if(faqsByGroup.get(i).get(j).getQuestion().contains(question)){
                   expandable_list.expandGroup(i);
                   expandedGroups.add(i);
                   expandableAdapter.expandChild(i,j);
                   // collapse every other expanded group, rescanning from the start after each removal
                   int k = 0;
                   while(k<expandedGroups.size()){
                       if(expandedGroups.get(k) != i){
                           expandable_list.collapseGroup(expandedGroups.get(k));
                           expandableAdapter.collapseGroupChildren(expandedGroups.get(k));
                           // get(k) returns an Integer, so this calls remove(Object) and deletes
                           // by value, not by position.
                           expandedGroups.remove(expandedGroups.get(k));
                           k=0;
                           continue;
                       }
                       k++;
                   }
                   // Converts the packed child position to a flat list index, so the scroll lands
                   // on the answer row with a top offset of 0.
                   expandable_list.smoothScrollToPositionFromTop(expandable_list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i,j)),0);
                   hideKeyboard();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchEditView.clearFocus();
    }

    /**
     * Focus is cleared before the text is set to null, so the text watcher that fires next sees
     * the unfocused state and applies the idle style instead of reopening suggestions.
     */
    private void clearSearch(){
        searchResults.clear();
        searchEditView.clearFocus();
        searchEditView.setText(null);
        searchEditView.setBackgroundResource(R.drawable.searchview_border);
        searchEditView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_faq_white, 0,0, 0);
        search_list.setVisibility(View.GONE);
        if(expandable_list.getVisibility() == View.GONE){
            expandable_list.setVisibility(View.VISIBLE);
        }
        // Guards calls that come before onCreateView has built the adapter.
        if(searchAdapter != null){
            searchAdapter.updateResults(searchResults,null);
        }
        invalidLayout.setVisibility(View.GONE);

        hideKeyboard();
    }

    private void hideKeyboard(){
        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment's root view token, so this needs the view to exist.
        in.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both casts require ArrayList instances. The suggestion list's item count is stored as an
        // int so that restoration can test it against 0.
        outState.putIntegerArrayList("EXPANDED_GROUP_VIEW", (ArrayList<Integer>) expandedGroups);
        outState.putStringArrayList("EXPANDED_CHILD_VIEW",(ArrayList<String>) expandableAdapter.expandedChildren);
        outState.putInt("IS_SUGGESTION_LIST_DISPLAYED",search_list.getCount());
        outState.putBoolean("IS_SEARCH_FOCUS_ENABLED", searchFocused);
        outState.putBoolean("IS_SEARCH_TEXT_SELECTED",searchTextSelected);
    }

    /**
     * Public entry that applies the same rule as the group click listener: clear the search
     * whenever the field is focusable.
     */
    public void resetSearchIfFocused(){
        if(searchEditView.isFocusable()){
            clearSearch();
        }
    }

}
