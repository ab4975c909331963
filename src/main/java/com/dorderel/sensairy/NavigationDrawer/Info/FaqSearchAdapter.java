package com.dorderel.sensairy.NavigationDrawer.Info;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorderel.sensairy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion list under the FAQ search box: the matching questions, with the typed text in
 * bold. Tapping a suggestion hands its question to the listener.
 */
public class FaqSearchAdapter extends BaseAdapter {

    /**
     * Receives the question picked from the suggestions.
     */
    public interface SearchSelectionListener {
        void selectQuestion(String question);
    }

    private final SearchSelectionListener listener;
    private final List<String> results = new ArrayList<>();
    private String query;

    public FaqSearchAdapter(SearchSelectionListener listener, List<String> results) {
        this.listener = listener;
        this.results.addAll(results);
    }

    /**
     * Copies the results, so the caller may clear and refill its own list afterwards. A null
     * query shows the questions without highlighting.
     */
    public void updateResults(List<String> results, String query) {
        this.results.clear();
        this.results.addAll(results);
        this.query = query;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public String getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_search_item, parent, false);
        }
        final String question = results.get(position);
        SpannableString text = new SpannableString(question);
        if (query != null && !query.isEmpty()) {
            int start = question.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
            if (start >= 0) {
                text.setSpan(new StyleSpan(Typeface.BOLD), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ((TextView) view.findViewById(R.id.faq_search_question)).setText(text);
        view.setOnClickListener(v -> listener.selectQuestion(question));
        return view;
    }
}
