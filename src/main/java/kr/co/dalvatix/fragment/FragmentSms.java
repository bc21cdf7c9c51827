/*
 * Plays a scripted text-message story, then switches the same list to live chat. On creation it
 * requests the story script. The script's entries fill mAutoSmsDataList and are revealed one at a
 * time into the adapter, and each added message schedules the next step through m_autoText after a
 * delay that grows with its length. A scripted message from the reader pauses playback: its text
 * is put into et_msg, and the next send tap commits it. Once every script entry is shown, the
 * input is unlocked, saved chat history is fetched, and later sends go to the room. How far the
 * script got is saved per story in onDestroy and used to resume.
 */
package kr.co.dalvatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.SmsAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.SmsClass;
import kr.co.dalvatix.webnovel.data.SmsData;
import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSms extends Fragment implements View.OnClickListener {

    /**
     * Room and story ids come from the arguments. The room id keys chat requests and the stored
     * chat index; the story id keys the script request and the saved playback position.
     */
    private String ROOMID, STORYID;
    /**
     * Request tags passed to onCallResult, so one handler can tell which call a response belongs
     * to.
     */
    private final int API_CHATLIST = 1;
    private final int API_STORY = 2;
    private final int API_CHAT = 3;

    /**
     * isWaitSend is true while a scripted reader message sits in et_msg waiting for a send tap.
     * isChatMode is set once the script is exhausted, after which sends go to the server.
     */
    private boolean isWaitSend, isSend, isChatMode;

    private Context mContext;
    private Activity mActivity;

    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView rvFrame;

    private RelativeLayout rl_sms;
    private EditText et_msg;
    private TextView tv_msg_length;
    private SmsAdapter mSmsAdapter;
    /**
     * Entries currently shown: a prefix of the script, with server chat entries appended after it
     * in chat mode.
     */
    private List<SmsData> mSmsDataList;
    /**
     * The full parsed story script, rebuilt on each story response.
     */
    private List<SmsData> mAutoSmsDataList;

    private SmsClass mClass;

    private LinearLayout ll_send;

    private LinearLayout llLoading, llError;
    private TextView tvError;

    /**
     * Milliseconds between the last two runs of callNextText.
     */
    private int nRefreshTime;

    /**
     * Stores the ids under "rid" and "sid", the keys read back in onCreate.
     */
    public static FragmentSms newInstance(String roomId, String storyId) {
        FragmentSms fragment = new FragmentSms();
        Bundle args = new Bundle();
        args.putString("rid", roomId);
        args.putString("sid", storyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        mContext = getContext();
        mClass = new SmsClass(mActivity, mContext);
        View view = inflater.inflate(R.layout.fragment_sms, container, false);
        initDisplay(view);

        llLoading.setVisibility(View.GONE);
        rvFrame.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);

        // Playback starts only when the story response arrives. Until then mAutoSmsDataList is
        // null, and taps do nothing.
        sendStory();

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);

        // onCreate runs before onCreateView, so the ids are set before sendStory reads STORYID.
        Bundle args = getArguments();
        if (args != null) {
            ROOMID = args.getString("rid");
            STORYID = args.getString("sid");
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending auto-advance so it cannot run after the fragment is gone.
        m_autoText.removeCallbacks(callNextText);
        if (mSmsDataList != null) {
            // The saved count is read back as nLastIndex on the next story load. A count at or
            // beyond the script length resumes straight into chat mode.
            UPreferences.setInt(mContext, "pref_chat_autoindex_" + STORYID, mSmsDataList.size());
        }
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initDisplay(View view) {

        et_msg = (EditText) view.findViewById(R.id.et_msg);
        // Not focusable until chatMode, so during playback the box only shows scripted text.
        et_msg.setFocusable(false);

        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int nMsgLength = 0;
                try {
                    // Counts bytes in EUC-KR, where a Hangul syllable takes two bytes and ASCII
                    // takes one. So 25 syllables show 50/50 and 26 show 52/50 in red. If encoding
                    // throws, the count stays 0.
                    nMsgLength = s.toString().getBytes("EUC-KR").length;
                } catch (Exception e) {
                }

                if (nMsgLength > 50) {
                    tv_msg_length.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    tv_msg_length.setTextColor(Color.parseColor("#595A63"));
                }
                tv_msg_length.setText(nMsgLength + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rl_sms = (RelativeLayout) view.findViewById(R.id.rl_sms);
        rl_sms.setOnClickListener(this);

        ll_send = (LinearLayout) view.findViewById(R.id.ll_send);
        ll_send.setOnClickListener(this);

        //view
        llLoading = (LinearLayout) view.findViewById(R.id.ll_contents_loading);
        tv_msg_length = (TextView) view.findViewById(R.id.tv_msg_length);
        llError = (LinearLayout) view.findViewById(R.id.ll_contents_error);
        tvError = (TextView) view.findViewById(R.id.tv_contents_error);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        rvFrame = (RecyclerView) view.findViewById(R.id.rv_fragment_recyclerview);
        rvFrame.setOnClickListener(this);
        rvFrame.setLayoutManager(mLinearLayoutManager);
        rvFrame.setHasFixedSize(true);

        rvFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A bottom edge moving up means the list got shorter, as when the keyboard opens.
                // The post waits for that layout pass before scrolling to the last message.
                if (bottom < oldBottom) {
                    rvFrame.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSmsDataList.size() > 0) {
                                rvFrame.scrollToPosition(mSmsDataList.size() - 1);
                            }
                        }
                    });
                }
            }
        });

        // Starts empty; setDisplayAutoData and setData later reload it with the real list.
        mSmsAdapter = new SmsAdapter(mActivity, mContext, new ArrayList<SmsData>());
        mSmsAdapter.setOnItemClickListener(new SmsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SmsData smsData) {
                // Tapping a message advances the script the same way a tap on rl_sms does.
                addAutoData(false);
            }
        });
        rvFrame.setAdapter(mSmsAdapter);
    }

    /**
     * nLastIndex is how many entries were shown before. If it is less than the script length, that
     * prefix is redisplayed and playback continues. Otherwise the whole script is shown, chat mode
     * begins and chat history is requested. Example: 12 entries with nLastIndex 5 shows entries
     * 0–4, then advances from entry 5.
     */
    private void setAutoData(JSONArray jArrData, int nLastIndex) {
        if (null == mAutoSmsDataList) {
            mAutoSmsDataList = new ArrayList<SmsData>();
        }
        // Cleared so the list holds only this response's entries.
        mAutoSmsDataList.clear();

        // Entries that fail to parse are skipped, so later entries move down one index.
        for (int i = 0; i < jArrData.length(); i++) {
            try {
                JSONObject jsonObject = jArrData.getJSONObject(i);
                SmsData smsData = new SmsData(jsonObject, true);
                mAutoSmsDataList.add(smsData);
            } catch (Exception e) {

            }
        }
        if (nLastIndex < jArrData.length()) {
            setDisplayAutoData(nLastIndex);
        } else {
            chatMode();
            setDisplayAutoData(jArrData.length());

            sendChatList();
        }
    }

    /**
     * Refills mSmsDataList with the first len script entries.
     */
    private void setDisplayAutoData(int len) {
        boolean isMore = false;
        if (null == mSmsDataList) {
            mSmsDataList = new ArrayList<SmsData>();
        }
        mSmsDataList.clear();

        for (int i = 0; i < len; i++) {
            mSmsDataList.add(mAutoSmsDataList.get(i));
        }
        mSmsAdapter.reload(mSmsDataList);
        rvFrame.post(new Runnable() {
            @Override
            public void run() {
                rvFrame.scrollToPosition(rvFrame.getAdapter().getItemCount() - 1);
            }
        });
        // isMore reaches addAutoData as isClick, which forces the next entry to be taken even if
        // isWaitSend is set.
        if (len < mAutoSmsDataList.size()) {
            isMore = true;
        }
        addAutoData(isMore);
    }

    /**
     * Reveals the next script entry, the one at index getItemCount, since the adapter holds
     * exactly the shown prefix. isClick forces a step even while waiting; this is how a send tap
     * commits a pending reader message. When nothing is left, it enters chat mode once.
     */
    private void addAutoData(boolean isClick) {
        // story not loaded yet
        if (mAutoSmsDataList == null) {
            return;
        }
        if ((mAutoSmsDataList.size() > mSmsAdapter.getItemCount() && !isWaitSend) || isClick) {
            final SmsData data = mAutoSmsDataList.get(mSmsAdapter.getItemCount());
            boolean isSmsAdd = false;

            // A reader entry takes two calls. The first puts its text into et_msg and stops; the
            // second clears the box and adds the entry to the list.
            if (data.isIsmytalk()) {
                if (!isWaitSend) {
                    isWaitSend = true;
                    et_msg.setText(data.getMsg().toString());
                    et_msg.post(new Runnable() {
                        @Override
                        public void run() {
                            // The selection is set in a post, after the new text is applied, so
                            // the cursor lands at the end.
                            et_msg.setSelection(et_msg.length());
                        }
                    });
                } else {
                    isWaitSend = false;
                    isSmsAdd = true;
                    et_msg.setText("");
                }
            } else {
                isSmsAdd = true;
            }

            if (isSmsAdd) {
                m_autoText.removeCallbacks(callNextText);
                // The delay is 200 ms per character, so a 10-character message waits 2000 ms
                // before the next step. Removing first keeps only one step pending. No step is
                // scheduled when a reader message goes into the box, so playback pauses there.
                m_autoText.postDelayed(callNextText, (data.getMsg().length() * 200));

                mSmsAdapter.add(data);
                rvFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        rvFrame.scrollToPosition(mSmsAdapter.getItemCount() - 1);
                    }
                });
            }
        } else if (mAutoSmsDataList.size() <= mSmsAdapter.getItemCount()) {
            // The isChatMode guard keeps later taps from requesting the chat list again.
            if (!isChatMode) {
                chatMode();
                sendChatList();
            }

        }
    }

    /**
     * Appends server chat entries to what is shown instead of replacing it, so the script stays
     * above the chat. A parse failure stops the loop, but entries already added are still shown.
     */
    private void setData(JSONArray jArrData) {
        if (null == mSmsDataList) {
            mSmsDataList = new ArrayList<SmsData>();
        }

        if (jArrData != null) {
            try {

                for (int i = 0; i < jArrData.length(); i++) {
                    JSONObject object = jArrData.getJSONObject(i);
                    SmsData smsData = new SmsData(object, false);
                    mSmsDataList.add(smsData);
                }

            } catch (Exception e) {

            }
            mSmsAdapter.reload(mSmsDataList);
            rvFrame.post(new Runnable() {
                @Override
                public void run() {
                    rvFrame.scrollToPosition(rvFrame.getAdapter().getItemCount() - 1);
                }
            });
        }
    }

    /**
     * Ends playback: clears the pending reader-message flag and unlocks et_msg for typing.
     */
    private void chatMode() {
        isWaitSend = false;
        isChatMode = true;

        et_msg.setFocusable(true);
        et_msg.setFocusableInTouchMode(true);
        et_msg.setEnabled(true);
    }

    private void sendChat(String msg) {
        // The adapter's getLastIndex is sent with the message; onCallResult appends the response's
        // chat array.
        mClass.sendChat(ROOMID, mSmsAdapter.getLastIndex(), msg, new SmsClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] response) {
                onCallResult(API_CHAT, response);
            }
        });
    }

    private void sendStory() {
        mClass.sendStory(STORYID, new SmsClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] response) {
                onCallResult(API_STORY, response);
            }
        });
    }

    private void sendChatList() {
        // The chat index saved under this room's key is passed with the request.
        String chatIndex = UPreferences.getString(mContext, "pref_chat_index_" + ROOMID);
        mClass.sendChatList(ROOMID, chatIndex, new SmsClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] response) {
                onCallResult(API_CHATLIST, response);
            }
        });
    }

    /**
     * One handler for all three requests, branching on type. A null response, unparseable JSON or
     * a failed chat list shows the error view. A failed story load or chat send changes nothing
     * else.
     */
    private void onCallResult(int type, byte[] response) {
        llLoading.setVisibility(View.GONE);
        if (response != null) {
            String strResult = new String(response);
            try {
                JSONObject rootJson = new JSONObject(strResult);
                boolean status = UJson.getBoolean(rootJson, "status", false);
                String code = UJson.getString(rootJson, "code");
                String message = UJson.getString(rootJson, "message");
                JSONObject result = UJson.getJSONObject(rootJson, "result");

                if (type == API_STORY) {
                    if (status) {
                        JSONArray jArray = UJson.getJSONArray(result, "data");
                        if (jArray != null) {
                            // The count saved by onDestroy, used to resume playback.
                            int nLastIndex = UPreferences.getInt(mContext, "pref_chat_autoindex_" + STORYID);
                            setAutoData(jArray, nLastIndex);
                        }
                    }
                } else if (type == API_CHATLIST) {
                    if (status) {
                        JSONArray jArray = UJson.getJSONArray(result, "chat");
                        if (jArray != null) {
                            setData(jArray);
                        }
                        rvFrame.setVisibility(View.VISIBLE);
                    } else {
                        llError.setVisibility(View.VISIBLE);
                        Util.showCustomToast(mActivity, message, Toast.LENGTH_SHORT);
                    }
                } else if (type == API_CHAT) {
                    if (status) {
                        JSONArray jArray = UJson.getJSONArray(result, "chat");
                        if (jArray != null) {
                            setData(jArray);
                        }
                        rvFrame.setVisibility(View.VISIBLE);
                        // The input is cleared only after the server reports success, so a failed
                        // send keeps the text.
                        et_msg.setText("");
                    }
                }
            } catch (Exception e) {
                llError.setVisibility(View.VISIBLE);
            }
        } else {
            llError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the time since the previous run in nRefreshTime, then advances one entry. That step
     * schedules this runnable again if it adds a message.
     */
    Runnable callNextText = new Runnable() {
        @Override
        public void run() {
            if (lautoTime > 0) {
                nRefreshTime = (int) (System.currentTimeMillis() - lautoTime);
            }
            lautoTime = System.currentTimeMillis();
            addAutoData(false);
        }
    };

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler m_autoText = new Handler();
    private long lautoTime;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_sms) {
            addAutoData(false);
        } else if (id == R.id.ll_send) {
            if (isChatMode) {
                if (!isSend) {
                    String text = et_msg.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        sendChat(text);
                    }
                }
            } else {
                // Outside chat mode, send passes isWaitSend. With a pending reader message this
                // commits it; otherwise it acts like a tap on rl_sms.
                addAutoData(isWaitSend);
            }
        }
    }
}
