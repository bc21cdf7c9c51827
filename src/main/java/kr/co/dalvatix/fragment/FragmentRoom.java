/*
 * Shows a two-column grid of chat rooms loaded through SmsClass.sendRoom, and sends both replies
 * it handles through onCallResult, tagged API_ROOMLIST or API_SETCHAT. Tapping a room with a
 * non-positive rid or sid first calls sendSetChat, stores the sid in SID, and opens
 * SmsViewerActivity with the room id from the reply; other rooms open at once. Each request shows
 * the loading view, and onCallResult hides it on every path. The fragment is on the event bus from
 * onCreate to onDestroy.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.dalvatix.adapter.RoomAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SmsViewerActivity;
import kr.co.dalvatix.webnovel.base.SmsClass;
import kr.co.dalvatix.webnovel.data.RoomData;
import kr.co.dalvatix.webnovel.data.SmsUserInfoData;
import kr.co.dalvatix.webnovel.data.StoryData;
import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRoom extends Fragment {
    /**
     * Tags passed to onCallResult to tell which request a reply belongs to.
     */
    private final int API_ROOMLIST = 1;
    private final int API_SETCHAT = 2;

    private NativeBaseActivity mActivity;
    private Context mContext;
    private LinearLayout llLoading;
    private LinearLayout llError;
    private TextView tvError;
    private RecyclerView rvRoom;
    private SmsClass mClass;
    private List<RoomData> mRoomDataList;
    private String SID;
    private String CID;
    private RoomAdapter mRoomAdapter;

    public static FragmentRoom newInstance() {
        FragmentRoom fragment = new FragmentRoom();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (NativeBaseActivity) getActivity();
        mContext = getContext();

        mClass = new SmsClass(mActivity, mContext);

        // initDisplay has to run before the visibility calls and sendRoomList, because it looks up
        // the views and creates the adapter they use.
        View rootView = inflater.inflate(R.layout.fragment_room, container, false);
        initDisplay(rootView);

        llLoading.setVisibility(View.VISIBLE);
        rvRoom.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);

        sendRoomList();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(FragmentRoom.this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(FragmentRoom.this);
        super.onDestroy();
    }

    private void sendSetChat(String sid) {
        llLoading.setVisibility(View.VISIBLE);
        // SID is held in a field because the setchat reply carries only the room id, and
        // goSmsViewer needs both.
        SID = sid;
        mClass.sendSetChat(CID, SID, new SmsClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] result) {
                onCallResult(API_SETCHAT, result);
            }
        });
    }

    private void sendRoomList() {
        llLoading.setVisibility(View.VISIBLE);
        mClass.sendRoom(new SmsClass.onComlpetedListener() {
            @Override
            public void onComplete(byte[] result) {
                onCallResult(API_ROOMLIST, result);
            }
        });
    }

    private void setRoomData(JSONArray items) {
        // The loading view is hidden again by onCallResult after this returns.
        llLoading.setVisibility(View.VISIBLE);

        if (mRoomDataList == null) {
            mRoomDataList = new ArrayList<>();
        }
        mRoomDataList.clear();
        if (items != null) {
            // A bad entry stops parsing, but rooms parsed before it stay in the list.
            try {
                for (int i = 0; i < items.length(); i++) {
                    RoomData data = new RoomData(items.getJSONObject(i));
                    mRoomDataList.add(data);
                }
            } catch (Exception e) {

            }
        }

        // The adapter gets the whole list; mRoomDataList is cleared before each call's rooms are
        // added.
        mRoomAdapter.reload(mRoomDataList);
    }

    /**
     * Parses the stories, sorts them by numeric sid in ascending order, and returns the first open
     * one; for sids 12, 3 and 7 with only 7 and 12 open, it returns 7. Returns null when the array
     * is null or no story is open, and parsing stops at the first bad entry.
     */
    private StoryData getStory(JSONArray arrayOrders) {
        List<StoryData> stories = new ArrayList<>();
        if (arrayOrders != null) {
            stories.clear();
            try {
                for (int i = 0; i < arrayOrders.length(); i++) {
                    StoryData data = new StoryData(arrayOrders.getJSONObject(i));
                    stories.add(data);
                }
            } catch (Exception e) {

            }

            Collections.sort(stories, new ListComparator());

            //정렬된 스토리 중 오픈된 첫 스토리를 반환한다.
            for (StoryData storyData : stories) {
                if (storyData.isIs_open()) {
                    return storyData;
                }
            }
        }

        return null;
    }

    private void initDisplay(View rootView) {
        llLoading = rootView.findViewById(R.id.ll_contents_loading);
        llError = rootView.findViewById(R.id.ll_contents_error);
        tvError = rootView.findViewById(R.id.tv_contents_error);

        rvRoom = rootView.findViewById(R.id.rv_list);
        rvRoom.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvRoom.setHasFixedSize(true);

        mRoomAdapter = new RoomAdapter(mActivity, mContext, new ArrayList<RoomData>());
        mRoomAdapter.setOnItemClickListener(new RoomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RoomData data) {
                // If either id converts to 0 or less, no room exists yet, so a chat is created
                // first and the viewer opens from that reply.
                if (Util.getInteger(data.getRid()) <= 0 || Util.getInteger(data.getSid()) <= 0) {
                    sendSetChat(data.getSid());
                    return;
                }
                goSmsViewer(data.getRid(), data.getSid());
            }
        });
        rvRoom.setAdapter(mRoomAdapter);
    }

    private void goSmsViewer(String rid, String sid) {
        Intent intent = new Intent(mContext, SmsViewerActivity.class);
        intent.putExtra("native_subtitle", "smschat");
        intent.putExtra("rid", rid);
        intent.putExtra("sid", sid);
        mContext.startActivity(intent);
    }

    /**
     * Decodes the bytes with the platform's default charset and reads status, message and
     * result.items. A false status shows the error view and the server message, a null result or
     * any parse exception shows the error view, and the loading view is hidden in every case.
     */
    private void onCallResult(int api, byte[] result) {
        if (result != null) {
            String resultR = new String(result);
            try {
                JSONObject object = new JSONObject(resultR);
                boolean status = UJson.getBoolean(object, "status", false);
                String code = UJson.getString(object, "code");
                String message = UJson.getString(object, "message");
                JSONObject objResult = UJson.getJSONObject(object, "result");
                JSONArray items = UJson.getJSONArray(objResult, "items");
                if (api == API_ROOMLIST) {
                    if (status) {
                        JSONObject heartInfo = UJson.getJSONObject(objResult, "heart_info");
                        JSONObject mbInfo = UJson.getJSONObject(objResult, "mb_info");
                        SmsUserInfoData infoData = new SmsUserInfoData(heartInfo, mbInfo);
                        // Shows the attendance-heart toast only when the user info marks this
                        // visit as new.
                        if (infoData.isIs_new()) {
                            Util.showCustomToast(mActivity, "출석 하트를 드립니다.", Toast.LENGTH_SHORT);
                        }
                        setRoomData(items);
                        rvRoom.setVisibility(View.VISIBLE);
                    } else {
                        llError.setVisibility(View.VISIBLE);
                        Util.showCustomToast(mActivity, message, Toast.LENGTH_SHORT);
                    }
                } else if (api == API_SETCHAT) {
                    if (status) {
                        // The new room id comes from result.room and is paired with the SID saved
                        // in sendSetChat.
                        String rid = UJson.getString(UJson.getJSONObject(object, "result"), "room");
                        goSmsViewer(rid, SID);
                    } else {
                        llError.setVisibility(View.VISIBLE);
                        Util.showCustomToast(mActivity, message, Toast.LENGTH_SHORT);
                    }
                }

            } catch (Exception e) {
                llError.setVisibility(View.VISIBLE);
            }
        } else {
            llError.setVisibility(View.VISIBLE);
        }
        llLoading.setVisibility(View.GONE);
    }

    /**
     * Orders stories by sid compared as integers, so "9" sorts before "10"; it casts both
     * arguments to StoryData, so it only works on lists of StoryData.
     */
    public class ListComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            int a = Util.getInteger(((StoryData) obj1).getSid());
            int b = Util.getInteger(((StoryData) obj2).getSid());
            if (a > b) { // 오름차순 정렬
                return 1;
            } else if (a < b) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
