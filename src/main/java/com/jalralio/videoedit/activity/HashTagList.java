/*
 * Hashtag picker that fills a plain list of strings through apiHashTag, which an ArrayAdapter
 * shows. The list comes from hashtagList when the query is empty and from hashTagSearch otherwise.
 * The first load is an empty query at startup; later searches run when the keyboard's search key
 * is pressed. Tapping a row returns the string at that position as the result and closes the
 * screen.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.model.HashTagModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks a hashtag for UploadVideo: a tap returns "#tag" in the "data" extra.
 */
public class HashTagList extends AppCompatActivity {
    private EditText etSearch;
    /**
     * The ArrayAdapter was built on this same list, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<String> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_tag_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etSearch = findViewById(R.id.et_search);
        ListView listView = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns the hashtag text exactly as the server sent it; nothing is added to it
                // here.
                intent.putExtra("data", list.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Unlike the category search, the text is not trimmed, so a query of only
                    // spaces still goes to hashTagSearch.
                    apiHashTag(etSearch.getText().toString());
                    Utility.hideKeyboard(HashTagList.this);
                    return true;
                }
                return false;
            }
        });
        apiHashTag("");
    }

    /**
     * An empty query loads every hashtag, otherwise the search results replace the list.
     */
    private void apiHashTag(String search) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(this).getUserId());
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<HashTagModel> call;
        // A search for "travel" sends user_id and search "travel" to hashTagSearch; the empty
        // string sends only user_id to hashtagList.
        if (search.isEmpty()) {
            call = apiInterface.hashtagList(map);
        } else {
            map.put("search", search);
            call = apiInterface.hashTagSearch(map);
        }
        Utility.showProgressDialog(this);
        call.enqueue(new Callback<HashTagModel>() {
            @Override
            public void onResponse(Call<HashTagModel> call, Response<HashTagModel> response) {
                Utility.hideProgressdialog();
                HashTagModel model = response.body();
                if (model != null) {
                    // Cleared before the status check, so a status-0 reply leaves an empty list
                    // along with the server's message.
                    list.clear();
                    if (model.getStatus() == 1) {
                        for (HashTagModel.ResponseBean res : model.getResponse()) {
                            // Only the hashtag string of each result is kept.
                            list.add(res.getHashtag());
                        }
                    } else if (model.getStatus() == 0) {
                        Utility.showToast(HashTagList.this, model.getMessage());
                    }
                    // Notifying after both branches redraws the list whether it was refilled or
                    // emptied.
                    adapter.notifyDataSetChanged();
                } else {
                    // A null body, as from an error HTTP status, leaves the current list in place.
                    Utility.showToast(HashTagList.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<HashTagModel> call, Throwable t) {
                Utility.hideProgressdialog();
                Utility.showToast(HashTagList.this, getString(R.string.no_response));
            }
        });
    }
}
