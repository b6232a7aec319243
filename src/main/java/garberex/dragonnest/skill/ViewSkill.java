/*
 * Shows one skill as a node in a skill tree. It inflates an icon layout with a current/max level
 * label, keeps the stats for the current and next level loaded from the game database, and raises
 * or lowers the level under the rules checked against the owning SkillTreeActivity. The
 * constructor sets the level bounds and inflates the icon. setSkillData then fills the data from
 * tree, type and level records. levelPlus and levelMinus validate a change, update currentLevel,
 * reload the data through changeSkillLevel and report the skill-point change to the parent. They
 * return 0 at a bound, 1 on success, or one of the ERROR_ codes.
 */
package garberex.dragonnest.skill;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.database.DNGameDBManager;

public class ViewSkill extends LinearLayout {
    /**
     * Failure codes returned by levelPlus and levelMinus; 0 (already at the bound) and 1 (level
     * changed) are the other results.
     */
    public static final int ERROR_PARENT_SKILL = 2;
    public static final int ERROR_PARENTJOB_POINT = 3;
    public static final int ERROR_SKILLPOINT = 4;
    public static final int ERROR_CHARACTER_LEVEL = 5;
    public int skillID = 0;
    private String skillName = "";
    private int characterLevel = 0;
    private int minLevel = 0;
    private int maxLevel = 0;
    private int currentLevel = 0;
    private int needSkillPoint = 0;
    private double pve_decreaseSP = 0;
    private double pvp_decreaseSP = 0;
    private double pve_delayTime = 0;
    private double pvp_delayTime = 0;
    private String pve_content = "";
    private String pvp_content = "";
    public int needJob = 0;
    private int skillType = 0;
    private int durationType = 0;
    private int needWeaponType1 = -1;
    private int needWeaponType2 = -1;
    private int globalCoolTimePvE = 0;
    private int globalCoolTimePvP = 0;
    public String staticName = "";
    /**
     * Skill-point cost and character-level requirement of the next levelPlus; while unlearned they
     * describe level 1 itself.
     */
    private int nextSP = 0;
    private int nextCharacterLevel = 0;
    private String nextpveContent = "";
    private String nextpvpContent = "";
    private Context mContext = null;
    private int parentSkillID1 = 0;
    private int parentSkillID2 = 0;
    private int parentSkillID3 = 0;
    private int needParentSkillLevel1 = 0;
    private int needParentSkillLevel2 = 0;
    private int needParentSkillLevel3 = 0;
    private String parentSkillName1 = "";
    private String parentSkillName2 = "";
    public int needBasicSP1 = 0;
    private int needFirstSP1 = 0;
    private ImageView mSkillIcon = null;
    private TextView mTxtSkillLevel = null;
    private RelativeLayout mSkillBackground = null;
    private OnClickListener mIConClickListener;
    private SkillTreeActivity parent = null;
    private LayoutInflater m_AttachLayoutInflater;

    /**
     * Fields are assigned before init() because drawing the icon reads currentLevel and skillID.
     * The click listener is attached to this whole view, not to the inner icon.
     */
    public ViewSkill(Context context, SkillTreeActivity _parent, int _skillID, int _characterLevel, int min, int max, OnClickListener iconClickListener) {
        super(context);
        mContext = context;
        skillID = _skillID;
        parent = _parent;
        characterLevel = _characterLevel;
        minLevel = min;
        // A positive minimum starts the skill already learned, e.g. min=1 gives currentLevel 1;
        // min=0 leaves it at 0.
        if (minLevel > 0) currentLevel = minLevel;
        maxLevel = max;
        init();
        mIConClickListener = iconClickListener;
        this.setOnClickListener(mIConClickListener);
    }

    public void init() {
        this.m_AttachLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root and then added as the only child, so the layout's own root
        // parameters are not applied by the parent here.
        View attachView = this.m_AttachLayoutInflater.inflate(R.layout.skill_icon, null);
        mSkillIcon = (ImageView) attachView.findViewById(R.id.imgSkill);
        mTxtSkillLevel = (TextView) attachView.findViewById(R.id.txtSkillPoint);
        mSkillBackground = (RelativeLayout) attachView.findViewById(R.id.imgSkillBackground);
        setSkllIconDraw();
        addView(attachView);
    }

    /**
     * Resolves the icon drawable by name at runtime: a learned skill uses "skill_icon_<id>" on the
     * selected background, an unlearned one the "_b" variant on the plain background.
     */
    private void setSkllIconDraw() {
        String skillResName;

        if (currentLevel > 0) {
            skillResName = String.format("skill_icon_%d", skillID);
            mSkillBackground.setBackgroundResource(R.drawable.skill_iconbg_sel);
        } else {
            mSkillBackground.setBackgroundResource(R.drawable.skill_iconbg);
            skillResName = String.format("skill_icon_%d_b", skillID);
        }

        int resId = mContext.getResources().getIdentifier(skillResName, "drawable", mContext.getPackageName());
        mSkillIcon.setImageResource(resId);
    }

    /**
     * Must be called after construction before the view's stats or next-level data are read.
     * skillLevel supplies the displayed level's stats, and the next level is fetched separately
     * from the database.
     */
    public void setSkillData(SkillTree skillTree, SkillType type, SkillLevel skillLevel) {
        parentSkillID1 = skillTree.parentSkillID1;
        parentSkillID2 = skillTree.parentSkillID2;
        parentSkillID3 = skillTree.parentSkillID3;
        needParentSkillLevel1 = skillTree.needParentSkillLevel1;
        needParentSkillLevel2 = skillTree.needParentSkillLevel2;
        needParentSkillLevel3 = skillTree.needParentSkillLevel3;
        needBasicSP1 = skillTree.needBasicSP1;
        needFirstSP1 = skillTree.needFirstSP1;
        skillType = type.skillType;
        needJob = type.needJob;
        staticName = type.staticName;
        needSkillPoint = skillLevel.needSkillPoint;
        durationType = type.durationType;
        needWeaponType1 = type.needWeaponType1;
        needWeaponType2 = type.needWeaponType2;
        globalCoolTimePvE = type.globalCoolTimePvE;
        globalCoolTimePvP = type.globalCoolTimePvP;
        pve_decreaseSP = skillLevel.pve_decreaseSP;
        pvp_decreaseSP = skillLevel.pvp_decreaseSP;
        pve_delayTime = skillLevel.pve_delayTime;
        pvp_delayTime = skillLevel.pvp_delayTime;
        pve_content = skillLevel.pve_content;
        pvp_content = skillLevel.pvp_content;

        if (parentSkillID1 > 0)
            parentSkillName1 = skillTree.parentSkillName1;
        if (parentSkillID2 > 0)
            parentSkillName2 = skillTree.parentSkillName2;
        skillName = type.name;
        // The level whose data is shown: an unlearned skill is treated as level 1, so with
        // currentLevel 0 the lookup below fetches level 2, and with currentLevel 3 it fetches
        // level 4.
        int tmpLevel = 1;
        if (currentLevel > 0) tmpLevel = currentLevel;
        nextSP = skillLevel.needSkillPoint;
        nextCharacterLevel = skillLevel.levelLimit;

        SkillLevel nextData = DNGameDBManager.getInstance(mContext).GetSkillLevel(skillID, tmpLevel + 1);
        if (nextData != null) {
            // Only a learned skill takes its next cost from the fetched row; for an unlearned
            // skill the next step is learning level 1, whose cost and limit were already taken
            // from skillLevel.
            if (currentLevel > 0) {
                nextSP = nextData.needSkillPoint;
                nextCharacterLevel = nextData.levelLimit;
            }
            nextpveContent = nextData.pve_content;
            nextpvpContent = nextData.pvp_content;
        }
        setSkillLevelText();
    }

    private void setSkillLevelText() {
        mTxtSkillLevel.setText(String.format("%d/%d", currentLevel, maxLevel));
    }

    /**
     * Reloads the stats after currentLevel has changed, then refreshes the label and icon. Callers
     * rely on needSkillPoint holding the new level's cost once this returns.
     */
    private void changeSkillLevel() {
        int tmpLevel = 1;
        if (currentLevel > 0) tmpLevel = currentLevel;
        SkillLevel skillLevel = DNGameDBManager.getInstance(mContext).GetSkillLevel(skillID, tmpLevel);
        if (skillLevel != null) {
            needSkillPoint = skillLevel.needSkillPoint;
            pve_decreaseSP = skillLevel.pve_decreaseSP;
            pvp_decreaseSP = skillLevel.pvp_decreaseSP;
            pve_delayTime = skillLevel.pve_delayTime;
            pvp_delayTime = skillLevel.pvp_delayTime;
            pve_content = skillLevel.pve_content;
            pvp_content = skillLevel.pvp_content;
        }
        if (currentLevel > 0) {
            SkillLevel nextData = DNGameDBManager.getInstance(mContext).GetSkillLevel(skillID, tmpLevel + 1);
            if (nextData != null) {
                nextSP = nextData.needSkillPoint;
                nextCharacterLevel = nextData.levelLimit;
                nextpveContent = nextData.pve_content;
                nextpvpContent = nextData.pvp_content;
            }
        } else {
            // Dropping back to 0 makes the next step level 1 again, so the cost and limit come
            // from the level-1 row just loaded.
            nextSP = skillLevel.needSkillPoint;
            nextCharacterLevel = skillLevel.levelLimit;
        }
        setSkillLevelText();
        setSkllIconDraw();
    }

    /**
     * Returns 0 when the skill is already at its minimum, so a preset level can never be removed.
     */
    public int levelMinus() {
        if (minLevel == currentLevel) return 0;

        boolean childSkillCheck = false;
        Cursor cursor = DNGameDBManager.getInstance(mContext).GetChildSkill(skillID);
        while (cursor.moveToNext()) {
            int childSkillID = cursor.getInt(cursor.getColumnIndex("_SkillTableID"));
            int _ParentSkillID1 = cursor.getInt(cursor.getColumnIndex("_ParentSkillID1"));
            int _ParentSkillID2 = cursor.getInt(cursor.getColumnIndex("_ParentSkillID2"));
            int _ParentSkillID3 = cursor.getInt(cursor.getColumnIndex("_ParentSkillID3"));
            int _NeedParentSkillLevel1 = cursor.getInt(cursor.getColumnIndex("_NeedParentSkillLevel1"));
            int _NeedParentSkillLevel2 = cursor.getInt(cursor.getColumnIndex("_NeedParentSkillLevel2"));
            int _NeedParentSkillLevel3 = cursor.getInt(cursor.getColumnIndex("_NeedParentSkillLevel3"));
            // A learned child blocks the decrease if it requires this skill at a level >=
            // currentLevel. For example, a child needing level 2 blocks lowering from 2, but
            // lowering from 3 to 2 is allowed.
            if (childSkillID > 0 && parent.GetViewSkillLevel(childSkillID) > 0) {
                if ((_ParentSkillID1 == skillID && _NeedParentSkillLevel1 >= currentLevel)
                        || (_ParentSkillID2 == skillID && _NeedParentSkillLevel2 >= currentLevel)
                        || (_ParentSkillID3 == skillID && _NeedParentSkillLevel3 >= currentLevel)) {
                    childSkillCheck = true;
                    break;
                }
            }
        }
        cursor.close();
        if (childSkillCheck) return ERROR_PARENT_SKILL;

        // The refund uses needSkillPoint of the level being removed, so it must happen before
        // changeSkillLevel overwrites that field with the lower level's cost.
        currentLevel--;
        parent.setChangeSP(needJob, -needSkillPoint);
        changeSkillLevel();
        return 1;
    }

    /**
     * Checks run in a fixed order, and the first failure decides the code: parent skills,
     * job-point pools, available skill points, then character level.
     */
    public int levelPlus() {
        if (maxLevel == currentLevel) return 0;
        boolean isOrderExtremeSkill = false;
        // For skills whose needBasicSP1 equals 45, the parent decides whether the parent-skill
        // requirement is waived.
        if (needBasicSP1 == 45) {
            if (parent.GetOrderExtremeCheck(skillID))
                isOrderExtremeSkill = true;
        }

        // Order extreme skills skip only the parent skill requirement
        if (!isOrderExtremeSkill) {
            if (parentSkillID1 > 0 || parentSkillID2 > 0 || parentSkillID3 > 0) {
                if (parentSkillID1 > 0 && parent.GetViewSkillLevel(parentSkillID1) < needParentSkillLevel1) return ERROR_PARENT_SKILL;
                if (parentSkillID2 > 0 && parent.GetViewSkillLevel(parentSkillID2) < needParentSkillLevel2) return ERROR_PARENT_SKILL;
                if (parentSkillID3 > 0 && parent.GetViewSkillLevel(parentSkillID3) < needParentSkillLevel3) return ERROR_PARENT_SKILL;
            }
        }
        // The usedBasicSP and usedFirstcSP values are the points already spent in the parent's two
        // tracked pools. Either shortfall gives the same code.
        if (needBasicSP1 > 0 && parent.usedBasicSP < needBasicSP1) return ERROR_PARENTJOB_POINT;
        if (needFirstSP1 > 0 && parent.usedFirstcSP < needFirstSP1) return ERROR_PARENTJOB_POINT;
        if (!parent.getTotalSPCheck(needJob, nextSP)) return ERROR_SKILLPOINT;
        // Compares against the next level's requirement, not the current one.
        if (characterLevel < getNextCharacterLevel()) return ERROR_CHARACTER_LEVEL;

        // The order here is the reverse of levelMinus: the data is reloaded first, so the charge
        // is the new level's cost. Going from 2 to 3 charges level 3's needSkillPoint.
        currentLevel++;
        changeSkillLevel();
        parent.setChangeSP(needJob, needSkillPoint);
        return 1;
    }

    /**
     * Builds the message for the first unmet job-point requirement, basic before first; returns
     * null when both are met or not required.
     */
    public String getNeedSPStr() {
        if (needBasicSP1 > 0) {
            if (parent.usedBasicSP < needBasicSP1) {
                return String.format(mContext.getString(R.string.skill_popup_desc_error_sp),
                        parent.classTree.className_0, needBasicSP1);
            }
        }
        if (needFirstSP1 > 0) {
            if (parent.usedFirstcSP < needFirstSP1) {
                return String.format(mContext.getString(R.string.skill_popup_desc_error_sp),
                        parent.classTree.className_1, needFirstSP1);
            }
        }
        return null;
    }

    /**
     * Raises the level with only the maximum check, skipping every requirement levelPlus enforces,
     * and still charges the new level's cost.
     */
    public int levelPlusAuto() {
        if (maxLevel == currentLevel) return 0;
        currentLevel++;
        changeSkillLevel();
        parent.setChangeSP(needJob, needSkillPoint);
        return 1;
    }

    public void setSkillID(int _id) {
        skillID = _id;
    }

    public int getSkillID() {
        return skillID;
    }

    public void setSkillName(String _skillName) {
        skillName = _skillName;
    }

    public String getSkillName() {
        return skillName;
    }

    public int getNextCharacterLevel() {
        return nextCharacterLevel;
    }

    public int getNextSP() {
        return nextSP;
    }

    /**
     * modeType 0 selects the PvE text; any other value selects PvP.
     */
    public String getContent(int modeType) {
        if (modeType == 0)
            return dntStringReplace(pve_content);
        return dntStringReplace(pvp_content);
    }

    /**
     * Converts the stored markup: a literal backslash-n becomes a newline, "#y" starts a new
     * bulleted line, and "#w" is dropped.
     */
    private String dntStringReplace(String str) {
        str = str.replace("\\n", "\n");
        str = str.replace("#y", "\n \u25CF ");
        str = str.replace("#w", "");
        return str;
    }

    public String getNextContent(int modeType) {
        if (modeType == 0)
            return dntStringReplace(nextpveContent);
        return dntStringReplace(nextpvpContent);
    }

    public String getParentSkillName() {
        return parentSkillName1;
    }

    public int getParentSkillLevel() {
        return needParentSkillLevel1;
    }

    public String getParentSkillName2() {
        return parentSkillName2;
    }

    public int getParentSkillLevel2() {
        return needParentSkillLevel2;
    }

    /**
     * Reports 1 for an unlearned skill, matching the level whose data setSkillData and
     * changeSkillLevel load.
     */
    public int getViewCurrentLevel() {
        if (currentLevel > 0) return currentLevel;
        return 1;
    }

    public int getSkillType() {
        return skillType;
    }

    public int getDurationType() {
        return durationType;
    }

    public int getNeedWeaponType1() {
        return needWeaponType1;
    }

    public int getNeedWeaponType2() {
        return needWeaponType2;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /**
     * The stored value is divided by 10, e.g. a raw 150 is returned as 15.0; modeType 0 is PvE,
     * anything else PvP.
     */
    public double getDecreaseSP(int modeType) {
        if (modeType == 0)
            return pve_decreaseSP / 10f;
        return pvp_decreaseSP / 10f;
    }

    /**
     * A positive global cool time overrides the per-level delay; either one is divided by 1000, so
     * 2500 gives 2.5. When neither is positive the result is 0.
     */
    public double getDelayTime(int modeType) {
        double delaytime = 0;
        if (modeType == 0) {
            if (globalCoolTimePvE > 0)
                delaytime = globalCoolTimePvE / 1000.0;
            else if (pve_delayTime > 0)
                delaytime = pve_delayTime / 1000f;
        } else {
            if (globalCoolTimePvP > 0)
                delaytime = globalCoolTimePvP / 1000.0;
            else if (pvp_delayTime > 0)
                delaytime = pvp_delayTime / 1000f;
        }
        return delaytime;
    }
}
