/*
 * Builds a search screen with three in-app key panels (digits, upper-case letters, lower-case
 * letters) that type into a text field, a result list, and a history title with a clear action.
 * Every change to the field text empties the list, and non-empty text is sent through a
 * SearchRequest whose callback swaps the adapter data on the UI thread. onCreate must run before
 * onCreateView, because the view code uses the activity, request and adapter it sets. The
 * keyboardType field is shared state: panel-switch keys set it, and tapping the field reopens the
 * panel it names.
 */
package com.drateto.function.CustomFragmentPackage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.request.SearchRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.SearchResponse;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.DratetoEditText;

import java.util.Properties;

/**
 * Fragment for the search screen. Its views are wired entirely in code after inflation, so sizes,
 * colours and strings come from the utility calls rather than from the layout files.
 */
public class EastCommonSearchFragment extends BaseFragment
{
    /**
     * One request object is created in onCreate and reused for every keystroke's query, each call
     * getting its own callback.
     */
    private SearchRequest searchRequest;

    /**
     * Set in onCreate and used for sizing, message strings, back navigation and runOnUiThread, so
     * it is null until onCreate has run.
     */
    private Activity activity;

    /**
     * Root of the inflated screen; the key handlers look up the three panels through it each time
     * a key is clicked.
     */
    private View layout_2;
    private DratetoEditText dratetoEditText;
    private TextView clearRecord;
    private TextView recordTitle;
    private ImageView deleteIcon;

    /**
     * KEYBOARD_NUMBER is 0, the default value of an int field, so tapping the field shows the
     * number panel until a letter key changes keyboardType.
     */
    private final static int KEYBOARD_NUMBER = 0;
    private final static int KEYBOARD_UPPER = 1;
    private final static int KEYBOARD_LOWER = 2;
    /**
     * Written only by the panel-switch keys and read only by the field's click listener. The keys
     * that hide every panel leave it unchanged, so the next tap on the field reopens the last
     * panel used.
     */
    private int keyboardType;

    /**
     * Feeds the result list, holding either search results or history records depending on which
     * calls last set its data.
     */
    private SearchResultAdapter searchResultAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is built here, before any view exists, so onCreateView can bind it to the
        // list and fill it with history.
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.searchRequest = new SearchRequest();
        this.searchResultAdapter = new SearchResultAdapter(this.activity, function);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent; the fragment framework attaches the returned view itself.
        layout_2 = layoutInflater.inflate(R.layout.east_common_search_view, null);
        layout_2.findViewById(R.id.main).setBackgroundColor(SkinUtility.getColor(SkinKey.Z05));

        // The action bar must be built before the field and icons below are looked up, because
        // they live in its layout. It is placed at the top of layout_2, above the history title.
        View actionbar = setActionbar(layoutInflater, viewGroup);
        // A generated id is needed because the RelativeLayout BELOW rule two lines down refers to
        // the action bar by id, and an inflated view has none of its own.
        actionbar.setId(View.generateViewId());
        ((ViewGroup) layout_2).addView(actionbar, 0);
        ((RelativeLayout.LayoutParams) layout_2.findViewById(R.id.history_record_title).getLayoutParams()).addRule(RelativeLayout.BELOW, actionbar.getId());

        // Sizes here and throughout are UICalculator.getRatioWidth results cast to int pixels,
        // with the argument as the ratio input.
        ImageView searchIcon = actionbar.findViewById(R.id.iconSearch);
        searchIcon.setBackgroundResource(R.drawable.stock_query);
        ViewGroup.MarginLayoutParams vm = (ViewGroup.MarginLayoutParams) searchIcon.getLayoutParams();
        vm.leftMargin = ((int) UICalculator.getRatioWidth(activity, 5));
        vm.width = ((int) UICalculator.getRatioWidth(activity, 22));
        vm.height = ((int) UICalculator.getRatioWidth(activity, 22));

        dratetoEditText = actionbar.findViewById(R.id.editText);
        dratetoEditText.getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 36));
        dratetoEditText.setBackgroundColor(SkinUtility.getColor(SkinKey.A05));
        dratetoEditText.setHint(CommonUtility.getMessageProperties(activity).getProperty("ADD_CUSTOM_TOAST_MESSAGE"));
        // The 35-unit left padding is larger than the search icon's 5-unit margin plus its 22-unit
        // width (27 units).
        dratetoEditText.setPadding((int) UICalculator.getRatioWidth(activity, 35), 0, 0, 0);
        dratetoEditText.setTextColor(SkinUtility.getColor(SkinKey.Z06));
        dratetoEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 16));
        // TYPE_NULL keeps the system keyboard from opening for this field; text is set through
        // setText calls from the in-app panels.
        dratetoEditText.setInputType(InputType.TYPE_NULL);
        // Shows exactly one panel, chosen by keyboardType, and hides the other two. A value
        // outside the three constants would show nothing, but only those three are ever assigned.
        dratetoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View numberKeyboard = layout_2.findViewById(R.id.keyboard_number);
                View upperKeyboard = layout_2.findViewById(R.id.keyboard_word1);
                View lowerKeyboard = layout_2.findViewById(R.id.keyboard_word2);

                if (keyboardType == KEYBOARD_NUMBER) {
                    numberKeyboard.setVisibility(View.VISIBLE);
                    upperKeyboard.setVisibility(View.GONE);
                    lowerKeyboard.setVisibility(View.GONE);
                } else if (keyboardType == KEYBOARD_UPPER) {
                    numberKeyboard.setVisibility(View.GONE);
                    upperKeyboard.setVisibility(View.VISIBLE);
                    lowerKeyboard.setVisibility(View.GONE);
                } else if (keyboardType == KEYBOARD_LOWER) {
                    numberKeyboard.setVisibility(View.GONE);
                    upperKeyboard.setVisibility(View.GONE);
                    lowerKeyboard.setVisibility(View.VISIBLE);
                }
                // Puts the caret after the last character of the current text.
                dratetoEditText.setSelection(dratetoEditText.getText().toString().length());

            }
        });

        // Registered before deleteIcon and recordTitle are assigned further down, yet it reads
        // both. The field text must not change until those assignments have run, or the watcher
        // would call methods on null references.
        dratetoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides the history title, whether text was added or removed.
                recordTitle.setVisibility(View.GONE);

                // The list is emptied before a new request is sent, so results for the previous
                // text disappear right away rather than staying until the new answer arrives.
                searchResultAdapter.setData(null);
                searchResultAdapter.notifyDataSetChanged();

                // Each non-empty change sends its own request. Typing "6" and then "0" sends "6"
                // and then "60", and only the answer whose keyword matches the field is applied.
                if (charSequence != null && charSequence.length() > 0) {
                    searchRequest.send(activity, charSequence.toString(), new IResponseCallback() {
                        @Override
                        public void callback(Response response) {
                            // The cast requires SearchRequest to deliver a SearchResponse to this
                            // callback; any other Response subtype would throw ClassCastException.
                            final SearchResponse searchResponse = (SearchResponse) response;

                            // A response is applied only if its keyword still matches the field
                            // text, ignoring case. Answers to earlier keystrokes can arrive after
                            // newer ones, and this check drops them so older results never
                            // overwrite the current query.
                            // The check, the data swap and the refresh all run on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: with "ab" in the field, a response for "AB" is
                                    // applied, while a late response for "a" is dropped.
                                    if (searchResponse.keyword.equalsIgnoreCase(dratetoEditText.getText().toString())) {
                                        searchResultAdapter.setData(searchResponse.results);
                                        searchResultAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                        // Failures are ignored, so the list stays empty after the clear at the
                        // start of onTextChanged.
                        @Override
                        public void exception(int i, String s) {

                        }
                    });
                    // The delete icon is visible exactly while the field holds text, and the else
                    // branch below hides it again.
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    // Reached when the last character is deleted or the field is cleared: no
                    // request is sent and the list stays empty.
                    searchResultAdapter.setData(null);
                    searchResultAdapter.notifyDataSetChanged();
                    deleteIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The icon starts hidden because the field starts empty; the watcher toggles it from then
        // on.
        deleteIcon = actionbar.findViewById(R.id.iconDelete);
        deleteIcon.setBackgroundResource(R.drawable.btn_close_normal);
        deleteIcon.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams deleteIconVM = (ViewGroup.MarginLayoutParams) deleteIcon.getLayoutParams();
        deleteIconVM.rightMargin = ((int) UICalculator.getRatioWidth(activity, 10));
        deleteIconVM.width = ((int) UICalculator.getRatioWidth(activity, 22));
        deleteIconVM.height = ((int) UICalculator.getRatioWidth(activity, 22));
        // setText("") fires the watcher's empty-text branch, which also empties the list. Hiding
        // the icon here as well leaves it hidden even before that runs.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dratetoEditText.setText("");
                deleteIcon.setVisibility(View.GONE);
            }
        });

        // The list shares the adapter with the watcher and the history code, so every setData and
        // notifyDataSetChanged call elsewhere updates this list.
        ListView listView = layout_2.findViewById(R.id.listView);
        listView.setAdapter(searchResultAdapter);

        // Loaded once and used for both the clear label and the history title.
        Properties properties = CommonUtility.getMessageProperties(activity);
        clearRecord = layout_2.findViewById(R.id.clear_record_tv);
        clearRecord.setText(properties.getProperty("CLICK_CLEAR_RECORD"));
        clearRecord.setTextColor(SkinUtility.getColor(SkinKey.Z06));
        clearRecord.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 14));
        // Hides itself, then clears the adapter's history through clearRecordData and redraws the
        // list. recordTitle stays in whatever state it already had.
        clearRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);

                searchResultAdapter.clearRecordData();
                searchResultAdapter.notifyDataSetChanged();
            }
        });

        recordTitle = layout_2.findViewById(R.id.history_record_title);
        recordTitle.setText(properties.getProperty("BASE_COMMON_SEARCH_VIEW_V2_RECORD"));
        recordTitle.setTextColor(SkinUtility.getColor(SkinKey.Z06));
        recordTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 14));

        // A non-empty saved value under SEARCH_RECORD shows the history title and clear label and
        // refills the adapter through restoreRecordData. An empty or missing value (default "")
        // hides both and leaves the adapter with no data.
        String saveProduct = CommonUtility.getSharedPreferences(activity).getString(SharepreferenceKey.SEARCH_RECORD, "");
        if (saveProduct.length() > 0) {
            recordTitle.setVisibility(View.VISIBLE);
            clearRecord.setVisibility(View.VISIBLE);
            searchResultAdapter.restoreRecordData();
        } else {
            recordTitle.setVisibility(View.GONE);
            clearRecord.setVisibility(View.GONE);
            searchResultAdapter.setData(null);
        }

        // Must come last: the key handlers it installs read clearRecord and dratetoEditText, which
        // are assigned above.
        initKeyboard();

        return layout_2;
    }

    /**
     * Builds the action bar without attaching it, so the caller can insert it at index 0 of
     * layout_2. Inflating against viewGroup with attachToRoot false keeps the layout params from
     * the XML.
     */
    private View setActionbar(LayoutInflater layoutInflater, ViewGroup viewGroup)
    {
        View view = layoutInflater.inflate(R.layout.actionbar_east_common_search_view, viewGroup, false);

        // The back control and the icon below share one action: CommonUtility.hiddenKeyboard with
        // layout_2, then activity.onBackPressed.
        TextView back = view.findViewById(R.id.left);
        back.getLayoutParams().width = ((int) UICalculator.getRatioWidth(activity, 24));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtility.hiddenKeyboard(activity, layout_2);
                activity.onBackPressed();
            }
        });

        // Sized square at 26 units.
        ImageView actionbar_icon = view.findViewById(R.id.actionbar_icon);
        actionbar_icon.getLayoutParams().width = ((int) UICalculator.getRatioWidth(activity, 26));
        actionbar_icon.getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 26));
        actionbar_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtility.hiddenKeyboard(activity, layout_2);
                activity.onBackPressed();
            }
        });

        return view;
    }

    /**
     * Sizes the rows and columns of each panel, then gives every key one listener that branches on
     * the clicked view's id. The number panel's handler differs from the two letter panels'
     * handlers, which have the same structure.
     */
    private void initKeyboard()
    {
        // number
        layout_2.findViewById(R.id.keyboard_number).findViewById(R.id.number_col_1).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 200));
        layout_2.findViewById(R.id.keyboard_number).findViewById(R.id.number_col_2).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 200));
        layout_2.findViewById(R.id.keyboard_number).findViewById(R.id.number_col_3).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 200));
        layout_2.findViewById(R.id.keyboard_number).findViewById(R.id.number_col_4).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 200));
        layout_2.findViewById(R.id.keyboard_number).findViewById(R.id.number_col_5).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 200));
        // Order matters here, unlike in the letter arrays: the loop picks the smaller text size by
        // index, and index 16 is keyboard_number_button_system. Inserting or removing an entry
        // before it would give the smaller size to a different key.
        int[] keyboardNumberID = new int[]{
                R.id.keyboard_number_button_600,
                R.id.keyboard_number_button_601,
                R.id.keyboard_number_button_000,
                R.id.keyboard_number_button_002,
                R.id.keyboard_number_button_300,
                R.id.keyboard_number_button_1,
                R.id.keyboard_number_button_2,
                R.id.keyboard_number_button_3,
                R.id.keyboard_number_button_4,
                R.id.keyboard_number_button_5,
                R.id.keyboard_number_button_6,
                R.id.keyboard_number_button_7,
                R.id.keyboard_number_button_8,
                R.id.keyboard_number_button_9,
                R.id.keyboard_number_button_0,
                R.id.keyboard_number_button_ABC,
                R.id.keyboard_number_button_system,
                R.id.keyboard_number_button_DEL,
                R.id.keyboard_number_button_disvisible,
                R.id.keyboard_number_button_clear,
                R.id.keyboard_number_button_enter,
        };
        for (int i = 0; i < keyboardNumberID.length; i++) {
            Button button = layout_2.findViewById(keyboardNumberID[i]);

            // Index 16 gets 12-unit text; every other number key gets 16-unit text.
            if (i == 16) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 12));
            } else {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 16));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Any number-panel key hides the clear label, including keys that change no
                    // text.
                    clearRecord.setVisibility(View.GONE);

                    // Switches to the upper-case panel and records KEYBOARD_UPPER, so a later tap
                    // on the field reopens that panel.
                    if (view.getId() == R.id.keyboard_number_button_ABC) {
                        keyboardType = KEYBOARD_UPPER;

                        layout_2.findViewById(R.id.keyboard_number).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word1).setVisibility(View.VISIBLE);
                        layout_2.findViewById(R.id.keyboard_word2).setVisibility(View.GONE);
                    } else if (view.getId() == R.id.keyboard_number_button_system) {
                        layout_2.findViewById(R.id.keyboard_number).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word1).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word2).setVisibility(View.GONE);

                        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else if (view.getId() == R.id.keyboard_number_button_DEL) {
                        String keyword = dratetoEditText.getText().toString();
                        if (keyword.length() > 0) {
                            dratetoEditText.setText(keyword.substring(0, keyword.length() - 1));
                        }
                    } else if (view.getId() == R.id.keyboard_number_button_disvisible) {
                        layout_2.findViewById(R.id.keyboard_number).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word1).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word2).setVisibility(View.GONE);
                    } else if (view.getId() == R.id.keyboard_number_button_clear) {
                        dratetoEditText.setText("");
                    } else if (view.getId() == R.id.keyboard_number_button_enter) {
                        // enter key has no action
                    } else {
                        // Appends the button's whole label, so a key with a multi-character label
                        // adds all of it at once. Example: text "1" plus key "2" gives "12", sent
                        // as one request.
                        String keyword = dratetoEditText.getText().toString();
                        keyword = keyword + ((Button) view).getText().toString();
                        dratetoEditText.setText(keyword);
                    }
                }
            });
        }

        // upper
        layout_2.findViewById(R.id.keyboard_word1).findViewById(R.id.word1_row_1).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 50));
        layout_2.findViewById(R.id.keyboard_word1).findViewById(R.id.word1_row_2).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 50));
        layout_2.findViewById(R.id.keyboard_word1).findViewById(R.id.word1_row_3).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 50));
        layout_2.findViewById(R.id.keyboard_word1).findViewById(R.id.word1_row_4).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 50));
        // Shared key-width unit for both letter panels: screen width minus ten 5-unit gaps,
        // divided by 12. Example: with a width of 1080 and getRatioWidth(5) returning 15, (1080 -
        // 150) / 12 = 77.5, truncated to 77. UP then gets 154 and DEL 184 (77 × 2.4 = 184.8
        // truncated).
        int eachWordWidth = (int) ((UICalculator.getWidth(activity) - (UICalculator.getRatioWidth(activity, 5) * 10.0F)) / 12.0F);
        // The handler below branches on ids, not on positions, so the order of this array only
        // affects the order in which listeners are attached.
        int[] keyboardUpperID = new int[]{
                R.id.keyboard_word1_button_A,
                R.id.keyboard_word1_button_B,
                R.id.keyboard_word1_button_C,
                R.id.keyboard_word1_button_D,
                R.id.keyboard_word1_button_E,
                R.id.keyboard_word1_button_F,
                R.id.keyboard_word1_button_G,
                R.id.keyboard_word1_button_H,
                R.id.keyboard_word1_button_I,
                R.id.keyboard_word1_button_J,
                R.id.keyboard_word1_button_K,
                R.id.keyboard_word1_button_L,
                R.id.keyboard_word1_button_M,
                R.id.keyboard_word1_button_N,
                R.id.keyboard_word1_button_O,
                R.id.keyboard_word1_button_P,
                R.id.keyboard_word1_button_Q,
                R.id.keyboard_word1_button_R,
                R.id.keyboard_word1_button_S,
                R.id.keyboard_word1_button_T,
                R.id.keyboard_word1_button_U,
                R.id.keyboard_word1_button_V,
                R.id.keyboard_word1_button_W,
                R.id.keyboard_word1_button_X,
                R.id.keyboard_word1_button_Y,
                R.id.keyboard_word1_button_Z,
                R.id.keyboard_word1_button_UP,
                R.id.keyboard_word1_button_DEL,
                R.id.keyboard_word1_button_123,
                R.id.keyboard_word1_button_system,
                R.id.keyboard_word1_button_space,
                R.id.keyboard_word1_button_enter,
        };
        // Every key gets 16-unit text. Only UP and DEL are widened; the other widths come from the
        // layout.
        for (int i = 0; i < keyboardUpperID.length; i++) {
            Button button = layout_2.findViewById(keyboardUpperID[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 16));
            if (keyboardUpperID[i] == R.id.keyboard_word1_button_UP) {
                button.getLayoutParams().width = eachWordWidth * 2;
            } else if (keyboardUpperID[i] == R.id.keyboard_word1_button_DEL) {
                button.getLayoutParams().width = (int) (eachWordWidth * 2.4);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearRecord.setVisibility(View.GONE);

                    // UP on the upper-case panel moves to the lower-case panel and records
                    // KEYBOARD_LOWER.
                    if (view.getId() == R.id.keyboard_word1_button_UP) {
                        keyboardType = KEYBOARD_LOWER;

                        layout_2.findViewById(R.id.keyboard_number).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word1).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word2).setVisibility(View.VISIBLE);
                    } else if (view.getId() == R.id.keyboard_word1_button_123) {
                        keyboardType = KEYBOARD_NUMBER;

                        layout_2.findViewById(R.id.keyboard_number).setVisibility(View.VISIBLE);
                        layout_2.findViewById(R.id.keyboard_word1).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word2).setVisibility(View.GONE);
                    } else if (view.getId() == R.id.keyboard_word1_button_system) {
                        layout_2.findViewById(R.id.keyboard_number).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word1).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word2).setVisibility(View.GONE);

                        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else if (view.getId() == R.id.keyboard_word1_button_DEL) {
                        String keyword = dratetoEditText.getText().toString();
                        if (keyword.length() > 0) {
                            dratetoEditText.setText(keyword.substring(0, keyword.length() - 1));
                        }
                    } else if (view.getId() == R.id.keyboard_word1_button_space) {
                        String keyword = dratetoEditText.getText().toString();
                        keyword = keyword + " ";
                        dratetoEditText.setText(keyword);
                    } else if (view.getId() == R.id.keyboard_word1_button_enter) {
                        // enter key has no action
                    } else {
                        // Letter keys append their label, so this panel types the label text as
                        // the layout gives it.
                        String keyword = dratetoEditText.getText().toString();
                        keyword = keyword + ((Button) view).getText().toString();
                        dratetoEditText.setText(keyword);
                    }
                }
            });
        }

        // lower
        layout_2.findViewById(R.id.keyboard_word2).findViewById(R.id.word2_row_1).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 50));
        // Rows use the same 50-unit height as the upper-case panel, so switching panels keeps the
        // keyboard the same height.
        layout_2.findViewById(R.id.keyboard_word2).findViewById(R.id.word2_row_2).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 50));
        layout_2.findViewById(R.id.keyboard_word2).findViewById(R.id.word2_row_3).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 50));
        layout_2.findViewById(R.id.keyboard_word2).findViewById(R.id.word2_row_4).getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 50));
        // As with the upper-case array, the handler branches on ids, so the order here does not
        // change behaviour.
        int[] keyboardLowerID = new int[]{
                R.id.keyboard_word2_button_a,
                R.id.keyboard_word2_button_b,
                R.id.keyboard_word2_button_c,
                R.id.keyboard_word2_button_d,
                R.id.keyboard_word2_button_e,
                R.id.keyboard_word2_button_f,
                R.id.keyboard_word2_button_g,
                R.id.keyboard_word2_button_h,
                R.id.keyboard_word2_button_i,
                R.id.keyboard_word2_button_j,
                R.id.keyboard_word2_button_k,
                R.id.keyboard_word2_button_l,
                R.id.keyboard_word2_button_m,
                R.id.keyboard_word2_button_n,
                R.id.keyboard_word2_button_o,
                R.id.keyboard_word2_button_p,
                R.id.keyboard_word2_button_q,
                R.id.keyboard_word2_button_r,
                R.id.keyboard_word2_button_s,
                R.id.keyboard_word2_button_t,
                R.id.keyboard_word2_button_u,
                R.id.keyboard_word2_button_v,
                R.id.keyboard_word2_button_w,
                R.id.keyboard_word2_button_x,
                R.id.keyboard_word2_button_y,
                R.id.keyboard_word2_button_z,
                R.id.keyboard_word2_button_UP,
                R.id.keyboard_word2_button_DEL,
                R.id.keyboard_word2_button_123,
                R.id.keyboard_word2_button_system,
                R.id.keyboard_word2_button_space,
                R.id.keyboard_word2_button_enter,
        };
        // Reuses eachWordWidth from above, so UP and DEL get the same widths on both letter
        // panels.
        for (int i = 0; i < keyboardLowerID.length; i++) {
            Button button = layout_2.findViewById(keyboardLowerID[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 16));
            if (keyboardLowerID[i] == R.id.keyboard_word2_button_UP) {
                button.getLayoutParams().width = eachWordWidth * 2;
            } else if (keyboardLowerID[i] == R.id.keyboard_word2_button_DEL) {
                button.getLayoutParams().width = (int) (eachWordWidth * 2.4);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearRecord.setVisibility(View.GONE);

                    // UP here returns to the upper-case panel, so UP flips between the two letter
                    // panels and keyboardType follows it.
                    if (view.getId() == R.id.keyboard_word2_button_UP) {
                        keyboardType = KEYBOARD_UPPER;

                        layout_2.findViewById(R.id.keyboard_number).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word1).setVisibility(View.VISIBLE);
                        layout_2.findViewById(R.id.keyboard_word2).setVisibility(View.GONE);
                    } else if (view.getId() == R.id.keyboard_word2_button_123) {
                        keyboardType = KEYBOARD_NUMBER;

                        layout_2.findViewById(R.id.keyboard_number).setVisibility(View.VISIBLE);
                        layout_2.findViewById(R.id.keyboard_word1).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word2).setVisibility(View.GONE);
                    } else if (view.getId() == R.id.keyboard_word2_button_system) {
                        layout_2.findViewById(R.id.keyboard_number).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word1).setVisibility(View.GONE);
                        layout_2.findViewById(R.id.keyboard_word2).setVisibility(View.GONE);

                        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else if (view.getId() == R.id.keyboard_word2_button_DEL) {
                        String keyword = dratetoEditText.getText().toString();
                        if (keyword.length() > 0) {
                            dratetoEditText.setText(keyword.substring(0, keyword.length() - 1));
                        }
                    } else if (view.getId() == R.id.keyboard_word2_button_space) {
                        String keyword = dratetoEditText.getText().toString();
                        keyword = keyword + " ";
                        dratetoEditText.setText(keyword);
                    } else if (view.getId() == R.id.keyboard_word2_button_enter) {
                        // enter key has no action
                    } else {
                        // Appends the key label; for example, text "ab" plus key "c" gives "abc",
                        // and only a response with keyword "abc" (in any case) is applied.
                        String keyword = dratetoEditText.getText().toString();
                        keyword = keyword + ((Button) view).getText().toString();
                        dratetoEditText.setText(keyword);
                    }
                }
            });
        }


    }
}
