/*
 * Shows a settings list whose eight rows are rebuilt from shared preferences in each onResume.
 * Rows 0 and 4 are headings, marked by a header starting with "-". Clicking a row flips its
 * checked flag, changes one of three preference fields directly or through a dialog, and redraws
 * the list. onPause writes the three fields back, and when the activity is finishing it starts
 * MainActivity. A receiver registered in onCreate finishes the activity when the system broadcasts
 * ACTION_CLOSE_SYSTEM_DIALOGS, which sends it through the same save-and-return path in onPause.
 */
package com.welverio.apphealth.ContactTimer;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OtherActivity extends ListActivity {

	/**
	 * Supplies the preference file name, the preference keys and the isInteger check used on the
	 * custom cycle input.
	 */
	private Common				com;

	private EditText			edtCustomCycle;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so each registration is released
	 * exactly once per activity instance.
	 */
	private HomeButtonReceive	mHomeButtonReceive;
																
	/**
	 * Index into the three replace-view options: 0, 1 or 2. Any stored value other than 1 or 2 is
	 * displayed as option 0.
	 */
	private int					prfViewReplaceCls			= 0;
	/**
	 * 1 means the lens number is hidden; any other value means shown. The row's checkbox is
	 * checked exactly when this is not 1.
	 */
	private int					prfViewLensNumberFlg		= 0;
	/**
	 * -1 means no custom cycle is set; otherwise it is a day count. The dialog only keeps values
	 * of 2 or more.
	 */
	private int					prfCustomCycle				= -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトルバー消去
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other);

		com = new Common();

		// Homeボタン用レシーバ生成と登録
		mHomeButtonReceive = new HomeButtonReceive();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the Home key is pressed, and
		// HomeButtonReceive reacts by finishing.
		registerReceiver(mHomeButtonReceive, iFilter);
	}

	// 再開時
	@Override
	protected void onResume() {
		super.onResume();

		// 環境設定読み込み
		SharedPreferences prf = getSharedPreferences(com.PRF_FILE_NAME, MODE_PRIVATE);
		// The defaults 0, 0 and -1 match the field initial values, so a first run shows option 0,
		// the lens number shown, and no custom cycle.
		prfViewReplaceCls = prf.getInt(com.PRF_VIEW_REPLACE_CLS, 0);
		prfViewLensNumberFlg = prf.getInt(com.PRF_VIEW_LENS_NUMBER_FLG, 0);
		prfCustomCycle = prf.getInt(com.PRF_CUSTOM_CYCLE, -1);

		// リストビュー作成
		String txtViewReplace;
		if (prfViewReplaceCls == 1) {
			txtViewReplace = getString(R.string.other_setting_view_replace_list1);
		} else if (prfViewReplaceCls == 2) {
			txtViewReplace = getString(R.string.other_setting_view_replace_list2);
		} else {
			txtViewReplace = getString(R.string.other_setting_view_replace_list0);
		}

		String txtViewLensNumber;
		boolean boolViewLensNumber;
		if (prfViewLensNumberFlg == 1) {
			txtViewLensNumber = getString(R.string.other_setting_view_lens_number_no_message);
			boolViewLensNumber = false;
		} else {
			txtViewLensNumber = getString(R.string.other_setting_view_lens_number_yes_message);
			boolViewLensNumber = true;
		}
		
		String txtCustomCycle;
		// A stored cycle of 45 is rendered through the com_days format string with 45 as its
		// argument.
		if ( prfCustomCycle == -1 ) {
			txtCustomCycle = getString(R.string.other_setting_replace_cycle_custom_message);
		} else {
			txtCustomCycle = getString(R.string.com_days, prfCustomCycle);
		}

		// This placeholder is shown as the version row if the package lookup throws
		// NameNotFoundException.
		String version = "Loading...";
		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Do nothing
		}

		// データ設定
		String strHeader[] = new String[] {
		"-",
				getString(R.string.other_setting_view_replace_header),
				getString(R.string.other_setting_view_lens_number_header),
				getString(R.string.other_setting_replace_cycle_header),
				
				"-",
				getString(R.string.com_app_versoin),
				getString(R.string.com_history),
				getString(R.string.com_terms_of_use)
		};

		// These four arrays are parallel and indexed by row. For heading rows 0 and 4, the detail
		// string is shown as the title. onListItemClick switches on the same positions, so
		// reordering rows here means changing that switch too.
		String strDetail[] = new String[] {
		getString(R.string.com_settings),
				txtViewReplace,
				txtViewLensNumber,
				txtCustomCycle,
				
				getString(R.string.com_other),
				version,
				getString(R.string.com_update_history),
				getString(R.string.other_terms_of_use_detail)
		};

		// 0:チェックボックス非表示、それ以外:チェックボックス表示
		String dspStsCheck[] = new String[] {
		"0",
				"0",
				"1",
				"0",
				
				"0",
				"0",
				"0",
				"0",
		};
		
		// Only row 2 starts checked, and only when the lens number is shown; its dspStsCheck entry
		// "1" is the only one that makes a checkbox visible.
		boolean blChecked[] = new boolean[] {
		false,
				false,
				boolViewLensNumber,
				false,
				
				false,
				false,
				false,
				false,
		};

		final List<OptionBindData> objects = new ArrayList<OptionBindData>();
		final OptionListAdapter adapter = new OptionListAdapter(getApplicationContext(), R.layout.other_checklist_item, objects);
		// Assumes all four arrays have the same length. A shorter array would throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < strHeader.length; i++) {
			OptionBindData data = new OptionBindData();
			data.setTxtHeader(strHeader[i]);
			data.setTxtDetail(strDetail[i]);
			data.setDspSetChecked(dspStsCheck[i]);
			data.setChecked(blChecked[i]); // チェック状態をセットする
			adapter.add(data);
		}

		setListAdapter(adapter);

		ListView listView = getListView();
		// フォーカスをアイテムに当てない。クリックは、クリックで処理。ロングクリックは、コンテキストメニューが設定されていない時に行うため。
		listView.setItemsCanFocus(false);
		// リストはクリックで処理するので、OnListItemClick() でオーバーライドしてから。
		listView.setClickable(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	@Override
	public void onPause() {
		super.onPause();

		// 環境設定保存
		SharedPreferences prf = getSharedPreferences(com.PRF_FILE_NAME, MODE_PRIVATE);
		// commit writes synchronously, so the values are stored before MainActivity starts below.
		final SharedPreferences.Editor editor = prf.edit();
		editor.putInt(com.PRF_VIEW_REPLACE_CLS, prfViewReplaceCls);
		editor.putInt(com.PRF_VIEW_LENS_NUMBER_FLG, prfViewLensNumberFlg);
		editor.putInt(com.PRF_CUSTOM_CYCLE, prfCustomCycle);
		editor.commit();

		// Back and HomeButtonReceive both call finish, so either one saves the settings and then
		// opens MainActivity.
		if (isFinishing()) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mHomeButtonReceive);
	}

	// 戻るボタン押下時のアクション
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false after finish still lets onPause handle the save and the return to
			// MainActivity.
			finish();
			return false;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		// 選択されたアイテムを取得
		final OptionBindData settingBindData = (OptionBindData) listView.getItemAtPosition(position);

		// The toggle runs for every clicked row, but only row 2 reads it. The other rows keep
		// their checkbox hidden, so their flag has no visible effect.
		if (settingBindData.getChecked()) {
			// 現在、チェックされていればfalseにします
			settingBindData.setChecked(false);
		} else {
			// 現在、チェックされていなければtrueにします
			settingBindData.setChecked(true);
		}

		// Positions follow the array order built in onResume. Rows 0 and 4 never arrive here
		// because isEnabled reports them disabled. Row 5, the version row, has no case.
		switch (position) {
		case 1:
			String[] strItems = { getString(R.string.other_setting_view_replace_list0), getString(R.string.other_setting_view_replace_list1),
					getString(R.string.other_setting_view_replace_list2) };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.other_setting_view_replace_header);
			builder.setItems(strItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// which is the index of the tapped item in strItems, so it is always 0, 1 or 2
					// and maps straight onto the stored class.
					prfViewReplaceCls = which;
					if (prfViewReplaceCls == 1) {
						settingBindData.setTxtDetail(getString(R.string.other_setting_view_replace_list1));
					} else if (prfViewReplaceCls == 2) {
						settingBindData.setTxtDetail(getString(R.string.other_setting_view_replace_list2));
					} else {
						settingBindData.setTxtDetail(getString(R.string.other_setting_view_replace_list0));
					}
					// The bound object was changed in place, so the rows are redrawn to show the
					// new detail text.
					listView.invalidateViews();
				}
			});
			builder.show();
			break;

		case 2:
			// The state was just flipped above. Checked sets the flag to 0 (shown); unchecked sets
			// it to 1 (hidden).
			if (settingBindData.getChecked()) {
				prfViewLensNumberFlg = 0;
				settingBindData.setTxtDetail(getString(R.string.other_setting_view_lens_number_yes_message));
			} else {
				prfViewLensNumberFlg = 1;
				settingBindData.setTxtDetail(getString(R.string.other_setting_view_lens_number_no_message));
			}
			listView.invalidateViews();
			break;
		case 3:
			// A new field is made on each click so the dialog never receives a view that already
			// has a parent.
			edtCustomCycle = new EditText(getApplicationContext());
			// The limit of three digits and numeric input caps entries at 999 and blocks letters
			// and signs.
			edtCustomCycle.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			edtCustomCycle.setInputType(InputType.TYPE_CLASS_NUMBER);
			edtCustomCycle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			
			if ( prfCustomCycle == -1 ) {
				// With no custom cycle set, the field opens prefilled with 40.
				edtCustomCycle.setText("40");
			} else {
				edtCustomCycle.setText(String.valueOf(prfCustomCycle));
			}
			
			final AlertDialog dialogCustomCycle = new AlertDialog.Builder(OtherActivity.this) // 親Viewの設定
					.setTitle(R.string.other_setting_replace_cycle_custom_dialog_title) // タイトル
					.setView(edtCustomCycle) // setViewにてビューを設定します。
					.setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Text that does not pass isInteger, for example an empty field, falls
							// back to -1.
							if ( com.isInteger(edtCustomCycle.getText().toString().trim()) ) {
								prfCustomCycle = Integer.valueOf(edtCustomCycle.getText().toString().trim());
							} else {
								prfCustomCycle = -1;
							}
							
							// 0 and 1 are treated as not set. Entering "1" leaves -1 and the
							// custom message, while entering "45" stores 45 and shows it as days.
							if (prfCustomCycle == -1 || prfCustomCycle == 0 ||prfCustomCycle == 1) {
								settingBindData.setTxtDetail(getString(R.string.other_setting_replace_cycle_custom_message));
								prfCustomCycle = -1;
							} else {
								settingBindData.setTxtDetail(getString(R.string.com_days, prfCustomCycle));
							}
							
							listView.invalidateViews();
						}
					}).setNegativeButton(R.string.com_cancel, null) // 否定ボタンの設定
					.create();
			
			// フォーカス取得時にソフトキーボードを表示
			edtCustomCycle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Asks for the soft keyboard once the number field gains focus, so the
						// user can type right away.
						dialogCustomCycle.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			
			dialogCustomCycle.show(); // アラートダイアログを表示
			break;
		case 6:
			// ダイアログで使用するViewを作成
			View historyView = LayoutInflater.from(OtherActivity.this).inflate(R.layout.other_dialog, null);
			((TextView) historyView.findViewById(R.id.other_dialog_detail_text_id)).setText(R.string.other_history_dialog);
			AlertDialog.Builder builderHistory = new AlertDialog.Builder(OtherActivity.this);
			builderHistory.setTitle(R.string.com_update_history);
			builderHistory.setView(historyView);
			builderHistory.setPositiveButton(R.string.com_close, null); // 閉じるボタンの設定
			builderHistory.show();
			break;
		// LinkMovementMethod makes any links in the terms text clickable inside the dialog.
		case 7:
			// ダイアログで使用するViewを作成
			View termsView = LayoutInflater.from(OtherActivity.this).inflate(R.layout.other_dialog, null);
			TextView txtDetail = (TextView) termsView.findViewById(R.id.other_dialog_detail_text_id);
			txtDetail.setMovementMethod(LinkMovementMethod.getInstance());
			txtDetail.setText(R.string.other_terms_of_use_dialog);

			AlertDialog.Builder builderTerms = new AlertDialog.Builder(OtherActivity.this);
			builderTerms.setTitle(R.string.com_terms_of_use);
			builderTerms.setView(termsView);
			builderTerms.setPositiveButton(R.string.com_close, null); // 閉じるボタンの設定
			builderTerms.show();
			break;
		}
	}

	/**
	 * Renders heading rows and setting rows from a single layout by toggling which LinearLayout is
	 * visible, and reports heading rows as disabled.
	 */
	public class OptionListAdapter extends ArrayAdapter<OptionBindData> {

		/** インフレータ */
		private LayoutInflater inflater;

		/** レイアウトID */
		private int layoutId;

		/** データ */
		private OptionBindData data;

		/**
		 * コンストラクタ
		 * 
		 * @param context
		 *            コンテキスト
		 * @param layoutId
		 *            レイアウトID
		 * @param items
		 *            リストアイテム
		 */
		public OptionListAdapter(final Context context, final int layoutId, final List<OptionBindData> items) {

			super(context, layoutId, items);

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The data field is overwritten on every call, so the listener below captures rowData
			// instead of the field.
			data = getItem(position);
			ViewHolder holder;

			// ビューを受け取る
			View view = convertView;

			// 受け取ったビューがnullなら新しくビューを生成
			if (view == null) {

				// Passing false inflates with the parent's layout params but leaves attaching to
				// the ListView.
				view = inflater.inflate(layoutId, parent, false);

				// ビュー項目保持
				holder = new ViewHolder();

				// タイトル表示用LinearLayoutを取得
				holder.lnrTitle = (LinearLayout) view.findViewById(R.id.setting_title_linear_id);

				// 内容表示用LinearLayoutを取得
				holder.lnrContents = (LinearLayout) view.findViewById(R.id.setting_contents_linear_id);

				// タイトル表示用のTextViewを取得
				holder.txtTitle = (TextView) view.findViewById(R.id.setting_title_text_id);

				// ヘッダ表示用のTextViewを取得
				holder.txtHeader = (TextView) view.findViewById(R.id.setting_header_text_id);

				// 詳細表示用のTextViewを取得
				holder.txtDetail = (TextView) view.findViewById(R.id.setting_detail_text_id);

				// チェックボックスを取得
				holder.chkBox = (CheckBox) view.findViewById(R.id.setting_check_id);

				// ビューへタグを設定
				view.setTag(holder);

			} else {

				// A recycled row reuses the views found when it was first inflated, avoiding
				// repeated findViewById calls.
				holder = (ViewHolder) view.getTag();
			}

			// 項目無効（見出し行）なら
			if (!isEnabled(position)) {

				// タイトルを表示
				holder.lnrTitle.setVisibility(LinearLayout.VISIBLE);
				holder.lnrContents.setVisibility(LinearLayout.GONE);

				// 見出しを表示
				holder.txtTitle.setText(data.txtDetail);

			} else {

				// タイトルを非表示
				holder.lnrTitle.setVisibility(LinearLayout.GONE);
				holder.lnrContents.setVisibility(LinearLayout.VISIBLE);

				// ヘッダを表示
				holder.txtHeader.setText(data.txtHeader);

				// 詳細を表示
				holder.txtDetail.setText(data.txtDetail);

				// チェックボックスをセット
				if (data.dspSetChecked.equals("0")) {
					// 表示設定
					holder.chkBox.setVisibility(CheckBox.GONE);

				} else {

					// 表示設定
					holder.chkBox.setVisibility(CheckBox.VISIBLE);
				}

				// リスナーをホルダに設定する
				final OptionBindData rowData = data;
				// The listener is replaced before setChecked below. When setChecked fires, it then
				// writes this row's value into this row's data and not into the data of the row
				// that last used the recycled view.
				holder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						rowData.setChecked(isChecked);
					}
				});

				holder.chkBox.setChecked(data.getChecked());
			}

			return view;
		}

		/**
		 * 内容の有効／無効をリターンします。 リストビューのセパレータのみ無効とします。
		 */
		@Override
		public boolean isEnabled(int position) {

			// A header starting with "-" marks a heading. Returning false makes it unclickable and
			// shows its detail as the title.
			final OptionBindData data = getItem(position);

			// ヘッダ項目が - から始まっていれば無効
			return !data.txtHeader.startsWith("-");
		}

		/**
		 * ビューの保持
		 */
		private class ViewHolder {
			/**
			 * Views located once per inflated row and kept in the row's tag.
			 */
			LinearLayout	lnrTitle;
			LinearLayout	lnrContents;
			TextView		txtTitle;
			TextView		txtHeader;
			TextView		txtDetail;
			CheckBox		chkBox;
		}
	}

	/**
	 * Holds what one row shows: a header, a detail text, a checkbox flag, and whether the checkbox
	 * is visible ("0" means hidden).
	 */
	public class OptionBindData {
		// チェックボックス
		private boolean checked;

		// ヘッダ（- から始まれば見出し行）
		String			txtHeader	= null;

		// 詳細（見出し行では見出しとして表示）
		String			txtDetail	= null;

		// チェックボックスの表示有無
		String			dspSetChecked		= null;

		public String getTxtHeader() {
			return txtHeader;
		}

		public void setTxtHeader(String header) {
			txtHeader = header;
		}

		public String getTxtDetail() {
			return txtDetail;
		}

		public void setTxtDetail(String detail) {
			txtDetail = detail;
		}

		public String getDspSetChecked() {
			return dspSetChecked;
		}

		public void setDspSetChecked(String dspSetChecked) {
			this.dspSetChecked = dspSetChecked;
		}

		public boolean getChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}

	// Homeボタン押下時に起動
	public class HomeButtonReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Finishing here triggers onPause, which saves the settings and starts MainActivity.
			finish();
		}
	}
}
