/*
 * Full-screen dialog that shows the coupons offered for one book and its writer, and lets the
 * member claim the ones they tick. The CouponsData list passed in is shared by both adapters and
 * the button handlers. setData splits it into book and writer lists, select-all sets the checked
 * flag on entries not yet owned, and get-selected sends the checked eids as one comma-joined
 * string. Entries the server grants are marked as owned in that same list, and setData rebuilds
 * both adapters from it, so ticks and ownership carry over into the refreshed lists. A member
 * without a member number gets a login prompt instead of a request.
 */
package kr.co.dalvatix.webnovel.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.FullScreenDialog;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.BonusCouponsViewAdapter;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.data.BonusCouponData;
import kr.co.dalvatix.webnovel.data.CouponsData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class BonusCouponViewDialog extends FullScreenDialog {
	private LinearLayout llWriter;
	private RecyclerView rvFrameBook;
	private RecyclerView rvFrameWriter;
	private LinearLayoutManager mLayoutManagerBook;
	private LinearLayoutManager mLayoutManagerWriter;
	private Context mContext;
	private BonusCouponsViewAdapter mAdapterBook;
	private BonusCouponsViewAdapter mAdapterWriter;
	/**
	 * Held by reference, not copied: changes to checked or owned flags here are seen by both
	 * adapters and by the caller's list.
	 */
	private List<CouponsData> arrData;
	private TextView tvBookTitle;
	private TextView tvWriterName;
	private LinearLayout llAllSelect;
	private LinearLayout llGetCoupons;
	private MainHomeClass mMainHomeClass;
	private NativeBaseActivity mActivity;
	private ProgressAlertClass mProgressAlertClass;
	private ImageView ivClose;

	public BonusCouponViewDialog(NativeBaseActivity activity, Context context, String bookTitle, String writerName, List<CouponsData> arrData) {
		super(context);
		setContentView(R.layout.dialog_bonuscoupons_view);
		
		mActivity = activity;
		mContext = context;
		// Must be stored before initLayout, because initLayout ends by calling setData, which
		// reads this list.
		this.arrData = arrData;
		
		initLayout(bookTitle, writerName);
	}
	
	private void initLayout(String bookTitle, String writerName) {
		llWriter = (LinearLayout) findViewById(R.id.ll_bonuscoupons_view_writer);
		rvFrameBook = (RecyclerView) findViewById(R.id.rv_bonuscoupons_view_recyclerview_book);
		rvFrameWriter = (RecyclerView) findViewById(R.id.rv_bonuscoupons_view_recyclerview_writer);
		tvBookTitle = (TextView) findViewById(R.id.tv_bonuscoupons_view_booktitle);
		tvWriterName = (TextView) findViewById(R.id.tv_bonuscoupons_view_writername);
		ivClose = (ImageView) findViewById(R.id.iv_bonuscoupons_view_close);
		llAllSelect = (LinearLayout) findViewById(R.id.ll_bonuscoupons_view_selectall);
		llGetCoupons = (LinearLayout) findViewById(R.id.ll_bonuscoupons_view_getselected);

		setOnClick(llAllSelect, "all_select");
		setOnClick(llGetCoupons, "get_selected"); 
		
		tvBookTitle.setText(bookTitle);
		// The writer name is shown with a fixed Korean suffix appended; a null name would show as
		// the text "null".
		tvWriterName.setText(writerName + " 작가님이");
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		mLayoutManagerBook = new LinearLayoutManager(mContext);
		rvFrameBook.setLayoutManager(mLayoutManagerBook);
		rvFrameBook.setHasFixedSize(true);
		
		mLayoutManagerWriter = new LinearLayoutManager(mContext);
		rvFrameWriter.setLayoutManager(mLayoutManagerWriter);
		rvFrameWriter.setHasFixedSize(true);
		
		setData();
	}
	
	/**
	 * Splits coupons into book and writer lists by type; entries of any other type appear in
	 * neither list but are still counted by select-all and get-selected. When arrData is null or
	 * empty no adapters are created, and the buttons' handlers then do nothing.
	 */
	private void setData() {
		if (arrData != null && arrData.size()  > 0) {
			List<CouponsData> arrBookData = new ArrayList<CouponsData>();
			List<CouponsData> arrWriterData = new ArrayList<CouponsData>();
			for (int i = 0; i < arrData.size(); i++) {
				// getType is called on each entry, so an entry with a null type throws here.
				if(arrData.get(i).getType().equals("book")) {
					arrBookData.add(arrData.get(i));
				}else if(arrData.get(i).getType().equals("writer")) {
					arrWriterData.add(arrData.get(i));
				}
			}
			
			mAdapterBook = new BonusCouponsViewAdapter(mContext, arrBookData);
			rvFrameBook.setAdapter(mAdapterBook);
			
			// Only the writer section is hidden when it has no coupons; the book list always gets
			// an adapter, even an empty one.
			if (arrWriterData.size() > 0) {
				llWriter.setVisibility(View.VISIBLE);
			}else {
				llWriter.setVisibility(View.GONE);
			}
			mAdapterWriter = new BonusCouponsViewAdapter(mContext, arrWriterData);
			rvFrameWriter.setAdapter(mAdapterWriter);
		}
	}
	
	private void setOnClick(View view, final String type) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Past this guard the list is non-empty, and setData has created both adapters, so
				// the notify calls below have targets.
				if (arrData == null || arrData.size() == 0) {
					return;
				}
				
				if(type.equals("all_select")) {
					for (int i = 0; i < arrData.size(); i++) {
						// Owned coupons are skipped, so select-all never ticks a coupon the member
						// already has.
						if(!arrData.get(i).isMine()) {
							arrData.get(i).setChecked(true);
						}
					}
					// Both adapters are refreshed because the flags changed in the shared list
					// that both of them display.
					mAdapterWriter.notifyDataSetChanged();
					mAdapterBook.notifyDataSetChanged();
				}else if(type.equals("get_selected")) {
					mMainHomeClass = new MainHomeClass(mActivity, mContext);
					List<String> eids = new ArrayList<String>();
					
					for (int i = 0; i < arrData.size(); i++) {
						// Every checked entry is collected, whatever its type and whether or not
						// it is already owned.
						if(arrData.get(i).isChecked()) {
							eids.add(arrData.get(i).getEid());
						}
					}
					
					// 선택된 쿠폰 eid를 쉼표로 연결
					String eidString = "";
					// Joins with commas only between items: eids a, b, c give "a,b,c", a single
					// eid gives "a", and no eids give "", which the check below turns into doing
					// nothing.
					for (int i=0; i < eids.size(); i++) {
						if(i != eids.size() - 1) {
							eidString = eidString + eids.get(i) + ",";
						}else {
							eidString = eidString + eids.get(i);
						}
					}
					
					if (!TextUtils.isEmpty(eidString)) {
						// An empty member number means no login. The member sees a prompt, and
						// only the button whose btn_type is "1" opens the login screen; the coupon
						// request is not sent.
						if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
							new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
								
								@Override
								public void onClickListener(int btnNumber, List<ViewerAlertButtonArray> arrBtns) {
									if (arrBtns.get(btnNumber).getBtn_type().equals("1")) {
										Intent intent = new Intent(mContext, SubNativeActivity.class);
				                        intent.putExtra("native_subtitle", "login");
				                        intent.putExtra("login_path", "CategoryAllAdapter");
				                        mContext.startActivity(intent);
									}
								}
							});
						}else {
							// A new progress dialog is made only when none is showing, so a second
							// tap during a request reuses the visible one.
							if(mProgressAlertClass == null || mProgressAlertClass != null && !mProgressAlertClass.isShowing()){
						        mProgressAlertClass = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
						        mProgressAlertClass.show();
							}
							mMainHomeClass.postBonusCoupon(eidString, "", Util.getMB_NO(mContext), new MainHomeClass.onBonusCouponListener(){

								@Override
								public void onComplete(BonusCouponData data) {
									if (data != null && data.getResult() != null) {
										List<CouponsData> couponsData = data.getResult().getCoupons();
										if (couponsData != null && couponsData.size() > 0) {
											for (int i=0; i<couponsData.size(); i++) {
												// Granted coupons are matched to local entries by
												// eid. The first match is marked owned and gets its
												// own toast, so three granted coupons give three
												// toasts.
												if (couponsData.get(i).isStatus()) {
													for (int j=0; j<arrData.size(); j++) {
														if(arrData.get(j).getEid().equals(couponsData.get(i).getEid())) {
															arrData.get(j).setMine(true);
															Util.showCustomToast(mActivity, "쿠폰이 발급되었습니다.", 3000);
															break;
														}
													}
												}else {
													if (!TextUtils.isEmpty(couponsData.get(i).getMessage())) {
														Util.showCustomToast(mActivity, couponsData.get(i).getMessage(), 3000);
													}else {
														Util.showCustomToast(mActivity, "쿠폰등록에 오류가 발생하였습니다.\n고객센터에 문의하세요", 3000);
													}
												}
											}
											// Runs once after the whole reply is processed and
											// rebuilds both adapters, so owned entries are redrawn
											// as owned. It is skipped when the reply lists no
											// coupons.
											setData();
										}
									}
									if (data != null && data.getResult() != null && data.getResult().getAlert_lists() != null &&  data.getResult().getAlert_lists().size() > 0 && data.getResult().getAlert_lists() != null) {
										new AlertClass(mContext, mActivity, BonusCouponViewDialog.this, data.getResult().getAlert_lists(), "bonus_coupon_view");
									}
									// The progress dialog is dismissed last, after the toasts and
									// any alert have been created.
									if (mProgressAlertClass != null && mProgressAlertClass.isShowing()) {
										mProgressAlertClass.dismiss();
									}
								}

								@Override
								public void onFailure(BonusCouponData data) {
									// On failure, every coupon in the reply gets a toast with its
									// message or the fixed error text, whatever its status, and no
									// entry is marked owned.
									if (data != null && data.getResult() != null) {
										List<CouponsData> couponsData = data.getResult().getCoupons();
										if (couponsData != null && couponsData.size() > 0) {
											for (int i=0; i<couponsData.size(); i++) {
												if (!TextUtils.isEmpty(couponsData.get(i).getMessage())) {
													Util.showCustomToast(mActivity, couponsData.get(i).getMessage(), 3000);
												}else {
													Util.showCustomToast(mActivity, "쿠폰등록에 오류가 발생하였습니다.\n고객센터에 문의하세요", 3000);
												}
											}
										}
									}
									
									if (data != null && data.getResult() != null && data.getResult().getAlert_lists() != null &&  data.getResult().getAlert_lists().size() > 0 && data.getResult().getAlert_lists() != null) {
										new AlertClass(mContext, mActivity, BonusCouponViewDialog.this, data.getResult().getAlert_lists(), "bonus_coupon_view");
									}
									
									if (mProgressAlertClass != null && mProgressAlertClass.isShowing()) {
										mProgressAlertClass.dismiss();
									}
								}});
						}
					}
				}
			}
		});
	}
	
	 /**
	  * Only delegates to the base dialog; all view setup happens in the constructor.
	  */
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	 }
	 
}
