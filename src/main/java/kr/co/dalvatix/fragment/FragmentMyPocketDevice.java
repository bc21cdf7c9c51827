/*
 * Shows the devices allowed to use this account's pocket, lets the user register the current
 * device, and lets the user release any other listed device. Each onResume calls sendDeviceList,
 * which asks MyPocketClass for the list and fills the header views, the adapter and the notice
 * box. The register button and a confirmed item tap both go through sendDeviceRegDel, which
 * refreshes the list again on success. Both request methods share lay_loading, whose visibility
 * also serves as the list request's busy flag.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import kr.co.dalvatix.adapter.MyPocketDeviceAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.MyPocketBookActivity;
import kr.co.dalvatix.webnovel.base.MyPocketClass;
import kr.co.dalvatix.webnovel.data.MyPocketDeviceData;
import kr.co.dalvatix.webnovel.data.MyPocketDeviceListResultData;
import kr.co.dalvatix.webnovel.data.MyPocketDeviceRegDelResultData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentMyPocketDevice extends Fragment implements View.OnClickListener {

    private MyPocketBookActivity mActivity;
    private Context mContext;
    private MyPocketClass mMyPocketClass;

    private MyPocketDeviceAdapter mMyPocketDeviceAdapter;

    private RelativeLayout lay_notice;
    private RelativeLayout lay_loading;
    private RelativeLayout rl_register;

    private TextView tv_nickname;
    private TextView tv_model;
    private TextView tv_notice;
    private TextView tv_device_id;

    private ImageView iv_os;

    private ListView lv_device;

    /**
     * True when the last list response with items marked the current device as registered ("Y");
     * it stops the register button from sending a second registration.
     */
    private boolean isRegist;

    public FragmentMyPocketDevice() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mypocket_device, container, false);
        BusProvider.getInstance().register(this);

        lay_notice = (RelativeLayout)rootView.findViewById(R.id.lay_notice);
        lay_loading = (RelativeLayout)rootView.findViewById(R.id.lay_loading);
        rl_register = (RelativeLayout)rootView.findViewById(R.id.rl_register);

        // lay_loading has to start GONE, because sendDeviceList only sends a request while the
        // overlay is GONE.
        lay_notice.setVisibility(View.GONE);
        lay_loading.setVisibility(View.GONE);

        tv_nickname = (TextView)rootView.findViewById(R.id.tv_nickname);
        tv_model = (TextView)rootView.findViewById(R.id.tv_model);
        tv_notice = (TextView)rootView.findViewById(R.id.tv_notice);
        tv_device_id = (TextView)rootView.findViewById(R.id.tv_deviceid);

        iv_os = (ImageView)rootView.findViewById(R.id.iv_os);

        lv_device = (ListView)rootView.findViewById(R.id.lv_device);

        rl_register.setOnClickListener(this);

        // Caches the activity and context before the first onResume, since both request methods
        // and the item listener read these fields.
        setNullObject();

        // The adapter starts with no data and is filled later through reload() by the list
        // callback.
        mMyPocketDeviceAdapter = new MyPocketDeviceAdapter(getActivity(), null);
        mMyPocketDeviceAdapter.setOnDeviceItemClickListener(new MyPocketDeviceAdapter.OnDeviceItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final MyPocketDeviceData info = (MyPocketDeviceData)mMyPocketDeviceAdapter.getItem(position);

                // A row whose device_id equals this device's UUID is the device in use, so it only
                // gets a toast and no release dialog.
                if(info.getDevice_id().equals(Util.getDevicesUUID(mContext))) {
                    Util.showCustomToast(mActivity, "현재 사용기기는 해지 할 수 없습니다.", 0);
                } else {
                    new AlertClass(mContext, mActivity, 1, Util.getUserTwoDialog(info.getModel_name() + "기기를 마이포켓허용 단말기에서 해제하시겠습니까?", "취소", "해제"), new AlertClass.AlertButtonListener() {
                        @Override
                        public void onClickListener(int position, List<ViewerAlertButtonArray> arrays) {
                            // Only the button whose type is "1" sends the release; any other
                            // button closes the dialog without a request.
                            if(arrays.get(position).getBtn_type().equals("1")){
                                // Passes the row's id, not its device_id, and a non-empty id puts
                                // sendDeviceRegDel in release mode.
                                sendDeviceRegDel(info.getId());
                            }
                        }

                    });
                }
            }
        });

        lv_device.setAdapter(mMyPocketDeviceAdapter);

        return rootView;
    }

    /**
     * Fills each field only while it is still null; the cast assumes the host activity is a
     * MyPocketBookActivity.
     */
    private void setNullObject() {
        if(null==mActivity){
            mActivity = (MyPocketBookActivity) getActivity();
        }
        if(null==mContext){
            mContext = getActivity();
        }
    }

    @Override
    public void onResume() {
        // Reloads the list each time the fragment returns to the foreground, so changes made
        // elsewhere show up.
        sendDeviceList();
        super.onResume();
    }

    /**
     * 기기 등록 / 해제 (del_id가 비어 있으면 등록)
     */
    private void sendDeviceRegDel(final String del_id) {
        lay_loading.setVisibility(View.VISIBLE);

        // A new MyPocketClass is built for each request and replaces the previous one in the
        // field.
        mMyPocketClass = new MyPocketClass(mActivity, mContext);
        mMyPocketClass.getMyPocketDeviceReg(del_id, new MyPocketClass.onDeviceRegDelComlpetedListener() {
            @Override
            public void onComplete(MyPocketDeviceRegDelResultData data) {
                lay_loading.setVisibility(View.GONE);

                // An empty del_id means registration, which is what onClick passes; any other
                // value is the id of the row being released.
                if(TextUtils.isEmpty(del_id)) {
                    Util.showCustomToast(mActivity, "등록되었습니다.", 0);
                } else {
                    // After a release succeeds the activity is told to clear its device state
                    // before the toast appears.
                    mActivity.clearDevice();
                    Util.showCustomToast(mActivity, "해지되었습니다.", 0);
                }

                // The overlay was hidden just above, so the busy check in sendDeviceList passes
                // and the refresh really runs.
                sendDeviceList();
            }

            @Override
            public void onServerFailure(MyPocketDeviceRegDelResultData data) {
                lay_loading.setVisibility(View.GONE);

                // The server message code is read by mode: DEVICE_HAVE_MAX means the registration
                // limit is full, and DEVICE_HAVE_MAX_EDIT means the release count is used up; any
                // other code gets a generic retry toast.
                if(TextUtils.isEmpty(del_id)) {
                    if (data.getMessage().equals("DEVICE_HAVE_MAX")) {
                        Util.showCustomToast(mActivity, "등록 기기수가 최대로 등록에 실패했습니다.\n다른 기기를 삭제후 등록하시기 바랍니다.", 0);
                    } else {
                        Util.showCustomToast(mActivity, "등록에 실패했습니다.\n나중에 다시 시도하시기 바랍니다.", 0);
                    }
                } else {
                    if (data.getMessage().equals("DEVICE_HAVE_MAX_EDIT")) {
                        Util.showCustomToast(mActivity, "기기 삭제 횟수가 초과하여 삭제가 불가능합니다.", 0);
                    } else {
                        Util.showCustomToast(mActivity, "삭제에 실패했습니다.\n나중에 다시 시도하시기 바랍니다.", 0);
                    }
                }
            }

            @Override
            public void onFailure() {
                lay_loading.setVisibility(View.GONE);
                Util.showCustomToast(mActivity, "네트워크상태를 확인하세요.\n기기관리는 네트워크를 이용합니다.", 0);
            }
        });
    }

    /**
     * 기기 리스트
     */
    public void sendDeviceList() {
        // Visibility works as an in-flight guard. For example, an onResume during a registration
        // request finds the overlay VISIBLE and sends nothing; the registration callback then
        // hides it and calls this method itself.
        if(lay_loading.getVisibility()==View.GONE){
            lay_loading.setVisibility(View.VISIBLE);

            mMyPocketClass = new MyPocketClass(mActivity, mContext);
            mMyPocketClass.getMyPocketDeviceList(new MyPocketClass.onDeviceListComlpetedListener() {
                 @Override
                 public void onComplete(MyPocketDeviceListResultData data) {
                     lay_loading.setVisibility(View.GONE);

                     // Headers, isRegist, the adapter and the notice are only updated when the
                     // item list is non-empty; with an empty or null list, every view keeps its
                     // earlier content.
                     if(data.getResult().getItems() != null && data.getResult().getItems().size() > 0) {
                         MyPocketDeviceListResultData.RequestsData requestsData = data.getResult().getRequests();

                         // An empty flag leaves isRegist unchanged; any value other than "Y" sets
                         // it false.
                         if(!TextUtils.isEmpty(data.getResult().getInfo().isUseDevice)) {
                             isRegist = data.getResult().getInfo().isUseDevice.equals("Y");
                         }

                         if(!TextUtils.isEmpty(data.getResult().getInfo().nickname)) tv_nickname.setText(data.getResult().getInfo().nickname + "님의 현재 기기");
                         if(!TextUtils.isEmpty(requestsData.device_id)) tv_device_id.setText(requestsData.device_id);
                         if(!TextUtils.isEmpty(requestsData.model_name)) tv_model.setText(requestsData.model_name);

                         // Any non-empty os_type other than "android" shows the iOS icon.
                         if(!TextUtils.isEmpty(requestsData.os_type)) {
                             if (requestsData.os_type.equals("android")) {
                                 iv_os.setImageResource(R.drawable.ic_android);
                             } else {
                                 iv_os.setImageResource(R.drawable.ic_ios);
                             }
                         }

                         mMyPocketDeviceAdapter.reload(data.getResult().getItems());

                         if(data.getResult().getNotice() != null && data.getResult().getNotice().size() > 0) {
                             lay_notice.setVisibility(View.VISIBLE);

                             // Joins the notices with newlines, so ["a","b"] becomes "a\nb"; while
                             // the text is still empty, the next entry is taken without a leading
                             // newline.
                             String newString = "";
                             for (String result : data.getResult().getNotice()) {
                                  if(TextUtils.isEmpty(newString)) {
                                      newString = result;
                                  } else {
                                      newString = newString + "\n" + result;
                                  }
                             }
                             tv_notice.setText(newString);
                         } else {
                             lay_notice.setVisibility(View.GONE);
                         }
                     }
                }

                @Override
                public void onFailure() {
                    lay_loading.setVisibility(View.GONE);

                    //현재 보여지고 있는 화면이 기기인지 체크
                    if(mActivity.getFrontFragment().equals(mActivity.getDeviceFragment())) {
                        Util.showCustomToast(mActivity, "네트워크상태를 확인하세요.\n기기관리는 네트워크를 이용합니다.", 0);
                        mActivity.onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
         switch (view.getId()) {
             case R.id.rl_register:
                 // "" selects registration mode in sendDeviceRegDel.
                 if(isRegist) {
                     Util.showCustomToast(mActivity, "이미등록되어 있습니다.", 0);
                 } else {
                     sendDeviceRegDel("");
                 }
                 break;
         }
    }
}
