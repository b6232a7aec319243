/*
 * Drives the skill screens in Robolectric from the main menu. tree() picks class, jobs and level
 * with clicks and waits for the tree activity to build its skill views. skill() finds a skill view
 * by skillID through a depth-first walk of the window. press() opens that skill's popup, presses
 * plus or minus and reads back the popup's error text. The tests use these to check the unspent
 * points (167 at level 60), each refusal message, reset, and saving, loading and deleting a build,
 * whose rows are counted in skillSaveTB and skillSaveTreeTB.
 */
package garberex.dragonnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import garberex.dragonnest.skill.SkillMainActivity;
import garberex.dragonnest.skill.SkillTreeActivity;
import garberex.dragonnest.skill.ViewSkill;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SkillTest {
	private Activity menu;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		menu = AppHarness.toMenu();
	}

	/** Chooses Warrior, its first job, its second job (23) and level 60, as a user does. */
	private SkillTreeActivity tree() throws Exception {
		menu.findViewById(R.id.btnMenuSkill).performClick();
		Activity main = AppHarness.next(menu, 2000);
		assertTrue(main instanceof SkillMainActivity);
		main.findViewById(R.id.btnJob0Tab1).performClick();
		assertEquals("Warrior A", ((TextView) main.findViewById(R.id.btnJob1Tab1)).getText().toString());
		main.findViewById(R.id.btnJob1Tab1).performClick();
		main.findViewById(R.id.btnJob2Tab1).performClick();
		main.findViewById(R.id.btnLevel60).performClick();
		main.findViewById(R.id.btnGo).performClick();
		SkillTreeActivity tree = (SkillTreeActivity) AppHarness.next(main, 5000);
		assertNotNull(tree);
		// The skill views are built after the activity starts, so this waits for skill 1001 to
		// appear. A timeout is not asserted here; later lookups then fail.
		AppHarness.waitFor(() -> skill(tree, 1001) != null, 10000);
		AppHarness.idle(500);
		return tree;
	}

	static ViewSkill skill(Activity tree, int id) {
		return find(tree.getWindow().getDecorView(), id);
	}

	/**
	 * A pre-order depth-first search that returns the first ViewSkill with the matching skillID,
	 * or null when none is in the tree yet.
	 */
	private static ViewSkill find(View v, int id) {
		if (v instanceof ViewSkill && ((ViewSkill) v).skillID == id) return (ViewSkill) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewSkill found = find(((ViewGroup) v).getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Opens a skill's popup and presses plus or minus; returns the popup's error text. */
	private String press(Activity tree, int id, int button) {
		// Takes the latest dialog as the popup the click opened. Dismissing it at the end keeps
		// each call to one open popup.
		skill(tree, id).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(button).performClick();
		// An empty string means the press was accepted.
		String error = ((TextView) popup.findViewById(R.id.txtErrorMsg)).getText().toString();
		popup.dismiss();
		return error;
	}

	@Test
	public void classJobAndLevelReachTheTreeWithItsSkillPoints() throws Exception {
		SkillTreeActivity tree = tree();
		assertTrue(ExchangeTest.text(tree, R.id.txtLevel).contains("60"));
		// Skill 1001 already starts at level 1 when the tree opens.
		assertEquals(1, skill(tree, 1001).getCurrentLevel());
		assertNotNull(skill(tree, 1101));
		assertNotNull(skill(tree, 2301));
		assertEquals("167", ExchangeTest.text(tree, R.id.txtNonUseSkillPoint));
		skill(tree, 1001).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		android.widget.ViewSwitcher pages = (android.widget.ViewSwitcher) popup.findViewById(R.id.flipper);
		assertNotNull(pages.getCurrentView().findViewById(R.id.pve_txtSkillLevel));
		// The right button turns the popup from its PvE page to its PvP page.
		popup.findViewById(R.id.btnSkillR).performClick();
		assertNotNull(pages.getCurrentView().findViewById(R.id.pvp_txtSkillLevel));
	}

	@Test
	public void levelUpIsRefusedForEachRuleAndAcceptedWhenMet() throws Exception {
		SkillTreeActivity tree = tree();
		// Refusals are checked first, on a fresh tree. Skill 1003 is refused here but accepted
		// later, once 1002 has been raised to 2.
		assertEquals(tree.getString(R.string.skill_popup_03), press(tree, 1003, R.id.btnPlus));
		assertEquals(tree.getString(R.string.skill_popup_04), press(tree, 1101, R.id.btnPlus));
		assertEquals(tree.getString(R.string.skill_popup_02), press(tree, 1005, R.id.btnPlus));
		// 2302 accepts one level and then refuses a second with skill_popup_02.
		press(tree, 2302, R.id.btnPlus);
		assertEquals(1, skill(tree, 2302).getCurrentLevel());
		assertEquals(tree.getString(R.string.skill_popup_02), press(tree, 2302, R.id.btnPlus));
		assertEquals("", press(tree, 1002, R.id.btnPlus));
		press(tree, 1002, R.id.btnPlus);
		assertEquals(2, skill(tree, 1002).getCurrentLevel());
		assertEquals("", press(tree, 1003, R.id.btnPlus));
		assertEquals(1, skill(tree, 1003).getCurrentLevel());
		// Lowering 1002 while 1003 has a level is refused, so 1002 stays at 2.
		assertEquals(tree.getString(R.string.skill_popup_01), press(tree, 1002, R.id.btnMinus));
		assertEquals(2, skill(tree, 1002).getCurrentLevel());
		// Minus on 1001 leaves it at 1, the level it starts with.
		press(tree, 1001, R.id.btnMinus);
		assertEquals(1, skill(tree, 1001).getCurrentLevel());
	}

	@Test
	public void resetRebuildsTheTreesWithNoSkillPointsUsed() throws Exception {
		SkillTreeActivity tree = tree();
		press(tree, 1002, R.id.btnPlus);
		tree.findViewById(R.id.btnRefresh).performClick();
		// Reset rebuilds the skill views, so this waits for a new 1002 view at level 0 rather than
		// reading the old one.
		AppHarness.waitFor(() -> skill(tree, 1002) != null && skill(tree, 1002).getCurrentLevel() == 0, 10000);
		AppHarness.idle(500);
		assertEquals(0, skill(tree, 1002).getCurrentLevel());
		// The point count is back to the 167 of a fresh tree after reset.
		assertEquals("167", ExchangeTest.text(tree, R.id.txtNonUseSkillPoint));
	}

	@Test
	public void buildIsSavedLoadedAndDeleted() throws Exception {
		SkillTreeActivity tree = tree();
		press(tree, 1002, R.id.btnPlus);
		press(tree, 1002, R.id.btnPlus);
		tree.findViewById(R.id.btnSave).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		((EditText) box.findViewById(R.id.txtInput)).setText("Dash build");
		box.findViewById(R.id.btnOk).performClick();
		AppHarness.waitFor(() -> tree.getString(R.string.skill_save_msg).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(tree.getString(R.string.skill_save_msg), ShadowToast.getTextOfLatestToast());

		// A new SkillMainActivity shows that the build was stored, not just held in the tree's
		// memory.
		Activity main = AppHarness.start(SkillMainActivity.class, null);
		main.findViewById(R.id.btnLoad).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		ListView builds = (ListView) list.findViewById(R.id.list_view);
		assertEquals(1, builds.getAdapter().getCount());
		// The row's text is the build's level prefixed to the name it was saved under.
		assertEquals("Lv.60 Dash build", builds.getAdapter().getItem(0).toString());
		shadowOf(builds).performItemClick(0);
		SkillTreeActivity loaded = (SkillTreeActivity) AppHarness.next(main, 5000);
		assertTrue(AppHarness.waitFor(() -> skill(loaded, 1002) != null && skill(loaded, 1002).getCurrentLevel() == 2, 10000));

		main.findViewById(R.id.btnLoad).performClick();
		list = ShadowDialog.getLatestDialog();
		builds = (ListView) list.findViewById(R.id.list_view);
		// Calls the long-click listener directly with a fresh row view, as a long press on the
		// first row would.
		builds.getOnItemLongClickListener().onItemLongClick(builds, builds.getAdapter().getView(0, null, builds), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(200);
		// Deletion must remove both the build row and its tree rows.
		assertEquals(0, CommunityTest.count("skillSaveTB"));
		assertEquals(0, CommunityTest.count("skillSaveTreeTB"));
	}
}
