/*
 * Checks the Google Play Games bridge on the main activity: sign-in through an account chooser,
 * the account name, sign-out, achievements, leaderboards, events and quests, plus what happens
 * while signed out and across stop and start. Unity gets every answer under the object name passed
 * to login, here GPG, so each step waits for a message such as GPG.OnConnectedCallback. The Games
 * side holds static definitions and progress and is reset before each test, so each test starts
 * from its own definitions. Screens the bridge shows are started for a result, each expected with
 * request code 5001.
 */
package com.google.example.games.basegameutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.galtevel.Host;
import com.galtevel.mb.KakaoMainActivity;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceActivityTest {

	@Before
	public void googleSide() {
		Games.reset();
	}

	private static void addAccount() {
		// Gives the device a Google account for the chooser; without one, sign-in fails.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@gmail.com", "com.google"));
	}

	/** Unity's sign-in; waits for the connect answer and both syncs, so no load is left pending. */
	private static KakaoMainActivity signIn() throws Exception {
		addAccount();
		KakaoMainActivity a = Host.start();
		a.LoginGooglePlus("GPG");
		// Picks the account in the chooser that the login opened.
		Host.chooseAccount(a);
		Host.unity("GPG.OnConnectedCallback");
		Host.unity("GPG.AchieveSyncCallback");
		Host.unity("GPG.EventSyncCallback");
		return a;
	}

	private static void idle() {
		// Runs 200 ms of main-looper time so posted work, such as a second sync, can arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static Intent shown(KakaoMainActivity a) {
		// Takes the next screen started for a result and fails unless its request code is 5001.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(5001, started.requestCode);
		return started.intent;
	}

	@Test
	public void signInAccountNameAndSignOut() throws Exception {
		KakaoMainActivity a = signIn();
		assertTrue(a.IsConnected());
		assertEquals("player@gmail.com", a.GetAccountName());

		a.LougoutGooglePlus();
		assertEquals("", Host.unity("GPG.OnUserLogoutCallBack"));
		assertFalse(a.IsConnected());
		assertEquals("", a.GetAccountName());
	}

	@Test
	public void signInWithoutGoogleAccountFails() throws Exception {
		KakaoMainActivity a = Host.start();
		a.LoginGooglePlus("GPG");
		Host.unity("GPG.OnConnectFailedCallback");
		assertFalse(a.IsConnected());
		assertFalse(UnityPlayer.messages.toString().contains("OnConnectedCallback"));
	}

	@Test
	public void achievementsUnlockIncrementShowAndSync() throws Exception {
		// The sync lists only a1 and a4: a2, defined with true, and a3, defined with 5 steps, are
		// left out.
		Games.Achievements.define("a1", 0, false);
		Games.Achievements.define("a2", 0, true);
		Games.Achievements.define("a3", 5, false);
		Games.Achievements.define("a4", 0, false);
		KakaoMainActivity a = signIn();
		assertEquals("a1|a4", Host.unity("GPG.AchieveSyncCallback"));

		a.UnlockAchievement("a1");
		// a3 needs 5 steps: 2 reveal it and 3 more reach 5 and unlock it.
		a.IncrementAchivement("a3", 2);
		assertEquals(Achievement.STATE_REVEALED, Games.Achievements.get("a3").getState());
		a.IncrementAchivement("a3", 3);
		assertEquals(Achievement.STATE_UNLOCKED, Games.Achievements.get("a3").getState());
		a.ShowAchivement();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown(a).getAction());

		UnityPlayer.messages.clear();
		a.RetrieveAchieve();
		// With a1 and a3 unlocked, the sync now lists only a4.
		assertEquals("a4", Host.unity("GPG.AchieveSyncCallback"));
	}

	@Test
	public void leaderboardsSubmitAndShow() throws Exception {
		KakaoMainActivity a = signIn();
		a.SubmitLeaderboardScore("lb1", 300);
		a.SubmitLeaderboardScore("lb1", 200);
		// The board keeps 300; the later, lower score does not replace it.
		assertEquals(Long.valueOf(300), Games.Leaderboards.getScore("lb1"));

		a.ShowLeaderboard("lb1");
		Intent one = shown(a);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", one.getAction());
		assertEquals("lb1", one.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
		a.ShowLeaderboardAll();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shown(a).getAction());
	}

	@Test
	public void eventsCountedAndSyncedOncePerPendingLoad() throws Exception {
		Games.Events.define("e1", 3);
		Games.Events.define("e2", 0);
		KakaoMainActivity a = signIn();
		// The event sync lists id and count pairs joined by bars, in definition order.
		assertEquals("e1|3|e2|0", Host.unity("GPG.EventSyncCallback"));

		a.IncreaseEventCount("e1", 2);
		UnityPlayer.messages.clear();
		// Two retrieves while one load is pending give a single message carrying the new count, 3
		// + 2 = 5.
		a.RetrieveEvent();
		a.RetrieveEvent();
		assertEquals("e1|5|e2|0", Host.unity("GPG.EventSyncCallback"));
		idle();
		assertEquals("[GPG.EventSyncCallback(e1|5|e2|0)]", UnityPlayer.messages.toString());
	}

	@Test
	public void openQuestsAcceptedThenCompletionClaimedWithReward() throws Exception {
		Games.Events.define("e1", 0);
		// Quest q1 has milestone m1 counting event e1 up to 2, with the reward gold:100.
		Games.Quests.define("q1", "m1", "e1", 2, "gold:100");
		KakaoMainActivity a = signIn();
		// Sign-in accepts open quests by itself; the test waits until q1 is accepted.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Games.Quests.get("q1").getState() == Quest.STATE_ACCEPTED;
			}
		});
		a.ShowQuests();
		Intent quests = shown(a);
		assertEquals("com.google.android.gms.games.SHOW_QUESTS", quests.getAction());

		a.IncreaseEventCount("e1", 1);
		a.IncreaseEventCount("e1", 1);
		// The second increment reaches 2 and completes the milestone: Unity gets the reward and
		// the milestone becomes claimed.
		assertEquals("gold:100", Host.unity("GPG.QuestCompleteCallBack"));
		assertEquals(Milestone.STATE_CLAIMED, Games.Quests.get("q1").getCurrentMilestone().getState());
	}

	@Test
	public void playGamesCallsWhileSignedOutDoNothing() throws Exception {
		// An account exists but login is never called, so each call below is ignored: no screen,
		// no score, no name.
		addAccount();
		KakaoMainActivity a = Host.start();
		a.UnlockAchievement("a1");
		a.IncrementAchivement("a3", 1);
		a.ShowAchivement();
		a.SubmitLeaderboardScore("lb1", 1);
		a.ShowLeaderboard("lb1");
		a.ShowLeaderboardAll();
		a.IncreaseEventCount("e1", 1);
		a.ShowQuests();
		a.RetrieveAchieve();
		a.RetrieveEvent();
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertNull(Games.Leaderboards.getScore("lb1"));
		assertEquals("", a.GetAccountName());
	}

	@Test
	public void signInWaitsForUnityThenFollowsStopAndStart() throws Exception {
		addAccount();
		KakaoMainActivity a = Host.start();
		// Starting alone does not connect; sign-in waits for Unity's login call.
		idle();
		assertFalse(a.IsConnected());

		a.LoginGooglePlus("GPG");
		Host.chooseAccount(a);
		Host.unity("GPG.OnConnectedCallback");
		Host.unity("GPG.EventSyncCallback");
		// Stop disconnects; the next start reconnects by itself and Unity is told again.
		new Instrumentation().callActivityOnStop(a);
		assertFalse(a.IsConnected());
		UnityPlayer.messages.clear();
		new Instrumentation().callActivityOnStart(a);
		Host.unity("GPG.OnConnectedCallback");
		Host.unity("GPG.EventSyncCallback");

		a.LougoutGooglePlus();
		// After sign-out, a stop and start no longer reconnect.
		new Instrumentation().callActivityOnStop(a);
		new Instrumentation().callActivityOnStart(a);
		idle();
		assertFalse(a.IsConnected());
	}
}
