/*
 * A screen where the user shares an invite for the app three times, once per group card, then
 * submits a name and a payment number. Each card click records its group in selectedGroup and
 * opens a share chooser; onActivityResult then swaps that group's share icon for its done icon.
 * The done icons' visibility is the only record of progress, and the submit button checks all
 * three before sending both fields through ApiClient. A winner-list card opens Winner_List.
 */
package com.telmetia.app.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.telmetia.app.videomaker.api.ApiClient;
import com.telmetia.app.videomaker.api.SubmitResponse;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Share_Win extends Activity {
    CardView group1Card,group2Card,group3Card,submitButton,winnerListCard;
    ImageView shareGroup1Icon,shareGroup2Icon,shareGroup3Icon,doneGroup1Icon,doneGroup2Icon,doneGroup3Icon;
    TextInputEditText nameInput,paytmInput;

    /**
     * Set by a card click just before sharing and cleared once its result is handled; null until
     * the first click.
     */
    private String selectedGroup;
    /**
     * Builds the invite text ending with the app's store link, made from this app's own package
     * name.
     */
    private void shareToWhatsApp(){
        String message="Your Friend invited you to win ₹150 Paytm Cash \uD83D\uDCB5 \uD83D\uDCB0 \n " +
                "\uD83D\uDE0D\uD83D\uDE0D Install "+getString(R.string.app_name)+" app and Get it for Free! \n" +
                " \uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\n";
        String link="https://play.google.com/store/apps/details?id="+getPackageName();
        String allText = message+link;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, allText);
        // setPackage limits the share to the app with that package name, so the chooser offers no
        // other target.
        shareIntent.setPackage("com.whatsapp");
        // Request code 111 is what onActivityResult matches to mark the selected group done.
        startActivityForResult(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)),111);
    }

    /**
     * Sends both values asynchronously. Only a successful status shows the thank-you toast and
     * closes the screen; an error status does nothing and a failure is only logged, so the form
     * stays open for another try.
     */
    public void submitWinnerData(String name,String paytm){
        Log.e("CategoryError5",name);
        Log.e("CategoryError6",paytm);
        ApiClient.getInstance().submitWinnerData(name,paytm).enqueue(new Callback<SubmitResponse>() {
            @Override
            public void onResponse(Call<SubmitResponse> call, Response<SubmitResponse> response) {
                if (response.isSuccessful()) {
                    Log.e("CategoryError","Sucess...");
                    Toast.makeText(Share_Win.this,"We will inform you if you win. Thank You !",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            @Override
            public void onFailure(Call<SubmitResponse> call, Throwable t) {
                Log.e("CategoryError",t.toString());
            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return for request 111 marks the selected group done: share targets usually answer
        // RESULT_CANCELED even after sharing. selectedGroup is then reset to "", so a later result
        // with no new card click matches no case, and it is null after the screen is recreated.
        if (requestCode == 111){
            if (selectedGroup != null) {
                switch (selectedGroup){
                    case "group1":
                        shareGroup1Icon.setVisibility(View.GONE);
                        doneGroup1Icon.setVisibility(View.VISIBLE);
                        selectedGroup = "";
                        break;
                    case "group2":
                        shareGroup2Icon.setVisibility(View.GONE);
                        doneGroup2Icon.setVisibility(View.VISIBLE);
                        selectedGroup = "";
                        break;
                    case "group3":
                        shareGroup3Icon.setVisibility(View.GONE);
                        doneGroup3Icon.setVisibility(View.VISIBLE);
                        selectedGroup = "";
                        break;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_win);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves the same as the system back action.
                onBackPressed();
            }
        });
        shareGroup1Icon=findViewById(R.id.iv_share_g1);
        shareGroup2Icon=findViewById(R.id.iv_share_g2);
        shareGroup3Icon=findViewById(R.id.iv_share_g3);

        doneGroup1Icon=findViewById(R.id.iv_done_g1);
        doneGroup2Icon=findViewById(R.id.iv_done_g2);
        doneGroup3Icon=findViewById(R.id.iv_done_g3);

        winnerListCard=findViewById(R.id.winner_list);
        winnerListCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Share_Win.this,Winner_List.class);
                startActivity(i);
            }
        });


        // Each card sets its group before sharing, so a share result is credited to the card
        // clicked last.
        group1Card=findViewById(R.id.cv_group1);
        group1Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedGroup = "group1";
                shareToWhatsApp();
            }
        });

        group2Card=findViewById(R.id.cv_group2);
        group2Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedGroup = "group2";
                shareToWhatsApp();
            }
        });

        group3Card=findViewById(R.id.cv_group3);
        group3Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedGroup = "group3";
                shareToWhatsApp();
            }
        });

        nameInput=findViewById(R.id.name);
        paytmInput=findViewById(R.id.paytm_number);
        submitButton=findViewById(R.id.submit_data);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is read from the done icons, so all three groups must have returned a
                // share result before the fields are checked.
                if (doneGroup1Icon.getVisibility() == View.VISIBLE && doneGroup2Icon.getVisibility() == View.VISIBLE && doneGroup3Icon.getVisibility() == View.VISIBLE) {
                    // Only non-empty text is required in each field; e.g. a one-character name and
                    // a one-digit number pass. The single & evaluates both sides, which gives the
                    // same result here because neither side changes anything.
                    boolean isDataCorrect = nameInput.getText().length() != 0 & paytmInput.getText().length() != 0;

                    if (isDataCorrect){
                        submitWinnerData(nameInput.getText().toString(),paytmInput.getText().toString());
                    }else{
                        Toast.makeText(Share_Win.this,"Please Correct Name & PayTM Number",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(Share_Win.this,"Please First Complete Your Task.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
