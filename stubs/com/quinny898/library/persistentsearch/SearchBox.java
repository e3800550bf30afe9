/*
 * Stand-in for PersistentSearch's SearchBox (not served by any registry), with the members this
 * project calls: a row of back button, search field and clear button that shows over the toolbar
 * and reports to its SearchListener.
 */
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class SearchBox extends LinearLayout {

    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged(Editable text);

        void onSearch(String searchTerm);

        void onTextChange(String searchTerm);

        void onSearchCleared();
    }

    private final EditText search;
    private SearchListener listener;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);

        ImageButton back = new ImageButton(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setContentDescription("Back");
        back.setOnClickListener(v -> {
            if (listener != null) listener.onSearchClosed();
        });
        search = new EditText(context);
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onSearchTermChanged(s);
                    listener.onTextChange(s.toString());
                }
            }
        });
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (listener != null) listener.onSearch(search.getText().toString());
            return true;
        });
        ImageButton clear = new ImageButton(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setContentDescription("Clear");
        clear.setOnClickListener(v -> {
            search.setText("");
            if (listener != null) listener.onSearchCleared();
        });

        addView(back);
        addView(search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(clear);
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setSearchString(String text) {
        search.setText(text);
    }

    public void setSearchHint(String hint) {
        search.setHint(hint);
    }

    /**
     * Shows the box over the menu item's place and focuses the field.
     */
    public void revealFromMenuItem(int menuItemId, Activity activity) {
        // menuItemId and activity are ignored and the box simply appears. PersistentSearch's
        // SearchBox runs a circular reveal animation from that menu item's view.
        setVisibility(VISIBLE);
        search.requestFocus();
        if (listener != null) listener.onSearchOpened();
    }

    /**
     * Hides the box and the keyboard. It does not report onSearchClosed.
     */
    public void hideCircularly(Activity activity) {
        // The box hides at once, without the circular hide animation that PersistentSearch's
        // SearchBox runs.
        setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
    }
}
