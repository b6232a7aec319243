/*
 * Shows the stat sheet and equipped items for one character, either the one passed in the intent
 * extras or the logged-in one from LoginSession. onCreate fills characterInfo, binds the tab,
 * close and inventory buttons, then starts GetCharacterInfoTask. That task first builds an HTML
 * stat sheet into mCharacterAbilitiesStr, then fetches the item list, and on success
 * onRequestCompleted stores the items and draws tab 0. Each tab click empties mLayoutContent,
 * inflates a slot layout and matches items to slots by locationCode and locationIndex. Tapping a
 * slot shows the item description in a WebView, and the close buttons restore the stat sheet or
 * hide the talisman panel.
 */
package garberex.dragonnest.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.CharacterInfoItem;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.CharacterAbilities;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;

public class MyCharacterInfoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Application context, used for DoorsApi and utility calls made from the background task.
	 */
	private Context mContext = null;

	/**
	 * Re-bound each time printTabContent inflates tab 0, 1 or 2, so it is null until one of those
	 * tabs has been drawn.
	 */
	private WebView mWebDesc = null;
	private ImageButton mBtnWebClose = null;

	/**
	 * Bound only by printTalismanTabContent; the btnItemCancle click that uses it can only come
	 * from that inflated layout.
	 */
	private RelativeLayout mLayoutTalismanDesc = null;
	private WebView mWebTalismanDesc = null;

	private TextView mBtnTab1 = null;
	private TextView mBtnTab2 = null;
	private TextView mBtnTab3 = null;
	private TextView mBtnTab4 = null;

	private TextView mTxtTitle = null;

	private CharacterDataSet characterInfo = null;
	/**
	 * Starts empty and is filled by the background task before the item list arrives; it is loaded
	 * into mWebDesc whenever a standard tab opens and again when the user closes an item
	 * description.
	 */
	private String mCharacterAbilitiesStr = "";

	/**
	 * At most one fetch is kept; GetItemList cancels the previous task before replacing it.
	 */
	private GetCharacterInfoTask getCharacterInfoTask = null;
	/**
	 * Stays null until a request succeeds; while null, the print methods draw the layout but fill
	 * no slots.
	 */
	private ArrayList<EyeBaseDataSet> aryItemData = null;

	private RelativeLayout mLayoutContent = null;

	private ImageButton mBtnClose = null;
	private ImageButton mBtnInven = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycharacterinfo);
		mContext = getApplicationContext();

		// If isCharacterLogin() is false, no views are bound and no request is made, so the screen
		// keeps only its static layout.
		if (isCharacterLogin()) {
			characterInfo = new CharacterDataSet();
			Bundle receiveData = getIntent().getExtras();
			// When extras exist, any missing key leaves that field at its CharacterDataSet
			// default. Without extras, the logged-in character's session values are shown instead.
			if (receiveData != null) {
				if (receiveData.containsKey("characterID")) {
					characterInfo.characterID = receiveData
							.getString("characterID");
				}

				if (receiveData.containsKey("characterName")) {
					characterInfo.characterName = receiveData
							.getString("characterName");
				}

				if (receiveData.containsKey("characterClassType")) {
					characterInfo.characterClassType = receiveData
							.getInt("characterClassType");
				}

				if (receiveData.containsKey("characterLevel")) {
					characterInfo.characterLevel = receiveData
							.getInt("characterLevel");
				}

			} else {
				characterInfo.characterID = LoginSession.characterID;
				characterInfo.characterName = LoginSession.characterName;
				characterInfo.characterClassType = LoginSession.characterClassType;
				characterInfo.characterLevel = LoginSession.characterLevel;
			}

			// initView must run before GetItemList, because onRequestCompleted calls
			// viewTabContents(0), which needs the tab buttons and mLayoutContent.
			initView();
			GetItemList();
		}
	}

	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtTitle.setText(characterInfo.characterName);

		mLayoutContent = (RelativeLayout) findViewById(R.id.layout_tabContent);

		mBtnTab1 = (TextView) findViewById(R.id.btnTab1);
		mBtnTab2 = (TextView) findViewById(R.id.btnTab2);
		mBtnTab3 = (TextView) findViewById(R.id.btnTab3);
		mBtnTab4 = (TextView) findViewById(R.id.btnTab4);

		mBtnTab1.setOnClickListener(this);
		mBtnTab2.setOnClickListener(this);
		mBtnTab3.setOnClickListener(this);
		mBtnTab4.setOnClickListener(this);

		mBtnClose = (ImageButton) findViewById(R.id.btnClose);
		mBtnClose.setOnClickListener(this);

		mBtnInven = (ImageButton) findViewById(R.id.btnInven);
		mBtnInven.setVisibility(View.INVISIBLE);
		mBtnTab4.setVisibility(View.VISIBLE);
		if (LoginSession.characterID.equals(characterInfo.characterID)) { // 자신 캐릭이면
																			// 인벤토리 버튼
																			// 활성화
			mBtnInven.setVisibility(View.VISIBLE);
			// The listener is attached only in this branch, so the btnInven case in onClick can
			// fire only for the player's own character.
			mBtnInven.setOnClickListener(this);
		} else {
			mBtnInven.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void reConnectMethod() {
		// Reissues the whole two-step fetch, abilities then items, with the same characterID.
		GetItemList();
	}

	private void GetItemList() {
		if (getCharacterInfoTask != null) {
			// Asks the running task to cancel, so that a stale result is not delivered alongside
			// the new one.
			getCharacterInfoTask.cancel(true);
			getCharacterInfoTask = null;
		}

		getCharacterInfoTask = new GetCharacterInfoTask();
		// The ID becomes params[0] in doInBackground.
		getCharacterInfoTask.execute(characterInfo.characterID);
	}

	@Override
	public void onClick(View v) {
		// The four tab buttons map to locationCode 0 to 3, the same codes the item data uses.
		switch (v.getId()) {
		case R.id.btnItemCancle:
			// Clears the talisman WebView by loading the converted empty description before hiding
			// the panel.
			String htmlData = DragonnestUtil.GetItemDescConvert("");
			mWebTalismanDesc.loadDataWithBaseURL("", htmlData, "text/html",
					"UTF-8", "");
			mLayoutTalismanDesc.setVisibility(View.INVISIBLE);
			break;

		case R.id.btnClose:
			finish();
			break;

		case R.id.btnInven:
			startActivity(new Intent(this, CharacterInvenActivity.class));
			break;

		case R.id.btnTab1:
			viewTabContents(0);
			break;

		case R.id.btnTab2:
			viewTabContents(1);
			break;

		case R.id.btnTab3:
			viewTabContents(2);
			break;

		case R.id.btnTab4:
			viewTabContents(3);
			break;

		case R.id.btnWebClose:
			// Hides the close button and reloads the stat sheet over whatever item description
			// setWebDesc put there.
			mBtnWebClose.setVisibility(View.GONE);
			mWebDesc.loadDataWithBaseURL("", mCharacterAbilitiesStr,
					"text/html", "UTF-8", "");
			break;
		}
	}

	private void setTalismanWebDesc(ItemDataSet item) {
		// The item comes from the clicked slot's tag. The description is shown in the separate
		// talisman panel, not in mWebDesc.
		String htmlData = DragonnestUtil.GetItemDescConvert(item.itemDesc);
		mWebTalismanDesc.loadDataWithBaseURL("", htmlData, "text/html",
				"UTF-8", "");
		mLayoutTalismanDesc.setVisibility(View.VISIBLE);
	}

	private void setWebDesc(ItemDataSet item) {
		String htmlData = DragonnestUtil.GetItemDescConvert(item.itemDesc);
		// Replaces the stat sheet with the item text and reveals btnWebClose, the only way back to
		// the stats.
		mWebDesc.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
		mBtnWebClose.setVisibility(View.VISIBLE);
		mBtnWebClose.setOnClickListener(this);
	}

	// 각 Tab컨텐츠에 맞는 아이템이 장착되었을경우 표시
	private void printTalismanTabContent(int locationCode) {
		// Draws tab 3. It inflates mycharacterinfo_tab_4 into mLayoutContent and binds the
		// talisman panel views by resource name. For each slot ID that exists, it shows the first
		// item whose locationCode and locationIndex match; with no match, the slot is cleared.
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inclusive upper bound: the loop tries slot_0 through slot_23, which is 24 names.
		int slotCount = 23; // 처리할 아이템슬롯 갯수

		// Because a root is given, inflate attaches the layout and returns mLayoutContent itself;
		// linear is used only for getResources.
		RelativeLayout linear = (RelativeLayout) vi.inflate(
				R.layout.mycharacterinfo_tab_4, mLayoutContent);
		mLayoutTalismanDesc = (RelativeLayout) findViewById(linear
				.getResources().getIdentifier("layout_TalismanDesc", "id",
						getPackageName()));

		TextView btnItemCancle = (TextView) findViewById(linear.getResources()
				.getIdentifier("btnItemCancle", "id", getPackageName()));
		btnItemCancle.setOnClickListener(this);

		mWebTalismanDesc = (WebView) findViewById(linear.getResources()
				.getIdentifier("webTalismanDesc", "id", getPackageName()));
		mWebTalismanDesc.setVerticalScrollbarOverlay(false);
		mWebTalismanDesc.setHorizontalScrollBarEnabled(false);

		if (aryItemData != null) {
			for (int i = 0; i <= slotCount; i++) {
				String slotName = String.format("slot_%d", i);
				int resId = linear.getResources().getIdentifier(slotName, "id",
						getPackageName());

				// getIdentifier returns 0 for a name with no resource, so missing slot numbers are
				// skipped.
				if (resId > 0) {
					CharacterInfoItem slot = (CharacterInfoItem) MyCharacterInfoActivity.this
							.findViewById(resId);
					boolean search = false;
					int searchI = i;
					// Linear scan over all items for each slot; the first match wins, and any
					// later duplicate with the same location is ignored.
					for (int j = 0; j < aryItemData.size(); j++) {
						ItemDataSet data = (ItemDataSet) aryItemData.get(j);

						if (data.locationCode == locationCode) { // 일치한 컨텐츠내용만
																	// 처리
							if (data.locationIndex == searchI) { // 인벤토리 내용파싱
								slot.setData(data);
								slot.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										ItemDataSet item = (ItemDataSet) v
												.getTag();
										setTalismanWebDesc(item);
									}
								});

								search = true;
								break;
							}
						}
					}

					if (!search) {
						// Clear receives the tab code and slot index so an empty slot is reset for
						// this tab.
						slot.clear(locationCode, i);
					}
				}
			}
		}
	}

	// 각 Tab컨텐츠에 맞는 아이템이 장착되었을경우 표시
	private void printTabContent(int locationCode) {
		// Draws tabs 0 to 2. It inflates the layout for the code, binds mWebDesc and mBtnWebClose
		// from it and loads the stat sheet. It then fills slot_0 up to slotCount with matching
		// items, remapping positions for tab 1.
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Default inclusive bound of slot_15 (16 slots); tab 2 raises it to slot_19.
		int slotCount = 15; // 처리할 아이템슬롯 갯수

		RelativeLayout linear = null;
		// Every code except 2 uses mycharacterinfo_tab; code 2 uses mycharacterinfo_tab_3.
		switch (locationCode) {
		default:
			linear = (RelativeLayout) vi.inflate(R.layout.mycharacterinfo_tab,
					mLayoutContent, true);
			break;

		case 2:
			slotCount = 19;
			linear = (RelativeLayout) vi.inflate(
					R.layout.mycharacterinfo_tab_3, mLayoutContent);
			break;
		}

		mWebDesc = (WebView) findViewById(linear.getResources().getIdentifier(
				"webDesc", "id", getPackageName()));
		// Before the task finishes this loads an empty string, so the stat area is blank until the
		// data arrives.
		mWebDesc.loadDataWithBaseURL("", mCharacterAbilitiesStr, "text/html",
				"UTF-8", "");
		mWebDesc.setVerticalScrollbarOverlay(false);
		mWebDesc.setHorizontalScrollBarEnabled(false);
		mWebDesc.setBackgroundColor(Color.parseColor("#0e0e0e"));

		mBtnWebClose = (ImageButton) findViewById(linear
				.getResources()
				.getIdentifier("btnWebClose", "id", getPackageName()));
		// Kept hidden until an item is tapped, since it only restores the stat sheet.
		mBtnWebClose.setVisibility(View.GONE);

		if (aryItemData != null) {
			for (int i = 0; i <= slotCount; i++) {
				String slotName = String.format("slot_%d", i);
				int resId = linear.getResources().getIdentifier(slotName, "id",
						getPackageName());

				if (resId > 0) {
					CharacterInfoItem slot = (CharacterInfoItem) MyCharacterInfoActivity.this
							.findViewById(resId);
					boolean search = false;
					int searchI = i;
					// For tab 1, slot position i is translated to the server's locationIndex. For
					// example, i=0 gives 9, i=1 gives 10, i=2 gives 0, i=10 gives 8, i=11 gives
					// 13, i=13 gives 11 and i=15 stays 15. Each of 0 to 15 maps to a distinct
					// index in 0 to 15.
					if (locationCode == 1) {
						if (i == 15) {
							searchI = i;
						} else if (i == 11 || i == 12) {
							searchI = i + 2;
						} else if (i == 0 || i == 1) {
							searchI = i + 9;
						} else {
							searchI = i - 2;
						}
					}
					for (int j = 0; j < aryItemData.size(); j++) {
						ItemDataSet data = (ItemDataSet) aryItemData.get(j);

						if (data.locationCode == locationCode) { // 일치한 컨텐츠내용만
																	// 처리
							if (data.locationIndex == searchI) { // 인벤토리 내용파싱
								slot.setData(data);
								slot.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										ItemDataSet item = (ItemDataSet) v
												.getTag();
										setWebDesc(item);
									}
								});

								search = true;
								break;
							}
						}
					}

					// Clear gets the slot position i, not the remapped searchI.
					if (!search) {
						slot.clear(locationCode, i);
					}
				}
			}
		}
	}

	// 탭컨텐츠 보여주기
	private void viewTabContents(int locationCode) {
		// All four tabs are reset first so only the requested one shows the selected drawable; a
		// code outside 0 to 3 leaves none selected.
		mBtnTab1.setBackgroundResource(R.drawable.myinfo_btn_tabbtn);
		mBtnTab2.setBackgroundResource(R.drawable.myinfo_btn_tabbtn);
		mBtnTab3.setBackgroundResource(R.drawable.myinfo_btn_tabbtn);
		mBtnTab4.setBackgroundResource(R.drawable.myinfo_btn_tabbtn);

		if (locationCode == 0) {
			mBtnTab1.setBackgroundResource(R.drawable.myinfo_btn_tabbtn_sel);
		} else if (locationCode == 1) {
			mBtnTab2.setBackgroundResource(R.drawable.myinfo_btn_tabbtn_sel);
		} else if (locationCode == 2) {
			mBtnTab3.setBackgroundResource(R.drawable.myinfo_btn_tabbtn_sel);
		} else if (locationCode == 3) {
			mBtnTab4.setBackgroundResource(R.drawable.myinfo_btn_tabbtn_sel);
		}

		// Without this, repeated tab clicks would stack inflated layouts inside mLayoutContent,
		// and findViewById could bind views from an older copy.
		mLayoutContent.removeAllViews();

		// Codes 0 to 2 use the standard slot layout; 3 and above use the talisman layout.
		if (locationCode < 3) {
			printTabContent(locationCode);
		} else {
			printTalismanTabContent(locationCode);
		}
	}
	
	/**
	 * Reached from onPostExecute only after both requests succeed. A null result leaves the
	 * previous item list and tab untouched; otherwise the first tab is drawn with the new items.
	 */
	public void onRequestCompleted(EyeResultSet result) {
		if (result != null) {
			aryItemData = result.getDataSetList();
			viewTabContents(0);
		}
	}

	// 캐릭터조회
	private class GetCharacterInfoTask extends BaseAsyncTask {
		/**
		 * Runs two requests in order on the shared resultset field. A nonzero code from the
		 * abilities call skips the items call, and null ability data or any exception sets
		 * NO_DATA_CODE. On success, resultset ends up holding the item result that
		 * onRequestCompleted reads.
		 */
		@Override
		protected Long doInBackground(String... params) {
			String characterID = params[0];

			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.CharacterAbilities(LoginSession.partitionID,
						LoginSession.worldID, characterID);
				errCode = resultset.getRcode();

				if (errCode == 0) { // 정상조회
					CharacterAbilities data = (CharacterAbilities) resultset
							.getInfoData();
					if (data != null) {
						StringBuilder sb = new StringBuilder();
						// The money and petal block is added only when the viewed character is the
						// logged-in one, using session values rather than server data.
						if (LoginSession.isCharacterLogin(mContext)
								&& characterID
										.equals(LoginSession.characterID)) { // 자신의
																				// 캐릭터인경우
							String gold = DragonnestUtil.GetMoneyConvert(
									LoginSession.characterCoin, "G");
							String silver = DragonnestUtil.GetMoneyConvert(
									LoginSession.characterCoin, "S");
							String cooper = DragonnestUtil.GetMoneyConvert(
									LoginSession.characterCoin, "C");
							sb.append("<ul class='myinfo'>");
							sb.append(String
									.format("<li><span class='infolabel'>%s : </span>"
											+ "<div class='goldtext'>%s<span class='goldicon'></span></div>"
											+ "<div class='silvertext'>%s<span class='silvericon'></span></div>"
											+ "<div class='coopertext'>%s<span class='coopericon'></span></div></li>",
											getString(R.string.common_gold),
											gold, silver, cooper));
							// %,d adds grouping separators from the default locale; for example,
							// 1234567 petals show as 1,234,567 in an English locale.
							sb.append(String
									.format("<li><span class='infolabel'>%s : </span><div class='petalnum'>%,d</div></li>",
											getString(R.string.common_petal),
											LoginSession.characterPetal));
							sb.append("</ul>");
						}

						sb.append("<ul class='item_1'>");
						// Class name and level come from characterInfo (extras or session), not
						// from the abilities response.
						sb.append(String
								.format("<li><span class='cha_label'>%s : </span>%s </li>",
										getString(R.string.common_character_attr_1),
										DragonnestUtil
												.GetCharacterClassName(
														mContext,
														characterInfo.characterClassType)));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d </li>",
								getString(R.string.common_character_attr_2),
								characterInfo.characterLevel));
						sb.append(String.format(
								"<li><span class='cha_label'>HP : </span>%d "
										+ " </li>", data.HP));
						sb.append(String.format(
								"<li><span class='cha_label'>MP : </span>%d "
										+ " </li>", data.MP));
						sb.append("</ul>");

						sb.append("<ul class='item_1'>");
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_3),
								data.strength));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_4),
								data.agility));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_5),
								data.intelligence));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_6),
								data.health));
						sb.append("</ul>");

						sb.append("<ul class='item_1'>");
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d ~ %d "
										+ "</li>",
								getString(R.string.common_character_attr_7),
								data.physicalAttackRateMin,
								data.physicalAttackRateMax));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d ~ %d "
										+ "</li>",
								getString(R.string.common_character_attr_8),
								data.magicAttackRateMin, data.magicAttackRateMax));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_9),
								data.physicalDefenceRate));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_10),
								data.magicDefenceRate));
						sb.append("</ul>");

						sb.append("<ul class='item_1'>");
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_11),
								data.criticalRate));
						// Critical damage is listed only when the country setting is STA or KOR
						// and the value is above zero.
						if (DragonnestUtil.isCountryEnabled(mContext,
								DoorsNetworkInfo.CountryCode.STA,
								DoorsNetworkInfo.CountryCode.KOR)) {
							if (data.criticalDamage > 0) {
								sb.append(String.format(
										"<li><span class='cha_label'>%s : </span>%d "
												+ "</li>",
										getString(R.string.common_character_attr_27),
										data.criticalDamage));
							}
						}
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_12),
								data.stunChance));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_13),
								data.paralyze));
						sb.append("</ul>");

						sb.append("<ul class='item_1'>");
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_15),
								data.criticalResist));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_16),
								data.stunResist));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_17),
								data.paralyzeResist));
						sb.append("</ul>");

						sb.append("<ul class='item_1'>");
						// %% emits a literal percent sign; for example, a fireAttackRate of 15
						// renders as 15 %.
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d %%"
										+ "</li>",
								getString(R.string.common_character_attr_18),
								data.fireAttackRate));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d %%"
										+ "</li>",
								getString(R.string.common_character_attr_19),
								data.iceAttackRate));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d %%"
										+ "</li>",
								getString(R.string.common_character_attr_20),
								data.lightningAttackRate));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d %%"
										+ "</li>",
								getString(R.string.common_character_attr_21),
								data.DarkAttackRate));
						sb.append("</ul>");

						sb.append("<ul class='item_1'>");
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d %%"
										+ "</li>",
								getString(R.string.common_character_attr_22),
								data.fireResist));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d %%"
										+ "</li>",
								getString(R.string.common_character_attr_23),
								data.iceResist));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d %%"
										+ "</li>",
								getString(R.string.common_character_attr_24),
								data.lightningResist));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d %%"
										+ "</li>",
								getString(R.string.common_character_attr_25),
								data.DarkResist));
						sb.append("</ul>");

						sb.append("<ul class='item_1'>");
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_26),
								data.movementSpeed));
						sb.append(String.format(
								"<li><span class='cha_label'>%s : </span>%d "
										+ "</li>",
								getString(R.string.common_character_attr_14),
								data.finalDamage));
						sb.append("</ul>");

						// The whole sheet goes through the same conversion used for item
						// descriptions before it is stored for the WebViews.
						mCharacterAbilitiesStr = DragonnestUtil
								.GetItemDescConvert(sb.toString());
						
						DoorsApi api1 = new DoorsApi(mContext);
						// Overwrites resultset, so the abilities response is no longer held, and
						// this call's rcode alone now decides success.
						resultset = api1.CharacterItems(LoginSession.partitionID,
								LoginSession.worldID, characterID);
						errCode = resultset.getRcode();
					} else {
						errCode = DNErrorType.NO_DATA_CODE;
					}
					
				} 
			} catch (Exception ex) {
				ex.printStackTrace();
				errCode = DNErrorType.NO_DATA_CODE;
			}

			// The progress value reports failure as -1 and success as 1; the returned Long is
			// unused, and onPostExecute checks errCode instead.
			if (errCode != 0) {
				publishProgress(-1);
			} else {
				publishProgress(1);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			
			// On failure nothing is drawn, because viewTabContents is otherwise reached only by
			// tab clicks.
			if (errCode == 0) {
				onRequestCompleted(resultset);
			}
		}
	}
}
