/*
 * Shows the user's donations as a list and owns the two static lists that both earnings tabs
 * display. It sends the earnings request before building the views, then sets up a RecyclerView
 * over donationlist. On status 1 it refills both donationlist and videolist and notifies its own
 * adapter and ByVideoFragment's static adapter, so one answer updates both tabs. Status 0 shows
 * the no-data label and the server message.
 */
package com.jalralio.videoedit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.videoedit.R;
import com.jalralio.videoedit.Utils.Utility;
import com.jalralio.videoedit.adapter.DonationAdapter;
import com.jalralio.videoedit.model.MyEarningModel;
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

public class DonationFragment extends Fragment {

    /**
     * Static so they outlive fragment instances and are shared with ByVideoFragment. They are
     * changed only inside Retrofit callbacks, which run on the main thread.
     */
    public static List<MyEarningModel.DonationBean> donationlist = new ArrayList<>();
    public static List<MyEarningModel.VideoBean> videolist = new ArrayList<>();
    View view;
    RecyclerView recyclerView;

    public TextView tvNodata;

    DonationAdapter donationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_donation, container, false);
        // The request is sent before initView, but the callback is posted to the main thread and
        // runs after onCreateView returns, so donationAdapter is set by then.
        apiEarning();
        initView();
        return view;
    }


    private void initView() {
        recyclerView = view.findViewById(R.id.recycler);
        tvNodata = view.findViewById(R.id.tvNodata);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is built over the static donationlist; item clicks do nothing.
        donationAdapter = new DonationAdapter(getContext(), donationlist, new DonationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MyEarningModel.DonationBean item, int pos) {

            }
        });
        recyclerView.setAdapter(donationAdapter);

    }

    private void apiEarning() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppPreference.getInstance(getContext()).getUserId());
        Utility.showProgressDialog(getContext());
        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);
        Call<MyEarningModel> call = apiService.earningByVideos(params);
        call.enqueue(new Callback<MyEarningModel>() {
            @Override
            public void onResponse(Call<MyEarningModel> call, Response<MyEarningModel> response) {
                Utility.hideProgressdialog();
                // A screen left before the answer has nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                // Both lists are emptied and both adapters redrawn before the body is read. This
                // needs ByVideoFragment.videoAdapter to be set, meaning that tab's view has been
                // created at least once.
                donationlist.clear();
                videolist.clear();
                donationAdapter.notifyDataSetChanged();
                ByVideoFragment.videoAdapter.notifyDataSetChanged();
                MyEarningModel mdl = response.body();
                if (mdl != null) {
                    if (mdl.getStatus() == 1) {

                        // addAll throws on a null collection, so a status 1 answer must carry both
                        // donation and video lists.
                        donationlist.addAll(mdl.getDonation());
                        videolist.addAll(mdl.getVideos());
                        donationAdapter.notifyDataSetChanged();
                        ByVideoFragment.videoAdapter.notifyDataSetChanged();

                    } else if (mdl.getStatus() == 0) {
                        // A status other than 1 or 0 leaves both lists empty with no label and no
                        // message.
                        tvNodata.setVisibility(View.VISIBLE);
                        Utility.showToast(getContext(), mdl.getMessage());
                    }
                } else
                    Utility.showToast(getContext(), getString(R.string.no_response));

            }

            @Override
            public void onFailure(Call<MyEarningModel> call, Throwable t) {
                Utility.hideProgressdialog();
                if (!isAdded()) {
                    return;
                }
                // A failed request only shows a toast; both lists keep their earlier rows, because
                // clearing happens only in onResponse.
                Utility.showToast(getContext(), getString(R.string.no_response));
            }
        });
    }

}
