/*
 * Shows the winners fetched through ApiClient in a two-column grid, with a back button in the
 * layout. onCreate finds the RecyclerView before loadWinners starts the call, because the response
 * handler installs the layout manager, animator and adapter on it. A failed call logs the error
 * and shows its message in a short toast, and the screen stays open.
 */
package com.telmetia.app.videomaker;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.app.videomaker.api.ApiClient;
import com.telmetia.app.videomaker.api.WinnerListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Winner_List extends Activity {
    RecyclerView winnerRecycler;
    /**
     * Runs asynchronously and keeps no cache, so each creation of this screen fetches the list
     * again.
     */
    private void loadWinners(){
        ApiClient.getInstance().loadWinners().enqueue(new Callback<WinnerListResponse>() {
            @Override
            public void onResponse(Call<WinnerListResponse> call, Response<WinnerListResponse> response) {
                // The adapter is built only from the response, so the list is empty until it
                // arrives. An error status has no body, so the list stays empty.
                if (!response.isSuccessful()) return;
                WinnerListResponse allWinners = response.body();
                WinnerAdapter adapter = new WinnerAdapter(Winner_List.this,allWinners.getWinners());
                winnerRecycler.setLayoutManager(new GridLayoutManager(Winner_List.this,2,GridLayoutManager.VERTICAL,false));
                winnerRecycler.setItemAnimator(new DefaultItemAnimator());
                winnerRecycler.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<WinnerListResponse> call, Throwable t) {
                // Log.ASSERT is the highest log priority, so this entry passes any priority
                // filter.
                Log.println(Log.ASSERT,"ERROR",String.valueOf(t.getMessage()));
                // The toast uses the application context, so it can still show after this screen
                // has closed.
                Toast toast = Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.winner_list);

        winnerRecycler=findViewById(R.id.win_list);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves the same as the system back action.
                onBackPressed();
            }
        });
        loadWinners();
    }
}
