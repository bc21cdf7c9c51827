/*
 * Full-screen dialog that lists the signed-in member's bonus coupons and lets them register a new
 * one by typing a code. Construction binds the views in initLayout and then calls setData, which
 * fetches the member's coupons through MainHomeClass and switches between the loading panel, the
 * error panel and a RecyclerView adapter. Tapping the register text posts the typed code with the
 * member number. Each coupon in the reply either triggers setData again to refresh the list or
 * shows its message as a toast, and any alert list in the reply is handed to AlertClass.
 */
package kr.co.dalvatix.webnovel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.DividerItemDecoration;
import com.dalvatix.view.FullScreenDialog;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.BonusCouponsAdapter;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.data.BonusCouponData;
import kr.co.dalvatix.webnovel.data.CouponsData;
import kr.co.dalvatix.webnovel.data.MyBonusCouponsData;
import kr.co.dalvatix.webnovel.data.MyBonusCouponsItem;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * 보너스 쿠폰 다이얼로그
 *
 */
public class BonusCouponDialog extends FullScreenDialog {
	private RecyclerView rvFrame;
	private ImageView ivClose;
	private LinearLayoutManager mLayoutManager;
	private Context mContext;
	private BonusCouponsAdapter mAdapter;
	/**
	 * Replaced with a fresh list on every setData call, so the adapter built in that call gets its
	 * own list.
	 */
	private List<MyBonusCouponsItem> arrData = new ArrayList<MyBonusCouponsItem>();
	private LinearLayout llError;
	private TextView tvError;
	private LinearLayout llLoading;
	private NativeBaseActivity mActivity;
	private EditText etGetCoupon;
	private TextView tvGetCoupon;
	private MainHomeClass mMainHomeClass;
	/**
	 * Kept as a field so the response callbacks can dismiss the same progress dialog that the tap
	 * opened.
	 */
	private ProgressAlertClass mProgress;
	
	public BonusCouponDialog(NativeBaseActivity activity, Context context) {
		super(context);
		mActivity = activity;
		mContext = context;
		setContentView(R.layout.dialog_bonuscoupons);
		initLayout();
		setData();
	}
	
	/**
	 * The prefilled code is only placed in the input; registering it still needs a tap on the
	 * register text.
	 */
	public BonusCouponDialog(NativeBaseActivity activity, Context context, String couponcode) {
		super(context);
		mActivity = activity;
		mContext = context;
		setContentView(R.layout.dialog_bonuscoupons);
		initLayout();
		etGetCoupon.setText(couponcode);
		setData();
	}
	
	private void initLayout() {
		rvFrame = (RecyclerView) findViewById(R.id.rv_bonuscoupons_recyclerview);
		ivClose = (ImageView) findViewById(R.id.iv_bonuscoupons_close);
		llError = (LinearLayout) findViewById(R.id.ll_contents_error);
		tvError = (TextView) findViewById(R.id.tv_contents_error);
		llLoading = (LinearLayout) findViewById(R.id.ll_contents_loading);
		etGetCoupon = findViewById(R.id.et_bonuscoupons_input);
		tvGetCoupon = findViewById(R.id.tv_bonuscoupons_input);
		
		// Starting state only: setData runs right after initLayout in both constructors and flips
		// these to loading.
		llError.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.GONE);
		
		mLayoutManager = new LinearLayoutManager(mContext);
		rvFrame.setLayoutManager(mLayoutManager);
		rvFrame.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, true));
		// Fixed size is declared because the list's own dimensions don't depend on its item count.
		rvFrame.setHasFixedSize(true);
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		tvGetCoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String code = etGetCoupon.getText().toString();
				if (!TextUtils.isEmpty(code)) {
					// A new progress dialog is made only when none exists or the last one is no
					// longer showing, so repeated taps during a request don't stack dialogs.
					if(mProgress == null || mProgress != null && !mProgress.isShowing()){
						mProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
						mProgress.show();
					}
					// The code was already copied into the local variable, so clearing the field
					// here doesn't affect the request.
					etGetCoupon.setText("");
					InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(etGetCoupon.getWindowToken(), 0); //키보드 내리기
					mMainHomeClass = new MainHomeClass(mActivity, mContext);
					// The first argument is empty because this dialog registers by code; the
					// coupon-list dialog passes eids and an empty code instead.
					mMainHomeClass.postBonusCoupon("", code, Util.getMB_NO(mContext), new MainHomeClass.onBonusCouponListener(){

						@Override
						public void onComplete(BonusCouponData data) {
							if(mProgress!= null && mProgress.isShowing()) mProgress.dismiss();
							// A reply with at least one coupon is reported per coupon. Otherwise
							// the reply's top-level message is shown, or the fixed error text when
							// it is null or empty.
							if (data != null && data.getResult() != null && data.getResult().getCoupons() != null && data.getResult().getCoupons().size() > 0) {
								for (int i=0; i<data.getResult().getCoupons().size(); i++) {
									// Each coupon whose status is true reloads the member's list
									// through setData; a reply with two granted coupons triggers
									// two reloads.
									if (data.getResult().getCoupons().get(i).isStatus()) {
										setData();
									}else {
										if (!TextUtils.isEmpty(data.getResult().getCoupons().get(i).getMessage())) {
											Util.showCustomToast(mActivity, data.getResult().getCoupons().get(i).getMessage(), 3000);
										}else {
											Util.showCustomToast(mActivity, "쿠폰등록에 오류가 발생하였습니다.\n고객센터에 문의하세요", 3000);
										}
									}
								}
							}else {
								if (data != null && !TextUtils.isEmpty(data.getMessage())) {
									Util.showCustomToast(mActivity, data.getMessage(), 3000);
								}else {
									Util.showCustomToast(mActivity, "쿠폰등록에 오류가 발생하였습니다.\n고객센터에 문의하세요", 3000);
								}
							}
							
							// Alerts are shown after the toasts whether or not registration
							// succeeded, tagged "bonus_coupon" and tied to this dialog.
							if (data != null && data.getResult() != null && data.getResult().getAlert_lists() != null &&  data.getResult().getAlert_lists().size() > 0 && data.getResult().getAlert_lists() != null) {
								new AlertClass(mContext, mActivity, BonusCouponDialog.this, data.getResult().getAlert_lists(), "bonus_coupon");
							}
						}

						@Override
						public void onFailure(BonusCouponData data) {
							if(mProgress!= null && mProgress.isShowing()) mProgress.dismiss();
							if (data != null && !TextUtils.isEmpty(data.getMessage())) {
								Util.showCustomToast(mActivity, data.getMessage(), 3000);
							}else {
								Util.showCustomToast(mActivity, "쿠폰등록에 오류가 발생하였습니다.\n고객센터에 문의하세요", 3000);
							}
							
							if (data != null && data.getResult() != null && data.getResult().getAlert_lists() != null && data.getResult().getAlert_lists().size() > 0  && data.getResult().getAlert_lists() != null ) {
								new AlertClass(mContext, mActivity, BonusCouponDialog.this, data.getResult().getAlert_lists(), "bonus_coupon");
							}
						}});
					
				}else {
					Util.showCustomToast(mActivity, "쿠폰명을 입력해주세요.", 3000);
				}
			}
		});
	}
	
	private void setData(){
		// Loading is shown until the fetch calls back; both callbacks hide it again.
		llError.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
		
		arrData = new ArrayList<MyBonusCouponsItem>();
		// Each fetch creates a new MainHomeClass and overwrites the field used by the register
		// button.
		mMainHomeClass = new MainHomeClass(mActivity, mContext);
		mMainHomeClass.getMyBonusCoupons(Util.getMB_NO(mContext), new MainHomeClass.onMyBonusCouponsListener() {

			@Override
			public void onComplete(MyBonusCouponsData data) {
				llError.setVisibility(View.GONE);
				llLoading.setVisibility(View.GONE);
				
				// An empty or missing coupon list is treated like "no coupons": the error panel
				// appears with that text and the previous adapter stays attached.
				if (data != null && data.getResult() != null && data.getResult().getCoupons() != null && data.getResult().getCoupons().size() > 0) {
					arrData.addAll(data.getResult().getCoupons());
					mAdapter = new BonusCouponsAdapter(mActivity, mContext, arrData, BonusCouponDialog.this);
					rvFrame.setAdapter(mAdapter);
				}else {
					llError.setVisibility(View.VISIBLE);
					llLoading.setVisibility(View.GONE);
					tvError.setText("보너스 쿠폰이 없습니다");
				}
			}

			@Override
			public void onFailure() {
				// The error text is not set here, so it keeps whatever tvError already shows: the
				// layout's text or an earlier "no coupons" message.
				llError.setVisibility(View.VISIBLE);
				llLoading.setVisibility(View.GONE);
			}
			
		});
	}

}
