/*
 * Fills a RecyclerView with one checkbox row per language name and keeps each checkbox in step
 * with static state in LanguageSelectionActivity. That state is checkedLanguagesMap, keyed by the
 * two-letter code cut from each name, and numberOfSelectedLanguages, a running count. Binding
 * reads the map to set each checkbox, and a click flips the map entry and moves the count. The
 * activity must therefore fill the map for every listed code before the list is shown.
 */
package com.bramerel.keyboard.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.keyboard.R;
import com.bramerel.keyboard.activities.LanguageSelectionActivity;

public class LanguageListRecyclerAdapter extends RecyclerView.Adapter<LanguageListRecyclerAdapter.ItemHolder> {
    Context context;
    Typeface tf;
    /**
     * Shared by every row: each bind and each click overwrites it, so it only holds the most
     * recently computed code.
     */
    String lang = "en";
    String[] languageNames;
    public LanguageListRecyclerAdapter(Context c, String[] names) {
        context = c;
        languageNames = names;
        // Loaded once here so every bind reuses the same Typeface instead of reading the asset
        // again.
        tf = Typeface.createFromAsset(context.getAssets(), "arial.ttf");
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.language_recycler_item, parent, false);
        return new ItemHolder(sView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        holder.languageText.setText(languageNames[position]);
        holder.languageText.setTypeface(tf);
        // The language code is the two characters just before the last one, so "English (en)"
        // gives "en"; names shorter than three characters throw, and a code missing from
        // checkedLanguagesMap fails when the Boolean is unboxed.
        lang = languageNames[position].substring(languageNames[position].length()-3, languageNames[position].length()-1);
        // Both branches are needed because holders are recycled, and a reused checkbox would
        // otherwise keep the state of the row it showed before.
        if (LanguageSelectionActivity.checkedLanguagesMap.get(lang)) {
            holder.languageCheckbox.setChecked(true);
        } else {
            holder.languageCheckbox.setChecked(false);
        }
        holder.languageCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed here rather than read from the field, because binds of other rows
                // change lang before this click happens.
                lang = languageNames[position].substring(languageNames[position].length()-3, languageNames[position].length()-1);
                CheckBox cb = (CheckBox)v;
                if (LanguageSelectionActivity.checkedLanguagesMap.get(lang)) {
                    cb.setChecked(false);
                    LanguageSelectionActivity.checkedLanguagesMap.put(lang, false);
                    LanguageSelectionActivity.numberOfSelectedLanguages--;
                } else {
                    // A new check is allowed only while fewer than four are selected, so the count
                    // tops out at 4; at 4 the box the click just ticked is unticked again and a
                    // message is shown.
                    if (LanguageSelectionActivity.numberOfSelectedLanguages < 4) {
                        cb.setChecked(true);
                        LanguageSelectionActivity.checkedLanguagesMap.put(lang, true);
                        LanguageSelectionActivity.numberOfSelectedLanguages++;
                    } else {
                        Toast.makeText(context, R.string.select_max_4_lang, Toast.LENGTH_SHORT).show();
                        cb.setChecked(false);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return languageNames.length;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        CheckBox languageCheckbox;
        TextView languageText;

        public ItemHolder(View itemView) {
            super(itemView);
            languageCheckbox = (CheckBox)itemView.findViewById(R.id.lang_checkbox_item);
            languageText = (TextView)itemView.findViewById(R.id.lang_text_item);
        }
    }
}
