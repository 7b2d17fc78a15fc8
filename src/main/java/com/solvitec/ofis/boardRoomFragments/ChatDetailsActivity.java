/*
 * Loads and shows one chat's messages for the signed-in member, building the URLs from
 * BaseActivity's constant and userSlug and authorising with its token. With a chat id, the
 * messages are fetched at once. Otherwise openChatWith posts the other member's id, reads the chat
 * id from the reply and then fetches the messages, so two requests run in sequence. Each path ends
 * in the message list or in a toast from showError or showNoConnection, and both helpers also hide
 * the progress bar.
 */
package com.solvitec.ofis.boardRoomFragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.BaseActivity;
import com.solvitec.ofis.R;
import com.solvitec.ofis.RestClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One chat with its messages, shown through ChatFragmentAdapter's message rows. SOURCE
 * "CHAT_ADAPTER" names the chat by CHAT_ID; any other source ("CHAT_ADAPTER_WITHOUT_ID",
 * "JOB_DETAIL") names the other member by MEMBER_ID, and the chat with them is opened, or made.
 * SENDER_NAME is the title.
 */
public class ChatDetailsActivity extends BaseActivity {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView tvNoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_chat_details);
        // The requests below read constant, userSlug and token, so the session details are loaded
        // before any of them.
        getSessionDetails();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("SENDER_NAME"));
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        tvNoInfo = findViewById(R.id.tv_no_info);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The newest message is last; the list opens at it.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        if ("CHAT_ADAPTER".equals(getIntent().getStringExtra("SOURCE"))) {
            // A missing CHAT_ID reads as 0, which still requests chats/0/messages/.
            getMessages(getIntent().getIntExtra("CHAT_ID", 0));
        } else {
            // A missing MEMBER_ID reads as 0 and is posted as "0".
            openChatWith(getIntent().getIntExtra("MEMBER_ID", 0));
        }
    }

    /**
     * Asks the server for the chat with this member (made if there is none yet), then loads it.
     */
    private void openChatWith(int memberId) {
        String url = constant.getBaseURL() + "members/" + userSlug + "/chats/";
        HashMap<String, String> body = new HashMap<>();
        // For example, member 42 gives the body {"member_id": "42"}, posted to
        // members/<slug>/chats/.
        body.put("member_id", String.valueOf(memberId));
        RestClient.getInstance().apiService().universalPost(url, token, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // The reply's "id" is the chat id. For example, {"id": 15} leads to
                        // members/<slug>/chats/15/messages/.
                        getMessages(new JSONObject(response.body().string()).getInt("id"));
                    } else {
                        showError(response.errorBody());
                    }
                } catch (IOException | JSONException e) {
                    // A body that isn't JSON, or that lacks an integer "id", ends here with only a
                    // stack trace.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showNoConnection();
            }
        });
    }

    private void getMessages(int chatId) {
        String url = constant.getBaseURL() + "members/" + userSlug + "/chats/" + chatId + "/messages/";
        RestClient.getInstance().apiService().getChatMessages(url, token).enqueue(new Callback<ChatMessagesModel>() {
            @Override
            public void onResponse(Call<ChatMessagesModel> call, Response<ChatMessagesModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The progress bar is hidden here and in both error helpers, so every answered
                    // request stops it.
                    progressBar.setVisibility(View.GONE);
                    ArrayList<ChatMessagesModel.results> messages = response.body().getResultsArrayList();
                    // With no messages, the no-info text shows and the empty adapter is still set.
                    tvNoInfo.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                    // A new adapter is set on each load instead of updating an existing one.
                    recyclerView.setAdapter(new ChatFragmentAdapter(null, messages));
                } else {
                    showError(response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ChatMessagesModel> call, Throwable t) {
                // For this typed call, Retrofit also reports a reply that Gson can't parse through
                // onFailure, so that case shows the no-connection toast as well.
                showNoConnection();
            }
        });
    }

    /**
     * Shows the server's "detail".
     */
    private void showError(ResponseBody errorBody) {
        // The spinner is hidden first, so it stops even when the body can't be read.
        progressBar.setVisibility(View.GONE);
        try {
            if (errorBody != null) {
                // Only the "detail" field is shown. A body without it, or one that isn't JSON, is
                // logged and shows no toast.
                Toast.makeText(this, new JSONObject(errorBody.string()).getString("detail"), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private void showNoConnection() {
        progressBar.setVisibility(View.GONE);
        // The same text appears for any onFailure, whatever caused it.
        Toast.makeText(this, R.string.txtNoInternet, Toast.LENGTH_SHORT).show();
    }
}
