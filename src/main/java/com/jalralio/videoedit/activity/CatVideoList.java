/*
 * Paged, searchable list of one category's videos, taken from the "cat_id" extra. A scroll
 * listener asks for the next page when the last row comes into view. reload restarts at page 1 on
 * a search or when the box is cleared. getVideoList sends the request through categoryVideoList or
 * categorySearch, depending on whether search is empty. The page counter, loading flag and
 * last-page flag are shared by these paths; they keep the scroll listener from starting a request
 * while one is pending or after the end. Tapping a row opens VideoDetail with the post id.
 */
package com.jalralio.videoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.CatVideoListAdapter;
import com.jalralio.videoedit.model.CategoryVideoListModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A category's videos, a page at a time as the list reaches its end. With a search text set the
 * pages come from categorySearch; clearing the box goes back to the whole category.
 */
public class CatVideoList extends AppCompatActivity implements TextWatcher {

    private EditText etSearch;
    private CatVideoListAdapter adapter;
    private ArrayList<CategoryVideoListModel.ResponseBean> list = new ArrayList<>();
    /**
     * An empty search selects the plain category endpoint; any other text selects the search
     * endpoint.
     */
    private String catId, search = "";
    /**
     * One-based page number; it is already incremented when the request for that page goes out.
     */
    private int page = 1;
    /**
     * isLoading is set before each request and cleared in both callbacks; isLastPage stops further
     * paging until reload resets it.
     */
    private boolean isLoading, isLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_video_list);
        catId = getIntent().getStringExtra("cat_id");

        RecyclerView recyclerView = findViewById(R.id.recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CatVideoListAdapter(this, list, new CatVideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CategoryVideoListModel.ResponseBean item, int position) {
                Intent intent = new Intent(CatVideoList.this, VideoDetail.class);
                intent.putExtra("post_id", String.valueOf(item.getPost_id()));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires only when the last loaded row is visible. With 20 rows, position 19
                // showing and no request pending, page goes from 1 to 2 and the next page is
                // fetched. The size check stops an empty list from matching, since there the last
                // visible position and size - 1 are both -1.
                if (!isLoading && !isLastPage && list.size() > 0 && layoutManager.findLastVisibleItemPosition() == list.size() - 1) {
                    page++;
                    getVideoList();
                }
            }
        });

        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key runs the trimmed text as a new search from page 1; typing
                    // alone sends no query.
                    reload(etSearch.getText().toString().trim());
                    Utility.hideKeyboard(CatVideoList.this);
                    return true;
                }
                return false;
            }
        });
        getVideoList();
    }

    /**
     * Resets the paging state before fetching, so page 1 of the new query replaces the current
     * rows.
     */
    private void reload(String text) {
        search = text;
        page = 1;
        isLastPage = false;
        getVideoList();
    }

    /**
     * Page 1 replaces the list, later pages append; an empty page or status 0 ends the paging.
     */
    private void getVideoList() {
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(this).getUserId());
        map.put("cat_id", catId);
        map.put("page", String.valueOf(page));
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<CategoryVideoListModel> call;
        // For page 3 of a search for "cat", the map holds user_id, cat_id, page "3" and search
        // "cat", and the request goes to categorySearch.
        if (search.isEmpty()) {
            call = apiInterface.categoryVideoList(map);
        } else {
            map.put("search", search);
            call = apiInterface.categorySearch(map);
        }
        Utility.showProgressDialog(this);
        call.enqueue(new Callback<CategoryVideoListModel>() {
            @Override
            public void onResponse(Call<CategoryVideoListModel> call, Response<CategoryVideoListModel> response) {
                Utility.hideProgressdialog();
                isLoading = false;
                CategoryVideoListModel body = response.body();
                if (body != null) {
                    // The clear happens before the status check, so a status-0 reply to page 1
                    // leaves the list empty rather than showing stale rows.
                    if (page == 1) {
                        list.clear();
                    }
                    if (body.getStatus() == 1) {
                        list.addAll(body.getResponse());
                        // An empty page marks the end, so scrolling stops asking for more.
                        isLastPage = body.getResponse().isEmpty();
                    } else if (body.getStatus() == 0) {
                        isLastPage = true;
                        Utility.showToast(CatVideoList.this, body.getMessage());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Utility.showToast(CatVideoList.this, getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<CategoryVideoListModel> call, Throwable t) {
                Utility.hideProgressdialog();
                // Clearing the flag on failure lets the next scroll to the end send another
                // request.
                isLoading = false;
                Utility.showToast(CatVideoList.this, getString(R.string.no_response));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Emptying the box goes back to the whole category; non-empty edits wait for the search
        // key.
        if (charSequence.length() == 0) {
            reload("");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
