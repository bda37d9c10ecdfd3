/*
 * Shows the signed-in user's earnings per video as a list, along with this month's amount and the
 * total amount. When the view is created it wires a RecyclerView to an adapter over the shared
 * DonationFragment.videolist, then asks the server for earnings using the stored user id. The
 * callback empties the shared list and refills it on status 1, setting both amount labels, or
 * shows the no-data label and the server message on status 0. The adapter sits in a static field
 * so DonationFragment's own request can refresh this list too.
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
import com.jalralio.videoedit.adapter.ByVideoAdapter;
import com.jalralio.videoedit.model.MyEarningModel;
import com.jalralio.videoedit.network.APIInterface;
import com.jalralio.videoedit.network.ApiClient;
import com.jalralio.videoedit.preferences.AppPreference;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ByVideoFragment extends Fragment {
    View view;
    RecyclerView recyclerView;

    public TextView tvNodata,tvTotalAmount,tvThisAmount;

    /**
     * Replaced on every initView, so it always points at the newest view's adapter.
     * DonationFragment notifies it from its own callback, which works only after this fragment's
     * view has been created at least once.
     */
    public static ByVideoAdapter videoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_by_video, container, false);
        initView();
        return view;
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
                // The dialog is hidden before the isAdded check so it closes even when the
                // fragment is gone.
                Utility.hideProgressdialog();
                // A screen left before the answer has nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                // The list is emptied and redrawn before the body is read, so a null body or a
                // status 0 answer leaves no old rows on screen.
                DonationFragment.videolist.clear();
                videoAdapter.notifyDataSetChanged();
                MyEarningModel mdl = response.body();
                if (mdl != null) {
                    if (mdl.getStatus() == 1) {

                        DonationFragment.videolist.addAll(mdl.getVideos());
                        videoAdapter.notifyDataSetChanged();
                        // Server values are shown as-is behind a dollar sign, so "12.5" becomes
                        // "$12.5".
                        tvThisAmount.setText("$"+mdl.getThis_month());
                        tvTotalAmount.setText("$"+mdl.getTotal_amount());
                    } else if (mdl.getStatus() == 0) {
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
                Utility.showToast(getContext(), getString(R.string.no_response));
            }
        });
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recycler);
        tvNodata = view.findViewById(R.id.tvNodata);
        tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
        tvThisAmount = view.findViewById(R.id.tvThisAmount);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter gets the static list owned by DonationFragment; either fragment refills that
        // list and then notifies this adapter. Item clicks are ignored.
        videoAdapter = new ByVideoAdapter(getContext(), DonationFragment.videolist, new ByVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MyEarningModel.VideoBean item, int pos) {

            }
        });
        recyclerView.setAdapter(videoAdapter);

        // The request starts only after videoAdapter exists, because the callback calls
        // notifyDataSetChanged on it.
        apiEarning();
    }

}
