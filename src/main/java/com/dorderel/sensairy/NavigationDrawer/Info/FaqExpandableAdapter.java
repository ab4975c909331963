package com.dorderel.sensairy.NavigationDrawer.Info;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.model.FaqItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * FAQ categories as groups (titles from faq_categories, in the order of FAQFragment.categoryKeys)
 * with their questions as children. Tapping a question shows or hides its answer.
 */
public class FaqExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * "group:child" of every question whose answer is shown. FAQFragment saves and restores this
     * list, then calls refreshExpandedState.
     */
    public ArrayList<String> expandedChildren = new ArrayList<>();

    private final FAQFragment fragment;
    private final String[] categories;
    private final Map<Integer, List<FaqItem>> faqsByGroup;

    /**
     * searchResults is the fragment's suggestion list; the groups come from faqsByGroup alone.
     */
    public FaqExpandableAdapter(FAQFragment fragment, List<String> searchResults, Map<Integer, List<FaqItem>> faqsByGroup) {
        this.fragment = fragment;
        this.categories = fragment.getResources().getStringArray(R.array.faq_categories);
        this.faqsByGroup = faqsByGroup;
    }

    /**
     * Hides the answers of every question in the group.
     */
    public void collapseGroupChildren(int groupPosition) {
        String prefix = groupPosition + ":";
        for (int i = expandedChildren.size() - 1; i >= 0; i--) {
            if (expandedChildren.get(i).startsWith(prefix)) {
                expandedChildren.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public void expandChild(int groupPosition, int childPosition) {
        String key = groupPosition + ":" + childPosition;
        if (!expandedChildren.contains(key)) {
            expandedChildren.add(key);
        }
        notifyDataSetChanged();
    }

    public void refreshExpandedState() {
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return faqsByGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<FaqItem> faqs = faqsByGroup.get(groupPosition);
        return faqs != null ? faqs.size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupPosition < categories.length ? categories[groupPosition] : "";
    }

    @Override
    public FaqItem getChild(int groupPosition, int childPosition) {
        return faqsByGroup.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_group_item, parent, false);
        }
        TextView heading = view.findViewById(R.id.faq_heading);
        ImageView expandIcon = view.findViewById(R.id.image_expand);
        heading.setText(getGroup(groupPosition));
        // Collapsed headings are dimmed, as FAQFragment sets them when it collapses a group.
        heading.setTextColor(isExpanded ? Color.WHITE : Color.parseColor("#B8ffffff"));
        expandIcon.setImageResource(R.drawable.faq_plus_icon_head);
        // The plus turns into a cross while the group is open.
        expandIcon.setRotation(isExpanded ? 45f : 0f);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_child_item, parent, false);
        }
        FaqItem faq = getChild(groupPosition, childPosition);
        final String key = groupPosition + ":" + childPosition;
        ((TextView) view.findViewById(R.id.faq_question)).setText(faq.getQuestion());
        TextView answer = view.findViewById(R.id.faq_answer);
        answer.setText(faq.getAnswer());
        answer.setVisibility(expandedChildren.contains(key) ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            if (expandedChildren.contains(key)) {
                expandedChildren.remove(key);
            } else {
                expandedChildren.add(key);
            }
            // A tap on a question also ends any search in progress.
            fragment.resetSearchIfFocused();
            notifyDataSetChanged();
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
