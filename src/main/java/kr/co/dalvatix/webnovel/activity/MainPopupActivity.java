/*
 * Shows the PopupData passed in the "popupdata" extra through a MainPopup and finishes the
 * activity once that popup is dismissed.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.PopupData;
import kr.co.dalvatix.webnovel.dialog.MainPopup;

/**
 * 홈/존 팝업(MainPopupHandlerClass가 띄움): PopupData를 MainPopup으로 보여 주고, 닫히면 끝난다.
 */
public class MainPopupActivity extends NativeBaseActivity {

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_main_popup;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PopupData data = getIntent().getParcelableExtra("popupdata");
		// Missing data or an empty item list finishes the activity at once, so MainPopup is never
		// built without items.
		if (data == null || data.getItems() == null || data.getItems().isEmpty()) {
			finish();
			return;
		}
		MainPopup popup = new MainPopup(this, this, data);
		popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}
}
