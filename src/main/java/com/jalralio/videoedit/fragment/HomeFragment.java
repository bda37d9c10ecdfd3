/*
 * Shows a horizontal category strip above a vertical video feed. onCreateView builds both lists,
 * then starts the category request and the first feed page. Four fields hold the paging state:
 * page, search, isLoading and isLastPage. The scroll listener advances page, reload resets page
 * and search, and getVideoList's callbacks clear isLoading and set isLastPage. Every callback
 * hides nothing and changes nothing once the fragment is no longer added, apart from hiding the
 * progress dialog.
 */
package com.jalralio.videoedit.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.CategoryAdapter;
import com.jalralio.videoedit.adapter.HomeListAdapter;
import com.jalralio.videoedit.model.CategoryModel;
import com.jalralio.videoedit.model.VideoListModel;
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
 * The feed, a page at a time: reaching the last row shows the adapter's loading row and asks for
 * the next page, until a page comes back empty. Typing narrows the categories by name; the search
 * action pages through homeSearch instead, and clearing the box goes back to the feed.
 */
public class HomeFragment extends Fragment implements TextWatcher {

    public static int channel_status = 0;

    /**
     * Kept so initView can look up the child views after onCreateView inflates the layout.
     */
    View view;
    private RecyclerView recyclerView;
    private EditText etSearch;
    private HomeListAdapter adapter;
    private CategoryAdapter categoryAdapter;
    private ArrayList<VideoListModel.ResponseBean> list = new ArrayList<>();
    private ArrayList<CategoryModel.ResponseBean> categoryList = new ArrayList<>();
    /**
     * Starts at 1, which is the page that replaces the list instead of appending to it.
     */
    private int page = 1;
    /**
     * Empty means the plain feed from videoList; any other text sends the pages to homeSearch.
     */
    private String search = "";
    /**
     * isLoading keeps the scroll listener from starting a second request while one is in flight.
     * isLastPage stops paging after an empty page or status 0.
     */
    private boolean isLoading, isLastPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        apiCategory();
        getVideoList();
        return view;
    }

    private void initView() {
        RecyclerView rvCategory = view.findViewById(R.id.rvCategory);
        rvCategory.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(getContext(), categoryList);
        rvCategory.setAdapter(categoryAdapter);

        recyclerView = view.findViewById(R.id.recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeListAdapter(getActivity(), list, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Example: with 10 rows, the last visible position becomes 9 and page 2 is
                // requested. The size check matters because an empty list gives size - 1 = -1,
                // which is the same value findLastVisibleItemPosition returns when nothing is
                // shown.
                if (!isLoading && !isLastPage && list.size() > 0 && layoutManager.findLastVisibleItemPosition() == list.size() - 1) {
                    // Set here, before the post, so scroll events that arrive before the runnable
                    // runs cannot queue another page.
                    isLoading = true;
                    // Raised before the request, since getVideoList reads page to build it.
                    page++;
                    // Posted, as the adapter may not change inside a scroll callback.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addLoading();
                            getVideoList();
                        }
                    });
                }
            }
        });

        etSearch = view.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed, so "  cat " searches "cat", and a box of only spaces reloads the
                    // plain feed.
                    reload(etSearch.getText().toString().trim());
                    Utility.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
    }

    private void apiCategory() {
        ApiClient.getClient().create(APIInterface.class).channelCategory().enqueue(new Callback<CategoryModel>() {
            @Override
            public void onResponse(Call<CategoryModel> call, Response<CategoryModel> response) {
                // A screen left before the answer has nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                CategoryModel body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {
                        categoryList.clear();
                        categoryList.addAll(body.getResponse());
                        // The current box text is reapplied, so categories that arrive after the
                        // user has typed come in already filtered.
                        categoryAdapter.getFilter().filter(etSearch.getText().toString());
                    } else if (body.getStatus() == 0) {
                        Utility.showToast(getContext(), body.getMessage());
                    }
                } else {
                    Utility.showToast(getContext(), getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<CategoryModel> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                Utility.showToast(getContext(), getString(R.string.no_response));
            }
        });
    }

    /**
     * Page 1 replaces the list, later pages append. With a search text set the pages come from
     * homeSearch instead of videoList.
     */
    private void getVideoList() {
        // Also set for page 1 and reloads, so scrolling cannot start paging while the first page
        // is loading.
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppPreference.getInstance(getContext()).getUserId());
        map.put("page", String.valueOf(page));
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<VideoListModel> call;
        if (search.isEmpty()) {
            call = apiInterface.videoList(map);
        } else {
            map.put("search", search);
            call = apiInterface.homeSearch(map);
        }
        // Only page 1 shows the dialog; later pages rely on the loading row the scroll listener
        // added. hideProgressdialog still runs on every reply.
        if (page == 1) {
            Utility.showProgressDialog(getContext());
        }
        call.enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                // Hidden before the isAdded check, so the dialog closes even when the fragment has
                // already left.
                Utility.hideProgressdialog();
                if (!isAdded()) {
                    return;
                }
                isLoading = false;
                // Only the scroll path adds a loading row, and it always runs with page 2 or
                // higher, so page 1 has none to remove.
                if (page > 1) {
                    adapter.removeLoading();
                }
                VideoListModel body = response.body();
                if (body != null) {
                    // The list is cleared only once a page-1 body arrives, so a failed reload
                    // keeps the old rows on screen.
                    if (page == 1) {
                        list.clear();
                    }
                    if (body.getStatus() == 1) {
                        list.addAll(body.getResponse());
                        // Example: if page 4 returns an empty array, nothing is added, isLastPage
                        // becomes true and scrolling stops asking.
                        isLastPage = body.getResponse().isEmpty();
                    } else if (body.getStatus() == 0) {
                        // Status 0 also ends paging and shows the server's message.
                        isLastPage = true;
                        Utility.showToast(getContext(), body.getMessage());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Utility.showToast(getContext(), getString(R.string.no_response));
                }
            }

            @Override
            public void onFailure(Call<VideoListModel> call, Throwable t) {
                Utility.hideProgressdialog();
                if (!isAdded()) {
                    return;
                }
                isLoading = false;
                if (page > 1) {
                    adapter.removeLoading();
                }
                Utility.showToast(getContext(), getString(R.string.no_response));
            }
        });
    }

    /**
     * The list is not cleared here; getVideoList clears it when the page-1 reply arrives.
     */
    private void reload(String text) {
        search = text;
        page = 1;
        isLastPage = false;
        getVideoList();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Filters on every keystroke with the raw, untrimmed text.
        categoryAdapter.getFilter().filter(charSequence.toString());
        // An emptied box brings the feed back at once; non-empty text is searched only when the
        // search action is used.
        if (charSequence.length() == 0) {
            reload("");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
