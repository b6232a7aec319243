/*
 * Shows one skill's details in a dimmed dialog and lets the user raise or lower its level. Every
 * view is filled from the ViewSkill passed in. The plus and minus buttons call its levelPlus or
 * levelMinus: a result of 1 redraws everything through setContent, and other positive codes show a
 * message. The details appear twice, as a pve page and a pvp page inside a ViewSwitcher, and
 * setContent writes both every time. Button clicks and horizontal swipes flip between the pages,
 * and an image tag and flipperIndex both record which page is showing.
 */
package garberex.dragonnest.skill;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import garberex.dragonnest.R;
import garberex.dragonnest.util.DragonnestUtil;

/************************************************************************/
/* DlgSkillPopup
/* 주요 기능 : 스킬 정보를 확인하고 스킬 레벨을 업다운하는 창입니다. 
/* 특이사항 : 한개의 페이지가 아닌 두개의 페이지로 구성됩니다.
/* 			 한쪽 페이지에서는 pve, pvp 의 스킬 설명을 나타냅니다. 
/************************************************************************/
public class DlgSkillPopup extends Dialog implements View.OnClickListener, View.OnTouchListener
{
	
	/**
	 * Views found once by setLayout and reused by setContent and the page flip code.
	 */
	private TextView mTxtSkillName;
	private TextView mTxtSkillLevelState;
	/**
	 * Its tag, "pve" or "pvp", names the page on screen; changeSkillLayer() reads it to pick the
	 * flip direction.
	 */
	private ImageView mImgSkillApplyType;
	/**
	 * Page dots: the dot for the visible page gets the paging_on background.
	 */
	private ImageView mImgSkillApplyTypePage_1;
	private ImageView mImgSkillApplyTypePage_2;
	private ImageButton mBtnSkillL;
	private ImageButton mBtnSkillR;
	private ImageButton mBtnSkillMoive;
	
	public String strPwd = "";
	
	private Context mContext = null;
	/**
	 * Source of every value shown and the object whose level the buttons change; setContent
	 * re-reads it after each successful change.
	 */
	private ViewSkill skillItem = null;

	/**
	 * Shows the message for a failed level change.
	 */
	private TextView mTxtErrorMsg;
	/**
	 * Holds the pve and pvp pages; a ViewSwitcher keeps two children, so showNext and showPrevious
	 * both swap to the other page.
	 */
	private ViewSwitcher mFlipper;
	
	int count = 0;
	/**
	 * 0 while the pve page shows and 1 for pvp; each flip toggles it in step with the image tag.
	 */
	int flipperIndex = 0;
	
	public DlgSkillPopup(Context context, ViewSkill skill) {
		// Translucent, title-less theme so the dimmed screen behind shows around the popup
		// content.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);		
		mContext = context;	
		skillItem = skill;	
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// Dims the window behind the dialog to 80 percent.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);  	
		// The layout must be inflated here before setLayout, because every findViewById there
		// depends on it.
		setContentView(R.layout.skill_popup);
		
		setLayout();
		// init uses the views found by setLayout, so it has to run after it.
		init();
	}	
	
	private void setLayout() {
		mTxtSkillName = (TextView) findViewById(R.id.txtSkillName);
		mTxtSkillLevelState = (TextView) findViewById(R.id.txtSkillLevelState);
		
		mImgSkillApplyType = (ImageView) findViewById(R.id.imgSkillApplyType);
		// Start on the pve page; changeSkillLayer() casts this tag to String, so it has to be set
		// before any click.
		mImgSkillApplyType.setTag("pve");
	
		mImgSkillApplyTypePage_1 = (ImageView) findViewById(R.id.imgSkillApplyTypePage_1);
		mImgSkillApplyTypePage_2 = (ImageView) findViewById(R.id.imgSkillApplyTypePage_2);
		
		mBtnSkillL = (ImageButton) findViewById(R.id.btnSkillL);
		mBtnSkillR = (ImageButton) findViewById(R.id.btnSkillR);
		
		mBtnSkillL.setOnClickListener(this);
		mBtnSkillR.setOnClickListener(this);
		
		mBtnSkillMoive = (ImageButton) findViewById(R.id.btnSkillMoive);
		mBtnSkillMoive.setOnClickListener(this);
		
		mTxtErrorMsg = (TextView)findViewById(R.id.txtErrorMsg);
		
		mFlipper = (ViewSwitcher) findViewById(R.id.flipper);
		// The touch listener on the switcher drives the swipe handling in onTouch.
		mFlipper.setOnTouchListener(this);		
		
		((ImageButton) findViewById(R.id.btnMinus)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btnPlus)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btnClose)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout_bottom)).setOnClickListener(this);		
	}
	
	private void init() 
	{		
		mTxtSkillName.setText(skillItem.getSkillName());
		// The skill name is set once; setContent fills everything that can change with the level
		// and runs again after each level change.
		setContent();
	}

	private void setContent() {
		
		// Clears any earlier error text; levelMinus and levelPlus set their message only after
		// this call, so the message is not wiped.
		mTxtErrorMsg.setText("");
		// Example: current level 3 of max 5 shows "3 / 5".
		mTxtSkillLevelState.setText(String.format("%d / %d", skillItem.getCurrentLevel(), skillItem.getMaxLevel()));
		
		// Skill types 1 and 2 share one label and type 3 has its own; any other type is labelled
		// by duration type 0, 1 or 2, and a duration type outside those leaves the label as it
		// was.
		if (skillItem.getSkillType() == 1 || skillItem.getSkillType() == 2) {
			((TextView) findViewById(R.id.pve_txtSkillType)).setText(mContext.getString(R.string.skill_SkillType_02));  
			((TextView) findViewById(R.id.pvp_txtSkillType)).setText(mContext.getString(R.string.skill_SkillType_02));
		} else if (skillItem.getSkillType() == 3) {
			((TextView) findViewById(R.id.pve_txtSkillType)).setText(mContext.getString(R.string.skill_SkillType_05));  
			((TextView) findViewById(R.id.pvp_txtSkillType)).setText(mContext.getString(R.string.skill_SkillType_05));
		} else if (skillItem.getDurationType() == 0) {
			((TextView) findViewById(R.id.pve_txtSkillType)).setText(mContext.getString(R.string.skill_SkillType_01));  
			((TextView) findViewById(R.id.pvp_txtSkillType)).setText(mContext.getString(R.string.skill_SkillType_01));
		} else if (skillItem.getDurationType() == 1) {
			((TextView) findViewById(R.id.pve_txtSkillType)).setText(mContext.getString(R.string.skill_SkillType_03));  
			((TextView) findViewById(R.id.pvp_txtSkillType)).setText(mContext.getString(R.string.skill_SkillType_03));
		}	else if (skillItem.getDurationType() == 2) {
			((TextView) findViewById(R.id.pve_txtSkillType)).setText(mContext.getString(R.string.skill_SkillType_04));  
			((TextView) findViewById(R.id.pvp_txtSkillType)).setText(mContext.getString(R.string.skill_SkillType_04));
		}
		
		// 무기 필요 여부 처리 
		if (skillItem.getNeedWeaponType1() < 0 && skillItem.getNeedWeaponType2() < 0) {
			((TextView) findViewById(R.id.pve_txt_13)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.pvp_txt_13)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.pve_txtNeedWeapon)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.pvp_txtNeedWeapon)).setVisibility(View.GONE);
			
		} else {
			((TextView) findViewById(R.id.pve_txt_13)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.pvp_txt_13)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.pve_txtNeedWeapon)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.pvp_txtNeedWeapon)).setVisibility(View.VISIBLE);
			
			String weaponName1 = DragonnestUtil.GetEquipName(mContext, skillItem.getNeedWeaponType1());
			String weaponName2 = DragonnestUtil.GetEquipName(mContext, skillItem.getNeedWeaponType2());
			
			// The second weapon name is appended after a comma only when it is non-empty, so names
			// "A" and "" give "A".
			String weaponName = weaponName1;
			if(!weaponName2.equals("")){
				weaponName += ", " + weaponName2;
			}
					
			((TextView) findViewById(R.id.pve_txtNeedWeapon)).setText(weaponName);
			((TextView) findViewById(R.id.pvp_txtNeedWeapon)).setText(weaponName);
		}
		
		((TextView) findViewById(R.id.pve_txtSkillLevel)).setText(Integer.toString( skillItem.getViewCurrentLevel() ));
		((TextView) findViewById(R.id.pvp_txtSkillLevel)).setText(Integer.toString( skillItem.getViewCurrentLevel() ));
		
		// Requirements for the next level; a value of 0 or less blanks the matching label and
		// number on both pages.
		int tmpNextCharacterLevel = skillItem.getNextCharacterLevel();
		int tmpNextSP = skillItem.getNextSP();
		
		
		// 캐릭터 레벨 필요 여부 처리		
		if (tmpNextCharacterLevel > 0) {
			((TextView) findViewById(R.id.pve_txt_7)).setText(R.string.skill_popup_desc_06);
			((TextView) findViewById(R.id.pvp_txt_7)).setText(R.string.skill_popup_desc_06);
			((TextView) findViewById(R.id.pve_txtNextCharacterLevel)).setText(Integer.toString(tmpNextCharacterLevel ));
			((TextView) findViewById(R.id.pvp_txtNextCharacterLevel)).setText(Integer.toString(tmpNextCharacterLevel ));
		} else {
			((TextView) findViewById(R.id.pve_txt_7)).setText("");
			((TextView) findViewById(R.id.pvp_txt_7)).setText("");
			((TextView) findViewById(R.id.pve_txtNextCharacterLevel)).setText("");
			((TextView) findViewById(R.id.pvp_txtNextCharacterLevel)).setText("");
		}
		
		// SP follows the same rule as the level requirement, and only a positive value goes on to
		// check the error string.
		if (tmpNextSP > 0) {
			((TextView) findViewById(R.id.pve_txt_8)).setText(R.string.skill_popup_desc_07);
			((TextView) findViewById(R.id.pvp_txt_8)).setText(R.string.skill_popup_desc_07);
			((TextView) findViewById(R.id.pve_txtNextSP)).setText(Integer.toString(tmpNextSP ));
			((TextView) findViewById(R.id.pvp_txtNextSP)).setText(Integer.toString(tmpNextSP ));
			
			// A null string hides the skill-point error line on both pages; otherwise the line is
			// shown with that text.
			String str = skillItem.getNeedSPStr();
			
			if(str == null) {
				((TextView) findViewById(R.id.pve_txtSkillpointerror)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.pvp_txtSkillpointerror)).setVisibility(View.GONE);
				
			} else {

				((TextView) findViewById(R.id.pve_txtSkillpointerror)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.pvp_txtSkillpointerror)).setVisibility(View.VISIBLE);
				
				((TextView) findViewById(R.id.pve_txtSkillpointerror)).setText(str);
				((TextView) findViewById(R.id.pvp_txtSkillpointerror)).setText(str);
				
			}
		} else {
			((TextView) findViewById(R.id.pve_txt_8)).setText("");
			((TextView) findViewById(R.id.pvp_txt_8)).setText("");
			((TextView) findViewById(R.id.pve_txtNextSP)).setText("");
			((TextView) findViewById(R.id.pvp_txtNextSP)).setText("");			
		}

		// The section header is blank only when both requirements are exactly 0; a negative value
		// still shows it, though its rows are blank.
		if (tmpNextCharacterLevel == 0 && tmpNextSP == 0) {
			((TextView) findViewById(R.id.pve_txt_6)).setText("");
			((TextView) findViewById(R.id.pvp_txt_6)).setText("");
		} else {
			((TextView) findViewById(R.id.pve_txt_6)).setText(R.string.skill_popup_desc_05);
			((TextView) findViewById(R.id.pvp_txt_6)).setText(R.string.skill_popup_desc_05);
		}
		
		
		// 선행 스킬 여부
		if (skillItem.getParentSkillName().equals("")) {
			((TextView) findViewById(R.id.pve_txtParentSkillLevel)).setText("");
			((TextView) findViewById(R.id.pvp_txtParentSkillLevel)).setText("");
			
		} else if (skillItem.getParentSkillName2().equals("")) {
			((TextView) findViewById(R.id.pve_txtParentSkillLevel)).setText(
					String.format("%s Lv %d", skillItem.getParentSkillName(), skillItem.getParentSkillLevel()));
			((TextView) findViewById(R.id.pvp_txtParentSkillLevel)).setText(
					String.format("%s Lv %d", skillItem.getParentSkillName(), skillItem.getParentSkillLevel()));
		} else {
			// With two prerequisites they go on separate lines, such as A Lv 3 then B Lv 2; an
			// empty first name blanks the field, and an empty second name shows only the first.
			String parentskill = String.format("%s Lv %d \n%s Lv %d", 
					skillItem.getParentSkillName(), skillItem.getParentSkillLevel(), skillItem.getParentSkillName2(), skillItem.getParentSkillLevel2());			
			((TextView) findViewById(R.id.pve_txtParentSkillLevel)).setText(parentskill);
			((TextView) findViewById(R.id.pvp_txtParentSkillLevel)).setText(parentskill);
		}
		
		((TextView) findViewById(R.id.pve_txtDecreaseSP)).setText(
				 String.format(mContext.getString(R.string.skill_popup_06), skillItem.getDecreaseSP(0)));
		((TextView) findViewById(R.id.pvp_txtDecreaseSP)).setText(
				 String.format(mContext.getString(R.string.skill_popup_06), skillItem.getDecreaseSP(1)));
		
		((TextView) findViewById(R.id.pve_txtDelayTime)).setText(
				 String.format(mContext.getString(R.string.skill_popup_05), skillItem.getDelayTime(0)));
		((TextView) findViewById(R.id.pvp_txtDelayTime)).setText(
				 String.format(mContext.getString(R.string.skill_popup_05), skillItem.getDelayTime(1)));
		
		((TextView) findViewById(R.id.pve_txtContent)).setText( skillItem.getContent(0));
		((TextView) findViewById(R.id.pvp_txtContent)).setText( skillItem.getContent(1));
		
		
		//다음단계 설명
		String nextpveContent = skillItem.getNextContent(0);
		// An empty next-level description hides its header and icon with INVISIBLE, which keeps
		// their space in the layout, unlike GONE used for the weapon row.
		if(nextpveContent.equals("")) {
			((TextView) findViewById(R.id.pve_txt_12)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.pve_img_11)).setVisibility(View.INVISIBLE);
		} else {
			((TextView) findViewById(R.id.pve_txt_12)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.pve_img_11)).setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.pve_txtNextContent)).setText(nextpveContent);
		
		// Index 1 selects the pvp values throughout, as index 0 selects pve for the SP cost,
		// delay, content and this description.
		String nextpvpContent = skillItem.getNextContent(1);
		if(nextpvpContent.equals("")) {
			((TextView) findViewById(R.id.pvp_txt_12)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.pvp_img_11)).setVisibility(View.INVISIBLE);
			
		} else {
			((TextView) findViewById(R.id.pvp_txt_12)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.pvp_img_11)).setVisibility(View.VISIBLE);
		}
		
		((TextView) findViewById(R.id.pvp_txtNextContent)).setText(nextpvpContent);
	}
	
	private void levelMinus() {
		// A result of 1 means the level changed and other positive values are error codes; 0 or
		// less only clears the message.
		int rtn = skillItem.levelMinus();
		
		// Redraw only after a real change, and before any message is set, since setContent also
		// clears mTxtErrorMsg.
		if(rtn == 1) {
			setContent();
			
		}
		
		mTxtErrorMsg.setText("");
		// 1 이외의 양수는 오류 코드
		if(rtn>0) {		
			String errMsg = "";
			
			// Codes 2 and 4 have messages; any other positive code leaves the message empty.
			switch(rtn) {
				case 2:
					errMsg = mContext.getString(R.string.skill_popup_01);
					break;
				case 4:
					errMsg = mContext.getString(R.string.skill_popup_02);
					break;
			}
	
			mTxtErrorMsg.setText(errMsg);			
		}
	}

	private void levelPlus() {
				
		// Same contract as levelMinus: 1 means the level changed.
		int rtn = skillItem.levelPlus();
		
		if(rtn == 1) {
			setContent();
			
		}
		
		mTxtErrorMsg.setText("");
		// 1 이외의 양수는 오류 코드
		if(rtn>0) {		
			String errMsg = "";			
			// Codes 4 and 5 show the same message; unlisted positive codes show nothing.
			switch(rtn) {
				case 2:
					errMsg = mContext.getString(R.string.skill_popup_03);
					break;
				case 3:
					errMsg = mContext.getString(R.string.skill_popup_04);
					break;
				case 4:
					errMsg = mContext.getString(R.string.skill_popup_02);
					break;
				case 5:
					errMsg = mContext.getString(R.string.skill_popup_02);
					break;
			}
	
			mTxtErrorMsg.setText(errMsg);			
		}
		
	}

	
	@Override
	public void onClick(View v) {
		// The bottom bar and both arrow buttons all flip the page, as a swipe does.
		switch(v.getId()) {
		case R.id.btnMinus:
			levelMinus();			
			break;
		case R.id.btnPlus:
			levelPlus();
			break;
		case R.id.btnClose:
			cancel();
			break;
		case R.id.layout_bottom:
		case R.id.btnSkillL:
		case R.id.btnSkillR:
			changeSkillLayer();
			break;
		case R.id.btnSkillMoive:
			viewSkillMovie();
			break;
		}
	}
	
	private void viewSkillMovie() {
		
	}
	
	private void changeSkillLayer() {
		// On the pvp page it flips back with the right-hand animation, otherwise forward with the
		// left-hand one; with two pages either way reaches the other page.
		if(((String)mImgSkillApplyType.getTag()).equals("pvp")) {
			changeSkillLayer(1);
		} else {
			changeSkillLayer(0);
		}
	}
	
	/**
	 * viewType picks only the animation and showNext versus showPrevious; both branches toggle the
	 * page state from flipperIndex, so the icon, tag and dots follow the page actually shown.
	 */
	private void changeSkillLayer(int viewType){
		if(viewType == 0) {
			// Slide animations are reloaded on each flip before switching.
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.animator.push_left_in));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.animator.push_left_out));
			mFlipper.showNext();
			
			// Going from pve to pvp: the pvp icon and tag, and the second dot lit.
			if(flipperIndex == 0) {
				mImgSkillApplyType.setBackgroundResource(R.drawable.skill_layer_icon_pvp);
				mImgSkillApplyType.setTag("pvp");
				
				mImgSkillApplyTypePage_1.setBackgroundResource(R.drawable.skill_layer_paging);
				mImgSkillApplyTypePage_2.setBackgroundResource(R.drawable.skill_layer_paging_on);
				flipperIndex = 1;
			} else {
				mImgSkillApplyType.setTag("pve");
				mImgSkillApplyType.setBackgroundResource(R.drawable.skill_layer_icon_pve);
				
				mImgSkillApplyTypePage_1.setBackgroundResource(R.drawable.skill_layer_paging_on);
				mImgSkillApplyTypePage_2.setBackgroundResource(R.drawable.skill_layer_paging);
				flipperIndex = 0;
			}
			
		} else {
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.animator.push_right_in));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.animator.push_right_out));
			mFlipper.showPrevious();			
			
			if(flipperIndex == 0) {
				mImgSkillApplyType.setTag("pvp");				
				mImgSkillApplyType.setBackgroundResource(R.drawable.skill_layer_icon_pvp);
				
				mImgSkillApplyTypePage_1.setBackgroundResource(R.drawable.skill_layer_paging);
				mImgSkillApplyTypePage_2.setBackgroundResource(R.drawable.skill_layer_paging_on);
				flipperIndex = 1;
			} else {
				mImgSkillApplyType.setTag("pve");
				mImgSkillApplyType.setBackgroundResource(R.drawable.skill_layer_icon_pve);
				
				mImgSkillApplyTypePage_1.setBackgroundResource(R.drawable.skill_layer_paging_on);
				mImgSkillApplyTypePage_2.setBackgroundResource(R.drawable.skill_layer_paging);
				flipperIndex = 0;
			}
		}
	}
	
	/**
	 * X positions of the last press and release on the switcher, compared in onTouch.
	 */
	float xAtDown,xAtUp;	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
		// Returning true for the switcher, including on ACTION_DOWN, is what lets Android deliver
		// the later ACTION_UP; other views are left unhandled.
		if(v == mFlipper){			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				xAtDown = event.getX();
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				xAtUp = event.getX();
				// A finger moving left, for example down at 300 and up at 120, shows the next
				// page; equal positions flip nothing.
				if(xAtDown > xAtUp){
					changeSkillLayer(0);
					count++;
					if(count>=2){
						count--;
					}
				}else if(xAtDown < xAtUp){
					// A finger moving right flips with the opposite animation.
					changeSkillLayer(1);					
					count --;
					if(count<=-1){
						count++;
					}
				}				
			}			
			return true;			
		}else
			return false;			
	}			
	
}
